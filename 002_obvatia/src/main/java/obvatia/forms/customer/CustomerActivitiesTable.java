package obvatia.forms.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.models.customer.CustomerActivitiesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The activities of a customer, each with the business unit that processes it and its internal
 * processing business unit; the chosen activity's plant departments are kept in the tables below it
 * (PlantDeptPerCustActTable, PlantDeptPerCustActDeptTable). The activities are only listed here.
 */
public class CustomerActivitiesTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private long customerID;
    final PlantDeptPerCustActTable plantDeptPerCustActTable;
    final PlantDeptPerCustActDeptTable plantDeptPerCustActDeptTable;

    public CustomerActivitiesTable(int accessLevel) {
        super(false, accessLevel);
        setTitle(ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res").getString("titleCustomerActivities"));
        plantDeptPerCustActDeptTable = new PlantDeptPerCustActDeptTable(accessLevel);
        plantDeptPerCustActTable = new PlantDeptPerCustActTable(accessLevel, plantDeptPerCustActDeptTable);
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                plantDeptPerCustActTable.setCustomerActivities((CustomerActivities) getSelectedObject());
        });
    }

    protected IABSTableModel initTableModel() {
        return new CustomerActivitiesTableModel();
    }

    /**
     * Lists the customer's activities.
     */
    public void setCustomerID(long customerID) {
        this.customerID = customerID;
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        if (customerID <= 0)
            return new ArrayList();
        return ProxyAppServer.getInstance().getCustomerMgr().getCustomerActivities(customerID);
    }

    public void deleteRecord(long id) {
    }

    /**
     * @return null: the activities have no dialog here
     */
    protected DataEntryFormIC createDataEntryDialog() {
        return null;
    }
}
