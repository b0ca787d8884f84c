/*
 * Edits one fixed-wearers record of a product-list line. jbInit builds the cost-centre choice, the
 * two spinners and the two required dates, and it must run before setCustomerID or the mapping
 * methods, since they use those fields. setCustomerID fills the cost centres. create and store
 * copy the screen into the record with mapScreenToObject and send it through the customer manager,
 * while mapObjectToScreen shows a loaded record.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The fixed wearers of a customer's product-list line (the parent object) in one of the customer's
 * cost centres: wearers, changes per week each, and the period. Kept through the generic manager.
 */
public class JPlpcFixedWearers extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    CostCenterComboBox cmbCostCenter;
    JSpinner spWearers;
    JSpinner spChanges;
    JABSDateField txtStartDate;
    JABSDateField txtEndDate;

    protected void jbInit() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("FixedWearers_Res");
        // The cost centre and both dates are marked required through setNotNull.
        cmbCostCenter = CostCenterComboBox.createComboBox();
        cmbCostCenter.setNotNull(true);
        // Wearers range from 0 to 99999 and start at 0, and changes per week range from 1 to 14
        // and start at 1, both in steps of 1, so both spinners hold Integer values.
        spWearers = new JSpinner(new SpinnerNumberModel(0, 0, 99999, 1));
        spChanges = new JSpinner(new SpinnerNumberModel(1, 1, 14, 1));
        txtStartDate = new JABSDateField();
        txtStartDate.setNotNull(true);
        txtEndDate = new JABSDateField();
        txtEndDate.setNotNull(true);
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colCostCenter")), 0, 0);
        fields.addComponent(cmbCostCenter, 0, 1);
        fields.addComponent(new JLabel(res.getString("colWearers")), 1, 0);
        fields.addComponent(spWearers, 1, 1);
        fields.addComponent(new JLabel(res.getString("colChanges")), 2, 0);
        fields.addComponent(spChanges, 2, 1);
        fields.addComponent(new JLabel(res.getString("colStartDate")), 3, 0);
        fields.addComponent(txtStartDate, 3, 1);
        fields.addComponent(new JLabel(res.getString("colEndDate")), 4, 0);
        fields.addComponent(txtEndDate, 4, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Offers the cost centres of the customer whose product-list line it is.
     */
    public void setCustomerID(long customerID) {
        // Needs jbInit to have run, since the combo is created there.
        cmbCostCenter.refresh(customerID);
    }

    public PersistentObject load(long oID) throws Exception {
        // Only loads the record; it does not make it the current object or show it.
        return ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, PlpcFixedWearers.class);
    }

    public void create() throws Exception {
        PlpcFixedWearers fixedWearers = new PlpcFixedWearers();
        // Defaults are filled and the parent line is set before mapping, so the screen's values
        // replace any defaults for the fields the screen holds.
        fixedWearers.fillDefaultValues();
        // The parent object must be a ProductListPerCustomer, or the cast fails.
        fixedWearers.setProductListPerCustomer((ProductListPerCustomer) getParentObject());
        mapScreenToObject(fixedWearers);
        // The ID the manager returns is kept and the record is made current, so a later store
        // updates this record instead of creating another.
        fixedWearers.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(fixedWearers));
        setCurrentObject(fixedWearers);
    }

    public void store() throws Exception {
        // Works on the current object, whose fields are replaced by the screen values before the
        // update.
        PlpcFixedWearers fixedWearers = (PlpcFixedWearers) getCurrentObject();
        mapScreenToObject(fixedWearers);
        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(fixedWearers);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        PlpcFixedWearers fixedWearers = (PlpcFixedWearers) po;
        cmbCostCenter.setSelectedItem(fixedWearers.getCostCenter());
        // The counts are boxed as Integer to match the spinners' Integer models.
        spWearers.setValue(Integer.valueOf(fixedWearers.getNrOfWearers()));
        spChanges.setValue(Integer.valueOf(fixedWearers.getNrOfChanges()));
        txtStartDate.setDate(fixedWearers.getStartDate());
        txtEndDate.setDate(fixedWearers.getEndDate());
    }

    protected void mapScreenToObject(PersistentObject po) {
        PlpcFixedWearers fixedWearers = (PlpcFixedWearers) po;
        fixedWearers.setCostCenter((CostCenter) cmbCostCenter.getSelectedItem());
        // Read through Number, so the cast holds for whatever Number subclass the spinner returns.
        fixedWearers.setNrOfWearers(((Number) spWearers.getValue()).intValue());
        fixedWearers.setNrOfChanges(((Number) spChanges.getValue()).intValue());
        fixedWearers.setStartDate(txtStartDate.getSQLDate());
        fixedWearers.setEndDate(txtEndDate.getSQLDate());
    }
}
