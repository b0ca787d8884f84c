/*
 * Reads reason codes from REASONCODE. Single codes are found by the delivery-note flag or by code
 * through the shared query helper, lists are filtered by selection criteria, and loadDetails and
 * loadInfo fill the fields of a code whose id is already set. Every failure goes to
 * ExceptionHandlerServer; when the handler returns, methods give null or an empty or partial list,
 * or leave the object as filled so far. getCollection makes one more call per code for its
 * descriptions in all languages.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;
import java.util.ArrayList;
import obvatia.util.SelectionCriteria;

/**
 * Persistence delegate for REASONCODE: the reasons of stock transactions by their code; the one for
 * delivery notes is marked DELIVERYNOTE.
 */
@Repository
@Scope("prototype")
public class PDReasonCode implements IPDReasonCode {

    /**
     * The where text is placed in the SQL as given and must hold exactly one parameter, which
     * receives value; both callers here pass fixed conditions. Rows come in id order, so of
     * several matches the smallest id wins; with none the result is null.
     */
    private ReasonCode query(String where, String value) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select reasoncode_id, code, description from REASONCODE where " + where
                    + " order by reasoncode_id");
            stmt.setString(1, value);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ReasonCode reasonCode = new ReasonCode(rs.getLong(1));
            reasonCode.setCode(rs.getString(2));
            reasonCode.setDescription(rs.getString(3));
            return reasonCode;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reason code " + value);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ReasonCode getReasonCodeForDeliveryNote() throws ServerArchipelException {
        ReasonCode reasonCode = query("deliverynote = ?", "Y");
        // query returns null both for no row and for a failure it has already handled; here a
        // missing row is also reported as NO_DATA_FOUND, and null is returned if the handler
        // returns.
        if (reasonCode == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Reason code of delivery notes");
        return reasonCode;
    }

    @Override
    public ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException {
        // An unknown code gives null without anything being reported.
        return query("code = ?", code);
    }

    @Override
    public void loadDetails(ReasonCode reasonCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select code, description from REASONCODE where reasoncode_id = ?");
            stmt.setLong(1, reasonCode.getID());
            rs = stmt.executeQuery();
            // An unknown id is reported as NO_DATA_FOUND and the object keeps its old code and
            // description.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            reasonCode.setCode(rs.getString(1));
            reasonCode.setDescription(rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reason code " + reasonCode.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /** The conditions of the criteria's operators 1 to 5. */
    private static final String[] OPERATORS = {null, " = ?", " <> ?", " > ?", " >= ?", " <= ?"};

    /**
     * @param criteria conditions on REASONCODE's columns (code ...); operators 1 equals, 2 not equal,
     *                 3 greater than, 4 at least, 5 at most
     * @return the reason codes meeting them, by id, with their flags and descriptions per language
     */
    @Override
    public ArrayList<ReasonCode> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Conditions are joined with "and" after the fixed "1 = 1", so an empty criteria list
        // leaves the query unfiltered; code with operator 1 followed by inventoryTrigger with
        // operator 4 gives " and code = ? and inventorytrigger >= ?".
        StringBuilder where = new StringBuilder();
        for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
            // Only names made of letters and underscores enter the SQL text; any other name throws
            // IllegalArgumentException outside the try, so it reaches the caller without going
            // through the handler.
            if (!condition.attribute.matches("[A-Za-z_]+"))
                throw new IllegalArgumentException(condition.attribute);
            // Index 0 of OPERATORS is null, so valid operators are 1 to 5; anything else throws
            // before a statement is prepared.
            if (condition.relOperator < 1 || condition.relOperator >= OPERATORS.length)
                throw new IllegalArgumentException("Operator " + condition.relOperator);
            where.append(" and ").append(condition.attribute.toLowerCase()).append(OPERATORS[condition.relOperator]);
        }
        ArrayList<ReasonCode> reasonCodes = new ArrayList<ReasonCode>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select reasoncode_id, code, description, inventorytrigger, invoiceadjustment,"
                    + " affectscurrentinvoice, garmentreason, linenreason from REASONCODE where 1 = 1" + where + " order by reasoncode_id");
            // One parameter per condition, bound in the order the conditions were appended, so
            // both loops must walk getConditions in the same order.
            int index = 1;
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                stmt.setObject(index++, condition.value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ReasonCode reasonCode = new ReasonCode(rs.getLong(1));
                reasonCode.setCode(rs.getString(2));
                reasonCode.setDescription(rs.getString(3));
                reasonCode.setInventoryTrigger(rs.getInt(4));
                reasonCode.setInvoiceAdjustment(rs.getInt(5));
                // These flag columns read as true only for 'Y'; null or any other value gives
                // false.
                reasonCode.setAffectCurrentInvoice("Y".equals(rs.getString(6)));
                reasonCode.setGarmentReason("Y".equals(rs.getString(7)));
                reasonCode.setLinenReason("Y".equals(rs.getString(8)));
                reasonCodes.add(reasonCode);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reason codes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Descriptions are fetched after the result set and statement are closed, with one extra
        // query per reason code.
        for (ReasonCode reasonCode : reasonCodes)
            reasonCode.setAllDescriptions(SQLQueries.descriptions("REASONCODE", reasonCode.getID()));
        return reasonCodes;
    }

    /**
     * Loads the reason code's code, description and inventory trigger.
     */
    @Override
    public void loadInfo(ReasonCode reasonCode) throws ServerArchipelException {
        // loadDetails fills code and description first and handles its own failures, so the
        // inventory trigger query still runs afterwards.
        loadDetails(reasonCode);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select inventorytrigger from REASONCODE where reasoncode_id = ?");
            stmt.setLong(1, reasonCode.getID());
            rs = stmt.executeQuery();
            // A missing row leaves the trigger unchanged without a second report, loadDetails
            // having already reported it.
            if (rs.next())
                reasonCode.setInventoryTrigger(rs.getInt(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reason code " + reasonCode.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
