package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * The form of one record: it loads the record from the server and shows it, and creates or stores
 * what the user entered.
 */
public abstract class JABSPresentationObject extends JABSPresentationObjectGeneric<PersistentObject> {

    public final static long serialVersionUID = 1L;

    /**
     * Loads the record with the id from the server, makes it the current object and shows it.
     */
    public abstract PersistentObject load(long oID) throws Exception;

    /**
     * Creates a new record on the server from what the form shows.
     */
    public abstract void create() throws Exception;

    /**
     * Stores the current object, changed as the form shows it, on the server.
     */
    public abstract void store() throws Exception;

    protected abstract void mapObjectToScreen(PersistentObject po);

    protected abstract void mapScreenToObject(PersistentObject po);
}
