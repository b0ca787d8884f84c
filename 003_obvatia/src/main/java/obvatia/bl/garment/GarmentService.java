package obvatia.bl.garment;

import obvatia.dal.SQLQueries;
import obvatia.dal.garment.IPDWearer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The garment procedures that the interfaces share. A wearer's employment is the wearer's record
 * (its ID the wearer's).
 */
@Service
@Scope("prototype")
public class GarmentService {

    private IPDWearer pdWearer;

    /**
     * Ends the employment: its dispenser, distribution point, function, locker and card go, its
     * inventory lines end today and its locker is freed; with deactivateWearer the wearer becomes
     * inactive from today too.
     */
    public void deleteWearerEmploymentAndWearer(long wearerEmploymentID, boolean deactivateWearer) throws ServerArchipelException {
        Date today = new Date(System.currentTimeMillis());
        Timestamp now = new Timestamp(System.currentTimeMillis());
        long sysUserID = obvatia.bl.session.AppServer.getCurrentSysUserID();
        SQLQueries.update("update LOCKER set lockerstatus = 0, wearer_id = null, systemuser_id = ?, timestamp = ? where wearer_id = ?", sysUserID,
                now, wearerEmploymentID);
        SQLQueries.update("update WEARERINVENTORY set enddate = ?, systemuser_id = ?, timestamp = ? where wearer_id = ?"
                + " and (enddate is null or enddate > ?)", today, sysUserID, now, wearerEmploymentID, today);
        SQLQueries.update("update WEARER set garmentdispenser_id = null, distributionpoint_id = null, wearerfunction_id = null, locker_id = null,"
                + " cardnumber = null, systemuser_id = ?, timestamp = ? where wearer_id = ?", sysUserID, now, wearerEmploymentID);
        if (deactivateWearer)
            SQLQueries.update("update WEARER set active = 'N', dateinactive = ? where wearer_id = ?", today, wearerEmploymentID);
    }

    /**
     * @param fromMaximum true: one more than the customer's highest wearer number
     * @return the number for the customer's next wearer
     */
    public long getDefaultNewWearerNumber(long customerID, boolean fromMaximum) throws ServerArchipelException {
        return SQLQueries.longValue("select nvl(max(wearernumber), 0) + 1 from WEARER where customer_id = ?", 1L, customerID);
    }

    /**
     * @return the flag the automatic flag sets; null when it sets none
     */
    public Flag getFlagForAutomaticFlagID(long automaticFlagID) throws ServerArchipelException {
        return SQLQueries.first("select f.flag_id, f.code from AUTOMATICFLAG af join FLAG f on f.flag_id = af.flag_id where af.automaticflag_id = ?",
                rs -> {
                    Flag flag = new Flag(rs.getLong(1));
                    flag.setCode(rs.getString(2));
                    return flag;
                }, automaticFlagID);
    }

    /**
     * Writes a wearer changed by a transaction.
     * @param storeWearer whether the wearer's record is written
     * @param storeEmployments whether its employments are written too
     * @param releaseLockers whether the lockers of an inactive wearer are freed
     * @param checkBudget whether the wearer's garment budget is recalculated
     */
    public void updateWearerAndLockerOnTrans(Wearer wearer, boolean storeWearer, boolean storeEmployments, boolean releaseLockers,
            boolean checkBudget) throws ServerArchipelException {
        if (storeWearer)
            pdWearer.store(wearer);
        if (storeEmployments && wearer.getWearerEmployments() != null)
            for (WearerEmployment employment : wearer.getWearerEmployments())
                obvatia.bl.Main.getBean(obvatia.dal.garment.IPDWearerEmployment.class).storeInfo(employment);
        if (releaseLockers && wearer.getDateInactive() != null
                && wearer.getDateInactive().compareTo(new Date(System.currentTimeMillis())) <= 0) {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            SQLQueries.update("update LOCKER set lockerstatus = 0, wearer_id = null, systemuser_id = ?, timestamp = ? where wearer_id = ?",
                    obvatia.bl.session.AppServer.getCurrentSysUserID(), now, wearer.getID());
            SQLQueries.update("update WEARER set locker_id = null where wearer_id = ?", wearer.getID());
        }
        if (checkBudget)
            pdWearer.checkGarmentBudgetTransaction(wearer, -1);
    }
}
