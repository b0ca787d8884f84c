/*
 * Lists and edits the plant-department records of one customer activity, which is the parent
 * object set by setCustomerActivities. Rows are read by matching the activity's customer, activity
 * and processing business unit IDs. Each settled selection is handed, with the parent, to the
 * department table given to the constructor, so that table follows the chosen row. New rows are
 * entered in a JPlantDeptPerCustAct dialog that is shown the parent activity.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.models.customer.PlantDeptPerCustActTableModel;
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
 * The plant departments of a customer's activity (one per internal processing business unit), kept
 * in JPlantDeptPerCustAct; the chosen one's departments with a plant department of their own are
 * listed in the table that is given.
 */
public class PlantDeptPerCustActTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

    public PlantDeptPerCustActTable(int accessLevel, PlantDeptPerCustActDeptTable deptTable) {
        super(true, accessLevel);
        setTitle(res.getString("titlePlantDepartments"));
        getTable().getSelectionModel().addListSelectionListener(e -> {
            // Waits until the selection stops adjusting, so the department table is repopulated
            // once per change rather than for each intermediate step of a drag.
            if (!e.getValueIsAdjusting())
                deptTable.setPlantDeptPerCustAct((CustomerActivities) getParentObject(), (PlantDeptPerCustAct) getSelectedObject());
        });
    }

    protected IABSTableModel initTableModel() {
        return new PlantDeptPerCustActTableModel();
    }

    /**
     * Lists the plant departments of the activity; none for null.
     */
    public void setCustomerActivities(CustomerActivities customerActivities) {
        // A null activity leaves the table empty, because getCollection then returns an empty
        // list.
        setParentObject(customerActivities);
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        CustomerActivities customerActivities = (CustomerActivities) getParentObject();
        if (customerActivities == null)
            return new ArrayList();
        SelectionCriteria criteria = new SelectionCriteria();
        // All three IDs are read from the activity, so its customer, activity and processing
        // business unit must be set; a missing one ends in a NullPointerException before the
        // server is asked.
        criteria.addCondition("CUSTOMER_ID", 1, Long.valueOf(customerActivities.getCustomer().getID()), 9);
        criteria.addCondition("ACTIVITY_ID", 1, Long.valueOf(customerActivities.getActivity().getID()), 9);
        criteria.addCondition("PROCESS_BUSINESSUNIT_ID", 1, Long.valueOf(customerActivities.getProcessBusinessUnit().getID()), 9);
        return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(criteria, PlantDeptPerCustAct.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, PlantDeptPerCustAct.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JPlantDeptPerCustAct();
            }

            /**
             * A new plant department shows the activity it is for.
             */
            public boolean addRecord() throws Exception {
                JPlantDeptPerCustAct form = (JPlantDeptPerCustAct) absPresentationObject;
                // The form only gets its parent at add time, from the table's current parent, and
                // is redrawn from its current object so the new record shows that activity before
                // the base class stores it.
                form.setParentObject(PlantDeptPerCustActTable.this.getParentObject());
                form.mapObjectToScreen(form.getCurrentObject());
                return super.addRecord();
            }
        };
        dialog.setTitleForm(res.getString("titlePlantDepartment"));
        return dialog;
    }
}
