/*
 * Reads and writes packing notes over JDBC on the connection handed out by Transaction. Callers
 * include the screens, the route and truck-load flow, the TLA and BPA exchanges and the PDA web
 * service. Most methods prepare their own statement, bind parameters by position and map columns
 * by position into business objects or DTOs. They close through DbUtils in a finally block and
 * pass any exception to ExceptionHandlerServer.handle, returning an empty list, null, false, 0 or
 * -1 if that handler returns. Full loads go through loadNote, which reads the note with its
 * status, distribution point, department and customer, then loads the transport article and
 * container links once that statement is closed. Methods taking id lists build their in lists with
 * inList and bindIDs and run nothing for an empty list; the generic delegate path uses the STORE,
 * LOAD and REMOVE texts set in the constructor, with loadInfo filling the distribution point that
 * loadDetails then writes into.
 */
package obvatia.dal.delivery;

import obvatia.dal.SQLQueries;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.BagTag;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteVO;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct;
import obvatia.bl.webservice.LinenAssist.PackingNoteStruct;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
import obvatia.dto.bpa.response.BPADeliveryDayDTO;
import obvatia.dto.tla.TLAContainerDetailDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTE. A note is packed for a distribution point (whose department
 * belongs to the customer), for a stop of a route control; its transport article is a product
 * (described in PRODUCT_DESC) and its containers are linked in PACKINGNOTECONTAINER.
 */
@Repository
@Scope("prototype")
public class PDPackingNote extends PersistenceDelegate<PackingNote> implements IPDPackingNote {

    /**
     * Loads the lines of a note for getNoteNumber_PDAInfo, the only method here that uses it; it
     * must be set before that method runs, as its loadAll is called on it directly.
     */
    private IPDPackingNoteLine pdPackingNoteLine;

    /**
     * The column order matters: loadNote reads columns 1 to 17 by position, with readCustomer
     * taking 15 to 17, and LOAD in the constructor reuses this text. All joins are inner joins, so
     * a note lacking a status, distribution point, department or customer row is not found at all.
     * Callers append their own where clause.
     */
    private static final String SELECT_NOTE = "select pn.packingnote_id, pn.notenumber, pn.stopnumber, pn.remark, pn.routecontrol_id,"
            + " pn.transportarticle_id, s.status_id, s.code, dp.distributionpoint_id, dp.distributionpointnumber, dp.description,"
            + " d.department_id, d.departmentnumber, d.description, c.customer_id, c.name, c.suppressprintdelnote"
            + " from PACKINGNOTE pn join STATUS s on s.status_id = pn.status_id"
            + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
            + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id";

    /**
     * Lists the notes on a route control whose status code differs from
     * PackingNote.STATUS_CANCELLED, ordered by stop number and then note number, with only the id,
     * number, customer and container count filled. The count comes from a correlated subquery, so
     * a note without containers still appears, with 0.
     */
    @Override
    public ArrayList<PackingNote> getPackingNotesOfRouteControl(long routeControlID) throws ServerArchipelException {
        ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select pn.packingnote_id, pn.notenumber, c.customer_id, c.name,"
                    + " c.suppressprintdelnote, (select count(*) from PACKINGNOTECONTAINER pnc where pnc.packingnote_id = pn.packingnote_id)"
                    + " from PACKINGNOTE pn join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
                    + " join STATUS s on s.status_id = pn.status_id"
                    + " where pn.routecontrol_id = ? and s.code <> ? order by pn.stopnumber, pn.notenumber");
            stmt.setLong(1, routeControlID);
            stmt.setString(2, PackingNote.STATUS_CANCELLED);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNote note = new PackingNote(rs.getLong(1));
                note.setNoteNumber(rs.getLong(2));
                // readCustomer reads columns 3 to 5 (id, name, print flag), which is why the
                // container count is read from column 6.
                note.setCustomer(readCustomer(rs, 3));
                note.setContainersNumber(rs.getInt(6));
                notes.add(note);
            }
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the notes read before the failure are
            // returned as a partial list.
            ExceptionHandlerServer.handle(ex, "Packing notes of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return notes;
    }

    @Override
    public PackingNote getPackingNoteByNumber(long noteNumber) throws ServerArchipelException {
        // loadNote keeps only the first row, so if several notes shared a number, the one the
        // database returns first is used.
        return loadNote("pn.notenumber", noteNumber);
    }

    @Override
    public PackingNote loadPackingNote(long packingNoteID) throws ServerArchipelException {
        return loadNote("pn.packingnote_id", packingNoteID);
    }

    /**
     * @param column the column that finds the note
     */
    private PackingNote loadNote(String column, long value) throws ServerArchipelException {
        // transportArticleID stays -1 when no row is found or the column is NULL;
        // loadTransportArticle treats -1 as no transport article.
        PackingNote note = null;
        long transportArticleID = -1L;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The column name is concatenated into the statement while the value is bound, so
            // callers pass one of the two fixed column names used above.
            stmt = Transaction.getConnection().prepareStatement(SELECT_NOTE + " where " + column + " = ?");
            stmt.setLong(1, value);
            rs = stmt.executeQuery();
            if (rs.next()) {
                note = new PackingNote(rs.getLong(1));
                note.setNoteNumber(rs.getLong(2));
                // getInt yields 0 for a NULL stop number; only the route control and the transport
                // article check wasNull.
                note.setStopNumber(rs.getInt(3));
                note.setRemark(rs.getString(4));
                long routeControlID = rs.getLong(5);
                // wasNull refers to the last column read, so it must come right after getLong(5);
                // a NULL route control leaves the note without one instead of giving it a
                // RouteControl with id 0.
                note.setRouteControl(rs.wasNull() ? null : new RouteControl(routeControlID));
                transportArticleID = rs.getLong(6);
                if (rs.wasNull()) {
                    transportArticleID = -1L;
                }
                Status status = new Status(rs.getLong(7));
                status.setCode(rs.getString(8));
                note.setStatus(status);
                DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(9));
                distributionPoint.setDistributionPointNumber(rs.getLong(10));
                distributionPoint.setDescription(rs.getString(11));
                Department department = new Department(rs.getLong(12));
                department.setNumber(rs.getLong(13));
                department.setDescription(rs.getString(14));
                // The same Customer object is set on the department and on the note, so a change
                // made through one is seen through the other.
                Customer customer = readCustomer(rs, 15);
                department.setCustomer(customer);
                distributionPoint.setDepartment(department);
                note.setDistributionPoint(distributionPoint);
                note.setCustomer(customer);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + column + " = " + value);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The follow-up loads run only after the first statement and result set are closed, and
        // only for a found note; a missing note returns null without further queries.
        if (note != null) {
            note.setTransportArticle(loadTransportArticle(transportArticleID));
            note.setAllPNContainers(loadContainers(note.getID()));
            // The container count is taken from the loaded links, so it always matches the list
            // set just above.
            note.setContainersNumber(note.getAllPNContainers().size());
        }
        return note;
    }

    /**
     * Reads three consecutive columns from the index on: id, name and the print flag, where only
     * "Y" gives true and NULL or any other value gives false. Example: index 15 reads columns 15,
     * 16 and 17.
     */
    private static Customer readCustomer(ResultSet rs, int index) throws SQLException {
        Customer customer = new Customer(rs.getLong(index));
        customer.setName(rs.getString(index + 1));
        customer.setSuppressPrintDelNote("Y".equals(rs.getString(index + 2)));
        return customer;
    }

    /**
     * @return the product with its descriptions in every language; a product without any when the
     *         note has no transport article (-1)
     */
    private Product loadTransportArticle(long productID) throws ServerArchipelException {
        // With -1 the product is built without an id, yet its descriptions are still looked up
        // with -1 as the key.
        Product product = productID == -1L ? new Product() : new Product(productID);
        product.setAllDescriptions(SQLQueries.descriptions("PRODUCT", productID));
        return product;
    }

    /**
     * @return the note's links to its containers, in the order they are weighed
     */
    private ArrayList<PackingNoteContainer> loadContainers(long packingNoteID) throws ServerArchipelException {
        // Rows come in the order of the link id; the weighing sequence number is read as text and
        // takes no part in the sort.
        ArrayList<PackingNoteContainer> links = new ArrayList<PackingNoteContainer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select pnc.packingnotecontainer_id, pnc.weighingsequencenr,"
                    + " c.container_id, c.primaryid from PACKINGNOTECONTAINER pnc join CONTAINER c on c.container_id = pnc.container_id"
                    + " where pnc.packingnote_id = ? order by pnc.packingnotecontainer_id");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNoteContainer link = new PackingNoteContainer(rs.getLong(1));
                // Each link gets the note id passed in; of the container only its id and primary
                // id are filled.
                link.setPackingNoteID(packingNoteID);
                link.setWeighingSequencenr(rs.getString(2));
                Container container = new Container(rs.getLong(3));
                container.setPrimaryID(rs.getString(4));
                link.setContainer(container);
                links.add(link);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Containers of packing note " + packingNoteID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return links;
    }

    @Override
    public void updateStatus(long packingNoteID, long statusID) throws ServerArchipelException {
        // No extra values are passed, so update binds status, user and time at 1 to 3 and the note
        // id at 4.
        update("update PACKINGNOTE set status_id = ?, systemuser_id = ?, timestamp = ? where packingnote_id = ?", packingNoteID, statusID);
    }

    @Override
    public void processPackingNote(long packingNoteID, long statusID, Long employeeID) throws ServerArchipelException {
        // The two extras become parameters 4 and 5 (processed date, employee) and the note id
        // parameter 6. processeddate and timestamp come from separate clock reads, so they can
        // differ by a few milliseconds; employeeID goes to setObject as given, null included.
        update("update PACKINGNOTE set status_id = ?, systemuser_id = ?, timestamp = ?, processeddate = ?, employee_id = ?"
                + " where packingnote_id = ?", packingNoteID, statusID, new Timestamp(System.currentTimeMillis()), employeeID);
    }

    /**
     * Runs the update of the note: the status, the user and the time, the further values, then the
     * note's id.
     */
    private void update(String sql, long packingNoteID, long statusID, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, statusID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            // Extras start at 4 because the first three are always status, user and time; after
            // the loop the index points at the last placeholder, which takes the note id.
            int index = 4;
            for (Object value : values) {
                stmt.setObject(index++, value);
            }
            stmt.setLong(index, packingNoteID);
            // Zero updated rows means no note has that id; this raises an SQLException carrying
            // NO_DATA_FOUND, which the catch block passes to the handler like any other failure.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + packingNoteID + " to status " + statusID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /** The notes at a route control's stops that aren't on the route control themselves yet. */
    private static final String NOT_ASSIGNED = "from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
            + "join STOP so on so.stop_id = pn.stop_id where so.routecontrol_id = ? and pn.routecontrol_id is null and st.code <> '40' ";

    /**
     * Runs the TLA query with the caller's where fragment, which must hold exactly one placeholder
     * for value; only the first row is read and null comes back when there is none. A note without
     * a route control gets id 0 through nvl and a null driving date through the left join.
     */
    private TLAPackingNoteDTO queryPackingNoteForTLA(String where, long value) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select nvl(pn.routecontrol_id, 0), st.code, rc.drivingdate, "
                    + "pn.truckloadtimestamp from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
                    + "left join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id where " + where);
            stmt.setLong(1, value);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            TLAPackingNoteDTO packingNote = new TLAPackingNoteDTO();
            packingNote.setRouteControlID(rs.getLong(1));
            packingNote.setStatusCode(rs.getString(2));
            packingNote.setDrivingDate(rs.getDate(3));
            Timestamp loaded = rs.getTimestamp(4);
            // The load time becomes epoch milliseconds, with 0 for a note that has no truck-load
            // time.
            packingNote.setTruckLoadTimestamp(loaded == null ? 0L : loaded.getTime());
            return packingNote;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + value);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public TLAPackingNoteDTO getPackingNoteByContainerIDForTLA(long containerID) throws ServerArchipelException {
        // Picks the highest note id among the notes linked to the container whose status code is
        // not '40', then reads that note; if no linked note qualifies, max yields NULL, no row
        // matches and null is returned.
        return queryPackingNoteForTLA("pn.packingnote_id = (select max(p.packingnote_id) from PACKINGNOTE p "
                + "join STATUS s on s.status_id = p.status_id join PACKINGNOTECONTAINER pnc on pnc.packingnote_id = p.packingnote_id "
                + "where pnc.container_id = ? and s.code <> '40')", containerID);
    }

    @Override
    public TLAPackingNoteDTO getPackingNoteByNumberForTLA(long noteNumber) throws ServerArchipelException {
        // If several notes share the number, the row the database returns first is used.
        return queryPackingNoteForTLA("pn.notenumber = ?", noteNumber);
    }

    /**
     * Marks as loaded, now, the route control's notes not loaded yet that hold the container and
     * whose containers other than the one left out are all in the loaded stay.
     * @param leftOutContainerID the container that doesn't count, 0 for none
     */
    private void updateTruckLoadOfNotesWithContainer(long containerID, long routeControlID, long leftOutContainerID)
            throws ServerArchipelException {
        // A note is stamped when it is on the route control, has no load time yet, holds
        // containerID, and has no container other than leftOutContainerID outside the stay looked
        // up below, a NULL stay counting as outside. Example: for a note with containers A and B
        // where only B is in that stay, passing A as left out stamps it, while passing 0 does not,
        // since A itself must then be in the stay.
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTE pn set truckloadtimestamp = ? "
                    + "where pn.routecontrol_id = ? and pn.truckloadtimestamp is null "
                    + "and exists (select 1 from PACKINGNOTECONTAINER pnc where pnc.packingnote_id = pn.packingnote_id and pnc.container_id = ?) "
                    + "and not exists (select 1 from PACKINGNOTECONTAINER pnc join CONTAINER c on c.container_id = pnc.container_id "
                    + "where pnc.packingnote_id = pn.packingnote_id and c.container_id <> ? and (c.stay_id is null or c.stay_id <> ?))");
            stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(2, routeControlID);
            stmt.setLong(3, containerID);
            stmt.setLong(4, leftOutContainerID);
            // The stay id is looked up on every call from AppServer with the current session's
            // locale; its arguments are passed as they stand.
            stmt.setLong(5, AppServer.getInstance().getStayID(2, 61, AppServer.getCurrentSession().getLocale()));
            // The number of updated rows is not checked, so a container whose notes don't qualify
            // leaves everything unchanged without error.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck load of the packing notes of container " + containerID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(long containerID, long routeControlID)
            throws ServerArchipelException {
        // With 0 as the left-out id, every container of the note, the given one included, must
        // already be in the stay.
        updateTruckLoadOfNotesWithContainer(containerID, routeControlID, 0L);
    }

    @Override
    public void updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(long containerID, long routeControlID)
            throws ServerArchipelException {
        // Leaving out the container itself stamps the notes for which this container is the only
        // one not yet in the stay.
        updateTruckLoadOfNotesWithContainer(containerID, routeControlID, containerID);
    }

    @Override
    public List<TLAContainerDetailDTO> getContainerDetailsForTLA(long routeControlID, long customerID, boolean knt)
            throws ServerArchipelException {
        // Both branches select four columns in the same roles (code, description, note number,
        // loaded as 1 or 0), so one loop reads either. With knt there is one row per container of
        // each note, loaded when the container is in the stay; without it one row per note, loaded
        // when the note has a load time.
        List<TLAContainerDetailDTO> details = new ArrayList<TLAContainerDetailDTO>();
        String ofCustomer = " from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
                + "join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                + "join DEPARTMENT d on d.department_id = dp.department_id ";
        String where = " where pn.routecontrol_id = ? and d.customer_id = ? and st.code <> '40' ";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // In this branch the stay id is parameter 1 because the case expression comes before
            // the where, which moves route control and customer to parameters 2 and 3.
            if (knt) {
                stmt = Transaction.getConnection().prepareStatement("select c.primaryid, c.description, pn.notenumber, "
                        + "case when c.stay_id = ? then 1 else 0 end" + ofCustomer
                        + "join PACKINGNOTECONTAINER pnc on pnc.packingnote_id = pn.packingnote_id "
                        + "join CONTAINER c on c.container_id = pnc.container_id" + where + "order by pn.notenumber, c.primaryid");
                stmt.setLong(1, AppServer.getInstance().getStayID(2, 61, AppServer.getCurrentSession().getLocale()));
                stmt.setLong(2, routeControlID);
                stmt.setLong(3, customerID);
            } else {
                // to_char supplies the note number as the code and null fills the description
                // column, keeping the column layout of the other branch.
                stmt = Transaction.getConnection().prepareStatement("select to_char(pn.notenumber), null, pn.notenumber, "
                        + "case when pn.truckloadtimestamp is null then 0 else 1 end" + ofCustomer + where + "order by pn.notenumber");
                stmt.setLong(1, routeControlID);
                stmt.setLong(2, customerID);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                TLAContainerDetailDTO detail = new TLAContainerDetailDTO();
                detail.setIdCode(rs.getString(1));
                detail.setContainerDescription(rs.getString(2));
                detail.setPackingNoteNumber(rs.getLong(3));
                // Any value other than 1 in the fourth column counts as not loaded.
                detail.setLoaded(rs.getInt(4) == 1);
                details.add(detail);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stop details of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return details;
    }

    /**
     * Shared reader for statements selecting note id, note number, route control id and stop id in
     * that order. The values are bound with setObject from parameter 1 in the order given, and a
     * NULL route control or stop leaves that reference null.
     */
    private ArrayList<PackingNote> queryPackingNotes(String sql, Object... values) throws ServerArchipelException {
        ArrayList<PackingNote> packingNotes = new ArrayList<PackingNote>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNote packingNote = new PackingNote(rs.getLong(1));
                packingNote.setNoteNumber(rs.getLong(2));
                long routeControlID = rs.getLong(3);
                packingNote.setRouteControl(rs.wasNull() ? null : new RouteControl(routeControlID));
                long stopID = rs.getLong(4);
                packingNote.setStop(rs.wasNull() ? null : new Stop(stopID));
                packingNotes.add(packingNote);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing notes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return packingNotes;
    }

    @Override
    public PackingNote getPackingNoteForAssignToRouteTLA(String idCode, long routeControlID) throws ServerArchipelException {
        // Long.valueOf runs before the query, so a non-numeric idCode throws NumberFormatException
        // straight to the caller rather than through the handler. The route control id fills
        // NOT_ASSIGNED's placeholder and the note number the appended one.
        ArrayList<PackingNote> packingNotes = queryPackingNotes("select pn.packingnote_id, pn.notenumber, pn.routecontrol_id, pn.stop_id "
                + NOT_ASSIGNED + "and pn.notenumber = ?", routeControlID, Long.valueOf(idCode));
        // Only the first of possibly several matches is returned; null when none match.
        return packingNotes.isEmpty() ? null : packingNotes.get(0);
    }

    @Override
    public int getNumberOfTotalContainersForTLA(long noteNumber) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Counts links over every note with that number, whatever its status; count(*) always
            // yields one row, so the unchecked rs.next() finds it.
            stmt = Transaction.getConnection().prepareStatement("select count(*) from PACKINGNOTECONTAINER pnc "
                    + "join PACKINGNOTE pn on pn.packingnote_id = pnc.packingnote_id where pn.notenumber = ?");
            stmt.setLong(1, noteNumber);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Containers of packing note " + noteNumber);
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updatePackingNoteWithStopForDelivery(long packingNoteID, Stop stop) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTE set stop_id = ?, routecontrol_id = ?, "
                    + "systemuser_id = ?, timestamp = ? where packingnote_id = ?");
            // The stop and its route control must be set, as their ids are read directly; the note
            // takes both the stop and that stop's route control.
            stmt.setLong(1, stop.getID());
            stmt.setLong(2, stop.getRouteControl().getID());
            stmt.setLong(3, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, packingNoteID);
            // If no note matched, the exception jumps to the handler before the stop is touched.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The first statement is closed before the variable is reused, since the finally block
            // only sees the second one.
            DbUtils.close(stmt);
            stmt = Transaction.getConnection().prepareStatement("update STOP set routecontrol_id = ?, systemuser_id = ?, timestamp = ? "
                    + "where stop_id = ?");
            stmt.setLong(1, stop.getRouteControl().getID());
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, stop.getID());
            // The stop update's row count is not checked, so an unknown stop id passes silently.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stop of packing note " + packingNoteID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean arePackingNotesNewOrInProgressForCustomerOnRouteControl(long stopNumber, long customerID, long routeControlID)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // True as soon as one note of the customer at this stop number on the route control
            // has status code '10' or '20'; only existence is tested, not a count.
            stmt = Transaction.getConnection().prepareStatement("select 1 from PACKINGNOTE pn join STATUS st on st.status_id = pn.status_id "
                    + "join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                    + "join DEPARTMENT d on d.department_id = dp.department_id "
                    + "where pn.routecontrol_id = ? and pn.stopnumber = ? and d.customer_id = ? and st.code in ('10', '20')");
            stmt.setLong(1, routeControlID);
            stmt.setLong(2, stopNumber);
            stmt.setLong(3, customerID);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing of customer " + customerID + " on route control " + routeControlID);
            // On a handled failure the answer is false, the same as when no such note exists.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public List<PackingNote> getPackingNotesLinkedToContainer(long containerID, long routeControlID) throws ServerArchipelException {
        // Notes not in status '40' that hold the container and either have no truck-load time yet
        // or are on the given route control, ordered by note number.
        return queryPackingNotes("select pn.packingnote_id, pn.notenumber, pn.routecontrol_id, pn.stop_id from PACKINGNOTE pn "
                + "join STATUS st on st.status_id = pn.status_id join PACKINGNOTECONTAINER pnc on pnc.packingnote_id = pn.packingnote_id "
                + "where pnc.container_id = ? and st.code <> '40' and (pn.truckloadtimestamp is null or pn.routecontrol_id = ?) "
                + "order by pn.notenumber", containerID, routeControlID);
    }

    @Override
    public ArrayList<PackingNote> getNotAssignedDelNotes(RouteControl routeControl) throws ServerArchipelException {
        // The route control's id fills NOT_ASSIGNED's single placeholder; the ordering is appended
        // after the fragment's trailing space.
        return queryPackingNotes("select pn.packingnote_id, pn.notenumber, pn.routecontrol_id, pn.stop_id " + NOT_ASSIGNED
                + "order by pn.notenumber", routeControl.getID());
    }

    @Override
    public PackingNote getPackingNoteForOutScan(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads only what the out-scan needs; the left join keeps a note with no route
            // control, which then gets none.
            stmt = Transaction.getConnection().prepareStatement("select pn.notenumber, pn.distributionpoint_id, pn.routecontrol_id, rc.route_id "
                    + "from PACKINGNOTE pn left join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id where pn.packingnote_id = ?");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            // A missing note raises NO_DATA_FOUND into the handler, and null is returned if the
            // handler returns.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            PackingNote packingNote = new PackingNote(packingNoteID);
            packingNote.setNoteNumber(rs.getLong(1));
            packingNote.setDistributionPoint(new DistributionPoint(rs.getLong(2)));
            long routeControlID = rs.getLong(3);
            if (!rs.wasNull()) {
                RouteControl routeControl = new RouteControl(routeControlID);
                // The route is attached only when the note has a route control.
                routeControl.setRoute(new Route(rs.getLong(4)));
                packingNote.setRouteControl(routeControl);
            }
            return packingNote;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + packingNoteID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updatePackingNotesTruckLoad(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Stamps the note unconditionally, overwriting an earlier load time, unlike
            // updateTruckLoadOfNotesWithContainer, which only touches notes without one.
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTE set truckloadtimestamp = ? where packingnote_id = ?");
            stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(2, packingNoteID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck load of packing note " + packingNoteID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public List<BPADeliveryDayDTO> getDeliveryDaysForBPA(String plantCode) throws ServerArchipelException {
        List<BPADeliveryDayDTO> days = new ArrayList<BPADeliveryDayDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Distinct driving dates from today on, ascending, of the plant's route controls that
            // carry a note not in status '40' with at least one line of put-up type 2 or 4.
            stmt = Transaction.getConnection().prepareStatement("select distinct rc.drivingdate from ROUTECONTROL rc "
                    + "join PLANT p on p.plant_id = rc.plant_id join PACKINGNOTE pn on pn.routecontrol_id = rc.routecontrol_id "
                    + "join STATUS st on st.status_id = pn.status_id join PACKINGNOTELINE pnl on pnl.packingnote_id = pn.packingnote_id "
                    + "where p.code = ? and rc.drivingdate >= ? and st.code <> '40' and pnl.putuptype in (2, 4) order by rc.drivingdate");
            stmt.setString(1, plantCode);
            // LocalDate.now() uses the JVM's default time zone, so today is the server's date.
            stmt.setDate(2, Date.valueOf(LocalDate.now()));
            rs = stmt.executeQuery();
            while (rs.next()) {
                BPADeliveryDayDTO day = new BPADeliveryDayDTO();
                day.setDeliveryDay(rs.getDate(1));
                days.add(day);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery days of plant " + plantCode);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return days;
    }

    @Override
    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long departmentID, String productCode,
            String sizeCode, long distributionPointID, int year) throws ServerArchipelException {
        Hashtable<Integer, Integer> amounts = new Hashtable<Integer, Integer>();
        // Every week of the year starts at 0, so weeks without deliveries still appear; the number
        // of weeks comes from ABSUtil.getWeeksInYear.
        for (int week = 1; week <= ABSUtil.getWeeksInYear((short) year); week++)
            amounts.put(Integer.valueOf(week), Integer.valueOf(0));
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // the ISO weeks of the year begin at most 3 days before it and end at most 3 days after it
            stmt = Transaction.getConnection().prepareStatement("select pn.processeddate, pnl.deliveredamount from PACKINGNOTE pn"
                    + " join PACKINGNOTELINE pnl on pnl.packingnote_id = pn.packingnote_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id"
                    + " join PRODUCT p on p.product_id = pnl.product_id"
                    + " join SIZEDEFINITION sd on sd.sizedefinition_id = pnl.sizedefinition_id"
                    + " where d.customer_id = ? and (? <= 0 or d.department_id = ?) and (? <= 0 or dp.distributionpoint_id = ?)"
                    + " and (? = 'N' or p.code = ?) and (? = 'N' or sd.code = ?)"
                    + " and pn.processeddate >= ? and pn.processeddate < ?");
            // Each optional filter is bound twice. An id of 0 or less makes "? <= 0" true and
            // disables it, and a null code binds 'N', which disables the code test. Example:
            // departmentID 0 binds 0 and 0, so every department of the customer counts.
            int index = 1;
            stmt.setLong(index++, customerID);
            stmt.setLong(index++, departmentID);
            stmt.setLong(index++, departmentID);
            stmt.setLong(index++, distributionPointID);
            stmt.setLong(index++, distributionPointID);
            stmt.setString(index++, productCode == null ? "N" : "Y");
            stmt.setString(index++, productCode);
            stmt.setString(index++, sizeCode == null ? "N" : "Y");
            stmt.setString(index++, sizeCode);
            // The window runs from three days before the first of January, inclusive, to the start
            // of the fifth of January of the next year, exclusive, so every day of a week numbered
            // in the year is fetched.
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDate.of(year, 1, 1).minusDays(3).atStartOfDay()));
            stmt.setTimestamp(index, Timestamp.valueOf(LocalDate.of(year + 1, 1, 1).plusDays(4).atStartOfDay()));
            rs = stmt.executeQuery();
            while (rs.next()) {
                Timestamp processed = rs.getTimestamp(1);
                // Rows in the margin days whose week belongs to the neighbouring year are dropped
                // here.
                if (ABSUtil.getYearNumberOfWeek(processed) != year)
                    continue;
                Integer week = Integer.valueOf(ABSUtil.getWeekNumber(processed));
                Integer amount = amounts.get(week);
                // The null fallback covers a week number that was not pre-filled; a NULL delivered
                // amount adds 0 through getInt.
                amounts.put(week, Integer.valueOf((amount == null ? 0 : amount.intValue()) + rs.getInt(2)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivered amounts of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return amounts;
    }

    /**
     * @return "?, ?, ?" for the ids, to go in an in ( ) of a statement
     */
    private static String inList(List<Long> ids) {
        // Example: three ids give "?, ?, ?"; an empty list gives an empty string, and callers run
        // no statement in that case.
        return String.join(", ", java.util.Collections.nCopies(ids.size(), "?"));
    }

    /**
     * Binds the ids from the parameter index on.
     * @return the index of the next parameter
     */
    private static int bindIDs(PreparedStatement stmt, int index, List<Long> ids) throws SQLException {
        for (Long id : ids) {
            // Example: starting at index 1 with three ids binds parameters 1 to 3 and returns 4.
            stmt.setLong(index++, id.longValue());
        }
        return index;
    }

    /**
     * @return the rows of the statement, which takes the ids as its parameters, each read by the reader;
     *         none when there are no ids
     */
    private static <T> ArrayList<T> queryRows(String sql, List<Long> packingNoteIDs, SQLQueries.RowReader<T> reader)
            throws ServerArchipelException {
        // The ids are the only parameters and are bound in order, so the statement must hold
        // exactly one placeholder per id; with no ids nothing runs and an empty list comes back.
        return packingNoteIDs.isEmpty() ? new ArrayList<T>() : SQLQueries.list(sql, reader, packingNoteIDs.toArray());
    }

    /**
     * Runs an update of the notes: the user and the time, then the ids.
     */
    private void updateNotes(String set, List<Long> packingNoteIDs, Object... values) throws ServerArchipelException {
        // An empty list returns at once, so no statement with an empty in list is built.
        if (packingNoteIDs.isEmpty()) {
            return;
        }
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTE set " + set + ", systemuser_id = ?, timestamp = ?"
                    + " where packingnote_id in (" + inList(packingNoteIDs) + ")");
            // Parameters run: the values for the placeholders in set, then user and time, then one
            // per id. Example: updatePackingNoteStatusForList with two ids binds the status at 1,
            // the user at 2, the time at 3 and the ids at 4 and 5.
            int index = 1;
            for (Object value : values) {
                stmt.setObject(index++, value);
            }
            stmt.setLong(index++, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            bindIDs(stmt, index, packingNoteIDs);
            // The row count is not checked, so ids that match no note are passed over without
            // error.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing notes " + packingNoteIDs);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public long createPackingNote(PackingNote note) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The sequence value serves as both id and note number, so a new note's number equals
            // its id.
            stmt = Transaction.getConnection().prepareStatement("select PACKINGNOTE_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            long id = rs.getLong(1);
            // The sequence statement is closed here and rs cleared so the finally block only deals
            // with the insert statement.
            DbUtils.close(rs, stmt);
            rs = null;
            stmt = Transaction.getConnection().prepareStatement("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id,"
                    + " routecontrol_id, stop_id, stopnumber, status_id, productiondate, deadline, plantdepartment_id, origin,"
                    + " prepackingnote, reference, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            int index = 1;
            stmt.setLong(index++, id);
            stmt.setLong(index++, id);
            stmt.setLong(index++, note.getDistributionPoint().getID());
            // Optional references are bound as NUMERIC NULL when absent; the distribution point
            // and status must be set, as their ids are read directly.
            if (note.getRouteControl() == null)
                stmt.setNull(index++, Types.NUMERIC);
            else
                stmt.setLong(index++, note.getRouteControl().getID());
            if (note.getStop() == null)
                stmt.setNull(index++, Types.NUMERIC);
            else
                stmt.setLong(index++, note.getStop().getID());
            stmt.setInt(index++, note.getStopNumber());
            stmt.setLong(index++, note.getStatus().getID());
            stmt.setDate(index++, note.getProductionDate());
            // The deadline's millisecond value is carried into a timestamp; a null deadline binds
            // null.
            stmt.setTimestamp(index++, note.getDeadline() == null ? null : new Timestamp(note.getDeadline().getTime()));
            if (note.getPlantDepartment() == null)
                stmt.setNull(index++, Types.NUMERIC);
            else
                stmt.setLong(index++, note.getPlantDepartment().getID());
            stmt.setInt(index++, note.getOrigin());
            // The boolean is stored as a Y or N flag, the form updatePrePackingNotes writes back.
            stmt.setString(index++, note.isPrePackingNote() ? "Y" : "N");
            stmt.setString(index++, note.getReference());
            stmt.setLong(index++, AppServer.getCurrentSysUserID());
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            stmt.setTimestamp(index++, timestamp);
            stmt.executeUpdate();
            // The note receives its id, number and timestamp only after the insert succeeded; on
            // failure the handler runs and -1 is returned if it returns.
            note.setID(id);
            note.setTimestamp(timestamp);
            note.setNoteNumber(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "New packing note");
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public boolean hasPackingNote(long distributionPointID, long routeControlID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // True when at least one note of the distribution point on the route control has a
            // status code other than PackingNote.STATUS_CANCELLED.
            stmt = Transaction.getConnection().prepareStatement("select count(*) from PACKINGNOTE pn join STATUS s on s.status_id = pn.status_id"
                    + " where pn.distributionpoint_id = ? and pn.routecontrol_id = ? and s.code <> ?");
            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, routeControlID);
            stmt.setString(3, PackingNote.STATUS_CANCELLED);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note of distribution point " + distributionPointID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Eight columns are read by readVO by position. The left joins keep notes whose customer has
     * no language or which have no plant department; the plant department join is used only by the
     * code filter in getPackingNotesForRouteControls.
     */
    private static final String SELECT_VO = "select pn.packingnote_id, pn.notenumber, d.department_id, c.putupreportpercustomer,"
            + " c.delnoteforbulkputupitems, pn.origin, pn.bulkpackingnote_id, l.code"
            + " from PACKINGNOTE pn join STATUS s on s.status_id = pn.status_id"
            + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
            + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
            + " left join LANGUAGES l on l.language_id = c.language_id"
            + " left join PLANTDEPARTMENT pd on pd.plantdepartment_id = pn.plantdepartment_id";

    private static PackingNoteVO readVO(ResultSet rs) throws SQLException {
        PackingNoteVO vo = new PackingNoteVO();
        vo.setID(rs.getLong(1));
        vo.setNoteNumber(rs.getLong(2));
        vo.setDepartmentID(rs.getLong(3));
        vo.setPutUpReportPerCustomer(rs.getInt(4));
        vo.setDelnoteForBulkputupItems(rs.getInt(5));
        vo.setOrigin(rs.getInt(6));
        long bulkNoteID = rs.getLong(7);
        // A NULL bulk note id becomes -1; the two customer flags are read with getInt, so NULL
        // becomes 0.
        vo.setBulkPackingNoteID(rs.wasNull() ? -1L : bulkNoteID);
        vo.setCode(rs.getString(8));
        return vo;
    }

    @Override
    public ArrayList<PackingNoteVO> getPackingNotesForRouteControls(List<Long> routeControlIDs, String fromPlantDepartment,
            String toPlantDepartment, boolean excludeCancelled) throws ServerArchipelException {
        // Notes without a plant department pass the between filter; the cancelled placeholder
        // exists only when excludeCancelled is true, so binding below follows the same condition.
        ArrayList<PackingNoteVO> notes = new ArrayList<PackingNoteVO>();
        if (routeControlIDs.isEmpty()) {
            return notes;
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT_VO + " where pn.routecontrol_id in (" + inList(routeControlIDs) + ")"
                    + " and (pd.code is null or pd.code between ? and ?)" + (excludeCancelled ? " and s.code <> ?" : "")
                    + " order by pn.routecontrol_id, pn.stopnumber, pn.notenumber");
            // The route control ids take parameters 1 to n, and the plant department bounds follow
            // at the index bindIDs returns.
            int index = bindIDs(stmt, 1, routeControlIDs);
            stmt.setString(index++, fromPlantDepartment);
            stmt.setString(index++, toPlantDepartment);
            if (excludeCancelled) {
                stmt.setString(index++, PackingNote.STATUS_CANCELLED);
            }
            rs = stmt.executeQuery();
            java.util.HashMap<Long, Integer> sequences = new java.util.HashMap<Long, Integer>();
            while (rs.next()) {
                PackingNoteVO vo = readVO(rs);
                // The sequence counts notes per department in result order, across all route
                // controls asked for. Example: rows of departments A, A, B, A get 1, 2, 1, 3.
                vo.setSequence(sequences.merge(Long.valueOf(vo.getDepartmentID()), Integer.valueOf(1), Integer::sum).intValue());
                notes.add(vo);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing notes of route controls " + routeControlIDs);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return notes;
    }

    @Override
    public PackingNoteVO getPackingNoteVO(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT_VO + " where pn.packingnote_id = ?");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            // Null when no note has the id.
            return rs.next() ? readVO(rs) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + packingNoteID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the first column of the statement's rows, which takes the ids as its parameters
     */
    private ArrayList<Long> queryIDs(String sql, List<Long> packingNoteIDs) throws ServerArchipelException {
        // Every "(?)" in sql becomes the placeholder list. Example: three ids turn "in (?)" into
        // "in (?, ?, ?)"; a single id leaves it as it is.
        return queryRows(sql.replace("(?)", "(" + inList(packingNoteIDs) + ")"), packingNoteIDs,
                rs -> Long.valueOf(rs.getLong(1)));
    }

    @Override
    public String getNoteNumbers(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Example: ids of notes numbered 15 and 12 give "12, 15"; no ids give an empty string.
        ArrayList<Long> numbers = queryIDs("select notenumber from PACKINGNOTE where packingnote_id in (?) order by notenumber", packingNoteIDs);
        StringBuilder text = new StringBuilder();
        for (Long number : numbers) {
            // A separator goes before every number but the first.
            text.append(text.length() == 0 ? "" : ", ").append(number);
        }
        return text.toString();
    }

    @Override
    public String getCustomerWithWrongReduceFactor(List<Long> packingNoteIDs, int defaultReduceFactor) throws ServerArchipelException {
        // A default of 4 or less returns null without querying.
        if (defaultReduceFactor <= 4) {
            return null;
        }
        // Any customer of the notes with a non-null reduce factor qualifies; the result is the one
        // with the lowest customer number, as "number name", or null when none or when no ids are
        // given.
        ArrayList<String> customers = queryRows("select c.customernumber, c.name from PACKINGNOTE pn"
                + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
                + " where pn.packingnote_id in (" + inList(packingNoteIDs) + ") and c.reducefactor is not null order by c.customernumber",
                packingNoteIDs, rs -> rs.getLong(1) + " " + rs.getString(2));
        return customers.isEmpty() ? null : customers.get(0);
    }

    @Override
    public void updatePrePackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Clears the pre-packing flag of the notes by setting it to N.
        updateNotes("prepackingnote = ?", packingNoteIDs, "N");
    }

    @Override
    public List<DTONumber> getBulkPackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Each bulk note referenced by one of the notes appears once, because the ids are matched
        // through a subquery; notes without a bulk note add nothing.
        return queryRows("select b.packingnote_id, b.notenumber from PACKINGNOTE b"
                + " where b.packingnote_id in (select pn.bulkpackingnote_id from PACKINGNOTE pn where pn.packingnote_id in ("
                + inList(packingNoteIDs) + ")) order by b.notenumber", packingNoteIDs,
                rs -> new DTONumber(rs.getLong(1), rs.getLong(2)));
    }

    @Override
    public void updatePackingNoteStatus(long packingNoteID, long statusID) throws ServerArchipelException {
        // Same as updateStatus: status, user and time, with NO_DATA_FOUND for an unknown id.
        updateStatus(packingNoteID, statusID);
    }

    @Override
    public void updatePackingNoteStatusForList(List<Long> packingNoteIDs, long statusID) throws ServerArchipelException {
        updateNotes("status_id = ?", packingNoteIDs, Long.valueOf(statusID));
    }

    @Override
    public List<Long> getListForCustomerAutoLoadPacking(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Keeps, in id order, the ids whose customer has autoloadpacking set to Y.
        return queryIDs("select pn.packingnote_id from PACKINGNOTE pn join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
                + " where pn.packingnote_id in (?) and c.autoloadpacking = 'Y' order by pn.packingnote_id", packingNoteIDs);
    }

    @Override
    public List<DeliveryVariations> buildDelVarForCancelledPrePackingNoteList(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Per distribution point, product, size, finishing method, driving date and reference, the
        // amount is the summed to-be-delivered amount less the unprocessed variations with that
        // key not tied to a note; nvl lets a null reference match a null reference. Example: lines
        // of 10 and 5 against an open variation of 3 give 12. Lines of amount 0 and notes without
        // a route control are left out.
        return queryRows("select pn.distributionpoint_id, pnl.product_id, pnl.sizedefinition_id,"
                + " pnl.finishingmethod_id, rc.drivingdate, sum(pnl.tobedeliveredamount) - (select nvl(sum(dv.amount), 0) from DELIVERYVARIATIONS dv"
                + " where dv.distributionpoint_id = pn.distributionpoint_id and dv.product_id = pnl.product_id and dv.sizedefinition_id = pnl.sizedefinition_id"
                + " and dv.finishingmethod_id = pnl.finishingmethod_id and dv.deliverydate = rc.drivingdate and dv.processed = 'N'"
                + " and dv.packingnote_id is null and nvl(dv.reference, ' ') = nvl(pn.reference, ' ')), pn.reference"
                + " from PACKINGNOTE pn join PACKINGNOTELINE pnl on pnl.packingnote_id = pn.packingnote_id"
                + " join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id"
                + " where pn.packingnote_id in (" + inList(packingNoteIDs) + ") and pnl.tobedeliveredamount <> 0"
                + " group by pn.distributionpoint_id, pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id, rc.drivingdate,"
                + " pn.reference order by pn.distributionpoint_id, pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id",
                packingNoteIDs, rs -> {
            DeliveryVariations dv = new DeliveryVariations();
            dv.setDistributionPoint(new DistributionPoint(rs.getLong(1)));
            dv.setProduct(new Product(rs.getLong(2)));
            dv.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
            dv.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
            dv.setDeliveryDate(rs.getDate(5));
            dv.setAmount(rs.getInt(6));
            dv.setReference(rs.getString(7));
            // Set on every row, so all returned variations share this origin.
            dv.setOrigin(ORIGIN_CANCELLED_NOTE);
            return dv;
        });
    }

    /** Origin of a delivery variation made of the quantity of a cancelled packing note. */
    private static final int ORIGIN_CANCELLED_NOTE = 12;

    @Override
    public List<PackingNote> getPackingNoteInfoForRegenerate(List<Long> packingNoteIDs) throws ServerArchipelException {
        // The inner join to ROUTECONTROL leaves out notes without a route control; the delivery
        // date is that route control's driving date.
        return queryRows("select pn.packingnote_id, pn.distributionpoint_id, rc.drivingdate,"
                + " pn.productiondate, pn.deadline from PACKINGNOTE pn join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id"
                + " where pn.packingnote_id in (" + inList(packingNoteIDs) + ") order by pn.notenumber",
                packingNoteIDs, rs -> {
            PackingNote note = new PackingNote(rs.getLong(1));
            note.setDistributionPoint(new DistributionPoint(rs.getLong(2)));
            note.setDeliveryDate(rs.getDate(3));
            note.setProductionDate(rs.getDate(4));
            Timestamp deadline = rs.getTimestamp(5);
            // The deadline is read as a timestamp and kept as a Time with the same millisecond
            // value.
            note.setDeadline(deadline == null ? null : new Time(deadline.getTime()));
            return note;
        });
    }

    @Override
    public ArrayList<PackingNote> getPackingNotesWithRoute(List<Long> packingNoteIDs) throws ServerArchipelException {
        // Only notes with a route control whose route row exists come back.
        return queryRows("select pn.packingnote_id, pn.notenumber, r.route_id, r.routenumber,"
                + " r.bundletagsflatw, r.bundletagsgarm from PACKINGNOTE pn join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id"
                + " join ROUTE r on r.route_id = rc.route_id where pn.packingnote_id in (" + inList(packingNoteIDs) + ")"
                + " order by pn.notenumber", packingNoteIDs, rs -> {
            PackingNote note = new PackingNote(rs.getLong(1));
            note.setNoteNumber(rs.getLong(2));
            Route route = new Route(rs.getLong(3));
            route.setRouteNumber(rs.getInt(4));
            route.setBundleTagsFlatw(rs.getInt(5));
            route.setBundleTagsGarm(rs.getInt(6));
            note.setRoute(route);
            return note;
        });
    }

    @Override
    public ArrayList<BagTag> getBagTagsForPackingNotes(List<Long> packingNoteIDs, boolean includeExtraBags) throws ServerArchipelException {
        // Bag tags of the notes, grouped by delivery point (-1 when the distribution point has
        // none), then by note number, priority and tag id; extra bags are filtered out unless
        // includeExtraBags is set.
        return queryRows("select bt.bagtag_id, bt.primaryid, bt.priority, bt.extrabag, pn.packingnote_id,"
                + " pn.notenumber, nvl(dp.deliverypoint_id, -1) from BAGTAG bt join PACKINGNOTE pn on pn.packingnote_id = bt.packingnote_id"
                + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                + " where bt.packingnote_id in (" + inList(packingNoteIDs) + ")" + (includeExtraBags ? "" : " and bt.extrabag = 'N'")
                + " order by nvl(dp.deliverypoint_id, -1), pn.notenumber, bt.priority, bt.bagtag_id",
                packingNoteIDs, rs -> {
            BagTag bagTag = new BagTag(rs.getLong(1));
            bagTag.setPrimaryID(rs.getString(2));
            bagTag.setPriority(rs.getInt(3));
            bagTag.setExtraBag("Y".equals(rs.getString(4)));
            PackingNote note = new PackingNote(rs.getLong(5));
            note.setNoteNumber(rs.getLong(6));
            // A distribution point without a delivery point gives a DeliveryPoint with id -1.
            note.setDeliveryPoint(new DeliveryPoint(rs.getLong(7)));
            bagTag.setPackingNote(note);
            return bagTag;
        });
    }

    @Override
    public boolean packingNoteContainsWiperBox(long packingNoteID) throws ServerArchipelException {
        // A one-element list leaves "(?)" unchanged in queryIDs; true when any line of the note
        // has a product flagged wiperbox Y.
        return !queryIDs("select pnl.packingnoteline_id from PACKINGNOTELINE pnl join PRODUCT p on p.product_id = pnl.product_id"
                + " where pnl.packingnote_id in (?) and p.wiperbox = 'Y'", java.util.Collections.singletonList(Long.valueOf(packingNoteID))).isEmpty();
    }

    @Override
    public long create(PackingNote note) throws ServerArchipelException {
        // Delegates to createPackingNote, which returns the new id or -1 after a handled failure.
        return createPackingNote(note);
    }

    @Override
    public PackingNoteStruct getNoteNumber_PDAInfo(long noteNumber, long businessUnitID) throws ServerArchipelException {
        // businessUnitID appears only in the error message and does not filter the query.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        PackingNoteStruct note = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select pn.packingnote_id, pn.notenumber, pn.deliverydate, pn.timestamp"
                    + " from PACKINGNOTE pn where pn.notenumber = ?");
            stmt.setLong(1, noteNumber);
            rs = stmt.executeQuery();
            // An unknown note number returns null before any line is loaded; the finally block
            // still closes the statement.
            if (!rs.next())
                return null;
            note = new PackingNoteStruct();
            note.setPackingNoteID(rs.getLong(1));
            note.setPackingNoteNumber(rs.getLong(2));
            java.sql.Date deliveryDate = rs.getDate(3);
            // Dates are formatted as month-first text, with an empty string for NULL.
            note.setDeliveryDate(deliveryDate == null ? "" : new java.text.SimpleDateFormat("MM/dd/yyyy").format(deliveryDate));
            Timestamp timestamp = rs.getTimestamp(4);
            note.setTimestamp(timestamp == null ? "" : new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm").format(timestamp));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note " + noteNumber + " of business unit " + businessUnitID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        ArrayList<PackingNoteLineStruct> lines = new ArrayList<PackingNoteLineStruct>();
        // The lines come from pdPackingNoteLine for the note id read above; each line's product,
        // size and finishing method must be set, as their descriptions are read directly.
        for (PackingNoteLine line : pdPackingNoteLine.loadAll(note.getPackingNoteID())) {
            PackingNoteLineStruct lineStruct = new PackingNoteLineStruct();
            lineStruct.setID(line.getID());
            lineStruct.setProductCode(line.getProduct().getCode());
            lineStruct.setProductDescription(line.getProduct().getStrDescription());
            lineStruct.setSizeDescription(line.getSizeDefinition().getStrDescription());
            lineStruct.setFMDescription(line.getFinishingMethod().getStrDescription());
            lineStruct.setToBeDeliveredAmount(line.getToBeDeliveredAmount());
            lineStruct.setPackingSeq(line.getPackingSequence());
            lines.add(lineStruct);
        }
        note.setPackingNoteLinesArray(lines);
        return note;
    }

    // As a persistence delegate (genericLoad ...) a note is loaded with its details (see loadPackingNote),
    // its route (with its put-up options) and its distribution point's number of transport labels.

    public PDPackingNote() {
        // store binds STORE's six placeholders in their order below; LOAD reuses SELECT_NOTE with
        // the note id as its only parameter.
        STORE = "update PACKINGNOTE set stopnumber = ?, remark = ?, status_id = ?, systemuser_id = ?, timestamp = ? where packingnote_id = ?";
        LOAD = SELECT_NOTE + " where pn.packingnote_id = ?";
        REMOVE = "delete from PACKINGNOTE where packingnote_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, PackingNote obj, long sysUserID) throws Exception {
        // Parameter order mirrors STORE; zero updated rows throws NO_DATA_FOUND to the caller,
        // since store does not catch.
        stmt.setInt(1, obj.getStopNumber());
        stmt.setString(2, obj.getRemark());
        stmt.setLong(3, obj.getStatus().getID());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, PackingNote obj, long sysUserID) throws Exception {
        // The passed statement is not used; createPackingNote prepares its own and returns the new
        // id.
        return createPackingNote(obj);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PackingNote obj) throws Exception {
        // The note is loaded afresh by id and its fields copied, so obj keeps its identity; the
        // passed statement is not used and a missing note throws NO_DATA_FOUND to the caller.
        PackingNote note = loadPackingNote(obj.getID());
        if (note == null)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        obj.setNoteNumber(note.getNoteNumber());
        obj.setStopNumber(note.getStopNumber());
        obj.setRemark(note.getRemark());
        obj.setRouteControl(note.getRouteControl());
        obj.setStatus(note.getStatus());
        obj.setDistributionPoint(note.getDistributionPoint());
        obj.setCustomer(note.getCustomer());
        obj.setTransportArticle(note.getTransportArticle());
        obj.setAllPNContainers(note.getAllPNContainers());
        obj.setContainersNumber(note.getContainersNumber());
    }

    @Override
    public void loadDetails(PackingNote obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // obj must already have its distribution point, as loadInfo sets it, because its label
            // count is written into it. The left joins keep notes with no route control, in which
            // case the route id is NULL and no route is set.
            stmt = Transaction.getConnection().prepareStatement("select dp.nooftransportlabels, r.route_id, r.routenumber, r.description,"
                    + " r.printtransportlabels, r.bundletagsflatw, r.bundletagsgarm from PACKINGNOTE pn"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " left join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id left join ROUTE r on r.route_id = rc.route_id"
                    + " where pn.packingnote_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                obj.getDistributionPoint().setNoOfTransportLabels(rs.getInt(1));
                long routeID = rs.getLong(2);
                if (!rs.wasNull()) {
                    Route route = new Route(routeID);
                    route.setRouteNumber(rs.getInt(3));
                    route.setDescription(rs.getString(4));
                    route.setPrintTransportLabels("Y".equals(rs.getString(5)));
                    route.setBundleTagsFlatw(rs.getInt(6));
                    route.setBundleTagsGarm(rs.getInt(7));
                    obj.setRoute(route);
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route of packing note " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the notes whose columns (of PACKINGNOTE) meet the criteria, by note number, as loadPackingNote
     *         gives them
     */
    @Override
    public ArrayList<PackingNote> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // When getSQLWhere gives null, every note is listed and no variables are bound.
        String where = getSQLWhere(criteria);
        ArrayList<Long> ids = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select packingnote_id from PACKINGNOTE"
                    + (where == null ? "" : " where " + where) + " order by notenumber");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(Long.valueOf(rs.getLong(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing notes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Each id is loaded fully through loadPackingNote after the id query is closed, so each
        // note costs several further queries.
        ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
        for (Long id : ids)
            notes.add(loadPackingNote(id.longValue()));
        return notes;
    }


    @Override
    public void updatePackingNoteSignature(long stopID) throws ServerArchipelException {
        // Marks every note of the stop as signed; the parameters are user, time and stop id in
        // that order.
        SQLQueries.update("update PACKINGNOTE set signed = 'Y', systemuser_id = ?, timestamp = ? where stop_id = ?", getSysUserID(),
                new Timestamp(System.currentTimeMillis()), stopID);
    }

    @Override
    public void updatePackingNoteSignature(long stopID, long noteNumber) throws ServerArchipelException {
        // Same as the one-argument form but limited to the one note number at the stop.
        SQLQueries.update("update PACKINGNOTE set signed = 'Y', systemuser_id = ?, timestamp = ? where stop_id = ? and notenumber = ?",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), stopID, noteNumber);
    }

    @Override
    public void updatePackingNotesForCancelStop(long stopID) throws ServerArchipelException {
        // Detaches every note of the stop from its route control and stop; afterwards those notes
        // no longer join to any stop, so NOT_ASSIGNED won't find them.
        SQLQueries.update("update PACKINGNOTE set routecontrol_id = null, stop_id = null, systemuser_id = ?, timestamp = ? where stop_id = ?",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), stopID);
    }
}
