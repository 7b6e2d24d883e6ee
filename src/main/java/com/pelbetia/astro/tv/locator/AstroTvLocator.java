/*
 * Parses a locator's external form into a scheme name, a scheme type and string components held in
 * a LocatorInfo. Parsing runs from the constructor and from setLocator: splitScheme cuts the text
 * at "://" and picks a scheme type, then selectComponents passes the remainder to a per-scheme
 * character walker that fills a new LocatorInfo and sets its locatorType. The state field holds
 * the result: unset before parsing, invalid when "://" is missing or when the arib or dtv walkers
 * leave the type UNKNOWN, and parsed otherwise. Ids supplied by callers are kept as lowercase hex
 * strings, and the accessors expose the LocatorInfo fields under their own names.
 */
package com.pelbetia.astro.tv.locator;

import java.util.Hashtable;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

public class AstroTvLocator {

	private int state;
	private int schemeType;
	private String scheme;
	private String remainder;
	private String externalForm;
	private LocatorInfo components;
	private String fragment;
	private static final int KIND_NONE = 0;
	private static final int KIND_NAME = 1;
	private static final int KIND_ID = 2;
	private static final int KIND_PORT = 3;
	private static final int KIND_PATH = 4;
	private static final int KIND_QUERY = 5;
	private static final int KIND_PARAM = 6;
	private static final int KIND_DATA = 9;
	private static final int KIND_ERROR = 11;
	private static final int PART_NONE = 0;
	private static final int PART_FIRST = 1;
	private static final int PART_SECOND = 4;
	private static final int PART_THIRD = 5;
	private static final int STATE_PARSED = 1;
	private static final int STATE_INVALID = 2;
	private static final int STATE_UNSET = 3;
	private static final int SCHEME_NONE = 1;
	private static final int SCHEME_ASTROTV = 2;
	private static final int SCHEME_SBTVD_TS = 3;
	private static final int SCHEME_FILE = 4;
	private static final int SCHEME_HTTP = 5;
	private static final int SCHEME_HTTPS = 6;
	private static final int SCHEME_RSTP = 7;
	private static final int SCHEME_RTP = 8;
	private static final int SCHEME_ARIB = 9;
	private static final int SCHEME_DTV = 10;
	public static final String SCHEME_FILE_NAME = "file";
	public static final String SCHEME_ASTROTV_NAME = "astrotv";
	public static final String SCHEME_SBTVD_TS_NAME = "sbtvd-ts";
	public static final String SCHEME_HTTP_NAME = "http";
	public static final String SCHEME_HTTPS_NAME = "https";
	public static final String SCHEME_RSTP_NAME = "rstp";
	public static final String SCHEME_RTP_NAME = "rtp";
	public static final String SCHEME_ARIB_NAME = "arib";
	public static final String SCHEME_DRIPFEED_NAME = "dripfeed";
	public static final String SCHEME_DTV_NAME = "dtv";


	public static AstroTvLocator createFromLocator(Locator locator) throws InvalidLocatorException {

		// Passing -1 for each id makes the constructor store "0", because only positive ids are
		// converted to hex.
		return createFromLocatorIds(locator, -1, -1, -1);
	}

	/**
	 * Throws NullPointerException for a null locator or a null external form, and
	 * InvalidLocatorException when parsing leaves the new object in STATE_INVALID. The ids only
	 * survive for schemes whose walker does not replace components.
	 */
	public static AstroTvLocator createFromLocatorIds(Locator locator, int originalNetworkId, int transportStreamId, int serviceId) throws InvalidLocatorException {

		if (locator == null) {
			throw new NullPointerException("Locator is null");
		}
		if (locator.toExternalForm() == null) {
			throw new NullPointerException("Locator's external form is null");
		}
		AstroTvLocator result = new AstroTvLocator(locator.toExternalForm(), originalNetworkId, transportStreamId, serviceId);
		if (result.getState() == STATE_INVALID) {
			throw new InvalidLocatorException(locator, locator.toExternalForm() + " is invalid.");
		} else {
			return result;
		}
	}

	/**
	 * Seeds components with the ids before parsing. For example, 255 becomes "ff", and 0 or any
	 * negative id becomes "0".
	 */
	private AstroTvLocator(String form, int originalNetworkId, int transportStreamId, int serviceId) {
		state = STATE_UNSET;
		schemeType = SCHEME_NONE;
		externalForm = form;
		components = new LocatorInfo();
		components.originalNetworkId = (originalNetworkId > 0 ? Integer.toHexString(originalNetworkId)
				: "0");
		components.transportStreamId = (transportStreamId > 0 ? Integer
				.toHexString(transportStreamId) : "0");
		components.serviceId = (serviceId > 0 ? Integer.toHexString(serviceId) : "0");
		parse();

		return;
	}

	public int getState() {
		return state;
	}

	public String getExternalForm() {
		return externalForm;
	}

	public int getSchemeType() {
		return schemeType;
	}

	public String getScheme() {
		return scheme;
	}

	public boolean isParsed() {
		return state == STATE_PARSED;
	}

	public LocatorInfo getComponents() {
		return components;
	}

	public String getFragment() {
		return fragment;
	}

	public int getComponentType() {
		return components.locatorType;
	}

	public String getNetworkId() {
		return components.originalNetworkId;
	}

	public String getTransportStreamId() {
		return components.transportStreamId;
	}

	public String getServiceId() {
		return components.serviceId;
	}

	public String getComponentTag() {
		return components.contentId;
	}

	public String getEventId() {
		return components.eventId;
	}

	public String getFilePart() {
		return components.channelId;
	}

	public String getRtpPart() {
		return components.moduleName;
	}

	public String getAribPart() {
		return components.internalUri;
	}

	public String getDripfeedPart() {
		return components.dirName;
	}

	public String getDtvPart() {
		return components.iFrameId;
	}

	public String getQueryPart() {
		return components.orgId;
	}

	public String getAuthority() {
		return components.appId;
	}

	public Hashtable getParameters() {
		return components.componentTagChannelIds;
	}

	public Hashtable getExtraParameters() {
		return components.appParams;
	}

	/**
	 * Same as resetWithIds with withIds true, so non-positive ids become "0".
	 */
	public void reset(int originalNetworkId, int transportStreamId, int serviceId) {
		resetWithIds(originalNetworkId, transportStreamId, serviceId, true);
	}

	/**
	 * When withIds is false the ids become empty strings rather than "0". scheme, fragment and the
	 * query, authority and extra-parameter fields are left as they were.
	 */
	public void resetWithIds(int originalNetworkId, int transportStreamId, int serviceId, boolean withIds) {
		state = STATE_UNSET;
		schemeType = SCHEME_NONE;
		remainder = "";
		externalForm = "";
		components.locatorType = LocatorInfo.UNKNOWN;
		if (withIds) {
			components.originalNetworkId = (originalNetworkId > 0 ? Integer.toHexString(originalNetworkId) : "0");
			components.transportStreamId = (transportStreamId > 0 ? Integer.toHexString(transportStreamId) : "0");
			components.serviceId = (serviceId > 0 ? Integer.toHexString(serviceId) : "0");
		} else {
			components.originalNetworkId = "";
			components.transportStreamId = "";
			components.serviceId = "";
		}
		components.contentId = "";
		components.eventId = "";
		components.channelId = "";
		components.moduleName = "";
		components.internalUri = "";
		components.dirName = "";
		components.iFrameId = "";
		// The table is cleared in place, so a Hashtable obtained earlier from getParameters is
		// emptied too.
		components.componentTagChannelIds.clear();
	}

	/**
	 * Resets first so per-part fields from the previous form do not carry over. scheme is only
	 * overwritten if the new form contains "://".
	 */
	public void setLocator(String form, int originalNetworkId, int transportStreamId, int serviceId) {
		reset(originalNetworkId, transportStreamId, serviceId);
		externalForm = form;
		parse();
	}

	private void parse() {
		splitScheme();
		if (state == STATE_PARSED) {
			selectComponents();
		}
	}

	private void splitScheme() {
		int separator = externalForm.indexOf("://");
		if (separator == -1) {
			state = STATE_INVALID;
			return;
		}
		scheme = externalForm.substring(0, separator);
		if ("astrotv".equals(scheme)) {
			schemeType = SCHEME_ASTROTV;
		} else if ("sbtvd-ts".equals(scheme)) {
			schemeType = SCHEME_SBTVD_TS;
		} else if ("file".equals(scheme)) {
			schemeType = SCHEME_FILE;
		} else if ("http".equals(scheme)) {
			schemeType = SCHEME_HTTP;
		} else if ("https".equals(scheme)) {
			schemeType = SCHEME_HTTPS;
		} else if ("rstp".equals(scheme)) {
			schemeType = SCHEME_RSTP;
		} else if ("rtp".equals(scheme)) {
			schemeType = SCHEME_RTP;
		} else if (scheme.indexOf("arib") != -1) {
			schemeType = SCHEME_ARIB;
		} else if ("dripfeed".equals(scheme)) {
			schemeType = SCHEME_ARIB;
		} else if (scheme.indexOf("dtv") != -1) {
			schemeType = SCHEME_DTV;
		}
		state = STATE_PARSED;
		remainder = externalForm.substring(separator + 3);
	}

	/**
	 * For astrotv, sbtvd-ts, dtv, file and arib the walker's new LocatorInfo replaces components,
	 * which drops the ids seeded by the constructor or reset. HTTP, HTTPS, RSTP, RTP and unmatched
	 * schemes keep the existing components unchanged.
	 */
	private void selectComponents() {
		switch (schemeType) {
		case SCHEME_ASTROTV:
			components = parseAstrotvComponents();
			break;

		case SCHEME_SBTVD_TS:
			components = parseHttpComponents();
			break;

		case SCHEME_DTV:
			components = parseDtvComponents();
			break;

		case SCHEME_FILE:
			components = parseFileComponents();
			break;

		case SCHEME_ARIB:
			components = parseAribComponents();
			break;

		case SCHEME_HTTP:
		case SCHEME_HTTPS:
		case SCHEME_RSTP:
		case SCHEME_RTP:
		default:
			break;
		}
	}

	private LocatorInfo parseAribComponents() {
		LocatorInfo info = new LocatorInfo();

		info.locatorType = LocatorInfo.UNKNOWN;
		if (externalForm.indexOf("arib://") != -1) {
			parseDefaultComponents(info);
		} else if (externalForm.indexOf("arib-dc://") != -1) {
			parseDefaultComponents(info, true);
		} else if (externalForm.indexOf("arib-ic://...") != -1) {
			parseDripfeedComponents(info);
		} else if (externalForm.indexOf("dripfeed://") != -1) {
			info.locatorType = 7;
		} else if (externalForm.indexOf("astrotv://") != -1) {
			parseDefaultComponents(info);
		}
		// A form that matches none of the markers, or whose walk ends without a type, makes
		// createFromLocatorIds throw.
		if (info.locatorType == LocatorInfo.UNKNOWN) {
			state = STATE_INVALID;
		}
		return info;
	}

	private LocatorInfo parseDtvComponents() {
		LocatorInfo info = new LocatorInfo();

		info.locatorType = LocatorInfo.UNKNOWN;
		if (externalForm.indexOf("dtv://") != -1) {
			parseDtvPath(info);
		}
		if (info.locatorType == LocatorInfo.UNKNOWN) {
			state = STATE_INVALID;
		}
		return info;
	}

	private LocatorInfo parseAstrotvComponents() {
		return parseAribComponents();
	}

	private void parseDefaultComponents(LocatorInfo info) {
		parseDefaultComponents(info, false);
	}

	// Walks the remainder as "network.ts.service[;content][.event][/param][/data]".
	private void parseDefaultComponents(LocatorInfo info, boolean flag) {
		int contentSeen = 0;
		info.locatorType = LocatorInfo.UNKNOWN;
		String rest = remainder;
		int length = remainder.length();
		if (length > 0) {
			// part tracks the field being read: 1 network, 2 transport stream, 3 service, 5
			// content, 4 event, 6 parameter and 9 data. Part 11 is not handled in the loop, so any
			// characters after it are ignored. Part 0 takes the first character unconditionally,
			// so a one-character remainder ends the loop with type UNKNOWN.
			int part = 0;
			int pos = 0;

			String token = "";
			while (pos < rest.length()) {
				if (part == 0) {
					part = 1;
					token = token + rest.charAt(pos);
				} else if (part == 1) {
					if (rest.charAt(pos) == '.') {
						info.originalNetworkId = token;
						token = "";
						part = 2;
					} else {
						token = token + rest.charAt(pos);
						// Only a network id with no '.' ends here.
						if (pos + 1 >= length) {
							info.originalNetworkId = token;
							info.locatorType = 1;
							return;
						}

					}
				} else if (part == 2) {
					if (rest.charAt(pos) == '.') {
						info.transportStreamId = token;
						token = "";
						part = 3;
					} else {

						token = token + rest.charAt(pos);
						// For example, "1.2" gives network "1", transport stream "2" and type 0.
						if (pos + 1 == rest.length()) {
							info.transportStreamId = token;
							info.locatorType = 0;
							token = "";
							part = 11;
						}
					}
				} else if (part == 3) {
					if (rest.charAt(pos) == '.') {
						info.serviceId = token;
						token = "";
						part = 4;
					} else if (rest.charAt(pos) == ';') {
						info.serviceId = token;
						token = "";
						part = 5;
					} else if (rest.charAt(pos) == '/') {
						info.serviceId = token;
						token = "";
						part = 6;
					} else {
						token = token + rest.charAt(pos);
						// For example, "1.2.3" gives service "3" and type 2.
						if (pos + 1 == rest.length()) {
							info.serviceId = token;
							token = "";
							part = 11;
							info.locatorType = 2;
						}
					}
				} else if (part == 5) {
					if (rest.charAt(pos) == '.') {
						info.contentId = token;
						token = "";
						part = 4;
						// contentSeen records that a content part came before the event, so the
						// result is type 10 instead of 4.
						contentSeen = 1;
					} else if (rest.charAt(pos) == '/') {
						info.contentId = token;
						token = "";
						part = 6;
					} else {
						token = token + rest.charAt(pos);
						// For example, "1.2.3;5" gives content "5" and type 11.
						if (pos + 1 == rest.length()) {
							info.contentId = token;
							info.locatorType = 11;
							token = "";
						}
					}
				} else if (part == 4) {
					if (rest.charAt(pos) == '/') {
						info.eventId = token;
						token = "";
						part = 6;
					} else {
						token = token + rest.charAt(pos);
						if (pos + 1 == rest.length()) {
							if (contentSeen != 0 || part == 6) {
								info.eventId = token;
								info.locatorType = 10;
								token = "";
							} else {
								info.eventId = token;
								info.locatorType = 4;
								part = 11;
								token = "";
							}
						}
					}
				} else if (part == 6) {
					// ';', '&' and '/' each end a parameter name. The name is stored as a key with
					// an empty value, and a repeated name collapses into one entry.
					if (rest.charAt(pos) == ';') {
						info.componentTagChannelIds.put(token, "");
						token = "";
						part = 9;
					} else if (rest.charAt(pos) == '&') {
						info.componentTagChannelIds.put(token, "");
						token = "";
						part = 9;
					} else if (rest.charAt(pos) == '/') {
						info.componentTagChannelIds.put(token, "");
						token = "";
						part = 9;
					} else {
						token = token + rest.charAt(pos);
						if (pos + 1 == rest.length()) {
							info.componentTagChannelIds.put(token, "");
							token = "";
							part = 11;
							info.locatorType = 10;
						}
					}
				} else if (part == 9) {
					// Everything after the first parameter separator, including further
					// separators, is collected into internalUri. For example, "1.2.3/a/b" gives
					// key "a", internalUri "b" and type 10.
					token = token + rest.charAt(pos);
					if (pos + 1 == rest.length()) {
						info.internalUri = token;
						token = "";
						part = 11;
						info.locatorType = 10;
					}
				}
				pos++;
			}
		}
	}

	/**
	 * Leading '.' characters are skipped, a '/' starts a parameter, and any other character starts
	 * an event. Only a data part that follows a second '/' and runs to the end sets type 10; a
	 * remainder that ends inside the event or parameter leaves the type UNKNOWN. For example,
	 * "/a/b" gives key "a", internalUri "b" and type 10.
	 */
	private void parseDripfeedComponents(LocatorInfo info) {
		info.locatorType = LocatorInfo.UNKNOWN;
		String rest = remainder;
		if (rest.length() > 0) {
			String token = "";
			int pos = 0;
			int part = 0;
			while (pos < rest.length()) {
				if (part == 0) {
					if (rest.charAt(pos) == '.') {
						;
					} else if (rest.charAt(pos) == '/') {
						part = 6;
					} else {
						part = 4;
						token = token + rest.charAt(pos);
					}
				} else if (part == 4) {
					if (rest.charAt(pos) == '/') {
						info.eventId = token;
						token = "";
						part = 6;
					} else {
						token = token + rest.charAt(pos);
						if (pos + 1 == rest.length()) {
							info.locatorType = LocatorInfo.UNKNOWN;
							token = "";
						}
					}
				} else if (part == 6) {
					if (rest.charAt(pos) == '/') {
						String key = token;
						token = "";
						info.componentTagChannelIds.put(key, "");
						part = 9;
					} else {
						token = token + rest.charAt(pos);
						if (pos + 1 == rest.length()) {
							info.locatorType = LocatorInfo.UNKNOWN;
							token = "";
						}
					}
				} else if (part == 9) {
					token = token + rest.charAt(pos);
					if (pos + 1 == rest.length()) {
						info.internalUri = token;
						token = "";
						part = 11;
						info.locatorType = 10;
					}
				}
				pos++;
			}
		}
	}

	/**
	 * dtv paths use the same grammar as arib and astrotv, without the flag.
	 */
	private void parseDtvPath(LocatorInfo tmpComponents) {
		parseDefaultComponents(tmpComponents, false);
	}

	/**
	 * Used for the sbtvd-ts scheme. The text up to the first ';', '&' or '/' becomes a parameter
	 * key, and the rest becomes internalUri. For example, "svc/x" gives key "svc", internalUri "x"
	 * and type 10, and "svc" alone gives just the key and type 10.
	 */
	private LocatorInfo parseHttpComponents() {
		LocatorInfo info = new LocatorInfo();
		info.locatorType = LocatorInfo.UNKNOWN;
		String rest = remainder;
		int pos = 0;
		int part = 0;
		if (remainder.length() > 0) {
			String token = "";
			pos = 0;
			// A one-character remainder leaves part at 0, so nothing is recorded and the type
			// stays UNKNOWN. A remainder that ends right after a separator, such as "svc/", also
			// stays UNKNOWN.
			if (pos + 1 != rest.length())
				part = 1;
			for (; pos < rest.length(); pos++) {
				if (part == 1) {
					if (rest.charAt(pos) == ';') {
						String key = token;
						token = "";
						part = 4;
						info.componentTagChannelIds.put(key, "");
					} else if (rest.charAt(pos) == '&') {
						String key = token;
						token = "";
						part = 4;
						info.componentTagChannelIds.put(key, "");
					} else if (rest.charAt(pos) == '/') {
						String key = token;
						token = "";
						part = 4;
						info.componentTagChannelIds.put(key, "");
					} else {
						token = token + rest.charAt(pos);
						if (pos + 1 == rest.length()) {
							String key = token;
							token = "";
							info.componentTagChannelIds.put(key, "");
							part = 5;
							info.locatorType = 10;
						}
					}
				} else if (part == 4) {
					token = token + rest.charAt(pos);
					if (pos + 1 == rest.length()) {
						info.internalUri = token;
						token = "";
						part = 5;
						info.locatorType = 10;
					}
				}
			}

		}
		return info;
	}

	/**
	 * The whole remainder becomes internalUri with type 6. An empty remainder leaves the type
	 * UNKNOWN, but this path never sets STATE_INVALID.
	 */
	private LocatorInfo parseFileComponents() {
		LocatorInfo info = new LocatorInfo();
		info.locatorType = LocatorInfo.UNKNOWN;
		String rest = remainder;
		int pos = 0;
		if (remainder.length() > 0) {
			String token = "";
			pos = 0;
			for (; pos < rest.length(); pos++) {
				token = token + rest.charAt(pos);
				if (pos + 1 == rest.length()) {
					info.internalUri = token;
					token = "";
					info.locatorType = 6;
				}
			}

		}
		return info;
	}

	public static String toDtvUrl(String url) {
		if (url == null)
			return null;

		if (url.startsWith("astrotv:/")) {
			return ("dtv:/" + url.substring("astrotv:/".length()));
		}

		return (url);
	}

	public static String toAstrotvUrl(String url) {
		if (url == null)
			return null;

		if (url.startsWith("dtv:/")) {
			return ("astrotv:/" + url.substring("dtv:/".length()));
		}

		return (url);
	}

	/**
	 * True when the three ids and the event id are non-null, the content id is null and there are
	 * no parameters. An empty-string content id, as set by resetWithIds, fails the null test.
	 */
	public boolean isTsLocator() {
		boolean result = false;
		if (getNetworkId() != null && getTransportStreamId() != null
				&& getServiceId() != null && getEventId() != null
				&& getComponentTag() == null && getParameters().isEmpty())
			result = true;
		return result;
	}

	/**
	 * Uses the same test as isTsLocator, except that the event id must be null instead of
	 * non-null.
	 */
	public boolean isStreamLocator() {
		boolean result = false;
		if (getNetworkId() != null && getTransportStreamId() != null
				&& getServiceId() != null && getComponentTag() == null
				&& getEventId() == null && getParameters().isEmpty())
			result = true;
		return result;
	}
}
