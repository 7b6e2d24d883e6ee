package javax.media.protocol;

/**
 * The content type of a media stream, in package-name form (e.g. "video.mpeg").
 */
public class ContentDescriptor {

    protected String typeName;

    public ContentDescriptor(String contentType) {
        typeName = contentType;
    }

    public String getContentType() {
        return typeName;
    }

    /**
     * Turns a MIME type into the package-name form that Manager builds handler class names from:
     * "video/x-mpeg" gives "video.x_mpeg".
     */
    public static String mimeTypeToPackageName(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        StringBuffer name = new StringBuffer(mimeType.toLowerCase());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/') {
                name.setCharAt(i, '.');
            } else if (!Character.isLetterOrDigit(c) && c != '.') {
                name.setCharAt(i, '_');
            }
        }
        return name.toString();
    }
}
