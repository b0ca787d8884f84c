package obvatia.bl.product;

import obvatia.bl.MyUniformAssistantImage;

/**
 * A product's image in the My Uniform Assistant (PRODUCTIMAGE).
 */
public class ProductImage extends MyUniformAssistantImage {

    public final static long serialVersionUID = 1L;

    public ProductImage(long id) {
        super(id);
    }
}
