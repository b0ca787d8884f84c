/*
 * Maps active stock locations, the places of the hive, to ACTIVESTOCKLOCATION rows and answers the
 * questions of putting mats away: which free location a return route has reserved, how many mats a
 * route control still has to put away, how many already lie in the hive, and which free locations
 * to reserve for a route. The SQL texts are all built from COLUMNS, so bind fills the insert and
 * the update in the same order and read maps each SELECT row back. create and store write the row
 * first and then storeChildren; genericDelete removes the children before the row. loadInfo reads
 * the row alone, loadDetails its four child lists. The hive queries share queryLocations, count
 * and the FREE and FILL_ORDER fragments.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationAdjacent;
import obvatia.bl.scan.ActiveStockLocationContent;
import obvatia.bl.scan.ActiveStockLocationDay;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the ACTIVESTOCKLOCATION table, with the location's weekdays
 * (ACTIVESTOCKLOCATIONDAY), delivery schemes (ACTIVESTOCKLOCATIONDELSCHEME), adjacent locations
 * (ACTIVESTOCKLOCATIONADJACENT) and products and customers (ACTIVESTOCKLOCATIONCONTENT). Storing a
 * location writes its weekdays, schemes and adjacent locations anew; its products and customers as
 * their DB flags say ('I' inserted, 'D' deleted, 'X' left as they are).
 */
@Repository
@Scope("prototype")
public class PDActiveStockLocation extends PersistenceDelegate<ActiveStockLocation> implements IPDActiveStockLocation {

    /**
     * The order here is the order of the parameters bind sets, and CREATE, STORE and SELECT are
     * all derived from it, so a new column must go in here, in bind and in read at the same
     * position; the id column is not part of it.
     */
    private static final String[] COLUMNS = {"businessunit_id", "section", "location", "uniqueid", "priority", "active",
            "maximumlength", "maximumwidth", "multiplestorageallowed", "multiplecustomersallowed", "multipleproductsizeallowed",
            "systemuser_id", "timestamp"};

    /**
     * Expands to "select l.activestocklocation_id, l.businessunit_id, l.section, ..." and ends
     * with a space, so callers append a "where" or a further "join" directly; the inner join drops
     * any location whose business unit row is missing.
     */
    private static final String SELECT = "select l.activestocklocation_id, l." + String.join(", l.", COLUMNS)
            + ", b.code businessunitcode, b.description businessunitdescription"
            + " from ACTIVESTOCKLOCATION l join BUSINESSUNIT b on b.businessunit_id = l.businessunit_id ";

    /** The columns of the criteria's attributes. */
    private static final String[][] ATTRIBUTE_COLUMNS = {{"businessUnit", "l.businessunit_id"}, {"uniqueID", "l.uniqueid"},
            {"id", "l.activestocklocation_id"}};

    /** The tables of a location's children that storing it writes anew. */
    private static final String[] CHILD_TABLES = {"ACTIVESTOCKLOCATIONDAY", "ACTIVESTOCKLOCATIONDELSCHEME", "ACTIVESTOCKLOCATIONADJACENT"};

    /**
     * Builds the statement texts once per instance from COLUMNS; their placeholders match the
     * order bind fills.
     */
    public PDActiveStockLocation() {
        // With 13 columns the leading "?" plus 13 times ", ?" gives 14 placeholders: the id first,
        // then the columns.
        CREATE = "insert into ACTIVESTOCKLOCATION (activestocklocation_id, " + String.join(", ", COLUMNS) + ") values (?"
                + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " and appending " = ?" gives "businessunit_id = ?, section = ?, ...,
        // timestamp = ?"; the 14th placeholder is the id of the where clause.
        STORE = "update ACTIVESTOCKLOCATION set " + String.join(" = ?, ", COLUMNS) + " = ? where activestocklocation_id = ?";
        LOAD = SELECT + "where l.activestocklocation_id = ?";
        REMOVE = "delete from ACTIVESTOCKLOCATION where activestocklocation_id = ?";
    }

    /**
     * Sets the 13 column values from index on and returns the next free index, so create starts at
     * 2 after the id, and store starts at 1 and puts the id at the returned 14. Flags are written
     * as "Y" or "N".
     */
    private static int bind(PreparedStatement stmt, int index, ActiveStockLocation location, long sysUserID) throws SQLException {
        stmt.setLong(index++, location.getBusinessUnit().getID());
        stmt.setString(index++, location.getSection());
        stmt.setString(index++, location.getLocation());
        // A null or all-blank unique ID is stored as NULL, any other is trimmed, so " A1 " is
        // stored as "A1".
        if (location.getUniqueID() == null || location.getUniqueID().trim().isEmpty())
            stmt.setNull(index++, Types.VARCHAR);
        else
            stmt.setString(index++, location.getUniqueID().trim());
        stmt.setInt(index++, location.getPriority());
        stmt.setString(index++, location.isActive() ? "Y" : "N");
        stmt.setDouble(index++, location.getMaximumLength());
        stmt.setDouble(index++, location.getMaximumWidth());
        stmt.setString(index++, location.isMultipleStorageAllowed() ? "Y" : "N");
        stmt.setString(index++, location.isMultipleCustomersAllowed() ? "Y" : "N");
        stmt.setString(index++, location.isMultipleProductSizeAllowed() ? "Y" : "N");
        // The user and the time come from the caller and the clock, not from the location, so any
        // systemUserID or timestamp set on the object is overwritten.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * The reverse of bind: a flag is true only for "Y", so "N", any other text or NULL reads as
     * false; the business unit is built from the joined code and description.
     */
    private static void read(ResultSet rs, ActiveStockLocation location) throws SQLException {
        location.setID(rs.getLong("activestocklocation_id"));
        BusinessUnit businessUnit = new BusinessUnit(rs.getLong("businessunit_id"));
        businessUnit.setCode(rs.getString("businessunitcode"));
        businessUnit.setDescription(rs.getString("businessunitdescription"));
        location.setBusinessUnit(businessUnit);
        location.setSection(rs.getString("section"));
        location.setLocation(rs.getString("location"));
        location.setUniqueID(rs.getString("uniqueid"));
        location.setPriority(rs.getInt("priority"));
        location.setActive("Y".equals(rs.getString("active")));
        location.setMaximumLength(rs.getDouble("maximumlength"));
        location.setMaximumWidth(rs.getDouble("maximumwidth"));
        location.setMultipleStorageAllowed("Y".equals(rs.getString("multiplestorageallowed")));
        location.setMultipleCustomersAllowed("Y".equals(rs.getString("multiplecustomersallowed")));
        location.setMultipleProductSizeAllowed("Y".equals(rs.getString("multipleproductsizeallowed")));
        location.setSystemUserID(rs.getLong("systemuser_id"));
        location.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, ActiveStockLocation obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No row updated means there is no location of the id; this is raised as NO_DATA_FOUND,
        // and the children are then left untouched.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        storeChildren(obj, sysUserID);
    }

    @Override
    public long create(PreparedStatement stmt, ActiveStockLocation obj, long sysUserID) throws Exception {
        // The id is fetched before the insert and set on the location after it, so that
        // storeChildren writes the children under the new id.
        long id = getTableNextID(Transaction.getConnection(), "ACTIVESTOCKLOCATION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        storeChildren(obj, sysUserID);
        return id;
    }

    /**
     * The weekdays, delivery schemes and adjacent locations are deleted and inserted again from
     * the location's lists, all with one shared timestamp; the products and customers are not
     * deleted here but follow their DB flags.
     */
    private void storeChildren(ActiveStockLocation location, long sysUserID) throws SQLException {
        deleteChildren(location.getID(), CHILD_TABLES);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (ActiveStockLocationDay day : location.getAllDays())
            insertChild("ACTIVESTOCKLOCATIONDAY", "dayofweek", location.getID(), day.getDayOfWeek(), sysUserID, now);
        for (ActiveStockLocationDelScheme scheme : location.getAllDelSchemes())
            insertChild("ACTIVESTOCKLOCATIONDELSCHEME", "deliveryscheme_id", location.getID(), scheme.getDeliveryScheme().getID(),
                    sysUserID, now);
        for (ActiveStockLocationAdjacent adjacent : location.getAllLocationAdjacnt())
            insertChild("ACTIVESTOCKLOCATIONADJACENT", "adjacentlocation_id", location.getID(), adjacent.getAdjacentLocation().getID(),
                    sysUserID, now);
        for (ActiveStockLocationContent content : location.getAllProductsAndCustomers()) {
            // A 'D' entry is deleted by its own id; an 'I' entry is inserted; any other flag, such
            // as 'X', leaves the row as it is.
            if (content.getDbFlag() == 'D') {
                try (PreparedStatement delete = Transaction.getConnection().prepareStatement(
                        "delete from ACTIVESTOCKLOCATIONCONTENT where activestocklocationcontent_id = ?")) {
                    delete.setLong(1, content.getID());
                    delete.executeUpdate();
                }
            } else if (content.getDbFlag() == 'I') {
                content.setActiveStockLocationID(location.getID());
                // The entry gets this location's id before it is inserted, and takes the new id
                // the insert returns.
                content.setID(PDActiveStockLocationContent.insert(content, getTableNextID("ACTIVESTOCKLOCATIONCONTENT"), sysUserID));
            }
        }
    }

    /**
     * The table name gives both the table and its id column, so "ACTIVESTOCKLOCATIONDAY" writes
     * "ACTIVESTOCKLOCATIONDAY_id"; column names the one value column, and a weekday int is widened
     * to the long value.
     */
    private void insertChild(String table, String column, long locationID, long value, long sysUserID, Timestamp now)
            throws SQLException {
        try (PreparedStatement insert = Transaction.getConnection().prepareStatement("insert into " + table + " (" + table
                + "_id, activestocklocation_id, " + column + ", systemuser_id, timestamp) values (?, ?, ?, ?, ?)")) {
            insert.setLong(1, getTableNextID(table));
            insert.setLong(2, locationID);
            insert.setLong(3, value);
            insert.setLong(4, sysUserID);
            insert.setTimestamp(5, now);
            insert.execute();
        }
    }

    /**
     * One delete per table by location id; a table without rows for the location simply deletes
     * nothing.
     */
    private static void deleteChildren(long locationID, String[] tables) throws SQLException {
        for (String table : tables) {
            try (PreparedStatement delete = Transaction.getConnection().prepareStatement("delete from " + table
                    + " where activestocklocation_id = ?")) {
                delete.setLong(1, locationID);
                delete.executeUpdate();
            }
        }
    }

    /**
     * The location's children go along, and it stops being a location next to others.
     */
    @Override
    public void genericDelete(long id) throws ServerArchipelException {
        // Every row pointing to the location goes first, so the location's own row can be removed
        // after them.
        try {
            deleteChildren(id, CHILD_TABLES);
            // Unlike storeChildren, deleting the location also removes all its products and
            // customers, whatever their flags.
            deleteChildren(id, new String[] {"ACTIVESTOCKLOCATIONCONTENT"});
            // Removes the rows where other locations list this one as adjacent, not only this
            // location's own list.
            try (PreparedStatement delete = Transaction.getConnection().prepareStatement(
                    "delete from ACTIVESTOCKLOCATIONADJACENT where adjacentlocation_id = ?")) {
                delete.setLong(1, id);
                delete.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delete children of active stock location " + id);
        }
        // The location's row itself is deleted by the inherited genericDelete after its children.
        super.genericDelete(id);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ActiveStockLocation obj) throws Exception {
        // The id is the single parameter of LOAD; the id is the key, so only the first row is
        // read.
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A location that does not exist is raised as NO_DATA_FOUND instead of leaving the
            // object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Reads the location's weekdays, delivery schemes, adjacent locations and products and
     * customers.
     */
    @Override
    public void loadDetails(ActiveStockLocation obj) throws ServerArchipelException {
        // Runs four queries one after the other on the same two variables; each result and
        // statement is closed before the next is prepared, and the finally block closes the last
        // one, or the one that failed.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Weekdays come sorted by their number.
            stmt = prepare("select activestocklocationday_id, dayofweek from ACTIVESTOCKLOCATIONDAY"
                    + " where activestocklocation_id = ? order by dayofweek", obj.getID());
            rs = stmt.executeQuery();
            ArrayList<ActiveStockLocationDay> days = new ArrayList<ActiveStockLocationDay>();
            while (rs.next()) {
                ActiveStockLocationDay day = new ActiveStockLocationDay();
                day.setID(rs.getLong(1));
                day.setDayOfWeek(rs.getInt(2));
                days.add(day);
            }
            obj.setAllDays(days);
            DbUtils.close(rs, stmt);

            // Delivery schemes come sorted by code, each with its code and description from
            // DELIVERYSCHEME.
            stmt = prepare("select s.activestocklocationdelscheme_id, d.deliveryscheme_id, d.code, d.description"
                    + " from ACTIVESTOCKLOCATIONDELSCHEME s join DELIVERYSCHEME d on d.deliveryscheme_id = s.deliveryscheme_id"
                    + " where s.activestocklocation_id = ? order by d.code", obj.getID());
            rs = stmt.executeQuery();
            ArrayList<ActiveStockLocationDelScheme> schemes = new ArrayList<ActiveStockLocationDelScheme>();
            while (rs.next()) {
                ActiveStockLocationDelScheme scheme = new ActiveStockLocationDelScheme();
                scheme.setID(rs.getLong(1));
                DeliveryScheme deliveryScheme = new DeliveryScheme(rs.getLong(2));
                deliveryScheme.setCode(rs.getString(3));
                deliveryScheme.setDescription(rs.getString(4));
                scheme.setDeliveryScheme(deliveryScheme);
                schemes.add(scheme);
            }
            obj.setAllDelSchemes(schemes);
            DbUtils.close(rs, stmt);

            // The adjacent locations carry only their id, section and location, not their other
            // fields or details.
            stmt = prepare("select a.activestocklocationadjacent_id, l.activestocklocation_id, l.section, l.location"
                    + " from ACTIVESTOCKLOCATIONADJACENT a join ACTIVESTOCKLOCATION l on l.activestocklocation_id = a.adjacentlocation_id"
                    + " where a.activestocklocation_id = ? order by l.section, l.location", obj.getID());
            rs = stmt.executeQuery();
            ArrayList<ActiveStockLocationAdjacent> adjacents = new ArrayList<ActiveStockLocationAdjacent>();
            while (rs.next()) {
                ActiveStockLocationAdjacent adjacent = new ActiveStockLocationAdjacent();
                adjacent.setID(rs.getLong(1));
                ActiveStockLocation location = new ActiveStockLocation(rs.getLong(2));
                location.setSection(rs.getString(3));
                location.setLocation(rs.getString(4));
                adjacent.setAdjacentLocation(location);
                adjacents.add(adjacent);
            }
            obj.setAllLocationAdjacnt(adjacents);
            DbUtils.close(rs, stmt);

            // Products and customers are read with the content delegate's SELECT and read, sorted
            // by product code and customer number.
            stmt = prepare(PDActiveStockLocationContent.SELECT + "where t.activestocklocation_id = ?"
                    + " order by p.code, c.customernumber", obj.getID());
            rs = stmt.executeQuery();
            ArrayList<ActiveStockLocationContent> contents = new ArrayList<ActiveStockLocationContent>();
            while (rs.next())
                contents.add(PDActiveStockLocationContent.read(rs));
            obj.setAllProductAndCustomers(contents);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Details of active stock location " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Prepares a statement whose one parameter is the id; the caller closes it.
     */
    private static PreparedStatement prepare(String sql, long id) throws SQLException {
        PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
        stmt.setLong(1, id);
        return stmt;
    }

    /**
     * @param criteria conditions on "businessUnit" (the business unit's ID), "uniqueID" and "id"
     * @return the locations by section and location, without their details
     */
    @Override
    public ArrayList<ActiveStockLocation> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Each condition's attribute name is turned into its column, so "uniqueID" becomes
        // "l.uniqueid"; an unknown attribute throws IllegalArgumentException before the try, so it
        // does not pass through the handler.
        SelectionCriteria columns = new SelectionCriteria();
        if (criteria != null) {
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions())
                columns.addCondition(column(condition.attribute), condition.relOperator, condition.value, condition.combination);
        }
        // With no conditions, or a null criteria, getSQLWhere gives null here, and then the query
        // has no where part and binds nothing.
        String where = getSQLWhere(columns);
        ArrayList<ActiveStockLocation> locations = new ArrayList<ActiveStockLocation>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where)
                    + " order by l.section, l.location");
            if (where != null)
                doBindVariables(stmt, columns);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ActiveStockLocation location = new ActiveStockLocation();
                read(rs, location);
                locations.add(location);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Active stock locations");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return locations;
    }

    /**
     * Looks the attribute up in ATTRIBUTE_COLUMNS; an attribute not listed there is refused rather
     * than put into the SQL.
     */
    private static String column(String attribute) {
        for (String[] attributeColumn : ATTRIBUTE_COLUMNS)
            if (attributeColumn[0].equals(attribute))
                return attributeColumn[1];
        throw new IllegalArgumentException("Attribute " + attribute);
    }

    /** An active location that holds no item. */
    private static final String FREE = "l.active = 'Y' and not exists (select 1 from UNIQUEITEM ui where ui.activestocklocation_id = l.activestocklocation_id)";

    /** The order in which the hive is filled. */
    private static final String FILL_ORDER = " order by l.priority, l.section, l.location";

    /**
     * @param where the statement's WHERE part, its parameters the values
     * @return the locations it finds, without their details
     */
    private ArrayList<ActiveStockLocation> queryLocations(String where, Object... values) throws ServerArchipelException {
        // The where text is appended right after SELECT, so it must begin with "where" or a join;
        // the values are bound to its placeholders in order.
        ArrayList<ActiveStockLocation> locations = new ArrayList<ActiveStockLocation>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + where);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ActiveStockLocation location = new ActiveStockLocation();
                read(rs, location);
                locations.add(location);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Hive locations");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return locations;
    }

    /**
     * Returns the first column of the single row a count query gives; when the query fails, the
     * handler is called and 0 is returned.
     */
    private int count(String sql, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Hive of " + id);
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ActiveStockLocation getReservedLocationForRetourRoute(long routeID) throws ServerArchipelException {
        // Only locations reserved for the route that are active and hold no item; the first by
        // priority, section and location is returned, or null when none is left.
        ArrayList<ActiveStockLocation> locations = queryLocations("join ACTIVESTOCKLOCATIONRESERVE r on r.activestocklocation_id = "
                + "l.activestocklocation_id where r.route_id = ? and " + FREE + FILL_ORDER, routeID);
        return locations.isEmpty() ? null : locations.get(0);
    }

    @Override
    public int determineTheExpectedMatsToBePutAway(long routeControlID) throws ServerArchipelException {
        // Counts bulk packing lines of type 1 on the route control not yet fully packed; nvl turns
        // an unset quantity packed into -1, so a line with nothing packed counts even when 0 are
        // to be packed. With 3 to be packed, 3 packed does not count, 2 or unset does. It counts
        // lines, not mats.
        return count("select count(*) from ROUTECONTROLBULKPACKING where routecontrol_id = ? and type = 1 "
                + "and nvl(quantitypacked, -1) < quantitytobepacked", routeControlID);
    }

    @Override
    public int determineTheMatsAlreadyInHive(long routeID) throws ServerArchipelException {
        // Counts the items lying in locations that the route occupies.
        return count("select count(*) from UNIQUEITEM ui join ACTIVESTOCKLOCATION l "
                + "on l.activestocklocation_id = ui.activestocklocation_id where l.occupiedbyroute_id = ?", routeID);
    }

    @Override
    public void reserveStockLocations(long routeID, int quantity) throws ServerArchipelException {
        // Candidates are free locations of the route's plant that store one item only, are not
        // occupied by a route and are not reserved for any route, in fill order.
        ArrayList<ActiveStockLocation> free = queryLocations("join ROUTE r on r.plant_id = b.plant_id where r.route_id = ? "
                + "and l.multiplestorageallowed = 'N' and l.occupiedbyroute_id is null and not exists (select 1 "
                + "from ACTIVESTOCKLOCATIONRESERVE ar where ar.activestocklocation_id = l.activestocklocation_id) and " + FREE + FILL_ORDER,
                routeID);
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into ACTIVESTOCKLOCATIONRESERVE "
                    + "(activestocklocation_id, route_id, systemuser_id, timestamp) values (?, ?, ?, ?)");
            // Reserves the first of them up to the quantity: asking for 5 with 3 free reserves 3,
            // and a quantity of 0 reserves none.
            for (ActiveStockLocation location : free.subList(0, Math.min(quantity, free.size()))) {
                stmt.setLong(1, location.getID());
                stmt.setLong(2, routeID);
                // The reservation is recorded under the session's user, each row with its own
                // timestamp.
                stmt.setLong(3, getSession().getSysUserProfile().getID());
                stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reserve hive locations for route " + routeID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ActiveStockLocation getSectionAndLocation(long activeStockLocationID) throws ServerArchipelException {
        // Loads the location's row with its business unit through loadInfo, without its details.
        ActiveStockLocation location = new ActiveStockLocation(activeStockLocationID);
        loadInfo(location);
        return location;
    }

    @Override
    public ActiveStockLocation getActiveStockLocationByUniqueID(String idCode) throws ServerArchipelException {
        // The code is compared as given, while unique IDs are stored trimmed; the first row found
        // is returned, or null when none has the code.
        ArrayList<ActiveStockLocation> locations = queryLocations("where l.uniqueid = ?", idCode);
        return locations.isEmpty() ? null : locations.get(0);
    }
}
