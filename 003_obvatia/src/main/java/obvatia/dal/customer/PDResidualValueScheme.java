/*
 * Loads a residual value scheme in two steps: loadInfo fills its calculation basis, replacement
 * price type, user and timestamp from the LOAD statement the constructor sets, and loadDetails
 * fills its list of age-range definitions. Writing and listing are refused: store and create throw
 * an SQLException, and getCollection throws a ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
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
 * Persistence delegate for RESIDUALVALUESCHEME, read with its definitions (RESVALSCHEMEDEFINITION)
 * by their ages. Schemes are read only here.
 */
@Repository
@Scope("prototype")
public class PDResidualValueScheme extends PersistenceDelegate<ResidualValueScheme> {

    public PDResidualValueScheme() {
        // The single placeholder is the scheme ID, which loadInfo binds.
        LOAD = "select calculationbasis, replacementpricetype, systemuser_id, timestamp from RESIDUALVALUESCHEME where residualvaluescheme_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, ResidualValueScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Residual value schemes are read only");
    }

    @Override
    public long create(PreparedStatement stmt, ResidualValueScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Residual value schemes are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ResidualValueScheme obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown ID is reported as an SQLException with NO_DATA_FOUND as its vendor code.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setCalculationBasis(rs.getInt(1));
            obj.setReplacementPriceType(rs.getInt(2));
            obj.setSystemUserID(rs.getLong(3));
            obj.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Reads the scheme's definitions.
     */
    @Override
    public void loadDetails(ResidualValueScheme obj) throws ServerArchipelException {
        // Clearing first lets loadDetails run again on the same object without doubling the
        // definitions.
        obj.getAllDefinitions().clear();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select resvalschemedefinition_id, agefrom, ageto, valuefrom, valueto"
                    + " from RESVALSCHEMEDEFINITION where residualvaluescheme_id = ? order by agefrom");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                ResValSchemeDefinition definition = new ResValSchemeDefinition(rs.getLong(1));
                definition.setAgeFrom(rs.getInt(2));
                definition.setAgeTo(rs.getInt(3));
                // The values are read as doubles and the ages as ints; a null column gives 0.
                definition.setValueFrom(rs.getDouble(4));
                definition.setValueTo(rs.getDouble(5));
                obj.getAllDefinitions().add(definition);
            }
        } catch (Exception ex) {
            // If the handler returns, the list keeps the definitions read before the failure.
            ExceptionHandlerServer.handle(ex, "Definitions of residual value scheme " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<ResidualValueScheme> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new ServerArchipelException("Residual value schemes are read one by one");
    }
}
