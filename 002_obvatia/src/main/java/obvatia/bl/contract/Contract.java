package obvatia.bl.contract;

import obvatia.bl.PersistentObjectDesc;

/**
 * A contract with customers, its code and description, and how its invoices use purchase orders
 * (its purchase order type: 0 one PO per invoice, 3 POs per invoice line type ...).
 */
public class Contract extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  private String code;
  private int purchaseOrderType;

  public Contract() {
    this(-1L);
  }

  public Contract(long id) {
    super(id);
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public int getPurchaseOrderType() {
    return purchaseOrderType;
  }

  public void setPurchaseOrderType(int purchaseOrderType) {
    this.purchaseOrderType = purchaseOrderType;
  }

  public void fillDefaultValues() {
    super.fillDefaultValues();
    code = null;
    purchaseOrderType = 0;
  }

  /**
   * As lists and combo boxes show it: the code and the description.
   */
  public String toString() {
    return code + " " + (getDescription() != null ? getDescription() : "");
  }
}
