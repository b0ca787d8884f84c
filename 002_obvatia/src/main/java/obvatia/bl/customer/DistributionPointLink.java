package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a distribution point of a department
 * (DISTRIBUTIONPOINT_LINK row). Its id is the distribution point's id, so a link is made from the
 * distribution point's id alone.
 */
public class DistributionPointLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public DistributionPointLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
