package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * Which business unit does the work of an activity inside a processing business unit
 * (INTERNALBUACTIVITIES): its internal processing business unit.
 */
public class InternalBUActivities extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private BusinessUnit internalProcessingBU;

    public InternalBUActivities() {
        super();
    }

    public InternalBUActivities(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        internalProcessingBU = null;
    }

    public BusinessUnit getInternalProcessingBU() {
        return internalProcessingBU;
    }

    public void setInternalProcessingBU(BusinessUnit internalProcessingBU) {
        this.internalProcessingBU = internalProcessingBU;
    }
}
