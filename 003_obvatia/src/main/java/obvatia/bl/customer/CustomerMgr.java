/*
 * Serves customer lookups and credit-card handling for the business layer by passing calls to
 * data-access objects, the FreedomPay card process and the Vertex tax-area service. Credit-card
 * handling runs in a fixed order: getBillToCustomerForCreditCard builds the billing data,
 * processNewCreditCard or processTestCreditCard sends it with the card to the plant's gateway, and
 * storeWhenAccepted saves the card the gateway returns. getTaxAreaResult turns the Vertex answers
 * into plain result objects. The other public methods pass straight through to one data-access
 * object each.
 */
package obvatia.bl.customer;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.billing.ProcessCreditCardTransactionCommon;
import obvatia.bl.billing.ProcessCreditCardTransactionFreedomPay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerCreditCard;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.garment.IPDWearer;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.ws.vertex.VertexTaxAreaService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import com.vertexinc.oseries.services.types90.PostalAddressType;
import com.vertexinc.oseries.services.types90.TaxAreaResultType;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of customers and their departments and addresses.
 */
@Service
@Scope("prototype")
public class CustomerMgr extends GenericManager implements ICustomerMgr {

    /**
     * Data-access objects for contact persons, customers, stored cards, addresses, countries,
     * activities and standard deliveries; each public method below calls one or two of them.
     */
    private IPDContactPerson pdContactPerson;
    private IPDCustomer pdCustomer;
    private IPDCustomerCreditCard pdCustomerCreditCard;
    private IPDAddress pdAddress;
    private IPDCountry pdCountry;
    private IPDCustomerActivities pdCustomerActivities;
    private IPDStandardDelivery pdStandardDelivery;
    /**
     * Used only by getTaxAreaResult.
     */
    private VertexTaxAreaService vertexTaxAreaService;

    public ArrayList<ContactPerson> getContactPersonsForCustomer(long customerID) throws ServerArchipelException {
        return pdContactPerson.getContactPersons(customerID);
    }

    /**
     * Returns null when the number matches no customer, that is, when the id lookup gives zero or
     * less.
     */
    public BillToCustomerDTO getBillToCustomerForCreditCard(long customerNumber) throws ServerArchipelException {
        long customerID = pdCustomer.getCustomerIDForNumber(customerNumber);
        if (customerID <= 0) {
            return null;
        }
        Customer customer = pdCustomer.loadCustInfoForCCT(customerID);
        BillToCustomerDTO billToCustomerDTO = new BillToCustomerDTO();
        billToCustomerDTO.setCustomerID(customer.getID());
        billToCustomerDTO.setCustomerNumber(customer.getNumber());
        // With no invoice address the zip code is "", not null.
        billToCustomerDTO.setCustomerZipCode(customer.getInvoiceAddress() != null ? customer.getInvoiceAddress().getZipCode() : "");
        // Without a default invoice business unit, the current session's business unit is used
        // instead.
        billToCustomerDTO.setCustomerDefaultBUID(customer.getDefaultInvoiceBU() != null ? customer.getDefaultInvoiceBU().getID()
                : AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
        return billToCustomerDTO;
    }

    /**
     * The card is keyed by the customer id; load fills it in place.
     */
    public CustomerCreditCard getCustomerCreditCard(long customerID) throws ServerArchipelException {
        CustomerCreditCard customerCreditCard = new CustomerCreditCard(customerID);
        try {
            pdCustomerCreditCard.load(customerCreditCard);
        } catch (NoDataFoundException e) {
            // No stored card for the customer gives null, not an exception.
            return null;
        }
        return customerCreditCard;
    }

    /**
     * The card is stored only when the gateway's response carries no status message.
     */
    public ResponseDTO processNewCreditCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException {
        ResponseDTO responseDTO = getCardProcess().processNewCard(billToCustomerDTO, customerCreditCard);
        storeWhenAccepted(responseDTO);
        return responseDTO;
    }

    /**
     * A test charge stores the card under the same rule as a new card.
     */
    public ResponseDTO processTestCreditCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException {
        ResponseDTO responseDTO = getCardProcess().processTestCard(billToCustomerDTO, customerCreditCard);
        storeWhenAccepted(responseDTO);
        return responseDTO;
    }

    /**
     * @return the card process of the gateway of the session's plant; only FreedomPay checks cards
     */
    private ProcessCreditCardTransactionFreedomPay getCardProcess() throws ServerArchipelException {
        // The cast throws ClassCastException when the plant's gateway gives a process other than
        // FreedomPay.
        return (ProcessCreditCardTransactionFreedomPay) Main.getBean(ProcessCreditCardTransactionCommon.class)
                .getProcessForGateway(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant());
    }

    /**
     * An empty status message counts as acceptance. The stored card is the one inside the
     * response, not the one the caller passed in.
     */
    private void storeWhenAccepted(ResponseDTO responseDTO) throws ServerArchipelException {
        if (ABSUtil.isEmpty(responseDTO.getProcStatusMessage())) {
            pdCustomerCreditCard.store(responseDTO.getCustomerCreditCard());
        }
    }

    public List<DTOTaxAreaResult> getTaxAreaResult(long customerID, Address address, Country country) throws ServerArchipelException {
        // The log entry carries the customer id as its transaction id and the session user's name.
        LoggingDataDTO loggingDataDTO = new LoggingDataDTO();
        loggingDataDTO.setTransactionID(customerID);
        loggingDataDTO.setFunction("LookupTaxAreas");
        loggingDataDTO.setUsername(getSession().getSysUserProfile().getName());
        List<TaxAreaResultType> results;
        try {
            results = vertexTaxAreaService.getTaxAreaResult(address, country, loggingDataDTO);
        } catch (MalformedURLException e) {
            // A bad service URL becomes a ServerArchipelException carrying the original message.
            throw new ServerArchipelException("", e.getMessage());
        }
        List<DTOTaxAreaResult> taxAreas = new ArrayList<DTOTaxAreaResult>();
        // There is one result per Vertex answer, in the same order. With no answers the list is
        // empty.
        for (TaxAreaResultType result : results) {
            DTOTaxAreaResult taxArea = new DTOTaxAreaResult();
            taxArea.setTaxAreaID(String.valueOf(result.getTaxAreaId()));
            // A missing confidence indicator becomes 0.
            taxArea.setConfidenceIndicator(result.getConfidenceIndicator() == null ? 0 : result.getConfidenceIndicator().intValue());
            // Only the first postal address of an answer is copied: sub-division becomes the
            // county and main division becomes the state. Without an address, the street, city,
            // county, state and postal code stay unset.
            if (!result.getPostalAddress().isEmpty()) {
                PostalAddressType found = result.getPostalAddress().get(0);
                taxArea.setStreetAddress1(found.getStreetAddress1());
                taxArea.setStreetAddress2(found.getStreetAddress2());
                taxArea.setCity(found.getCity());
                taxArea.setCounty(found.getSubDivision());
                taxArea.setState(found.getMainDivision());
                taxArea.setPostalCode(found.getPostalCode());
            }
            taxAreas.add(taxArea);
        }
        return taxAreas;
    }

    public void updateOrInsertAddressTaxArea(long addressID, String taxAreaID, int confidenceIndicator, boolean insert)
            throws ServerArchipelException {
        // The insert flag is passed on unchanged to choose between insert and update.
        pdAddress.updateOrInsertTaxArea(addressID, taxAreaID, confidenceIndicator, insert);
    }

    public ArrayList<Country> getAllCountries() throws ServerArchipelException {
        return pdCountry.getAllCountries();
    }

    /**
     * Used only by getWearerByEmail.
     */
    private IPDWearer pdWearer;

    public Wearer getWearerByEmail(String emailAddress, long wearerID) throws ServerArchipelException {
        return pdWearer.getWearerByEmail(emailAddress, wearerID);
    }

    public ArrayList<CustomerActivities> getCustomerActivities(long customerID) throws ServerArchipelException {
        return pdCustomerActivities.getCustomerActivities(customerID);
    }

    public ArrayList<StandardDelivery> getStandardDeliveries(long customerID) throws ServerArchipelException {
        return pdStandardDelivery.getStandardDeliveries(customerID);
    }
}
