/*
 * Holds one stop's delivery proof: who signed, a signature image, a scanned barcode with its scan
 * flag and time, and a GPS time and position. Each field is a plain get/set pair, and
 * fillDefaultValues clears them all.
 */
package obvatia.bl.billing;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.util.InternalImage;

/**
 * A signature, GPS position or scanned barcode for the delivery of a stop, given on the Route Assistant handheld (DELIVERYSIGNATURE).
 */
public class DeliverySignature extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Stop stop;
    private String personIdentification;
    private InternalImage signature;
    private String barcode;
    /**
     * This is a primitive boolean, so it starts as false rather than null, unlike every other
     * field here.
     */
    private boolean scannedYN;
    private Timestamp scanTimestamp;
    private Timestamp gpsTime;
    /**
     * gpsLength and gpsWidth are boxed Doubles, so they can stay null, as fillDefaultValues leaves
     * them; unboxing a null one throws NullPointerException.
     */
    private Double gpsLength;
    private Double gpsWidth;

    public DeliverySignature() {
        super();
    }

    /**
     * The id goes to PersistentObject alone; the fields here keep their Java defaults until set.
     */
    public DeliverySignature(long id) {
        super(id);
    }

    /**
     * Clears every field, the stop link included, so a caller that needs the stop must set it
     * again after this call.
     */
    public void fillDefaultValues() {
        stop = null;
        personIdentification = null;
        signature = null;
        barcode = null;
        scannedYN = false;
        scanTimestamp = null;
        gpsTime = null;
        gpsLength = null;
        gpsWidth = null;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public String getPersonIdentification() {
        return personIdentification;
    }

    public void setPersonIdentification(String personIdentification) {
        this.personIdentification = personIdentification;
    }

    public InternalImage getSignature() {
        return signature;
    }

    public void setSignature(InternalImage signature) {
        this.signature = signature;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isScannedYN() {
        return scannedYN;
    }

    public void setScannedYN(boolean scannedYN) {
        this.scannedYN = scannedYN;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public Timestamp getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Timestamp gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Double getGpsLength() {
        return gpsLength;
    }

    public void setGpsLength(Double gpsLength) {
        this.gpsLength = gpsLength;
    }

    public Double getGpsWidth() {
        return gpsWidth;
    }

    public void setGpsWidth(Double gpsWidth) {
        this.gpsWidth = gpsWidth;
    }
}
