/*
 * Reads and writes addresses, each with at most one tax-area row in ADDRESSTAXAREA. The
 * constructor builds the insert, update, load and delete SQL from COLUMNS. create, store and
 * loadInfo fill the statement they are given in that column order, using bind to write and read to
 * fill an Address. After each write of the address row, storeTaxArea brings the tax-area row into
 * line with the address's tax area on the same transaction connection. updateOrInsertTaxArea
 * writes only the tax-area row, for an address given by its id.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.AddressTaxArea;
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
 * Persistence delegate for the ADDRESS table, with each address's tax area in ADDRESSTAXAREA (one
 * row per address that has one).
 */
@Repository
@Scope("prototype")
public class PDAddress extends PersistenceDelegate<Address> implements IPDAddress {

    /**
     * The order here is the order bind sets parameters in, and both the insert and the update are
     * built from it, so a new column needs a setter at the same position in bind.
     */
    private static final String[] COLUMNS = {"street", "street2", "city", "state", "county", "zipcode", "systemuser_id", "timestamp"};

    /**
     * The left join still returns addresses that have no tax area, with null tax-area columns. The
     * trailing space lets a where clause be appended directly.
     */
    private static final String SELECT = "select a.address_id, a.street, a.street2, a.city, a.state, a.county, a.zipcode,"
            + " a.systemuser_id, a.timestamp, t.addresstaxarea_id, t.taxareaid, t.confidenceindicator, t.manuallyset"
            + " from ADDRESS a left join ADDRESSTAXAREA t on t.address_id = a.address_id ";

    public PDAddress() {
        // There is one more parameter than COLUMNS because address_id comes first: 9 in all.
        CREATE = "insert into ADDRESS (address_id, " + String.join(", ", COLUMNS) + ") values (" + getParams(COLUMNS.length + 1) + ")";
        // The join gives "street = ?, street2 = ?, ... timestamp = ? where address_id = ?", so the
        // id is parameter 9.
        STORE = "update ADDRESS set " + String.join(" = ?, ", COLUMNS) + " = ? where address_id = ?";
        LOAD = SELECT + "where a.address_id = ?";
        REMOVE = "delete from ADDRESS where address_id = ?";
    }

    /**
     * Binds the eight columns from index onward, stamps the current time, and returns the next
     * free index. Starting at 2 for the insert it returns 10; starting at 1 for the update it
     * returns 9, where store binds the id.
     */
    private static int bind(PreparedStatement stmt, int index, Address address, long sysUserID) throws SQLException {
        stmt.setString(index++, address.getStreet());
        stmt.setString(index++, address.getStreet2());
        stmt.setString(index++, address.getCity());
        stmt.setString(index++, address.getState());
        stmt.setString(index++, address.getCounty());
        stmt.setString(index++, address.getZipCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Address address) throws SQLException {
        address.setID(rs.getLong("address_id"));
        address.setStreet(rs.getString("street"));
        address.setStreet2(rs.getString("street2"));
        address.setCity(rs.getString("city"));
        address.setState(rs.getString("state"));
        address.setCounty(rs.getString("county"));
        address.setZipCode(rs.getString("zipcode"));
        address.setSystemUserID(rs.getLong("systemuser_id"));
        address.setTimestamp(rs.getTimestamp("timestamp"));
        // getLong yields 0 for SQL null, so wasNull is what tells "no joined tax-area row" apart
        // from a real id.
        long taxAreaRowID = rs.getLong("addresstaxarea_id");
        if (rs.wasNull()) {
            address.setTaxArea(null);
            return;
        }
        AddressTaxArea taxArea = new AddressTaxArea();
        taxArea.setID(taxAreaRowID);
        taxArea.setTaxAreaID(rs.getString("taxareaid"));
        taxArea.setConfidenceIndicator(rs.getInt("confidenceindicator"));
        // Any value other than "Y", null included, reads as not manually set.
        taxArea.setManuallySet("Y".equals(rs.getString("manuallyset")));
        address.setTaxArea(taxArea);
    }

    @Override
    public long create(PreparedStatement stmt, Address obj, long sysUserID) throws Exception {
        // The id is taken before the insert and set on the object only after it succeeds.
        // storeTaxArea needs it as the address_id of the tax-area row.
        long id = getTableNextID("ADDRESS");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.executeUpdate();
        obj.setID(id);
        storeTaxArea(obj, sysUserID);
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, Address obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // Zero updated rows means no address has this id. This is raised with the NO_DATA_FOUND
        // code, and the tax area is then not touched.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        storeTaxArea(obj, sysUserID);
    }

    /**
     * Writes the address's tax area: a new row when it has none yet, the row changed when it has
     * one, the row removed when the address's tax area was cleared.
     */
    private void storeTaxArea(Address address, long sysUserID) throws SQLException {
        AddressTaxArea taxArea = address.getTaxArea();
        // A tax-area id that is null, empty or only whitespace counts as no tax area.
        boolean empty = taxArea == null || taxArea.getTaxAreaID() == null || taxArea.getTaxAreaID().trim().isEmpty();
        if (empty) {
            try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("delete from ADDRESSTAXAREA where address_id = ?")) {
                stmt.setLong(1, address.getID());
                stmt.executeUpdate();
            }
            // After the delete, the object's tax area is cleared so the object matches the table.
            address.setTaxArea(null);
            return;
        }
        // An id of 0 or below marks a tax area not yet stored. The new id is set on the object
        // first, so the next store takes the update branch instead of inserting a second row.
        if (taxArea.getID() <= 0) {
            taxArea.setID(getTableNextID("ADDRESSTAXAREA"));
            try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("insert into ADDRESSTAXAREA (addresstaxarea_id,"
                    + " address_id, taxareaid, confidenceindicator, manuallyset, systemuser_id, timestamp) values (" + getParams(7) + ")")) {
                stmt.setLong(1, taxArea.getID());
                stmt.setLong(2, address.getID());
                stmt.setString(3, taxArea.getTaxAreaID().trim());
                stmt.setInt(4, taxArea.getConfidenceIndicator());
                stmt.setString(5, taxArea.isManuallySet() ? "Y" : "N");
                stmt.setLong(6, sysUserID);
                stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } else {
            // This matches on the tax-area row's own id. If the row was removed elsewhere, zero
            // rows are updated and NO_DATA_FOUND is raised.
            try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("update ADDRESSTAXAREA set taxareaid = ?,"
                    + " confidenceindicator = ?, manuallyset = ?, systemuser_id = ?, timestamp = ? where addresstaxarea_id = ?")) {
                stmt.setString(1, taxArea.getTaxAreaID().trim());
                stmt.setInt(2, taxArea.getConfidenceIndicator());
                stmt.setString(3, taxArea.isManuallySet() ? "Y" : "N");
                stmt.setLong(4, sysUserID);
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(6, taxArea.getID());
                if (stmt.executeUpdate() == 0)
                    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Address obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An address id with no row raises NO_DATA_FOUND. Otherwise the first row fills the
            // object, tax area included.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Does nothing: loadInfo already reads the tax area with the address.
     */
    @Override
    public void loadDetails(Address obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Address> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Address> addresses = new ArrayList<Address>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String where = getSQLWhere(criteria);
            // With no criteria, every address is returned. Rows come ordered by id, and criteria
            // are bound only when a where clause exists.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + " order by a.address_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Address address = new Address();
                read(rs, address);
                addresses.add(address);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Addresses");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return addresses;
    }

    @Override
    public void updateOrInsertTaxArea(long addressID, String taxAreaID, int confidenceIndicator, boolean insert)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            long sysUserID = getSession().getSysUserProfile().getID();
            // The caller picks insert or update, so it must know whether the address already has a
            // tax-area row. Both branches write manuallyset "N" and store taxAreaID without
            // trimming, unlike storeTaxArea.
            if (insert) {
                stmt = Transaction.getConnection().prepareStatement("insert into ADDRESSTAXAREA (addresstaxarea_id, address_id,"
                        + " taxareaid, confidenceindicator, manuallyset, systemuser_id, timestamp) values (" + getParams(7) + ")");
                stmt.setLong(1, getTableNextID("ADDRESSTAXAREA"));
                stmt.setLong(2, addressID);
                stmt.setString(3, taxAreaID);
                stmt.setInt(4, confidenceIndicator);
                stmt.setString(5, "N");
                stmt.setLong(6, sysUserID);
                stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            } else {
                // The update matches on address_id rather than the row id. An address with no
                // tax-area row gives zero rows and NO_DATA_FOUND.
                stmt = Transaction.getConnection().prepareStatement("update ADDRESSTAXAREA set taxareaid = ?, confidenceindicator = ?,"
                        + " manuallyset = ?, systemuser_id = ?, timestamp = ? where address_id = ?");
                stmt.setString(1, taxAreaID);
                stmt.setInt(2, confidenceIndicator);
                stmt.setString(3, "N");
                stmt.setLong(4, sysUserID);
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(6, addressID);
                if (stmt.executeUpdate() == 0)
                    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Tax area of address " + addressID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
