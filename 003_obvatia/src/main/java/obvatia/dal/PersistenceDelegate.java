package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;
import obvatia.util.SelectionCriteriaGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.springframework.core.ResolvableType;

/**
 * Reads and writes one persistent class in its table. A subclass sets the statements CREATE,
 * STORE, LOAD and REMOVE and binds and reads their columns; the generic load, create, update and
 * delete of the managers run through them.
 * @param <T> the persistent class
 */
public abstract class PersistenceDelegate<T extends PersistentObject> {

    protected String CREATE;
    protected String STORE;
    protected String LOAD;
    protected String REMOVE;
    /** Locks a record, found by its id, and reads who saved it last and when. */
    protected String LOCK_AND_GET_UPD_INFO;

    /**
     * Binds the values of obj to STORE (the id last) and runs it.
     */
    public abstract void store(PreparedStatement stmt, T obj, long sysUserID) throws Exception;

    /**
     * Takes a new id, binds it and the values of obj to CREATE and runs it.
     * @return the new id
     */
    public abstract long create(PreparedStatement stmt, T obj, long sysUserID) throws Exception;

    /**
     * Binds obj's id to LOAD, runs it and fills obj; SQLException NO_DATA_FOUND when there is no
     * such record.
     */
    public abstract void loadInfo(PreparedStatement stmt, T obj) throws Exception;

    /**
     * Loads the objects that obj refers to.
     */
    public abstract void loadDetails(T obj) throws ServerArchipelException;

    public abstract ArrayList<T> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @return the session of the current call
     */
    protected Session getSession() {
        return AppServer.getCurrentSession();
    }

    /**
     * Loads obj, found by its id, with its details.
     */
    public void load(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Load " + obj.getClass().getSimpleName() + " " + obj.getID());
        } finally {
            DbUtils.close(stmt);
        }
        loadDetails(obj);
    }

    /**
     * @return the new record's id
     */
    public long genericCreate(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(CREATE);
            long id = create(stmt, obj, getSession().getSysUserProfile().getID());
            obj.setID(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Create " + obj.getClass().getSimpleName());
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void genericUpdate(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(STORE);
            store(stmt, obj, getSession().getSysUserProfile().getID());
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update " + obj.getClass().getSimpleName() + " " + obj.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Creates the record of obj.
     * @return the new record's id, which obj then carries
     */
    public long create(T obj) throws ServerArchipelException {
        return genericCreate(obj);
    }

    /**
     * Writes obj to its record.
     */
    public void store(T obj) throws ServerArchipelException {
        genericUpdate(obj);
    }

    /**
     * Loads obj, found by its id, without its details.
     */
    public void loadInfo(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, obj);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Load " + obj.getClass().getSimpleName() + " " + obj.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Sets one column of a record of the table, found by its id (column TABLE_ID); null clears it.
     * The table and column are named by the code, the values are bound.
     */
    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "update " + table + " set " + column + " = ? where " + table + "_id = ?");
            stmt.setObject(1, value);
            stmt.setLong(2, id);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update " + table + "." + column + " " + id);
        } finally {
            DbUtils.close(stmt);
        }
    }

    public void genericDelete(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(REMOVE);
            stmt.setLong(1, id);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delete " + id);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Loads another persistent object, found by its id, through the persistence delegate of its
     * class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void genericLoadInfo(PersistentObject po) throws ServerArchipelException {
        if (po == null)
            return;
        PersistenceDelegate pd = getPersistenceDelegate(po.getClass());
        pd.loadInfo(po);
    }

    /**
     * Loads another persistent object, found by its id, with its details, through the persistence
     * delegate of its class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void genericLoad(PersistentObject po) throws ServerArchipelException {
        if (po == null)
            return;
        PersistenceDelegate pd = getPersistenceDelegate(po.getClass());
        pd.load(po);
    }

    /**
     * @return the id of the user of the current call
     */
    protected long getSysUserID() {
        return getSession().getSysUserProfile().getID();
    }

    /**
     * @return the next id of the table, from its sequence TABLE_SEQ
     */
    protected long getTableNextID(Connection con, String table) throws SQLException {
        try (PreparedStatement stmt = con.prepareStatement("select " + table + "_SEQ.nextval from dual");
                ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }

    protected long getTableNextID(String table) throws SQLException {
        return getTableNextID(Transaction.getConnection(), table);
    }

    /**
     * @return the persistence delegate bean of the persistent class
     * @throws ServerArchipelException when the class has none
     */
    @SuppressWarnings("unchecked")
    public static <P extends PersistentObject> PersistenceDelegate<P> getPersistenceDelegate(Class<P> type)
            throws ServerArchipelException {
        String[] names = Main.getContext().getBeanNamesForType(
                ResolvableType.forClassWithGenerics(PersistenceDelegate.class, type));
        if (names.length == 0)
            throw new ServerArchipelException("No persistence delegate for " + type.getName());
        return (PersistenceDelegate<P>) Main.getContext().getBean(names[0]);
    }

    /**
     * Sets one column of a record of the table, found by its id, as updateColumn does, binding the
     * value with its SQL type so that a null is typed too.
     * @param sqlType the column's type (java.sql.Types)
     */
    public void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "update " + table + " set " + column + " = ? where " + table + "_id = ?");
            if (value == null)
                stmt.setNull(1, sqlType);
            else
                stmt.setObject(1, value, sqlType);
            stmt.setLong(2, id);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update " + table + "." + column + " " + id);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * The WHERE part of the criteria: each condition on the column that its attribute names (in
     * upper case, e.g. packageType: PACKAGETYPE), its value a parameter for doBindVariables.
     * Operators: 1 equals, 2 not equal, 3 greater than, 4 greater or equal, 5 less or equal, 13 equals
     * or is null (with a null value: is null), 14 like; combinations:
     * 9 and, 10 or. A SelectionCriteriaGroup joins the WHERE parts of its criteria, each in
     * parentheses, by its combination.
     * @return null when the criteria hold no condition
     */
    protected String getSQLWhere(SelectionCriteria sc) {
        if (sc instanceof SelectionCriteriaGroup) {
            SelectionCriteriaGroup group = (SelectionCriteriaGroup) sc;
            StringBuilder where = new StringBuilder();
            for (SelectionCriteria member : group.getSelectionCriterias()) {
                String memberWhere = getSQLWhere(member);
                if (memberWhere == null)
                    continue;
                if (where.length() > 0)
                    where.append(getSQLCombination(group.getCombination()));
                where.append("(").append(memberWhere).append(")");
            }
            return where.length() == 0 ? null : where.toString();
        }
        if (sc == null || sc.getConditions().isEmpty())
            return null;
        StringBuilder where = new StringBuilder();
        for (SelectionCriteria.ConditionObject condition : sc.getConditions()) {
            if (where.length() > 0)
                where.append(getSQLCombination(condition.combination));
            if (condition.relOperator == 13)
                where.append("(");
            where.append(getDBColumnByProperty(condition.attribute));
            switch (condition.relOperator) {
            case 1:
                where.append(" = ?");
                break;
            case 2:
                where.append(" <> ?");
                break;
            case 3:
                where.append(" > ?");
                break;
            case 4:
                where.append(" >= ?");
                break;
            case 5:
                where.append(" <= ?");
                break;
            case 13:
                where.append(" = ? or ").append(getDBColumnByProperty(condition.attribute)).append(" is null)");
                break;
            case 14:
                where.append(" like ?");
                break;
            default:
                throw new IllegalArgumentException("Operator " + condition.relOperator);
            }
        }
        return where.toString();
    }

    /**
     * @return the column of the statement that the criteria's attribute names: by default the
     *         attribute in upper case (packageType: PACKAGETYPE)
     */
    public String getDBColumnByProperty(String property) {
        return property.toUpperCase();
    }

    private static String getSQLCombination(int combination) {
        switch (combination) {
        case 9:
            return " and ";
        case 10:
            return " or ";
        default:
            throw new IllegalArgumentException("Combination " + combination);
        }
    }

    /**
     * Binds the values of the criteria's conditions to the parameters that getSQLWhere placed,
     * from the first on; a boolean as 'Y' or 'N'.
     */
    protected void doBindVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        Object[] values = getBindValues(sc);
        for (int i = 0; i < values.length; i++)
            stmt.setObject(i + 1, values[i]);
    }

    /**
     * @return the values of the criteria's conditions for the parameters that getSQLWhere placed, in
     *         their order; a boolean as 'Y' or 'N'; none for null criteria
     */
    protected static Object[] getBindValues(SelectionCriteria sc) {
        ArrayList<Object> values = new ArrayList<Object>();
        addBindValues(sc, values);
        return values.toArray();
    }

    private static void addBindValues(SelectionCriteria sc, ArrayList<Object> values) {
        if (sc instanceof SelectionCriteriaGroup) {
            for (SelectionCriteria member : ((SelectionCriteriaGroup) sc).getSelectionCriterias())
                addBindValues(member, values);
            return;
        }
        if (sc == null)
            return;
        for (SelectionCriteria.ConditionObject condition : sc.getConditions()) {
            Object value = condition.value;
            values.add(value instanceof Boolean ? (((Boolean) value).booleanValue() ? "Y" : "N") : value);
        }
    }

    /**
     * @return count parameter marks for a statement's values: "?, ?, ?" for 3
     */
    protected static String getParams(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    /**
     * @return the texts of the persistence delegates, in the language of the current session
     */
    protected ABSResourceBundle getResourceBundle() {
        Session session = getSession();
        return ABSResourceBundle.getBundle("PersistenceDelegateMessages_Res", session == null ? Locale.getDefault() : session.getLocale());
    }
}
