package obvatia.util;

import java.io.Serializable;

/**
 * Filter handed to the generic manager's queries.
 */
public class SelectionCriteria implements Serializable {

  public final static long serialVersionUID = 1L;
}
