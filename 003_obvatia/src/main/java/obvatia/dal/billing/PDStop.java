/*
 * Reads and writes route stops in STOP, looks up a customer's stops by route control, driving
 * date, visit or stop number, and stores delivery signatures taken at a stop. The constructor
 * builds the base insert, update, select and delete statements from the shared COLUMNS list. The
 * bind and read helpers keep those five columns in the same order for create, store, loadInfo and
 * the list queries. loadInfo also reads the visit times, minutes, reason code and usage-report
 * status that storeInfo writes. Most queries that return several stops give partly filled objects,
 * while loadStopInfoForHHT fully loads each stop together with its customer.
 */
package obvatia.dal.billing;

import obvatia.util.InternalImage;
import obvatia.bl.billing.DeliverySignature;
import obvatia.dal.SQLQueries;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOP: the stops of a route control at its customers, numbered by
 * STOPNUMBER; a packing note at a stop comes on the stop's route control when it is assigned to it.
 */
@Repository
@Scope("prototype")
public class PDStop extends PersistenceDelegate<Stop> implements IPDStop {

    /**
     * This order must match both bind and read: route control, customer, stop number, user,
     * timestamp.
     */
    private static final String COLUMNS = "routecontrol_id, customer_id, stopnumber, systemuser_id, timestamp";

    /**
     * getParams(6) is asked for six parameters, one for stop_id and one for each of the five
     * COLUMNS. STORE sets the same five columns and then takes the ID sixth, which matches bind
     * followed by the ID.
     */
    public PDStop() {
        CREATE = "insert into STOP (stop_id, " + COLUMNS + ") values (" + getParams(6) + ")";
        STORE = "update STOP set routecontrol_id = ?, customer_id = ?, stopnumber = ?, systemuser_id = ?, timestamp = ? where stop_id = ?";
        LOAD = "select stop_id, " + COLUMNS + ", arrivaltime, departuretime, travelminutes, visitminutes, reasoncode_id,"
                + " emailstatuscntusagerpt from STOP where stop_id = ?";
        REMOVE = "delete from STOP where stop_id = ?";
    }

    /**
     * Binds the five COLUMNS values starting at index and returns the next free index. store
     * therefore starts at 1 and puts the ID at 6, while create puts the ID at 1 and starts here at
     * 2. The stop's route control and customer must be set, or this throws a NullPointerException.
     */
    private static int bind(PreparedStatement stmt, int index, Stop stop, long sysUserID) throws SQLException {
        stmt.setLong(index++, stop.getRouteControl().getID());
        stmt.setLong(index++, stop.getCustomer().getID());
        stmt.setInt(index++, stop.getStopNumber());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Reads columns 1 to 6 in the order of stop_id followed by COLUMNS, so every select that uses
     * it must start with those six columns. The route control and customer come back as objects
     * carrying only their IDs.
     */
    private static void read(ResultSet rs, Stop stop) throws SQLException {
        stop.setID(rs.getLong(1));
        stop.setRouteControl(new RouteControl(rs.getLong(2)));
        stop.setCustomer(new Customer(rs.getLong(3)));
        stop.setStopNumber(rs.getInt(4));
        stop.setSystemUserID(rs.getLong(5));
        stop.setTimestamp(rs.getTimestamp(6));
    }

    /**
     * STORE matches the stop by ID, and if no row is updated NO_DATA_FOUND is raised.
     */
    @Override
    public void store(PreparedStatement stmt, Stop obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The ID is taken from getTableNextID for STOP before binding, and it is returned to the
     * caller.
     */
    @Override
    public long create(PreparedStatement stmt, Stop obj, long sysUserID) throws Exception {
        long id = getTableNextID("STOP");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    /**
     * After the six shared columns, reads columns 7 to 12, which only LOAD selects. NULL minute
     * columns read as 0. A NULL reason code is caught with wasNull and gives a null ReasonCode
     * rather than one with ID 0.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Stop obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
            obj.setArrivalTime(rs.getTimestamp(7));
            obj.setDepartureTime(rs.getTimestamp(8));
            obj.setTravelMinutes(rs.getInt(9));
            obj.setVisitMinutes(rs.getInt(10));
            long reasonCodeID = rs.getLong(11);
            obj.setReasonCode(rs.wasNull() ? null : new ReasonCode(reasonCodeID));
            obj.setEmailStatusCNTUsageRpt(rs.getInt(12));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Stop obj) throws ServerArchipelException {
    }

    /**
     * A null where clause from getSQLWhere means no filter and no variables to bind; otherwise
     * doBindVariables fills the criteria's placeholders. Stops come back ordered by ID and carry
     * only the shared columns.
     */
    @Override
    public ArrayList<Stop> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<Stop> stops = new ArrayList<Stop>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stop_id, " + COLUMNS + " from STOP"
                    + (where == null ? "" : " where " + where) + " order by stop_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Stop stop = new Stop();
                read(rs, stop);
                stops.add(stop);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stops");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return stops;
    }

    /**
     * A stopID of -1 matches every stop of the customer on the standard delivery, and any other
     * value matches that one stop. This works because the ID is bound twice into "(? = -1 or
     * s.stop_id = ?)". Results are ordered by newest driving date first, then by stop number, and
     * each carries its route control's driving date and route.
     */
    @Override
    public ArrayList<Stop> getStopsForVisits(SelectionCriteria criteria, long standardDeliveryID, long customerID, long stopID)
            throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<Stop> stops = new ArrayList<Stop>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select s.stop_id, s.routecontrol_id, s.customer_id, s.stopnumber,"
                    + " s.systemuser_id, s.timestamp, s.arrivaltime, s.departuretime, s.status, s.remark, rc.drivingdate,"
                    + " r.route_id, r.routenumber, r.description"
                    + " from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id join ROUTE r on r.route_id = rc.route_id"
                    + " where " + (where == null ? "" : where + " and ")
                    + "s.standarddelivery_id = ? and s.customer_id = ? and (? = -1 or s.stop_id = ?)"
                    + " order by rc.drivingdate desc, s.stopnumber");
            // the criteria's parameters come first, then those of the visits
            int index = 1;
            if (where != null) {
                doBindVariables(stmt, criteria);
                // The offset is the number of '?' characters in the where text. For example,
                // "s.status = ? and rc.drivingdate > ?" holds two, so standardDeliveryID is bound
                // at 3, customerID at 4, and stopID at 5 and 6.
                index += where.length() - where.replace("?", "").length();
            }
            stmt.setLong(index++, standardDeliveryID);
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, stopID);
            stmt.setLong(index, stopID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Stop stop = new Stop();
                read(rs, stop);
                stop.setArrivalTime(rs.getTimestamp(7));
                stop.setDepartureTime(rs.getTimestamp(8));
                // Status and remark are read only by this query; read and loadInfo do not set
                // them.
                stop.setStatus(rs.getInt(9));
                stop.setRemark(rs.getString(10));
                stop.getRouteControl().setDrivingDate(rs.getDate(11));
                Route route = new Route(rs.getLong(12));
                route.setRouteNumber(rs.getInt(13));
                route.setDescription(rs.getString(14));
                stop.getRouteControl().setRoute(route);
                stops.add(stop);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Visits of standard delivery " + standardDeliveryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return stops;
    }

    /**
     * With activeOnly, the bound 'Y' makes "? = 'N'" false, so only stops with status 0 match.
     * Without it, 'N' makes the test true, and all of the customer's stops on the route control
     * come back. Each Stop holds only its ID, ordered by stop number, then ID.
     */
    @Override
    public ArrayList<Stop> getStopsForCustomerInRouteControl(long customerID, long routeControlID, boolean activeOnly) throws ServerArchipelException {
        ArrayList<Stop> stops = new ArrayList<Stop>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stop_id from STOP where customer_id = ? and routecontrol_id = ?"
                    + " and (? = 'N' or status = 0) order by stopnumber, stop_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, routeControlID);
            stmt.setString(3, activeOnly ? "Y" : "N");
            rs = stmt.executeQuery();
            while (rs.next())
                stops.add(new Stop(rs.getLong(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stops of customer " + customerID + " on route control " + routeControlID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return stops;
    }

    /**
     * Returns the distinct customers whose stop on the route control has stop number sortSequence;
     * an empty list means there are none.
     */
    @Override
    public java.util.List<Long> getCustomerBySortSequence(long routeControlID, int sortSequence) throws ServerArchipelException {
        java.util.List<Long> customers = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select distinct customer_id from STOP where routecontrol_id = ? and stopnumber = ?");
            stmt.setLong(1, routeControlID);
            stmt.setInt(2, sortSequence);
            rs = stmt.executeQuery();
            while (rs.next())
                customers.add(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers of stop " + sortSequence + " on route control " + routeControlID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return customers;
    }

    /**
     * Passing -1 for deliveryPointID or stopNumber turns that filter off; each value is bound
     * twice for its "(? = -1 or ...)" test. The standard delivery and distribution point are
     * left-joined, so when a delivery point is given, stops lacking either never match. Only the
     * first row by stop number is used, and its route is set by ID only. No match returns null, as
     * does a failure after which handle returns.
     */
    @Override
    public Stop getStopForCustomerForDate(long customerID, Date date, boolean onlyOpen, long deliveryPointID, int stopNumber)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select s.stop_id, s.routecontrol_id, s.customer_id, s.stopnumber,"
                    + " s.systemuser_id, s.timestamp, rc.route_id from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id"
                    + " left join STANDARDDELIVERY sd on sd.standarddelivery_id = s.standarddelivery_id"
                    + " left join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " where s.customer_id = ? and rc.drivingdate = ? and (? = -1 or dp.deliverypoint_id = ?) and (? = -1 or s.stopnumber = ?)"
                    + " order by s.stopnumber");
            stmt.setLong(1, customerID);
            stmt.setDate(2, date);
            stmt.setLong(3, deliveryPointID);
            stmt.setLong(4, deliveryPointID);
            stmt.setInt(5, stopNumber);
            stmt.setInt(6, stopNumber);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            Stop stop = new Stop();
            read(rs, stop);
            stop.getRouteControl().setRoute(new Route(rs.getLong(7)));
            return stop;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stop of customer " + customerID + " on " + date);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Stores what the Route Assistant import sets on the stop: its times, travel and visit minutes,
     * adjustment reason and usage report status.
     */
    @Override
    public void storeInfo(Stop stop) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update STOP set arrivaltime = ?, departuretime = ?, travelminutes = ?,"
                    + " visitminutes = ?, reasoncode_id = ?, emailstatuscntusagerpt = ?, systemuser_id = ?, timestamp = ? where stop_id = ?");
            stmt.setTimestamp(1, stop.getArrivalTime());
            stmt.setTimestamp(2, stop.getDepartureTime());
            stmt.setInt(3, stop.getTravelMinutes());
            stmt.setInt(4, stop.getVisitMinutes());
            // A missing reason code is stored as NULL, which loadInfo reads back as a null
            // ReasonCode.
            if (stop.getReasonCode() == null)
                stmt.setNull(5, java.sql.Types.NUMERIC);
            else
                stmt.setLong(5, stop.getReasonCode().getID());
            stmt.setInt(6, stop.getEmailStatusCNTUsageRpt());
            stmt.setLong(7, getSysUserID());
            stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(9, stop.getID());
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stop " + stop.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }


    /**
     * A stop counts as visited once it has an arrival time, and only when it belongs to the given
     * route control.
     */
    @Override
    public boolean isStopVisited(long routeControlID, long stopID) throws ServerArchipelException {
        return SQLQueries.exists("select 1 from STOP where routecontrol_id = ? and stop_id = ? and arrivaltime is not null", routeControlID, stopID);
    }

    /**
     * The query puts first the latest driving date on or before today, then the highest stop ID,
     * and SQLQueries.longValue is given -1 as its default. A result of -1 returns null; otherwise
     * the stop is filled through load.
     */
    @Override
    public Stop getRecentStopForPDA(long customerID) throws ServerArchipelException {
        long id = SQLQueries.longValue("select s.stop_id from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id"
                + " where s.customer_id = ? and rc.drivingdate <= trunc(sysdate) order by rc.drivingdate desc, s.stop_id desc", -1L, customerID);
        if (id == -1)
            return null;
        Stop stop = new Stop(id);
        load(stop);
        return stop;
    }

    /**
     * Builds a signature with only the stop, person and image set. The barcode, scan and GPS
     * values inserted are whatever a new DeliverySignature holds.
     */
    @Override
    public void createStopSignature(long stopID, String personIdentification, InternalImage signature) throws ServerArchipelException {
        DeliverySignature deliverySignature = new DeliverySignature();
        deliverySignature.setStop(new Stop(stopID));
        deliverySignature.setPersonIdentification(personIdentification);
        deliverySignature.setSignature(signature);
        createStopSignature(deliverySignature);
    }

    /**
     * Twelve placeholders match the twelve listed columns, and the ID comes from getTableNextID
     * for DELIVERYSIGNATURE. A null image is written as NULL, otherwise its internal image data is
     * written. The scanned flag is stored as 'Y' or 'N'. Only SQLException is passed to handle
     * here.
     */
    @Override
    public void createStopSignature(DeliverySignature signature) throws ServerArchipelException {
        try {
            long id = getTableNextID("DELIVERYSIGNATURE");
            SQLQueries.update("insert into DELIVERYSIGNATURE (deliverysignature_id, stop_id, personidentification, signature, barcode, scannedyn,"
                    + " scantimestamp, gpstime, gpslength, gpswidth, systemuser_id, timestamp) values (" + getParams(12) + ")", id,
                    signature.getStop().getID(), signature.getPersonIdentification(),
                    signature.getSignature() == null ? null : signature.getSignature().getInternalImageData(), signature.getBarcode(),
                    signature.isScannedYN() ? "Y" : "N", signature.getScanTimestamp(), signature.getGpsTime(), signature.getGpsLength(),
                    signature.getGpsWidth(), getSysUserID(), new Timestamp(System.currentTimeMillis()));
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Signature of stop " + signature.getStop().getID());
        }
    }

    /**
     * True when at least one stop of the route control has emailstatuscntusagerpt equal to 1.
     */
    @Override
    public boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlID) throws ServerArchipelException {
        return SQLQueries.exists("select 1 from STOP where routecontrol_id = ? and emailstatuscntusagerpt = 1", routeControlID);
    }

    /**
     * Fetches the stop IDs in stop-number order, then loads each stop and its customer one at a
     * time, through load and through the Customer persistence delegate. That makes two loads per
     * stop. The untyped list holds Stop objects.
     */
    @Override
    public ArrayList loadStopInfoForHHT(long routeControlID) throws ServerArchipelException {
        ArrayList<Long> ids = SQLQueries.longs("select stop_id from STOP where routecontrol_id = ? order by stopnumber, stop_id", routeControlID);
        ArrayList<Stop> stops = new ArrayList<Stop>();
        for (Long id : ids) {
            Stop stop = new Stop(id.longValue());
            load(stop);
            PersistenceDelegate.getPersistenceDelegate(Customer.class).load(stop.getCustomer());
            stops.add(stop);
        }
        return stops;
    }
}
