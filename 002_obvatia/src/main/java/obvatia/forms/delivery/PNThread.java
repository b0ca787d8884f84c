package obvatia.forms.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteVO;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * Runs after packing notes were finalized: what they delivered changes the truck loads, so the truck
 * loads of their route controls are recalculated in the background.
 */
public class PNThread extends Thread {

    private final ArrayList notes;

    /**
     * @param notes the finalized notes (PackingNoteVO, PackingNote or their progress messages)
     */
    public PNThread(ArrayList notes) {
        this.notes = notes;
        setDaemon(true);
    }

    public void run() {
        try {
            ArrayList<Long> routeControlIDs = new ArrayList<Long>();
            for (Object note : notes) {
                PackingNote pn = ProxyAppServer.getInstance().getDeliveryMgr().getPackingNote(PackingNoteVO.extractVO(note).getID(), false,
                        false, false);
                if (pn != null && pn.getRouteControl() != null && !routeControlIDs.contains(Long.valueOf(pn.getRouteControl().getID())))
                    routeControlIDs.add(Long.valueOf(pn.getRouteControl().getID()));
            }
            if (!routeControlIDs.isEmpty())
                ProxyAppServer.getInstance().getDeliveryMgr().recalculateTruckLoad(null, routeControlIDs);
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Truck loads of finalized packing notes");
        }
    }
}
