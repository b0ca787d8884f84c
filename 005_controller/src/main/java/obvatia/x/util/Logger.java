package obvatia.x.util;

/**
 * The log of a web client's class, written through log4j.
 */
public class Logger {

    private final org.apache.log4j.Logger log;

    public Logger(Class<?> type) {
        log = org.apache.log4j.Logger.getLogger(type);
    }

    public void info(String message) {
        log.info(message);
    }

    public void error(String message, Throwable t) {
        log.error(message, t);
    }

    /**
     * Logs an error; a Throwable is logged with its stack trace.
     */
    public void error(Object message) {
        if (message instanceof Throwable) {
            log.error(String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            log.error(message);
        }
    }
}
