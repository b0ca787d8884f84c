package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language in which texts and descriptions are kept.
 */
public class Language extends PersistentObject {

  public final static long serialVersionUID = 1L;

  public Language() {
    super();
  }

  public Language(long id) {
    super(id);
  }

  public void fillDefaultValues() {
  }
}
