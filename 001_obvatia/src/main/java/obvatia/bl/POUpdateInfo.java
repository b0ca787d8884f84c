package obvatia.bl;

import java.io.Serializable;

/**
 * Who changed a record last, and when.
 */
public class POUpdateInfo implements Serializable {

  public final static long serialVersionUID = 1L;
}
