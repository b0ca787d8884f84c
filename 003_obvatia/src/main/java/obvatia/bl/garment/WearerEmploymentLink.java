package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records (scans) to a wearer employment. Its id is the wearer's id, as
 * that of WearerEmployment is.
 */
public class WearerEmploymentLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public WearerEmploymentLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
