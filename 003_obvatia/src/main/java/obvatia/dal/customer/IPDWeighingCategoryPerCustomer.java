package obvatia.dal.customer;

import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence of the weighing categories charged per customer (WEIGHINGCATEGORYPERCUSTOMER).
 */
public interface IPDWeighingCategoryPerCustomer {

    /**
     * @param criteria conditions on the columns of WEIGHINGCATEGORYPERCUSTOMER (e.g.
     *                 weighingcategory_id, customer_id)
     * @return the entries that meet them, latest start first, each with its weighing category
     */
    public ArrayList<WeighingCategoryPerCustomer> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
