/*
 * Persists the contact persons of customers in CONTACTPERSON through the generic
 * PersistenceDelegate. That base class runs the CREATE, STORE, LOAD and REMOVE statements built in
 * the constructor and hands them to create, store and loadInfo. Every read goes through the SELECT
 * join with CUSTOMER and through read, so each person carries a partial customer (id, number,
 * name) and its function with descriptions in every language. Lists come from query, either all
 * persons or those of one customer. getInfoCollection instead loads each person of a customer one
 * by one by id.
 */
package obvatia.dal.customer;

import obvatia.dal.SQLQueries;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CONTACTPERSON table. A new contact person without a number gets the
 * customer's next one.
 */
@Repository
@Scope("prototype")
public class PDContactPerson extends PersistenceDelegate<ContactPerson> implements IPDContactPerson {

    /**
     * Order of the data columns for insert and update; bind writes its nine values in this order.
     */
    private static final String[] COLUMNS = {"customer_id", "contactpersonnumber", "name", "function", "phone", "email",
            "survey", "systemuser_id", "timestamp"};

    /**
     * The customer's name is aliased customer_name so that read's lookup of "name" gets the
     * contact person's own name.
     */
    private static final String SELECT = "select cp.contactperson_id, cp." + String.join(", cp.", COLUMNS)
            + ", cp.contactpersonfunction_id, c.customernumber, c.name customer_name from CONTACTPERSON cp join CUSTOMER c on c.customer_id = cp.customer_id ";

    public PDContactPerson() {
        // One id placeholder plus one per column, ten in all; create puts the id at 1 and bind
        // fills 2 to 10.
        CREATE = "insert into CONTACTPERSON (contactperson_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Yields "customer_id = ?, ..., timestamp = ? where contactperson_id = ?", so bind takes
        // positions 1 to 9 and store puts the id at 10.
        STORE = "update CONTACTPERSON set " + String.join(" = ?, ", COLUMNS) + " = ? where contactperson_id = ?";
        LOAD = SELECT + "where cp.contactperson_id = ?";
        REMOVE = "delete from CONTACTPERSON where contactperson_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, ContactPerson person, long sysUserID) throws SQLException {
        stmt.setLong(index++, person.getCustomer().getID());
        stmt.setInt(index++, person.getContactPersonNumber());
        stmt.setString(index++, person.getName());
        stmt.setString(index++, person.getFunction());
        stmt.setString(index++, person.getPhone());
        stmt.setString(index++, person.getEmail());
        stmt.setString(index++, person.isSurvey() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, ContactPerson person) throws SQLException, ServerArchipelException {
        person.setID(rs.getLong("contactperson_id"));
        // Only the customer's id, number and name are filled; the rest of the customer is not
        // loaded.
        Customer customer = new Customer(rs.getLong("customer_id"));
        customer.setCustomerNumber(rs.getLong("customernumber"));
        customer.setName(rs.getString("customer_name"));
        person.setCustomer(customer);
        person.setContactPersonNumber(rs.getInt("contactpersonnumber"));
        person.setName(rs.getString("name"));
        person.setFunction(rs.getString("function"));
        // A NULL function id arrives from getLong as 0, so such a person still gets a function
        // object, with id 0.
        person.setContactPersonFunction(loadFunction(rs.getLong("contactpersonfunction_id")));
        person.setPhone(rs.getString("phone"));
        person.setEmail(rs.getString("email"));
        person.setSurvey("Y".equals(rs.getString("survey")));
        person.setSystemUserID(rs.getLong("systemuser_id"));
        person.setTimestamp(rs.getTimestamp("timestamp"));
    }

    /**
     * @return the function with its descriptions in every language; one without descriptions for a
     *         person without a function
     */
    private static ContactPersonFunction loadFunction(long functionID) throws ServerArchipelException {
        ContactPersonFunction function = new ContactPersonFunction(functionID);
        // Called once for each row read, so the descriptions are fetched anew for each person,
        // even when many persons share a function.
        function.setAllDescriptions(SQLQueries.descriptions("CONTACTPERSONFUNCTION", functionID));
        return function;
    }

    @Override
    public void store(PreparedStatement stmt, ContactPerson obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ContactPerson obj, long sysUserID) throws Exception {
        // A number of zero or less means none was given. The person then gets the customer's
        // highest number plus one, or 1 when the customer has none yet, because nvl turns the
        // empty max into 0. With numbers 1, 2 and 5 taken, the new person gets 6.
        if (obj.getContactPersonNumber() <= 0) {
            try (PreparedStatement next = Transaction.getConnection().prepareStatement(
                    "select nvl(max(contactpersonnumber), 0) + 1 from CONTACTPERSON where customer_id = ?")) {
                next.setLong(1, obj.getCustomer().getID());
                try (ResultSet rs = next.executeQuery()) {
                    rs.next();
                    obj.setContactPersonNumber(rs.getInt(1));
                }
            }
        }
        // The row id comes from the table's id generator and is separate from the contact person
        // number set above.
        long id = getTableNextID(Transaction.getConnection(), "CONTACTPERSON");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ContactPerson obj) throws Exception {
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
    public void loadDetails(ContactPerson obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<ContactPerson> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Lists every contact person of every customer, grouped by customer number; -1 is passed
        // only because this condition has no placeholder to fill.
        return query("order by c.customernumber, cp.contactpersonnumber", -1L);
    }

    public ArrayList<ContactPerson> getContactPersons(long customerID) throws ServerArchipelException {
        return query("where cp.customer_id = ? order by cp.contactpersonnumber", customerID);
    }

    /**
     * @param condition the where (with at most one parameter, the customer) and order clause
     */
    private ArrayList<ContactPerson> query(String condition, long customerID) throws ServerArchipelException {
        ArrayList<ContactPerson> persons = new ArrayList<ContactPerson>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + condition);
            // The customer id is bound only when the condition has a placeholder; a condition
            // without one, as in getCollection, never uses it.
            if (condition.indexOf('?') >= 0)
                stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ContactPerson person = new ContactPerson();
                read(rs, person);
                persons.add(person);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contact persons");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return persons;
    }

    @Override
    public ContactPerson getInvoiceContactPerson(long customerID) throws ServerArchipelException {
        // Delegates to the invoice export delegate bean, which decides which person is the invoice
        // contact.
        return obvatia.bl.Main.getBean(obvatia.dal.billing.PDGenericInvoiceHeaderForExport.class).getInvoiceContactPerson(customerID);
    }


    @Override
    public ArrayList getInfoCollection(long customerID, long departmentID) throws ServerArchipelException {
        // Only the ids are queried here, in contact person number order; each person is then
        // loaded by its own LOAD query through the inherited loadInfo.
        ArrayList<Long> ids = SQLQueries.longs("select contactperson_id from CONTACTPERSON where customer_id = ? order by contactpersonnumber",
                customerID);
        ArrayList<ContactPerson> persons = new ArrayList<ContactPerson>();
        for (Long id : ids) {
            ContactPerson person = new ContactPerson(id.longValue());
            loadInfo(person);
            persons.add(person);
        }
        return persons;
    }
}
