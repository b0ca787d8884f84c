/*
 * Handles the billing requests of the current session (credit-card transactions, invoice
 * maintenance, direct invoicing, invoice export, turnover forecast, route check-in and route
 * assistant files) by handing each call to a data-access interface kept in a field, to
 * invoiceMaintenanceService, or to a bean fetched with Main.getBean. Many methods read the
 * business unit, plant or language of AppServer.getCurrentSession(), so they need a current
 * session. Conversions made here are long dates to SQL dates through ABSUtil.fromLongToDate and
 * lists of persistent objects to ID lists through getIDs. exportInvoices runs the chosen export
 * between the start and end of a progress listener.
 */
package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.teapps.TeappsExport;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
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
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLookups;
import obvatia.dal.billing.IPDInvoiceMaintenance;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.billing.DTOInvoiceLineTax;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of invoicing and routes.
 */
@Service
@Scope("prototype")
public class BillingMgr extends GenericManager implements IBillingMgr {

    /**
     * These fields are used without null checks, so each must be set before any method that uses
     * it is called.
     */
    private IPDCreditCardTransaction pdCreditCardTransaction;
    private InvoiceMaintenanceService invoiceMaintenanceService;
    private IPDInvoiceMaintenance pdInvoiceMaintenance;
    private IPDInvoiceLookups pdInvoiceLookups;
    private IPDTaxGroup pdTaxGroup;
    private IPDProductListPerCustomer pdProductListPerCustomer;

    /**
     * Only the transactions of the session's current business unit are returned.
     */
    public ArrayList<CreditCardTransaction> getCreditCardTransactions() throws ServerArchipelException {
        return pdCreditCardTransaction.getCreditCardTransactionsForBU(AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
    }

    /**
     * All the given IDs are put under one new RemitBatch, so they are settled together as one
     * batch through the gateway process of the current business unit's plant; the returned count
     * is that process's result.
     */
    public int settleCreditCardTransactions(ArrayList<Long> creditCardTransactionIDs) throws ServerArchipelException {
        BusinessUnit bu = AppServer.getCurrentSession().getCurrentBusinessUnit();
        HashMap<RemitBatch, List<Long>> cctsPerRB = new HashMap<RemitBatch, List<Long>>();
        cctsPerRB.put(new RemitBatch(), creditCardTransactionIDs);
        return Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(bu.getPlant())
                .settleTransactions(null, cctsPerRB, bu.getID(), null, null);
    }

    /**
     * The gateway process is chosen by the plant of the session's current business unit, as in
     * settleCreditCardTransactions.
     */
    public void cancelCreditCardTransaction(CreditCardTransaction creditCardTransaction) throws ServerArchipelException {
        BusinessUnit bu = AppServer.getCurrentSession().getCurrentBusinessUnit();
        Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(bu.getPlant())
                .cancelTransaction(null, creditCardTransaction, null, null, 0, false, bu.getID());
    }

    /**
     * The generator is always passed the name "TurnoverForecast"; the other arguments are passed
     * through unchanged.
     */
    public void generateTurnoverForecast(CallbackObject pl, BusinessUnit businessUnit, Date forecastDate, int year, int fromWeek, int toWeek,
            boolean skip) throws ServerArchipelException {
        Main.getBean(TurnoverForecastGenerator.class).generateTurnoverForecast(pl, businessUnit, forecastDate, year, fromWeek, toWeek, skip,
                "TurnoverForecast");
    }

    /**
     * Each route check-in method fetches RouteCheckInService from Main.getBean on each call, so no
     * instance is kept in this manager between calls.
     */
    public ArrayList<RouteControl> getRouteControlsForRouteCheckIn(long plantID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getRouteControlsForRouteCheckIn(plantID);
    }

    public ArrayList<Stop> getStopsOfRouteControl(long routeControlID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getStopsOfRouteControl(routeControlID);
    }

    public ArrayList<InvoiceHeader> getInvoicesOfStop(long stopID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getInvoicesOfStop(stopID);
    }

    public ArrayList<Contact> getContactsForRouteCheckIn(long routeControlID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getContactsForRouteCheckIn(routeControlID);
    }

    public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getContactDetailsForRouteCheckIn(contactID);
    }

    public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getDTOContactNotesDates(contactID);
    }

    public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException {
        Main.getBean(RouteCheckInService.class).updateContactSetFollowUpBy(contact);
    }

    public ArrayList<ContactFollowUpNoteDTO> getContactFollowUpNotesDTO(long contactID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).getContactFollowUpNotesDTO(contactID);
    }

    public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long sysUserID) throws ServerArchipelException {
        return Main.getBean(RouteCheckInService.class).isRouteCheckInUserManagerOrDriver(routeID, routeControlID, sysUserID);
    }

    /**
     * Used only by getStopsForVisits.
     */
    private IPDStop pdStop;

    /**
     * standardDelivery and customer must not be null, since their IDs are read before the lookup.
     */
    public ArrayList<Stop> getStopsForVisits(SelectionCriteria conditions, StandardDelivery standardDelivery, Customer customer,
            long stopID) throws ServerArchipelException {
        return pdStop.getStopsForVisits(conditions, standardDelivery.getID(), customer.getID(), stopID);
    }

    /**
     * @return the ID of the language of the session's descriptions
     */
    private static long getLanguageID() {
        // Falls back to language ID 1 when the session has no current language; the product, size,
        // finishing, employment and product-list lookups below use this ID.
        Language language = AppServer.getCurrentSession().getCurrentLanguage();
        return language == null ? 1L : language.getID();
    }

    public ArrayList<InvoiceHeader> getInvoiceHeadersForGrid(SelectionCriteria conditions) throws ServerArchipelException {
        return invoiceMaintenanceService.getInvoiceHeadersForGrid(conditions);
    }

    public InvoiceHeader getInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        return invoiceMaintenanceService.getInvoiceHeader(invoiceHeaderID);
    }

    public InvoiceLine getInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        return invoiceMaintenanceService.getInvoiceLine(invoiceLineID);
    }

    /**
     * Both manual-line adders call the same service method; the cast relies on it returning a line
     * of the class that was passed in.
     */
    public InvoiceLineProduct addManualInvoiceLineProduct(InvoiceLineProduct invoiceLine, boolean updateMinInvoiceAmount,
            boolean updateSpecialCharges, boolean updateTaxLines) throws ServerArchipelException {
        return (InvoiceLineProduct) invoiceMaintenanceService.addManualInvoiceLine(invoiceLine, updateMinInvoiceAmount, updateSpecialCharges,
                updateTaxLines);
    }

    public InvoiceLineVarious addManualInvoiceLineVarious(InvoiceLineVarious invoiceLine, boolean updateMinInvoiceAmount,
            boolean updateSpecialCharges, boolean updateTaxLines) throws ServerArchipelException {
        return (InvoiceLineVarious) invoiceMaintenanceService.addManualInvoiceLine(invoiceLine, updateMinInvoiceAmount, updateSpecialCharges,
                updateTaxLines);
    }

    public void updateManualInvoiceLine(InvoiceLine invoiceLine, boolean updateMinInvoiceAmount, boolean updateSpecialCharges,
            boolean updateTaxLines, boolean updateCreditSqueezeAmount) throws ServerArchipelException {
        invoiceMaintenanceService.updateManualInvoiceLine(invoiceLine, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines,
                updateCreditSqueezeAmount);
    }

    public void deleteManualInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        invoiceMaintenanceService.deleteManualInvoiceLine(invoiceLineID);
    }

    /**
     * The single line is wrapped in a one-element list so that one service method serves both the
     * single-line and the several-line case.
     */
    public InvoiceHeader getVirtualInvoiceHeader(InvoiceLine invoiceLine, boolean includeLines) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = new ArrayList<InvoiceLine>();
        lines.add(invoiceLine);
        return invoiceMaintenanceService.getVirtualInvoiceHeader(lines, includeLines);
    }

    public InvoiceHeader getVirtualInvoiceHeaderAddedInvoiceLine(ArrayList<InvoiceLine> invoiceLines, boolean includeLines)
            throws ServerArchipelException {
        return invoiceMaintenanceService.getVirtualInvoiceHeader(invoiceLines, includeLines);
    }

    public InvoiceLine fillVirtualInvoiceLineManual(InvoiceLine invoiceLine) throws ServerArchipelException {
        return invoiceMaintenanceService.fillVirtualInvoiceLineManual(invoiceLine);
    }

    public List<String> getInvoiceLineCodeAndDescription(int invoiceLineType, long itemID, long plpcID, long customerID)
            throws ServerArchipelException {
        return invoiceMaintenanceService.getInvoiceLineCodeAndDescription(invoiceLineType, itemID, plpcID, customerID);
    }

    public InvoiceLineProduct getPSFMInfoForInvoiceLine(InvoiceLine invoiceLine, InvoiceLineProduct replacementLine)
            throws ServerArchipelException {
        return invoiceMaintenanceService.getPSFMInfoForInvoiceLine(invoiceLine, replacementLine);
    }

    public ArrayList<SpecialCharge> getSpecialChargeCollection(InvoiceLine invoiceLine) throws ServerArchipelException {
        return invoiceMaintenanceService.getSpecialChargeCollection(invoiceLine);
    }

    public boolean isInvoiceLineCredited(long invoiceLineID) throws ServerArchipelException {
        return pdInvoiceMaintenance.isInvoiceLineCredited(invoiceLineID);
    }

    /**
     * The check is made for the plant of the session's current business unit, not for a plant
     * given by the caller.
     */
    public boolean isInvoiceLineTypeDefinedForPlant(int invoiceLineType) throws ServerArchipelException {
        return pdInvoiceLookups.isInvoiceLineTypeDefinedForPlant(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getID(),
                invoiceLineType);
    }

    public ArrayList<CostCenterInvoiceLine> getCostCenterInvoiceLines(long invoiceLineID) throws ServerArchipelException {
        return pdInvoiceMaintenance.getCostCenterInvoiceLines(invoiceLineID);
    }

    public ArrayList<DTOInvoiceLineTax> getTaxDetailsOfInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        return pdInvoiceMaintenance.getTaxDetailsOfInvoiceLine(invoiceLineID);
    }

    /**
     * Table and column are passed as given to the persistence delegate of InvoiceHeader, whichever
     * table they name.
     */
    public void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException {
        PersistenceDelegate.getPersistenceDelegate(InvoiceHeader.class).updateColumn(table, column, id, value, sqlType);
    }

    public String getEmailAddressForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        return pdInvoiceMaintenance.getEmailAddressForInvoiceHeader(invoiceHeaderID);
    }

    public InvoiceHeader creditInvoice(long invoiceHeaderID) throws ServerArchipelException {
        return invoiceMaintenanceService.creditInvoice(invoiceHeaderID);
    }

    public void generateDirectEUInvoicesForDeliveryNotes(CallbackObject pl, boolean forAll, BusinessUnit businessUnit, ArrayList deliveryNotes,
            long invoiceDate, String calledFromDialog, int tabNr, long debtorID) throws ServerArchipelException {
        // The delivery notes are turned into IDs and the invoice date from a long into an SQL
        // date; no route control or stop is passed.
        invoiceMaintenanceService.generateDirectInvoices(pl, forAll, businessUnit, getIDs(deliveryNotes), ABSUtil.fromLongToDate(invoiceDate),
                debtorID, null, null);
    }

    public void generateDirectInvoiceAllServices(long customerNumber, long invoiceDate, BusinessUnit invoiceBU, RouteControl routeControl,
            Stop stop) throws ServerArchipelException {
        // A customer number with no customer ends the call with NoDataFoundException before any
        // invoicing.
        Customer customer = pdInvoiceLookups.getCustomerByNumber(customerNumber);
        if (customer == null) {
            throw new NoDataFoundException("Customer " + customerNumber, "");
        }
        Date date = ABSUtil.fromLongToDate(invoiceDate);
        ArrayList<Long> notes = new ArrayList<Long>();
        for (PackingNote note : invoiceMaintenanceService.getProcessedPackingNotesOfCustomer(customer.getID())) {
            // A note is invoiced only when it has no invoice number yet and was delivered on or
            // before the invoice date: with an invoice date of the 10th, notes delivered on the
            // 9th and 10th are taken and one of the 11th is not.
            if (note.getInvoiceNumber() == 0 && ABSUtil.compareSQLDates(note.getDeliveryDate(), date) <= 0) {
                notes.add(Long.valueOf(note.getID()));
            }
        }
        // Runs without a progress listener, for all notes, with -1 as debtor, and passes the route
        // control and stop on; an empty note list is still handed to the service.
        invoiceMaintenanceService.generateDirectInvoices(null, true, invoiceBU, notes, date, -1L, routeControl, stop);
    }

    /**
     * @return the IDs of the persistent objects
     */
    private static ArrayList<Long> getIDs(ArrayList objects) {
        // Each element must be a PersistentObject or the cast throws ClassCastException; the IDs
        // keep the order of the list.
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Object object : objects) {
            ids.add(Long.valueOf(((PersistentObject) object).getID()));
        }
        return ids;
    }

    public ArrayList<InvoiceHeader> getInvoicesToPrintForDeliveryNotes(ArrayList deliveryNotes) throws ServerArchipelException {
        return invoiceMaintenanceService.getInvoicesOfPackingNotes(getIDs(deliveryNotes));
    }

    public ArrayList<Long> getAppendixesToPrintForInvoice(long invoiceHeaderID, boolean consolidated, boolean reprint, boolean directInvoice)
            throws ServerArchipelException {
        // Only a direct invoice gets appendixes (the numbers of its packing notes); any other gets
        // an empty list.
        return directInvoice ? pdInvoiceMaintenance.getPackingNoteNumbersOfInvoice(invoiceHeaderID) : new ArrayList<Long>();
    }

    public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Reloads the invoice by its ID instead of using the contents of the object passed in.
        return invoiceMaintenanceService.getInvoiceHeader(invoiceHeader.getID());
    }

    public ArrayList<ReportParam> getInvoiceReportParams(ArrayList<Long> invoiceNumbers) throws ServerArchipelException {
        return pdInvoiceMaintenance.getInvoiceReportParams(invoiceNumbers);
    }

    public ArrayList<PackingNote> getProcessedPackingNotesOfCustomer(long customerID) throws ServerArchipelException {
        return invoiceMaintenanceService.getProcessedPackingNotesOfCustomer(customerID);
    }

    public Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException {
        return pdInvoiceLookups.getCustomerByNumber(customerNumber);
    }

    public long getRouteControlID(long routeID, long drivingDate) throws ServerArchipelException {
        return pdInvoiceLookups.getRouteControlID(routeID, ABSUtil.fromLongToDate(drivingDate));
    }

    public ArrayList<Route> getRoutesOfPlant(long plantID) throws ServerArchipelException {
        return pdInvoiceLookups.getRoutesOfPlant(plantID);
    }

    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException {
        return pdInvoiceLookups.getInvoiceLineTypesOfPlant(plantID);
    }

    public ArrayList<InvoiceLineSubType> getInvoiceLineSubTypes(int invoiceLineType, long languageID) throws ServerArchipelException {
        return pdInvoiceLookups.getInvoiceLineSubTypes(invoiceLineType, languageID);
    }

    public ArrayList<TaxGroup> getTaxGroupsOfCountry(long countryID) throws ServerArchipelException {
        return pdTaxGroup.loadTaxGroupsForCountry(countryID);
    }

    public ArrayList<TurnoverGroup> getTurnoverGroupsExcludingDefinedForTaxes(long taxGroupID) throws ServerArchipelException {
        return pdInvoiceLookups.getTurnoverGroupsExcludingDefinedForTaxes(taxGroupID);
    }

    public ArrayList<CostCenter> getCostCenters(long customerID, long costCenterGroupID) throws ServerArchipelException {
        return pdInvoiceLookups.getCostCenters(customerID, costCenterGroupID);
    }

    public ArrayList<Product> getProductsOfCustomer(long customerID, ArrayList<Integer> merchandiseTypes, boolean rentedOnly)
            throws ServerArchipelException {
        return pdInvoiceLookups.getProductsOfCustomer(customerID, merchandiseTypes, rentedOnly, getLanguageID());
    }

    public Product getProductByCode(String code, ArrayList<Integer> merchandiseTypes, boolean inProductList) throws ServerArchipelException {
        return pdInvoiceLookups.getProductByCode(code, merchandiseTypes, inProductList, getLanguageID());
    }

    public ArrayList<SizeDefinition> getSizeDefinitionsOfProduct(long customerID, long productID) throws ServerArchipelException {
        return pdInvoiceLookups.getSizeDefinitionsOfProduct(customerID, productID, getLanguageID());
    }

    public ArrayList<FinishingMethod> getFinishingMethodsOfProduct(long customerID, long productID, long sizeDefinitionID)
            throws ServerArchipelException {
        return pdInvoiceLookups.getFinishingMethodsOfProduct(customerID, productID, sizeDefinitionID, getLanguageID());
    }

    public ArrayList<WeighingCategory> getWeighingCategories(long customerID, boolean cleanWeight, boolean soilWeight)
            throws ServerArchipelException {
        return pdInvoiceLookups.getWeighingCategories(customerID, cleanWeight, soilWeight);
    }

    public ArrayList<DTOWearerEmployment> getWearerEmployments(long customerID, ArrayList<Long> productIDs) throws ServerArchipelException {
        return pdInvoiceLookups.getWearerEmployments(customerID, productIDs, getLanguageID());
    }

    public ArrayList<ReasonCode> getReasonCodes(SelectionCriteria conditions) throws ServerArchipelException {
        return pdInvoiceLookups.getReasonCodes(conditions);
    }

    public ArrayList<SpecialCharge> getCustomerSpecialCharges(long customerID) throws ServerArchipelException {
        return pdInvoiceLookups.getCustomerSpecialCharges(customerID);
    }

    public HashMap<Long, Double> getCustomerSpecialChargeAmounts(long customerID) throws ServerArchipelException {
        return pdInvoiceLookups.getCustomerSpecialChargeAmounts(customerID);
    }

    public ArrayList<SpecialCharge> getAllSpecialCharges() throws ServerArchipelException {
        return pdInvoiceLookups.getAllSpecialCharges();
    }

    public ArrayList<BusinessUnit> getInvoicingBusinessUnitsOfCustomer(long customerID) throws ServerArchipelException {
        return pdInvoiceLookups.getInvoicingBusinessUnitsOfCustomer(customerID);
    }

    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID) throws ServerArchipelException {
        return pdProductListPerCustomer.getProductListOfCustomer(customerID, getLanguageID());
    }

    public double getCustomerInsurancePrice(long customerID) throws ServerArchipelException {
        return pdInvoiceLookups.getCustomerInsurancePrice(customerID);
    }

    public boolean runInvoiceDatabaseScripts(CallbackObject pl, InvoiceHeader invoiceHeader, String languageCode, String reference,
            String comment, String userSelectedFilePath) throws ServerArchipelException {
        return Main.getBean(RunInvoiceDatabaseScripts.class).runInvoiceScript(new ProxyCallbackProgressListener(pl), invoiceHeader, languageCode,
                reference, comment, userSelectedFilePath);
    }

    public ArrayList<RouteControl> getRouteControlsForRouteAssistant(int populationType, Date fromDate) throws ServerArchipelException {
        // populationType 1 is passed on as true and any other value as false.
        return Main.getBean(IPDRouteControl.class).getRouteControlsForRouteAssistant(populationType == 1, fromDate);
    }

    public ArrayList<RouteControl> getRouteControlsForRouteStatusControl(long plantID, Date drivingDate) throws ServerArchipelException {
        return Main.getBean(IPDRouteControl.class).getRouteControlsForRouteStatusControl(plantID, drivingDate);
    }

    public void exportInvoices(CallbackObject pl, int exportFormat, long fromInvoiceNumber, long toInvoiceNumber, Date fromDate, Date toDate)
            throws ServerArchipelException {
        // The listener is started before the export and ended in the finally block, so the session
        // sees the process end even when an export throws or the format is unknown.
        ProxyCallbackProgressListener ppl = new ProxyCallbackProgressListener(pl);
        ppl.startProcess();
        try {
            switch (exportFormat) {
            case INVOICE_EXPORT_TEAPPS:
                // The TEAPPS export gets the invoices selected by both the number range and the
                // date range.
                Main.getBean(TeappsExport.class).exportToTeapps(ppl,
                        Main.getBean(IPDInvoiceHeader.class).getInvoicesForExport(fromInvoiceNumber, toInvoiceNumber, fromDate, toDate));
                break;
            case INVOICE_EXPORT_EDIFAKTOIO:
                // the EDI and OIO export chooses the invoices by their dates
                Main.getBean(EDIFaktSystem.class).exportInvoicesToEDIFaktOIO(ppl, null, 0, fromDate, toDate, -1L, -1L, -1L, -1L, -1L, -1L,
                        null, null, -1L);
                break;
            // Each row of master accounts holds the account ID in element 0 and dates in elements
            // 1 and 2; a row's dates are used only where the caller gave no from or to date.
            case INVOICE_EXPORT_EDIFACT:
                // one EDIFACT export per master account of the invoices' debtors, over the dates of their invoices
                for (Object[] masterAccount : Main.getBean(obvatia.dal.billing.PDGenericInvoiceHeaderForExport.class)
                        .getMasterAccountsForExport(fromInvoiceNumber, toInvoiceNumber, fromDate, toDate))
                    Main.getBean(EDIFaktSystem.class).exportInvoicesToEDIFakt(ppl, (Long) masterAccount[0],
                            fromDate != null ? fromDate : (Date) masterAccount[1], toDate != null ? toDate : (Date) masterAccount[2]);
                break;
            // The fixed EDI export gets both the number range and the date range, the other IDs
            // set to -1.
            case INVOICE_EXPORT_FIXED_EDI:
                Main.getBean(EDIFaktSystem.class).exportInvoicesToEDI(ppl, -1L, -1L, -1L, -1L, fromInvoiceNumber, toInvoiceNumber, fromDate, toDate,
                        false, false);
                break;
            // An unknown format throws IllegalArgumentException, and the finally block still ends
            // the listener.
            default:
                throw new IllegalArgumentException("Invoice export format " + exportFormat);
            }
        } finally {
            ppl.endProcess(AppServer.getCurrentSession());
        }
    }

    public void updateRouteControlNoTimeStampCheck(RouteControl routeControl) throws ServerArchipelException {
        // Only the packing status column is written, so other changes made to routeControl are not
        // saved by this call.
        Main.getBean(IPDRouteControl.class).updateColumn("ROUTECONTROL", "PACKINGSTATUS", routeControl.getID(),
                Integer.valueOf(routeControl.getPackingstatus()));
    }

    public String exportConfigXML(CallbackObject pl, Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {
        // Uses the same helper as the other route assistant exports, so the plant's services are
        // initialized before the XML is built.
        return getRouteAssistantForFiles(plant).exportConfigXML(plant, employee, routeControl);
    }

    public String exportAdjReasonsXML(CallbackObject pl, Language language, Plant plant) throws ServerArchipelException {
        return getRouteAssistantForFiles(plant).exportAdjReasonsXML(language);
    }

    public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language language)
            throws ServerArchipelException {
        // The route control is loaded through IPDRouteControl before the export, so the export
        // works on its stored data and not only on what the caller filled in.
        Main.getBean(IPDRouteControl.class).load(routeControl);
        return getRouteAssistantForFiles(plant).exportRouteControlXML(pl, routeControl, createFileYN, plant, language);
    }

    /**
     * @return the Route Assistant services for the plant, writing the plain XML of the departure
     *         files (no handheld version: no short tags)
     */
    private RouteAssistantWebServices getRouteAssistantForFiles(Plant plant) throws ServerArchipelException {
        // A bean fetched anew on each call, then initialized for the given plant before its
        // version is set and before any export runs.
        RouteAssistantWebServices webServices = Main.getBean(RouteAssistantWebServices.class);
        webServices.initialize(plant);
        webServices.setVersionPDA("");
        return webServices;
    }
}
