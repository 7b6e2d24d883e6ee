/*
 * Tests the media controls of players created inside Xlets against the host's service content
 * handlers. broadcast builds one service with video, audio and subtitle content plus a current
 * event listing audio in two languages and selects it once for the class, and present starts video
 * and audio before each test. Each test runs its checks in a new Xlet through OnXlet.run, sets a
 * control and reads the result back from the content handler, then stops that Xlet.
 */
package com.pelbetia.dtv.media;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.AudioPlayerPtr;
import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.IServiceContentHandler.Status_t;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.SWIGRectangle;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.io.OnXlet;
import com.sun.dtv.lwuit.geom.Point;
import com.sun.dtv.lwuit.geom.Rectangle;
import com.sun.dtv.media.FreezeEvent;
import com.sun.dtv.media.FreezeResumeControl;
import com.sun.dtv.media.ResumeEvent;
import com.sun.dtv.media.audio.AudioControl;
import com.sun.dtv.media.audio.AudioEvent;
import com.sun.dtv.media.control.MpegAudioControl;
import com.sun.dtv.media.dripfeed.DripFeedControl;
import com.sun.dtv.media.format.BackgroundVideoPresentationControl;
import com.sun.dtv.media.format.ClippingControl;
import com.sun.dtv.media.format.Transformation;
import com.sun.dtv.media.format.VideoFormatControl;
import com.sun.dtv.media.language.LanguageNotSupportedException;
import com.sun.dtv.media.text.OverlayTextControl;

import java.util.List;
import java.util.Vector;

import javax.media.Controller;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The controls of an Xlet's players change and read the stand-in's state. The host
 * presents service 3 with video (tag 0), audio (tag 0x10) and subtitles (tag 0x30); its current
 * event lists audio in "por" and "eng" and subtitles in "spa".
 */
class MediaControlsTest {

	static final IServiceSelectorPtr selector = ServiceSelectorFactory.createServiceSelector();
	static IServiceContextPtr context;
	static ServiceContentPtr video, audio, subtitle;

	@BeforeAll
	static void broadcast() throws Exception {
		IServicePtr service = new IServicePtr("3", 1, 2);
		service.addContent(video = new ServiceContentPtr(0, ServiceContentPtr.VIDEO));
		service.addContent(audio = new ServiceContentPtr(0x10, ServiceContentPtr.AUDIO));
		service.addContent(subtitle = new ServiceContentPtr(0x30, ServiceContentPtr.SUBTITLE));
		IServiceDataPtr record = new IServiceDataPtr(1, 2, 3, 1, "3", "TV", 0, "");
		// Starts 60 s before now and lasts 3600 s, so it is the current event while the tests run.
		IEventDataPtr now = new IEventDataPtr(1, "News", (int) (System.currentTimeMillis() / 1000) - 60, 3600, "", 0, "");
		now.addContent(new IContentDataPtr(0, 5, 0, 0x1b, "", "video"));
		now.addContent(new IContentDataPtr(0x10, 2, 0, 0x0f, "por", "audio"));
		// Component 0x11 exists only in the event data, with no service content behind it; it is
		// the only "eng" entry, which the audio test expects among the supported languages.
		now.addContent(new IContentDataPtr(0x11, 2, 0, 0x0f, "eng", "audio"));
		now.addContent(new IContentDataPtr(0x30, 1, 0, 0x06, "spa", "subtitles"));
		record.addEvent(now);
		ISIBase.addService(record);
		context = new IServiceContextPtr(service);
		selector.addServiceContext(context);
		selector.selectServiceContext(context);
		// Waits at most 5 s for the selection to take effect.
		for (int i = 0; i < 100 && selector.getCurrentService() != context; i++)
			Thread.sleep(50);
	}

	@BeforeEach
	void present() {
		// Video and audio are started before each test; the subtitle is not, and gets a handler
		// only when a test selects it.
		context.start("sbtvd-ts://0", null);
		context.start("sbtvd-ts://10", null);
	}

	static Player started(String locator) throws Exception {
		// Fails unless the player is Started right after start returns.
		Player p = Manager.createPlayer(new MediaLocator(locator));
		p.start();
		assertEquals(Controller.Started, p.getState());
		return p;
	}

	static IServiceContentHandler handler(ServiceContentPtr content) {
		// get() unwraps the current handler pointer; the subtitle test checks isNull on it first.
		return content.getCurrentServiceContentHandler().get();
	}

	@Test
	void broadcastPlayersControlsChangeAndReadTheStandIn() throws Exception {
		Vector<Object> events = new Vector<>();
		OnXlet.run("31.1", ".", () -> {
			Player a = started("dtv://1.2.3/10");
			GainControl gain = a.getGainControl();
			// Gain level 0.4 is read back from the audio handler as volume 40.
			gain.setLevel(0.4f);
			gain.setMute(true);
			assertEquals(40, handler(audio).getServiceContentHandlerControl_AudioVolume().audioGetVolumeLevel());
			assertTrue(handler(audio).getServiceContentHandlerControl_AudioVolume().audioIsMuted());

			// Sets the audio decoder description that MpegAudioControl then reads layer and
			// low-frequency channel from.
			handler(audio).setDecoders(new AudioPlayerPtr(new int[] { 2, 3, 1, 0, 6, 7, 0x1f, 1, 0 }), null);
			MpegAudioControl mpeg = (MpegAudioControl) a.getControl("com.sun.dtv.media.control.MpegAudioControl");
			assertEquals(2, mpeg.getAudioLayer());
			assertTrue(mpeg.getLowFrequencyChannel());

			AudioControl language = (AudioControl) a.getControl("com.sun.dtv.media.audio.AudioControl");
			// "por" is the language of audio 0x10, the one presented; an unlisted language throws
			// LanguageNotSupportedException.
			assertEquals("por", language.getLanguage());
			assertTrue(List.of(language.getSupportedLanguages()).contains("eng"));
			language.addAudioListener(events::add);
			language.setLanguage("eng");
			assertThrows(LanguageNotSupportedException.class, () -> language.setLanguage("xyz"));

			FreezeResumeControl freeze = (FreezeResumeControl) a.getControl("com.sun.dtv.media.FreezeResumeControl");
			freeze.addFreezeResumeListener(events::add);
			// Freezing through the audio player pauses both the audio and the video handler;
			// resume starts video again.
			freeze.freeze();
			assertEquals(Status_t.Status_PAUSED, handler(audio).getStatus());
			assertEquals(Status_t.Status_PAUSED, handler(video).getStatus());
			freeze.resume();
			assertEquals(Status_t.Status_STARTED, handler(video).getStatus());

			Player v = started("dtv://1.2.3/0");
			AWTVideoSizeControl size = (AWTVideoSizeControl) v.getControl("javax.tv.media.AWTVideoSizeControl");
			java.awt.Rectangle screen = new java.awt.Rectangle(0, 0, 1280, 720);
			// The default size maps the full 1280x720 screen onto itself.
			assertEquals(new AWTVideoSize(screen, screen), size.getDefaultSize());
			assertTrue(size.setSize(new AWTVideoSize(screen, new java.awt.Rectangle(640, 360, 640, 360))));
			// The handler's window uses 1.5 times the screen's scale, so 640,360,640,360 becomes
			// 960,540,960,540.
			SWIGRectangle r = handler(video).getServiceContentHandlerControl_VideoWindow().windowGetRect();
			assertEquals(List.of(960, 540, 960, 540), List.of(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
			assertEquals(new java.awt.Rectangle(640, 360, 640, 360), v.getVisualComponent().getBounds());
			assertEquals(360, v.getVisualComponent().getY());
			// Resizing the visual component keeps its position at 640,360.
			v.getVisualComponent().setSize(320, 180);
			assertEquals(new java.awt.Rectangle(640, 360, 320, 180), v.getVisualComponent().getBounds());
			return null;
		});
		HostLauncher.stopXlet("31.1");
		// Waits 200 ms after the Xlet stops so listener notifications that arrive late are still
		// counted.
		Thread.sleep(200);
		assertTrue(events.stream().anyMatch(e -> e instanceof AudioEvent));
		assertTrue(events.stream().anyMatch(e -> e instanceof FreezeEvent));
		assertTrue(events.stream().anyMatch(e -> e instanceof ResumeEvent));
	}

	@Test
	void subtitlePlayerSelectedThroughMediaSelectSwitchesTheOverlayText() throws Exception {
		OnXlet.run("30.1", ".", () -> {
			Player v = started("dtv://1.2.3/0");
			MediaSelectControl select = (MediaSelectControl) v.getControl("javax.tv.media.MediaSelectControl");
			// Two locators are selected at first, the video and audio started by present.
			assertEquals(2, select.getCurrentSelection().length);
			Locator subtitles = LocatorFactory.getInstance().createLocator("dtv://1.2.3/30");
			select.add(subtitles);
			assertFalse(subtitle.getCurrentServiceContentHandler().isNull());
			assertEquals(3, select.getCurrentSelection().length);
			Locator[] invalid = { LocatorFactory.getInstance().createLocator("dtv://1") };
			assertThrows(InvalidLocatorException.class, () -> select.select(invalid));
			assertEquals(3, select.getCurrentSelection().length);

			Player s = Manager.createPlayer(new MediaLocator("dtv://1.2.3/30"));
			OverlayTextControl text = (OverlayTextControl) s.getControl("com.sun.dtv.media.text.OverlayTextControl");
			assertArrayEquals(new String[] { "spa" }, text.getSupportedLanguages());
			assertEquals("spa", text.getLanguage());
			IVisualPlayerControlPtr window = handler(subtitle).getServiceContentHandlerControl_VideoWindow();
			// Switching text off hides the subtitle handler's window, and switching it on shows it
			// again.
			text.switchTextOff();
			assertFalse(window.windowIsVisible());
			assertFalse(text.isTextOn());
			text.switchTextOn();
			assertTrue(window.windowIsVisible());
			return null;
		});
		HostLauncher.stopXlet("30.1");
	}

	@Test
	void dripFeedPlayerPlaysWhatTheXletFeeds() throws Exception {
		OnXlet.run("29.1", ".", () -> {
			Player d = started("dripfeed://");
			DripFeedControl feed = (DripFeedControl) d.getControl("com.sun.dtv.media.dripfeed.DripFeedControl");
			// an MPEG-2 I-frame starting with a sequence header: 1920x1080, aspect ratio 16:9
			feed.getOutputStream().write(new byte[] { 0, 0, 1, (byte) 0xb3, 0x78, 0x04, 0x38, 0x34, 0, 0, 1, 0 });
			VideoFormatControl format = (VideoFormatControl) d.getControl("com.sun.dtv.media.format.VideoFormatControl");
			// The original aspect ratio comes back as 169 for the 16:9 frame written above.
			assertEquals(169, format.getOriginalAspectRatio());

			BackgroundVideoPresentationControl background = (BackgroundVideoPresentationControl) d
					.getControl("com.sun.dtv.media.format.BackgroundVideoPresentationControl");
			assertEquals(1920, background.getInputSize().getWidth());
			// The returned transformation carries the requested scaling factor 2.
			Transformation t = background.setTransformation(new Transformation(new Rectangle(0, 0, 960, 540), 2f, 2f, new Point(0, 0)), false);
			assertEquals(2f, t.getHorizontalScalingFactor());
			assertEquals(1080, background.getTotalVideoRectangle().getSize().getHeight());

			ClippingControl clip = (ClippingControl) d.getControl("com.sun.dtv.media.format.ClippingControl");
			// setRegion returns the clipping region applied, here the requested 640x480.
			assertEquals(480, clip.setRegion(new Rectangle(0, 0, 640, 480)).getSize().getHeight());
			return null;
		});
		HostLauncher.stopXlet("29.1");
	}
}
