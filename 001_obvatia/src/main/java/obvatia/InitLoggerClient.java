/*
 * Configures log4j from a properties file and keeps a log folder path that callers set and read.
 * initLogger first logs through ExceptionHandler whether the file exists and is readable, then
 * passes it to PropertyConfigurator.configureAndWatch, which keeps rereading the file when it
 * changes.
 */
package obvatia;

import obvatia.util.ExceptionHandler;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

/**
 * class for log properties
 */
public class InitLoggerClient{

  /**
   * Stays null until setLogFolder is called; within this class only getLogFolder reads it.
   */
  private static String logFolder = null;

  /**
   * Poll interval in milliseconds for configureAndWatch, so 30000 means the file is checked for
   * changes every 30 seconds.
   */
  private static long MODIFICATION_CHECK_DELAY = 30000L;

  public static void initLogger(String propertiesFileName) {
    // The check only writes a log line, so configuration still goes ahead when the file is missing
    // or unreadable.
    InitLoggerClient.checkLogPropertiesFile(propertiesFileName);
    PropertyConfigurator.configureAndWatch(propertiesFileName,
        MODIFICATION_CHECK_DELAY);
  }

  public static void setLogFolder(String logFolder) {
    InitLoggerClient.logFolder = logFolder;
  }

  public static String getLogFolder() {
    return logFolder;
  }

  /**
   * checkLogPropertiesFile
   *
   * @param propertiesFileName String
   */
  public static void checkLogPropertiesFile(String propertiesFileName) {
    File f = new File(propertiesFileName);
    if (f.exists() && (f.canRead()))
      ExceptionHandler.addToLog("Set log configuration file " +
                                propertiesFileName);
    else {
      ExceptionHandler.addToLog("Log configuration file (" +
                                propertiesFileName + ") not found!");
    }
  }



}
