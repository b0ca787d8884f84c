package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A dialog (screen) of the client that a plant's licence lets its users open.
 */
public class Dialogs extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;
}
