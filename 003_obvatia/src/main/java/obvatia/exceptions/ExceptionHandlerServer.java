package obvatia.exceptions;

import obvatia.forms.FrameServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.GraphicsEnvironment;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Writes the application server's messages and errors to the server log, and passes errors on to
 * the caller as ServerArchipelException.
 */
public class ExceptionHandlerServer {

  /** Vendor code of an SQLException that reports a missing row (Oracle's ORA-01403). */
  public static final int NO_DATA_FOUND = 1403;

  /** Vendor code of an SQLException that reports a broken unique key (Oracle's ORA-00001). */
  private static final int UNIQUE_VIOLATION_CODE = 1;

  /** SQL state of a broken unique key, as H2 reports it. */
  private static final String UNIQUE_VIOLATION_STATE = "23505";

  /** A message with this debug level or a higher one is written at the DEBUG level. */
  private static final int DEBUG_LEVEL = 5;

  private static final Logger logger = Logger.getLogger(ExceptionHandlerServer.class);

  /**
   * @return whether the SQLException reports a broken unique key
   */
  public static boolean isUniqueViolation(SQLException ex) {
    return ex.getErrorCode() == UNIQUE_VIOLATION_CODE || UNIQUE_VIOLATION_STATE.equals(ex.getSQLState());
  }

  /**
   * Writes a message to the server log.
   * @param message String
   */
  public static void addToLog(String message) {
    logger.info(message);
  }

  /**
   * Writes a message to the server log, with no other handling.
   * @param message String
   */
  public static void addToLogOnly(String message) {
    logger.info(message);
  }

  /**
   * Writes a message to the server log; from debug level 5 on it is written at the DEBUG level.
   * @param message String
   * @param debugLevel int
   */
  public static void addToLogOnly(String message, int debugLevel) {
    if (debugLevel >= DEBUG_LEVEL) {
      logger.debug(message);
    } else {
      logger.info(message);
    }
  }

  /**
   * Writes a message to the server log; from debug level 5 on it is written at the DEBUG level.
   * @param message String
   * @param debugLevel int
   */
  public static void addToLog(String message, int debugLevel) {
    addToLogOnly(message, debugLevel);
  }

  /**
   * Writes a message to the server log.
   * @param message String
   * @param withTime true to put the time in front of the message
   * @param debugLevel from 5 on the message is written at the DEBUG level
   * @param newLine true to put an empty line in front of the message
   */
  public static void addToLog(String message, boolean withTime, int debugLevel, boolean newLine) {
    addToLogOnly((newLine ? "\n" : "") + (withTime ? new Timestamp(System.currentTimeMillis()) + " " : "") + message,
        debugLevel);
  }

  /**
   * Writes the error to the server log and, when the server console is shown, shows the message in
   * a dialog over it.
   * @param ex Exception
   * @param message what failed; null for the error's own text
   */
  public static void handleWithDialog(Exception ex, String message) {
    String text = message == null || message.trim().isEmpty() ? String.valueOf(ex.getMessage()) : message;
    logger.error(text, ex);
    if (FrameServer.getInstance() != null && !GraphicsEnvironment.isHeadless()) {
      JOptionPane.showMessageDialog(FrameServer.getInstance(), text, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Writes the time and the JVM's memory use to the server log.
   * @param runGarbageCollector true to collect garbage before the memory is measured
   * @param text written before the figures
   */
  public static void displayTimeAndMemory(boolean runGarbageCollector, String text) {
    if (runGarbageCollector) {
      ABSUtil.runGarbageCollector();
    }
    Runtime rt = Runtime.getRuntime();
    long mb = 1024L * 1024L;
    logger.info((text == null ? "" : text) + new Timestamp(System.currentTimeMillis())
        + " memory used " + ((rt.totalMemory() - rt.freeMemory()) / mb) + " MB, free "
        + (rt.freeMemory() / mb) + " MB, total " + (rt.totalMemory() / mb) + " MB, max "
        + (rt.maxMemory() / mb) + " MB");
  }

  /**
   * @return the log that the server's errors are written to
   */
  public static Logger getErrorLog() {
    return logger;
  }

  /**
   * Logs the error and passes it on to the caller.
   * @param ex Exception
   * @throws ServerArchipelException always: see handle(Exception, String, String, boolean, boolean)
   */
  public static void handle(Exception ex) throws ServerArchipelException {
    handle(ex, "", "", true, true);
  }

  /**
   * Logs the error and passes it on to the caller.
   * @param ex Exception
   * @param message what failed, for the log and the user
   * @throws ServerArchipelException always: see handle(Exception, String, String, boolean, boolean)
   */
  public static void handle(Exception ex, String message) throws ServerArchipelException {
    handle(ex, message, "", true, true);
  }

  /**
   * Handles an error of the server. A ServerArchipelException is passed on as it is; an
   * SQLException with the NO_DATA_FOUND code becomes a NoDataFoundException, and any other error
   * becomes a ServerArchipelException that carries the message and the error's text.
   * @param ex Exception
   * @param message what failed, for the log and the user
   * @param detail more about the failure, for the log
   * @param rethrow true to pass the error on to the caller, false to log it only
   * @param writeToLog true to write the error to the server log
   * @throws ServerArchipelException when rethrow is true
   */
  public static void handle(Exception ex, String message, String detail, boolean rethrow, boolean writeToLog)
      throws ServerArchipelException {
    String text = joinText(message, detail);
    boolean noDataFound = ex instanceof SQLException && ((SQLException) ex).getErrorCode() == NO_DATA_FOUND;
    if (writeToLog) {
      if (noDataFound) {
        logger.debug("No data found. " + text);
      } else {
        logger.error(text, ex);
      }
    }
    if (!rethrow) {
      return;
    }
    if (ex instanceof ServerArchipelException) {
      throw (ServerArchipelException) ex;
    }
    if (noDataFound) {
      throw new NoDataFoundException(message,
          ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgNoDataFound"));
    }
    ServerArchipelException sae = new ServerArchipelException(message, String.valueOf(ex));
    sae.initCause(ex);
    throw sae;
  }

  /**
   * Writes the error to the server log and goes on.
   * @param ex Exception
   * @param message what failed; may be null
   */
  public static void handleWithLogOnly(Exception ex, String message) {
    logger.error(message == null ? "" : message, ex);
  }

  private static String joinText(String message, String detail) {
    String text = message == null ? "" : message.trim();
    if (detail != null && !detail.trim().isEmpty()) {
      text = text.isEmpty() ? detail.trim() : text + " " + detail.trim();
    }
    return text;
  }
}
