package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * How a workstation prints one predefined report: with a preview or not, on a printer of the report
 * server or on one of its own, and how many copies.
 */
public class FormPrintConfiguration extends PersistentObject implements IPOChild {

    public final static long serialVersionUID = 1L;

    private long workstationID;
    private PredefinedReportSettings predefinedReportSettings;
    private boolean preview;
    /** A printer of the report server; null when the report prints on a local printer. */
    private Printer printer;
    private LocalPrinter localPrinter;
    private int numberOfCopies;

    public FormPrintConfiguration() {
        super();
    }

    public FormPrintConfiguration(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        predefinedReportSettings = null;
        preview = false;
        printer = null;
        localPrinter = null;
        numberOfCopies = 1;
    }

    public long getWorkstationID() {
        return workstationID;
    }

    public void setWorkstationID(long workstationID) {
        this.workstationID = workstationID;
    }

    public PredefinedReportSettings getPredefinedReportSettings() {
        return predefinedReportSettings;
    }

    public void setPredefinedReportSettings(PredefinedReportSettings predefinedReportSettings) {
        this.predefinedReportSettings = predefinedReportSettings;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public LocalPrinter getLocalPrinter() {
        return localPrinter;
    }

    public void setLocalPrinter(LocalPrinter localPrinter) {
        this.localPrinter = localPrinter;
    }

    public int getNumberOfCopies() {
        return numberOfCopies;
    }

    public void setNumberOfCopies(int numberOfCopies) {
        this.numberOfCopies = numberOfCopies;
    }
}
