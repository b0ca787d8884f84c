package obvatia.forms.scan;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Language;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;

import java.util.ArrayList;

/**
 * Prints the container stickers (transport labels) of packing notes.
 */
public class PrintContainerStickersForm {

    public static final String REPORT_FILE_NAME = "ContainerSticker.rpt";

    private PrintContainerStickersForm() {
    }

    /**
     * Prints the transport labels of a packing note before it is packed: one sticker per label,
     * numbered from 1.
     * @param inAdvance whether the labels print before the note is packed (no containers known yet)
     * @param noOfLabels how many labels the note's distribution point gets
     * @param dialogName the dialog that prints, whose print configuration is used
     */
    public static void printContainerStickerInAdvance(boolean inAdvance, int noOfLabels, long packingNoteID, Language language,
            String dialogName) throws Exception {
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        for (int label = 1; label <= noOfLabels; label++) {
            parameters.add(new ReportParam(packingNoteID, label, null));
        }
        ReportEngineNew ren = new ReportEngineNew(REPORT_FILE_NAME);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}",
                String.valueOf(ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters)));
        ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
        ren.setParameter("{?PARAM_INADVANCE}", String.valueOf(inAdvance));
        PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, dialogName, true, ren.getNoOfCopies(),
                ABSSettings.getWorkstationSettings());
    }
}
