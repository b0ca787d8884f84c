package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a weighing category (WEIGHINGCATEGORY_LINK row). Its id is
 * the weighing category's id, so a link is made from the category's id alone.
 */
public class WeighingCategoryLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public WeighingCategoryLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
