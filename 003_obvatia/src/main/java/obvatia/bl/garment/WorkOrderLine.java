/*
 * Holds one work order line as plain state: the product, size, finishing method and reason code,
 * and the ordered, filled and cancelled quantities, each behind a getter and setter. Nothing
 * derives or checks a value, so callers keep any relation between the three quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a work order (WORKORDERLINE): one product and size to be delivered for a wearer.
 */
public class WorkOrderLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Leaves the quantities at 0 and the references null until setters fill them.
     */
    public WorkOrderLine() {
        super();
    }

    public WorkOrderLine(long id) {
        super(id);
    }

    /**
     * Does nothing, so a new line has no product or reason code and all three quantities at 0
     * until they are set.
     */
    public void fillDefaultValues() {
    }

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private ReasonCode reasonCode;
    /**
     * Three independent ints: nothing here stops the filled and cancelled quantities together
     * exceeding the ordered quantity, or any of them going negative.
     */
    private int quantityOrdered;
    private int quantityFilled;
    private int quantityCancelled;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public int getQuantityFilled() {
        return quantityFilled;
    }

    public void setQuantityFilled(int quantityFilled) {
        this.quantityFilled = quantityFilled;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }
}
