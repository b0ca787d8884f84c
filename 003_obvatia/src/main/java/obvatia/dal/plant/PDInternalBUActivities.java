/*
 * Lists which business units handle an activity inside a processing business unit. It reads
 * INTERNALBUACTIVITIES joined to BUSINESSUNIT and returns one InternalBUActivities per row,
 * ordered by the internal unit's code.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.InternalBUActivities;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the INTERNALBUACTIVITIES table.
 */
@Repository
@Scope("prototype")
public class PDInternalBUActivities implements IPDInternalBUActivities {

    @Override
    public ArrayList<InternalBUActivities> getAllInternalBUActivities(long activityID, long processingBusinessUnitID)
            throws ServerArchipelException {
        ArrayList<InternalBUActivities> list = new ArrayList<InternalBUActivities>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The join maps internalprocessingbu_id to its business unit, and the inner join drops
            // any row whose unit has no BUSINESSUNIT row.
            stmt = Transaction.getConnection().prepareStatement("select iba.internalbuactivities_id, bu.businessunit_id, bu.code,"
                    + " bu.description from INTERNALBUACTIVITIES iba join BUSINESSUNIT bu on bu.businessunit_id = iba.internalprocessingbu_id"
                    + " where iba.activity_id = ? and iba.processbusinessunit_id = ? order by bu.code");
            stmt.setLong(1, activityID);
            stmt.setLong(2, processingBusinessUnitID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each entry carries only its own id and the internal unit with its id, code and
                // description; the activity and the processing unit are not set on it.
                InternalBUActivities internalBUActivities = new InternalBUActivities(rs.getLong(1));
                BusinessUnit internalBU = new BusinessUnit(rs.getLong(2));
                internalBU.setCode(rs.getString(3));
                internalBU.setDescription(rs.getString(4));
                internalBUActivities.setInternalProcessingBU(internalBU);
                list.add(internalBUActivities);
            }
        } catch (Exception ex) {
            // Failures go to the shared handler, labelled with the activity id.
            ExceptionHandlerServer.handle(ex, "Internal business units of activity " + activityID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
}
