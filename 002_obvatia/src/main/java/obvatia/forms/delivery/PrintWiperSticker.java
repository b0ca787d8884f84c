package obvatia.forms.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;

import java.util.ArrayList;

/**
 * Prints the stickers (WiperSticker.rpt) of the packing notes that hold wiper boxes.
 */
public class PrintWiperSticker {

    public static final String REPORT_FILE_NAME = "WiperSticker.rpt";

    /**
     * @param packingNoteIDs the ids (Long) of the packing notes
     * @param preview whether the stickers are previewed, rather than printed at once
     */
    public void printStickers(ArrayList packingNoteIDs, boolean preview) throws Exception {
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        for (Object id : packingNoteIDs) {
            parameters.add(new ReportParam(((Long) id).longValue()));
        }
        ReportEngineNew ren = new ReportEngineNew(REPORT_FILE_NAME);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}",
                String.valueOf(ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters)));
        if (preview)
            PrintingEngineManager.getInstance().printPreview(ren);
        else
            PrintingEngineManager.getInstance().print(ren, ren.getNoOfCopies());
    }
}
