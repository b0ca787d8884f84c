package obvatia.dal.customer;

/**
 * Persistence of the departments' own plant departments of a customer activity
 * (PLANTDEPTPERCUSTACTDEPT): the generic calls of PersistenceDelegate.
 */
public interface IPDPlantDeptPerCustActDept {
}
