/*
 * Describes one product in one size that a location takes: the IDs that a
 * BPAReturnQtyProductRequestDTO carries, and the code and descriptions to show. It is
 * Serializable, like the answer that lists it.
 */
package obvatia.dto.bpa.response;

import java.io.Serializable;

/**
 * A product and size that can be returned to a stock room location.
 */
public class BPAReturnProductDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * Together with sizeDefinitionId this names the product and size pair; both are 0 until set.
     */
    private long productId;
    private long sizeDefinitionId;
    /**
     * Code and descriptions are display text; each is null until set.
     */
    private String productCode;
    private String productDescription;
    private String sizeDescription;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getSizeDefinitionId() {
        return sizeDefinitionId;
    }

    public void setSizeDefinitionId(long sizeDefinitionId) {
        this.sizeDefinitionId = sizeDefinitionId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }
}
