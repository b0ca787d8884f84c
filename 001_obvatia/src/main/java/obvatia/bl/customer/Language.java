package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language in which texts and descriptions are kept.
 */
public class Language extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private String code;
  private String description;
  /** Whether the descriptions are translated into the language (else the documents show the plant's language) */
  private boolean translateDescription;

  public Language() {
    super();
  }

  public Language(long id) {
    super(id);
  }

  /** The language's code, e.g. "EN". */
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /** The language's name, e.g. "English". */
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void fillDefaultValues() {
  }

  public boolean isTranslateDescription() {
    return translateDescription;
  }

  public void setTranslateDescription(boolean translateDescription) {
    this.translateDescription = translateDescription;
  }
}
