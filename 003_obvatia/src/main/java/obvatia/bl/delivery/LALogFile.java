package obvatia.bl.delivery;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The log of one download to or upload from a Linen Assistant handheld: a file
 * log/linenassistant/&lt;plant&gt;_&lt;handheld&gt;_&lt;prefix&gt;&lt;time&gt;.log in the server's working folder,
 * each line with its time.
 */
public class LALogFile {

    private static final String FOLDER = "linenassistant";

    private PrintWriter writer;

    /**
     * Opens the log and writes its first line.
     * @param prefix Export_ or Import_
     */
    public LALogFile(String plantCode, String pdaCode, String prefix, String startText) {
        File file = new File(getFolder(), plantCode + "_" + pdaCode + "_" + prefix
                + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new java.util.Date()) + ".log");
        try {
            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), true);
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Linen Assistant log " + file + " can't be written");
        }
        write(startText);
    }

    private static File getFolder() {
        File folder = new File(ABSFolders.getInstance().getLogFolder(), FOLDER);
        folder.mkdirs();
        return folder;
    }

    public void write(String text) {
        if (writer != null) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()) + " " + text);
        }
    }

    /**
     * Writes the text and the exception with its stack trace.
     */
    public void write(Exception ex, String text) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        write(text + ": " + trace);
    }

    /**
     * Writes the internet orders that the upload created before they are processed.
     */
    public void setOrderList(ArrayList orderList) {
        for (Object order : orderList) {
            InternetOrder internetOrder = (InternetOrder) order;
            write("\tInternet order " + internetOrder.getID() + " of distribution point "
                    + internetOrder.getDistributionPoint().getID() + " on " + internetOrder.getDate());
        }
    }

    public void closeFile() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    /**
     * Keeps the upload as the handheld sent it in a file of its own beside the logs.
     */
    public static void saveXMLIntoFiles(String plantCode, String pdaCode, String upload) {
        File file = new File(getFolder(), plantCode + "_" + pdaCode + "_Upload_"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new java.util.Date()) + ".xml");
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(upload);
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Linen Assistant upload " + file + " can't be written");
        }
    }
}
