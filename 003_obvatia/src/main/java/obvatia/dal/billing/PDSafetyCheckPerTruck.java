/*
 * Lists the safety checks set for each truck, joined with their truck and check, and records when
 * one was last answered. getCollection builds the SQL in one pass over the conditions and binds
 * their values in a second pass over the same list, so placeholders and values line up by
 * position. storeSafetyCheckPerTruck writes only the last check date and the audit user and time.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheck;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.bl.delivery.Truck;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SAFETYCHECKPERTRUCK: the safety checks asked for each truck, with the date
 * each was last answered.
 */
@Repository
@Scope("prototype")
public class PDSafetyCheckPerTruck implements IPDSafetyCheckPerTruck {

    @Override
    public ArrayList<SafetyCheckPerTruck> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        StringBuilder where = new StringBuilder();
        // Only code, plant and safetycheck_code are accepted. Any other name throws
        // IllegalArgumentException here, before the try, so it reaches the caller without going
        // through the handler. relOperator 2 gives <> and any other value gives =. Example: code
        // T1, plus plant 5 with operator 2, builds " and t.code = ? and t.plant_id <> ?" and then
        // binds T1 and 5.
        for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
            String column;
            if ("code".equals(condition.attribute))
                column = "t.code";
            else if ("plant".equals(condition.attribute))
                column = "t.plant_id";
            else if ("safetycheck_code".equals(condition.attribute))
                column = "s.code";
            else
                throw new IllegalArgumentException(condition.attribute);
            where.append(" and ").append(column).append(condition.relOperator == 2 ? " <> ?" : " = ?");
        }
        ArrayList<SafetyCheckPerTruck> checks = new ArrayList<SafetyCheckPerTruck>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // where 1 = 1 lets every condition start with " and ". With no conditions, every row
            // is listed.
            stmt = Transaction.getConnection().prepareStatement("select sct.safetycheckpertruck_id, sct.lastcheckdate, t.truck_id, t.code,"
                    + " s.safetycheck_id, s.code, s.description from SAFETYCHECKPERTRUCK sct join TRUCK t on t.truck_id = sct.truck_id"
                    + " join SAFETYCHECK s on s.safetycheck_id = sct.safetycheck_id where 1 = 1" + where
                    + " order by sct.safetycheckpertruck_id");
            int index = 1;
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                stmt.setObject(index++, condition.value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Truck and safety check hold only the columns selected: their ids and codes, plus
                // the check's description.
                SafetyCheckPerTruck check = new SafetyCheckPerTruck(rs.getLong(1));
                check.setLastCheckDate(rs.getDate(2));
                Truck truck = new Truck(rs.getLong(3));
                truck.setCode(rs.getString(4));
                check.setTruck(truck);
                SafetyCheck safetyCheck = new SafetyCheck(rs.getLong(5));
                safetyCheck.setCode(rs.getString(6));
                safetyCheck.setDescription(rs.getString(7));
                check.setSafetyCheck(safetyCheck);
                checks.add(check);
            }
        } catch (Exception ex) {
            // After the handler returns, the rows read so far are returned.
            ExceptionHandlerServer.handle(ex, "Safety checks per truck");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return checks;
    }

    @Override
    public void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck safetyCheckPerTruck) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The row must belong to truckID as well as match the id. Otherwise no row changes,
            // and since the update count is not checked, the call returns normally.
            stmt = Transaction.getConnection().prepareStatement("update SAFETYCHECKPERTRUCK set lastcheckdate = ?, systemuser_id = ?,"
                    + " timestamp = ? where safetycheckpertruck_id = ? and truck_id = ?");
            stmt.setDate(1, safetyCheckPerTruck.getLastCheckDate());
            stmt.setLong(2, obvatia.bl.session.AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, safetyCheckPerTruck.getID());
            stmt.setLong(5, truckID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Safety check " + safetyCheckPerTruck.getID() + " of truck " + truckID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
