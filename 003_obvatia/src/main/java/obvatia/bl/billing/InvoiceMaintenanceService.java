package obvatia.bl.billing;

import obvatia.bl.GenericService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDInvoiceLookups;
import obvatia.dal.billing.IPDInvoiceMaintenance;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The invoices as the invoicing screens work on them: their lines entered and changed by hand, with
 * the amounts, taxes and totals worked out; credit notes; and the direct invoices of processed
 * delivery notes. A line's amount is its quantity times its price less its discount, for the pieces
 * its price is for (the price factor), in the invoice's amount decimals (with route settlement no
 * discount; with NETPRICEONINVOICE the discounted price is rounded to the currency's price decimals
 * first); its tax is the amount times the rate of its tax group (of a product line without one: the
 * customer's tax group, else the country's default), none for a customer that pays no taxes.
 */
@Service
@Scope("prototype")
public class InvoiceMaintenanceService extends GenericService {

    /** The line types the service works out lines of. */
    private static final int WASH_LINE_TYPE = 2;
    private static final int SPECIAL_CHARGE_LINE_TYPE = 16;
    private static final int MINIMUM_AMOUNT_LINE_TYPE = 17;
    private static final int TAX_LINE_TYPE = 18;
    /** The price that stands for no price. */
    private static final double NO_PRICE = -999;

    private IPDInvoiceMaintenance pdInvoiceMaintenance;
    private IPDInvoiceLookups pdInvoiceLookups;
    private IPDTaxGroup pdTaxGroup;
    private IPDSpecialCharge pdSpecialCharge;
    private IPDProductListPerCustomer pdProductListPerCustomer;

    private long getLanguageID() {
        Session session = getSession();
        return session == null || session.getCurrentLanguage() == null ? 1L : session.getCurrentLanguage().getID();
    }

    private Plant getPlant() {
        return getSession().getCurrentBusinessUnit().getPlant();
    }

    public ArrayList<InvoiceHeader> getInvoiceHeadersForGrid(SelectionCriteria conditions) throws ServerArchipelException {
        return pdInvoiceMaintenance.getInvoiceHeadersForGrid(conditions, getLanguageID());
    }

    /**
     * @return the invoice with its lines, its customer and debtor as loadCustomer reads them
     */
    public InvoiceHeader getInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(invoiceHeaderID);
        if (invoice == null) {
            throw new obvatia.exceptions.NoDataFoundException("Invoice " + invoiceHeaderID, "");
        }
        invoice.setCustomer(pdInvoiceLookups.loadCustomer(invoice.getCustomer().getID()));
        invoice.setDebtor(invoice.getDebtor().getID() == invoice.getCustomer().getID() ? invoice.getCustomer()
                : pdInvoiceLookups.loadCustomer(invoice.getDebtor().getID()));
        invoice.getInvoiceLines().addAll(pdInvoiceMaintenance.getInvoiceLines(invoiceHeaderID, getLanguageID()));
        return invoice;
    }

    /**
     * @return the line with its cost centre parts, special charges and its amount in the customer's
     *         other currency
     */
    public InvoiceLine getInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        InvoiceLine line = pdInvoiceMaintenance.loadInvoiceLine(invoiceLineID, getLanguageID());
        if (line == null) {
            throw new obvatia.exceptions.NoDataFoundException("Invoice line " + invoiceLineID, "");
        }
        line.setAllCostCenterInvoiceLines(pdInvoiceMaintenance.getCostCenterInvoiceLines(invoiceLineID));
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(line.getInvoiceHeader().getID());
        Customer customer = pdInvoiceLookups.loadCustomer(invoice.getCustomer().getID());
        line.setAllSpecialCharges(getSpecialChargeCollection(line, customer.getID()));
        if (customer.getInvoiceCurrency() != null) {
            line.getAllInvoiceLineCurrency().add(new InvoiceLineCurrency(customer.getInvoiceCurrency(),
                    ABSUtil.round(line.getAmount() * customer.getInvoiceCurrency().getExchangeRate(),
                            customer.getInvoiceCurrency().getInvoiceAmountDecimals())));
        }
        return line;
    }

    /**
     * @return the open invoice of the line, with its customer
     * @throws ServerArchipelException when the invoice is settled
     */
    private InvoiceHeader getOpenInvoice(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(invoiceHeaderID);
        if (invoice == null) {
            throw new obvatia.exceptions.NoDataFoundException("Invoice " + invoiceHeaderID, "");
        }
        if (!"1".equals(invoice.getStatus().getCode())) {
            throw new ServerArchipelException(getResourceBundle().getString("msgInvoiceNotOpen") + " " + invoice.getInvoiceNumber());
        }
        invoice.setCustomer(pdInvoiceLookups.loadCustomer(invoice.getCustomer().getID()));
        return invoice;
    }

    /**
     * Works out the line's amount (for an extended line) and its tax.
     */
    void fillAmounts(InvoiceLine line, InvoiceHeader invoice) throws ServerArchipelException {
        int amountDecimals = invoice.getCurrency() == null ? 2 : invoice.getCurrency().getInvoiceAmountDecimals();
        if (line.isExtend()) {
            double amount = 0;
            if (line.getPrice() != NO_PRICE) {
                Plant plant = getPlant();
                if (AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTACTIVE")) {
                    amount = line.getBilledQty() * line.getPrice();
                } else if (AppServer.getInstance().getBooleanSettingValue(plant, "NETPRICEONINVOICE")) {
                    int priceDecimals = invoice.getCurrency() == null ? 2 : invoice.getCurrency().getDecimals();
                    amount = line.getBilledQty() * ABSUtil.round(line.getPrice() * (1 - line.getDiscountPercentage() / 100), priceDecimals);
                } else {
                    amount = line.getBilledQty() * line.getPrice() * (1 - line.getDiscountPercentage() / 100);
                }
            }
            int priceFactor = line instanceof InvoiceLineProduct ? Math.max(1, ((InvoiceLineProduct) line).getPriceFactor()) : 1;
            line.setAmount(ABSUtil.round(amount / priceFactor, amountDecimals));
        }
        Customer customer = invoice.getCustomer();
        if (line.getTaxGroup() == null && line instanceof InvoiceLineProduct) {
            line.setTaxGroup(getDefaultTaxGroup(customer));
        }
        if (line.getTaxGroup() != null && line.getTaxGroup().getPercentage() == 0) {
            line.setTaxGroup(findTaxGroup(customer, line.getTaxGroup().getID()));
        }
        boolean taxed = customer == null || customer.isTaxable();
        line.setTaxAmount(!taxed || line.getTaxGroup() == null ? 0
                : ABSUtil.round(line.getAmount() * line.getTaxGroup().getPercentage() / 100, amountDecimals));
    }

    /**
     * @return the customer's tax group, else the default tax group of its country; null for none
     */
    private TaxGroup getDefaultTaxGroup(Customer customer) throws ServerArchipelException {
        if (customer == null) {
            return null;
        }
        if (customer.getTaxGroup() != null) {
            return customer.getTaxGroup();
        }
        if (customer.getCountry() == null) {
            return null;
        }
        ArrayList<TaxGroup> taxGroups = pdTaxGroup.loadTaxGroupsForCountry(customer.getCountry().getID());
        return taxGroups.isEmpty() ? null : taxGroups.get(0);
    }

    /**
     * @return the tax group with the ID, with its rate, among those of the customer's country (the
     *         group as given when it is not among them)
     */
    private TaxGroup findTaxGroup(Customer customer, long taxGroupID) throws ServerArchipelException {
        if (customer != null && customer.getCountry() != null) {
            for (TaxGroup taxGroup : pdTaxGroup.loadTaxGroupsForCountry(customer.getCountry().getID())) {
                if (taxGroup.getID() == taxGroupID) {
                    return taxGroup;
                }
            }
        }
        return new TaxGroup(taxGroupID);
    }

    /**
     * Adds a line to an open invoice by hand and works out what depends on it.
     * @return the line as stored
     */
    public InvoiceLine addManualInvoiceLine(InvoiceLine line, boolean updateMinInvoiceAmount, boolean updateSpecialCharges,
            boolean updateTaxLines) throws ServerArchipelException {
        InvoiceHeader invoice = getOpenInvoice(line.getInvoiceHeader().getID());
        fillAmounts(line, invoice);
        pdInvoiceMaintenance.createInvoiceLine(line);
        pdInvoiceMaintenance.replaceCostCenterInvoiceLines(line.getID(), line.getCostCenter() == null ? -1L : line.getCostCenter().getID(),
                line.getAmount());
        updateDependentLines(invoice, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines);
        return getInvoiceLine(line.getID());
    }

    /**
     * Stores a changed line of an open invoice and works out what depends on it. The invoices here
     * carry no credit squeeze lines, so updateCreditSqueezeAmount asks for nothing more.
     */
    public void updateManualInvoiceLine(InvoiceLine line, boolean updateMinInvoiceAmount, boolean updateSpecialCharges,
            boolean updateTaxLines, boolean updateCreditSqueezeAmount) throws ServerArchipelException {
        InvoiceHeader invoice = getOpenInvoice(pdInvoiceMaintenance.getInvoiceHeaderIDOfLine(line.getID()));
        line.setInvoiceHeader(invoice);
        fillAmounts(line, invoice);
        pdInvoiceMaintenance.updateInvoiceLine(line);
        pdInvoiceMaintenance.replaceCostCenterInvoiceLines(line.getID(), line.getCostCenter() == null ? -1L : line.getCostCenter().getID(),
                line.getAmount());
        updateDependentLines(invoice, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines);
    }

    /**
     * Deletes a line of an open invoice and works its totals out again.
     */
    public void deleteManualInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        InvoiceHeader invoice = getOpenInvoice(pdInvoiceMaintenance.getInvoiceHeaderIDOfLine(invoiceLineID));
        pdInvoiceMaintenance.deleteInvoiceLine(invoiceLineID);
        pdInvoiceMaintenance.updateTotals(invoice.getID());
    }

    /**
     * Works out the invoice's special charge lines, minimum amount lines and tax lines again, as asked,
     * and its totals.
     */
    private void updateDependentLines(InvoiceHeader invoice, boolean updateMinInvoiceAmount, boolean updateSpecialCharges,
            boolean updateTaxLines) throws ServerArchipelException {
        if (updateSpecialCharges) {
            updateSpecialChargeLines(invoice);
        }
        if (updateMinInvoiceAmount) {
            updateMinimumAmountLines(invoice);
        }
        if (updateTaxLines) {
            updateTaxLines(invoice);
        }
        pdInvoiceMaintenance.updateTotals(invoice.getID());
    }

    private static int typeOf(InvoiceLine line) {
        return line.getInvoiceLineType() == null ? 0 : line.getInvoiceLineType().getType();
    }

    /**
     * Makes the invoice's special charge lines anew: per special charge of the customer, its percentage
     * of the amounts of the lines it is charged on, or its amount per piece of them.
     */
    private void updateSpecialChargeLines(InvoiceHeader invoice) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = pdInvoiceMaintenance.getInvoiceLines(invoice.getID(), getLanguageID());
        for (InvoiceLine line : lines) {
            if (typeOf(line) == SPECIAL_CHARGE_LINE_TYPE) {
                pdInvoiceMaintenance.deleteInvoiceLine(line.getID());
            }
        }
        HashMap<Long, Double> amounts = new HashMap<Long, Double>();
        HashMap<Integer, List<SpecialCharge>> charges = pdSpecialCharge.getCustomerSpecialCharges(invoice.getCustomer().getID(), amounts);
        LinkedHashMap<SpecialCharge, Double> chargeAmounts = new LinkedHashMap<SpecialCharge, Double>();
        for (InvoiceLine line : lines) {
            int type = typeOf(line);
            if (type == SPECIAL_CHARGE_LINE_TYPE || type == MINIMUM_AMOUNT_LINE_TYPE || type == TAX_LINE_TYPE) {
                continue;
            }
            ArrayList<SpecialCharge> lineCharges = new ArrayList<SpecialCharge>();
            lineCharges.addAll(charges.getOrDefault(Integer.valueOf(type), new ArrayList<SpecialCharge>()));
            lineCharges.addAll(charges.getOrDefault(Integer.valueOf(0), new ArrayList<SpecialCharge>()));
            for (SpecialCharge charge : lineCharges) {
                Double perPiece = amounts.get(Long.valueOf(charge.getID()));
                double amount = perPiece != null ? line.getBilledQty() * perPiece.doubleValue() : line.getAmount() * charge.getPercentage() / 100;
                chargeAmounts.merge(charge, Double.valueOf(amount), Double::sum);
            }
        }
        for (java.util.Map.Entry<SpecialCharge, Double> entry : chargeAmounts.entrySet()) {
            InvoiceLineVarious chargeLine = new InvoiceLineVarious();
            chargeLine.setInvoiceHeader(invoice);
            chargeLine.setInvoiceLineType(new InvoiceLineType(SPECIAL_CHARGE_LINE_TYPE));
            chargeLine.setCode(entry.getKey().getCode());
            chargeLine.setDescription(entry.getKey().getDescription());
            chargeLine.setBilledQty(1);
            chargeLine.setPrice(entry.getValue().doubleValue());
            chargeLine.setExtend(true);
            chargeLine.setTaxGroup(getDefaultTaxGroup(invoice.getCustomer()));
            fillAmounts(chargeLine, invoice);
            pdInvoiceMaintenance.createInvoiceLine(chargeLine);
        }
    }

    /**
     * Works out the invoice's minimum amount lines again: each charges what the other lines fall short
     * of its price (the customer's minimum invoice amount), nothing when they reach it.
     */
    private void updateMinimumAmountLines(InvoiceHeader invoice) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = pdInvoiceMaintenance.getInvoiceLines(invoice.getID(), getLanguageID());
        double total = 0;
        for (InvoiceLine line : lines) {
            if (typeOf(line) != MINIMUM_AMOUNT_LINE_TYPE && typeOf(line) != TAX_LINE_TYPE) {
                total += line.getAmount();
            }
        }
        for (InvoiceLine line : lines) {
            if (typeOf(line) == MINIMUM_AMOUNT_LINE_TYPE) {
                line.setInvoiceHeader(invoice);
                line.setExtend(false);
                line.setAmount(Math.max(0, line.getPrice() - total));
                fillAmounts(line, invoice);
                pdInvoiceMaintenance.updateInvoiceLine(line);
            }
        }
    }

    /**
     * Works out the invoice's tax lines again: each carries the taxes of the other lines of its tax
     * group.
     */
    private void updateTaxLines(InvoiceHeader invoice) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = pdInvoiceMaintenance.getInvoiceLines(invoice.getID(), getLanguageID());
        for (InvoiceLine taxLine : lines) {
            if (typeOf(taxLine) != TAX_LINE_TYPE || taxLine.getTaxGroup() == null) {
                continue;
            }
            double taxes = 0;
            for (InvoiceLine line : lines) {
                if (typeOf(line) != TAX_LINE_TYPE && line.getTaxGroup() != null && line.getTaxGroup().getID() == taxLine.getTaxGroup().getID()) {
                    taxes += line.getTaxAmount();
                }
            }
            taxLine.setInvoiceHeader(invoice);
            taxLine.setAmount(taxes);
            taxLine.setTaxAmount(0);
            pdInvoiceMaintenance.updateInvoiceLine(taxLine);
        }
    }

    /**
     * @return the invoice of the first line as it would be with the lines added (ID 0 or below) or
     *         changed, its totals worked out, nothing stored
     */
    public InvoiceHeader getVirtualInvoiceHeader(ArrayList<InvoiceLine> changedLines, boolean includeLines) throws ServerArchipelException {
        InvoiceLine first = changedLines.get(0);
        long invoiceHeaderID = first.getID() > 0 ? pdInvoiceMaintenance.getInvoiceHeaderIDOfLine(first.getID())
                : first.getInvoiceHeader().getID();
        InvoiceHeader invoice = getInvoiceHeader(invoiceHeaderID);
        ArrayList<InvoiceLine> lines = invoice.getInvoiceLines();
        if (!includeLines) {
            lines.clear();
        }
        for (InvoiceLine changed : changedLines) {
            changed.setInvoiceHeader(invoice);
            fillAmounts(changed, invoice);
            boolean replaced = false;
            for (int i = 0; i < lines.size(); i++) {
                if (changed.getID() > 0 && lines.get(i).getID() == changed.getID()) {
                    lines.set(i, changed);
                    replaced = true;
                }
            }
            if (!replaced) {
                lines.add(changed);
            }
        }
        double totalExclVAT = 0;
        double taxes = 0;
        for (InvoiceLine line : lines) {
            if (typeOf(line) != TAX_LINE_TYPE) {
                totalExclVAT += line.getAmount();
                taxes += line.getTaxAmount();
            }
        }
        invoice.setTotalAmountExclVAT(totalExclVAT);
        invoice.setPreBilledAmount(totalExclVAT + taxes);
        return invoice;
    }

    /**
     * @return the line, not stored, with its amount, tax and special charges worked out
     */
    public InvoiceLine fillVirtualInvoiceLineManual(InvoiceLine line) throws ServerArchipelException {
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(line.getInvoiceHeader().getID());
        invoice.setCustomer(pdInvoiceLookups.loadCustomer(invoice.getCustomer().getID()));
        fillAmounts(line, invoice);
        line.setAllSpecialCharges(getSpecialChargeCollection(line, invoice.getCustomer().getID()));
        return line;
    }

    /**
     * @return the special charges of the customer that lines of the line's type carry
     */
    public ArrayList<SpecialCharge> getSpecialChargeCollection(InvoiceLine line, long customerID) throws ServerArchipelException {
        HashMap<Integer, List<SpecialCharge>> charges = pdSpecialCharge.getCustomerSpecialCharges(customerID, new HashMap<Long, Double>());
        ArrayList<SpecialCharge> lineCharges = new ArrayList<SpecialCharge>();
        lineCharges.addAll(charges.getOrDefault(Integer.valueOf(typeOf(line)), new ArrayList<SpecialCharge>()));
        lineCharges.addAll(charges.getOrDefault(Integer.valueOf(0), new ArrayList<SpecialCharge>()));
        return lineCharges;
    }

    /**
     * @return the special charges of the line's customer that lines of its type carry
     */
    public ArrayList<SpecialCharge> getSpecialChargeCollection(InvoiceLine line) throws ServerArchipelException {
        if (line.getInvoiceHeader() == null) {
            return new ArrayList<SpecialCharge>();
        }
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(line.getInvoiceHeader().getID());
        return invoice == null ? new ArrayList<SpecialCharge>() : getSpecialChargeCollection(line, invoice.getCustomer().getID());
    }

    /**
     * @return the code and description of a new line: of the customer's product list entry (its own
     *         code and description, else its product's), of the product, or of the weighing category
     *         of a weight line (types 3 and 4); empty when there is nothing
     */
    public List<String> getInvoiceLineCodeAndDescription(int invoiceLineType, long itemID, long plpcID, long customerID)
            throws ServerArchipelException {
        ArrayList<String> codeAndDescription = new ArrayList<String>();
        if (invoiceLineType == 3 || invoiceLineType == 4) {
            for (obvatia.bl.product.WeighingCategory category : pdInvoiceLookups.getWeighingCategories(-1L, false, false)) {
                if (category.getID() == itemID) {
                    codeAndDescription.add(category.getCode());
                    codeAndDescription.add(category.getDescription());
                }
            }
            return codeAndDescription;
        }
        obvatia.bl.product.Product product = null;
        ProductListPerCustomer plpc = null;
        if (plpcID > 0) {
            for (ProductListPerCustomer entry : pdProductListPerCustomer.getProductListOfCustomer(customerID, getLanguageID())) {
                if (entry.getID() == plpcID) {
                    plpc = entry;
                }
            }
        }
        if (plpc != null) {
            product = plpc.getProduct();
        } else if (itemID > 0) {
            product = pdInvoiceLookups.getProduct(itemID, getLanguageID());
        }
        if (product == null) {
            return codeAndDescription;
        }
        codeAndDescription.add(plpc != null && plpc.getCustomCode() != null ? plpc.getCustomCode() : product.getCode());
        codeAndDescription.add(plpc != null && plpc.getCustomDescription() != null ? plpc.getCustomDescription() : product.getDescription());
        return codeAndDescription;
    }

    /**
     * @return the replacement line of a rent line: the same product, size and finishing method and
     *         quantity, at the replacement price and discount of the customer's product list entry
     */
    public InvoiceLineProduct getPSFMInfoForInvoiceLine(InvoiceLine line, InvoiceLineProduct replacementLine) throws ServerArchipelException {
        InvoiceLineProduct rentLine = (InvoiceLineProduct) line;
        replacementLine.setInvoiceHeader(line.getInvoiceHeader());
        replacementLine.setInvoiceLineType(new InvoiceLineType(7));
        replacementLine.setProduct(rentLine.getProduct());
        replacementLine.setSizeDefinition(rentLine.getSizeDefinition());
        replacementLine.setFinishingMethod(rentLine.getFinishingMethod());
        replacementLine.setBilledQty(rentLine.getBilledQty());
        replacementLine.setCode(rentLine.getCode());
        replacementLine.setDescription(rentLine.getDescription());
        replacementLine.setExtend(true);
        replacementLine.setDbFlag('I');
        ProductListPerCustomer plpc = rentLine.getPLPC();
        replacementLine.setPrice(plpc == null ? NO_PRICE : plpc.getCurrentPriceValue(ProductListPerCustomer.PRICE_REPLACEMENT));
        replacementLine.setDiscountPercentage(plpc == null ? 0 : plpc.getCurrentDiscountValue(ProductListPerCustomer.PRICE_REPLACEMENT));
        InvoiceHeader invoice = pdInvoiceMaintenance.loadInvoiceHeader(line.getInvoiceHeader().getID());
        invoice.setCustomer(pdInvoiceLookups.loadCustomer(invoice.getCustomer().getID()));
        fillAmounts(replacementLine, invoice);
        return replacementLine;
    }

    /**
     * Makes a credit note of the invoice: an open invoice of today with its lines negated.
     * @return the credit note with its lines
     */
    public InvoiceHeader creditInvoice(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader credited = pdInvoiceMaintenance.loadInvoiceHeader(invoiceHeaderID);
        InvoiceHeader credit = new InvoiceHeader();
        credit.setInvoiceDate(new Date(System.currentTimeMillis()));
        credit.setCustomer(credited.getCustomer());
        credit.setDebtor(credited.getDebtor());
        credit.setStatus(getOpenStatus());
        credit.setDocumentType(credited.getDocumentType());
        credit.setCurrency(credited.getCurrency());
        credit.setInvoiceType(2);
        credit.setBusinessUnit(credited.getBusinessUnit());
        credit.setInvoiceFrequency(credited.getInvoiceFrequency());
        credit.setStopNumber(-1);
        credit.setCreditedInvoiceHeader(credited);
        pdInvoiceMaintenance.createInvoiceHeader(credit);
        pdInvoiceMaintenance.copyLinesAsCredit(invoiceHeaderID, credit.getID());
        pdInvoiceMaintenance.updateTotals(credit.getID());
        return getInvoiceHeader(credit.getID());
    }

    private Status getOpenStatus() throws ServerArchipelException {
        Status open = new Status(AppServer.getInstance().getStatusID("IN", "1", Locale.getDefault()));
        open.setCode("1");
        return open;
    }

    /**
     * Invoices the processed delivery notes that are not invoiced yet: with forAll in one invoice per
     * customer and invoicing business unit, else one per note. The invoice gets a wash line per line of
     * a note with pieces delivered, at the wash price and discount of the customer's product list (no
     * price when the product isn't in it), and the notes' route control and stop when they share one.
     * @param routeControl the route control (with stop) the invoices carry; null for the notes' own
     * @return the invoices made
     */
    public ArrayList<Long> generateDirectInvoices(CallbackObject pl, boolean forAll, BusinessUnit businessUnit, ArrayList<Long> packingNoteIDs,
            Date invoiceDate, long debtorID, RouteControl routeControl, Stop stop) throws ServerArchipelException {
        ProxyCallbackProgressListener progress = new ProxyCallbackProgressListener(pl);
        ArrayList<Long> invoiceIDs = new ArrayList<Long>();
        progress.startProcess();
        try {
            ArrayList<PackingNote> notes = pdInvoiceMaintenance.getProcessedPackingNotes(-1L, packingNoteIDs, getLanguageID());
            progress.setNoOfUnitsBar(notes.size());
            LinkedHashMap<String, ArrayList<PackingNote>> groups = new LinkedHashMap<String, ArrayList<PackingNote>>();
            for (PackingNote note : notes) {
                if (note.getInvoiceNumber() != 0) {
                    progress.setErrorMessage(getResourceBundle().getString("msgNoteInvoicedAlready") + " " + note.getNoteNumber());
                    progress.incrementBar();
                    continue;
                }
                long customerID = note.getDistributionPoint().getDepartment().getCustomer().getID();
                String key = forAll ? customerID + "/" + (note.getInvoiceBU() == null ? -1 : note.getInvoiceBU().getID())
                        : String.valueOf(note.getID());
                groups.computeIfAbsent(key, k -> new ArrayList<PackingNote>()).add(note);
            }
            for (ArrayList<PackingNote> group : groups.values()) {
                InvoiceHeader invoice = createDirectInvoice(group, businessUnit, invoiceDate, debtorID, routeControl, stop);
                invoiceIDs.add(Long.valueOf(invoice.getID()));
                for (PackingNote note : group) {
                    pdInvoiceMaintenance.setInvoiceOfPackingNote(note.getID(), invoice.getID());
                    progress.setMessage(getResourceBundle().getString("msgNoteInvoiced") + " " + note.getNoteNumber() + ": "
                            + invoice.getInvoiceNumber());
                    progress.incrementBar();
                }
            }
        } finally {
            progress.endProcess(getSession());
        }
        return invoiceIDs;
    }

    private InvoiceHeader createDirectInvoice(ArrayList<PackingNote> notes, BusinessUnit businessUnit, Date invoiceDate, long debtorID,
            RouteControl routeControl, Stop stop) throws ServerArchipelException {
        PackingNote first = notes.get(0);
        Customer customer = pdInvoiceLookups.loadCustomer(first.getDistributionPoint().getDepartment().getCustomer().getID());
        InvoiceHeader invoice = new InvoiceHeader();
        invoice.setInvoiceDate(invoiceDate);
        invoice.setCustomer(customer);
        invoice.setDebtor(debtorID > 0 ? new Customer(debtorID) : customer);
        invoice.setStatus(getOpenStatus());
        invoice.setDocumentType(1);
        invoice.setCurrency(customer.getCurrency());
        invoice.setInvoiceType(4);
        invoice.setBusinessUnit(first.getInvoiceBU() != null ? first.getInvoiceBU() : businessUnit);
        invoice.setInvoiceFrequency(customer.getInvoiceFrequency());
        invoice.setStopNumber(-1);
        if (routeControl != null) {
            invoice.setRouteControl(routeControl);
            invoice.setStopNumber(stop == null ? -1 : stop.getStopNumber());
        } else if (first.getRouteControl() != null) {
            boolean sameRouteControl = true;
            for (PackingNote note : notes) {
                sameRouteControl &= note.getRouteControl() != null && note.getRouteControl().getID() == first.getRouteControl().getID();
            }
            if (sameRouteControl) {
                invoice.setRouteControl(first.getRouteControl());
                invoice.setStopNumber(first.getStopNumber());
            }
        }
        pdInvoiceMaintenance.createInvoiceHeader(invoice);
        for (PackingNote note : notes) {
            for (PackingNoteLine noteLine : note.getAllPackingNoteLines()) {
                if (noteLine.getDeliveredAmount() <= 0) {
                    continue;
                }
                ProductListPerCustomer plpc = pdInvoiceLookups.getProductListPerCustomerAndActivePrices(customer.getID(),
                        noteLine.getProduct().getID(), noteLine.getSizeDefinition().getID(), noteLine.getFinishingMethod().getID(), invoiceDate,
                        true, getLanguageID());
                InvoiceLineProduct line = new InvoiceLineProduct();
                line.setInvoiceHeader(invoice);
                line.setInvoiceLineType(new InvoiceLineType(WASH_LINE_TYPE));
                line.setProduct(noteLine.getProduct());
                line.setSizeDefinition(noteLine.getSizeDefinition());
                line.setFinishingMethod(noteLine.getFinishingMethod());
                line.setBilledQty(noteLine.getDeliveredAmount());
                line.setCurrentQuantity(noteLine.getDeliveredAmount());
                line.setPrice(plpc == null ? NO_PRICE : plpc.getCurrentPriceValue(ProductListPerCustomer.PRICE_WASH));
                line.setDiscountPercentage(plpc == null ? 0 : plpc.getCurrentDiscountValue(ProductListPerCustomer.PRICE_WASH));
                line.setCode(plpc != null && plpc.getCustomCode() != null ? plpc.getCustomCode() : noteLine.getProduct().getCode());
                line.setDescription(plpc != null && plpc.getCustomDescription() != null ? plpc.getCustomDescription()
                        : noteLine.getProduct().getDescription());
                line.setExtend(true);
                fillAmounts(line, invoice);
                pdInvoiceMaintenance.createInvoiceLine(line);
            }
        }
        pdInvoiceMaintenance.updateTotals(invoice.getID());
        return invoice;
    }

    /**
     * @return the invoices the delivery notes were invoiced on, with their customers and debtors
     */
    public ArrayList<InvoiceHeader> getInvoicesOfPackingNotes(ArrayList<Long> packingNoteIDs) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        for (Long id : pdInvoiceMaintenance.getInvoiceIDsOfPackingNotes(packingNoteIDs)) {
            invoices.add(getInvoiceHeader(id.longValue()));
        }
        return invoices;
    }

    /**
     * @return the processed delivery notes of the customer, newest first, with their customer as
     *         loadCustomer reads it
     */
    public ArrayList<PackingNote> getProcessedPackingNotesOfCustomer(long customerID) throws ServerArchipelException {
        ArrayList<PackingNote> notes = pdInvoiceMaintenance.getProcessedPackingNotes(customerID, null, getLanguageID());
        Customer customer = pdInvoiceLookups.loadCustomer(customerID);
        for (PackingNote note : notes) {
            note.getDistributionPoint().getDepartment().setCustomer(customer);
            note.setCustomer(customer);
        }
        return notes;
    }
}
