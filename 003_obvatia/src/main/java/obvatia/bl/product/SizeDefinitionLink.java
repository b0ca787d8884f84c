package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a size definition; its id is the size definition's id.
 */
public class SizeDefinitionLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public SizeDefinitionLink() {
        super();
    }

    public SizeDefinitionLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
