/*
 * Gives the code of a product's size type by joining PRODUCT to SIZETYPE on sizetype_id. The inner
 * join yields no row for an unknown product id or for a product without a size type.
 */
package obvatia.dal.product;

import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the SIZETYPE table.
 */
@Repository
@Scope("prototype")
public class PDSizeType implements IPDSizeType {

    @Override
    public String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException {
        return SQLQueries.stringValue("select st.code from PRODUCT p join SIZETYPE st on st.sizetype_id = p.sizetype_id where p.product_id = ?",
                productID);
    }
}
