package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group of modifications that can be made to a product.
 */
public class ModificationGroup extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public ModificationGroup(long id) {
        super(id);
    }
}
