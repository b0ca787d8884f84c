/*
 * Holds one handheld route transaction as a persistent bean with no logic. The type, route
 * control, stop, wearer and device links say what it concerns. The generic string, date and number
 * slots carry its data, read according to the type. The status fields record its life cycle:
 * approvalStatus with its timestamp and user, then processStatus with an error message. For a
 * garment to replace, RouteOrderTransactionProcessing reads stringValue1 and dateValue1, writes
 * numberValue1, processStatus and processErrorMessage, and then stores the transaction.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A transaction a Route Assistant handheld made on a route (ROUTETRANSACTION), as it was imported,
 * approved and processed.
 */
public class RouteTransaction extends PersistentObject {

    /**
     * Fixed serialization version; serialized instances stay readable only while it is unchanged.
     */
    public final static long serialVersionUID = 1L;


    private RouteTransactionType routeTransactionType;
    /**
     * The route control it was made on; when the garment to replace is unknown, the
     * garment-replace processing puts this control's id into the error message.
     */
    private RouteControl routeControl;
    /** The handheld it came from. */
    private MobileDevice mobileDevice;
    private Stop stop;
    private Wearer wearer;
    private WearerInventory wearerInventory;
    /** Null for none. */
    private ReasonCode reasonCode;
    /** The user who made it on the handheld. */
    private long creationSystemUserID;
    /** When the handheld made it. */
    private Timestamp pdaCreationTimestamp;
    /**
     * When the server imported it, as distinct from pdaCreationTimestamp, which comes from the
     * handheld.
     */
    private Timestamp importedTimestamp;
    /** Its id on the handheld. */
    private long deviceTransaction_ID;
    /** The ID code of the garment. */
    private String stringValue1;
    /**
     * Generic text slots whose meaning depends on the transaction type; this class has no
     * stringValue3.
     */
    private String stringValue2;
    private String stringValue4;
    /**
     * For a garment to replace, the date given to the replacement flag; when it is null the
     * processing uses the current date instead.
     */
    private Date dateValue1;
    /** For a garment scan, the unique item. */
    private Long numberValue1;
    /**
     * A boxed Long like numberValue1, so null can stand for not set, whereas doubleValue3 is a
     * primitive that defaults to 0.0.
     */
    private Long numberValue2;
    private double doubleValue3;
    /** 0 waiting for approval, 1 approved. */
    private int approvalStatus;
    /**
     * Approval details beside approvalStatus; the setters do not tie these to approvalStatus or
     * fill them on their own.
     */
    private Timestamp approvalTimestamp;
    private long approvedBySystemUserID;
    /** 0 not processed yet. */
    private int processStatus;
    /**
     * Filled when processing fails; for example, an unknown garment code ABC on route control 7
     * gives "Garment ABC to replace on route control 7 is unknown" together with processStatus 2.
     */
    private String processErrorMessage;
    private Timestamp processedTimestamp;

    public RouteTransaction() {
        super();
    }

    public RouteTransaction(long id) {
        super(id);
    }

    /**
     * Empty, so a new transaction starts with approvalStatus 0 (waiting), processStatus 0 (not
     * processed), null number slots and doubleValue3 at 0.0.
     */
    public void fillDefaultValues() {
    }

    public RouteTransactionType getRouteTransactionType() {
        return routeTransactionType;
    }

    public void setRouteTransactionType(RouteTransactionType routeTransactionType) {
        this.routeTransactionType = routeTransactionType;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public long getCreationSystemUserID() {
        return creationSystemUserID;
    }

    public void setCreationSystemUserID(long creationSystemUserID) {
        this.creationSystemUserID = creationSystemUserID;
    }

    public Timestamp getPdaCreationTimestamp() {
        return pdaCreationTimestamp;
    }

    public void setPdaCreationTimestamp(Timestamp pdaCreationTimestamp) {
        this.pdaCreationTimestamp = pdaCreationTimestamp;
    }

    public Timestamp getImportedTimestamp() {
        return importedTimestamp;
    }

    public void setImportedTimestamp(Timestamp importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    public long getDeviceTransaction_ID() {
        return deviceTransaction_ID;
    }

    public void setDeviceTransaction_ID(long deviceTransaction_ID) {
        this.deviceTransaction_ID = deviceTransaction_ID;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    /**
     * For a garment scan, the ID code is looked up within the current session's business unit;
     * changing it after processing does not update numberValue1.
     */
    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public String getStringValue2() {
        return stringValue2;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }

    public String getStringValue4() {
        return stringValue4;
    }

    public void setStringValue4(String stringValue4) {
        this.stringValue4 = stringValue4;
    }

    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public Long getNumberValue1() {
        return numberValue1;
    }

    /**
     * The garment-replace processing sets it to the id of the unique item it found and leaves it
     * unchanged when the garment is unknown.
     */
    public void setNumberValue1(Long numberValue1) {
        this.numberValue1 = numberValue1;
    }

    public Long getNumberValue2() {
        return numberValue2;
    }

    public void setNumberValue2(Long numberValue2) {
        this.numberValue2 = numberValue2;
    }

    public double getDoubleValue3() {
        return doubleValue3;
    }

    public void setDoubleValue3(double doubleValue3) {
        this.doubleValue3 = doubleValue3;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    /**
     * A plain setter; it fills neither approvalTimestamp nor approvedBySystemUserID.
     */
    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Timestamp getApprovalTimestamp() {
        return approvalTimestamp;
    }

    public void setApprovalTimestamp(Timestamp approvalTimestamp) {
        this.approvalTimestamp = approvalTimestamp;
    }

    public long getApprovedBySystemUserID() {
        return approvedBySystemUserID;
    }

    public void setApprovedBySystemUserID(long approvedBySystemUserID) {
        this.approvedBySystemUserID = approvedBySystemUserID;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    /**
     * The garment-replace processing sets 1 on success and 2, with processErrorMessage, on
     * failure; 0 is the default until then.
     */
    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public String getProcessErrorMessage() {
        return processErrorMessage;
    }

    public void setProcessErrorMessage(String processErrorMessage) {
        this.processErrorMessage = processErrorMessage;
    }

    public Timestamp getProcessedTimestamp() {
        return processedTimestamp;
    }

    public void setProcessedTimestamp(Timestamp processedTimestamp) {
        this.processedTimestamp = processedTimestamp;
    }
}
