package com.pelbetia.dtv.lwuit;

import com.sun.dtv.lwuit.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for wrapping strings into a list of strings broken up on
 * the words in such a way that each line fits within the width
 */
public final class TextWrapper {

    /**
     * End of line character
     */
    final static char NEWLINE = '\n';

    /**
     * Flags value for which text is measured by its pixel width
     */
    public static final int DEFAULT_FLAGS = 8;

    /**
     * Alternative flags value; any value other than DEFAULT_FLAGS measures text by font height
     */
    public static final int ALT_FLAGS = 9;

    /**
     * Every '\n' ends a line, and the end of the text ends one more. So "a\nb" gives ["a", "b"],
     * "a\n" gives ["a", ""], and "" gives [""]; the list is never empty.
     */
    private static final List splitLines(String txt) {
        ArrayList lines = new ArrayList(5);
        int tokenStart = 0;
        int length = txt.length();
        for (int iter = 0; iter <= length; iter++) {
            if (iter == length || txt.charAt(iter) == NEWLINE) {
                lines.add(txt.substring(tokenStart, iter));
                tokenStart = iter + 1;
            }
        }
        return lines;
    }

    private static final List splitWords(String txt) {
        ArrayList tokens = new ArrayList(5);
        /* Initial whitespace is skipped */
        int length = txt.length();
        int tokenStart = 0;
        int tokenEnd = 0;
        // Only the space character 0x20 counts as a separator. Tabs stay inside words.
        while (tokenStart < length && txt.charAt(tokenStart) == 0x20) {
            tokenStart++;
        }
        if (tokenStart < length) {
            int max = length - 1;
            for (tokenEnd = tokenStart; tokenEnd <= length; tokenEnd++) {
                if (tokenEnd == length ||
                        txt.charAt(tokenEnd) == 0x20) {
                    /* Skip to the end of the whitespace */
                    while (tokenEnd < max && txt.charAt(tokenEnd + 1) == 0x20) {
                        tokenEnd++;
                    }
                    if (tokenEnd == 0 || tokenEnd != tokenStart) {
                        if (tokenEnd == max) {
                            tokens.add(txt.substring(tokenStart));
                        } else {
                            tokens.add(txt.substring(tokenStart, tokenEnd));
                        }
                    }
                    tokenStart = tokenEnd + 1;
                }
            }
        }
        return tokens;
    }

    /**
     * Wraps the text into lines that fit within the given width
     */
    public static final List wrapText(Font font, int width, String text) {
        // Uses pixel measurement (DEFAULT_FLAGS) and always wraps to width.
        return wrapText(font, width, text, DEFAULT_FLAGS, true);
    }

    /**
     * Splits the text on line breaks and, if enlargeOnString is set, wraps each line within the given width
     */
    public static final List wrapText(Font font, int width, String text, int flags, boolean enlargeOnString) {
        List lines = splitLines(text);
        // With enlargeOnString false, only the newline split is returned and width is ignored.
        if (enlargeOnString == false) {
            return lines;
        }

        // lines shouldn't be null here
        ArrayList words = new ArrayList();
        int sz = lines.size();
        for (int iter = 0; iter < sz; iter++) {
            wrapWords(font, width, (String) lines.get(iter), flags, words);
        }

        return words;
    }

    /**
     * Cuts str into the longest prefixes that fit width. If not even one character fits, it
     * returns the pieces found so far and drops the rest of str.
     */
    private static final List breakLine(Font font, int width, String str,
                                        int flags) {
        ArrayList lines = new ArrayList();
        int length;
        while (measureWidth(font, str, 0, -1, flags) > width) {
            length = str.length();
            while (measureWidth(font, str, 0, length,
                                flags) > width && length > 0) {
                length--;
            }
            if (length == 0) {
                return lines;
            }
            lines.add(str.substring(0, length));
            str = str.substring(length);
        }
        //add the last line of source string
        lines.add(str);
        return lines;
    }

    /**
     * Trailing spaces are excluded, so a line is measured without its final blanks.
     */
    private static final int trimmedLength(String str) {
        int length = str.length();
        while (length > 0 && str.charAt(length - 1) == 0x20) {
            length--;
        }
        return length;
    }

    private static final int measureWidth(Font font, String word, int start,
                                          int end, int flags) {
        // Flag 8 measures pixels. Any other value counts height times characters: a font height of
        // 20 and 5 characters give 100.
        if (flags == DEFAULT_FLAGS) {
            if (end == -1) {
                return font.stringWidth(word);
            }
            return font.substringWidth(word, start, end);
        }
        return font.getHeight() * end;
    }

    private static final List wrapWords(Font font, int width, String line,
                                        int flags, ArrayList words) {
        // A blank or all-space line yields one empty entry, so blank lines survive wrapping.
        if (line.trim().length() == 0) {
            words.add("");
            return words;
        }
        List wordVector = splitWords(line);

        String orgStr = "";
        int nextWord = 0;
        int size = wordVector.size();
        String word = (size == 0) ? "" : (String) wordVector.get(nextWord);
        while (true) {
            int length = orgStr.length();
            String appendedStr = (length == 0) ?
                word :
                (orgStr + " " + word);
            if (orgStr.equals("") && word.equals("")) {
                return words;
            }
            if (measureWidth(font, appendedStr, 0, trimmedLength(appendedStr),
                             flags) > width) {
                if (length == 0) {
                    // the word alone does not fit the width: break it to fit
                    words.addAll(breakLine(font, width, word, flags));
                    orgStr = "";
                    word = (++nextWord >= size) ? "" : (String) wordVector.get(nextWord);
                    continue;
                }
                // Flushes the full line. The same word is then retried on a fresh line, because
                // nextWord is not advanced.
                if (length > 0) {
                    words.add(orgStr);
                    orgStr = "";
                }
                continue;
            }
            orgStr = appendedStr;
            word = (++nextWord >= size) ? "" : (String) wordVector.get(nextWord);
            if (word.equals("")) {
                break;
            }
        }
        words.add(orgStr);
        return words;
    }

    /**
     * Shared star buffer. It is rebuilt at twice the needed length, so slightly longer inputs
     * reuse it.
     */
    private static String maskCache = "";

    /**
     * Masks the string by replacing each character with *, or every character
     * but the last one
     *
     * @param inString the string we wish to mask
     * @param isDate keeps the last character unmasked when set
     * @return a masked representation of the string
     */
    public static String maskString(String inString, boolean isDate) {
        int len = inString.length() - 1;
        // the cached string of stars is grown on demand
        if (len >= 0 && maskCache.length() < len + 1) {
            char[] stars = new char[(len + 1) * 2];
            for (int iter = 0; iter < stars.length; iter++) {
                stars[iter] = '*';
            }
            maskCache = new String(stars);
        }

        // An empty input gives len -1 and returns "".
        if (len == -1) {
            return "";
        }

        if (isDate) {
            // "12345" becomes "****5": len 4 stars followed by the last character.
            return maskCache.substring(0, len) + inString.charAt(len);
        }
        // Without isDate, every character is masked: "12345" becomes "*****".
        return maskCache.substring(0, len + 1);
    }
}
