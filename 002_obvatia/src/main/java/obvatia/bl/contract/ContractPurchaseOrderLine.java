package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A line of a contract purchase order (CONTRACTPURCHASEORDERLINE): a product in a size (and
 * finishing method) that the order covers, by its line number on the order.
 */
public class ContractPurchaseOrderLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int lineNumber;
    private String description;

    public ContractPurchaseOrderLine() {
        super();
    }

    public ContractPurchaseOrderLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        lineNumber = 0;
        description = null;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
