package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A size in which products come, described per language.
 */
public class SizeDefinition extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public SizeDefinition() {
        super();
    }

    public SizeDefinition(long id) {
        super(id);
    }
}
