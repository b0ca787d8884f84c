package obvatia.forms.customer;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

/**
 * Gives an address, on the server, the tax area that the tax-area lookup found for it; runs apart
 * from the screen (a task of an executor).
 */
public class VertexUpdateCleanedAddress implements Runnable {

    private int confidenceIndicator;
    private long addressID;
    private String taxAreaID;
    /** Whether the address has no tax area yet. */
    private boolean insertOperation;

    private VertexUpdateCleanedAddress() {
    }

    public static VertexUpdateCleanedAddress build() {
        return new VertexUpdateCleanedAddress();
    }

    public void setConfidenceIndicator(int confidenceIndicator) {
        this.confidenceIndicator = confidenceIndicator;
    }

    public void setAddressID(long addressID) {
        this.addressID = addressID;
    }

    public void setTaxAreaID(String taxAreaID) {
        this.taxAreaID = taxAreaID;
    }

    public void setInsertOperation(boolean insertOperation) {
        this.insertOperation = insertOperation;
    }

    public void run() {
        try {
            ProxyAppServer.getInstance().getCustomerMgr().updateOrInsertAddressTaxArea(addressID, taxAreaID, confidenceIndicator,
                    insertOperation);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex, "Tax area of address " + addressID);
        }
    }
}
