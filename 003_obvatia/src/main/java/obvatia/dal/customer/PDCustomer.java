/*
 * Reads and writes customers in CUSTOMER for the generic PersistenceDelegate, and answers many
 * narrower customer queries. create and store write four columns through bind and then call
 * storeAddressesAndCountry. That method saves the addresses, links them and the country to the
 * row, and saves the budget protection through pdBudgetProtection. Loading runs LOAD through
 * loadInfo and read, then loadDetails, and the overridden load adds the EDI settings. The other
 * methods each run their own query on the current transaction's connection; most send failures to
 * ExceptionHandlerServer and return an empty list, null, 0 or -1.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.dto.DTODate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMER table.
 */
@Repository
@Scope("prototype")
public class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

    /**
     * Data columns written on insert and update; bind fills them in this order.
     */
    private static final String[] COLUMNS = {"customernumber", "name", "systemuser_id", "timestamp"};

    /**
     * Delegate for the customer's budget protection row, read in loadDetails and written in
     * storeAddressesAndCountry.
     */
    private IPDBudgetProtection pdBudgetProtection;

    /**
     * The columns after COLUMNS are read by read but never written by bind.
     */
    private static final String SELECT = "select customer_id, language_id, " + String.join(", ", COLUMNS)
            + ", importoccupancyhht, allownegativestockcount, allocationmethod, minimuminvoiceamount, states_id, citytaxauthority_id,"
            + " countytaxauthority_id, currency_id, defaultinvoicebu_id from CUSTOMER ";

    public PDCustomer() {
        // Five placeholders: the id at 1 and bind's four columns at 2 to 5.
        CREATE = "insert into CUSTOMER (customer_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Gives "customernumber = ?, name = ?, systemuser_id = ?, timestamp = ? where customer_id
        // = ?", so store puts the id at 5.
        STORE = "update CUSTOMER set " + String.join(" = ?, ", COLUMNS) + " = ? where customer_id = ?";
        LOAD = SELECT + "where customer_id = ?";
        REMOVE = "delete from CUSTOMER where customer_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, Customer customer, long sysUserID) throws SQLException {
        stmt.setLong(index++, customer.getCustomerNumber());
        stmt.setString(index++, customer.getName());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Customer customer) throws SQLException {
        customer.setID(rs.getLong("customer_id"));
        customer.setCustomerNumber(rs.getLong("customernumber"));
        customer.setName(rs.getString("name"));
        customer.setLanguage(new Language(rs.getLong("language_id")));
        customer.setImportOccupancyHHT("Y".equals(rs.getString("importoccupancyhht")));
        customer.setAllowNegativeStockCount("Y".equals(rs.getString("allownegativestockcount")));
        customer.setAllocationMethod(rs.getInt("allocationmethod"));
        customer.setMinimumInvoiceAmount(rs.getDouble("minimuminvoiceamount"));
        // getLong returns 0 for NULL, so each wasNull right after its getLong tells a missing
        // reference, which becomes null, from a real id. The referenced objects carry only their
        // id.
        long id = rs.getLong("states_id");
        customer.setStates(rs.wasNull() ? null : new obvatia.bl.customer.States(id));
        id = rs.getLong("citytaxauthority_id");
        customer.setCityTaxAuthority(rs.wasNull() ? null : new obvatia.bl.customer.CityCounty(id));
        id = rs.getLong("countytaxauthority_id");
        customer.setCountyTaxAuthority(rs.wasNull() ? null : new obvatia.bl.customer.CityCounty(id));
        id = rs.getLong("currency_id");
        customer.setCurrency(rs.wasNull() ? null : new Currency(id));
        id = rs.getLong("defaultinvoicebu_id");
        customer.setDefaultInvoiceBU(rs.wasNull() ? null : new BusinessUnit(id));
        customer.setSystemUserID(rs.getLong("systemuser_id"));
        customer.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, Customer obj, long sysUserID) throws Exception {
        // bind fills positions 1 to 4 and returns 5 for the where clause.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // Runs after the update, so the addresses, country and budget protection are saved only
        // once the customer row has been found.
        storeAddressesAndCountry(obj.getID(), obj);
    }

    @Override
    public long create(PreparedStatement stmt, Customer obj, long sysUserID) throws Exception {
        // The id comes from the table's id generator. The row is inserted before
        // storeAddressesAndCountry because that method's update needs the row to exist.
        long id = getTableNextID(Transaction.getConnection(), "CUSTOMER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        storeAddressesAndCountry(id, obj);
        return id;
    }

    /**
     * Writes the customer's mail, visit and invoice addresses (each with its tax area), and links
     * them and the customer's country to the customer; saves its budget protection as the budget
     * protection's database flag says.
     */
    private void storeAddressesAndCountry(long customerID, Customer customer) throws Exception {
        // This order fixes placeholder positions 1 to 3 of the update below: mail, visit, invoice.
        Address[] addresses = {customer.getMailAddress(), customer.getVisitAddress(), customer.getInvoiceAddress()};
        PersistenceDelegate<Address> pdAddress = getPersistenceDelegate(Address.class);
        for (Address address : addresses) {
            if (address == null)
                continue;
            // An address with an id above zero is stored and one without is created; either way
            // the update below links address.getID() as it stands afterward.
            if (address.getID() > 0)
                pdAddress.store(address);
            else
                pdAddress.create(address);
        }
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("update CUSTOMER set mailaddress_id = ?,"
                + " visitaddress_id = ?, invoiceaddress_id = ?, country_id = ? where customer_id = ?")) {
            for (int i = 0; i < addresses.length; i++) {
                // A missing address sets its link to NULL rather than leaving the old one in
                // place.
                if (addresses[i] == null)
                    stmt.setNull(i + 1, Types.NUMERIC);
                else
                    stmt.setLong(i + 1, addresses[i].getID());
            }
            // The country goes to position 4 and the customer id to 5; a missing country also sets
            // its link to NULL.
            if (customer.getCountry() == null)
                stmt.setNull(4, Types.NUMERIC);
            else
                stmt.setLong(4, customer.getCountry().getID());
            stmt.setLong(5, customerID);
            stmt.executeUpdate();
        }
        // Without a budget protection object the existing row is left as it is. With one, its
        // database flag decides whether the row is deleted, inserted or updated.
        if (customer.getBudgetProtection() != null)
            pdBudgetProtection.storeBudgetProtectionOfCustomer(customerID, customer.getBudgetProtection());
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Customer obj) throws Exception {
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

    /**
     * Loads the customer's addresses (with their tax areas), its country, which customer is its
     * debtor, and its budget protection.
     */
    @Override
    public void loadDetails(Customer obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select c.mailaddress_id, c.visitaddress_id, c.invoiceaddress_id,"
                    + " c.debtor_id, co.country_id, co.code, co.description from CUSTOMER c"
                    + " left join COUNTRY co on co.country_id = c.country_id where c.customer_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Java evaluates arguments left to right, so each wasNull refers to the getLong just
            // before it. A NULL link gives a null address; otherwise the address is loaded in full
            // through genericLoadInfo.
            obj.setMailAddress(loadAddress(rs.getLong(1), rs.wasNull()));
            obj.setVisitAddress(loadAddress(rs.getLong(2), rs.wasNull()));
            obj.setInvoiceAddress(loadAddress(rs.getLong(3), rs.wasNull()));
            long debtorID = rs.getLong(4);
            obj.setDebtor(rs.wasNull() ? null : new Customer(debtorID));
            // Loaded by its own query while this result set is still open; null when the customer
            // has none.
            obj.setBudgetProtection(pdBudgetProtection.getBudgetProtectionOfCustomer(obj.getID()));
            long countryID = rs.getLong(5);
            // The left join leaves the country columns NULL when no country is linked.
            if (rs.wasNull()) {
                obj.setCountry(null);
            } else {
                Country country = new Country(countryID);
                country.setCode(rs.getString(6));
                country.setDescription(rs.getString(7));
                obj.setCountry(country);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Addresses of customer " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the address of the id; null when there is none (isNull)
     */
    private Address loadAddress(long addressID, boolean isNull) throws ServerArchipelException {
        // isNull must come from wasNull on the column that gave addressID, because a NULL id also
        // reads as 0.
        if (isNull)
            return null;
        Address address = new Address(addressID);
        genericLoadInfo(address);
        return address;
    }

    @Override
    public ArrayList<Customer> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Lists every customer, ordered by customer number, mapped by read only, without
            // details.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by customernumber");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Customer customer = new Customer();
                read(rs, customer);
                customers.add(customer);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return customers;
    }

    @Override
    public ArrayList<DTODate> getNextDeliveryDates(long customerID, Date fromDate) throws ServerArchipelException {
        ArrayList<DTODate> dates = new ArrayList<DTODate>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select deliverydate, ordered, deadlinetime from CUSTOMERDELIVERYDATE"
                    + " where customer_id = ? and deliverydate >= ? order by deliverydate");
            stmt.setLong(1, customerID);
            // Dates from fromDate itself onward are included, in ascending order.
            stmt.setDate(2, fromDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each date also carries whether it is ordered ('Y') and its deadline time.
                dates.add(new DTODate(rs.getDate(1), "Y".equals(rs.getString(2)), rs.getTimestamp(3)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery dates of customer " + customerID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return dates;
    }

    @Override
    public Customer loadCustInfoForCCT(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads a slim customer: number, name, payment type, default invoice business unit,
            // the currency without its exchange rate, and the invoice address's zip code.
            stmt = Transaction.getConnection().prepareStatement("select c.customer_id, c.customernumber, c.name, c.paymenttype,"
                    + " c.defaultinvoicebu_id, cur.currency_id, cur.code, cur.invoiceamountdecimals, a.address_id, a.zipcode"
                    + " from CUSTOMER c left join CURRENCY cur on cur.currency_id = c.currency_id"
                    + " left join ADDRESS a on a.address_id = c.invoiceaddress_id where c.customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            Customer customer = new Customer(rs.getLong(1));
            customer.setNumber(rs.getLong(2));
            customer.setName(rs.getString(3));
            customer.setPaymentType(rs.getInt(4));
            long id = rs.getLong(5);
            customer.setDefaultInvoiceBU(rs.wasNull() ? null : new BusinessUnit(id));
            id = rs.getLong(6);
            // The currency and the invoice address are set only when the left joins found them;
            // otherwise those fields stay as the new Customer has them.
            if (!rs.wasNull()) {
                Currency currency = new Currency(id);
                currency.setCode(rs.getString(7));
                currency.setInvoiceAmountDecimals(rs.getInt(8));
                customer.setCurrency(currency);
            }
            id = rs.getLong(9);
            if (!rs.wasNull()) {
                Address address = new Address(id);
                address.setZipCode(rs.getString(10));
                customer.setInvoiceAddress(address);
            }
            return customer;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public int getCustomerPaymentType(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select paymenttype from CUSTOMER where customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // A missing customer is reported as NO_DATA_FOUND.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            return rs.getInt(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Payment type of customer " + customerID);
            return 0;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public long getCustomerIDForNumber(long customerNumber) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select customer_id from CUSTOMER where customernumber = ?");
            stmt.setLong(1, customerNumber);
            rs = stmt.executeQuery();
            // Returns -1 when no customer has the number.
            return rs.next() ? rs.getLong(1) : -1L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customer number " + customerNumber);
            return -1L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<Customer> getCustomersToInvoice(long customerID, long fromCustomerNumber, long toCustomerNumber,
            boolean onlyCreditCardCustomers, boolean onlyWithOpenInvoices, Date deliveredSince, BusinessUnit businessUnit,
            boolean withoutInvoiceBU) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<Customer>();
        // Indexes the customers of the first query by id, so the delivery scheme rows of the
        // second query can be attached to them.
        HashMap<Long, Customer> byID = new HashMap<Long, Customer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Each filter can be switched off by its parameter. Customer id -1 means every
            // customer, and the number range is inclusive. onlyCreditCardCustomers keeps payment
            // type 2, and onlyWithOpenInvoices keeps customers with an invoice header whose status
            // has type 'IN' and code '1'. A null deliveredSince drops the delivery note test. The
            // business unit must match, or with withoutInvoiceBU a customer without one also
            // passes.
            stmt = Transaction.getConnection().prepareStatement("select c.customer_id, c.customernumber, c.name, c.defaultinvoicebu_id,"
                    + " c.country_id, c.taxgroup_id, cur.currency_id, cur.code, cur.invoiceamountdecimals, cur.exchangerate,"
                    + " c.debtor_id from CUSTOMER c left join CURRENCY cur on cur.currency_id = c.currency_id"
                    + " where (? = -1 or c.customer_id = ?) and c.customernumber between ? and ?"
                    + " and (? = 'N' or c.paymenttype = 2)"
                    + " and (? = 'N' or exists (select 1 from INVOICEHEADER ih join STATUS s on s.status_id = ih.status_id"
                    + " where ih.customer_id = c.customer_id and s.statustype = 'IN' and s.code = '1'))"
                    + " and (cast(? as date) is null or exists (select 1 from DELIVERYNOTE n where n.customer_id = c.customer_id and n.deliverydate >= ?))"
                    + " and (c.defaultinvoicebu_id = ? or (? = 'Y' and c.defaultinvoicebu_id is null))"
                    + " order by c.customernumber");
            // Positions follow the placeholders: 1 and 2 the customer id, 3 and 4 the range, 5 and
            // 6 the flags, 7 and 8 the date, 9 the business unit and 10 its flag.
            stmt.setLong(1, customerID);
            stmt.setLong(2, customerID);
            stmt.setLong(3, fromCustomerNumber);
            stmt.setLong(4, toCustomerNumber);
            stmt.setString(5, onlyCreditCardCustomers ? "Y" : "N");
            stmt.setString(6, onlyWithOpenInvoices ? "Y" : "N");
            stmt.setDate(7, deliveredSince);
            stmt.setDate(8, deliveredSince);
            stmt.setLong(9, businessUnit.getID());
            stmt.setString(10, withoutInvoiceBU ? "Y" : "N");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Customer customer = new Customer(rs.getLong(1));
                customer.setNumber(rs.getLong(2));
                customer.setName(rs.getString(3));
                long id = rs.getLong(4);
                customer.setDefaultInvoiceBU(rs.wasNull() ? null : new BusinessUnit(id));
                id = rs.getLong(5);
                customer.setCountry(rs.wasNull() ? null : new Country(id));
                id = rs.getLong(6);
                customer.setTaxGroup(rs.wasNull() ? null : new TaxGroup(id));
                id = rs.getLong(7);
                // Currency columns 8 to 10 are code, invoice amount decimals and exchange rate,
                // the order readCurrency expects.
                customer.setCurrency(rs.wasNull() ? null : PDCountry.readCurrency(rs, id, 8));
                id = rs.getLong(11);
                customer.setDebtor(rs.wasNull() ? null : new Customer(id));
                customers.add(customer);
                byID.put(Long.valueOf(customer.getID()), customer);
            }
            // The first statement is closed before the second is prepared; rs is cleared so the
            // finally block does not close that result set a second time.
            DbUtils.close(rs, stmt);
            rs = null;
            // This query may return schemes of customers the first query filtered out; the lookup
            // below skips them.
            stmt = Transaction.getConnection().prepareStatement("select s.customer_id, s.dayofweek, s.billingday from CUSTOMERDELIVERYSCHEME s"
                    + " join CUSTOMER c on c.customer_id = s.customer_id where c.defaultinvoicebu_id = ? or c.defaultinvoicebu_id is null");
            stmt.setLong(1, businessUnit.getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                Customer customer = byID.get(Long.valueOf(rs.getLong(1)));
                if (customer != null) {
                    // Every scheme row adds its weekday to the delivery days, and also to the
                    // billing days when billingday is 'Y'. For example, rows (2, 'Y') and (5, 'N')
                    // give delivery days [2, 5] and billing days [2].
                    customer.getDeliveryDays().add(Integer.valueOf(rs.getInt(2)));
                    if ("Y".equals(rs.getString(3)))
                        customer.getBillingDays().add(Integer.valueOf(rs.getInt(2)));
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers to invoice of business unit " + businessUnit.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    @Override
    public ArrayList<byte[]> getCustomerInstructions(long customerID) throws ServerArchipelException {
        ArrayList<byte[]> instructions = new ArrayList<byte[]>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select instruction from CUSTOMERINSTRUCTION where customer_id = ?"
                    + " order by sequencenr, customerinstruction_id");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each instruction is returned as the column's raw bytes.
                instructions.add(rs.getBytes(1));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Instructions of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return instructions;
    }

    @Override
    public long getCustomerIDForRouteControlBulkPackingID(long routeControlBulkPackingID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select nvl(customer_link_id, 0) from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?");
            stmt.setLong(1, routeControlBulkPackingID);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customer of bulk packing line " + routeControlBulkPackingID);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getBulkDeliveryDepartment(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select bulkdepartment_id from CUSTOMER where customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long departmentID = rs.getLong(1);
                // Returns -1 both when the customer is missing and when it has no bulk department.
                return rs.wasNull() ? -1L : departmentID;
            }
            return -1L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bulk delivery department of customer " + customerID);
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Loads the customer with its details and its EDI settings (search name, EDI method, ILN,
     * contact numbers, remark, VAT and legacy numbers).
     */
    @Override
    public void load(Customer obj) throws ServerArchipelException {
        // The generic load runs first; the EDI settings are then read from the same row by a
        // second query.
        super.load(obj);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select searchname, edimethod, ilnnumber, phoneno, faxno, email, remark,"
                    + " vatnumber, legacycustomernumber from CUSTOMER where customer_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setSearchName(rs.getString(1));
            obj.setEdiMethod(rs.getInt(2));
            obj.setIlnNumber(rs.getLong(3));
            obj.setPhoneNo(rs.getString(4));
            obj.setFaxNo(rs.getString(5));
            obj.setEMail(rs.getString(6));
            obj.setRemark(rs.getString(7));
            obj.setVatNumber(rs.getString(8));
            obj.setLegacyCustomerNumber(rs.getString(9));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "EDI settings of customer " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getCustomerCurrencyByWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Because of the is not null condition, 0 is returned both for an unknown wearer and
            // for a customer without a currency.
            stmt = Transaction.getConnection().prepareStatement("select c.currency_id from WEARER w join CUSTOMER c on c.customer_id = w.customer_id where w.wearer_id = ? and c.currency_id is not null");
            stmt.setLong(1, wearerEmploymentID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Currency of wearer " + wearerEmploymentID);
            return 0L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public Customer getCustomerInfoByNumber(long customerNumber) throws ServerArchipelException {
        // -1 is the default when no customer has the number, and it makes the method return null.
        long customerID = SQLQueries.longValue("select customer_id from CUSTOMER where customernumber = ?", -1L, customerNumber);
        return customerID < 0 ? null : getCustomerMinimalInfo(customerID);
    }

    @Override
    public Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException {
        Customer customer = new Customer(customerID);
        loadInfo(customer);
        // Only the basic columns of read plus the active date are filled.
        customer.setDateActive(SQLQueries.first("select dateactive from CUSTOMER where customer_id = ?", rs -> rs.getDate(1), customerID));
        return customer;
    }

    @Override
    public boolean isCustomerChargeWashFirstIssue(long customerID) throws ServerArchipelException {
        return SQLQueries.exists("select 1 from CUSTOMER where customer_id = ? and chargewashfirstissue = 'Y'", customerID);
    }


    @Override
    public Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException {
        Customer customer = new Customer(customerID);
        // Loads the customer in full, including the EDI settings, then replaces its currency with
        // one that also carries its price decimals.
        load(customer);
        // readCurrency takes columns 2 to 4, and the price decimals at 5 are added afterwards.
        // Because of the inner join, a customer without a currency yields no row.
        customer.setCurrency(SQLQueries.first("select cur.currency_id, cur.code, cur.invoiceamountdecimals, cur.exchangerate, cur.decimals"
                + " from CUSTOMER c join CURRENCY cur on cur.currency_id = c.currency_id where c.customer_id = ?", rs -> {
                    Currency currency = PDCountry.readCurrency(rs, rs.getLong(1), 2);
                    currency.setDecimals(rs.getInt(5));
                    return currency;
                }, customerID));
        return customer;
    }

    @Override
    public void loadCustomerShortInfo(Customer customer) throws ServerArchipelException {
        loadInfo(customer);
    }

    /**
     * @return the last distribution point of the customer's last department (the highest numbers);
     *         -1 when it has none
     */
    @Override
    public long getLastDistibutionOfLastDepartment(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Sorting descending by department number, then point number, then id puts the wanted
            // point in the first row; the id breaks ties.
            stmt = Transaction.getConnection().prepareStatement("select dp.distributionpoint_id from DISTRIBUTIONPOINT dp"
                    + " join DEPARTMENT d on d.department_id = dp.department_id where d.customer_id = ?"
                    + " order by d.departmentnumber desc, dp.distributionpointnumber desc, dp.distributionpoint_id desc");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution points of customer " + customerID);
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @param typeOfMerchandise the merchandise delivered; its days are the customer's delivery days
     * @return the customer's delivery days (CUSTOMERDELIVERYSCHEME), each a Day whose id is its weekday
     *         (Monday 1 to Sunday 7), in order
     */
    @Override
    public ArrayList<obvatia.bl.customer.Day> getAllDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.Day> days = new ArrayList<obvatia.bl.customer.Day>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // distinct collapses several scheme rows for the same weekday into one day.
            stmt = Transaction.getConnection().prepareStatement("select distinct dayofweek from CUSTOMERDELIVERYSCHEME where customer_id = ?"
                    + " order by dayofweek");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The weekday serves as both the Day's id and its day number.
                obvatia.bl.customer.Day day = new obvatia.bl.customer.Day(rs.getLong(1));
                day.setDayNumber(rs.getInt(1));
                days.add(day);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery days of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return days;
    }
}
