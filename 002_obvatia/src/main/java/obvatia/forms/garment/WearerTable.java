/*
 * Lists Wearer rows through WearerTableModel, read by the garment manager with the given criteria
 * and deleted by id. Adding or editing opens a JDataEntryDialog whose form is a JWearer. The
 * constructor sets the title and populates the table at once.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.Wearer;
import obvatia.models.garment.WearerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The customers' wearers; a wearer's form (JWearer) opens in a dialog.
 */
public class WearerTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * Wearer_Res holds the titles of both the table and the dialog.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Wearer_Res");

    public WearerTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleWearers"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new WearerTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The criteria are passed on as they come, so the table lists rows even when no conditions
        // are set.
        return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(conditions, Wearer.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getGarmentMgr().genericDelete(id, Wearer.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // The anonymous subclass supplies a JWearer as the form each time the dialog asks for one.
        // The table's model and access level are passed into the dialog.
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JWearer();
            }
        };
        dialog.setTitleForm(res.getString("titleWearer"));
        return dialog;
    }
}
