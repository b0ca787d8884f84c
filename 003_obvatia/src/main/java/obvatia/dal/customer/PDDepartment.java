/*
 * Reads and writes customers' departments in DEPARTMENT through the PersistenceDelegate base,
 * whose CREATE, STORE, LOAD and REMOVE statements the constructor sets. bind fills the five
 * written columns from a given index and returns the next free one, so create puts the new id
 * first and store puts the key last. read maps SELECT's ten columns, including occupancy, the
 * active flag and the cost center code. Occupancy is not in STORE, so store(Department) runs the
 * generic update and then writes occupancy through storeInfo. The other methods look departments
 * up by customer, number or active flag, and getInfoPDACollection renders the active ones as
 * tagged text.
 */
package obvatia.dal.customer;

import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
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
 * Persistence delegate for the DEPARTMENT table: the departments of the customers, numbered per
 * customer. The criteria of getCollection name customerID.
 */
@Repository
@Scope("prototype")
public class PDDepartment extends PersistenceDelegate<Department> implements IPDDepartment {

    /**
     * The cost center code comes from a correlated subquery and is null when the department has
     * none; columns 7 to 10 are read, but neither CREATE nor STORE writes them.
     */
    private static final String SELECT = "select department_id, customer_id, departmentnumber, description, systemuser_id, timestamp,"
            + " occupancy, active, costcenter_id, (select cc.code from COSTCENTER cc where cc.costcenter_id = DEPARTMENT.costcenter_id)"
            + " from DEPARTMENT ";

    public PDDepartment() {
        // getParams(6) supplies the six placeholders of the insert.
        CREATE = "insert into DEPARTMENT (department_id, customer_id, departmentnumber, description, systemuser_id, timestamp) values ("
                + getParams(6) + ")";
        STORE = "update DEPARTMENT set customer_id = ?, departmentnumber = ?, description = ?, systemuser_id = ?, timestamp = ?"
                + " where department_id = ?";
        LOAD = SELECT + "where department_id = ?";
        REMOVE = "delete from DEPARTMENT where department_id = ?";
    }

    /**
     * Binds customer, number, description, system user and current time, then returns the
     * following index: starting at 1 it returns 6, starting at 2 it returns 7.
     */
    private static int bind(PreparedStatement stmt, int index, Department department, long sysUserID) throws SQLException {
        stmt.setLong(index++, department.getCustomer().getID());
        stmt.setLong(index++, department.getNumber());
        stmt.setString(index++, department.getDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Department department) throws SQLException {
        department.setID(rs.getLong(1));
        department.setCustomer(new Customer(rs.getLong(2)));
        department.setNumber(rs.getLong(3));
        department.setDescription(rs.getString(4));
        department.setSystemUserID(rs.getLong(5));
        department.setTimestamp(rs.getTimestamp(6));
        department.setOccupancy(rs.getInt(7));
        // Any value except 'N', including null, counts as active.
        department.setActive(!"N".equals(rs.getString(8)));
        long costCenterID = rs.getLong(9);
        // getLong returns 0 for NULL, so wasNull is what tells a department without cost center
        // from cost center id 0.
        if (rs.wasNull()) {
            department.setCostCenter(null);
        } else {
            obvatia.bl.customer.CostCenter costCenter = new obvatia.bl.customer.CostCenter(costCenterID);
            costCenter.setCode(rs.getString(10));
            department.setCostCenter(costCenter);
        }
    }

    @Override
    public long create(PreparedStatement stmt, Department obj, long sysUserID) throws Exception {
        long id = getTableNextID("DEPARTMENT");
        stmt.setLong(1, id);
        // The new id takes parameter 1 and bind fills 2 to 6, in the insert's column order.
        bind(stmt, 2, obj, sysUserID);
        stmt.executeUpdate();
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, Department obj, long sysUserID) throws Exception {
        // bind fills 1 to 5 and returns 6, the where clause's placeholder for the key.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No updated row means the department no longer exists, reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Department obj) throws Exception {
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
    public void loadDetails(Department obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Department> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Department> departments = new ArrayList<Department>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // When getSQLWhere yields null, all departments are listed and nothing is bound.
            String where = getSQLWhere(criteria);
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where)
                    + " order by departmentnumber");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Department department = new Department();
                read(rs, department);
                departments.add(department);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Departments");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return departments;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only customerID is mapped; any other criteria property throws IllegalArgumentException.
        if ("customerID".equals(property))
            return "customer_id";
        throw new IllegalArgumentException("Wrong property : " + property);
    }

    /**
     * Writes the department with its occupancy.
     */
    @Override
    public void store(Department department) throws ServerArchipelException {
        // Two separate updates: genericUpdate writes the STORE columns, storeInfo the occupancy.
        genericUpdate(department);
        storeInfo(department);
    }

    /**
     * Writes the department's occupancy.
     */
    @Override
    public void storeInfo(Department department) throws ServerArchipelException {
        updateColumn("DEPARTMENT", "occupancy", department.getID(), Integer.valueOf(department.getOccupancy()));
    }

    @Override
    public long getFirstDepartmentIdForCustomer(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select department_id from DEPARTMENT where customer_id = ? order by departmentnumber");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // The lowest department number comes first; -1 stands for a customer without
            // departments.
            return rs.next() ? rs.getLong(1) : -1L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Departments of customer " + customerID);
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public Department getDepartmentByNumberForGD(long customerID, String departmentNumber) throws ServerArchipelException {
        // The number text is trimmed and parsed first, so text that is not a plain long throws
        // NumberFormatException before any query; an id below zero, the default passed here, means
        // no such department and yields null.
        long id = SQLQueries.longValue("select department_id from DEPARTMENT where customer_id = ? and departmentnumber = ?", -1L, customerID,
                Long.valueOf(departmentNumber.trim()));
        if (id < 0)
            return null;
        Department department = new Department(id);
        loadInfo(department);
        return department;
    }

    @Override
    public long getFirstDepartmentOfCustomer(long customerID, boolean onlyActive) throws ServerArchipelException {
        // With 'N' bound the parenthesised condition holds for every row, so all departments
        // count; with 'Y' only active ones. Finding none throws ExhaustedResultSetException.
        long id = SQLQueries.longValue("select department_id from DEPARTMENT where customer_id = ? and (? = 'N' or active = 'Y')"
                + " order by departmentnumber", -1L, customerID, onlyActive ? "Y" : "N");
        if (id < 0)
            throw new ExhaustedResultSetException();
        return id;
    }


    @Override
    public ArrayList getInfoCollection(long customerID, boolean activeOnly) throws ServerArchipelException {
        // Same filter as above; each id is then loaded by its own loadInfo query, so the list
        // keeps departmentnumber order.
        ArrayList<Long> ids = SQLQueries.longs("select department_id from DEPARTMENT where customer_id = ? and (? = 'N' or active = 'Y')"
                + " order by departmentnumber", customerID, activeOnly ? "Y" : "N");
        ArrayList<Department> departments = new ArrayList<Department>();
        for (Long id : ids) {
            Department department = new Department(id.longValue());
            loadInfo(department);
            departments.add(department);
        }
        return departments;
    }

    @Override
    public StringBuffer getInfoPDACollection(long customerID) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // Only active departments are rendered; the raw list's elements are cast back to
        // Department.
        for (Object o : getInfoCollection(customerID, true)) {
            Department department = (Department) o;
            // Each department becomes a Dept element with ID, Nr and Des children, every tag
            // wrapped in the ST and ED markers; a null description is written as empty text.
            line.append(ST + "Dept" + ED + ST + "ID" + ED + department.getID() + ST + "/ID" + ED + ST + "Nr" + ED + department.getNumber()
                    + ST + "/Nr" + ED + ST + "Des" + ED + (department.getDescription() == null ? "" : department.getDescription()) + ST + "/Des"
                    + ED + ST + "/Dept" + ED);
        }
        return line;
    }
}
