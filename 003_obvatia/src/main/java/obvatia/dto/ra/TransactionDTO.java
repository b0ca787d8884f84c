/*
 * Carries one handheld transaction as plain fields: device-side ids, the route control, stop,
 * wearer and inventory ids, the creating user and time, and generic value slots. Getters and
 * setters only read or assign, with no checks. Primitive fields read 0 when unset, while
 * reasonCodeID, longDate1 and double3 are boxed and read null, so absence differs from zero only
 * for those three.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A garment transaction a Route Assistant handheld made on its route: a garment returned or one to
 * replace, scanned at a stop for a wearer.
 */
public class TransactionDTO implements Serializable {

    /**
     * Keeping this value fixed lets instances serialized under the same class shape be read back.
     */
    public final static long serialVersionUID = 1L;

    /** The transaction's id on the device. */
    private long transactionDtoID;
    /** The device's kind of transaction. */
    private int type;
    /** The route control. */
    private long routeID;
    /** The stop. */
    private long stopID;
    /** The stop's id on the device. */
    private long stopDtoID;
    private long wearerID;
    /** The wearer inventory. */
    private long wearerInvID;
    private long creationSystemUserID;
    /** When the device made it, in milliseconds. */
    private long creationTimestamp;
    /**
     * getReasonCodeID can return null, and unboxing that result into a long throws
     * NullPointerException.
     */
    private Long reasonCodeID;
    private long long1;
    /** A date in milliseconds. */
    private Long longDate1;
    /** The ID code scanned. */
    private String string1;
    private String string2;
    private String string4;
    /**
     * double3 is boxed, so a caller that unboxes it when it was never set gets a
     * NullPointerException.
     */
    private Double double3;

    public long getTransactionDtoID() {
        return transactionDtoID;
    }

    public void setTransactionDtoID(long transactionDtoID) {
        this.transactionDtoID = transactionDtoID;
    }

    /**
     * The type is returned as the raw int from the device; nothing here checks it against a known
     * set of kinds.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public long getStopID() {
        return stopID;
    }

    public void setStopID(long stopID) {
        this.stopID = stopID;
    }

    public long getStopDtoID() {
        return stopDtoID;
    }

    public void setStopDtoID(long stopDtoID) {
        this.stopDtoID = stopDtoID;
    }

    public long getWearerID() {
        return wearerID;
    }

    public void setWearerID(long wearerID) {
        this.wearerID = wearerID;
    }

    public long getWearerInvID() {
        return wearerInvID;
    }

    public void setWearerInvID(long wearerInvID) {
        this.wearerInvID = wearerInvID;
    }

    public long getCreationSystemUserID() {
        return creationSystemUserID;
    }

    public void setCreationSystemUserID(long creationSystemUserID) {
        this.creationSystemUserID = creationSystemUserID;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public Long getReasonCodeID() {
        return reasonCodeID;
    }

    public void setReasonCodeID(Long reasonCodeID) {
        this.reasonCodeID = reasonCodeID;
    }

    public long getLong1() {
        return long1;
    }

    public void setLong1(long long1) {
        this.long1 = long1;
    }

    public Long getLongDate1() {
        return longDate1;
    }

    /**
     * Null is accepted here and clears the date, and getLongDate1 then returns null rather than 0.
     */
    public void setLongDate1(Long longDate1) {
        this.longDate1 = longDate1;
    }

    public String getString1() {
        return string1;
    }

    public void setString1(String string1) {
        this.string1 = string1;
    }

    public String getString2() {
        return string2;
    }

    public void setString2(String string2) {
        this.string2 = string2;
    }

    public String getString4() {
        return string4;
    }

    public void setString4(String string4) {
        this.string4 = string4;
    }

    public Double getDouble3() {
        return double3;
    }

    public void setDouble3(Double double3) {
        this.double3 = double3;
    }
}
