package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A way of finishing a product (folded, on hanger ...), described per language.
 */
public class FinishingMethod extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    /** The prices of the finishing method are for this many pieces */
    private int priceFactor;

    public FinishingMethod() {
        super();
    }

    public FinishingMethod(long id) {
        super(id);
    }

    public int getPriceFactor() {
        return priceFactor;
    }

    public void setPriceFactor(int priceFactor) {
        this.priceFactor = priceFactor;
    }

    /** The finishing method's code. */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
