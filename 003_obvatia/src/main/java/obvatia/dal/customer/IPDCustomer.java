package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.DTODate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the customers.
 */
public interface IPDCustomer {

    /**
     * Loads the customer, found by its id.
     */
    public void loadInfo(Customer customer) throws ServerArchipelException;

    /**
     * @return the customer's department to which the bulk deliveries go; -1 when it names none
     */
    public long getBulkDeliveryDepartment(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's delivery dates from the day on (CUSTOMERDELIVERYDATE), the earliest
     *         first
     */
    public ArrayList<DTODate> getNextDeliveryDates(long customerID, Date fromDate) throws ServerArchipelException;

    /**
     * @return the customer as a credit card charge needs it: number, name, payment type, currency,
     *         invoice address and default invoice business unit
     */
    public Customer loadCustInfoForCCT(long customerID) throws ServerArchipelException;

    /**
     * @return how the customer pays (2 credit card)
     */
    public int getCustomerPaymentType(long customerID) throws ServerArchipelException;

    /**
     * @return the id of the customer of the number; -1 when there is none
     */
    public long getCustomerIDForNumber(long customerNumber) throws ServerArchipelException;

    /**
     * @param customerID the customer; -1 for every customer of the numbers
     * @param fromCustomerNumber the first customer number
     * @param toCustomerNumber the last customer number
     * @param onlyCreditCardCustomers true for the customers that pay by credit card only
     * @param onlyWithOpenInvoices true for the customers that have an open invoice only
     * @param deliveredSince the customers delivered since the day only; null for all
     * @param businessUnit the business unit that invoices the customers
     * @param withoutInvoiceBU true to take the customers without an invoicing business unit too
     * @return the customers to invoice, by number, each with its currency, country, tax group and
     *         the weekdays of its delivery scheme
     */
    public ArrayList<Customer> getCustomersToInvoice(long customerID, long fromCustomerNumber, long toCustomerNumber,
            boolean onlyCreditCardCustomers, boolean onlyWithOpenInvoices, Date deliveredSince, BusinessUnit businessUnit,
            boolean withoutInvoiceBU) throws ServerArchipelException;

    /**
     * @return the customer's instructions (CUSTOMERINSTRUCTION) in their order, each as it is stored:
     *         compressed
     */
    public ArrayList<byte[]> getCustomerInstructions(long customerID) throws ServerArchipelException;

    /**
     * @return the id of the customer of the bulk packing line; 0 when the line is of no customer
     */
    public long getCustomerIDForRouteControlBulkPackingID(long routeControlBulkPackingID) throws ServerArchipelException;

    /**
     * Loads the customer, found by its ID, with its details and its EDI settings.
     */
    public void load(Customer customer) throws ServerArchipelException;

    /**
     * @param wearerEmploymentID the wearer employment (its id is the wearer's)
     * @return the id of the currency of the wearer's customer; 0 when it has none
     */
    public long getCustomerCurrencyByWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;

    /**
     * @return the customer of the number, loaded with its active date; null when there is none
     */
    public Customer getCustomerInfoByNumber(long customerNumber) throws ServerArchipelException;

    /**
     * @return the customer, loaded with its active date
     */
    public Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException;

    /**
     * @return whether the customer is charged a washing for a garment's first issue
     */
    public boolean isCustomerChargeWashFirstIssue(long customerID) throws ServerArchipelException;

    /**
     * @return the customer with its number, name, currency and minimum invoice amount
     */
    public Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException;

    /**
     * Loads the customer's number, name and default business unit.
     */
    public void loadCustomerShortInfo(Customer customer) throws ServerArchipelException;

    /**
     * @return the last distribution point of the customer's last department; -1 when none
     */
    public long getLastDistibutionOfLastDepartment(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's delivery days, each a Day whose id is its weekday (Monday 1 to Sunday 7)
     */
    public ArrayList<obvatia.bl.customer.Day> getAllDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException;
}
