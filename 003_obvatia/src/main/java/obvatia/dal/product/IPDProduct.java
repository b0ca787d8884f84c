package obvatia.dal.product;

import java.util.List;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.exceptions.ServerArchipelException;
/**
 * Persistence of the products.
 */
public interface IPDProduct {

    /**
     * @param idCode the ID on a stock room location
     * @return the products and sizes of the laundry's own stock whose standard location it is, by
     *         product code
     */
    public List<BPAReturnProductDTO> getProductsForReturn(String idCode) throws ServerArchipelException;
}
