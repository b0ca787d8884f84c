/*
 * Lists and edits the fixed-wearer records of one customer product-list line, which is the parent
 * object set by setProductListPerCustomer together with the customer ID. Rows are loaded from the
 * server by the parent's ID. Each entry form is given the stored customer ID when the dialog
 * creates it.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.models.customer.PlpcFixedWearersTableModel;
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
 * The fixed wearers per cost centre of a customer's product-list line (the parent object), read and
 * kept through the generic manager; each is entered in JPlpcFixedWearers.
 */
public class PlpcFixedWearersTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("FixedWearers_Res");
    private long customerID;

    public PlpcFixedWearersTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleFixedWearers"));
    }

    protected IABSTableModel initTableModel() {
        return new PlpcFixedWearersTableModel();
    }

    /**
     * Lists the fixed wearers of the customer's product-list line; none for null.
     */
    public void setProductListPerCustomer(long customerID, ProductListPerCustomer plpc) {
        // The customer ID is stored before populate, so forms the dialog makes later see the
        // customer of the current line.
        this.customerID = customerID;
        setParentObject(plpc);
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // When no line is chosen the table is empty and the server is not called.
        if (getParentObject() == null)
            return new ArrayList();
        return ProxyAppServer.getInstance().getCustomerMgr().genericLoadAll(getParentObject().getID(), PlpcFixedWearers.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, PlpcFixedWearers.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Entering a wearer needs a chosen line; otherwise the dialog is refused with the resource
        // message.
        if (getParentObject() == null)
            throw new Exception(res.getString("msgChooseProduct"));
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                JPlpcFixedWearers form = new JPlpcFixedWearers();
                // customerID is read when the form is created, so a form opened after another line
                // was chosen gets that line's customer.
                form.setCustomerID(customerID);
                return form;
            }
        };
        dialog.setTitleForm(res.getString("titleFixedWearer"));
        return dialog;
    }
}
