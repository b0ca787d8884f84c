package obvatia.dal.plant;

import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the plants' fixed pay dates.
 */
public interface IPDCreditCardFixedPayDates {

    /**
     * @return the fixed pay dates of the current plant from today on, per payment type
     */
    public DTOCreditCardFixedPayDaysScheduled getFixedScheduledPayDatesInfo() throws ServerArchipelException;
}
