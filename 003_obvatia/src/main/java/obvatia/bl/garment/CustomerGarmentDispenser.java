/*
 * Holds one customer's garment-dispenser settings as a plain persistent record: switches for which
 * transfers run, outscan counts and pool options, reason codes used on import, and the results of
 * the latest export and import. Nothing here reads files or checks values, and every setter stores
 * its argument as given. Because fillDefaultValues sets nothing, a new instance starts with 0,
 * false and null until callers fill it. Identity and storage come from PersistentObject, which the
 * ID constructor passes its argument to.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A customer's link to a garment dispenser (CUSTOMERGARMENTDISPENSER): the interface format and the
 * codes the dispenser files carry for the customer.
 */
public class CustomerGarmentDispenser extends PersistentObject {

    /**
     * Kept fixed at 1L; changing it makes Java serialization reject instances written with the old
     * value.
     */
    public final static long serialVersionUID = 1L;

    public CustomerGarmentDispenser() {
        super();
    }

    /**
     * Builds an instance for an existing ID by handing it to PersistentObject; the fields below
     * still start at their Java defaults.
     */
    public CustomerGarmentDispenser(long id) {
        super(id);
    }

    /**
     * Left empty, so defaults are the Java ones: every int 0, every boolean false, every reference
     * null.
     */
    public void fillDefaultValues() {
    }

    /**
     * The customer these settings belong to; null on a new instance.
     */
    private Customer customer;
    /**
     * Int code read back unchanged by getInterfaceI; the setter accepts any value, zero and
     * negatives included.
     */
    private int interfaceI;
    /**
     * Switches for the individual transfer and processing steps; each is false until set.
     */
    private boolean enhanced;
    private boolean exportToGD;
    private boolean importWearerTrans;
    private boolean importGarmTrans;
    private boolean processInscan;
    private boolean processOutscan;
    /**
     * Three separate outscan counts with no link kept between them; setting one leaves the others
     * unchanged.
     */
    private int noRegularOutscan;
    private int noRegularOutscanCustPool;
    private int noRegularOutscanGenPool;
    /**
     * Pool switches and an ordering code; the two booleans are independent, so both or neither may
     * be true.
     */
    private boolean generalPool;
    private boolean customerRelatedPool;
    private int generalPoolOrdering;
    /**
     * Plain int settings; no range is checked.
     */
    private int useWearerIDField;
    private int importIDCodeLength;
    /**
     * Reason code references, which stay null unless a caller sets them.
     */
    private ReasonCode importReasonCode;
    private ReasonCode importRagReason;
    /**
     * Times of the latest export and import as java.sql.Date; null on a new instance.
     */
    private Date lastExport;
    private Date lastImport;
    /**
     * Result counters; each setter overwrites the stored count rather than adding to it, so a
     * caller that wants a running total must add the old value itself.
     */
    private int numberTransExported;
    private int numberTransImported;
    private int numberErrors;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getInterfaceI() {
        return interfaceI;
    }

    public void setInterfaceI(int interfaceI) {
        this.interfaceI = interfaceI;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
    }

    public boolean isExportToGD() {
        return exportToGD;
    }

    public void setExportToGD(boolean exportToGD) {
        this.exportToGD = exportToGD;
    }

    public boolean isImportWearerTrans() {
        return importWearerTrans;
    }

    public void setImportWearerTrans(boolean importWearerTrans) {
        this.importWearerTrans = importWearerTrans;
    }

    public boolean isImportGarmTrans() {
        return importGarmTrans;
    }

    public void setImportGarmTrans(boolean importGarmTrans) {
        this.importGarmTrans = importGarmTrans;
    }

    public boolean isProcessInscan() {
        return processInscan;
    }

    public void setProcessInscan(boolean processInscan) {
        this.processInscan = processInscan;
    }

    public boolean isProcessOutscan() {
        return processOutscan;
    }

    public void setProcessOutscan(boolean processOutscan) {
        this.processOutscan = processOutscan;
    }

    public int getNoRegularOutscan() {
        return noRegularOutscan;
    }

    public void setNoRegularOutscan(int noRegularOutscan) {
        this.noRegularOutscan = noRegularOutscan;
    }

    public int getNoRegularOutscanCustPool() {
        return noRegularOutscanCustPool;
    }

    public void setNoRegularOutscanCustPool(int noRegularOutscanCustPool) {
        this.noRegularOutscanCustPool = noRegularOutscanCustPool;
    }

    public int getNoRegularOutscanGenPool() {
        return noRegularOutscanGenPool;
    }

    public void setNoRegularOutscanGenPool(int noRegularOutscanGenPool) {
        this.noRegularOutscanGenPool = noRegularOutscanGenPool;
    }

    public boolean isGeneralPool() {
        return generalPool;
    }

    public void setGeneralPool(boolean generalPool) {
        this.generalPool = generalPool;
    }

    public boolean isCustomerRelatedPool() {
        return customerRelatedPool;
    }

    public void setCustomerRelatedPool(boolean customerRelatedPool) {
        this.customerRelatedPool = customerRelatedPool;
    }

    public int getGeneralPoolOrdering() {
        return generalPoolOrdering;
    }

    public void setGeneralPoolOrdering(int generalPoolOrdering) {
        this.generalPoolOrdering = generalPoolOrdering;
    }

    public int getUseWearerIDField() {
        return useWearerIDField;
    }

    public void setUseWearerIDField(int useWearerIDField) {
        this.useWearerIDField = useWearerIDField;
    }

    public int getImportIDCodeLength() {
        return importIDCodeLength;
    }

    public void setImportIDCodeLength(int importIDCodeLength) {
        this.importIDCodeLength = importIDCodeLength;
    }

    public ReasonCode getImportReasonCode() {
        return importReasonCode;
    }

    public void setImportReasonCode(ReasonCode importReasonCode) {
        this.importReasonCode = importReasonCode;
    }

    public ReasonCode getImportRagReason() {
        return importRagReason;
    }

    public void setImportRagReason(ReasonCode importRagReason) {
        this.importRagReason = importRagReason;
    }

    public Date getLastExport() {
        return lastExport;
    }

    public void setLastExport(Date lastExport) {
        this.lastExport = lastExport;
    }

    public Date getLastImport() {
        return lastImport;
    }

    public void setLastImport(Date lastImport) {
        this.lastImport = lastImport;
    }

    public int getNumberTransExported() {
        return numberTransExported;
    }

    public void setNumberTransExported(int numberTransExported) {
        this.numberTransExported = numberTransExported;
    }

    public int getNumberTransImported() {
        return numberTransImported;
    }

    public void setNumberTransImported(int numberTransImported) {
        this.numberTransImported = numberTransImported;
    }

    public int getNumberErrors() {
        return numberErrors;
    }

    public void setNumberErrors(int numberErrors) {
        this.numberErrors = numberErrors;
    }

    /** Whether the dispensers know the wearers by their wearer number (else by an admin number). */
    private boolean useWearerNumber;

    public boolean useWearerNumber() {
        return useWearerNumber;
    }

    public void setUseWearerNumber(boolean useWearerNumber) {
        this.useWearerNumber = useWearerNumber;
    }
}
