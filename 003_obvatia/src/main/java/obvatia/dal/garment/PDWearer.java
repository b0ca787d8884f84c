/*
 * Persists wearers and answers wearer queries. Writes go through the inherited templates set in
 * the constructor: bind fills the 21 COLUMNS starting at a given position, and create and store
 * place the wearer ID before or after them. Both then write the profile (update, else insert) and
 * the marked employments. Reads run SELECT, which joins the customer and left-joins the profile,
 * and read maps each row by column name. The private query helper serves the lookups by customer,
 * e-mail and number, while sums, existence checks and single columns go through SQLQueries.
 */
package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the WEARER table, with the wearer's customer (number, name, language)
 * and My Uniform Assistant profile (MUAWEARERPROFILE, under the wearer's ID). The wearer's employment
 * is held in the same record: loadDetails loads it, create and store write it when it is marked 'I' or 'U'.
 */
@Repository
@Scope("prototype")
public class PDWearer extends PersistenceDelegate<Wearer> implements IPDWearer {

    /**
     * This order sets the order of the placeholders in CREATE and STORE, and bind writes its
     * values in the same order. A column added here also needs a line in bind, and a column added
     * to SELECT needs a line in read.
     */
    private static final String[] COLUMNS = {"customer_id", "wearernumber", "fullname", "active", "webwearer", "emailaddress",
            "password", "language_id", "firstname", "searchname", "sex", "customeremployeenumber", "emblemname", "dateactive",
            "dateinactive", "dummyforpool", "remark", "flag_id", "flagstartdate", "systemuser_id", "timestamp"};

    /**
     * The customer's language is aliased customerlanguage_id because the wearer has its own
     * language_id and read picks columns by name. The left join keeps wearers that have no
     * profile; their profile columns come back NULL. The trailing space lets callers append a
     * where or order clause directly.
     */
    private static final String SELECT = "select w.wearer_id, w.customer_id, w.wearernumber, w.fullname, w.active, w.webwearer,"
            + " w.emailaddress, w.password, w.language_id, w.firstname, w.searchname, w.sex, w.customeremployeenumber, w.emblemname,"
            + " w.dateactive, w.dateinactive, w.dummyforpool, w.remark, w.flag_id, w.flagstartdate, w.systemuser_id, w.timestamp,"
            + " c.customernumber, c.name,"
            + " c.language_id customerlanguage_id, p.muawearerprofile_id, p.welcomestatus, p.inactivedate, p.startlocktime"
            + " from WEARER w join CUSTOMER c on c.customer_id = w.customer_id"
            + " left join MUAWEARERPROFILE p on p.muawearerprofile_id = w.wearer_id ";

    public PDWearer() {
        // With 21 COLUMNS this gives 22 placeholders: the wearer ID first, then the columns. That
        // is why create binds the ID at 1 and starts bind at 2.
        CREATE = "insert into WEARER (wearer_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with ' = ?, ' and appending ' = ?' gives 'customer_id = ?, ..., timestamp = ?',
        // which is 21 placeholders. The ID is the 22nd, the index that bind returns when started
        // at 1.
        STORE = "update WEARER set " + String.join(" = ?, ", COLUMNS) + " = ? where wearer_id = ?";
        LOAD = SELECT + "where w.wearer_id = ?";
        REMOVE = "delete from WEARER where wearer_id = ?";
    }

    /**
     * Binds the 21 columns starting at index and returns the position after the last one, so the
     * caller can bind the ID there.
     */
    private static int bind(PreparedStatement stmt, int index, Wearer wearer, long sysUserID) throws SQLException {
        stmt.setLong(index++, wearer.getCustomer().getID());
        stmt.setLong(index++, wearer.getWearerNumber());
        stmt.setString(index++, wearer.getFullName());
        stmt.setString(index++, wearer.isActive() ? "Y" : "N");
        stmt.setString(index++, wearer.isWebWearer() ? "Y" : "N");
        stmt.setString(index++, wearer.getEmailAddress());
        stmt.setString(index++, wearer.getPassword());
        // A language ID of 0 or less goes in as NULL. read gets 0 back from getLong for NULL, so
        // an unset language survives the round trip.
        if (wearer.getLanguageID() > 0)
            stmt.setLong(index++, wearer.getLanguageID());
        else
            stmt.setNull(index++, Types.NUMERIC);
        stmt.setString(index++, wearer.getFirstName());
        stmt.setString(index++, wearer.getSearchName());
        // A sex of char 0 means unset and is written as NULL; read maps NULL or an empty string
        // back to 0.
        stmt.setString(index++, wearer.getSex() == 0 ? null : String.valueOf(wearer.getSex()));
        stmt.setString(index++, wearer.getCustomerEmployeeNumber());
        stmt.setString(index++, wearer.getEmblemName());
        stmt.setDate(index++, wearer.getDateActive());
        stmt.setDate(index++, wearer.getDateInactive());
        stmt.setString(index++, wearer.isDummyForPool() ? "Y" : "N");
        stmt.setString(index++, wearer.getRemark());
        // setObject with null leaves the flag column NULL when the wearer has no flag.
        stmt.setObject(index++, wearer.getFlag() == null ? null : Long.valueOf(wearer.getFlag().getID()));
        stmt.setDate(index++, wearer.getFlagStartDate());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Wearer wearer) throws SQLException {
        wearer.setID(rs.getLong("wearer_id"));
        Customer customer = new Customer(rs.getLong("customer_id"));
        customer.setNumber(rs.getLong("customernumber"));
        customer.setName(rs.getString("name"));
        // Only the customer's ID, number, name and language ID are filled. Its other fields keep
        // the defaults of a new Customer.
        customer.setLanguage(new Language(rs.getLong("customerlanguage_id")));
        wearer.setCustomer(customer);
        wearer.setWearerNumber(rs.getLong("wearernumber"));
        wearer.setFullName(rs.getString("fullname"));
        wearer.setActive("Y".equals(rs.getString("active")));
        wearer.setWebWearer("Y".equals(rs.getString("webwearer")));
        wearer.setEmailAddress(rs.getString("emailaddress"));
        wearer.setPassword(rs.getString("password"));
        wearer.setLanguageID(rs.getLong("language_id"));
        wearer.setFirstName(rs.getString("firstname"));
        wearer.setSearchName(rs.getString("searchname"));
        String sex = rs.getString("sex");
        wearer.setSex(sex == null || sex.isEmpty() ? 0 : sex.charAt(0));
        wearer.setCustomerEmployeeNumber(rs.getString("customeremployeenumber"));
        wearer.setEmblemName(rs.getString("emblemname"));
        wearer.setDateActive(rs.getDate("dateactive"));
        wearer.setDateInactive(rs.getDate("dateinactive"));
        wearer.setDummyForPool("Y".equals(rs.getString("dummyforpool")));
        wearer.setRemark(rs.getString("remark"));
        // wasNull must be checked right after getLong, because getLong returns 0 for NULL and a
        // missing flag could not otherwise be told apart from ID 0.
        long flagID = rs.getLong("flag_id");
        wearer.setFlag(rs.wasNull() ? null : new Flag(flagID));
        wearer.setFlagStartDate(rs.getDate("flagstartdate"));
        wearer.setSystemUserID(rs.getLong("systemuser_id"));
        wearer.setTimestamp(rs.getTimestamp("timestamp"));
        // The profile ID is read only to test for NULL, which the left join gives when the wearer
        // has no profile. An existing profile takes the wearer's ID, since profiles are keyed by
        // it.
        rs.getLong("muawearerprofile_id");
        if (rs.wasNull()) {
            wearer.setMuaWearerProfile(null);
        } else {
            MUAWearerProfile profile = new MUAWearerProfile(wearer.getID());
            profile.setWelcomeStatus(rs.getInt("welcomestatus"));
            profile.setInactiveDate(rs.getDate("inactivedate"));
            profile.setStartLockTime(rs.getTimestamp("startlocktime"));
            wearer.setMuaWearerProfile(profile);
        }
    }

    @Override
    public void store(PreparedStatement stmt, Wearer obj, long sysUserID) throws Exception {
        // bind returns 22, the placeholder of the where clause.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // The profile and employments are written only after the wearer row was found; a missing
        // row stops here with NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        storeProfile(obj, sysUserID);
        storeEmployments(obj);
    }

    @Override
    public long create(PreparedStatement stmt, Wearer obj, long sysUserID) throws Exception {
        // The ID is drawn on the current transaction's connection and bound first, ahead of the
        // columns that start at position 2.
        long id = getTableNextID(Transaction.getConnection(), "WEARER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        // The ID must be on the object before storeProfile and storeEmployments run, because they
        // key the profile by it and attach the wearer to each employment.
        obj.setID(id);
        storeProfile(obj, sysUserID);
        storeEmployments(obj);
        return id;
    }

    /**
     * Writes the wearer's employments added or changed with it (marked 'I' or 'U'); an employment is
     * held in the wearer's own record.
     */
    private static void storeEmployments(Wearer wearer) throws ServerArchipelException {
        // Without a list, nothing is written. loadDetails fills the list with one employment.
        if (wearer.getWearerEmployments() == null)
            return;
        for (WearerEmployment employment : wearer.getWearerEmployments())
            if (employment.getDbFlag() == 'I' || employment.getDbFlag() == 'U') {
                employment.setWearer(wearer);
                Main.getBean(IPDWearerEmployment.class).createInfo(employment);
            }
    }

    /**
     * Writes the wearer's profile, under the wearer's ID, when the wearer has one.
     */
    private static void storeProfile(Wearer wearer, long sysUserID) throws SQLException {
        MUAWearerProfile profile = wearer.getMuaWearerProfile();
        if (profile == null)
            return;
        // Profiles are keyed by the wearer's ID, so that ID is copied onto the profile before
        // either statement runs.
        profile.setID(wearer.getID());
        // One time value is used for both statements, so the stamp is the same whichever one runs.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        try (PreparedStatement update = Transaction.getConnection().prepareStatement("update MUAWEARERPROFILE set welcomestatus = ?,"
                + " inactivedate = ?, startlocktime = ?, systemuser_id = ?, timestamp = ? where muawearerprofile_id = ?")) {
            update.setInt(1, profile.getWelcomeStatus());
            update.setDate(2, profile.getInactiveDate());
            update.setTimestamp(3, profile.getStartLockTime());
            update.setLong(4, sysUserID);
            update.setTimestamp(5, now);
            update.setLong(6, profile.getID());
            // The update runs first. A hit means the profile exists and the method is done; zero
            // rows means there is none yet, so the insert below creates it.
            if (update.executeUpdate() > 0)
                return;
        }
        try (PreparedStatement insert = Transaction.getConnection().prepareStatement("insert into MUAWEARERPROFILE"
                + " (muawearerprofile_id, welcomestatus, inactivedate, startlocktime, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)")) {
            insert.setLong(1, profile.getID());
            insert.setInt(2, profile.getWelcomeStatus());
            insert.setDate(3, profile.getInactiveDate());
            insert.setTimestamp(4, profile.getStartLockTime());
            insert.setLong(5, sysUserID);
            insert.setTimestamp(6, now);
            insert.execute();
        }
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Wearer obj) throws Exception {
        // The ID is the only placeholder in LOAD, and a missing row is raised as NO_DATA_FOUND.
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
    public void loadDetails(Wearer obj) throws ServerArchipelException {
        // The employment is loaded under the wearer's own ID, so this yields one employment per
        // wearer. It is wrapped in an ArrayList, which, unlike List.of, accepts changes.
        WearerEmployment employment = new WearerEmployment(obj.getID());
        employment.setWearer(obj);
        Main.getBean(IPDWearerEmployment.class).load(employment);
        obj.setWearerEmployments(new ArrayList<WearerEmployment>(List.of(employment)));
    }

    /**
     * The wearer's profile goes along.
     */
    @Override
    public void genericDelete(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The profile row is deleted before the wearer row. A failure here goes to the
            // handler, and if that returns, the wearer delete still runs.
            stmt = Transaction.getConnection().prepareStatement("delete from MUAWEARERPROFILE where muawearerprofile_id = ?");
            stmt.setLong(1, id);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delete profile of wearer " + id);
        } finally {
            DbUtils.close(stmt);
        }
        super.genericDelete(id);
    }

    /**
     * @param criteria "customer": the customer's ID
     * @return the customer's wearers by number
     */
    @Override
    public ArrayList<Wearer> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Only the 'customer' value is read from the criteria. When it is absent, no where clause
        // is added and query skips the null value, so all wearers come back ordered by customer
        // number and wearer number.
        Object customerID = criteria == null ? null : criteria.getEqualsValue("customer");
        return query(SELECT + (customerID == null ? "" : "where w.customer_id = ? ") + "order by c.customernumber, w.wearernumber",
                "Wearers", customerID);
    }

    public Wearer getWearerByEmail(String emailAddress, long excludedWearerID) throws ServerArchipelException {
        // The match ignores case and surrounding blanks in the given address and leaves out the
        // excluded ID. A null address becomes an empty string, so a value is still bound to the
        // first placeholder and the excluded ID stays second.
        ArrayList<Wearer> wearers = query(SELECT + "where lower(w.emailaddress) = lower(?) and w.wearer_id <> ?",
                "Wearer by e-mail address", emailAddress == null ? "" : emailAddress.trim(), excludedWearerID);
        return wearers.isEmpty() ? null : wearers.get(0);
    }

    /**
     * Null values are skipped rather than bound, and the index advances only for bound values;
     * this is how getCollection drops its customer filter. A failure goes to the handler labelled
     * with what, and the rows read so far are returned if it comes back.
     */
    private ArrayList<Wearer> query(String sql, String what, Object... values) throws ServerArchipelException {
        ArrayList<Wearer> wearers = new ArrayList<Wearer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            int index = 1;
            for (Object value : values)
                if (value != null)
                    stmt.setObject(index++, value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Wearer wearer = new Wearer();
                read(rs, wearer);
                wearers.add(wearer);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return wearers;
    }

    /**
     * Creates the wearer's record without its details.
     * @return the new record's ID
     */
    public long createInfo(Wearer wearer) throws ServerArchipelException {
        return genericCreate(wearer);
    }

    /**
     * Writes the wearer's record without its details.
     */
    public void storeInfo(Wearer wearer) throws ServerArchipelException {
        genericUpdate(wearer);
    }

    /**
     * Recalculates the wearer's garment budget: the date of its last change becomes today.
     * @param wearerInventoryID the inventory line that changed; -1 for the wearer as a whole
     */
    public void checkGarmentBudgetTransaction(Wearer wearer, long wearerInventoryID) throws ServerArchipelException {
        // The object and the row get the same date, so they agree after the call.
        java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
        wearer.setGarmentsBudgetChangeDate(today);
        SQLQueries.update("update WEARER set garmentsbudgetchangedate = ? where wearer_id = ?", today, wearer.getID());
    }

    public int getSumDispensCredit(long wearerID) throws ServerArchipelException {
        // nvl makes the sum 0 when the wearer has no inventory rows. The long result is then
        // narrowed to int.
        return (int) SQLQueries.longValue("select nvl(sum(dispensecredit), 0) from WEARERINVENTORY where wearer_id = ?", 0, wearerID);
    }

    public long getWearerByNumber(long customerID, long wearerNumber) throws ServerArchipelException {
        return SQLQueries.longValue("select wearer_id from WEARER where customer_id = ? and wearernumber = ?", -1L, customerID, wearerNumber);
    }

    public Wearer getWearerByNumberGD(long customerNumber, Object personalNumber, int useWearerIDField) throws ServerArchipelException {
        // A useWearerIDField of 0 matches the wearer number; any other value matches the
        // customer's employee number. Both look within the customer found by its number, not its
        // ID. Only the first match is returned, or null if there is none.
        ArrayList<Wearer> wearers = useWearerIDField == 0
                ? query(SELECT + "where c.customernumber = ? and w.wearernumber = ?", "Wearer by number", customerNumber, personalNumber)
                : query(SELECT + "where c.customernumber = ? and w.customeremployeenumber = ?", "Wearer by admin number", customerNumber,
                        personalNumber);
        return wearers.isEmpty() ? null : wearers.get(0);
    }

    public List<String> getWearerFunctionForGarmentDispenserExport(long customerID, long wearerNumber) throws ServerArchipelException {
        // The inner join leaves out a wearer without a function, so the list can be empty.
        return SQLQueries.list("select wf.code from WEARER w join WEARERFUNCTION wf on wf.wearerfunction_id = w.wearerfunction_id"
                + " where w.customer_id = ? and w.wearernumber = ?", rs -> rs.getString(1), customerID, wearerNumber);
    }

    public boolean hasWearerInvetoriesInCirc(long wearerID, long wearerEmploymentID) throws ServerArchipelException {
        // Checks for unique items of the wearer whose status has type 'UI' and code '20'. A
        // wearerEmploymentID of -1 drops the extra condition; any other value also requires the
        // item's wearer_id to equal it.
        return SQLQueries.exists("select 1 from UNIQUEITEM ui join STATUS s on s.status_id = ui.status_id where ui.wearer_id = ?"
                + " and (? = -1 or ui.wearer_id = ?) and s.statustype = 'UI' and s.code = '20'", wearerID, wearerEmploymentID,
                wearerEmploymentID);
    }


    @Override
    public ArrayList getCollectionForPDA(Date date, long customerID) throws ServerArchipelException {
        // Takes the customer's active wearers whose period covers the date; a NULL start or end
        // date is replaced by the date itself, so it counts as open. Example: with dateactive
        // NULL, a dateinactive on the date itself passes, while one the day before does not.
        ArrayList<Long> ids = SQLQueries.longs("select wearer_id from WEARER where customer_id = ? and active = 'Y'"
                + " and nvl(dateactive, ?) <= ? and nvl(dateinactive, ?) >= ? order by wearernumber", customerID, date, date, date, date);
        ArrayList<WearerEmployment> wearers = new ArrayList<WearerEmployment>();
        IPDWearerEmployment pdWearerEmployment = Main.getBean(IPDWearerEmployment.class);
        for (Long id : ids) {
            // Each employment is loaded under the wearer's ID, as in loadDetails. The list holds
            // employments rather than wearers, in wearer number order.
            WearerEmployment employment = new WearerEmployment(id.longValue());
            pdWearerEmployment.load(employment);
            wearers.add(employment);
        }
        return wearers;
    }
}
