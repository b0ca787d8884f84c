package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A printer of the report server.
 */
public class Printer extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public Printer() {
        super();
    }

    public Printer(long id) {
        super(id);
    }
}
