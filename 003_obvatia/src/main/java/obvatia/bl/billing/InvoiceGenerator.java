package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryNote;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceLineUtilityBean;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator_PLPCbased;
import obvatia.bl.invgen.line.InvoiceLineRent;
import obvatia.bl.invgen.line.InvoiceLineReplace;
import obvatia.bl.invgen.line.InvoiceLineReplaceLoss;
import obvatia.bl.invgen.line.InvoiceLineWash;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDDeliveryNote;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.DTODate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.annotation.PostConstruct;

/**
 * The invoicing of a business unit's customers, as far as the turnover forecast
 * (TurnoverForecastGenerator) runs it: per customer and period, an invoice whose lines come from the
 * customer's product list and deliveries. Each entry of the product list is handed to the line
 * generators in turn: rent (type 1) on the pieces in circulation, wash (type 2) on the pieces
 * delivered, replacement (type 7) and loss (type 7, subtype 1) on the pieces replaced and lost. A
 * run writes what it does to its logs: the processing log, the missing prices, the delivery notes
 * not processed and the batches not closed.
 * <p>
 * The invoices are simulated: they are made in memory and not stored. The settings and modules of
 * the invoicing are read once per run, for the plant of the session's business unit
 * (InvoiceSettingAndModulesReader).
 */
public abstract class InvoiceGenerator
{

    protected static final String MISSING_PRICE_FILE_NAME = "MissingPrices";
    protected static final String NOT_PROCESSED_FILE_NAME = "NotProcessedNotes";
    protected static final String NOT_CLOSED_BATCHES_FILE_NAME = "NotClosedBatches";
    private static final String SPACE = " ";
    private static final String TAB = "\t";

    /** The name of the processing log's file; each kind of run sets its own. */
    protected String PROCESSING_FILE_NAME = "GenerateInvoices";

    protected Session session = AppServer.getCurrentSession();
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res",
            ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

    protected IPDPlant pdPlant;
    protected IPDCountry pdCountry;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDCustomer pdCustomer;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDInvoiceLine pdInvoiceLine;
    protected IPDTaxGroup pdTaxGroup;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDDeliveryNote pdDeliveryNote;

    private InvoiceSettingAndModulesReader settingsAndModules;
    private InvoiceEntities invoiceEntities;
    private InvoiceLineUtilityBean invoiceLineUtilityBean;
    /** The line generators, in the order they make their lines of an entry. */
    private List<AbstractInvoiceLineGenerator_PLPCbased> lineGenerators;

    /** Whether the turnover of the invoice lines is booked on turnover groups (USETURNOVERGROUP). */
    protected boolean useTurnoverGroup;
    /** Whether credit squeeze is booked to accounts receivable (CREDITSQUEEZETOAR). */
    protected boolean creditSqueezeToAR;
    /** The turnover group on which the business unit books credit squeeze. */
    protected TurnoverGroup tgCreditSqueeze;
    /** The plant's tax definition (TAXDEFINITION): US for sales tax, else VAT. */
    protected String taxDefinition;
    /** Whether prices are taken on wearer level (SQONWEARERLEVEL); the product lists here have no wearers. */
    protected boolean sqOnWearerLevel;
    /** Whether the customers pay at least their agreed deliveries (module UNDERUSE). */
    protected boolean hasUnderUse;
    /** The turnover groups met in the run, by id. */
    protected HashMap<Long, TurnoverGroup> turnoverGroups = new HashMap<Long, TurnoverGroup>();
    /** Where the run's logs go (ScheduledProcessLogFile.getSettingLogDestination). */
    protected int settingLogDestination;

    protected Language plantLanguage;
    protected Currency plantCurrency;

    protected int noOfMissingPrices;
    protected int noOfNotProcessedNotes;
    protected int noOfNotClosedBatches;

    /** The time stamp in the names of the run's logs. */
    private final String runTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
    /** The statuses of the delivery notes (STATUS of type DN): batch open, and processed. */
    private long statusNoteOpen = -1;
    private long statusNoteProcessed = -1;
    /** The tax groups of the country of the customer being invoiced, its default first. */
    private ArrayList<TaxGroup> customerTaxGroups = new ArrayList<TaxGroup>();
    private TaxGroup customerTaxGroup;

    @PostConstruct
    private void initializeInvoiceGenerator() throws ServerArchipelException
    {
        settingsAndModules = Main.getBean(InvoiceSettingAndModulesReader.class);
        invoiceEntities = Main.getBean(InvoiceEntities.class);
        invoiceLineUtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
        lineGenerators = Arrays.asList(Main.getBean(InvoiceLineRent.class), Main.getBean(InvoiceLineWash.class),
                Main.getBean(InvoiceLineReplace.class), Main.getBean(InvoiceLineReplaceLoss.class));
        useTurnoverGroup = settingsAndModules.isUseTurnoverGroup();
        creditSqueezeToAR = settingsAndModules.isCreditSqueezeToAR();
        taxDefinition = settingsAndModules.getTaxDefinition();
        sqOnWearerLevel = settingsAndModules.isSqOnWearerLevel();
        hasUnderUse = settingsAndModules.hasUnderUseModule();
        settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());
    }

    /**
     * @return whether the run invoices on lines of the type: the plant has the type
     */
    protected boolean isInvoiceLineTypeDefined(int invoiceLineType)
    {
        return invoiceEntities.getInvoiceLineTypes().containsKey(Integer.valueOf(invoiceLineType));
    }

    /**
     * Reads the invoice line types of the plant of the session's business unit.
     * @return false, with an error message, when the plant has none
     */
    protected boolean retrievePlantInvoiceLineTypes(ProxyCallbackProgressListener pl) throws ServerArchipelException
    {
        invoiceEntities.loadInvoiceLineTypes(session.getCurrentBusinessUnit().getPlant());
        if (invoiceEntities.getInvoiceLineTypes().isEmpty())
        {
            showErrorMessage(pl, null, res.getString("No_invoice_line_types"));
            return false;
        }
        return true;
    }

    /**
     * Reads the statuses of the delivery notes: their batch open (DN 1) and processed (DN 3).
     */
    protected void retrieveStatuses() throws ServerArchipelException
    {
        statusNoteOpen = AppServer.getInstance().getStatusID("DN", "1", session.getLocale());
        statusNoteProcessed = AppServer.getInstance().getStatusID("DN", "3", session.getLocale());
    }

    /**
     * @param folderName the folder in the log folder
     * @param fileName the name of the log, followed in the file's name by the run's time stamp
     * @param absLogProcessJobID the log job of the run; -1 for none
     */
    protected ScheduledProcessLogFile createLogFileForInvoice(String folderName, String fileName, long absLogProcessJobID)
            throws ServerArchipelException
    {
        return new ScheduledProcessLogFile(fileName, runTimeStamp, absLogProcessJobID, settingLogDestination,
                ABSFolders.getInstance().getLogFolder() + File.separator + folderName);
    }

    /**
     * Shows the message in the progress of the run and writes it to the log, if there is one.
     */
    protected void showMessage(ProxyCallbackProgressListener pl, ScheduledProcessLogFile log, String message) throws ServerArchipelException
    {
        pl.setMessage(message);
        if (log != null)
        {
            log.addMessageLine(message, 1, true);
        }
    }

    protected void showWarningMessage(ProxyCallbackProgressListener pl, ScheduledProcessLogFile log, String message) throws ServerArchipelException
    {
        pl.setMessage(message);
        if (log != null)
        {
            log.addMessageLine(message, 2, true);
        }
    }

    protected void showErrorMessage(ProxyCallbackProgressListener pl, ScheduledProcessLogFile log, String message) throws ServerArchipelException
    {
        pl.setErrorMessage(message);
        if (log != null)
        {
            log.addMessageLine(message, 3, true);
        }
    }

    protected void initLogMissingPrices(ScheduledProcessLogFile log) throws ServerArchipelException
    {
        log.addMessageLine(res.getString("Missing_prices_header"));
    }

    protected void initLogNotProcessedNotes(ScheduledProcessLogFile log) throws ServerArchipelException
    {
        log.addMessageLine(res.getString("Not_processed_notes_header"));
    }

    protected void initLogNotClosedBatches(ScheduledProcessLogFile log) throws ServerArchipelException
    {
        log.addMessageLine(res.getString("Not_closed_batches_header"));
    }

    /**
     * Writes a product line invoiced without a price to the log of the missing prices.
     */
    protected void writeLogMissingPrices(ScheduledProcessLogFile log, InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) throws ServerArchipelException
    {
        if (!(invoiceLine instanceof InvoiceLineProduct) || ((InvoiceLineProduct) invoiceLine).getPrice() != 0)
        {
            return;
        }
        InvoiceLineProduct line = (InvoiceLineProduct) invoiceLine;
        log.addMessageLine(invoiceHeader.getCustomer().getNumber() + TAB + line.getProduct().getCode() + TAB + line.getSizeDefinition().getID()
                + TAB + line.getFinishingMethod().getID() + TAB + line.getInvoiceLineType().getDescription());
        noOfMissingPrices++;
    }

    /**
     * Writes the customer's delivery notes up to the day that are not processed to the logs: those
     * whose batch is not closed yet to the log of the batches not closed, the others to the log of
     * the notes not processed.
     * @param onlyBusinessUnit true for the notes that the business unit delivered only
     */
    protected void checkNotProcessedNotes(ScheduledProcessLogFile logNotProcessedNotes, ScheduledProcessLogFile logNotClosedBatches,
            Customer customer, BusinessUnit businessUnit, Date endDate, boolean onlyBusinessUnit) throws ServerArchipelException
    {
        for (DeliveryNote note : pdDeliveryNote.getDeliveryNotesNotInStatus(customer.getID(), onlyBusinessUnit ? businessUnit.getID() : -1L,
                statusNoteProcessed, endDate))
        {
            String line = customer.getNumber() + TAB + note.getDeliveryNoteNumber() + TAB + note.getDeliveryDate();
            if (note.getStatusID() == statusNoteOpen)
            {
                logNotClosedBatches.addMessageLine(line);
                noOfNotClosedBatches++;
            }
            else
            {
                logNotProcessedNotes.addMessageLine(line);
                noOfNotProcessedNotes++;
            }
        }
    }

    /**
     * Gets the run ready for the customer: its tax group (its own, else the default of its country,
     * else of the plant's country).
     */
    protected void actionsAfterSwitchingCustomer(ProxyCallbackProgressListener pl, ScheduledProcessLogFile log, Customer customer)
            throws ServerArchipelException
    {
        pl.setMessage(res.getString("Customer") + SPACE + customer.getNumber() + SPACE + customer.getName());
        Country country = customer.getCountry() != null ? customer.getCountry() : session.getCurrentBusinessUnit().getPlant().getCountry();
        customerTaxGroups = country != null ? pdTaxGroup.loadTaxGroupsForCountry(country.getID()) : new ArrayList<TaxGroup>();
        customerTaxGroup = null;
        if (customer.getTaxGroup() != null)
        {
            int index = customerTaxGroups.indexOf(customer.getTaxGroup());
            if (index >= 0)
            {
                customerTaxGroup = customerTaxGroups.get(index);
            }
            else
            {
                showWarningMessage(pl, log, res.getString("Customer") + SPACE + customer.getNumber() + ": " + res.getString("Tax_group_not_of_country"));
            }
        }
        if (customerTaxGroup == null && !customerTaxGroups.isEmpty())
        {
            customerTaxGroup = customerTaxGroups.get(0);
        }
    }

    /**
     * @return the days the customer is delivered from the first to the last day: its delivery dates,
     *         else the days of its delivery scheme
     */
    protected ArrayList<Date> calculateDeliveries(ProxyCallbackProgressListener pl, ScheduledProcessLogFile log, Customer customer, Date startDate,
            Date endDate) throws ServerArchipelException
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        for (DTODate deliveryDate : pdCustomer.getNextDeliveryDates(customer.getID(), startDate))
        {
            if (!deliveryDate.getNextDeliveryDate().after(endDate))
            {
                dates.add(deliveryDate.getNextDeliveryDate());
            }
        }
        if (dates.isEmpty())
        {
            for (Date day = startDate; !day.after(endDate); day = ABSUtil.getDatePlusDays(day, 1))
            {
                if (customer.getDeliveryDays().contains(Integer.valueOf(ABSUtil.getABSDayOfWeek(day))))
                {
                    dates.add(day);
                }
            }
        }
        if (dates.isEmpty())
        {
            showMessage(pl, log, TAB + res.getString("Customer") + SPACE + customer.getNumber() + ": " + res.getString("No_deliveries"));
        }
        return dates;
    }

    /**
     * Invoices the customer for the period: one invoice of the customer's product list entries (those
     * of no activity, or of an activity that the business unit invoices), in the customer's currency
     * (else the plant's), with the lines of the line generators. An invoice without lines is left
     * out.
     * @param invoiceDate the date the invoice carries
     * @param onlyProductIDs the products to invoice; null for all
     * @param deliveryNotesToInvoice the delivery notes to invoice; null for the customer's processed
     *                               notes of the period
     * @param productList the product list entries to invoice; null for the customer's product list
     * @param directInvoice true for an invoice of the delivery notes alone, without rent
     * @param documentType 1 invoice, 2 prebilled statement
     * @param helperDates the last days of the weeks of the period, for each of which rent is billed
     * @param visitDates the days of the period on which the customer is delivered
     * @param noOfDeliveries the number of visit days
     * @param custActivities the customer's activities that the business unit invoices
     * @param simulation true for an invoice that is only simulated: a visit day without a processed
     *                   delivery note is expected to deliver the entries' delivery quantities
     * @param storedRunOptions the options of an invoice run whose invoices are stored (job, numbering,
     *                         printing ...); a simulated run passes them empty and reads none
     * @return the invoices made
     */
    protected ArrayList<InvoiceHeader> processCustomer(ProxyCallbackProgressListener pl, Customer customer, BusinessUnit businessUnit, Date invoiceDate,
            ArrayList<Long> onlyProductIDs, ArrayList<DeliveryNote> deliveryNotesToInvoice, ArrayList<ProductListPerCustomer> productList,
            boolean directInvoice, Date startDate, Date endDate, int documentType, ArrayList<Date> helperDates, ArrayList<Date> visitDates,
            int noOfDeliveries, ArrayList<Long> custActivities, ScheduledProcessLogFile logProcessing, ScheduledProcessLogFile logMissingPrices,
            boolean simulation, Object... storedRunOptions) throws ServerArchipelException
    {
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        ArrayList<ProductListPerCustomer> entries = new ArrayList<ProductListPerCustomer>();
        for (ProductListPerCustomer plpc : productList != null ? productList
                : pdProductListPerCustomer.getProductListOfCustomer(customer.getID(), plantLanguage != null ? plantLanguage.getID() : -1L))
        {
            if ((onlyProductIDs == null || onlyProductIDs.contains(Long.valueOf(plpc.getProduct().getID())))
                    && (plpc.getCustomerActivityID() == 0 || custActivities.contains(Long.valueOf(plpc.getCustomerActivityID()))))
            {
                entries.add(plpc);
            }
        }
        if (entries.isEmpty())
        {
            return invoices;
        }

        ArrayList<DeliveryNote> deliveryNotes = deliveryNotesToInvoice != null ? deliveryNotesToInvoice
                : pdDeliveryNote.getDeliveryNotes(customer.getID(), statusNoteProcessed, startDate, endDate);
        HashSet<Date> deliveredDays = new HashSet<Date>();
        for (DeliveryNote note : deliveryNotes)
        {
            deliveredDays.add(note.getDeliveryDate());
        }
        int expectedDeliveries = noOfDeliveries;
        for (Date visitDate : visitDates)
        {
            if (deliveredDays.contains(visitDate))
            {
                expectedDeliveries--;
            }
        }

        InvoiceHeader invoiceHeader = new InvoiceHeader();
        invoiceHeader.setDocumentType(documentType);
        invoiceHeader.setCustomer(customer);
        invoiceHeader.setDebtor(customer.getDebtor() != null ? customer.getDebtor() : customer);
        invoiceHeader.setBusinessUnit(businessUnit);
        invoiceHeader.setInvoiceDate(invoiceDate);
        invoiceHeader.setStartDate(startDate);
        invoiceHeader.setEndDate(endDate);
        invoiceHeader.setCurrency(customer.getCurrency() != null ? customer.getCurrency() : plantCurrency);

        CustomerInvoiceGenerator custInvGen = new CustomerInvoiceGenerator(pl, logProcessing, customer, deliveryNotes, helperDates.size(),
                noOfDeliveries, expectedDeliveries, simulation, directInvoice);
        invoiceEntities.startInvoice();
        for (ProductListPerCustomer plpc : entries)
        {
            for (AbstractInvoiceLineGenerator_PLPCbased generator : lineGenerators)
            {
                generator.generateDirectLines(custInvGen, plpc, invoiceHeader);
            }
        }
        if (invoiceHeader.getInvoiceLines().isEmpty())
        {
            return invoices;
        }

        double amount = 0;
        double tax = 0;
        for (InvoiceLine line : invoiceHeader.getInvoiceLines())
        {
            amount += line.getAmount();
            tax += line.getTaxAmount();
        }
        int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
        invoiceHeader.setTotalAmountExclVAT(ABSUtil.round(amount, decimals));
        invoiceHeader.setPreBilledAmount(ABSUtil.round(amount + tax, decimals));
        invoices.add(invoiceHeader);
        return invoices;
    }

    /**
     * Adds the turnover of the invoice's lines to the amounts per turnover group, whose keys are the
     * group's id and code joined by "||".
     */
    protected void updateHashMapTurnoverGroups(HashMap<String, Double> amountPerTG, InvoiceHeader invoiceHeader)
    {
        for (InvoiceLine line : invoiceHeader.getInvoiceLines())
        {
            AmountPerCustomerTurnoverGroupAndBU turnover = line.getAmountPerCustomerTurnoverGroupAndBU();
            if (turnover != null)
            {
                String key = turnover.getTurnoverGroup().getID() + "||" + turnover.getTurnoverGroup().getCode();
                amountPerTG.merge(key, Double.valueOf(turnover.getAmount()), Double::sum);
            }
        }
    }

    /**
     * The invoicing of one customer in a run: what the line generators read of the customer and its
     * period, and the run's invoice line types and warnings.
     */
    public class CustomerInvoiceGenerator
    {
        private final ProxyCallbackProgressListener pl;
        private final ScheduledProcessLogFile logProcessing;
        private final Customer customer;
        private final ArrayList<DeliveryNote> deliveryNotes;
        private final int rentPeriods;
        private final int noOfDeliveries;
        private final int expectedDeliveries;
        private final boolean simulation;
        private final boolean directInvoice;

        private CustomerInvoiceGenerator(ProxyCallbackProgressListener pl, ScheduledProcessLogFile logProcessing, Customer customer,
                ArrayList<DeliveryNote> deliveryNotes, int rentPeriods, int noOfDeliveries, int expectedDeliveries, boolean simulation,
                boolean directInvoice)
        {
            this.pl = pl;
            this.logProcessing = logProcessing;
            this.customer = customer;
            this.deliveryNotes = deliveryNotes;
            this.rentPeriods = rentPeriods;
            this.noOfDeliveries = noOfDeliveries;
            this.expectedDeliveries = expectedDeliveries;
            this.simulation = simulation;
            this.directInvoice = directInvoice;
        }

        /**
         * @return whether the run invoices on lines of the type
         */
        public boolean isInvoiceLineTypeDefined(int invoiceLineType)
        {
            return InvoiceGenerator.this.isInvoiceLineTypeDefined(invoiceLineType);
        }

        /**
         * Writes a warning to the run's processing log.
         */
        public void write_warningLOG(String message) throws ServerArchipelException
        {
            showWarningMessage(pl, logProcessing, message);
        }

        public InvoiceSettingAndModulesReader getSettingsAndModules()
        {
            return settingsAndModules;
        }

        public InvoiceEntities getInvoiceEntities()
        {
            return invoiceEntities;
        }

        public InvoiceLineUtilityBean getInvoiceLineUtilityBean()
        {
            return invoiceLineUtilityBean;
        }

        public Customer getCustomer()
        {
            return customer;
        }

        /**
         * @return the customer's delivery notes of the invoice's period
         */
        public ArrayList<DeliveryNote> getDeliveryNotes()
        {
            return deliveryNotes;
        }

        public TaxGroup getTaxGroup()
        {
            return customerTaxGroup;
        }

        /**
         * @return the special charges of all the customer's lines
         */
        public List<SpecialCharge> getSpecialCharges() throws ServerArchipelException
        {
            List<SpecialCharge> charges = invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(Integer.valueOf(0));
            return charges != null ? charges : new ArrayList<SpecialCharge>();
        }

        public HashMap<Long, Double> getCustSpecChargeAmounts() throws ServerArchipelException
        {
            return invoiceEntities.getCustSpecChargeAmounts(customer);
        }

        /**
         * @return the weeks of the period, for each of which rent is billed
         */
        public int getRentPeriods()
        {
            return rentPeriods;
        }

        /**
         * @return the number of the customer's deliveries in the period
         */
        public int getNoOfDeliveries()
        {
            return noOfDeliveries;
        }

        /**
         * @return the deliveries of the period that have no processed delivery note
         */
        public int getExpectedDeliveries()
        {
            return expectedDeliveries;
        }

        public boolean isSimulation()
        {
            return simulation;
        }

        public boolean isDirectInvoice()
        {
            return directInvoice;
        }

        public boolean hasUnderUse()
        {
            return hasUnderUse;
        }
    }
}
