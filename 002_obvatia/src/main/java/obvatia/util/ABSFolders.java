package obvatia.util;

import java.io.File;

/**
 * The program's folders: the working folder is its home, and the other folders stand under it.
 */
public class ABSFolders {

  private static final ABSFolders instance = new ABSFolders();

  private ABSFolders() {
  }

  public static ABSFolders getInstance() {
    return instance;
  }

  /**
   * @return the folder that the program writes its logs to
   */
  public String getLogFolder() {
    return getFolder("log");
  }

  /**
   * The folder that the client writes the user's logs and diagnostics to: the user's own folder
   * under the log folder, made when it is missing.
   * @return the folder, ending with a separator
   */
  public String getUserLogFolder() {
    File folder = new File(getLogFolder(), System.getProperty("user.name"));
    folder.mkdirs();
    return folder.getPath() + File.separator;
  }

  /**
   * @return the folder of the database update scripts that are still to run
   */
  public String getSQLScriptsFolder() {
    return getFolder("sql");
  }

  /**
   * @return the folder that update scripts are moved to once they have run
   */
  public String getSQLScriptsCompletedFolder() {
    return getFolder("sql" + File.separator + "Completed");
  }

  /**
   * @return the folder of the update scripts' logs
   */
  public String getSQLScriptsLogFolder() {
    return getFolder("sql" + File.separator + "Log");
  }

  /**
   * @return the folder of the script that creates the database
   */
  public String getSQLScriptsCreateDatabaseFolder() {
    return getFolder("sql" + File.separator + "CreateDB");
  }

  /**
   * @return the folder of the patches' scripts, one subfolder a patch (p1, p2 ...)
   */
  public String getPatchSqlScriptsFolder() {
    return getFolder("sql" + File.separator + "patchScripts");
  }

  /**
   * The home folder is read on each call, so a changed working folder is followed.
   */
  private String getFolder(String subFolder) {
    return System.getProperty("user.dir") + File.separator + subFolder;
  }
}
