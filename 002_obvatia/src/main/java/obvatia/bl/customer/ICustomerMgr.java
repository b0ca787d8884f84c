package obvatia.bl.customer;

import obvatia.bl.IGenericManager;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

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
}
