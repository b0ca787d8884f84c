package obvatia.models.scan;

import obvatia.bl.garment.Flag;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import javax.swing.DefaultListModel;

/**
 * The flags that can be set on a unique item, by code, as the flag chooser lists them.
 */
public class UniqueItemFlagListModel extends DefaultListModel<Flag> {

    public final static long serialVersionUID = 1L;

    public UniqueItemFlagListModel() {
        try {
            for (Flag flag : ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(null, Flag.class)) {
                addElement(flag);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Flags");
        }
    }
}
