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
}
