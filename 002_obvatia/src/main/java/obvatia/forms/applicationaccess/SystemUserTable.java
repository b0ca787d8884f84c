/*
 * Lists the system user profiles through the generic server calls for SysUserProfile and opens a
 * JSystemUser form in a data entry dialog. The constructor sets the title and fills the rows at
 * once via getCollection.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.models.applicationaccess.SystemUserTableModel;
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
 * The system users: their rights and their login state.
 */
public class SystemUserTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("SystemUser_Res");

    public SystemUserTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleSystemUsers"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new SystemUserTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The server filters the profiles by the criteria the panel passes in.
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, SysUserProfile.class);
    }

    public void deleteRecord(long id) throws Exception {
        // Deletes the profile with this ID on the server.
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, SysUserProfile.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // A new JSystemUser form is created each time the dialog asks for one, and the dialog gets
        // the panel's access level and table model.
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JSystemUser();
            }
        };
        dialog.setTitleForm(res.getString("titleSystemUser"));
        return dialog;
    }
}
