package obvatia.bl.customer;

import obvatia.bl.IGenericManager;
import obvatia.bl.garment.Wearer;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager of customers and their departments and addresses, as clients call it.
 */
public interface ICustomerMgr extends IGenericManager {

    /**
     * @return the customer's contact persons, by number
     */
    public ArrayList<ContactPerson> getContactPersonsForCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the customer of the number as a card check names it; null when there is none
     */
    public BillToCustomerDTO getBillToCustomerForCreditCard(long customerNumber) throws ServerArchipelException;

    /**
     * @return the customer's credit card; null when it has none
     */
    public CustomerCreditCard getCustomerCreditCard(long customerID) throws ServerArchipelException;

    /**
     * Checks a new card at the plant's payment gateway and has it tokenised; the card is stored
     * with its token when the gateway accepts it.
     * @return the card as the gateway left it, and the gateway's message (empty when accepted)
     */
    public ResponseDTO processNewCreditCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException;

    /**
     * Checks the customer's stored card at the plant's payment gateway; the card is stored again
     * with what the gateway answered when it accepts it.
     * @return the card as the gateway left it, and the gateway's message (empty when accepted)
     */
    public ResponseDTO processTestCreditCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException;

    /**
     * Looks the address up in the tax-area lookup service (Vertex), as the address of the customer
     * in the country.
     * @return the tax areas the service found, each with the address as the service knows it
     * @throws obvatia.exceptions.WebAccessibilityException when the service can't be reached or
     *         answers with a fault (an unknown address)
     */
    public List<DTOTaxAreaResult> getTaxAreaResult(long customerID, Address address, Country country) throws ServerArchipelException;

    /**
     * Gives the address the tax area that the tax-area lookup found for it.
     * @param insert whether the address has no tax area yet
     */
    public void updateOrInsertAddressTaxArea(long addressID, String taxAreaID, int confidenceIndicator, boolean insert)
            throws ServerArchipelException;

    /**
     * @return the countries, by code
     */
    public ArrayList<Country> getAllCountries() throws ServerArchipelException;

    /**
     * @return the wearer other than the one with the ID whose e-mail address (the login to the My
     *         Uniform Assistant) is the address, case ignored; null when there is none
     */
    public Wearer getWearerByEmail(String emailAddress, long wearerID) throws ServerArchipelException;

    /**
     * @return the customer's activities, each with its processing and internal processing business
     *         units
     */
    public ArrayList<CustomerActivities> getCustomerActivities(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's standard deliveries, each with its distribution point (and its
     *         department) and its route
     */
    public ArrayList<StandardDelivery> getStandardDeliveries(long customerID) throws ServerArchipelException;
}
