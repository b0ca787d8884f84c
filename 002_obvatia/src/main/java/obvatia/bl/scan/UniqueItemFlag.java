package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

/**
 * A flag set on a unique item (UNIQUEITEMFLAG row). Its ID is the flag's.
 */
public class UniqueItemFlag extends Flag {

  public final static long serialVersionUID = 1L;

  /** The unique item that carries the flag. */
  private long uniqueItemID;

  public UniqueItemFlag(long flagID) {
    super(flagID);
  }

  public long getUniqueItemID() {
    return uniqueItemID;
  }

  public void setUniqueItemID(long uniqueItemID) {
    this.uniqueItemID = uniqueItemID;
  }
}
