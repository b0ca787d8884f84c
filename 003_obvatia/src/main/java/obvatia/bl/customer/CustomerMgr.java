package obvatia.bl.customer;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.billing.ProcessCreditCardTransactionCommon;
import obvatia.bl.billing.ProcessCreditCardTransactionFreedomPay;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerCreditCard;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of customers and their departments and addresses.
 */
@Service
@Scope("prototype")
public class CustomerMgr extends GenericManager implements ICustomerMgr {

    private IPDContactPerson pdContactPerson;
    private IPDCustomer pdCustomer;
    private IPDCustomerCreditCard pdCustomerCreditCard;

    public ArrayList<ContactPerson> getContactPersonsForCustomer(long customerID) throws ServerArchipelException {
        return pdContactPerson.getContactPersons(customerID);
    }

    public BillToCustomerDTO getBillToCustomerForCreditCard(long customerNumber) throws ServerArchipelException {
        long customerID = pdCustomer.getCustomerIDForNumber(customerNumber);
        if (customerID <= 0) {
            return null;
        }
        Customer customer = pdCustomer.loadCustInfoForCCT(customerID);
        BillToCustomerDTO billToCustomerDTO = new BillToCustomerDTO();
        billToCustomerDTO.setCustomerID(customer.getID());
        billToCustomerDTO.setCustomerNumber(customer.getNumber());
        billToCustomerDTO.setCustomerZipCode(customer.getInvoiceAddress() != null ? customer.getInvoiceAddress().getZipCode() : "");
        billToCustomerDTO.setCustomerDefaultBUID(customer.getDefaultInvoiceBU() != null ? customer.getDefaultInvoiceBU().getID()
                : AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
        return billToCustomerDTO;
    }

    public CustomerCreditCard getCustomerCreditCard(long customerID) throws ServerArchipelException {
        CustomerCreditCard customerCreditCard = new CustomerCreditCard(customerID);
        try {
            pdCustomerCreditCard.load(customerCreditCard);
        } catch (NoDataFoundException e) {
            return null;
        }
        return customerCreditCard;
    }

    public ResponseDTO processNewCreditCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException {
        ResponseDTO responseDTO = getCardProcess().processNewCard(billToCustomerDTO, customerCreditCard);
        storeWhenAccepted(responseDTO);
        return responseDTO;
    }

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
        return (ProcessCreditCardTransactionFreedomPay) Main.getBean(ProcessCreditCardTransactionCommon.class)
                .getProcessForGateway(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant());
    }

    private void storeWhenAccepted(ResponseDTO responseDTO) throws ServerArchipelException {
        if (ABSUtil.isEmpty(responseDTO.getProcStatusMessage())) {
            pdCustomerCreditCard.store(responseDTO.getCustomerCreditCard());
        }
    }
}
