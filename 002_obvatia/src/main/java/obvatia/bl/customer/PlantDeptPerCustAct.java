package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;

/**
 * The plant department that processes a customer's activity (PLANTDEPTPERCUSTACT): for the
 * customer, activity, processing business unit and internal processing business unit, the
 * department of the internal business unit's plant that does the work. A department of the customer
 * may have another plant department (PlantDeptPerCustActDept).
 */
public class PlantDeptPerCustAct extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private Activity activity;
    private BusinessUnit processingBusinessUnit;
    private BusinessUnit internalBusinessUnit;
    private PlantDepartment plantDepartment;

    public PlantDeptPerCustAct() {
        super();
    }

    public PlantDeptPerCustAct(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        customer = null;
        activity = null;
        processingBusinessUnit = null;
        internalBusinessUnit = null;
        plantDepartment = null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public BusinessUnit getProcessingBusinessUnit() {
        return processingBusinessUnit;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public BusinessUnit getInternalBusinessUnit() {
        return internalBusinessUnit;
    }

    public void setInternalBusinessUnit(BusinessUnit internalBusinessUnit) {
        this.internalBusinessUnit = internalBusinessUnit;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}
