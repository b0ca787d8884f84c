package obvatia.util;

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
}
