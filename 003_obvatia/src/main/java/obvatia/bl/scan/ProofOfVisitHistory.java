/*
 * Holds one proof-of-visit record as a plain persistent bean: the stop and distribution point it
 * belongs to, the barcode, whether it was scanned, and the visit time. Each field is read and
 * written through its own getter and setter, with no checks and no link between the fields.
 */
package obvatia.bl.scan;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPointLink;

/**
 * A proof of a visit at a consumption point (PROOFOFVISITHISTORY): the barcode scanned (or keyed) on the Route Assistant handheld at the stop, and when.
 */
public class ProofOfVisitHistory extends PersistentObject {

    /**
     * Kept at 1, so the serialized form is only tied to the class as long as the fields keep their
     * shape.
     */
    public final static long serialVersionUID = 1L;

    private Stop stop;
    private DistributionPointLink distributionPointLink;
    private String barcode;
    private boolean scanned;
    private Timestamp visitDateTime;

    public ProofOfVisitHistory() {
        super();
    }

    public ProofOfVisitHistory(long id) {
        super(id);
    }

    /**
     * Resets every field to its empty state: both links, the barcode and the time to null, and
     * scanned to false. An object that was filled earlier can then serve again as a blank record.
     */
    public void fillDefaultValues() {
        stop = null;
        distributionPointLink = null;
        barcode = null;
        scanned = false;
        visitDateTime = null;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public DistributionPointLink getDistributionPointLink() {
        return distributionPointLink;
    }

    public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
        this.distributionPointLink = distributionPointLink;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public Timestamp getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(Timestamp visitDateTime) {
        this.visitDateTime = visitDateTime;
    }
}
