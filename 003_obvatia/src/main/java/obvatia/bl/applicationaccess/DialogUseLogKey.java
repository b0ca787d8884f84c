package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The key under which the application server logs the use of a client dialog.
 */
public class DialogUseLogKey implements Serializable {

    public final static long serialVersionUID = 1L;
}
