package obvatia.bl.applicationaccess;

/**
 * What a new log job (AbsLogProcessJob) is made for: the dialog or process whose run it logs, and
 * its plant and plant process when it has them.
 */
public class ContextAbsLogProcessJobCreation {

	/** Code of the dialog or process whose run is logged, e.g. "DatabaseScripts". */
	private final String dialogCode;
	/** -1 for the plant of the current session's business unit. */
	private long plantID = -1;
	/** -1 for a run that no plant process started. */
	private long plantProcessID = -1;

	public ContextAbsLogProcessJobCreation(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public long getPlantProcessID() {
		return plantProcessID;
	}

	public void setPlantProcessID(long plantProcessID) {
		this.plantProcessID = plantProcessID;
	}
}
