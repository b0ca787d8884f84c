package obvatia.dal.customer;

import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the fixed wearers of the customers' product-list lines per cost centre
 * (PLPCFIXEDWEARERS).
 */
public interface IPDPlpcFixedWearers {

    /**
     * @return the fixed wearers of the product-list line, each with its cost centre's code and
     *         description
     */
    public ArrayList<PlpcFixedWearers> loadAll(long parentID) throws ServerArchipelException;

    /**
     * @return per cost centre and number of changes, the changes to invoice of the fixed wearers of
     *         the product-list line that hold on the end date (wearers times changes), once for each
     *         of the dates, with that date's year and week
     */
    public ArrayList<CostCenterReport> getFixedWearerstoInvoicePerCostCenter(long plpcID, List<Date> helperDates, Date endDate)
            throws ServerArchipelException;
}
