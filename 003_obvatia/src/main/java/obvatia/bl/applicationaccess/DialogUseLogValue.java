package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * One logged use of a client dialog.
 */
public class DialogUseLogValue implements Serializable {

    public final static long serialVersionUID = 1L;
}
