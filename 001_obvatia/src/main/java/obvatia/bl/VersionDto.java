package obvatia.bl;

import java.io.Serializable;

/**
 * A version of the server or of the database.
 */
public class VersionDto implements Serializable {

  public final static long serialVersionUID = 1L;
}
