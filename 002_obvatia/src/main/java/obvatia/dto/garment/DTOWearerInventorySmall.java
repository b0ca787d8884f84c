/*
 * The three references are set once by the constructor and can only be read after that, so a
 * holder always shows the garment it was built with.
 */
package obvatia.dto.garment;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.io.Serializable;

/**
 * A garment a wearer has: its product, size and finishing method.
 */
public class DTOWearerInventorySmall implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Product product;
    private final SizeDefinition sizeDefinition;
    private final FinishingMethod finishingMethod;

    /**
     * None of the arguments is checked, so any of the three getters may return null if null was
     * passed in.
     */
    public DTOWearerInventorySmall(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
        this.product = product;
        this.sizeDefinition = sizeDefinition;
        this.finishingMethod = finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }
}
