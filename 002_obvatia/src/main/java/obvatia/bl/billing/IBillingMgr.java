package obvatia.bl.billing;

import obvatia.bl.IGenericManager;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.callback.CallbackObject;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.billing.DTOInvoiceLineTax;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The manager of invoicing and routes, as clients call it.
 */
public interface IBillingMgr extends IGenericManager {

    /**
     * @return the credit card transactions of the session's business unit that pay invoices,
     *         newest first, with their invoices and customers
     */
    public ArrayList<CreditCardTransaction> getCreditCardTransactions() throws ServerArchipelException;

    /**
     * Charges the credit card transactions at the gateway of the session's plant, by hand: the
     * payments accepted go to the day's remit batch and are applied to their invoices.
     * @return the status of the run
     */
    public int settleCreditCardTransactions(ArrayList<Long> creditCardTransactionIDs) throws ServerArchipelException;

    /**
     * Cancels the credit card transaction, unless someone else saved it since the caller read it.
     */
    public void cancelCreditCardTransaction(CreditCardTransaction creditCardTransaction) throws ServerArchipelException;

    /**
     * Makes the turnover forecast of the business unit for the weeks of the year: its customers'
     * invoices of each week are simulated and their turnover stored per turnover group. The run
     * writes its logs in the server's log folder.
     * @param forecastDate the day of the forecast, which the simulated invoices carry
     * @param skip true to keep the weeks that have a forecast already, false to make them anew
     */
    public void generateTurnoverForecast(CallbackObject pl, BusinessUnit businessUnit, Date forecastDate, int year, int fromWeek, int toWeek,
            boolean skip) throws ServerArchipelException;

    /**
     * @return the route controls of the plant for the route check-in, the latest driving date first
     */
    public ArrayList<RouteControl> getRouteControlsForRouteCheckIn(long plantID) throws ServerArchipelException;

    /**
     * @return the stops of the route control in their order, each with its customer
     */
    public ArrayList<Stop> getStopsOfRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * @return the invoices of the stop's customer on the driving date of the stop's route control
     */
    public ArrayList<InvoiceHeader> getInvoicesOfStop(long stopID) throws ServerArchipelException;

    /**
     * @return the open contacts of the customers of the route control's stops
     */
    public ArrayList<Contact> getContactsForRouteCheckIn(long routeControlID) throws ServerArchipelException;

    /**
     * @return the contact, with how the route deals with it
     */
    public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException;

    /**
     * @return when the contact reached each status and who took it there
     */
    public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException;

    /**
     * Stores who follows the contact up (a user, or the route) and until when.
     */
    public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException;

    /**
     * @return the follow-up notes of the contact, the oldest first
     */
    public ArrayList<ContactFollowUpNoteDTO> getContactFollowUpNotesDTO(long contactID) throws ServerArchipelException;

    /**
     * @return whether the user manages the route or drives the route control
     */
    public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long sysUserID) throws ServerArchipelException;

    /**
     * @return the visits of the standard delivery to the customer (the stops that carried it out),
     *         the latest first, each with its route control's driving date and route; only the stop
     *         of stopID unless it is -1
     */
    public ArrayList<Stop> getStopsForVisits(SelectionCriteria conditions, StandardDelivery standardDelivery, Customer customer,
            long stopID) throws ServerArchipelException;


    /**
     * @return the invoices that meet the criteria, for an invoice list: "status" (STATUS code of type
     *         IN), "customer" (its ID), "invoiceDate" (operator 4: from the date), "routeControl" (its
     *         ID), with their customer, debtor (and how it gets its invoices) and business unit
     */
    public ArrayList<InvoiceHeader> getInvoiceHeadersForGrid(SelectionCriteria conditions) throws ServerArchipelException;

    /**
     * @return the invoice with its lines, customer, debtor, currency, business unit and frequency
     */
    public InvoiceHeader getInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the line of an invoice, with its cost centre, its special charges and, with module
     *         INVOICECURRENCY, its amounts in the customer's other currency
     */
    public InvoiceLine getInvoiceLine(long invoiceLineID) throws ServerArchipelException;

    /**
     * Adds a line of a product (or weighing category) to an invoice by hand; its amount and tax are
     * worked out, the invoice's totals, and, as asked, its minimum amount, special charge and tax lines.
     * @return the line as stored
     */
    public InvoiceLineProduct addManualInvoiceLineProduct(InvoiceLineProduct invoiceLine, boolean updateMinInvoiceAmount,
            boolean updateSpecialCharges, boolean updateTaxLines) throws ServerArchipelException;

    /**
     * Adds a line of its own (miscellaneous, special charge) to an invoice by hand, as
     * addManualInvoiceLineProduct does.
     * @return the line as stored
     */
    public InvoiceLineVarious addManualInvoiceLineVarious(InvoiceLineVarious invoiceLine, boolean updateMinInvoiceAmount,
            boolean updateSpecialCharges, boolean updateTaxLines) throws ServerArchipelException;

    /**
     * Stores a changed line of an invoice: its amount and tax are worked out again, the invoice's totals,
     * and, as asked, the invoice's lines that depend on it.
     */
    public void updateManualInvoiceLine(InvoiceLine invoiceLine, boolean updateMinInvoiceAmount, boolean updateSpecialCharges,
            boolean updateTaxLines, boolean updateCreditSqueezeAmount) throws ServerArchipelException;

    /**
     * Deletes a line of an invoice; the invoice's totals are worked out again.
     */
    public void deleteManualInvoiceLine(long invoiceLineID) throws ServerArchipelException;

    /**
     * @param includeLines whether the invoice's other lines are read too
     * @return the invoice of the line as it would be with the line added or changed, its totals worked
     *         out, without storing anything
     */
    public InvoiceHeader getVirtualInvoiceHeader(InvoiceLine invoiceLine, boolean includeLines) throws ServerArchipelException;

    /**
     * @return the invoice of the first line as it would be with the lines added or changed, as
     *         getVirtualInvoiceHeader
     */
    public InvoiceHeader getVirtualInvoiceHeaderAddedInvoiceLine(ArrayList<InvoiceLine> invoiceLines, boolean includeLines)
            throws ServerArchipelException;

    /**
     * @return the line, not stored, with its amount, tax and special charges worked out
     */
    public InvoiceLine fillVirtualInvoiceLineManual(InvoiceLine invoiceLine) throws ServerArchipelException;

    /**
     * @return the code and description a new line gets: of the customer's product list entry when there
     *         is one, else of the product or weighing category; empty when there is none
     */
    public List<String> getInvoiceLineCodeAndDescription(int invoiceLineType, long itemID, long plpcID, long customerID)
            throws ServerArchipelException;

    /**
     * @return the replacement line that goes with a rent line of a product whose replacements are
     *         ordered: the same product, size and finishing method, at the replacement price
     */
    public InvoiceLineProduct getPSFMInfoForInvoiceLine(InvoiceLine invoiceLine, InvoiceLineProduct replacementLine)
            throws ServerArchipelException;

    /**
     * @return the special charges of the line's customer that lines of the line's type carry
     */
    public ArrayList<SpecialCharge> getSpecialChargeCollection(InvoiceLine invoiceLine) throws ServerArchipelException;

    /**
     * @return whether a line of a credit note credits the line
     */
    public boolean isInvoiceLineCredited(long invoiceLineID) throws ServerArchipelException;

    /**
     * @return whether the plant of the session's business unit invoices on the invoice line type
     */
    public boolean isInvoiceLineTypeDefinedForPlant(int invoiceLineType) throws ServerArchipelException;

    /**
     * @return the parts of the line charged to the customer's cost centres
     */
    public ArrayList<CostCenterInvoiceLine> getCostCenterInvoiceLines(long invoiceLineID) throws ServerArchipelException;

    /**
     * @return the taxes of the line
     */
    public ArrayList<DTOInvoiceLineTax> getTaxDetailsOfInvoiceLine(long invoiceLineID) throws ServerArchipelException;

    /**
     * Sets one column of a record of the table (as PersistenceDelegate.updateColumn), binding the value
     * with its SQL type (java.sql.Types).
     */
    public void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException;

    /**
     * @return the e-mail address the invoice goes to: its debtor's invoice address; null when it has none
     */
    public String getEmailAddressForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Makes a credit note of a settled invoice: an open invoice with its lines credited.
     * @return the credit note
     */
    public InvoiceHeader creditInvoice(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Invoices processed delivery notes directly: all in one invoice per customer (forAll) or one per
     * note, dated the invoice date, by the business unit that invoices each note. Its progress goes to
     * the callback object.
     * @param calledFromDialog the screen that asks
     * @param tabNr            the tab of the screen that asks
     * @param debtorID         the customer that pays the invoices; -1 for each note's customer
     */
    public void generateDirectEUInvoicesForDeliveryNotes(CallbackObject pl, boolean forAll, BusinessUnit businessUnit, ArrayList deliveryNotes,
            long invoiceDate, String calledFromDialog, int tabNr, long debtorID) throws ServerArchipelException;

    /**
     * Invoices all processed delivery notes of the customer that are not invoiced, up to the invoice
     * date, in one invoice that carries the route control and stop of the delivery (when given).
     */
    public void generateDirectInvoiceAllServices(long customerNumber, long invoiceDate, BusinessUnit invoiceBU, RouteControl routeControl,
            Stop stop) throws ServerArchipelException;

    /**
     * @return the invoices the delivery notes were invoiced on
     */
    public ArrayList<InvoiceHeader> getInvoicesToPrintForDeliveryNotes(ArrayList deliveryNotes) throws ServerArchipelException;

    /**
     * @return the appendixes printed with the invoice: the numbers of the delivery notes invoiced on it
     */
    public ArrayList<Long> getAppendixesToPrintForInvoice(long invoiceHeaderID, boolean consolidated, boolean reprint, boolean directInvoice)
            throws ServerArchipelException;

    /**
     * @return the invoice with its debtor and how the debtor gets its invoices
     */
    public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * @return the rows of the invoice report of the invoices with the numbers: a row per line (invoice
     *         ID, line number, description, invoice number, quantity, amount, tax group, tax)
     */
    public ArrayList<ReportParam> getInvoiceReportParams(ArrayList<Long> invoiceNumbers) throws ServerArchipelException;

    /**
     * @return the processed delivery notes of the customer, with their lines, distribution point,
     *         route and the invoice they were invoiced on
     */
    public ArrayList<PackingNote> getProcessedPackingNotesOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the customer with the number, as the invoice screens need it; null when there is none
     */
    public Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException;

    /**
     * @return the ID of the route control of the route on the driving date; -1 when the route doesn't
     *         drive then
     */
    public long getRouteControlID(long routeID, long drivingDate) throws ServerArchipelException;

    /**
     * @return the routes of the plant, by number
     */
    public ArrayList<Route> getRoutesOfPlant(long plantID) throws ServerArchipelException;

    /**
     * @return the invoice line types of the plant, by the plant's names for them
     */
    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException;

    /**
     * @return the subtypes of the invoice line type, described in the language
     */
    public ArrayList<InvoiceLineSubType> getInvoiceLineSubTypes(int invoiceLineType, long languageID) throws ServerArchipelException;

    /**
     * @return the tax groups of the country, its default first
     */
    public ArrayList<TaxGroup> getTaxGroupsOfCountry(long countryID) throws ServerArchipelException;

    /**
     * @return the turnover groups, except those that customers book the lines of a tax group other than
     *         this one on (-1: of any tax group)
     */
    public ArrayList<TurnoverGroup> getTurnoverGroupsExcludingDefinedForTaxes(long taxGroupID) throws ServerArchipelException;

    /**
     * @return the cost centres of the customer in the cost centre group (-1: in any)
     */
    public ArrayList<CostCenter> getCostCenters(long customerID, long costCenterGroupID) throws ServerArchipelException;

    /**
     * @param merchandiseTypes the types of merchandise of the products; null for all
     * @param rentedOnly       whether only the products rented out (billing method rent) are given
     * @return the products of the customer's product list
     */
    public ArrayList<Product> getProductsOfCustomer(long customerID, ArrayList<Integer> merchandiseTypes, boolean rentedOnly)
            throws ServerArchipelException;

    /**
     * @param merchandiseTypes the types of merchandise of the product; empty for all
     * @param inProductList    whether the product must be in a customer's product list
     * @return the product with the code; null when there is none
     */
    public Product getProductByCode(String code, ArrayList<Integer> merchandiseTypes, boolean inProductList) throws ServerArchipelException;

    /**
     * @return the sizes of the product in the customer's product list (-1: in any customer's)
     */
    public ArrayList<SizeDefinition> getSizeDefinitionsOfProduct(long customerID, long productID) throws ServerArchipelException;

    /**
     * @return the finishing methods of the product (-1: of all products) in the size (-1: in any) in the
     *         customer's product list (-1: in any customer's), with their price factors
     */
    public ArrayList<FinishingMethod> getFinishingMethodsOfProduct(long customerID, long productID, long sizeDefinitionID)
            throws ServerArchipelException;

    /**
     * @return the weighing categories of the customer's list charged by clean or by soil weight; all
     *         weighing categories for customer -1
     */
    public ArrayList<WeighingCategory> getWeighingCategories(long customerID, boolean cleanWeight, boolean soilWeight)
            throws ServerArchipelException;

    /**
     * @param productIDs the products of the garments; null for all
     * @return the customer's wearers, each with a garment of the products
     */
    public ArrayList<DTOWearerEmployment> getWearerEmployments(long customerID, ArrayList<Long> productIDs) throws ServerArchipelException;

    /**
     * @return the reasons that meet the criteria, on the columns of REASONCODE
     */
    public ArrayList<ReasonCode> getReasonCodes(SelectionCriteria conditions) throws ServerArchipelException;

    /**
     * @return the customer's special charges
     */
    public ArrayList<SpecialCharge> getCustomerSpecialCharges(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's amounts per piece of its special charges that have one, by the charge's ID
     */
    public HashMap<Long, Double> getCustomerSpecialChargeAmounts(long customerID) throws ServerArchipelException;

    /**
     * @return all special charges
     */
    public ArrayList<SpecialCharge> getAllSpecialCharges() throws ServerArchipelException;

    /**
     * @return the business units that invoice the customer: its own invoicing business unit first, then
     *         those of its activities
     */
    public ArrayList<BusinessUnit> getInvoicingBusinessUnitsOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's product list, with its products
     */
    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the price of the customer's garment insurance per garment
     */
    public double getCustomerInsurancePrice(long customerID) throws ServerArchipelException;

    /**
     * Runs the invoice database scripts of the invoice's customer, each into a file
     * (&lt;prefix&gt;_&lt;invoice number&gt;.&lt;extension&gt;), and records each run.
     * @param userSelectedFilePath the folder the user chose for the files; null or empty for the
     *                             folder that each script names
     * @return whether every file was written
     */
    public boolean runInvoiceDatabaseScripts(CallbackObject pl, InvoiceHeader invoiceHeader, String languageCode, String reference,
            String comment, String userSelectedFilePath) throws ServerArchipelException;

    /**
     * @param populationType 1: the route controls exported to the Route Assistant handheld and not
     *        imported yet; 2: those exchanged with it that drive from fromDate on
     */
    public ArrayList<RouteControl> getRouteControlsForRouteAssistant(int populationType, Date fromDate) throws ServerArchipelException;

    /**
     * @return the plant's route controls of the driving date, by route number, with their statuses
     *         and all that the route status control shows of them
     */
    public ArrayList<RouteControl> getRouteControlsForRouteStatusControl(long plantID, Date drivingDate) throws ServerArchipelException;

    /** The TEAPPS XML format of the invoice export. */
    public static final int INVOICE_EXPORT_TEAPPS = 1;
    /** EDI and OIO files (module EDIFAKTOIO) of the invoices of the dates; the numbers don't narrow the choice. */
    public static final int INVOICE_EXPORT_EDIFAKTOIO = 2;
    /** EDIFACT files per master account of the invoices' debtors (Ripplinger, Seeberger, Volvo or standard). */
    public static final int INVOICE_EXPORT_EDIFACT = 3;
    /** The fixed EDI files (ZREDIH.HDR and ZREDIL.LIN) of the debtors that take them. */
    public static final int INVOICE_EXPORT_FIXED_EDI = 4;

    /**
     * Exports the invoices chosen by invoice number and invoice date into files of the format, in
     * the EDIFAKTDIRECTORY folder; the progress is reported under the callback object.
     * @param exportFormat one of the INVOICE_EXPORT_ formats
     * @param fromDate the first invoice date; null for no first date
     * @param toDate the last invoice date; null for no last date
     */
    public void exportInvoices(CallbackObject pl, int exportFormat, long fromInvoiceNumber, long toInvoiceNumber, Date fromDate, Date toDate)
            throws ServerArchipelException;

    /**
     * Writes the route control's packing status, whatever changed the route control meanwhile (no
     * check of its timestamp).
     */
    public void updateRouteControlNoTimeStampCheck(RouteControl routeControl) throws ServerArchipelException;

    /**
     * @return the Config.xml of the Route Assistant handheld's departure files: the plant, the
     *         driver (employee) and the route control's truck and settings
     */
    public String exportConfigXML(CallbackObject pl, Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException;

    /**
     * @return the AdjReason.xml of the Route Assistant handheld's departure files: the adjustment
     *         reasons, described in the language
     */
    public String exportAdjReasonsXML(CallbackObject pl, Language language, Plant plant) throws ServerArchipelException;

    /**
     * @param createFileYN true for the departure files (one per part of the route)
     * @return the route control's files for the Route Assistant handheld: each file's name followed
     *         by its content
     */
    public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language language)
            throws ServerArchipelException;
}
