package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A line of a soil count.
 */
public class SoilCountLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public SoilCountLine() {
        super();
    }

    public SoilCountLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
