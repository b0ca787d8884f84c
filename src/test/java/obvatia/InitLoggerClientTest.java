/*
 * Checks that InitLoggerClient configures log4j from a properties file and reports a missing file,
 * by catching the messages logged on the root logger. The recorder is taken off at the end so that
 * later tests log as before.
 */
package obvatia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitLoggerClientTest {

  static class Recorder extends AppenderSkeleton {
    final List<String> messages = new ArrayList<>();
    /**
     * String.valueOf makes a null message read "null" instead of failing.
     */
    protected void append(LoggingEvent e) { messages.add(String.valueOf(e.getMessage())); }
    public void close() { }
    public boolean requiresLayout() { return false; }
  }

  @TempDir
  File dir;

  @Test
  void loggingIsSetUpFromThePropertiesFile() throws Exception {
    File props = new File(dir, "log4j.properties");
    Files.writeString(props.toPath(),
        "log4j.rootLogger=INFO\nlog4j.logger.obvatia.test=ERROR\n");
    Recorder recorder = new Recorder();
    Logger.getRootLogger().addAppender(recorder);
    try {
      InitLoggerClient.initLogger(props.getPath());
      assertEquals(Level.ERROR, Logger.getLogger("obvatia.test").getLevel());
      assertTrue(recorder.messages.contains("Set log configuration file " + props.getPath()));

      File missing = new File(dir, "missing.properties");
      // The recorder is added again so that the second call's message reaches it, whatever the
      // first configuration did to the root logger's appenders.
      Logger.getRootLogger().addAppender(recorder);
      InitLoggerClient.initLogger(missing.getPath());
      assertTrue(recorder.messages.contains("Log configuration file (" + missing.getPath() + ") not found!"));
    } finally {
      Logger.getRootLogger().removeAppender(recorder);
    }
  }
}
