/*
 * Reads and writes TRUCKRELOAD rows, which hold per truck, product, size and baseline the
 * quantities in the truck, and answers reload queries for route controls. The constructor sets the
 * inherited SQL strings, and store, create and loadInfo bind them on statements the caller
 * prepares. loadByUniqueIndex, storeInfo and the query methods prepare their own statements on
 * Transaction.getConnection() and close them in finally blocks. Route-control queries find the
 * truck by matching ROUTECONTROL.truckcode to TRUCK.code. getTruckQty totals stock held in a stock
 * room location.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Truck;
import obvatia.bl.delivery.TruckReload;
import obvatia.bl.delivery.VReloadTotals;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for TRUCKRELOAD: per truck, product, size and baseline (type, link) the
 * standard, virtual and variation quantities in the truck. A truck's standard load is kept in
 * TRUCKSTANDARDLOAD, its stock in the stock room location TRUCK.STOCKROOMLOCATION_ID.
 */
@Repository
@Scope("prototype")
public class PDTruckReload extends PersistenceDelegate<TruckReload> implements IPDTruckReload {

    /**
     * The five parameters form the row's unique key. nvl turns a null baseline link into -1,
     * because comparing NULL with = is never true. loadByUniqueIndex therefore binds -1 whenever
     * the object has no link.
     */
    private static final String UNIQUE_WHERE = " where truck_id = ? and product_id = ? and sizedefinition_id = ?"
            + " and baselinetype = ? and nvl(baselinetablelink_id, -1) = ?";

    /**
     * The placeholder order in each statement must match the bind order in store, create and
     * loadInfo; reordering columns here means changing those methods too.
     */
    public PDTruckReload() {
        CREATE = "insert into TRUCKRELOAD (truckreload_id, truck_id, product_id, sizedefinition_id, baselinetype,"
                + " baselinetablelink_id, standardqtyintruck, virtualqtyintruck, variationqtyintruck, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        STORE = "update TRUCKRELOAD set standardqtyintruck = ?, virtualqtyintruck = ?, variationqtyintruck = ?,"
                + " systemuser_id = ?, timestamp = ? where truckreload_id = ?";
        LOAD = "select truckreload_id, standardqtyintruck, virtualqtyintruck, variationqtyintruck, systemuser_id, timestamp"
                + " from TRUCKRELOAD where truckreload_id = ?";
        REMOVE = "delete from TRUCKRELOAD where truckreload_id = ?";
    }

    /**
     * Positions 1 to 6 follow the select lists of LOAD and of loadByUniqueIndex, so both must keep
     * this column order. A NULL quantity column reads as 0 through getInt.
     */
    private static void read(ResultSet rs, TruckReload truckReload) throws SQLException {
        truckReload.setID(rs.getLong(1));
        truckReload.setStandardQtyInTruck(rs.getInt(2));
        truckReload.setVirtualQtyInTruck(rs.getInt(3));
        truckReload.setVariationQtyInTruck(rs.getInt(4));
        truckReload.setSystemUserID(rs.getLong(5));
        truckReload.setTimestamp(rs.getTimestamp(6));
    }

    /**
     * Binds the STORE placeholders: the three quantities, the user and the timestamp, then the id
     * for the where clause. A row count of zero means no row has this id. That case is raised as
     * an SQLException with ExceptionHandlerServer.NO_DATA_FOUND as its vendor code.
     */
    @Override
    public void store(PreparedStatement stmt, TruckReload obj, long sysUserID) throws Exception {
        stmt.setInt(1, obj.getStandardQtyInTruck());
        stmt.setInt(2, obj.getVirtualQtyInTruck());
        stmt.setInt(3, obj.getVariationQtyInTruck());
        stmt.setLong(4, sysUserID);
        // A missing timestamp is replaced by the current time, so the column is never written as
        // null.
        stmt.setTimestamp(5, obj.getTimestamp() != null ? obj.getTimestamp() : new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, TruckReload obj, long sysUserID) throws Exception {
        // The id is fetched before binding so that the value returned is the key actually
        // inserted.
        long id = getTableNextID(Transaction.getConnection(), "TRUCKRELOAD");
        stmt.setLong(1, id);
        stmt.setLong(2, obj.getTruck().getID());
        stmt.setLong(3, obj.getProduct().getID());
        stmt.setLong(4, obj.getSizeDefinition().getID());
        stmt.setInt(5, obj.getBaseLineType());
        // A null Long would throw a NullPointerException when unboxed by setLong, so a missing
        // baseline link is written as SQL NULL of type NUMERIC.
        if (obj.getBaseLineTableLinkID() == null)
            stmt.setNull(6, Types.NUMERIC);
        else
            stmt.setLong(6, obj.getBaseLineTableLinkID());
        stmt.setInt(7, obj.getStandardQtyInTruck());
        stmt.setInt(8, obj.getVirtualQtyInTruck());
        stmt.setInt(9, obj.getVariationQtyInTruck());
        stmt.setLong(10, sysUserID);
        stmt.setTimestamp(11, obj.getTimestamp() != null ? obj.getTimestamp() : new Timestamp(System.currentTimeMillis()));
        stmt.execute();
        return id;
    }

    /**
     * The caller owns the statement; only the result set is closed here. If no row exists, the
     * same NO_DATA_FOUND SQLException as in store is thrown.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, TruckReload obj) throws Exception {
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
    public void loadDetails(TruckReload obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<TruckReload> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        return new ArrayList<TruckReload>();
    }

    @Override
    public void loadByUniqueIndex(TruckReload truckReload) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // found becomes true only once a row has been read. If the query fails and
        // ExceptionHandlerServer.handle returns, found stays false. The NoDataFoundException is
        // thrown only after the finally block has closed both resources. For truck 5 with no
        // matching row, its text names "truck 5".
        boolean found = false;
        try {
            stmt = Transaction.getConnection().prepareStatement("select truckreload_id, standardqtyintruck, virtualqtyintruck,"
                    + " variationqtyintruck, systemuser_id, timestamp from TRUCKRELOAD" + UNIQUE_WHERE);
            stmt.setLong(1, truckReload.getTruck().getID());
            stmt.setLong(2, truckReload.getProduct().getID());
            stmt.setLong(3, truckReload.getSizeDefinition().getID());
            stmt.setInt(4, truckReload.getBaseLineType());
            stmt.setLong(5, truckReload.getBaseLineTableLinkID() == null ? -1L : truckReload.getBaseLineTableLinkID());
            rs = stmt.executeQuery();
            found = rs.next();
            if (found)
                read(rs, truckReload);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Load truck reload");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        if (!found)
            throw new NoDataFoundException("No truck reload", "truck " + truckReload.getTruck().getID());
    }

    /**
     * The update records the object's own system user id, not a session user. A missing row
     * reaches handle as the SQLException thrown by store.
     */
    @Override
    public void storeInfo(TruckReload truckReload) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(STORE);
            store(stmt, truckReload, truckReload.getSystemUserID());
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Store truck reload " + truckReload.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * The left join keeps a truck that has no stock room location. Only the first row is read.
     * null is returned when the route control does not exist or no truck has its truck code.
     */
    @Override
    public Truck getTruckStdLocationPerRouteControl(long routeControlID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select t.truck_id, t.code, t.description,"
                    + " l.stockroomlocation_id, l.stockroom_id from ROUTECONTROL rc join TRUCK t on t.code = rc.truckcode"
                    + " left join STOCKROOMLOCATION l on l.stockroomlocation_id = t.stockroomlocation_id"
                    + " where rc.routecontrol_id = ?");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            Truck truck = new Truck(rs.getLong(1));
            truck.setCode(rs.getString(2));
            truck.setDescription(rs.getString(3));
            // getLong returns 0 for NULL, so wasNull is what tells a missing location apart from
            // an id of 0.
            long locationID = rs.getLong(4);
            if (!rs.wasNull()) {
                StockRoomLocation location = new StockRoomLocation(locationID);
                location.setStockRoom(new StockRoom(rs.getLong(5)));
                truck.setStockRoomLocation(location);
            }
            return truck;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck of route control " + routeControlID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return null;
    }

    /**
     * Returns one VReloadTotals per TRUCKSTANDARDLOAD line of the route control's truck, ordered
     * by product code and then size code. The inner join on STOCKROOMLOCATION means a truck
     * without a location yields an empty list. The driver is left-joined, so the user columns may
     * be null.
     */
    @Override
    public ArrayList getSelectedRouteControl(long routeControlID) throws ServerArchipelException {
        ArrayList<VReloadTotals> totals = new ArrayList<VReloadTotals>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The two scalar subqueries add up the to-be-delivered and the delivered amounts over
            // every packing note line of this route control with the same product and size. nvl
            // gives 0 when there are none. For example, two notes with lines of 3 and 4 to be
            // delivered give 7.
            stmt = Transaction.getConnection().prepareStatement("select r.routenumber, r.description, rc.drivingdate,"
                    + " t.truck_id, t.code, t.description, u.name, u.fullname, l.stockroom_id, l.stockroomlocation_id,"
                    + " s.product_id, p.code, s.sizedefinition_id, sd.code, s.standardqty,"
                    + " (select nvl(sum(pnl.tobedeliveredamount), 0) from PACKINGNOTE pn join PACKINGNOTELINE pnl"
                    + " on pnl.packingnote_id = pn.packingnote_id where pn.routecontrol_id = rc.routecontrol_id"
                    + " and pnl.product_id = s.product_id and pnl.sizedefinition_id = s.sizedefinition_id),"
                    + " (select nvl(sum(pnl.deliveredamount), 0) from PACKINGNOTE pn join PACKINGNOTELINE pnl"
                    + " on pnl.packingnote_id = pn.packingnote_id where pn.routecontrol_id = rc.routecontrol_id"
                    + " and pnl.product_id = s.product_id and pnl.sizedefinition_id = s.sizedefinition_id)"
                    + " from ROUTECONTROL rc join ROUTE r on r.route_id = rc.route_id"
                    + " join TRUCK t on t.code = rc.truckcode"
                    + " join STOCKROOMLOCATION l on l.stockroomlocation_id = t.stockroomlocation_id"
                    + " join TRUCKSTANDARDLOAD s on s.truck_id = t.truck_id"
                    + " join PRODUCT p on p.product_id = s.product_id"
                    + " join SIZEDEFINITION sd on sd.sizedefinition_id = s.sizedefinition_id"
                    + " left join SYSTEMUSER u on u.systemuser_id = rc.driversystemuser_id"
                    + " where rc.routecontrol_id = ? order by p.code, sd.code");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            // "EEEE" formats the driving date as the full weekday name in the session's locale,
            // which is passed as the fourth constructor argument.
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", getSession().getLocale());
            while (rs.next())
                totals.add(new VReloadTotals(rs.getInt(1), rs.getString(2), rs.getDate(3), dayFormat.format(rs.getDate(3)),
                        rs.getLong(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8), rs.getLong(9),
                        rs.getLong(10), rs.getLong(11), rs.getString(12), rs.getLong(13), rs.getString(14), rs.getInt(15),
                        rs.getInt(16), rs.getInt(17)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck load of route control " + routeControlID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return totals;
    }

    /**
     * Finds the stock definition for the stock room, product, size, ownership and customer, with
     * -1 matching a definition that has no customer. It returns the sum of unique plus non-unique
     * quantities held in the given location across all of that definition's grade reservations.
     * Only the first definition row found is used.
     */
    @Override
    public int getTruckQty(long stockRoomID, long productID, long sizeDefinitionID, boolean customerOwned, long customerID,
            long stockRoomLocationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select d.stockdefinitionperitem_id,"
                    + " (select count(*) from STOCKRESERVATIONPERGRADE g where g.stockdefinitionperitem_id = d.stockdefinitionperitem_id),"
                    + " (select sum(q.qtyunique + q.qtynonunique) from STOCKRESERVATIONPERGRADE g join STOCKQUANTITY q"
                    + " on q.stockreservationpergrade_id = g.stockreservationpergrade_id"
                    + " where g.stockdefinitionperitem_id = d.stockdefinitionperitem_id and q.stockroomlocation_id = ?)"
                    + " from STOCKDEFINITIONPERITEM d where d.stockroom_id = ? and d.product_id = ? and d.sizedefinition_id = ?"
                    + " and d.customerowned = ? and nvl(d.customer_id, -1) = ?");
            stmt.setLong(1, stockRoomLocationID);
            stmt.setLong(2, stockRoomID);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            // The customerowned column is compared as the string "Y" or "N".
            stmt.setString(5, customerOwned ? "Y" : "N");
            stmt.setLong(6, customerID);
            rs = stmt.executeQuery();
            // The three outcomes have their own codes: "1" when no stock definition matches, "2"
            // when it has no grade reservations, and "3" when none of its quantities lie in the
            // location.
            if (!rs.next())
                throw new ServerArchipelException("1");
            if (rs.getInt(2) == 0)
                throw new ServerArchipelException("2");
            // With reservations present but no STOCKQUANTITY rows in the location, sum returns
            // NULL rather than 0. wasNull catches that case and raises code "3".
            int qty = rs.getInt(3);
            if (rs.wasNull())
                throw new ServerArchipelException("3");
            return qty;
        } catch (ServerArchipelException ex) {
            throw ex;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck quantity");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return 0;
    }
}
