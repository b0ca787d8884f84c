package obvatia.util;

import java.io.File;

/**
 * Small file helpers of the server's processes.
 */
public class HelperTools {

    /**
     * Creates the folder with the folders above it where they don't exist yet.
     */
    public static void makeFolder(String folder) {
        new File(folder).mkdirs();
    }

    /**
     * @return the text without blanks at its start and end; "" for null
     */
    public static String trim2(String text) {
        return text == null ? "" : text.trim();
    }
}
