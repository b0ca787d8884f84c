package obvatia.bl.billing;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * The log of one download to, upload from or import of a Route Assistant handheld: a file
 * log/routeassistant/&lt;plant&gt;_&lt;handheld&gt;_&lt;process&gt;_&lt;time&gt;.log in the server's working
 * folder, each line with its time, its priority (1 information, 3 error, 5 detail) and the user.
 */
public class RALogFile {

    private static final String FOLDER = "routeassistant";

    /** The path of the log file. */
    public String fileName;

    private PrintWriter writer;
    private final String userName;

    /**
     * Opens the log and writes its first line.
     * @param calledFromDialog the screen or service that runs the process
     * @param processName the process, e.g. "Download to PDA"
     */
    public RALogFile(Plant plant, String pdaCode, Session session, String calledFromDialog, String processName) {
        File folder = new File(ABSFolders.getInstance().getLogFolder(), FOLDER);
        folder.mkdirs();
        File file = new File(folder, (plant != null ? plant.getCode() : "") + "_" + pdaCode + "_" + processName.replace(' ', '_')
                + "_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new java.util.Date()) + ".log");
        fileName = file.getAbsolutePath();
        userName = session != null && session.getSysUserProfile() != null ? session.getSysUserProfile().getName() : "";
        try {
            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), true);
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Route Assistant log " + file + " can't be written");
        }
        write(calledFromDialog + ": " + processName, 1);
    }

    public void write(String text) {
        write(text, 1);
    }

    public void write(String text, int priority) {
        if (writer != null) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()) + " [" + priority + "] "
                    + userName + " " + text);
        }
    }

    public void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
