package obvatia.diagnostics.aspectj;

import obvatia.diagnostics.ClientDiagnostics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import org.apache.log4j.Logger;

/**
 * Writes the trace of the client's calls to aspectj.log in the folder of {@link AspectUtils}. The
 * file stays open from the first line of a run until {@link #reset()}.
 */
public class OurLogger {

	private static final Logger log = Logger.getLogger(OurLogger.class);

	private static PrintWriter writer;

	private OurLogger() {
	}

	/**
	 * Adds a line, with the time and the thread, while tracing is enabled.
	 */
	public static synchronized void log(String message) {
		if (!AspectUtils.isEnabled())
			return;
		try {
			if (writer == null)
				writer = new PrintWriter(new OutputStreamWriter(
						new FileOutputStream(AspectUtils.getLogFolder() + "aspectj.log", true), StandardCharsets.UTF_8));
			writer.println(LocalDateTime.now().format(ClientDiagnostics.FORMATTER_EU) + " ["
					+ Thread.currentThread().getName() + "] " + message);
			writer.flush();
		} catch (IOException ex) {
			log.error("aspectj.log could not be written", ex);
		}
	}

	/**
	 * Closes aspectj.log, so that the next run starts a new one.
	 */
	public static synchronized void reset() {
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}
}
