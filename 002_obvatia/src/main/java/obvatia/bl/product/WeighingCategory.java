package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A weighing category (WEIGHINGCATEGORY): a group of products that is weighed, and may be charged,
 * together, known by its code.
 */
public class WeighingCategory extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public WeighingCategory() {
        super();
    }

    public WeighingCategory(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The item part of the EAN number; -999 for none. */
    private long eanNumber = -999;

    public long getEANNumber() {
        return eanNumber;
    }

    public void setEANNumber(long eanNumber) {
        this.eanNumber = eanNumber;
    }
}
