/*
 * Lists the user groups through the generic server calls for UserGroup and opens a JUserGroup form
 * in a data entry dialog. The same UserGroupTableModel type also decides which rights that form
 * shows. The constructor sets the title and fills the rows at once.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.models.applicationaccess.UserGroupTableModel;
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
 * The user groups and the rights of their members.
 */
public class UserGroupTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserGroup_Res");

    public UserGroupTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleUserGroups"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new UserGroupTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The server filters the groups by the criteria the panel passes in.
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, UserGroup.class);
    }

    public void deleteRecord(long id) throws Exception {
        // Deletes the group with this ID on the server.
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, UserGroup.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // A new JUserGroup form is created each time the dialog asks for one, and the dialog gets
        // the panel's access level and table model.
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JUserGroup();
            }
        };
        dialog.setTitleForm(res.getString("titleUserGroup"));
        return dialog;
    }
}
