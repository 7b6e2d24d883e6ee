package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Image;
import com.sun.dtv.lwuit.StaticAnimation;
import com.pelbetia.dtv.lwuit.EmulatorFrame;
import com.pelbetia.util.IntHashMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Resources allows the reuse of assets within LWUIT, it is conceptually similar to a
 * Zip/Jar file used to pack multiple resources into a single file.<br>
 *
 * A Resource file can contain many resources where each resource is stored in a
 * "chunk" of a specific type, this class provides access to the different resource
 * types.
 * The file can either be a Java DTV resource file (marked "UITRF") or a
 * legacy LWUIT resource file.
 */
public class Resources {
  
    /**
     * Class used for the classpath lookup in open(String) when no file exists at the path.
     */
    static Class resourceClass = Resources.class;

    /**
     * Indicates theme type legacy value
     */
    static final byte THEME_ALT_TYPE = -14;
    /**
     * Indicates Image type
     */
    static final byte IMAGE_TYPE = -13;

    /**
     * Indicates Font type legacy value
     */
    static final byte FONT_ALT_TYPE = -4;
    /**
     * Indicates localization type
     */
    static final byte L10N_TYPE = -7;
    /**
     * Indicates data type
     */
    static final byte DATA_TYPE = -6;
    /**
     * Indicates misc type
     */
    static final byte MISC_TYPE = -1;
    /**
     * Indicates ANIMATION_TYPE type
     */
    static final byte ANIMATION_TYPE = -8;
    /**
     * Indicates IMAGE_ALT_TYPE type
     */
    static final byte IMAGE_ALT_TYPE = -12;
    /**
     * Indicated theme type
     */
    static final byte THEME_TYPE = -9;
    /**
     * Indicates Font type
     */
    static final byte FONT_TYPE = -10;
    /**
     * Theme property color
     */
    protected static final int THEME_COLOR = 0;

    /**
     * Theme transparency
     */
    protected static final int THEME_TRANSPARENCY = 1;

    /**
     * Theme spacing
     */
    protected static final int THEME_SPACING = 2;

    /**
     * Theme font
     */
    protected static final int THEME_FONT = 3;
    /**
     * Theme background
     */
    protected static final int THEME_BACKGROUND = 4;
    /**
     * Theme border
     */
    protected static final int THEME_BORDER = 5;
    /**
     * Theme background image
     */
    protected static final int THEME_BGIMAGE = 6;

    /**
     * Theme scaled image
     */
    protected static final int THEME_SCALED_IMAGE = 7;
    
    /**
     * Theme padding value
     */    
    protected static final int THEME_PADDING = 8;
    
    /**
     * Theme margin value
     */        
    protected static final int THEME_MARGIN = 9;

    /**
     * Hashtable map to translate the Strings in theme property keys to a constant
     */
    protected static IntHashMap htThemeTypes = new IntHashMap(23);

    static {
        // Keys are matched by String.hashCode, so two names with equal hash codes would map to the
        // same constant.
        htThemeTypes.put("color".hashCode(), THEME_COLOR);
        htThemeTypes.put("transparency".hashCode(), THEME_TRANSPARENCY);
        htThemeTypes.put("spacing".hashCode(), THEME_SPACING);
        htThemeTypes.put("padding".hashCode(), THEME_PADDING);
        htThemeTypes.put("margin".hashCode(), THEME_MARGIN);
        htThemeTypes.put("font".hashCode(), THEME_FONT);
        htThemeTypes.put("bgimage".hashCode(), THEME_BGIMAGE);
        htThemeTypes.put("scaledimage".hashCode(), THEME_SCALED_IMAGE);
        htThemeTypes.put("background".hashCode(), THEME_BACKGROUND);
        htThemeTypes.put("border".hashCode(), THEME_BORDER);
    }
    /**
     * chunks, types and tags are parallel arrays indexed by the same resource position.
     */
    protected Resources$Chunk[] chunks;
    protected byte[] types;
    protected String[] tags;
    protected DataInputStream in;
    /**
     * Scratch list shared by every getIds call. One instance must not run getIds from two threads
     * at once.
     */
    protected ArrayList templist = new ArrayList(20);
    /**
     * No type constant we will use when type doesn't matter, value 0
     */
    protected byte NOTYPE = 0;
    /**
     * A typed empty array makes toArray return a String[] of the exact size.
     */
    private static final String[] emptyTags = new String[0];
    /**
     * Null until prepareHM runs. chunkExists, getChunk and all lookups need it first.
     */
    HashMap chunkMap;

    // border types as stored in the resource file
    static final int BORDER_TYPE_EMPTY = 0;
    static final int BORDER_TYPE_LINE = 1;
    static final int BORDER_TYPE_ROUNDED = 2;
    static final int BORDER_TYPE_ETCHED_LOWERED = 4;
    static final int BORDER_TYPE_ETCHED_RAISED = 5;
    static final int BORDER_TYPE_BEVEL_RAISED = 6;
    static final int BORDER_TYPE_BEVEL_LOWERED = 7;
    static final int BORDER_TYPE_IMAGE = 8;

    /**
     * Instances come from open, as JavaDTVResources or LegacyResources.
     */
    Resources() {
    }

    /**
     * Opens a new resource file
     * @param res the resource file to open
     *
     * @return the new resource file ready for reading a resource from
     * @throws IOException if the resource file cannot be read properly
     */
    public static Resources open(String res) throws IOException {
        try {
            // if we are running within EmulatorFrame we may need to patch the path
            // a bit since it might try to load from the project file.
            if(EmulatorFrame.running) {
                // A relative path that does not exist is retried under bin/, else under src/. If
                // neither directory exists, the path is left unchanged.
                File resFile = new File(res);
                if(!resFile.exists()) {
                    // try to switch to bin directory
                    File f = new File("bin/");
                    if(!f.isDirectory()) {
                        // if cant then switch to src
                        f = new File("src/");
                    }
                    if(f.isDirectory()) {
                        res = f.getAbsolutePath() + "/" + res;
                    }
                }
            }
            
            // A file on disk takes precedence over a classpath resource with the same name.
            InputStream resourceInput = null;
            File f = new File(res);
            if(f.exists()) {
                resourceInput = new FileInputStream(f);
            } else {
                resourceInput = Resources.resourceClass.getResourceAsStream(res);
            }
            
            if(resourceInput == null) {
                throw new IOException("Resource not found: " + res);
            }
            try {
                return open(resourceInput);
            } catch(IOException err) {
                try {
                    resourceInput.close();
                } catch(IOException ignored) {
                }
                throw err;
            }
        } catch(IOException e) {
            throw e;
        } catch(Exception e) {
            // Any non-IO failure becomes an IOException carrying only the class and message.
            throw new IOException(e.getClass() + " " + e.getMessage());
        }
    }

    /**
     * Opens a resource from the given InputSteam
     *
     * @throws IOException if the resource file cannot be read properly
     */
    public static Resources open(InputStream inputStream) throws IOException {
        DataInputStream in;
        try {
            // faster access than barebones InputStreams
            in = new DataInputStream(new BufferedInputStream(inputStream));
            // The buffered wrapper supports mark, so the 6 bytes after the version can be given back.
            boolean markSupported = in.markSupported();
            // The first two bytes, big-endian, form the version.
            int version = in.readUnsignedShort();
            Resources result;
            boolean javaDTV = false;
            // Only a version of 19543 can be followed by the UITRF marker. Any other version goes
            // straight to LegacyResources.
            if(version == 19543) {
                if(markSupported) {
                    in.mark(6);
                }
                // Six bytes are consumed, but only the first five are compared.
                byte[] marker = new byte[6];
                in.readFully(marker);
                if(new String(marker, 0, 5).equals("UITRF")) {
                    // its a java dtv util resource file
                    javaDTV = true;
                } else {
                    if(markSupported) {
                        // reset the input stream to the version since we are pointing
                        // in the middle of UITRF
                        in.reset();
                    } else {
                        // For a version of 19543 without the marker, a stream without mark support
                        // makes open fail with IOException.
                        throw new Exception("The resource has an old version but the input stream" +
                                " does not support mark; have to implement such situation!");
                    }
                }
            }

            if(javaDTV) {
                // the entry count follows the 8-byte marker
                result = new JavaDTVResources(in, in.readUnsignedShort());
            } else {
                result = new LegacyResources(in, version);
            }
            return result;
        } catch (Exception e) {
            // Every failure, including the one above, is printed and rethrown as IOException. The
            // original exception is not attached as a cause.
            e.printStackTrace();
            throw new IOException(e.getClass() + " " + e.getMessage());
        }
    }

    /**
     * Internal method that aggregates the resources by id and returns a set of similar resources
     */
    protected String[] getIds(byte type, byte altType) {
        // Results follow file order. Passing NOTYPE (0) as altType restricts the match to the main
        // type, since none of the declared type constants is 0.
        templist.clear();
        int len = types.length;
        for(int iter = 0 ; iter < len ; iter++) {
            if(types[iter] == type || types[iter] == altType) {
                templist.add(tags[iter]);
            }
        }
        
        return (String[]) templist.toArray(emptyTags);
    }

    /**
     * Checks if the given chunk exists in the Resources
     */
    protected boolean chunkExists(String id) {
        return this.chunkMap.containsKey(id);
    }

    /**
     * Returns the chunk of the given type if it exists or returns null otherwise.
     */
    protected Resources$Chunk getChunk(String id, byte type, byte altType) {
        // Returns null both for an unknown id and for a type mismatch. Only chunkExists tells
        // these cases apart.
        Resources$Chunk c = (Resources$Chunk) chunkMap.get(id);
        if(c == null) {
            return null;
        }

        if(c.type == type || c.type == altType) {
            return c;
        }
        
        return null;
    }

    protected void prepareHM() {
        // Runs from last to first, so when a tag repeats, its earliest entry overwrites the later
        // ones and wins.
        this.chunkMap = new HashMap(types.length);
        for(int i = types.length - 1 ; i >= 0 ; i--) {
            this.chunkMap.put(tags[i], chunks[i]);
        }
    }


// metadata API


    /**
     * List all the tags in the resource file
     *
     * @return a String array containing all tags
     */
    public String[] getResourceNames() {
        // Returns the internal array itself, so caller changes affect this instance.
        return tags;
    }

    /**
     * List all the data resources in the File
     *
     * @return a String array containing the names of the data resources in the bundle
     */
    public String[] getDataResourceNames() {
        return getIds(DATA_TYPE, NOTYPE);
    }

    /**
     * List all the Strings bundles in the file
     *
     * @return a String array containing names of all the String bundles in the file
     */
    public String[] getL10NResourceNames() {
        return getIds(L10N_TYPE, NOTYPE);
    }

    /**
     * List all the Fonts bundles in the file
     *
     * @return a String array containing names of all the Font bundles in the file
     */
    public String[] getFontResourceNames() {
        return getIds(FONT_TYPE, FONT_ALT_TYPE);
    }

    /**
     * List all the Theme bundles in the file
     *
     * @return a String array containing names of all the theme bundles in the file
     */
    public String[] getThemeResourceNames() {
        return getIds(THEME_TYPE, THEME_ALT_TYPE);
    }

    /**
     * List all the images in the resources file
     *
     * @return a String array containing names of the images in the file
     */
    public String[] getImageResourceNames() {
        return getIds(IMAGE_TYPE, IMAGE_ALT_TYPE);
    }

    /**
     * List all the animations in the resources file
     *
     * @return a String array containing names of the animations in the file
     */
    public String[] getAnimationResourceNames() {
        return getIds(ANIMATION_TYPE, NOTYPE);
    }

    /**
     * Returns true if the given String was an id for an L10N bundle
     *
     * @param id the name of the String instance
     * @return true if the resource with the given id is an L10N bundle
     */
    public boolean isL10N(String id) {
        // An unknown id throws NullPointerException rather than returning false. False means the
        // id exists with another type; the other is-methods behave the same way.
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, L10N_TYPE, NOTYPE) != null;
    }

    /**
     * Returns true if the given String was an id for a Theme bundle
     *
     * @param id the name of the Theme instance
     * @return true if the resource with the given id is a theme
     */
    public boolean isTheme(String id) {
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, THEME_TYPE, THEME_ALT_TYPE) != null;
    }

    /**
     * Returns true if the given String was an id for a Font bundle
     *
     * @param id the name of the Font instance
     * @return true if the resource with the given id is a font
     */
    public boolean isFont(String id) {
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, FONT_TYPE, FONT_ALT_TYPE) != null;
    }

    /**
     * Returns true if the given String was an id for an animation type
     *
     * @param id the name of the animation instance
     * @return true if an image with the given id was saved as an animation
     */
    public boolean isAnimation(String id) {
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, ANIMATION_TYPE, NOTYPE) != null;
    }

    /**
     * Returns true if the given String was an id for a data bundle
     *
     * @param id the name of the data instance
     * @return true if the resource with the given id is data
     */
    public boolean isData(String id) {
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, DATA_TYPE, NOTYPE) != null;
    }

    /**
     * Returns true if the given String was an id for an Image
     *
     * @param id the name of the image
     * @return true if the resource with the given id is an image
     */
    public boolean isImage(String id) {
        if(!chunkExists(id)) {
            throw new NullPointerException();
        }
        return getChunk(id, IMAGE_TYPE, IMAGE_ALT_TYPE) != null;
    }

    /**
     * This returns an image resource.
     *
     * @param id the name of the image
     * @return the image found in the resource file with the given Strings
     */
    public Image getImage(String id) {
        Resources$Chunk c = getChunk(id, IMAGE_TYPE, IMAGE_ALT_TYPE);
        if(c == null) {
            return null;
        }
        return (Image) c.getTarget();
    }

    /**
     * This returns an animation resource.
     *
     * @param id the name of the animation
     * @return the animation found in the resource file with the given String
     */
    public StaticAnimation getAnimation(String id) {
        Resources$Chunk c = getChunk(id, ANIMATION_TYPE, NOTYPE);
        if(c == null) {
            return null;
        }
        return (StaticAnimation) c.getTarget();
    }

    /**
     * This returns an InputStream to a data type in a resource bundle.
     *
     * @param id the name of the data
     * @return the InputStream to byte data stored in this resource objet
     */
    public InputStream getData(String id) {
        Resources$Chunk c = getChunk(id, DATA_TYPE, NOTYPE);
        if(c == null) {
            return null;
        }
        // Each call returns a new stream positioned at the start of the stored bytes.
        return (InputStream) c.getTarget();
    }

    /**
     * This returns a map of L10 properties within a localization resource file.
     *
     * @param id the name of the String
     * @param locale the locale within the bundle, not used
     * @return a hashtable of the bundle's translations
     */
    public Hashtable getL10N(String id, String locale) {
        // locale is ignored; each id holds exactly one table.
        Resources$Chunk c = getChunk(id, L10N_TYPE, NOTYPE);
        if(c == null) {
            return null;
        }
        return (Hashtable) c.getTarget();
    }

    /**
     * This returns a font resource.
     *
     * @param id the name of the font
     * @return the Font found in the resource file with the given String
     */
    public Font getFont(String id) {
        Resources$Chunk c = getChunk(id, FONT_TYPE, FONT_ALT_TYPE);
        if(c == null) {
            return null;
        }
        return (Font) c.getTarget();
    }

    /**
     * This returns a theme object providing the style for an object
     *
     * @param id the name of the theme
     * @return a hashtable of key values specifying the theme items
     */
    public Hashtable getTheme(String id) {
        // The type arguments are swapped compared with the name listing, but getChunk accepts
        // either type, so the result is the same.
        Resources$Chunk c = getChunk(id, THEME_ALT_TYPE, THEME_TYPE);
        if(c == null) {
            return null;
        }
        return (Hashtable) c.getTarget();
    }

// metadata API - end

    protected Image loadImage() throws IOException {
        // Image data is a 4-byte length followed by that many bytes. If the stream ends early,
        // readBlock throws.
        byte[] data = readBlock(in, in.readInt());
        return Image.createImage(data, 0, data.length);
    }

    static byte[] readBlock(InputStream input, int size) throws IOException {
        // A negative size read from the file is rejected before any allocation.
        if (size < 0) {
            throw new IOException("Invalid block size: " + size);
        }
        // The buffer is capped at 8192, so a large declared size is not allocated up front. For
        // example, size 100000 takes 12 full reads plus one of 1696 bytes. An early end of stream
        // throws.
        byte[] buf = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = size;
        while (remaining > 0) {
            int n = input.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new IOException("Unexpected end of data: " + remaining + " of " + size + " bytes missing");
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}
