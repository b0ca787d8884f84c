package obvatia.diagnostics;

import obvatia.bl.applicationaccess.ReportServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import org.apache.log4j.Logger;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * The dumps of a diagnostics run and the names of the zips that its parts are packed into, the same
 * on the client, the application server and the report servers.
 */
public class Diagnostics {

	private static final Logger log = Logger.getLogger(Diagnostics.class);

	private Diagnostics() {
	}

	/**
	 * Writes the stack of every thread of this JVM, with the monitors and locks each one holds or
	 * waits for, to the file. A failure is logged only, so that the run goes on without the dump.
	 */
	public static void createThreadDump(String fileName) {
		try (PrintWriter out = new PrintWriter(fileName, StandardCharsets.UTF_8.name())) {
			out.println(LocalDateTime.now().format(ClientDiagnostics.FORMATTER_EU));
			out.println("Full thread dump " + System.getProperty("java.vm.name") + " ("
					+ System.getProperty("java.vm.version") + "):");
			for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
				out.println();
				out.println("\"" + thread.getThreadName() + "\" #" + thread.getThreadId()
						+ (thread.isDaemon() ? " daemon" : "") + " prio=" + thread.getPriority());
				out.println("   java.lang.Thread.State: " + thread.getThreadState()
						+ (thread.getLockName() == null ? "" : " on " + thread.getLockName())
						+ (thread.getLockOwnerName() == null ? ""
								: " owned by \"" + thread.getLockOwnerName() + "\" #" + thread.getLockOwnerId()));
				StackTraceElement[] stack = thread.getStackTrace();
				for (int i = 0; i < stack.length; i++) {
					out.println("\tat " + stack[i]);
					for (MonitorInfo monitor : thread.getLockedMonitors())
						if (monitor.getLockedStackDepth() == i)
							out.println("\t- locked " + monitor);
				}
				LockInfo[] synchronizers = thread.getLockedSynchronizers();
				if (synchronizers.length > 0) {
					out.println();
					out.println("   Locked ownable synchronizers:");
					for (LockInfo synchronizer : synchronizers)
						out.println("\t- " + synchronizer);
				}
			}
		} catch (IOException ex) {
			log.error("The thread dump " + fileName + " could not be written", ex);
		}
	}

	/**
	 * Writes the heap of this JVM to the file in HPROF format; an older file of that name is
	 * replaced. A failure is logged only, so that the run goes on without the dump.
	 *
	 * @param live true to dump only the objects that are still reachable
	 */
	public static void createHeapDump(String fileName, boolean live) {
		try {
			new File(fileName).delete();
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(fileName, live);
		} catch (IOException | RuntimeException ex) {
			log.error("The heap dump " + fileName + " could not be written", ex);
		}
	}

	/**
	 * @return the name of the zip that the application server packs its part of the run into, in
	 *         its log folder
	 */
	public static String getApplicationServerDiagnosticsFileZipName(String id) {
		return "diagnostics-server-" + id + ".zip";
	}

	/**
	 * @return the name of the zip that the report server packs its part of the run into, in its
	 *         log folder; the server's host and RMI port tell the report servers of a cluster apart
	 */
	public static String getReportServerDiagnosticsFileZipName(String id, ReportServer reportServer) {
		return "diagnostics-reportserver-" + reportServer.getHost() + "-" + reportServer.getRmiPort() + "-" + id
				+ ".zip";
	}
}
