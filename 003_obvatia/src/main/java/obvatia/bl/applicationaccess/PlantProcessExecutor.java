package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.billing.EDIFaktSystem;
import obvatia.bl.billing.ProcessCreditCardTransactionCommon;
import obvatia.bl.billing.ProcessFillRouteStatusControl;
import obvatia.bl.billing.ProcessTurnoverForecast;
import obvatia.bl.garment.GarmentDispenserInterface;
import obvatia.bl.scan.ScansCleaning;
import obvatia.bl.scan.ScheduledProcessRunnerWithLog;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.text.MessageFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Runs the parts of a plant process for TaskScheduledProcess: its database scripts and the process
 * bean that its process ID names.
 */
@Service
@Scope("prototype")
public class PlantProcessExecutor {

	/** Script type of ProcessDatabaseScript: the pre-script. */
	public static final int PRE_SCRIPT = 1;
	/** Script type of ProcessDatabaseScript: the script that the database-script process runs. */
	public static final int SCHEDULED_SCRIPT = 2;
	/** Script type of ProcessDatabaseScript: the post-script. */
	public static final int POST_SCRIPT = 3;

	/** Process ID of the database-script process: the plant process's scheduled script. */
	public static final long PROCESS_DATABASE_SCRIPT = 11L;
	/** Process ID of the clean-up of old garment scans. */
	public static final long PROCESS_CLEAN_UP_SCANS = 8L;
	/** Process ID of the clean-up of old log-sheet scans. */
	public static final long PROCESS_CLEAN_UP_LOG_SHEET_SCANS = 9L;
	/** Process ID of the clean-up of the flags of lost items (My Uniform Assistant). */
	public static final long PROCESS_CLEAN_UP_LOST_ITEMS_FLAGS = 156L;
	/** Process ID of the fill of the route status control. */
	public static final long PROCESS_FILL_ROUTE_STATUS_CONTROL = 10L;
	/** Process ID of the creation of the credit-card transactions of the invoices due. */
	public static final long PROCESS_CREATE_CREDIT_CARD_TRANSACTIONS = 155L;
	/** Process ID of the charge of the due credit-card transactions through the plant's gateway. */
	public static final long PROCESS_CREDIT_CARD_TAKE_PAYMENT = 157L;
	/** Process ID of the turnover forecast of the plant's business units. */
	public static final long PROCESS_TURNOVER_FORECAST = 35L;
	/** Process ID of the export of invoices to EDI and OIO files (module EDIFAKTOIO). */
	public static final long PROCESS_EXPORT_INVOICES_EDIFAKTOIO = 57L;
	/** Process ID of the export of the pending transactions to the garment dispensers (module KUA). */
	public static final long PROCESS_EXPORT_GARMENT_DISPENSER = 19L;
	/** Process ID of the import of the garment dispensers' files (module KUA). */
	public static final long PROCESS_IMPORT_GARMENT_DISPENSER = 20L;

	/**
	 * Runs the plant process's database script of the type.
	 * @param scriptType PRE_SCRIPT, SCHEDULED_SCRIPT or POST_SCRIPT
	 * @throws Exception when the script fails
	 */
	public void runScript(PlantProcess plantProcess, int scriptType) throws Exception {
		Main.getBean(ProcessDatabaseScript.class).run(null, plantProcess, scriptType);
	}

	/**
	 * Runs the process bean of the plant process's process ID. A process bean that reports how its
	 * run went sets the plant process's status.
	 * @throws Exception when the process fails, or when no process bean has the process ID
	 */
	public void runProcess(PlantProcess plantProcess) throws Exception {
		long processId = plantProcess.getProcess().getID();
		if (processId == PROCESS_DATABASE_SCRIPT) {
			runScript(plantProcess, SCHEDULED_SCRIPT);
		} else if (processId == PROCESS_FILL_ROUTE_STATUS_CONTROL) {
			Main.getBean(ProcessFillRouteStatusControl.class).callFillRouteStatusConctrol(plantProcess);
		} else if (processId == PROCESS_CLEAN_UP_SCANS || processId == PROCESS_CLEAN_UP_LOG_SHEET_SCANS) {
			Main.getBean(ScansCleaning.class).cleanUpScans(plantProcess, processId == PROCESS_CLEAN_UP_SCANS);
		} else if (processId == PROCESS_CLEAN_UP_LOST_ITEMS_FLAGS) {
			Main.getBean(ScheduledProcessRunnerWithLog.class).runProcess(plantProcess, Main.getBean(ProcessCleanUpLostItemsFlags.class));
		} else if (processId == PROCESS_TURNOVER_FORECAST) {
			Main.getBean(ProcessTurnoverForecast.class).run(plantProcess);
		} else if (processId == PROCESS_EXPORT_INVOICES_EDIFAKTOIO) {
			// the export reads the plant's settings and modules through the session
			AppServer.startNestedSession(AppServer.getInstance().createDummySession(plantProcess.getPlant()));
			try {
				Main.getBean(EDIFaktSystem.class).exportInvoicesToEDIFaktOIO(plantProcess, 0L);
			} finally {
				AppServer.endNestedSession();
			}
		} else if (processId == PROCESS_EXPORT_GARMENT_DISPENSER || processId == PROCESS_IMPORT_GARMENT_DISPENSER) {
			// the interface reads the plant's settings, language and modules through the session
			AppServer.startNestedSession(AppServer.getInstance().createDummySession(plantProcess.getPlant()));
			try {
				GarmentDispenserInterface gdi = Main.getBean(GarmentDispenserInterface.class);
				if (processId == PROCESS_EXPORT_GARMENT_DISPENSER)
					gdi.exportToGarmentDispenser(plantProcess);
				else
					gdi.importFromGarmentDispenser(plantProcess);
			} finally {
				AppServer.endNestedSession();
			}
		} else if (processId == PROCESS_CREATE_CREDIT_CARD_TRANSACTIONS || processId == PROCESS_CREDIT_CARD_TAKE_PAYMENT) {
			// these processes read the settings of the process's plant through the session
			AppServer.startNestedSession(AppServer.getInstance().createDummySession(plantProcess.getPlant()));
			try {
				if (processId == PROCESS_CREATE_CREDIT_CARD_TRANSACTIONS)
					Main.getBean(ProcessCreateCreditCardTransactions.class).doProcess(plantProcess);
				else
					Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(plantProcess.getPlant())
							.processCreditCardTransactions(plantProcess);
			} finally {
				AppServer.endNestedSession();
			}
		} else {
			throw new ServerArchipelException(MessageFormat.format(ABSResourceBundle.getBundle("ScheduledProcess_Res")
					.getString("msgNoProcessBean"), processId, plantProcess.getProcess().getDescription()));
		}
	}
}
