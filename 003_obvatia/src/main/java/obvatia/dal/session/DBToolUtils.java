package obvatia.dal.session;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Helpers of the database tool for the names and files of the update scripts.
 */
public class DBToolUtils {

    /** Name of an update script: Script_XX.YY.ZZ.NNN.sql, the parts separated by one or more dots. */
    private static final String SCRIPT_NAME = "(?i)Script_(\\d+)\\.+(\\d+)\\.+(\\d+)\\.+(\\d+)\\.sql";

    /**
     * The number of an update script: its version parts and its number, joined as written, the
     * number padded to three digits. Example: "Script_05.10.02.001.sql" gives 51002001 and
     * "Script_05.10.02.99.sql" gives 51002099.
     *
     * @param scriptName the script's file name; null for none
     * @return the number, 0 when scriptName is null
     * @throws ServerArchipelException when the name isn't the name of an update script
     */
    public static long convertScriptNameToNumber(String scriptName) throws ServerArchipelException {
        if (scriptName == null) {
            return 0;
        }
        if (!scriptName.matches(SCRIPT_NAME)) {
            throw new ServerArchipelException("", scriptName + " isn't named as an update script (Script_XX.YY.ZZ.NNN.sql)");
        }
        String[] parts = scriptName.substring("Script_".length(), scriptName.length() - ".sql".length()).split("\\.+");
        StringBuilder number = new StringBuilder(parts[0]).append(parts[1]).append(parts[2]);
        for (int i = parts[3].length(); i < 3; i++) {
            number.append('0');
        }
        return Long.parseLong(number.append(parts[3]).toString());
    }

    /**
     * @param scriptName the script's file name, Script_XX.YY.ZZ.NNN.sql
     * @param scriptPath the script as named in the error message
     * @return the script's version, "XX.YY.ZZ"
     * @throws ServerArchipelException when the name holds no version
     */
    public static String getVersionMajorAndMinorFromScript(String scriptName, String scriptPath) throws ServerArchipelException {
        if (!scriptName.matches(SCRIPT_NAME)) {
            throw new ServerArchipelException("", "The version can't be read from the name of " + scriptPath);
        }
        String[] parts = scriptName.substring("Script_".length()).split("\\.+");
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    /**
     * Moves scripts that need not run any more from the scripts folder to the completed folder,
     * keeping the subfolder they stand in.
     *
     * @param oldScripts the scripts to move
     */
    public static void moveOldScripts(List<File> oldScripts) {
        Path scriptsFolder = Paths.get(ABSFolders.getInstance().getSQLScriptsFolder()).toAbsolutePath();
        Path completedFolder = Paths.get(ABSFolders.getInstance().getSQLScriptsCompletedFolder());
        for (File script : oldScripts) {
            Path source = script.toPath().toAbsolutePath();
            Path target = source.startsWith(scriptsFolder) ? completedFolder.resolve(scriptsFolder.relativize(source))
                    : completedFolder.resolve(script.getName());
            try {
                Files.createDirectories(target.getParent());
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                ExceptionHandlerServer.addToLog(script.getName() + " has run before: moved to " + target.getParent());
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, script.getName() + " can't be moved to the completed folder");
            }
        }
    }

    /**
     * Reports an error of the database tool: in the server log, and to the user when the server
     * console is shown.
     *
     * @param exc the error
     */
    public static void handle(Exception exc) {
        ExceptionHandlerServer.handleWithDialog(exc, exc.getMessage());
    }
}
