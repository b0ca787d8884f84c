package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of invoice line (rental, washing, tax ...). A contract purchase order of type 3 names the
 * line types that it covers.
 */
public class InvoiceLineType extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  /** The type's name as the program ships it, whatever the plant calls the type. */
  private String factoryDescription;
  /** The turnover group the type's lines book on unless a line says otherwise */
  private TurnoverGroup turnoverGroup;
  /** Whether the type's lines count for the customer's minimum invoice amount */
  private boolean includeInMinimumCalc;
  /** Whether the type's lines need a purchase order */
  private boolean includePOCheck;

  public InvoiceLineType() {
    this(-1L);
  }

  public InvoiceLineType(long id) {
    super(id);
  }

  public String getFactoryDescription() {
    return factoryDescription;
  }

  public void setFactoryDescription(String factoryDescription) {
    this.factoryDescription = factoryDescription;
  }

  public TurnoverGroup getTurnoverGroup() {
    return turnoverGroup;
  }

  public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
    this.turnoverGroup = turnoverGroup;
  }

  public boolean isIncludeInMinimumCalc() {
    return includeInMinimumCalc;
  }

  public boolean isIncludePOCheck() {
    return includePOCheck;
  }

  /**
   * @return the number of the type (1 rent, 2 wash ... 15 miscellaneous, 16 special charge), which
   *         is its ID
   */
  public int getType() {
    return (int) getID();
  }

  /** The item part of the EAN number that lines of the type are invoiced under; 0 for none. */
  private long eanNumber;

  /**
   * Sets the number of the type, which is its ID.
   */
  public void setType(int type) {
    setID(type);
  }

  public long getEANNumber() {
    return eanNumber;
  }

  public void setEANNumber(long eanNumber) {
    this.eanNumber = eanNumber;
  }
}
