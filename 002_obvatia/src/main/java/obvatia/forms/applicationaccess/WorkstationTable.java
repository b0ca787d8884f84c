/*
 * Lists the workstations through the generic server calls for Workstation and opens a JWorkstation
 * form in a data entry dialog. The panel's access level is passed on to that form and through it
 * to its print configuration table. The constructor sets the title and fills the rows at once.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.models.applicationaccess.WorkstationTableModel;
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
 * The workstations; a workstation's form holds its print configuration.
 */
public class WorkstationTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    public WorkstationTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleWorkstations"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new WorkstationTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The server filters the workstations by the criteria the panel passes in.
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, Workstation.class);
    }

    public void deleteRecord(long id) throws Exception {
        // Deletes the workstation with this ID on the server.
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, Workstation.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // The access level is read once, and the dialog and every JWorkstation it creates use that
        // same value.
        final int accessLevel = getAccessLevel();
        JDataEntryDialog dialog = new JDataEntryDialog(accessLevel, tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JWorkstation(accessLevel);
            }
        };
        dialog.setTitleForm(res.getString("titleWorkstation"));
        return dialog;
    }
}
