/*
 * Maps BUSINESSUNIT rows to BusinessUnit objects: inserts and updates go through bind, single
 * loads and lists through read, and further lookups reach a business unit from a plant, a route
 * control or a stop. The public loadInfo runs the base load first and then a second query for the
 * code and the ILN and VAT numbers. getBusinessUnitOfStop and
 * getFirstBusinessUnitOfPlantOfRouteControl resolve an id by SQL and end in that same loadInfo.
 * bind and read share the column order of COLUMNS with the statements built in the constructor.
 */
package obvatia.dal.plant;

import obvatia.dal.SQLQueries;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the BUSINESSUNIT table.
 */
@Repository
@Scope("prototype")
public class PDBusinessUnit extends PersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

    /**
     * These are the shared middle columns of the insert, update and select statements, and their
     * position decides the parameter and column indexes used by bind and read.
     */
    private static final String COLUMNS = "plant_id, description";

    public PDBusinessUnit() {
        CREATE = "insert into BUSINESSUNIT (businessunit_id, " + COLUMNS + ", systemuser_id, timestamp) values (?, ?, ?, ?, ?)";
        STORE = "update BUSINESSUNIT set plant_id = ?, description = ?, systemuser_id = ?, timestamp = ? where businessunit_id = ?";
        LOAD = "select businessunit_id, " + COLUMNS + ", systemuser_id, timestamp from BUSINESSUNIT where businessunit_id = ?";
        REMOVE = "delete from BUSINESSUNIT where businessunit_id = ?";
    }

    /**
     * Binds plant id, description, system user and the current time from index on and returns the
     * next free index. From 1 it fills 1 to 4 and returns 5, where store puts the business unit
     * id; from 2 it fills 2 to 5 after the id that create binds first.
     */
    private static int bind(PreparedStatement stmt, int index, BusinessUnit bu, long sysUserID) throws SQLException {
        stmt.setLong(index++, bu.getPlant().getID());
        stmt.setString(index++, bu.getDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, BusinessUnit bu) throws SQLException {
        bu.setID(rs.getLong(1));
        // Only the plant's id is known here; the plant object carries no other fields.
        bu.setPlant(new Plant(rs.getLong(2)));
        bu.setDescription(rs.getString(3));
        bu.setSystemUserID(rs.getLong(4));
        bu.setTimestamp(rs.getTimestamp(5));
    }

    @Override
    public void store(PreparedStatement stmt, BusinessUnit obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // An update touching no row means the id does not exist, which is reported with the
        // NO_DATA_FOUND vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, BusinessUnit obj, long sysUserID) throws Exception {
        // The new id comes from getTableNextID before the insert and is returned so the caller
        // learns it.
        long id = getTableNextID(Transaction.getConnection(), "BUSINESSUNIT");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, BusinessUnit obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(BusinessUnit obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<BusinessUnit> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<BusinessUnit> units = new ArrayList<BusinessUnit>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null criteria and a missing plantID entry both mean all plants; a value of another
            // type than Long fails the cast and goes to the handler.
            Object plantID = criteria == null ? null : criteria.getEqualsValue("plantID");
            // The plant id is bound twice. A value of -1 makes the first test true and lists every
            // row; any other value, such as 7, makes it false, so only rows with plant_id 7
            // remain.
            stmt = Transaction.getConnection().prepareStatement("select businessunit_id, " + COLUMNS + ", systemuser_id, timestamp, code"
                    + " from BUSINESSUNIT where (? = -1 or plant_id = ?) order by businessunit_id");
            long plant = plantID == null ? -1L : ((Long) plantID).longValue();
            stmt.setLong(1, plant);
            stmt.setLong(2, plant);
            rs = stmt.executeQuery();
            while (rs.next()) {
                BusinessUnit bu = new BusinessUnit();
                read(rs, bu);
                // Column 6, the code, appears only in this select, so read leaves it and it is set
                // here.
                bu.setCode(rs.getString(6));
                units.add(bu);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Business units");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return units;
    }

    @Override
    public List<BusinessUnit> getCollectionPerSystemUserAndPlant(long plantID) throws ServerArchipelException {
        List<BusinessUnit> units = new ArrayList<BusinessUnit>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Unlike in getCollection, code is not selected here, so these business units carry no
            // code.
            stmt = Transaction.getConnection().prepareStatement(
                    "select businessunit_id, " + COLUMNS + ", systemuser_id, timestamp from BUSINESSUNIT where plant_id = ? order by businessunit_id");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                BusinessUnit bu = new BusinessUnit();
                read(rs, bu);
                units.add(bu);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Business units of plant " + plantID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return units;
    }

    /**
     * Loads the business unit, found by its ID, with its code and the ILN and VAT numbers that
     * electronic invoices name.
     */
    @Override
    public void loadInfo(BusinessUnit obj) throws ServerArchipelException {
        // The base load must succeed first; the second query only adds columns to the already
        // loaded object.
        super.loadInfo(obj);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select code, ilnnumber, vatnumber, internalvatnumber from BUSINESSUNIT"
                    + " where businessunit_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            // With no row, the extra fields keep their former values; a NULL ILN number comes back
            // as 0 from getLong.
            if (rs.next()) {
                obj.setCode(rs.getString(1));
                obj.setILNNumber(rs.getLong(2));
                obj.setVatNumber(rs.getString(3));
                obj.setInternalVatNumber(rs.getString(4));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "ILN and VAT numbers of business unit " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }


    @Override
    public BusinessUnit getBusinessUnitOfStop(long stopID) throws ServerArchipelException {
        // -1 is the fallback when the stop has no row, and then no business unit is looked up.
        long routeControlID = SQLQueries.longValue("select routecontrol_id from STOP where stop_id = ?", -1L, stopID);
        return routeControlID == -1 ? null : getFirstBusinessUnitOfPlantOfRouteControl(routeControlID);
    }

    @Override
    public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException {
        // The business units of the route control's plant are ordered by code and then by id, so
        // the first one taken has the lowest code, and the id breaks ties between equal codes.
        long id = SQLQueries.longValue("select bu.businessunit_id from BUSINESSUNIT bu join ROUTECONTROL rc on rc.plant_id = bu.plant_id"
                + " where rc.routecontrol_id = ? order by bu.code, bu.businessunit_id", -1L, routeControlID);
        if (id == -1)
            return null;
        BusinessUnit businessUnit = new BusinessUnit(id);
        // The overriding loadInfo fills the base columns plus the code and the ILN and VAT
        // numbers.
        loadInfo(businessUnit);
        return businessUnit;
    }
}
