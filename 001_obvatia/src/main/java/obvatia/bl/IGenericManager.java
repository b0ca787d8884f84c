/*
 * Declares generic create, load, update, delete and query operations over any PersistentObject
 * subtype, with the concrete class passed as a Class argument wherever the implementation must
 * know the type. Child operations additionally require the type to implement IPOChild. Every
 * method can fail with ServerArchipelException, and getPOUpdateInfo works by table name and ID
 * rather than by a typed instance.
 */
package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Generic persistence operations on PersistentObject types.
 */
public interface IGenericManager{

  public <T extends PersistentObject> void genericUpdate(T instance) throws
            ServerArchipelException;

  /**
   * Same input as genericUpdate, but it hands back the update information instead of void.
   */
  public <T extends PersistentObject> POUpdateInfo
                                          genericUpdateAndReturnUpdateInfo(T
      instance) throws ServerArchipelException;

  public <T extends PersistentObject> long genericCreate(T instance) throws
      ServerArchipelException;

  public <T extends PersistentObject> long genericCreateOrUpdate(T instance) throws
      ServerArchipelException;

  public <T extends PersistentObject> ArrayList<T> genericGetAll(
      SelectionCriteria filter, Class<T> type) throws
      ServerArchipelException;

    /**
     * U is not tied to T or to any parameter, so the result's element type comes only from the
     * caller's assignment and is not checked at compile time.
     */
    public <T extends PersistentObject, U> ArrayList<U> genericDynamicGetAll(
            SelectionCriteria filter, Class<T> type) throws
            ServerArchipelException;

  public <T extends PersistentObject> T genericLoad(long id, Class<T> type) throws
      ServerArchipelException;

    /**
     * Overload of genericLoad with a flag for transient fields; the two-argument form carries no
     * such flag.
     */
    public <T extends PersistentObject> T genericLoad(long id, Class<T> type, boolean includeTransientFields) throws
            ServerArchipelException;



  public <T extends PersistentObject> void genericDelete(long id, Class<T> type) throws
      ServerArchipelException;

  /**
   * @param <T> PersistentObject
   * @param child T
   * @param parentClass Class
   * @throws ServerArchipelException
   */
  public <T extends PersistentObject & IPOChild> void genericChildDelete(T
      child, Class<? extends T> parentClass) throws ServerArchipelException;

  /**
   * Takes an instance rather than an ID, so the caller supplies the child object to load together
   * with its class.
   */
  public <T extends PersistentObject & IPOChild> T genericChildLoad(T
      instance, Class<T> type) throws
      ServerArchipelException;

  /**
   * Loads by a parent's ID and returns a List, whereas genericGetAll returns an ArrayList.
   */
  public <T extends PersistentObject & IPOChild> List<T> genericLoadAll(long parentID,
      Class<T> type) throws
      ServerArchipelException;

  public <T extends PersistentObject> void genericUpdateColumn(Class<T> type,
      String columnName, String newValue, String condition,long l, Object obj) throws
      ServerArchipelException;

  public POUpdateInfo getPOUpdateInfo(String table,long ID) throws ServerArchipelException;

  /**
   * Overload taking a second table name, table_for_lock, next to the table and ID.
   */
  public POUpdateInfo getPOUpdateInfo(String table,String table_for_lock, long ID) throws ServerArchipelException;

    /**
     * Returns a raw Collection, so callers must cast its elements themselves.
     */
    public <T extends PersistentObject> Collection genericGetCollectionForGrid(
                     SelectionCriteria filter, Class<T> type) throws
                              ServerArchipelException;
}
