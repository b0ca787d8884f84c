/*
 * Inserts one answered safety check for a truck into SAFETYCHECKHISTORY and returns its new id.
 * The database sequence assigns the id, and the driver is asked to return SAFETYCHECKHISTORY_ID as
 * a generated key. That key is written onto the passed object and returned. After a handled
 * failure the result is -1.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SAFETYCHECKHISTORY: the safety checks answered for the trucks, by date.
 */
@Repository
@Scope("prototype")
public class PDSafetyCheckHistory implements IPDSafetyCheckHistory {

    @Override
    public long create(SafetyCheckHistory safetyCheckHistory) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into SAFETYCHECKHISTORY (safetycheckhistory_id, truck_id,"
                    + " safetycheck_id, checkdate, needsmaintenance, systemuser_id, timestamp)"
                    + " values (SAFETYCHECKHISTORY_SEQ.nextval, ?, ?, ?, ?, ?, ?)", new String[] {"SAFETYCHECKHISTORY_ID"});
            // Truck and safety check must both be set; otherwise getID fails inside the try and
            // the failure goes to the handler.
            stmt.setLong(1, safetyCheckHistory.getTruck().getID());
            stmt.setLong(2, safetyCheckHistory.getSafetyCheck().getID());
            stmt.setDate(3, safetyCheckHistory.getCheckDate());
            // needsmaintenance is stored as Y or N.
            stmt.setString(4, safetyCheckHistory.isNeedsMaintenance() ? "Y" : "N");
            stmt.setLong(5, obvatia.bl.session.AppServer.getCurrentSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
            java.sql.ResultSet keys = stmt.getGeneratedKeys();
            try {
                // One insert yields one key row, and the id is read from its first column.
                keys.next();
                safetyCheckHistory.setID(keys.getLong(1));
            } finally {
                DbUtils.close(keys);
            }
            return safetyCheckHistory.getID();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Safety check history");
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }
}
