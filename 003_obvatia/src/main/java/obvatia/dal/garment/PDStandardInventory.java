/*
 * Lists the standard inventory lines of one wearer function, each with its dispense credit and a
 * Product holding only id, code and legacy code, ordered by product code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StandardInventory;
import obvatia.bl.product.Product;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the STANDARDINVENTORY table.
 */
@Repository
@Scope("prototype")
public class PDStandardInventory implements IPDStandardInventory {

    @Override
    public ArrayList<StandardInventory> getStdInventoriesForInitialUpload(long wearerFunctionID) throws ServerArchipelException {
        // SQLQueries.list runs the query with the wearer function id as its single bind value and
        // maps each row through the lambda.
        return SQLQueries.list("select si.standardinventory_id, si.dispensecredit, p.product_id, p.code, p.legacyproductcode"
                + " from STANDARDINVENTORY si join PRODUCT p on p.product_id = si.product_id where si.wearerfunction_id = ? order by p.code",
                rs -> {
                    // Column positions follow the select list: 1 and 2 come from
                    // STANDARDINVENTORY, 3 to 5 from PRODUCT.
                    StandardInventory si = new StandardInventory(rs.getLong(1));
                    si.setDispenseCredit(rs.getInt(2));
                    Product product = new Product(rs.getLong(3));
                    product.setCode(rs.getString(4));
                    product.setLegacyProductCode(rs.getString(5));
                    si.setProduct(product);
                    return si;
                }, wearerFunctionID);
    }
}
