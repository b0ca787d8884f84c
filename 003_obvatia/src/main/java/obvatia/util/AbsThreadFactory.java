package obvatia.util;

/**
 * Makes the server's named background threads.
 */
public class AbsThreadFactory {

  private static final AbsThreadFactory instance = new AbsThreadFactory();

  private AbsThreadFactory() {
  }

  public static AbsThreadFactory getInstance() {
    return instance;
  }

  /**
   * The thread is a daemon, so it does not keep the JVM alive once the server has stopped.
   * @param runnable what the thread runs
   * @param name the thread's name
   * @return the new thread, not started
   */
  public Thread newThread(Runnable runnable, String name) {
    Thread thread = new Thread(runnable, name);
    thread.setDaemon(true);
    return thread;
  }
}
