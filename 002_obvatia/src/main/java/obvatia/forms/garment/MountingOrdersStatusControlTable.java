package obvatia.forms.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;

import java.util.ArrayList;

/**
 * The washroom's mounting and dismounting orders of the route status control, as they are printed.
 */
public class MountingOrdersStatusControlTable {

    private MountingOrdersStatusControlTable() {
    }

    /**
     * Prints the orders: MountingOrder.rpt, or DismountingOrder.rpt for dismounting orders.
     * @param orderIDs the ids (Long) of the orders
     */
    public static void actionPrintMountingDismountingOrderReport(ArrayList orderIDs, boolean dismounting) throws Exception {
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        for (Object id : orderIDs) {
            parameters.add(new ReportParam(((Long) id).longValue()));
        }
        ReportEngineNew ren = new ReportEngineNew(dismounting ? "DismountingOrder.rpt" : "MountingOrder.rpt");
        ren.setParameter("{?PARAM_REPORT_RUN_ID}",
                String.valueOf(ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters)));
        ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName());
        PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, "RouteStatusControl", true,
                ren.getNoOfCopies(), ABSSettings.getWorkstationSettings());
    }
}
