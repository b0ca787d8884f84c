/*
 * Reads what a route check-in goes through, with plain SQL on the current transaction's
 * connection: a plant's route controls, a route control's stops, each stop's invoices and the open
 * contacts of the stop customers, then one contact's status history and follow-up notes; it also
 * writes who follows a contact up. Each method prepares its own statement, maps rows into objects
 * that carry only the selected columns, and closes the result set and statement in finally,
 * leaving the connection to the transaction. Errors are passed to ExceptionHandlerServer.handle
 * with a text naming what was read; where handle returns, the method returns what it has so far,
 * false or null. The manager-or-driver check decides with one count query.
 */
package obvatia.bl.billing;

import obvatia.bl.GenericService;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The route check-in: when a route comes back, its route control is checked in stop by stop, with
 * the invoices of each stop's customer of the driving date (their purchase orders) and the open
 * contacts of those customers. A contact's follow-up is approved by the route's manager or the
 * route control's driver.
 */
@Service
public class RouteCheckInService extends GenericService {

    /**
     * @return the route controls of the plant, each with its route (number and description), the
     *         latest driving date first
     */
    public ArrayList<RouteControl> getRouteControlsForRouteCheckIn(long plantID) throws ServerArchipelException {
        ArrayList<RouteControl> result = new ArrayList<RouteControl>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Inner join, so a route control whose route row is missing is not listed; ties on the
            // driving date come in route number order.
            stmt = Transaction.getConnection().prepareStatement("select rc.routecontrol_id, rc.route_id, rc.drivingdate, r.routenumber, r.description"
                    + " from ROUTECONTROL rc join ROUTE r on r.route_id = rc.route_id where rc.plant_id = ?"
                    + " order by rc.drivingdate desc, r.routenumber");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Only the IDs, driving date, route number and description are filled; the rest of
                // the route control and route stay at their constructor values.
                RouteControl rc = new RouteControl(rs.getLong(1));
                Route route = new Route(rs.getLong(2));
                route.setRouteNumber(rs.getInt(4));
                route.setDescription(rs.getString(5));
                rc.setRoute(route);
                rc.setDrivingDate(rs.getDate(3));
                result.add(rc);
            }
        } catch (Exception ex) {
            // If handle returns, the controls read before the error are returned.
            ExceptionHandlerServer.handle(ex, "Route controls of plant " + plantID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * @return the stops of the route control in their order, each with its customer (ID, number, name)
     */
    public ArrayList<Stop> getStopsOfRouteControl(long routeControlID) throws ServerArchipelException {
        ArrayList<Stop> result = new ArrayList<Stop>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Inner join, so a stop without a matching customer row is left out; stops come by
            // stop number.
            stmt = Transaction.getConnection().prepareStatement("select s.stop_id, s.stopnumber, c.customer_id, c.customernumber, c.name"
                    + " from STOP s join CUSTOMER c on c.customer_id = s.customer_id where s.routecontrol_id = ? order by s.stopnumber");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Stop stop = new Stop(rs.getLong(1));
                stop.setStopNumber(rs.getInt(2));
                // The customer carries just its ID, number and name.
                Customer customer = new Customer(rs.getLong(3));
                customer.setCustomerNumber(rs.getLong(4));
                customer.setName(rs.getString(5));
                stop.setCustomer(customer);
                result.add(stop);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stops of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * @return the invoices of the stop's customer dated on the driving date of the stop's route control
     */
    public ArrayList<InvoiceHeader> getInvoicesOfStop(long stopID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> result = new ArrayList<InvoiceHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // An invoice belongs to the stop when it is for the stop's customer and dated exactly
            // on the route control's driving date; an unknown stop ID or a customer with no
            // invoice that day gives an empty list.
            stmt = Transaction.getConnection().prepareStatement("select ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.customer_id"
                    + " from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id"
                    + " join INVOICEHEADER ih on ih.customer_id = s.customer_id and ih.invoicedate = rc.drivingdate"
                    + " where s.stop_id = ? order by ih.invoicenumber");
            stmt.setLong(1, stopID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceHeader invoice = new InvoiceHeader(rs.getLong(1));
                invoice.setInvoiceNumber(rs.getLong(2));
                invoice.setInvoiceDate(rs.getDate(3));
                // The invoice's customer has only its ID set.
                invoice.setCustomer(new Customer(rs.getLong(4)));
                result.add(invoice);
            }
        } catch (Exception ex) {
            // If handle returns, the invoices read before the error are returned.
            ExceptionHandlerServer.handle(ex, "Invoices of stop " + stopID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * @return the contacts not closed (status below 4) of the customers of the route control's
     *         stops, in the order of the stops
     */
    public ArrayList<Contact> getContactsForRouteCheckIn(long routeControlID) throws ServerArchipelException {
        ArrayList<Long> contactIDs = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The join is on the customer, so a customer that appears at two stops of the route
            // control yields its contacts once for each stop.
            stmt = Transaction.getConnection().prepareStatement("select c.contact_id from STOP s join CONTACT c on c.customer_id = s.customer_id"
                    + " where s.routecontrol_id = ? and c.status < 4 order by s.stopnumber, c.callnumber");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                contactIDs.add(rs.getLong(1));
            }
        } catch (Exception ex) {
            // A failed read keeps the IDs read so far, and only those contacts are loaded if
            // handle returns.
            ExceptionHandlerServer.handle(ex, "Contacts of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The IDs are read first and the statement closed before the details are loaded, so only
        // one statement of this method is open at a time; each contact then costs a load and one
        // more query.
        ArrayList<Contact> result = new ArrayList<Contact>();
        for (long contactID : contactIDs) {
            result.add(getContactDetailsForRouteCheckIn(contactID));
        }
        return result;
    }

    /**
     * @return the contact, with how the route deals with it
     * @throws ServerArchipelException NoDataFoundException when there is no such contact
     */
    public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException {
        Contact contact = new Contact(contactID);
        // Loads the stored contact first; the query below only adds the route fields and the
        // customer's name.
        PersistenceDelegate.getPersistenceDelegate(Contact.class).load(contact);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Left join keeps a contact without a customer; if no row comes back, the contact is
            // returned as loaded, without the route fields.
            stmt = Transaction.getConnection().prepareStatement("select c.followupbyroute, c.blockdepartureonstop, c.checkbeforeroutestart,"
                    + " cu.name from CONTACT c left join CUSTOMER cu on cu.customer_id = c.customer_id where c.contact_id = ?");
            stmt.setLong(1, contactID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                contact.setFollowUpByRoute(rs.getString(1));
                contact.setBlockDepartureOnStop(rs.getInt(2));
                contact.setCheckBeforeRouteStart(rs.getInt(3));
                // The name is set only on a customer link the load already filled.
                if (contact.getCustomerLink() != null) {
                    contact.getCustomerLink().setName(rs.getString(4));
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route details of contact " + contactID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return contact;
    }

    /**
     * @return when the contact reached each status and who took it there
     * @throws ServerArchipelException NoDataFoundException when there is no such contact
     */
    public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One left-joined SYSTEMUSER per status (created, follow-up, in progress, closed), so
            // a missing user ID gives a null name for that status without losing the row.
            stmt = Transaction.getConnection().prepareStatement("select c.newdate, cu.fullname, c.followupdate, fu.fullname, c.inprogressdate,"
                    + " iu.fullname, c.closedate, clu.fullname from CONTACT c"
                    + " left join SYSTEMUSER cu on cu.systemuser_id = c.createdbysystemuser_id"
                    + " left join SYSTEMUSER fu on fu.systemuser_id = c.followupbysystemuser_id"
                    + " left join SYSTEMUSER iu on iu.systemuser_id = c.inprogressbysystemuser_id"
                    + " left join SYSTEMUSER clu on clu.systemuser_id = c.closedbysystemuser_id where c.contact_id = ?");
            stmt.setLong(1, contactID);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                // No row is reported as an SQLException carrying the handler's no-data code, so it
                // goes through the same handle call as a database error.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Column pairs reach the DTO as date, then user name, for created, follow-up, in
            // progress and closed, in that order.
            return new DTOContactNotesDates(rs.getTimestamp(1), rs.getString(2), rs.getTimestamp(3), rs.getString(4), rs.getTimestamp(5),
                    rs.getString(6), rs.getTimestamp(7), rs.getString(8));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Status dates of contact " + contactID);
            // Reached only when handle returns instead of throwing.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Stores who follows the contact up (a user, or the route) and until when.
     * @throws ServerArchipelException NoDataFoundException when there is no such contact
     */
    public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException {
        SysUserProfile followUpBy = contact.getFollowUpByUser();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CONTACT set followupbysystemuser_id = ?, followupdate = ?,"
                    + " followupbyroute = ?, systemuser_id = ?, timestamp = ? where contact_id = ?");
            // No user clears the column to NULL.
            if (followUpBy == null) {
                stmt.setNull(1, java.sql.Types.NUMERIC);
            } else {
                stmt.setLong(1, followUpBy.getID());
            }
            stmt.setTimestamp(2, contact.getFollowUpDate());
            // Anything other than "Y", null included, is stored as "N".
            stmt.setString(3, "Y".equals(contact.getFollowUpByRoute()) ? "Y" : "N");
            // The row is stamped with the current user and the time taken once above, so the
            // column and the contact object below get the same value.
            stmt.setLong(4, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(5, now);
            stmt.setLong(6, contact.getID());
            // Zero updated rows means the contact ID is unknown.
            if (stmt.executeUpdate() == 0) {
                throw new NoDataFoundException("Contact " + contact.getID(), "");
            }
            // The contact object takes the new stamp only after the update succeeded, so on
            // failure it keeps its old user and timestamp.
            contact.setSystemUserID(AppServer.getCurrentSysUserID());
            contact.setTimestamp(now);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Follow-up of contact " + contact.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the follow-up notes of the contact, the oldest first
     */
    public ArrayList<ContactFollowUpNoteDTO> getContactFollowUpNotesDTO(long contactID) throws ServerArchipelException {
        ArrayList<ContactFollowUpNoteDTO> result = new ArrayList<ContactFollowUpNoteDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Left join keeps notes whose user row is missing, with a null name; notes with equal
            // timestamps are ordered by note ID.
            stmt = Transaction.getConnection().prepareStatement("select n.timestamp, u.fullname, n.note from CONTACTFOLLOWUPNOTE n"
                    + " left join SYSTEMUSER u on u.systemuser_id = n.systemuser_id where n.contact_id = ?"
                    + " order by n.timestamp, n.contactfollowupnote_id");
            stmt.setLong(1, contactID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(new ContactFollowUpNoteDTO(rs.getTimestamp(1), rs.getString(2), rs.getString(3)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Follow-up notes of contact " + contactID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * @return whether the user manages the route or drives the route control
     */
    public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long sysUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Both conditions must hold: the route control must belong to that route, and the user
            // must be the route's manager or the control's driver; for example, the driver of a
            // control that belongs to another route counts 0 and gets false.
            stmt = Transaction.getConnection().prepareStatement("select count(*) from ROUTE r join ROUTECONTROL rc on rc.route_id = r.route_id"
                    + " where r.route_id = ? and rc.routecontrol_id = ? and (r.managersystemuser_id = ? or rc.driversystemuser_id = ?)");
            stmt.setLong(1, routeID);
            stmt.setLong(2, routeControlID);
            stmt.setLong(3, sysUserID);
            stmt.setLong(4, sysUserID);
            rs = stmt.executeQuery();
            // count(*) always returns one row; the next() check only guards the read.
            return rs.next() && rs.getLong(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Manager or driver of route control " + routeControlID);
            // Reached only when handle returns; the user is then treated as neither manager nor
            // driver.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
