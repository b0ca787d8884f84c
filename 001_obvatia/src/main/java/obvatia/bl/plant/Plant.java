package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A laundry plant.
 */
public class Plant extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;
}
