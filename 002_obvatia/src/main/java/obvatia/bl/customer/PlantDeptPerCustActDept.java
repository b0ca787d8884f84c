/*
 * Ties a PlantDeptPerCustAct row and one customer Department to a PlantDepartment;
 * fillDefaultValues clears all three references, and plain accessors set and read them.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

/**
 * Another plant department for one department of the customer (PLANTDEPTPERCUSTACTDEPT): it takes
 * the place of the plant department of the customer's activity (PlantDeptPerCustAct) for that
 * department.
 */
public class PlantDeptPerCustActDept extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * The activity row whose plant department this row replaces for the department below.
     */
    private PlantDeptPerCustAct plantDeptPerCustAct;
    private Department department;
    private PlantDepartment plantDepartment;

    public PlantDeptPerCustActDept() {
        super();
    }

    /**
     * Builds the row for an existing id; its references stay null until they are set.
     */
    public PlantDeptPerCustActDept(long id) {
        super(id);
    }

    /**
     * Resets all three references to null, the same state a new object starts in.
     */
    public void fillDefaultValues() {
        plantDeptPerCustAct = null;
        department = null;
        plantDepartment = null;
    }

    public PlantDeptPerCustAct getPlantDeptPerCustAct() {
        return plantDeptPerCustAct;
    }

    public void setPlantDeptPerCustAct(PlantDeptPerCustAct plantDeptPerCustAct) {
        this.plantDeptPerCustAct = plantDeptPerCustAct;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}
