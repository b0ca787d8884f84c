package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The tax area of an address: the nine-digit id that the tax-area lookup (Vertex) gives, how sure
 * the lookup was of it (its confidence, 0 to 100), and whether a user typed it in rather than took
 * it from the lookup.
 */
public class AddressTaxArea extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String taxAreaID;
    private int confidenceIndicator;
    private boolean manuallySet;

    public AddressTaxArea() {
        super();
    }

    public void fillDefaultValues() {
        taxAreaID = null;
        confidenceIndicator = 0;
        manuallySet = false;
    }

    public String getTaxAreaID() {
        return taxAreaID;
    }

    public void setTaxAreaID(String taxAreaID) {
        this.taxAreaID = taxAreaID;
    }

    public int getConfidenceIndicator() {
        return confidenceIndicator;
    }

    public void setConfidenceIndicator(int confidenceIndicator) {
        this.confidenceIndicator = confidenceIndicator;
    }

    public boolean isManuallySet() {
        return manuallySet;
    }

    public void setManuallySet(boolean manuallySet) {
        this.manuallySet = manuallySet;
    }
}
