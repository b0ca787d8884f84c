/*
 * Gives the managers and services generic create, load, update, delete and list calls on
 * persistent objects, each handed to the delegate that PersistenceDelegate.getPersistenceDelegate
 * returns for a class. Creates and updates find that delegate from the instance's runtime class
 * through delegate(instance), while loads, lists and deletes use the class the caller names.
 * Create-or-update chooses between the two by the instance's ID. Update info is read straight from
 * a table on the transaction's connection, and the session and server messages come from the
 * current call.
 */
package obvatia.bl;

import obvatia.bl.contract.ContractService;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.PDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The generic persistence of the managers and services: each call runs through the persistence
 * delegate of the persistent class it names.
 */
public abstract class GenericService implements IGenericManager {

    /** The prices of the customers' product lists. */
    protected ContractService contractService;
    /** The scan procedures. */
    protected ScanService scanService;

    /**
     * The delegate is that of the instance's runtime class, so a subclass instance is written by
     * its own delegate rather than by T's.
     */
    public <T extends PersistentObject> void genericUpdate(T instance) throws ServerArchipelException {
        delegate(instance).genericUpdate(instance);
    }

    public <T extends PersistentObject> POUpdateInfo genericUpdateAndReturnUpdateInfo(T instance)
            throws ServerArchipelException {
        // The info is read from the instance only after genericUpdate has returned.
        genericUpdate(instance);
        return new POUpdateInfo(instance.getSystemUserID(), instance.getTimestamp());
    }

    public <T extends PersistentObject> long genericCreate(T instance) throws ServerArchipelException {
        return delegate(instance).genericCreate(instance);
    }

    public <T extends PersistentObject> long genericCreateOrUpdate(T instance) throws ServerArchipelException {
        // An ID of 0 or below counts as not yet stored: ID 0 is created and the new ID returned,
        // while ID 42 is updated and 42 returned.
        if (instance.getID() <= 0)
            return genericCreate(instance);
        genericUpdate(instance);
        return instance.getID();
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria filter, Class<T> type)
            throws ServerArchipelException {
        return PersistenceDelegate.getPersistenceDelegate(type).getCollection(filter);
    }

    @SuppressWarnings("unchecked")
    public <T extends PersistentObject, U> ArrayList<U> genericDynamicGetAll(SelectionCriteria filter, Class<T> type)
            throws ServerArchipelException {
        // U is not checked against T; the list holds the T objects that genericGetAll returned.
        return (ArrayList<U>) genericGetAll(filter, type);
    }

    public <T extends PersistentObject> T genericLoad(long id, Class<T> type) throws ServerArchipelException {
        return genericLoad(id, type, false);
    }

    public <T extends PersistentObject> T genericLoad(long id, Class<T> type, boolean includeTransientFields)
            throws ServerArchipelException {
        try {
            // The type needs a no-argument constructor; the ID is set before the load so the
            // delegate knows which record to read into the new object.
            T instance = type.getDeclaredConstructor().newInstance();
            instance.setID(id);
            PersistenceDelegate.getPersistenceDelegate(type).load(instance);
            return instance;
        } catch (ServerArchipelException e) {
            // A failure from the load passes on unchanged, while one from creating the object is
            // wrapped with the class's simple name.
            throw e;
        } catch (Exception e) {
            throw new ServerArchipelException(type.getSimpleName() + " can't be created: " + e.getMessage());
        }
    }

    public <T extends PersistentObject> void genericDelete(long id, Class<T> type) throws ServerArchipelException {
        PersistenceDelegate.getPersistenceDelegate(type).genericDelete(id);
    }

    public <T extends PersistentObject & IPOChild> void genericChildDelete(T child, Class<? extends T> parentClass)
            throws ServerArchipelException {
        // The child is deleted by its runtime class and its own ID.
        genericDelete(child.getID(), child.getClass());
    }

    public <T extends PersistentObject & IPOChild> T genericChildLoad(T instance, Class<T> type)
            throws ServerArchipelException {
        // The record is read into the given instance, which must already carry its key.
        PersistenceDelegate.getPersistenceDelegate(type).load(instance);
        return instance;
    }

    /**
     * @return the child records of the parent, read by the type's PDPOChild
     * @throws ServerArchipelException when the type's persistence delegate keeps no child records
     */
    @SuppressWarnings("unchecked")
    public <T extends PersistentObject & IPOChild> List<T> genericLoadAll(long parentID, Class<T> type)
            throws ServerArchipelException {
        PersistenceDelegate<T> pd = PersistenceDelegate.getPersistenceDelegate(type);
        // Only a PDPOChild can read records by parent, so any other delegate fails the call before
        // anything is read.
        if (!(pd instanceof PDPOChild))
            throw new ServerArchipelException(type.getSimpleName() + " has no records per parent");
        return ((PDPOChild<T>) pd).loadAll(parentID);
    }

    public <T extends PersistentObject> void genericUpdateColumn(Class<T> type, String columnName, String newValue,
            String condition, long l, Object obj) throws ServerArchipelException {
        // Every call fails with this exception, whatever its arguments; no column is written.
        throw new ServerArchipelException(type.getSimpleName() + ": column updates are not kept");
    }

    public POUpdateInfo getPOUpdateInfo(String table, long ID) throws ServerArchipelException {
        // The table's own name also serves as the table for the lock.
        return getPOUpdateInfo(table, table, ID);
    }

    /**
     * @return who changed the record of the table last, and when
     */
    public POUpdateInfo getPOUpdateInfo(String table, String table_for_lock, long ID) throws ServerArchipelException {
        // The key column is the table's name plus "_id", e.g. table "plant" reads plant_id; only
        // the ID is bound as a parameter.
        String sql = "select systemuser_id, timestamp from " + table + " where " + table + "_id = ?";
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql)) {
            stmt.setLong(1, ID);
            try (ResultSet rs = stmt.executeQuery()) {
                // A table without a row for the ID gives NoDataFoundException.
                if (!rs.next())
                    throw new NoDataFoundException(table + " " + ID, "");
                return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
            }
        } catch (ServerArchipelException e) {
            throw e;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, "Update info of " + table + " " + ID);
            // Other failures go to ExceptionHandlerServer, and once that returns the caller gets
            // null.
            return null;
        }
    }

    public <T extends PersistentObject> Collection genericGetCollectionForGrid(SelectionCriteria filter, Class<T> type)
            throws ServerArchipelException {
        // Grid rows are the same list that genericGetAll returns.
        return genericGetAll(filter, type);
    }

    /**
     * @return the session of the current call
     */
    protected Session getSession() {
        return AppServer.getCurrentSession();
    }

    /**
     * @return the server's messages in the language of the current call's session
     */
    protected ABSResourceBundle getResourceBundle() {
        // The bundle is looked up on each call, so each session gets its own locale, and a session
        // without a locale gets the default one.
        return ABSResourceBundle.getBundle("ServerMessages_Res", getSession().getLocale());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends PersistentObject> PersistenceDelegate<T> delegate(T instance) throws ServerArchipelException {
        // getClass() is typed with a wildcard, so the raw cast lets the delegate be returned as
        // PersistenceDelegate<T>.
        return PersistenceDelegate.getPersistenceDelegate((Class) instance.getClass());
    }
}
