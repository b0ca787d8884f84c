package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the customers' contact persons.
 */
public interface IPDContactPerson {

    /**
     * @return the customer's contact persons, by number
     */
    public ArrayList<ContactPerson> getContactPersons(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's invoice contact (INVOICECONTACT 'Y', the lowest number first); null
     *         when it has none
     */
    public ContactPerson getInvoiceContactPerson(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's contact persons by number; of the department only unless it is -1
     */
    public ArrayList getInfoCollection(long customerID, long departmentID) throws ServerArchipelException;

    public void loadInfo(ContactPerson contactPerson) throws ServerArchipelException;
}
