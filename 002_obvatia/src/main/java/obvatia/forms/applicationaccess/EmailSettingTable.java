/*
 * Lists all e-mail settings from the application access manager, deletes rows there by ID and
 * edits them in a JEmailSetting form inside a data entry dialog. It needs no parent, so the
 * constructor titles the panel and fills it at once.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.models.applicationaccess.EmailSettingTableModel;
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
 * The e-mail settings, one per document type.
 */
public class EmailSettingTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * Because it has an initializer, it is set after the superclass constructor and before the
     * constructor body, which uses it for the title.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("EmailSetting_Res");

    public EmailSettingTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleEmailSettings"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new EmailSettingTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // The panel's selection criteria go straight to the server query; the server decides what
        // they filter.
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, EmailSetting.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, EmailSetting.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JEmailSetting();
            }
        };
        dialog.setTitleForm(res.getString("titleEmailSetting"));
        return dialog;
    }
}
