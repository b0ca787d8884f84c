/*
 * Relays diagnostics requests from the client to the application server manager reached through
 * ProxyAppServer, and handles that server's diagnostics zip. gatherDiagnostics pulls the zip into
 * the user's log folder and removes the server copy, collectLogs adds its local path to a zip
 * list, and deteleDiagnostics deletes that local copy once it has been packed.
 */
package obvatia.diagnostics;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;

import java.util.List;

public class ApplicationServerDiagnosticsDispatcher {

	private ApplicationServerDiagnosticsDispatcher() {
	}

	/**
	 * The holder class defers creating the single instance until getInstance first runs, and JVM
	 * class initialization makes that creation happen once even under concurrent calls.
	 */
	private static class ApplicationServerDiagnosticsDispatcherHolder {
		private static final ApplicationServerDiagnosticsDispatcher INSTANCE = new ApplicationServerDiagnosticsDispatcher();
	}

	public static ApplicationServerDiagnosticsDispatcher getInstance() {
		return ApplicationServerDiagnosticsDispatcherHolder.INSTANCE;
	}

	public void startDiagnostics(String id, String user, long maximumDuration,
			ApplicationServerDiagnosticsConfiguration applicationServerDiagnosticsConfiguration) throws Exception {
		ProxyAppServer.getInstance().getAppServerMgr().startDiagnostics(id, user, maximumDuration,
				applicationServerDiagnosticsConfiguration);
	}

	public void stopDiagnostics() {
		ProxyAppServer.getInstance().getAppServerMgr().stopDiagnostics();
	}

	/**
	 * Paths are built by plain concatenation, so both log folders must end with a separator. If
	 * getFile throws, removeFile is never reached and the server copy stays where it was.
	 */
	public void gatherDiagnostics(String id) throws Exception {
		String serverLogFolder = ProxyAppServer.getInstance().getAppServerMgr().getLogFolder();
		String serverDiagnosticsFile = Diagnostics.getApplicationServerDiagnosticsFileZipName(id);
		ProxyAppServer.getInstance().getFile(serverLogFolder + serverDiagnosticsFile,
				ABSFolders.getInstance().getUserLogFolder() + serverDiagnosticsFile);
		ProxyAppServer.getInstance().getAppServerMgr().removeFile(serverLogFolder + serverDiagnosticsFile);
	}

	/**
	 * Only names the expected local zip and appends it to the list; it does not check that
	 * gatherDiagnostics actually produced the file.
	 */
	public String collectLogs(String id, String logFolder, List<String> files) {
		String serverDiagnosticsZip = logFolder + Diagnostics.getApplicationServerDiagnosticsFileZipName(id);
		files.add(serverDiagnosticsZip);
		return serverDiagnosticsZip;
	}

	public void deteleDiagnostics(String serverDiagnosticsZip) {
		ABSUtil.deleteFileIfExists(serverDiagnosticsZip);
	}

}
