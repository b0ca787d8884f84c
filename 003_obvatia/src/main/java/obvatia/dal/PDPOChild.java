package obvatia.dal;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads and writes the child records of a parent record (e.g. the fixed wearers of a customer's
 * product-list line): the subclass binds the parent's id into its statements, and reads a parent's
 * children together (loadAll, for the generic managers' genericLoadAll). A child that is created or
 * stored through the generic calls names its parent itself (getParentID).
 * @param <T> the persistent class of the children
 */
public abstract class PDPOChild<T extends PersistentObject & IPOChild> extends PersistenceDelegate<T> {

    /**
     * @param create the insert, whose values the subclass binds
     * @param store  the update, the id last
     * @param remove the delete, by id
     */
    protected PDPOChild(String create, String store, String remove) {
        CREATE = create;
        STORE = store;
        REMOVE = remove;
    }

    /**
     * @return the children of the parent
     */
    public abstract ArrayList<T> loadAll(long parentID) throws ServerArchipelException;

    /**
     * Loads the child, found by its id, with what it refers to.
     * @param logNoDataFound whether a missing child is logged as an error
     */
    public abstract void load(T po, boolean logNoDataFound) throws ServerArchipelException;

    /**
     * Takes a new id, binds it, the parent's id and the values of po to CREATE and runs it.
     * @return the new id
     */
    public abstract long create(PreparedStatement stmt, long parentID, T po, long sysUserID) throws SQLException;

    /**
     * Binds the parent's id and the values of po to STORE (the id last) and runs it.
     */
    public abstract void store(PreparedStatement stmt, long parentID, T po, long sysUserID) throws SQLException;

    /**
     * @return the id of the child's parent
     */
    public abstract long getParentID(PersistentObject po);

    /**
     * @return how the child is named in an error about it
     */
    public abstract String getErrorMessage(PersistentObject po);

    @Override
    public long create(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        try {
            return create(stmt, getParentID(obj), obj, sysUserID);
        } catch (SQLException e) {
            throw new SQLException(getErrorMessage(obj) + ": " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
        }
    }

    @Override
    public void store(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        try {
            store(stmt, getParentID(obj), obj, sysUserID);
        } catch (SQLException e) {
            throw new SQLException(getErrorMessage(obj) + ": " + e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
        }
    }

    /**
     * Loads the child as load(po, true) does.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, T obj) throws ServerArchipelException {
        load(obj, true);
    }

    /**
     * Nothing: load reads what the child refers to.
     */
    @Override
    public void loadDetails(T obj) throws ServerArchipelException {
    }

    /**
     * Children are read per parent (loadAll), not by criteria.
     */
    @Override
    public ArrayList<T> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new ServerArchipelException(getClass().getSimpleName() + ": the records are read per parent");
    }
}
