/*
 * Reads and writes the CONTAINER table: it finds containers by the code on them or by id, and sums
 * up the containers of a route control's packing notes for the TLA DTOs. Each query runs on
 * Transaction.getConnection(), closes its result set and statement in finally through
 * DbUtils.close, and passes any exception to ExceptionHandlerServer.handle with a short context
 * text. A container's data is split in two halves. read and store cover its code, dates and stays,
 * and loadWhereabouts and storeWhereabouts cover its business units, distribution points, last
 * note and scan dates. loadInfo and store run both halves, in that order.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Container;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTAINER, the containers known by the ID code on them (PRIMARYID).
 */
@Repository
@Scope("prototype")
public class PDContainer implements IPDContainer {

    /**
     * Only the first matching row is read, so if several containers share the code, the database's
     * row order picks one. The method returns null when no container has the code.
     */
    @Override
    public Container getContainerByIDCode(String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where c.primaryid = ?");
            stmt.setString(1, idCode);
            rs = stmt.executeQuery();
            return rs.next() ? read(rs) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + idCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * The order of these columns fixes the indexes in read(). container_id comes first at 1, then
     * primaryid at 2, through timestamp at 11, so adding or moving a column means renumbering
     * read().
     */
    private static final String COLUMNS = "c.primaryid, c.description, c.dateactive, c.dateinactive, c.stay_id, s.staynr, "
            + "c.prevstay_id, c.staychangedate, c.systemuser_id, c.timestamp";

    /**
     * The stay is left-joined, so a container with no stay, or a stay id with no STAY row, is
     * still found; staynr is then NULL.
     */
    private static final String SELECT = "select c.container_id, " + COLUMNS + " from CONTAINER c left join STAY s on s.stay_id = c.stay_id ";

    /** The containers of the route control's packing notes that aren't cancelled. */
    private static final String OF_ROUTE_CONTROL = " from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
            + "join PACKINGNOTECONTAINER pnc on pnc.packingnote_id = pn.packingnote_id join CONTAINER c on c.container_id = pnc.container_id "
            + "where pn.routecontrol_id = ? and st.code <> '40' ";

    /** Binds an id, null when it is none (0 or less). */
    private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
        // Callers pass 0 for a missing object, and any id of 0 or less binds NULL. For example, a
        // container without a stay writes stay_id NULL, while stay 17 binds 17.
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /**
     * Builds a container from one row of SELECT, using the column indexes that COLUMNS fixes.
     */
    private static Container read(ResultSet rs) throws SQLException {
        Container container = new Container(rs.getLong(1));
        container.setPrimaryID(rs.getString(2));
        container.setDescription(rs.getString(3));
        container.setDateActive(rs.getDate(4));
        container.setDateInactive(rs.getDate(5));
        // getLong returns 0 for NULL, so wasNull has to be checked right after it. A Stay is made
        // only for a real stay_id, and its number reads 0 when the joined STAY row is missing.
        long stayID = rs.getLong(6);
        if (!rs.wasNull()) {
            Stay stay = new Stay(stayID);
            stay.setStayNr(rs.getInt(7));
            container.setStay(stay);
        }
        // The previous stay gets only its id and no stay number, since SELECT joins only the
        // current stay.
        long prevStayID = rs.getLong(8);
        container.setPrevStay(rs.wasNull() ? null : new Stay(prevStayID));
        container.setStayChangeDate(rs.getTimestamp(9));
        container.setSystemUserID(rs.getLong(10));
        container.setTimestamp(rs.getTimestamp(11));
        return container;
    }

    @Override
    public TLAContainerDTO getContainerForTLA(String idCode) throws ServerArchipelException {
        // Reuses the look-up by code and flattens the result into the DTO. An unknown code gives
        // null.
        Container container = getContainerByIDCode(idCode);
        if (container == null)
            return null;
        TLAContainerDTO dto = new TLAContainerDTO();
        dto.setContainerID(container.getID());
        dto.setDateActive(container.getDateActive());
        dto.setDateInactive(container.getDateInactive());
        // A container with no stay is sent with stay number 0.
        dto.setStayNr(container.getStay() == null ? 0 : container.getStay().getStayNr());
        return dto;
    }

    @Override
    public List<TLAContainerDeliveryDTO> getContainersForRouteControlTLA(long routeControlID) throws ServerArchipelException {
        List<TLAContainerDeliveryDTO> deliveries = new ArrayList<TLAContainerDeliveryDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The replace puts left joins from the packing note's distribution point to its
            // department and customer in front of the single where of OF_ROUTE_CONTROL. Notes
            // without a customer are kept and grouped under a name of one space. Counting distinct
            // container ids means a container on several notes of the same stop, customer and
            // description counts once: three notes of stop 4 sharing two containers give a total
            // of 2.
            stmt = Transaction.getConnection().prepareStatement("select pn.stopnumber, nvl(cu.name, ' '), nvl(c.description, ' '), "
                    + "count(distinct c.container_id)" + OF_ROUTE_CONTROL.replace(" where ", " left join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                            + "left join DEPARTMENT d on d.department_id = dp.department_id left join CUSTOMER cu on cu.customer_id = d.customer_id where ")
                    + "group by pn.stopnumber, nvl(cu.name, ' '), nvl(c.description, ' ') order by 1, 2, 3");
            // The replace adds no parameters, so the route control stays the only one.
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TLAContainerDeliveryDTO delivery = new TLAContainerDeliveryDTO();
                delivery.setStopNumber(rs.getLong(1));
                delivery.setCustomerName(rs.getString(2));
                delivery.setContainerDescription(rs.getString(3));
                delivery.setTotal(rs.getInt(4));
                deliveries.add(delivery);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Containers of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return deliveries;
    }

    @Override
    public TLAScannedContainersDTO getContainersByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException {
        TLAScannedContainersDTO counts = new TLAScannedContainersDTO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Parameters 1 and 2 are the loaded stay, and parameter 3 is the route control in
            // OF_ROUTE_CONTROL's where. A container whose stay_id is NULL fails the equality test,
            // so the second case counts it as left to scan. A container counts as scanned only in
            // the loaded stay.
            stmt = Transaction.getConnection().prepareStatement("select count(distinct case when c.stay_id = ? then c.container_id end), "
                    + "count(distinct case when c.stay_id = ? then null else c.container_id end)" + OF_ROUTE_CONTROL);
            // The stay is looked up once and bound twice, so both counts compare against the same
            // stay.
            long loadedStayID = getLoadedStayID();
            stmt.setLong(1, loadedStayID);
            stmt.setLong(2, loadedStayID);
            stmt.setLong(3, routeControlID);
            rs = stmt.executeQuery();
            // An aggregate with no group by yields exactly one row, so next() is not tested. A
            // route control with no containers gives 0 for both counts.
            rs.next();
            counts.setScannedContainers(rs.getInt(1));
            counts.setLeftToScanContainers(rs.getInt(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Loaded containers of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return counts;
    }

    /** The stay of a container loaded on the truck (type 2, number 61). */
    private long getLoadedStayID() throws ServerArchipelException {
        // The stay is resolved through AppServer with the current session's locale, on each call.
        return AppServer.getInstance().getStayID(2, 61, AppServer.getCurrentSession().getLocale());
    }

    @Override
    public List<TLARouteStopOrderLineDTO> getContainerListForStopOrder(long routeControlID) throws ServerArchipelException {
        List<TLARouteStopOrderLineDTO> lines = new ArrayList<TLARouteStopOrderLineDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // container_id is selected only so that distinct keeps one line per container,
            // customer and stop. Two containers with the same description stay two lines, each
            // with total 1, while a container on two notes of one stop becomes one line. There is
            // no order by, so lines come in the database's order.
            stmt = Transaction.getConnection().prepareStatement("select distinct c.container_id, nvl(cu.customer_id, 0), "
                    + "nvl(cu.customernumber || ' ' || cu.name, ' '), pn.stopnumber, nvl(c.description, ' '), nvl(c.stay_id, 0)"
                    + OF_ROUTE_CONTROL.replace(" where ", " left join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                            + "left join DEPARTMENT d on d.department_id = dp.department_id left join CUSTOMER cu on cu.customer_id = d.customer_id where "));
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TLARouteStopOrderLineDTO line = new TLARouteStopOrderLineDTO();
                line.setCustomerID(rs.getLong(2));
                line.setName(rs.getString(3));
                line.setStopNumber(rs.getLong(4));
                line.setContainerDescription(rs.getString(5));
                line.setStayID(rs.getLong(6));
                line.setTotal(1);
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Containers of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public long getLastRouteControlIDByContainerID(long containerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The newest scan that names a route control wins, and scans with the same scandate
            // fall back to the higher containerscan_id. Scans without a route control are skipped.
            stmt = Transaction.getConnection().prepareStatement("select routecontrol_id from CONTAINERSCAN where container_id = ? "
                    + "and routecontrol_id is not null order by scandate desc, containerscan_id desc");
            stmt.setLong(1, containerID);
            rs = stmt.executeQuery();
            // A container with no such scan gives 0 rather than null.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Last route control of container " + containerID);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public List<Container> getContainersAttachedToPackingNote(long packingNoteID) throws ServerArchipelException {
        List<Container> containers = new ArrayList<Container>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The containers are found through the packing note's PACKINGNOTECONTAINER rows and
            // ordered by their code. A note with no containers gives an empty list.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where c.container_id in "
                    + "(select pnc.container_id from PACKINGNOTECONTAINER pnc where pnc.packingnote_id = ?) order by c.primaryid");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            while (rs.next())
                containers.add(read(rs));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Containers of packing note " + packingNoteID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return containers;
    }

    @Override
    public void loadInfo(Container container) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where c.container_id = ?");
            stmt.setLong(1, container.getID());
            rs = stmt.executeQuery();
            // A missing row is raised as an SQLException carrying NO_DATA_FOUND, so the handler
            // reports it like a database no-data error.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The fields are copied onto the caller's object instead of replacing it, so
            // references to that object see the loaded values. Its id is left as it was.
            Container loaded = read(rs);
            container.setPrimaryID(loaded.getPrimaryID());
            container.setDescription(loaded.getDescription());
            container.setDateActive(loaded.getDateActive());
            container.setDateInactive(loaded.getDateInactive());
            container.setStay(loaded.getStay());
            container.setPrevStay(loaded.getPrevStay());
            container.setStayChangeDate(loaded.getStayChangeDate());
            container.setSystemUserID(loaded.getSystemUserID());
            container.setTimestamp(loaded.getTimestamp());
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + container.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The whereabouts are read in a second query, after the first statement has been closed in
        // finally.
        loadWhereabouts(container);
    }

    /**
     * Loads where the container is and was: its business units, distribution points, last packing
     * note and scans.
     */
    private void loadWhereabouts(Container container) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // These columns are not part of COLUMNS, so read() and getContainerByIDCode leave them
            // unset. Only loadInfo fills them.
            stmt = Transaction.getConnection().prepareStatement("select businessunit_id, lastbusinessunit_id, distributionpoint_id,"
                    + " lastdistributionpoint_id, lastnotenumber, lastoutscandate, lastinscandate, numberofdaysatcustprev"
                    + " from CONTAINER where container_id = ?");
            stmt.setLong(1, container.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Each id is tested with wasNull right after its getLong, so a NULL column gives a
            // null object rather than one with id 0.
            long id = rs.getLong(1);
            container.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
            id = rs.getLong(2);
            container.setLastBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
            id = rs.getLong(3);
            container.setDistributionPoint(rs.wasNull() ? null : new DistributionPointLink(id));
            id = rs.getLong(4);
            container.setLastDistributionPoint(rs.wasNull() ? null : new DistributionPointLink(id));
            // NULL in lastnotenumber or numberofdaysatcustprev reads as 0, and storeWhereabouts
            // writes that 0 back. A NULL there does not survive a load followed by a store.
            container.setLastNoteNumber(rs.getLong(5));
            container.setLastOutScanDate(rs.getTimestamp(6));
            container.setLastInScanDate(rs.getTimestamp(7));
            container.setNumberOfDaysAtCustPrev(rs.getInt(8));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + container.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Writes where the container is and was.
     */
    private void storeWhereabouts(Container container) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CONTAINER set businessunit_id = ?, lastbusinessunit_id = ?,"
                    + " distributionpoint_id = ?, lastdistributionpoint_id = ?, lastnotenumber = ?, lastoutscandate = ?,"
                    + " lastinscandate = ?, numberofdaysatcustprev = ? where container_id = ?");
            // A missing business unit or distribution point passes 0, which setID turns into NULL.
            // This mirrors how loadWhereabouts maps NULL to null.
            setID(stmt, 1, container.getBusinessUnit() == null ? 0 : container.getBusinessUnit().getID());
            setID(stmt, 2, container.getLastBusinessUnit() == null ? 0 : container.getLastBusinessUnit().getID());
            setID(stmt, 3, container.getDistributionPoint() == null ? 0 : container.getDistributionPoint().getID());
            setID(stmt, 4, container.getLastDistributionPoint() == null ? 0 : container.getLastDistributionPoint().getID());
            stmt.setLong(5, container.getLastNoteNumber());
            stmt.setTimestamp(6, container.getLastOutScanDate());
            stmt.setTimestamp(7, container.getLastInScanDate());
            stmt.setInt(8, container.getNumberOfDaysAtCustPrev());
            stmt.setLong(9, container.getID());
            // The updated row count is not checked here; store has already checked that the
            // container exists.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + container.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void store(Container container) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CONTAINER set primaryid = ?, description = ?, dateactive = ?, "
                    + "dateinactive = ?, stay_id = ?, prevstay_id = ?, staychangedate = ?, systemuser_id = ?, timestamp = ? where container_id = ?");
            stmt.setString(1, container.getPrimaryID());
            stmt.setString(2, container.getDescription());
            stmt.setDate(3, container.getDateActive());
            stmt.setDate(4, container.getDateInactive());
            // Stays go through setID, so a stay object with id 0 also writes NULL.
            setID(stmt, 5, container.getStay() == null ? 0 : container.getStay().getID());
            setID(stmt, 6, container.getPrevStay() == null ? 0 : container.getPrevStay().getID());
            stmt.setTimestamp(7, container.getStayChangeDate());
            // The user and timestamp written come from the current session and the clock, not from
            // the container, and the container object keeps its old values.
            stmt.setLong(8, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(10, container.getID());
            // Zero updated rows means there is no container with this id. That case is raised as
            // NO_DATA_FOUND, the same as a failed load.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Container " + container.getID());
        } finally {
            DbUtils.close(stmt);
        }
        // The whereabouts are written in a second update on the same row, after the first
        // statement has been closed.
        storeWhereabouts(container);
    }
}
