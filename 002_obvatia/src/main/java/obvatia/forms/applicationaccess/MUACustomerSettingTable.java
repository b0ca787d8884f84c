/*
 * Lists the My Uniform Assistant settings of one customer and edits them in JMUACustomerSetting
 * forms. The panel holds the customer ID. Nothing is shown until setCustomerID is called, and each
 * call reads the rows again.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.garment.mua.MUASettings;
import obvatia.models.applicationaccess.MUACustomerSettingTableModel;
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
 * The My Uniform Assistant settings tab of the customer screen; its rows are stored at once, each
 * on its own.
 */
public class MUACustomerSettingTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MUACustomerSetting_Res");

    /** The customer whose settings are shown; -1 while it isn't stored yet. */
    private long customerID = -1L;

    /**
     * Does not populate, unlike the other tables, because no customer is known yet.
     */
    public MUACustomerSettingTable(int accessLevel) {
        super(true, accessLevel);
    }

    /**
     * Shows the settings of the customer.
     */
    public void setCustomerID(long customerID) {
        this.customerID = customerID;
        // Each call rereads the rows, including when the same ID is set again.
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new MUACustomerSettingTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // With no stored customer the list is empty and the server is not called. The selection
        // criteria are not used in either case.
        if (customerID < 0)
            return new ArrayList<MUASettings>();
        return ProxyAppServer.getInstance().getApplicationAccessMgr().getMUASettingsForCustomer(customerID);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, MUASettings.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // The customer ID is copied when the dialog is built, so the forms it creates belong to
        // the customer shown at that moment, even if setCustomerID is called later.
        final long parentID = customerID;
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JMUACustomerSetting(parentID);
            }
        };
        dialog.setTitleForm(res.getString("titleMUACustomerSetting"));
        return dialog;
    }
}
