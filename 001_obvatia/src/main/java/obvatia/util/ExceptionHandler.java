package obvatia.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Writes the program's messages and errors to the log.
 */
public class ExceptionHandler {

  private static final Logger logger = Logger.getLogger(ExceptionHandler.class);

  /**
   * Writes a message to the log.
   * @param message String
   */
  public static void addToLog(String message) {
    logger.info(message);
  }

  /**
   * Writes an error and its message to the log, without telling the user.
   * @param ex Exception
   * @param message String
   */
  public static void handleWithLogOnly(Exception ex, String message) {
    logger.error(message, ex);
  }

  /**
   * @param prefix String put before the name
   * @param name String the log's name, such as ClientErrorLog
   * @return the file name of the client's log of that name
   */
  public static String getFileName(String prefix, String name) {
    return prefix + name + ".log";
  }

  /**
   * Writes an error to the log.
   * @param ex Exception
   */
  public static void handle(Exception ex) {
    logger.error(ex.getMessage(), ex);
  }

  /**
   * Writes an error to the log with a message of its own.
   * @param ex Exception
   * @param message String
   */
  public static void handle(Exception ex, String message) {
    logger.error(message, ex);
  }

  /**
   * Writes an error to the log and, when the computer has a display, tells the user in a message
   * box: the message and the error's own message.
   * @param ex Exception
   * @param message String
   */
  public static void handleWithDialog(Exception ex, String message) {
    logger.error(message, ex);
    if (!GraphicsEnvironment.isHeadless()) {
      String detail = ex.getMessage() == null ? ex.toString() : ex.getMessage();
      JOptionPane.showMessageDialog(null, message == null || message.isEmpty() ? detail : message + "\n" + detail,
          message, JOptionPane.ERROR_MESSAGE);
    }
  }
}
