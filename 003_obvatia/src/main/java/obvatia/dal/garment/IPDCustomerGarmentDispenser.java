package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the customers' garment-dispenser settings; a customer's settings carry the
 * customer's ID.
 */
public interface IPDCustomerGarmentDispenser {

    public void loadInfo(CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException;

    public void store(CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException;

    /**
     * Writes the settings without their details (the same as store: they have none).
     */
    public void storeInfo(CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException;

    /**
     * @param interfaceType the interface type the settings must have; -1 for any
     * @return whether the customer has garment-dispenser settings (of the interface type)
     */
    public boolean existsCGDForCustomer(long customerID, int interfaceType) throws ServerArchipelException;

    /**
     * @return the interface type of the customer's garment dispensers; 0 when it has none
     */
    public int getCGDInterfaceType(long customerID) throws ServerArchipelException;

    /**
     * @return the customers with garment-dispenser settings that import from their dispensers, by
     *         number
     */
    public ArrayList<Customer> getCustomersForImportingGarmentDispenser() throws ServerArchipelException;

    /**
     * @return the customers of the plant (the plant of the business unit of their settings) that
     *         export to their dispensers with an interface type from minType to maxType, by number,
     *         with their number, name, active date and the interface type as association type
     */
    public ArrayList<Customer> getCustomersToExport(long plantID, int minType, int maxType) throws ServerArchipelException;

    /**
     * @return the customer's departments that haven't been sent to its dispensers yet
     */
    public ArrayList<Department> getDepartmentsNotExported(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's distribution points that haven't been sent to its dispensers yet
     */
    public ArrayList<DistributionPoint> getDistributionPointsNotExported(long customerID) throws ServerArchipelException;

    /**
     * @return whether the customer's dispensers hold a customer-related pool
     */
    public boolean isRelatedPoolCustomerGarmentDispenser(long customerID) throws ServerArchipelException;
}
