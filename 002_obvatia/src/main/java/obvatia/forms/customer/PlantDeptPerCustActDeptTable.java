/*
 * Lists and edits the department records of one plant-department-per-activity record, with a
 * customer activity as the parent object. The owning plant-department table calls
 * setPlantDeptPerCustAct on each settled selection; that stores the record and repopulates, which
 * reads the rows through getCollection. New rows are entered in a JPlantDeptPerCustActDept dialog
 * that ties each new record to the record chosen at the moment it is added.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.bl.customer.PlantDeptPerCustActDept;
import obvatia.models.customer.PlantDeptPerCustActDeptTableModel;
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
 * The departments of the customer whose goods of an activity go to a plant department of their own
 * rather than the activity's (PlantDeptPerCustActDept), kept in JPlantDeptPerCustActDept.
 */
public class PlantDeptPerCustActDeptTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantDepartmentsDialog_Res");

    /** The activity's plant department whose departments are listed; null for none. */
    private PlantDeptPerCustAct plantDeptPerCustAct;

    public PlantDeptPerCustActDeptTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titlePlantDepartmentsPerDepartment"));
    }

    protected IABSTableModel initTableModel() {
        return new PlantDeptPerCustActDeptTableModel();
    }

    /**
     * Lists the departments of the activity's plant department; none for null.
     */
    public void setPlantDeptPerCustAct(CustomerActivities customerActivities, PlantDeptPerCustAct plantDeptPerCustAct) {
        setParentObject(customerActivities);
        // Both the parent and the record must be set before populate, since getCollection reads
        // the record to filter the rows.
        this.plantDeptPerCustAct = plantDeptPerCustAct;
        populate();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // With no record chosen the table shows no rows and the server is not asked.
        if (plantDeptPerCustAct == null)
            return new ArrayList();
        SelectionCriteria criteria = new SelectionCriteria();
        // Only rows whose plantDeptPerCustActID equals the chosen record's ID are read.
        criteria.addCondition("plantDeptPerCustActID", 1, Long.valueOf(plantDeptPerCustAct.getID()), 9);
        return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(criteria, PlantDeptPerCustActDept.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, PlantDeptPerCustActDept.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Refuses to open the dialog when nothing is chosen, showing the resource message, so no
        // department record can be made without a plant department to belong to.
        if (plantDeptPerCustAct == null)
            throw new Exception(res.getString("msgChoosePlantDepartment"));
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JPlantDeptPerCustActDept();
            }

            /**
             * A new department's plant department belongs to the chosen plant department of the
             * activity, and shows it.
             */
            public boolean addRecord() throws Exception {
                JPlantDeptPerCustActDept form = (JPlantDeptPerCustActDept) absPresentationObject;
                PlantDeptPerCustActDept newRecord = (PlantDeptPerCustActDept) form.getCurrentObject();
                // The outer field is read when the record is added, not when the dialog was made,
                // so this is the record chosen at that moment; the form is then given the customer
                // activity and redrawn from the record before the base class adds it.
                newRecord.setPlantDeptPerCustAct(plantDeptPerCustAct);
                form.setParentObject(PlantDeptPerCustActDeptTable.this.getParentObject());
                form.mapObjectToScreen(newRecord);
                return super.addRecord();
            }
        };
        dialog.setTitleForm(res.getString("titlePlantDepartmentPerDepartment"));
        return dialog;
    }
}
