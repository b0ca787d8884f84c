package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;

/**
 * A record's description in one language (or in none), with its database flag
 * ('I' insert, 'U' update, 'D' delete).
 */
public class DescriptionObject implements Serializable {

  public final static long serialVersionUID = 1L;
  private char dbFlag;
  private Language language;
  private String description;

  public DescriptionObject(char dbFlag, Language language, String description) {
    this.dbFlag = dbFlag;
    this.language = language;
    this.description = description;
  }

  public char getDbFlag() {
    return dbFlag;
  }

  public void setDbFlag(char dbFlag) {
    this.dbFlag = dbFlag;
  }

  public Language getLanguage() {
    return language;
  }

  public String getDescription() {
    return description;
  }

  /** The description itself, as the exports write it. */
  @Override
  public String toString() {
    return description;
  }
}
