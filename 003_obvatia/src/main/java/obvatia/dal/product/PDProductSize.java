/*
 * Reads the sizes of one product from PRODUCTSIZE, joined to PRODUCT and SIZEDEFINITION for their
 * codes. Three methods add their own where clause to the shared SELECT text, and SQLQueries row
 * lambdas turn each result row into a ProductSize, a SizeDefinition or plain code strings.
 */
package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PRODUCTSIZE table.
 */
@Repository
@Scope("prototype")
public class PDProductSize implements IPDProductSize {

    /**
     * Ends with a space so a where clause can be appended directly. The row lambdas read the
     * aliases productcode and sizecode, so renaming either alias breaks them.
     */
    private static final String SELECT = "select ps.productsize_id, p.product_id, p.code productcode, s.sizedefinition_id, s.code sizecode"
            + " from PRODUCTSIZE ps join PRODUCT p on p.product_id = ps.product_id join SIZEDEFINITION s on s.sizedefinition_id = ps.sizedefinition_id ";

    @Override
    public ArrayList<ProductSize> getAllProductSizes(long productID) throws ServerArchipelException {
        // Rows sort by sequence number, with size code breaking ties. Each ProductSize keeps only
        // the product's id and code and the size code, although sizedefinition_id is selected.
        return SQLQueries.list(SELECT + "where ps.product_id = ? order by ps.sequencenumber, s.code", rs -> {
            ProductSize size = new ProductSize(rs.getLong("productsize_id"));
            Product product = new Product(rs.getLong("product_id"));
            product.setCode(rs.getString("productcode"));
            size.setProduct(product);
            size.setCode(rs.getString("sizecode"));
            return size;
        }, productID);
    }

    @Override
    public ArrayList<String> getProductSizeForSizeDefinition(long productID, long sizeDefinitionID) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<String>();
        // Rows go into codes as flat pairs, product code first and then size code. One matching
        // row gives a two-element list and no match gives an empty one; the list that SQLQueries
        // returns is not used.
        SQLQueries.list(SELECT + "where ps.product_id = ? and ps.sizedefinition_id = ?", rs -> {
            codes.add(rs.getString("productcode"));
            codes.add(rs.getString("sizecode"));
            return null;
        }, productID, sizeDefinitionID);
        return codes;
    }

    @Override
    public int getSequenceNumberForProductSizeWC(String productCode, String sizeCode) throws ServerArchipelException {
        // The cast narrows the long to int, so a sequence number beyond int range would wrap.
        return (int) SQLQueries.longValue("select ps.sequencenumber from PRODUCTSIZE ps join PRODUCT p on p.product_id = ps.product_id"
                + " join SIZEDEFINITION s on s.sizedefinition_id = ps.sizedefinition_id where p.code = ? and s.code = ?", 0, productCode, sizeCode);
    }

    @Override
    public ArrayList<SizeDefinition> loadAll(long productID) throws ServerArchipelException {
        return SQLQueries.list(SELECT + "where ps.product_id = ? order by ps.sequencenumber, s.code", rs -> {
            SizeDefinition size = new SizeDefinition(rs.getLong("sizedefinition_id"));
            size.setCode(rs.getString("sizecode"));
            return size;
        }, productID);
    }
}
