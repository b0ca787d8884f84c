/*
 * Maps Contact objects to and from rows of the CONTACT table, joined with the customer,
 * department, contact person, business unit, category and four system users that a contact refers
 * to. The constructor sets the inherited CREATE, STORE, LOAD and REMOVE statements, whose
 * placeholders the statement-taking create, store and loadInfo fill through bind, and whose rows
 * read turns back into contacts. The other methods run their own statements on the current
 * transaction's connection. The public create and store follow the main write with storeRouteInfo,
 * and load follows the main read with a second query. Failures go to ExceptionHandlerServer.handle
 * with a label naming what was accessed.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.plant.BusinessUnit;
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
import obvatia.bl.billing.Stop;
import obvatia.bl.applicationaccess.ContactWav;

/**
 * Persistence delegate for the CONTACT table. A contact is read with the names of the users who
 * created, followed up, took in hand and closed it, and with the numbers and codes of what it
 * refers to.
 */
@Repository
@Scope("prototype")
public class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    /**
     * The order of these columns must stay the same as the order in which bind sets its values,
     * because CREATE uses this list and bind fills it by position.
     */
    private static final String COLUMNS = "callnumber, status, priority, customer_id, department_id, contactperson_id,"
            + " contactpersonname, contactnotes, newdate, createdbysystemuser_id, businessunit_id, contactcategory_id,"
            + " showonrouteassistant";

    /**
     * Outer joins keep a contact that has no customer, department, person, unit, category or user,
     * leaving the joined columns null. The read method takes each column by its position, so any
     * change here must shift its indexes too.
     */
    private static final String SELECT = "select c.contact_id, c.callnumber, c.status, c.priority, c.customer_id, cu.customernumber,"
            + " c.department_id, d.departmentnumber, c.contactperson_id, cp.contactpersonnumber, c.contactpersonname,"
            + " c.contactnotes, c.attachment, c.showonrouteassistant, c.businessunit_id, bu.code, c.contactcategory_id, cc.code,"
            + " c.newdate, c.createdbysystemuser_id, u1.name, c.followupdate, c.followupbysystemuser_id, u2.name,"
            + " c.inprogressdate, c.inprogressbysystemuser_id, u3.name, c.closedate, c.closedbysystemuser_id, u4.name,"
            + " c.systemuser_id, c.timestamp, c.followupnotes"
            + " from CONTACT c"
            + " left outer join CUSTOMER cu on cu.customer_id = c.customer_id"
            + " left outer join DEPARTMENT d on d.department_id = c.department_id"
            + " left outer join CONTACTPERSON cp on cp.contactperson_id = c.contactperson_id"
            + " left outer join BUSINESSUNIT bu on bu.businessunit_id = c.businessunit_id"
            + " left outer join CONTACTCATEGORY cc on cc.contactcategory_id = c.contactcategory_id"
            + " left outer join SYSTEMUSER u1 on u1.systemuser_id = c.createdbysystemuser_id"
            + " left outer join SYSTEMUSER u2 on u2.systemuser_id = c.followupbysystemuser_id"
            + " left outer join SYSTEMUSER u3 on u3.systemuser_id = c.inprogressbysystemuser_id"
            + " left outer join SYSTEMUSER u4 on u4.systemuser_id = c.closedbysystemuser_id";

    public PDContact() {
        // There are 16 placeholders: contact_id first, then the 15 values that bind sets from
        // index 2 onward.
        CREATE = "insert into CONTACT (contact_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Called as bind(stmt, 1, ...), bind fills placeholders 1 to 15 and returns 16, the index
        // of the contact_id in the where clause.
        STORE = "update CONTACT set callnumber = ?, status = ?, priority = ?, customer_id = ?, department_id = ?,"
                + " contactperson_id = ?, contactpersonname = ?, contactnotes = ?, newdate = ?, createdbysystemuser_id = ?,"
                + " businessunit_id = ?, contactcategory_id = ?, showonrouteassistant = ?, systemuser_id = ?, timestamp = ?"
                + " where contact_id = ?";
        LOAD = SELECT + " where c.contact_id = ?";
        REMOVE = "delete from CONTACT where contact_id = ?";
    }

    /**
     * A missing reference is written as SQL NULL; otherwise the object's id is written.
     */
    private static void setID(PreparedStatement stmt, int index, Object po) throws SQLException {
        if (po == null)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, ((obvatia.bl.PersistentObject) po).getID());
    }

    /**
     * Sets 15 values starting at index and returns the next free index. Starting at 1 it returns
     * 16, and starting at 2 it returns 17.
     */
    private static int bind(PreparedStatement stmt, int index, Contact contact, long sysUserID) throws SQLException {
        stmt.setLong(index++, contact.getCallNumber());
        stmt.setInt(index++, contact.getStatus());
        stmt.setInt(index++, contact.getPriority());
        setID(stmt, index++, contact.getCustomerLink());
        setID(stmt, index++, contact.getDepartmentLink());
        setID(stmt, index++, contact.getContactPerson());
        stmt.setString(index++, contact.getContactPersonName());
        stmt.setString(index++, contact.getContactNotes());
        stmt.setTimestamp(index++, contact.getNewDate());
        setID(stmt, index++, contact.getCreatedByUser());
        setID(stmt, index++, contact.getBusinessUnit());
        setID(stmt, index++, contact.getContactCategory());
        // The flag is stored as "Y" or "N". On reading, only "Y" gives true, so null or any other
        // value reads as false.
        stmt.setString(index++, contact.isShowOnRouteAssistant() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        // The change time is the server's clock when the row is bound, not any time held by the
        // contact.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * @return the user of the id and name in the columns, or null when the id column is null
     */
    private static SysUserProfile readUser(ResultSet rs, int index) throws SQLException {
        // getLong returns 0 for SQL NULL, so wasNull is what tells a missing user apart from an id
        // of 0.
        long id = rs.getLong(index);
        if (rs.wasNull())
            return null;
        SysUserProfile user = new SysUserProfile();
        user.setID(id);
        user.setName(rs.getString(index + 1));
        return user;
    }

    /**
     * Each reference is built only when its id column is not null. Otherwise its setter is not
     * called and the contact keeps whatever value it already had.
     */
    private static void read(ResultSet rs, Contact contact) throws SQLException {
        contact.setID(rs.getLong(1));
        contact.setCallNumber(rs.getLong(2));
        contact.setStatus(rs.getInt(3));
        contact.setPriority(rs.getInt(4));
        long id = rs.getLong(5);
        if (!rs.wasNull()) {
            Customer customer = new Customer(id);
            customer.setCustomerNumber(rs.getLong(6));
            contact.setCustomerLink(customer);
        }
        id = rs.getLong(7);
        if (!rs.wasNull()) {
            DepartmentLink department = new DepartmentLink(id);
            department.setDepartmentNumber(rs.getLong(8));
            contact.setDepartmentLink(department);
        }
        id = rs.getLong(9);
        if (!rs.wasNull()) {
            ContactPerson contactPerson = new ContactPerson(id);
            contactPerson.setContactPersonNumber(rs.getInt(10));
            contact.setContactPerson(contactPerson);
        }
        contact.setContactPersonName(rs.getString(11));
        contact.setContactNotes(rs.getString(12));
        contact.setAttachment(rs.getString(13));
        contact.setShowOnRouteAssistant("Y".equals(rs.getString(14)));
        id = rs.getLong(15);
        if (!rs.wasNull()) {
            BusinessUnit businessUnit = new BusinessUnit(id);
            businessUnit.setCode(rs.getString(16));
            contact.setBusinessUnit(businessUnit);
        }
        id = rs.getLong(17);
        if (!rs.wasNull()) {
            ContactCategory category = new ContactCategory(id);
            category.setCode(rs.getString(18));
            contact.setContactCategory(category);
        }
        contact.setNewDate(rs.getTimestamp(19));
        // readUser takes two columns: the id at 20 and the name at 21. Each stage therefore spans
        // three columns, date, user id and name, so the follow-up date is at 22 and the close
        // user's name at 30.
        contact.setCreatedByUser(readUser(rs, 20));
        contact.setFollowUpDate(rs.getTimestamp(22));
        contact.setFollowUpByUser(readUser(rs, 23));
        contact.setInProgressDate(rs.getTimestamp(25));
        contact.setInProgressByUser(readUser(rs, 26));
        contact.setCloseDate(rs.getTimestamp(28));
        contact.setClosedByUser(readUser(rs, 29));
        contact.setSystemUserID(rs.getLong(31));
        contact.setTimestamp(rs.getTimestamp(32));
        contact.setFollowUpNotes(rs.getString(33));
    }

    @Override
    public void store(PreparedStatement stmt, Contact obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // Zero updated rows means no contact has this id. This is raised as NO_DATA_FOUND rather
        // than being passed over silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Contact obj, long sysUserID) throws Exception {
        // The call number defaults to the new id when it is 0, and it is set before bind so that
        // the row is inserted with it. For example, with id 5012 and call number 0, both columns
        // get 5012.
        long id = getTableNextID(Transaction.getConnection(), "CONTACT");
        if (obj.getCallNumber() == 0)
            obj.setCallNumber(id);
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Contact obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row is reported as NO_DATA_FOUND before read can touch an empty result
            // set.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Everything is loaded by loadInfo and load, so there are no details to add here.
     */
    @Override
    public void loadDetails(Contact obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on "status", "customerLink" (the customer's id), "showonroutelist"
     *                 ('Y' or 'N'), "newDate" or another column of CONTACT
     */
    @Override
    public ArrayList<Contact> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null condition leaves out the where clause entirely. Rows come newest first, and rows
        // with the same date are ordered by call number, highest first.
        String where = getSQLWhere(criteria);
        return query(SELECT + (where == null ? "" : " where " + where) + " order by c.newdate desc, c.callnumber desc", "Contacts",
                getBindValues(criteria));
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // The "c." prefix is needed because the joined tables share column names with CONTACT;
        // customer_id, for one, is also in CUSTOMER. Without it the database could reject the
        // column as ambiguous.
        if ("customerLink".equals(property))
            return "c.customer_id";
        if ("showonroutelist".equals(property))
            return "c.showonrouteassistant";
        return "c." + super.getDBColumnByProperty(property);
    }

    @Override
    public ArrayList<Contact> getContactsOfCustomer(long customerID) throws ServerArchipelException {
        return query(SELECT + " where c.customer_id = ? order by c.newdate desc, c.callnumber desc",
                "Contacts of customer " + customerID, customerID);
    }

    /**
     * Runs a query built on SELECT and reads every row into a new Contact. The what text labels
     * the error passed to the handler, and the statement and result set are closed in every case.
     */
    private ArrayList<Contact> query(String sql, String what, Object... values) throws ServerArchipelException {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // Values are bound to placeholders 1 to n in the order given, so callers must pass
            // them in the order their placeholders appear.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Contact contact = new Contact();
                read(rs, contact);
                contacts.add(contact);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return contacts;
    }

    @Override
    public ArrayList<Contact> getContactsForMonitor(int status, long createdBySysUserID) throws ServerArchipelException {
        // Each value is bound twice because it appears twice. A status of 0 matches statuses 1, 2
        // and 3, and a creator of -1 matches any creator. For example, (0, -1) returns every
        // contact with status 1, 2 or 3, while (2, 7) returns only the status-2 contacts created
        // by user 7.
        return query(SELECT + " where (c.status = ? or (? = 0 and c.status in (1, 2, 3)))"
                + " and (c.createdbysystemuser_id = ? or ? = -1) order by c.newdate desc, c.callnumber desc",
                "Contacts of the monitor", status, status, createdBySysUserID, createdBySysUserID);
    }

    @Override
    public void updateStatus(long contactID, int status, long sysUserID) throws ServerArchipelException {
        // Any status other than follow-up or in progress writes the close user and close date.
        String byAndDate = status == Contact.STATUS_FOLLOW_UP ? "followupbysystemuser_id = ?, followupdate = ?"
                : status == Contact.STATUS_IN_PROGRESS ? "inprogressbysystemuser_id = ?, inprogressdate = ?"
                : "closedbysystemuser_id = ?, closedate = ?";
        PreparedStatement stmt = null;
        try {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // byAndDate adds two placeholders at positions 2 and 3. sysUserID is therefore bound
            // both as the user of the stage and as the last changer, and the same time is bound
            // both as the stage date and as the row's timestamp.
            stmt = Transaction.getConnection().prepareStatement("update CONTACT set status = ?, " + byAndDate
                    + ", systemuser_id = ?, timestamp = ? where contact_id = ?");
            stmt.setInt(1, status);
            stmt.setLong(2, sysUserID);
            stmt.setTimestamp(3, now);
            stmt.setLong(4, sysUserID);
            stmt.setTimestamp(5, now);
            stmt.setLong(6, contactID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Status of contact " + contactID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Creates the contact with what the Route Assistant sets on it: its dates, follow-up, names and
     * stop.
     * @return its id
     */
    @Override
    public long create(Contact contact) throws ServerArchipelException {
        // The route fields are not part of CREATE, so they are written by a second update. It must
        // come after the insert, because it finds the row by the contact's id.
        long id = super.create(contact);
        storeRouteInfo(contact);
        return id;
    }

    /**
     * Writes the contact with what the Route Assistant sets on it (see create).
     */
    @Override
    public void store(Contact contact) throws ServerArchipelException {
        // As in create, the fields missing from STORE are written after the main update.
        super.store(contact);
        storeRouteInfo(contact);
    }

    /**
     * Loads the contact with its stop and its voice recording (null when it has none).
     */
    @Override
    public void load(Contact contact) throws ServerArchipelException {
        // The main load runs first, and this second query then fills the stop, the user names and
        // the recording, none of which SELECT reads.
        super.load(contact);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select c.stop_id, c.followupnotes, c.createdbyusername, c.followupbyusername,"
                    + " w.contactwav_id from CONTACT c left outer join CONTACTWAV w on w.contactwav_id = c.contact_id where c.contact_id = ?");
            stmt.setLong(1, contact.getID());
            rs = stmt.executeQuery();
            // When no row comes back, these fields keep whatever values they had before.
            if (rs.next()) {
                long stopID = rs.getLong(1);
                contact.setStop(rs.wasNull() ? null : new Stop(stopID));
                contact.setFollowUpNotes(rs.getString(2));
                contact.setCreatedByUserName(rs.getString(3));
                contact.setFollowUpByUserName(rs.getString(4));
                long wavID = rs.getLong(5);
                contact.setContactWav(rs.wasNull() ? null : new ContactWav(wavID));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contact " + contact.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Writes the follow-up, in-progress and close fields, the notes, the user names and the stop.
     * Null references become SQL NULL through setID.
     */
    private void storeRouteInfo(Contact contact) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update CONTACT set followupdate = ?, followupbysystemuser_id = ?,"
                    + " inprogressdate = ?, closedate = ?, followupnotes = ?, createdbyusername = ?, followupbyusername = ?, stop_id = ?"
                    + " where contact_id = ?");
            stmt.setTimestamp(1, contact.getFollowUpDate());
            // Only the follow-up user is written here, so the in-progress and close users are left
            // as they are in the row.
            setID(stmt, 2, contact.getFollowUpByUser());
            stmt.setTimestamp(3, contact.getInProgressDate());
            stmt.setTimestamp(4, contact.getCloseDate());
            stmt.setString(5, contact.getFollowUpNotes());
            stmt.setString(6, contact.getCreatedByUserName());
            stmt.setString(7, contact.getFollowUpByUserName());
            setID(stmt, 8, contact.getStop());
            stmt.setLong(9, contact.getID());
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contact " + contact.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the next value of the sequence (a business unit's call numbers: SEQ_CONTACTMGR_ and its
     *         code)
     */
    @Override
    public long getSequenceNextVal(String sequenceName) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // a sequence's name can't be a parameter; it is checked to be a plain name
            if (!sequenceName.matches("[A-Za-z0-9_]+"))
                throw new IllegalArgumentException("Sequence " + sequenceName);
            // The nextval-from-DUAL form is Oracle syntax for drawing the next value of a
            // sequence.
            stmt = Transaction.getConnection().prepareStatement("select " + sequenceName + ".nextval from DUAL");
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Sequence " + sequenceName);
            // This value is returned only when the handler comes back without throwing.
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
