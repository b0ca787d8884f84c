package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A kind of Route Assistant route transaction (ROUTETRANSACTIONTYPE), e.g. 804 a garment returned
 * on the route.
 */
public class RouteTransactionType extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** Whether its transactions wait for a user's approval before they are processed. */
    private boolean approveManually_YN;

    public RouteTransactionType() {
        super();
    }

    public RouteTransactionType(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public boolean isApproveManually_YN() {
        return approveManually_YN;
    }

    public void setApproveManually_YN(boolean approveManually_YN) {
        this.approveManually_YN = approveManually_YN;
    }
}
