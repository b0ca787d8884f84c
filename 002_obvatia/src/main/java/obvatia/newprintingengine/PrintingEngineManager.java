package obvatia.newprintingengine;

import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.PredefinedReportSettings;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.reportserver.ProxyReportServer;
import obvatia.reportserver.ReportServerNotFoundException;
import obvatia.util.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The client's side of printing: it knows the report servers of the workstation's cluster and
 * connects to them in turn, so that the work is shared among them and a server that doesn't
 * answer is passed over.
 */
public class PrintingEngineManager {

	private static PrintingEngineManager instance = null;

	private List<ReportServer> reportServers;

	/** The place in reportServers of the server that the next connect tries first. */
	private int nextReportServer;

	private ReportServer currentReportServer;

	/** The application server that prints through the manager; null on a client. */
	private IAppServerMgr appServer;

	/** The report server clusters by their id, as the application server has them; null until set. */
	private HashMap<Long, ReportServerCluster> allReportServerClusters;

	/** The report server that the web clients print through: its host, print port and RMI port. */
	private String reportServerName;
	private int reportServerPort;
	private int reportServerRMIport;
	private ReportServerCluster workstationCluster;
	private String engineCharset;
	private DbLoggingInfo dbLoggingInfo;

	private PrintingEngineManager() {
	}

	public static synchronized PrintingEngineManager getInstance() {
		if (instance == null)
			instance = new PrintingEngineManager();
		return instance;
	}

	/**
	 * @return the report servers of the cluster; unless they were set, those of the client's
	 *         settings ("reportservers": host:rmiPort, comma-separated)
	 */
	private List<ReportServer> getReportServers() {
		if (reportServers == null) {
			List<ReportServer> servers = new ArrayList<>();
			for (String server : ABSSettings.getReportServers().split(",")) {
				int colon = server.lastIndexOf(':');
				if (colon > 0)
					servers.add(new ReportServer(server.substring(0, colon).trim(),
							Integer.parseInt(server.substring(colon + 1).trim())));
			}
			reportServers = servers;
		}
		return reportServers;
	}

	/**
	 * Sets the report servers of the cluster, in the order in which they are used.
	 */
	public synchronized void setReportServers(List<ReportServer> reportServers) {
		this.reportServers = new ArrayList<>(reportServers);
		nextReportServer = 0;
		currentReportServer = null;
	}

	/**
	 * Connects to the next report server of the cluster that answers, which becomes the current one;
	 * one connect after another goes round the cluster.
	 *
	 * @param logErrors whether a server that doesn't answer is written to the log
	 * @return the report server connected to
	 * @throws ServerArchipelException when no report server of the cluster answers
	 */
	public synchronized ReportServer connectReportServer(boolean logErrors) throws ServerArchipelException {
		List<ReportServer> servers = getReportServers();
		for (int tried = 0; tried < servers.size(); tried++) {
			ReportServer server = servers.get(nextReportServer);
			nextReportServer = (nextReportServer + 1) % servers.size();
			try {
				ProxyReportServer.getInstance(server);
				currentReportServer = server;
				return server;
			} catch (ReportServerNotFoundException ex) {
				if (logErrors)
					ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			}
		}
		throw new ServerArchipelException("No report server can be reached", servers.toString());
	}

	/**
	 * Has the next report server of the cluster that answers print the report, to be looked at
	 * before it goes to paper.
	 *
	 * @return the path of what was printed, on the report server
	 * @throws ServerArchipelException when no report server answers or the report can't be printed
	 */
	public String printPreview(ReportEngineNew ren) throws ServerArchipelException {
		ReportServer server = connectReportServer(true);
		try {
			return ProxyReportServer.getInstance(server).printReport(ren.getReportFileName(), ren.getParameters());
		} catch (RemoteException | ReportServerNotFoundException ex) {
			throw new ServerArchipelException("The report " + ren.getReportFileName() + " can't be printed", ex.getMessage());
		}
	}

	/**
	 * @return the report server of the last connect, or null before the first
	 */
	public synchronized ReportServer getCurrentReportServer() {
		return currentReportServer;
	}

	/**
	 * @param appServer the application server that prints through the manager
	 */
	public synchronized void setAppServer(IAppServerMgr appServer) {
		this.appServer = appServer;
	}

	/**
	 * @return the report server clusters by their id; null until they were set
	 */
	public synchronized HashMap<Long, ReportServerCluster> getAllReportServerClusters() {
		return allReportServerClusters;
	}

	public synchronized void setAllReportServerClusters(HashMap<Long, ReportServerCluster> allReportServerClusters) {
		this.allReportServerClusters = allReportServerClusters;
	}

	/**
	 * Reads the printing settings again: the report servers are taken anew from the settings, and
	 * the next connect begins with the first of them.
	 */
	public synchronized void readSystemSettings() {
		reportServers = null;
		nextReportServer = 0;
		currentReportServer = null;
	}

	/**
	 * @param proxy the web client's way to the application server, whose application server
	 *        prints through the manager
	 */
	public synchronized void setAppServer(WebClientProxyAppServer proxy) {
		setAppServer(proxy.getAppServerMgr());
	}

	/**
	 * Sets the host of the report server that the prints go to; with its RMI port it becomes the
	 * one report server of the manager.
	 */
	public synchronized void setReportServerName(String reportServerName) {
		this.reportServerName = reportServerName;
		useNamedReportServer();
	}

	/**
	 * @param reportServerPort the port on which the report server takes the print files
	 */
	public synchronized void setReportServerPort(int reportServerPort) {
		this.reportServerPort = reportServerPort;
	}

	/**
	 * Sets the RMI port of the report server that the prints go to; with its host it becomes the
	 * one report server of the manager.
	 */
	public synchronized void setReportServerRMIport(int reportServerRMIport) {
		this.reportServerRMIport = reportServerRMIport;
		useNamedReportServer();
	}

	private void useNamedReportServer() {
		if (reportServerName != null && reportServerRMIport > 0)
			setReportServers(Collections.singletonList(new ReportServer(reportServerName, reportServerRMIport)));
	}

	/**
	 * @param workstationCluster the report server cluster of the workstation that prints; null when
	 *        it has none
	 */
	public synchronized void setWorkstationCluster(ReportServerCluster workstationCluster) {
		this.workstationCluster = workstationCluster;
	}

	/**
	 * @param engineCharset the character set of the texts that go to the report server
	 */
	public synchronized void setEngineCharset(String engineCharset) {
		this.engineCharset = engineCharset;
	}

	/**
	 * @param dbLoggingInfo who prints, from where, for the report server's log in the database
	 */
	public synchronized void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
		this.dbLoggingInfo = dbLoggingInfo;
	}

	/**
	 * Who prints: the user, the workstation and the business unit, as the report server logs them.
	 */
	public static class DbLoggingInfo implements Serializable {

		public final static long serialVersionUID = 1L;

		private final String sysUser;
		private final String workstation;
		private final String businessUnit;

		public DbLoggingInfo(String sysUser, String workstation, String businessUnit) {
			this.sysUser = sysUser;
			this.workstation = workstation;
			this.businessUnit = businessUnit;
		}
	}

	/**
	 * @return the workstation's configuration of how the dialog prints the report: the dialog is the
	 *         one whose description, without spaces, is dialogName, the report the one whose English
	 *         description, without spaces, is the report's file name without ".rpt" (both ignoring
	 *         case); null when the workstation has none
	 */
	public FormPrintConfiguration hasPrintConfiguration(String dialogName, String reportFileName, Workstation ws) {
		if (ws == null || dialogName == null)
			return null;
		String report = reportFileName.replaceFirst("(?i)\\.rpt$", "");
		for (FormPrintConfiguration configuration : ws.getFormPrintConfigurations()) {
			PredefinedReportSettings settings = configuration.getPredefinedReportSettings();
			if (settings != null && settings.getDialogs() != null && settings.getDialogs().getDescription() != null
					&& settings.getEnDescription() != null
					&& settings.getDialogs().getDescription().replace(" ", "").equalsIgnoreCase(dialogName)
					&& settings.getEnDescription().replace(" ", "").equalsIgnoreCase(report))
				return configuration;
		}
		return null;
	}

	/**
	 * Prints the report as the workstation's configuration for the dialog says: with a preview, or
	 * its number of copies; without a configuration, a preview when previewWhenNotConfigured, else
	 * noOfCopies copies. Every copy is printed by the next report server of the cluster that answers.
	 * @param firstCopy the copy printed first (0 for the first)
	 */
	public void doPrintConfigured(ReportEngineNew ren, String reportFileName, int firstCopy, String dialogName,
			boolean previewWhenNotConfigured, int noOfCopies, Workstation ws) throws ServerArchipelException {
		ren.setReportFileName(reportFileName);
		FormPrintConfiguration configuration = hasPrintConfiguration(dialogName, reportFileName, ws);
		if (configuration == null ? previewWhenNotConfigured : configuration.isPreview()) {
			printPreview(ren);
		} else {
			print(ren, (configuration == null ? noOfCopies : configuration.getNumberOfCopies()) - firstCopy);
		}
	}

	/**
	 * Prints the copies of the report, each by the next report server of the cluster that answers.
	 */
	public void print(ReportEngineNew ren, int noOfCopies) throws ServerArchipelException {
		for (int copy = 0; copy < noOfCopies; copy++)
			printPreview(ren);
	}
}
