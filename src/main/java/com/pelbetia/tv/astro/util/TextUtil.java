package com.pelbetia.tv.astro.util;

import com.fendavel.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for strings, paths and AWT component trees.
 */
public class TextUtil
{

    /*
     * the "newline" character
     */
    public static char NEWLINE = '\n';

    /*
     * takes in a string and replaces all instances of '\' and '/' file separators with the system
     * dependant instance of File.separatorChar.
     */
    public static String normalizeSeparators(String fileName)
    {
        fileName = fileName.replace( '\\', File.separatorChar );
        fileName = fileName.replace( '/', File.separatorChar );
        return fileName;
    }

    /**
     * Consecutive delimiters give no empty tokens, so "a,,b" with "," yields ["a", "b"]. The array
     * is sized from countTokens before any token is read.
     */
    public static String[] tokenize(String source, String delim)
    {
        StringTokenizer tokenizer = new StringTokenizer(source, delim);
        String[] tokens = new String[tokenizer.countTokens()];
        int j = 0;
        while(tokenizer.hasMoreTokens())
        {
            tokens[j++] = tokenizer.nextToken();
        }
        return tokens;
    }

    /**
     * Gets the nearest ancestor of the comp that is a Frame.
     */
    public static Frame getParentFrame(Component comp)
    {
        Container cont = comp.getParent();
        if(cont != null && !(cont instanceof Frame))
        {
            return getParentFrame(cont);
        }
        else
        {
            return (Frame) cont;
        }
    }

    /**
     * a "safe" version of parseInt() that doesnt throw an exception when the string passed in
     * doesnt parse. logs the exception and returns 0 instead.
     * @param s the text to parse; surrounding whitespace is ignored
     * @return the parsed value, or 0
     */
    public static int parseIntSafe(String s)
    {
        int result = 0;
        try
        {
            // A null s throws NullPointerException, which is not caught here.
            result = Integer.parseInt( s.trim() );
        }
        catch (NumberFormatException nfe)
        {
            Log.trace(nfe);
        }
        return result;
    }

    /**
     * centers a component both horizontally and vertically within the bounds of its graphics
     * configuration.
     */
    public static void center(Component comp)
    {
        Rectangle r = comp.getGraphicsConfiguration().getBounds();
        // A 400x300 component on 1280x720 bounds at (0, 0) goes to (440, 210). A component larger
        // than the bounds starts before their origin.
        comp.setLocation( r.x + (r.width - comp.getWidth()) / 2, r.y + (r.height - comp.getHeight()) / 2 );
    }

    /**
     * converts to path for a given file name to a usable resource path with the class loader. works
     * like Classloader.getResource() but returns a URL-decoded String instead of a URL.
     * @param clazz the class whose class loader finds the resource
     * @param name the resource name
     * @return a string with the path to the requested resource
     * @throws NullPointerException if the resource does not exist
     */
    public static String getResourcePath(Class clazz, String name) throws NullPointerException,
            UnsupportedEncodingException
    {
        URL file = clazz.getClassLoader().getResource( name );
        if(file == null)
            throw new NullPointerException( "the file " + name +
                    " does not exist in the classpath" );
        // Decoding turns escapes such as %20 back into characters, so the result works as a file
        // path.
        return URLDecoder.decode(file.getFile(), "UTF-8");
    }

    /**
     * Recurses to determine if a given Component is a descendant of a given Container.
     * @param container
     * @param component
     * @return true if the component is contained within the container, false if not.
     */
    public static boolean isDescendant(Container container, Component component)
    {
        boolean result = false;
        if(container != null && component != null)
        {
            // Only ancestors count, so a container is not a descendant of itself. A null argument
            // gives false.
            Container parent = component.getParent();
            if(parent == container)
            {
                result = true;
            }
            else if(parent != null)
            {
                result = isDescendant(container, parent);
            }
        }
        return result;
    }

    /**
     * splits a string into "tokens" based on the given delimiter.
     * @param source the source string to split
     * @param delim the delimiter that marks the boundaries between created tokens
     * @return a datastructure containing the tokens
     */
    public static List split(String source, char delim)
    {
        int j = 0;
        int tokenStartIndex = 0;

        ArrayList result = new ArrayList();
        char[] chars = source.toCharArray();
        for(j = 0; j < chars.length; j++)
        {
            if(chars[j] == delim)
            {
                if(j != 0)
                {
                    result.add( new String( chars, tokenStartIndex, j - tokenStartIndex ) );
                }
                else
                {
                    result.add( "" );
                }
                /*
                 * the next token begins right after this delimiter.
                 */
                tokenStartIndex = j + 1;
            }
        }
        /*
         * j and tokenStartIndex WILL be different from each other when there are characters after
         * the last delimeter, so this is accounted for here
         */
        if(j != tokenStartIndex)
        {
            result.add( new String( chars, tokenStartIndex, j - tokenStartIndex ) );
        }
        /*
         * if there are no tokens, just dump the full string into the resulting collection.
         */
        if(result.size() == 0)
        {
            result.add( source );
        }
        return result;
    }

    /**
     * splits a string into a collection where each "token" is any string separated by a space. used
     * for text wrapping.
     * @param source the source text to be split
     * @return a collection of "tokens" from the given source text
     */
    public static List splitOnSpaces(String source)
    {
        char SPACE = 32;

        int j = 0;
        int tokenStartIndex = 0;

        ArrayList result = new ArrayList();
        char[] chars = source.toCharArray();
        for(j = 0; j < chars.length; j++)
        {
            // a space at the very start does not end a token
            if(chars[j] == SPACE && j != 0)
            {
                result.add( new String( chars, tokenStartIndex, j - tokenStartIndex ) );
                tokenStartIndex = j + 1;
            }
        }
        /*
         * j and tokenStartIndex WILL be different from each other when there are characters after
         * the last delimeter, so this is accounted for here
         */
        if(j != tokenStartIndex)
        {
            result.add( new String( chars, tokenStartIndex, j - tokenStartIndex ) );
        }
        /*
         * if there are no tokens, just dump the full string into the resulting collection.
         */
        if(result.size() == 0)
        {
            result.add( source );
        }
        return result;
    }

    /**
     * Takes a phrase and breaks it up into lines of text based on a width constraint (ala word
     * wrap).
     * @param phrase The input string to break up
     * @param maxLineWidth the widest a line may get, in pixels
     * @param fm the metrics used to measure the rendered text
     * @return A list of lines.
     */
    public static List wrapText(String phrase, int maxLineWidth, FontMetrics fm)
    {
        Vector result = new Vector();
        String buffer = "";

        /*
         * words will be a list full of strings which are the words (chopped along spaces) from
         * the source of the text
         */
        List words = splitOnSpaces( phrase );
        int wordListLen = words.size();

        String previous = "";
        boolean doBreak = false;

        for(int i = 0; i <= wordListLen; i++)
        {
            int stringLength = 0;
            while(stringLength <= maxLineWidth)
            {
                if(i >= wordListLen)
                {
                    // The end of the word list is reached twice. The first time sets doBreak, so
                    // the remaining buffer is added whole as the last line. The second time clears
                    // it again, and the zero offset below then returns.
                    doBreak = !doBreak;
                    break;
                }

                String currentToken = (String)words.get(i);

                previous = currentToken;
                buffer = buffer + currentToken + " ";
                stringLength = fm.stringWidth(buffer);
                i++;
            }
            // The inner loop has moved past the word that overflowed. This undoes that, so the
            // outer i++ lands on the word after it, and the word itself goes to the next line
            // through previous.
            i--;

            /*
             * at this pount the buffer (which holds the "current" line) is filled to the brim with
             * words, the current word has blown the buffer
             */
            previous = previous + " ";
            int lineBreakOffset = 0;

            if(!previous.equalsIgnoreCase(buffer + " "))
            {
                lineBreakOffset = previous.length();
            }
            else
            {
                lineBreakOffset = 0;
                previous = "";
            }

            if(!doBreak)
            {
                // Strips the overflowing word and its space, which were appended last.
                buffer = buffer.substring(0, buffer.length() - lineBreakOffset);

                if(lineBreakOffset == 0)
                {
                    // a single word is wider than the line, stop here
                    return result;
                }
            }
            result.addElement(buffer);
            // The next line starts with the word that did not fit.
            buffer = previous;
        }
        return result;
    }

    /**
     * Replaces one occurrence per recursive call and rescans from the start, so text produced by a
     * replacement can be matched again. When the replacement itself contains the searched text,
     * scanning continues after the inserted replacement instead. "a-b-c" with "-" and "+" gives
     * "a+b+c" after two replacements.
     */
    public static String replaceAll(String s, String substToReplace, String replacementString)
    {
        int pos = s.indexOf(substToReplace);

        if(pos == -1)
        {
            return s;
        }

        StringBuffer bff = new StringBuffer();

        bff.append(s.substring(0, pos));

        if(replacementString.length() > 0)
        {
            bff.append(replacementString);
        }

        if(replacementString.indexOf(substToReplace) != -1)
        {
            return bff.toString() + replaceAll(s.substring(pos + substToReplace.length(), s.length()), substToReplace, replacementString);
        }

        bff.append(s.substring(pos + substToReplace.length(), s.length()));

        return replaceAll(bff.toString(), substToReplace, replacementString);
    }

    /**
     * Ensure that a path string passes common validity checks.
     * After trimming, this method checks that:
     * <ol>
     * <li> The string is not null and is greater than 0 characters long.</li>
     * <li> The string does not contain a null character.</li>
     * <li> The string does not have empty nodes specified (for example, no double slashes).</li>
     * <li> The string does not contain '~', '*', control characters or characters from some
     * reserved unicode ranges.</li>
     * </ol>
     *
     * @param path the path to validate
     * @throws IllegalArgumentException if any of the checks fails.
     */
    public static void validatePath(String path) throws IllegalArgumentException
    {
        if (path == null)
        {
            throw new IllegalArgumentException("Path cannot be null");
        }

        // and trim the path to check for validity.
        path = path.trim();

        if (path.length() == 0)
        {
            throw new IllegalArgumentException("Path must not be empty");
        }

        String msg = null;

        char [] chars = path.toCharArray();
        char curr, last = chars[0];

        for (int i = 0; i < chars.length; i++)
        {
            curr = chars[i];

            // Checked separately because the control range below starts above 0x0000.
            if (curr == '\0')
            {
                msg = "null character not allowed at " + i;
                break;
            }

            // last starts as chars[0], so without i > 0 a leading '/' would match itself.
            if (curr == '/' && last == '/' && i > 0)
            {
                msg = "empty node name specified at " + i;
                break;
            }

            if (curr == '~' || curr == '*' ||
                ((curr > 0x0000) && (curr <= 0x001F)) ||
                ((curr >= 0x007F) && (curr <= 0x009F)) ||
                ((curr > 0xD800) && (curr < 0xF8FF)) ||
                ((curr > 0xFFF0) && (curr < 0xFFFF)))
            {
                msg = "invalid charater at " + i;
                break;
            }

            last = chars[i];
        }

        if (msg != null)
        {
            throw new IllegalArgumentException("Invalid path string \"" + path +
                                               "\" (" + msg + ")");
        }
    }

    public static String fixUrlSlashes(String urlString)
    {
        int foundAt = urlString.indexOf(":/");

        if(foundAt != -1)
        {
            if(foundAt + 2 == urlString.length() || urlString.charAt(foundAt + 2) != '/')
            {
                StringBuffer buffer = new StringBuffer(urlString);
                buffer.insert( foundAt + 1, '/' );
                urlString = buffer.toString();
            }
        }

        return urlString;
    }


}
