package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * The printer language in which a label printer's labels are made.
 */
public class LabelPrintEngine extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public LabelPrintEngine() {
        super();
    }

    public LabelPrintEngine(long id) {
        super(id);
    }
}
