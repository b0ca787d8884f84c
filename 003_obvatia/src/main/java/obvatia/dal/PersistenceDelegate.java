package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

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
        pd.load(po);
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
     * @return whether the persistent class has a persistence delegate bean
     */
    public static boolean hasPersistenceDelegate(Class<? extends PersistentObject> type) {
        return Main.getContext().getBeanNamesForType(
                ResolvableType.forClassWithGenerics(PersistenceDelegate.class, type)).length > 0;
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
}
