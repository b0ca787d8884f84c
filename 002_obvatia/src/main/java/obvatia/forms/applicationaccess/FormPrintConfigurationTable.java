/*
 * Lists the form print configurations of the workstation given to setWorkstationID, read from that
 * workstation as loaded through the application access manager. Single rows are deleted there by
 * ID. Until a non-negative ID is set, the table shows nothing and calls no server. New and changed
 * rows are edited in a JFormPrintConfiguration form that gets the workstation ID current when the
 * dialog is built.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.models.applicationaccess.FormPrintConfigurationTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The print-configuration tab of a workstation: how the workstation prints each predefined report.
 * Its rows are stored at once, each on its own.
 */
public class FormPrintConfigurationTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    /** The workstation whose configuration is shown; -1 while it isn't stored yet. */
    private long workstationID = -1L;

    public FormPrintConfigurationTable(int accessLevel) {
        super(true, accessLevel);
    }

    /**
     * Shows the configuration of the workstation.
     */
    public void setWorkstationID(long workstationID) {
        this.workstationID = workstationID;
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new FormPrintConfigurationTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // Any negative ID, the default -1 included, counts as no workstation.
        if (workstationID < 0)
            return new ArrayList<FormPrintConfiguration>();
        // Loads the whole workstation on each populate, only to read its configuration list.
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(workstationID, Workstation.class)
                .getFormPrintConfigurations();
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, FormPrintConfiguration.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Copied so the form keeps the workstation it was opened for, even if setWorkstationID
        // later changes the field.
        final long parentID = workstationID;
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JFormPrintConfiguration(parentID);
            }
        };
        dialog.setTitleForm(res.getString("lblPrintConfiguration"));
        return dialog;
    }
}
