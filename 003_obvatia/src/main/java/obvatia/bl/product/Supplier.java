/*
 * Persistent supplier record that carries only what its parent class holds.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A supplier of products (SUPPLIER).
 */
public class Supplier extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public Supplier() {
        super();
    }

    public Supplier(long id) {
        super(id);
    }

    /**
     * Left empty because this class has no fields of its own to reset.
     */
    public void fillDefaultValues() {
    }
}
