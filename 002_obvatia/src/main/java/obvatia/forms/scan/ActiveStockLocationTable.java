/*
 * Shows the active stock locations of the current business unit in a table panel and edits one in
 * a dialog. The table reads its rows through getCollection, which narrows the given criteria to
 * the business unit. It deletes a location through the scan manager by id and builds the dialog on
 * the panel's table model. The dialog's form is a JActiveStockLocation that copies the screen into
 * the location before each create or store.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.models.scan.ActiveStockLocationTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The active stock locations of the user's business unit; a location's form (JActiveStockLocation)
 * opens in a dialog.
 */
public class ActiveStockLocationTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * Being transient keeps the bundle out of the panel's serialized state.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ActiveStockLocation_Res");

    public ActiveStockLocationTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleActiveStockLocations"));
        // The title and parent object are set before populate reads the first rows.
        setParentObject(ABSSettings.getCurrentBusinessUnit());
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new ActiveStockLocationTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // Every read is narrowed to the current business unit's id, on top of the caller's
        // conditions.
        conditions.addCondition("businessUnit", 1, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getID()), 9);
        return ProxyAppServer.getInstance().getScanMgr().genericGetAll(conditions, ActiveStockLocation.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getScanMgr().genericDelete(id, ActiveStockLocation.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // The dialog gets the panel's own table model.
        return new ActiveStockLocationDialog(getAccessLevel(), tableModel);
    }

    /**
     * The dialog of one location: a new location shows its defaults and the business unit.
     */
    private class ActiveStockLocationDialog extends JDataEntryDialog {

        public final static long serialVersionUID = 1L;

        ActiveStockLocationDialog(int accessLevel, IABSTableModel myModel) throws Exception {
            super(accessLevel, myModel, true);
            setTitleForm(res.getString("titleActiveStockLocation"));
        }

        protected JABSPresentationObject createPresentationObject() {
            return new ActiveStockLocationForm();
        }

        public boolean addRecord() throws Exception {
            // The form is prepared for adding before the dialog's own add runs: it gets the
            // dialog's parent object and add mode, and shows its current object.
            ActiveStockLocationForm form = (ActiveStockLocationForm) absPresentationObject;
            form.setParentObject(getParentObject());
            form.setMode(JABSPresentationObjectGeneric.MODE_ADD);
            form.mapObjectToScreen(form.getCurrentObject());
            return super.addRecord();
        }
    }

    /**
     * The location's form, which takes what the screen shows into the location before it is
     * created or stored.
     */
    static class ActiveStockLocationForm extends JActiveStockLocation {

        public final static long serialVersionUID = 1L;

        public void create() throws Exception {
            // Copying the screen first makes the create work on what the screen shows.
            mapScreenToObject(getCurrentObject());
            super.create();
        }

        public void store() throws Exception {
            // The same copy is made before store.
            mapScreenToObject(getCurrentObject());
            super.store();
        }
    }
}
