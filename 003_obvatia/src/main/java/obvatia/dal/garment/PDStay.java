/*
 * Reads STAY rows through the inherited persistence flow with the LOAD statement set in the
 * constructor; storing, creating and listing throw UnsupportedOperationException. getStayID finds
 * the id of a stay by its type and number through HelperService.getIDByCode, and that id is what
 * loading takes.
 */
package obvatia.dal.garment;

import obvatia.bl.HelperService;
import obvatia.bl.garment.Stay;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STAY; the stays are set up with the database and read only.
 */
@Repository
@Scope("prototype")
public class PDStay extends PersistenceDelegate<Stay> implements IPDStay {

    public PDStay() {
        // loadInfo reads columns 2 to 4 by position, so they must stay in this order; the id in
        // column 1 is not read back.
        LOAD = "select stay_id, staynr, systemuser_id, timestamp from STAY where stay_id = ?";
    }

    @Override
    public long getStayID(int stayType, int stayNr) throws ServerArchipelException {
        return HelperService.getIDByCode("STAY", "STAY_ID", "STAYTYPE", stayType, "STAYNR", stayNr);
    }

    @Override
    public void store(PreparedStatement stmt, Stay obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Stays are read only");
    }

    @Override
    public long create(PreparedStatement stmt, Stay obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Stays are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Stay obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown id fails with NO_DATA_FOUND instead of leaving the stay unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setStayNr(rs.getInt(2));
            obj.setSystemUserID(rs.getLong(3));
            obj.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Stay obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Stay> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // There is no criteria query; a stay is found through getStayID and then loaded by id.
        throw new UnsupportedOperationException("Stays are read by their type and number");
    }
}
