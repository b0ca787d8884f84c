package obvatia.dal.garment;

import obvatia.dto.DTOCodeDouble;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence of the wearer employments: the wearers of the customers (WEARER).
 */
public interface IPDWearerEmployment {

    /**
     * @return the customer's active wearers of the locker that have a wearer inventory line in force
     *         on the day of a product of the product sort group: per wearer its id, number and name
     */
    public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long customerID, String lockerNumber, String productSortGroupCode,
            Date date) throws ServerArchipelException;
}
