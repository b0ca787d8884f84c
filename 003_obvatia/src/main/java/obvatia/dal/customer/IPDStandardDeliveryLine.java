package obvatia.dal.customer;

import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the lines of the standard deliveries (STANDARDDELIVERYLINE).
 */
public interface IPDStandardDeliveryLine {

    /**
     * @return the line of the distribution point's standard delivery on the date's weekday that
     *         brings the product of the product list line, with its standard delivery (route,
     *         weekday, packing department) and the customer's product list line; null when none
     *         brings it
     */
    public StandardDeliveryLine getDataForPDAExchangeCartAssistant(long productListPerDistributionPointID, Date date)
            throws ServerArchipelException;
}
