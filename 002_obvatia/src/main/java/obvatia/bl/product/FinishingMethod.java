package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A way of finishing a product (folded, on hanger ...), described per language.
 */
public class FinishingMethod extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public FinishingMethod() {
        super();
    }

    public FinishingMethod(long id) {
        super(id);
    }
}
