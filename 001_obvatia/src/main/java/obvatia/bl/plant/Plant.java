package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A laundry plant.
 */
public class Plant extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  private String code;

  public Plant() {
    super();
  }

  public Plant(long id) {
    super(id);
  }

  /** The plant's code, as the licence names it. */
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
