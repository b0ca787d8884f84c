/*
 * Shows the product-list lines of one customer without editing: setCustomerID stores the ID and
 * repopulates, getCollection asks the billing manager for that customer's lines, and each settled
 * selection is passed with the customer ID to the fixed-wearers table given to the constructor.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.models.customer.ProductListTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The product-list lines of a customer, only listed; the chosen line's fixed wearers are kept in
 * the table given.
 */
public class ProductListTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private long customerID;

    public ProductListTable(int accessLevel, PlpcFixedWearersTable fixedWearersTable) {
        super(false, accessLevel);
        setTitle(ABSResourceBundle.getBundle("FixedWearers_Res").getString("titleProductList"));
        getTable().getSelectionModel().addListSelectionListener(e -> {
            // The customer ID goes along so the wearer forms can be built for the same customer.
            if (!e.getValueIsAdjusting())
                fixedWearersTable.setProductListPerCustomer(customerID, (ProductListPerCustomer) getSelectedObject());
        });
    }

    protected IABSTableModel initTableModel() {
        return new ProductListTableModel();
    }

    /**
     * Lists the customer's product-list lines.
     */
    public void setCustomerID(long customerID) {
        this.customerID = customerID;
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // An ID of zero or below, including the default before setCustomerID runs, gives an empty
        // list without a server call.
        if (customerID <= 0)
            return new ArrayList();
        return ProxyAppServer.getInstance().getBillingMgr().getProductListOfCustomer(customerID);
    }

    /**
     * Nothing is deleted from this table.
     */
    public void deleteRecord(long id) {
    }

    /**
     * @return null: the product-list lines have no dialog here
     */
    protected DataEntryFormIC createDataEntryDialog() {
        return null;
    }
}
