/*
 * Reads wearer functions from WEARERFUNCTION, each with an optional dummy pool wearer found
 * through a left join on WEARER. getCollection, the export list and loadInfo share the SELECT_GD
 * column list and its positional mapping in readGD; only getCollection also reads the EAN number
 * from column 8. The remaining methods run narrower lookups by customer and code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerFunction;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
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
 * Persistence delegate for WEARERFUNCTION as the electronic invoices read it: the EAN numbers of a
 * customer's wearer functions.
 */
@Repository
@Scope("prototype")
public class PDWearerFunction implements IPDWearerFunction {

    /**
     * Adds one equality test per condition on the column named by its attribute, then binds the
     * values by walking the same conditions again, so placeholders and values stay in the same
     * order. The fixed "where 1 = 1" lets each condition start with "and"; null criteria return
     * all functions, ordered by code.
     */
    @Override
    public ArrayList<WearerFunction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<WearerFunction> functions = new ArrayList<WearerFunction>();
        StringBuilder where = new StringBuilder();
        if (criteria != null)
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                where.append(" and wf.").append(condition.attribute).append(" = ?");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT_GD + "where 1 = 1" + where + " order by wf.code");
            int index = 1;
            if (criteria != null)
                for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                    stmt.setObject(index++, condition.value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WearerFunction function = readGD(rs, new WearerFunction());
                // readGD does not set the EAN number, so it is read here from column 8.
                function.setEANNumber(rs.getLong(8));
                functions.add(function);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer functions");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return functions;
    }

    /**
     * The left join keeps functions without a dummy pool wearer; for those, columns 6 and 7 are
     * null.
     */
    private static final String SELECT_GD = "select wf.wearerfunction_id, wf.code, wf.description, wf.exportgdcode, wf.defaultdispensecredit,"
            + " w.wearer_id, w.wearernumber, wf.eannumber from WEARERFUNCTION wf left join WEARER w on w.wearer_id = wf.dummyforpoolwearer_id ";

    private static WearerFunction readGD(java.sql.ResultSet rs, WearerFunction function) throws SQLException {
        function.setID(rs.getLong(1));
        function.setCode(rs.getString(2));
        function.setDescription(rs.getString(3));
        function.setExportGDCode(rs.getString(4));
        function.setDefaultDispenseCredit(rs.getInt(5));
        // getLong returns 0 for a null wearer ID, so wasNull decides between attaching a dummy
        // pool wearer with its number and setting null.
        long wearerID = rs.getLong(6);
        if (rs.wasNull()) {
            function.setDummyForPoolWearer(null);
        } else {
            Wearer wearer = new Wearer(wearerID);
            wearer.setWearerNumber(rs.getLong(7));
            function.setDummyForPoolWearer(wearer);
        }
        return function;
    }

    @Override
    public ArrayList<WearerFunction> getShortCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Only the criteria's equality values for code and customer are used. A missing value
        // binds null, and the "? is null" test then drops that filter, so null criteria return
        // every function.
        Object code = criteria == null ? null : criteria.getEqualsValue("code");
        Object customerID = criteria == null ? null : criteria.getEqualsValue("customer");
        return SQLQueries.list("select wearerfunction_id, code, description from WEARERFUNCTION where (? is null or code = ?)"
                + " and (? is null or customer_id = ?) order by code", rs -> {
                    WearerFunction function = new WearerFunction(rs.getLong(1));
                    function.setCode(rs.getString(2));
                    function.setDescription(rs.getString(3));
                    return function;
                }, code, code, customerID, customerID);
    }

    @Override
    public String getWearerFunctionDescriptionForCustomer(long customerID, String code) throws ServerArchipelException {
        return SQLQueries.stringValue("select description from WEARERFUNCTION where customer_id = ? and code = ?", customerID, code);
    }

    @Override
    public long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException {
        // -1L is passed to longValue as the fallback when no function has this code.
        return SQLQueries.longValue("select wearerfunction_id from WEARERFUNCTION where customer_id = ? and code = ?", -1L, customerID, code);
    }

    @Override
    public ArrayList<WearerFunction> getWearerFunctionsForWNCInitialExport(long customerID) throws ServerArchipelException {
        // Every function of the customer, mapped by readGD and so without the EAN number.
        return SQLQueries.list(SELECT_GD + "where wf.customer_id = ? order by wf.code", rs -> readGD(rs, new WearerFunction()), customerID);
    }

    @Override
    public void loadInfo(WearerFunction wearerFunction) throws ServerArchipelException {
        // Fills the passed object in place. readGD returns that object, so a null result from
        // first means no row, which is reported as no data found.
        if (SQLQueries.first(SELECT_GD + "where wf.wearerfunction_id = ?", rs -> readGD(rs, wearerFunction), wearerFunction.getID()) == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Wearer function " + wearerFunction.getID());
    }
}
