package obvatia.forms.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;

import java.util.ArrayList;

/**
 * Prints the delivery notes (DeliveryNote.rpt) of finalized packing notes, as the workstation's print
 * configuration of the dialog says.
 */
public class PrintDeliveryNoteReport {

    public static final String REPORT_FILE_NAME = "DeliveryNote.rpt";

    private final String dialogName;
    private final int noOfCopies;

    /**
     * @param dialogName the dialog that prints, whose print configuration is used
     * @param noOfCopies the copies printed when the dialog has no print configuration
     */
    public PrintDeliveryNoteReport(String dialogName, int noOfCopies) {
        this.dialogName = dialogName;
        this.noOfCopies = noOfCopies;
    }

    /**
     * @param language the language the notes print in; null for the plant's language
     * @param notes the packing notes (PackingNote)
     */
    public void printDeliveryNotes(Language language, ArrayList notes) throws Exception {
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        for (Object note : notes) {
            parameters.add(new ReportParam(((PackingNote) note).getNoteNumber()));
        }
        Language reportLanguage = language != null ? language : ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
        ReportEngineNew ren = new ReportEngineNew(REPORT_FILE_NAME);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}",
                String.valueOf(ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters)));
        ren.setParameter("{?PARAM_LANGUAGECODE}", reportLanguage == null ? "" : String.valueOf(reportLanguage.getCode()));
        ren.setParameter("{?PARAM_REPRINT}", "false");
        PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, dialogName, false, noOfCopies,
                ABSSettings.getWorkstationSettings());
    }
}
