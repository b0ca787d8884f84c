package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * An activity of the laundry (ACTIVITY), such as garment rental or flat linen, known by its code; a
 * customer's business is divided into activities that are processed and invoiced apart.
 */
public class Activity extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public Activity() {
        super();
    }

    public Activity(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
