/*
 * Reads and writes container scan rows, each tying a container and transaction type to an optional
 * stay, previous stay, route control and workstation. The constructor sets the create, store, load
 * and remove statements on one shared column order, and bind and read follow that order position
 * by position. A column added to COLUMNS must therefore be added to both helpers and to the
 * placeholder count. An optional reference that is missing or has an id of 0 or less is written as
 * NULL and read back as a null object.
 */
package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.garment.Stay;
import obvatia.bl.scan.TransactionType;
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

/**
 * Persistence delegate for CONTAINERSCAN, the scans of the containers.
 */
@Repository
@Scope("prototype")
public class PDContainerScan extends PersistenceDelegate<ContainerScan> implements IPDContainerScan {

    /**
     * Nine columns, in the order bind writes them and read reads them; read starts at position 2,
     * after the id.
     */
    private static final String COLUMNS = "container_id, transactiontype_id, stay_id, prevstay_id, routecontrol_id, workstation_id, "
            + "scandate, systemuser_id, timestamp";

    public PDContainerScan() {
        // Ten placeholders: the id first, then the nine columns of COLUMNS.
        CREATE = "insert into CONTAINERSCAN (containerscan_id, " + COLUMNS + ") values (" + getParams(10) + ")";
        // The id comes last here, so store binds the columns at 1 to 9 and the id at 10.
        STORE = "update CONTAINERSCAN set container_id = ?, transactiontype_id = ?, stay_id = ?, prevstay_id = ?, routecontrol_id = ?, "
                + "workstation_id = ?, scandate = ?, systemuser_id = ?, timestamp = ? where containerscan_id = ?";
        LOAD = "select containerscan_id, " + COLUMNS + " from CONTAINERSCAN where containerscan_id = ?";
        REMOVE = "delete from CONTAINERSCAN where containerscan_id = ?";
    }

    /**
     * Binds the nine columns from index on and returns the next free position: 2 to 10 for create,
     * or 1 to 9 for store, which then sets the id at 10. The timestamp is always the current time,
     * not the one on the scan, and the user is the given id.
     */
    private static int bind(PreparedStatement stmt, int index, ContainerScan scan, long sysUserID) throws SQLException {
        stmt.setLong(index++, scan.getContainer().getID());
        stmt.setLong(index++, scan.getTransactionType().getID());
        setID(stmt, index++, scan.getStay() == null ? 0 : scan.getStay().getID());
        setID(stmt, index++, scan.getPrevStay() == null ? 0 : scan.getPrevStay().getID());
        setID(stmt, index++, scan.getRouteControl() == null ? 0 : scan.getRouteControl().getID());
        setID(stmt, index++, scan.getWorkstation() == null ? 0 : scan.getWorkstation().getID());
        stmt.setTimestamp(index++, scan.getScanTimestamp());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /** Binds an id, null when it is none (0 or less). */
    private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /**
     * Reads the id and the nine columns by position, so the result must use the LOAD column order.
     * Each nullable reference is tested with wasNull right after its getLong, because getLong
     * gives 0 for SQL NULL. The container and transaction type are taken without that test.
     */
    private static void read(ResultSet rs, ContainerScan scan) throws SQLException {
        scan.setID(rs.getLong(1));
        scan.setContainer(new Container(rs.getLong(2)));
        scan.setTransactionType(new TransactionType(rs.getLong(3)));
        long id = rs.getLong(4);
        scan.setStay(rs.wasNull() ? null : new Stay(id));
        id = rs.getLong(5);
        scan.setPrevStay(rs.wasNull() ? null : new Stay(id));
        id = rs.getLong(6);
        scan.setRouteControl(rs.wasNull() ? null : new RouteControl(id));
        id = rs.getLong(7);
        scan.setWorkstation(rs.wasNull() ? null : new Workstation(id));
        scan.setScanTimestamp(rs.getTimestamp(8));
        scan.setSystemUserID(rs.getLong(9));
        scan.setTimestamp(rs.getTimestamp(10));
    }

    @Override
    public void store(PreparedStatement stmt, ContainerScan obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No updated row means the id is not in the table, and this is reported as NO_DATA_FOUND
        // instead of passing silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ContainerScan obj, long sysUserID) throws Exception {
        // The new id is bound before the columns and returned to the caller; it is not set on the
        // scan object here.
        long id = getTableNextID("CONTAINERSCAN");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ContainerScan obj) throws Exception {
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
    public void loadDetails(ContainerScan obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<ContainerScan> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<ContainerScan> scans = new ArrayList<ContainerScan>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Sorted by scan date, with the id breaking ties, so scans with the same date still
            // come back in a fixed order.
            stmt = Transaction.getConnection().prepareStatement("select containerscan_id, " + COLUMNS + " from CONTAINERSCAN"
                    + (where == null ? "" : " where " + where) + " order by scandate, containerscan_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ContainerScan scan = new ContainerScan();
                read(rs, scan);
                scans.add(scan);
            }
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the scans read before the failure are
            // returned.
            ExceptionHandlerServer.handle(ex, "Container scans");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return scans;
    }
}
