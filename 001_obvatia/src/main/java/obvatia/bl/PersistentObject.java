/*
 * Base for database-backed objects, holding a record ID, a system user ID, a timestamp, a web
 * service transaction and a cached flag. Identity rests on the ID alone: equals, hashCode and the
 * static intersect and union helpers all compare IDs. writeExternal and readExternal stream every
 * non-final, non-static, non-transient field up the PersistentObject chain, in FieldsComparator
 * order, using a per-class field list cached in a static map, so writing and reading must see the
 * same list. readResolve can refuse a deserialized object when free memory is low.
 */
package obvatia.bl;

import obvatia.bl.webservice.WebServiceTransaction;
import obvatia.exceptions.OutOfMemoryWarningException;
import obvatia.util.ABSUtil;
import obvatia.util.FieldsComparator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Super class for persistent objects.
 * The id of the instance is automatically initialized to -1.
 * <BR>PersistentObject implements Cloneable and Serializable.
 * <br>The non final, non static, non transient attributes are written and read
 * in the order given by FieldsComparator.
 */
public abstract class PersistentObject
    implements Serializable, Cloneable {

  public final static long serialVersionUID =  3364126309438446320L;
  /**
   * Keyed by runtime class name and filled lazily by getFields; it is shared by all instances,
   * hence the concurrent map.
   */
  private static Map<String, List<Field>> fieldListPerClass = new ConcurrentHashMap<String, List<Field>>();  
 /**
  * Id of the record in the database.
  */
  private long ID = 0L;
  private long systemUserID = 0;
  private Timestamp timestamp = null;
  protected WebServiceTransaction webServiceTransaction = null;
  private boolean cached = false;
  /**
   * Constant 0 returned by getTransferId for every instance, whatever its ID.
   */
  public final static long TRANSFER_ID = 0L;

  /**
   * The default ID is -1; the field initializer's 0 is always overwritten, because every
   * constructor ends in the three-argument one.
   */
  public PersistentObject() {
      this(-1L);
  }

  public PersistentObject(long _id) {
    this(_id, 0L, null);
  }
  
  public PersistentObject(long _id, long _systemUserId, Timestamp _timestamp) {
    ID = _id;
    timestamp = _timestamp;
    systemUserID = _systemUserId;
  }

  public long getID() {
    return ID;
  }
  public void setID(long newID) {
    ID = newID;
  }

  public long getSystemUserID() {
    return systemUserID;
  }

  public void setSystemUserID(long _systemUserID) {
    systemUserID = _systemUserID;
  }

  public Timestamp getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Timestamp newTimestamp) {
    timestamp = newTimestamp;
  }

  /**
   * Any two PersistentObjects with the same ID are equal, even across subclasses, for example two
   * new objects that both have ID -1. Casting null succeeds, hence the explicit null check; a
   * non-PersistentObject raises ClassCastException and gives false.
   */
  public boolean equals(Object obj) {
    try {
      PersistentObject po= (PersistentObject)obj;
      if (po==null)
        return false;
        return po.getID()==this.getID();
    }
    catch(ClassCastException cce) {
      return false;
    }
  }

  /**
   * Hashes the decimal text of the ID, so it stays consistent with equals; for example, ID -1
   * hashes the string "-1".
   */
  public int hashCode() {
    return (""+getID()).hashCode();
  }

  /**
   * fillDefaultValues.
   * Allows to initialize the variables with the record structure default values.
   */
  public abstract void fillDefaultValues();

  /**
   * Method to make a copy of the current instance.
   * Each subclass that has attributes, list of others object etc MUST override this method.
   * Remember to send "copy" the message on these children attributes.
   */
  public PersistentObject makeCopy() {
    // Object.clone copies fields shallowly, so the copy shares the timestamp and transaction
    // objects with the original.
    try {
      return (PersistentObject) this.clone();
    }
    catch (CloneNotSupportedException cnse) {
      return null;
    }
  }  
  
  private Object[] getFields() {
      // On first use, two threads may both build the list; both build the same content, and the
      // later put replaces the earlier one.
      List<Field> list = fieldListPerClass.get(getClass().getName());
       if(list==null) {
        list = new ArrayList<Field>();
        Class<?> type = getClass();
        // Walks from the runtime class up through the PersistentObject superclasses, stopping at
        // the first class that is not a PersistentObject.
        while (PersistentObject.class.isAssignableFrom(type)) {
          Field[] fields = type.getDeclaredFields();
          for (int i = 0; i < fields.length; i++) {
            if ((fields[i].getModifiers() & Modifier.FINAL) == 0) {
              if ((fields[i].getModifiers() & Modifier.STATIC) == 0)
                if ((fields[i].getModifiers() & Modifier.TRANSIENT) == 0) {
                  list.add(fields[i]);
                }
            }
          }
          type = type.getSuperclass();
        }
        // Sorting makes the order independent of getDeclaredFields, whose order reflection does
        // not guarantee; readExternal depends on writeExternal using the identical order.
        Collections.sort(list,new FieldsComparator());
        fieldListPerClass.put(getClass().getName(),list);
      }
      return list.toArray();
  }
  
  public void writeExternal(ObjectOutput out) throws IOException {
        Object[] fields = getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = (Field)fields[i];
            // Needed to reach private fields such as ID from this base class.
            field.setAccessible(true);
            try {
                // Each primitive type uses its own typed write, and readExternal tests the types
                // in the same sequence with the matching read.
                if (field.getType().equals(int.class))
                    out.writeInt(field.getInt(this));
                else
                if (field.getType().equals(boolean.class))
                    out.writeBoolean(field.getBoolean(this));
                else
                if (field.getType().equals(byte.class))
                    out.writeByte(field.getByte(this));
                else
                if (field.getType().equals(char.class))
                    out.writeChar(field.getChar(this));
                else
                if (field.getType().equals(double.class))
                    out.writeDouble(field.getDouble(this));
                else
                if (field.getType().equals(float.class))
                    out.writeFloat(field.getFloat(this));
                else
                if (field.getType().equals(long.class))
                    out.writeLong(field.getLong(this));
                else
                if (field.getType().equals(short.class))
                    out.writeShort(field.getShort(this));
                else
                if (Externalizable.class.isAssignableFrom(field.getType())) {
                    // A boolean null marker precedes Externalizable fields; a null field writes
                    // only true, with no content after it.
                    Externalizable ext = (Externalizable)field.get(this);
                    out.writeBoolean(ext == null);
                    if (ext != null)
                        ext.writeExternal(out);
                }
                else
                    out.writeObject(field.get(this));
            }
            catch (Exception ex) {
                // Any reflection or stream failure is rethrown as an IOException that carries only
                // the original message.
                throw new IOException(ex.getMessage());
            }
        }
    }

 protected Object readResolve() throws ObjectStreamException {
    // Runs after deserialization: when the memory check is enabled and free memory in megabytes is
    // at or below ABSUtil.MEMORY_THRESHOLD, it throws OutOfMemoryWarningException naming the class
    // instead of returning the object.
    if((ABSUtil.isCheckForAvailableMemoryDuringDeserialization()) && (ABSUtil.getAvailableFreeMemoryInMegaBytes()<=ABSUtil.MEMORY_THRESHOLD))
      throw new OutOfMemoryWarningException(this.getClass().getName());
    return this;
  }    
    
  public void readExternal(ObjectInput in)throws IOException, ClassNotFoundException {
        Object[] fields = getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = (Field)fields[i];
            field.setAccessible(true);
            try {
                if (field.getType().equals(int.class))
                    field.setInt(this, in.readInt());
                else
                if (field.getType().equals(boolean.class))
                    field.setBoolean(this, in.readBoolean());
                else
                if (field.getType().equals(byte.class))
                    field.setByte(this, in.readByte());
                else
                if (field.getType().equals(char.class))
                    field.setChar(this, in.readChar());
                else
                if (field.getType().equals(double.class))
                    field.setDouble(this, in.readDouble());
                else
                if (field.getType().equals(float.class))
                    field.setFloat(this, in.readFloat());
                else
                if (field.getType().equals(long.class))
                    field.setLong(this, in.readLong());
                else
                if (field.getType().equals(short.class))
                    field.setShort(this, in.readShort());
                else
                if (Externalizable.class.isAssignableFrom(field.getType())) {
                    // Mirrors the marker written by writeExternal, where true means the field was
                    // null.
                    boolean isNull = in.readBoolean();
                    if(isNull)
                        field.set(this,null);
                    else {
                        // Creates the value from the field's declared type, so that type needs an
                        // accessible no-argument constructor; otherwise the failure surfaces as an
                        // IOException.
                        Externalizable ext = (Externalizable)field.getType().newInstance();
                        ext.readExternal(in);
                        field.set(this,ext);
                    }
                }
                else
                    field.set(this,in.readObject());
            }
            catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }
    }

    /**
   * Returns the elements of the first list that are also in the second one.
   * @param list1 First list.
   * @param list2 Second list.
   * @return A list of PersistentObject, or null if a list is null or nothing is in common.
   */
  public static <T extends PersistentObject> ArrayList<T> intersect(List<T> list1, List<T> list2) {

    // A null list returns null rather than an empty list.
    if (list1 == null)
        return null;
    if (list2 == null)
        return null;
    ArrayList<T>  result = new ArrayList<T> ();
    Iterator<T> it1 = list1.iterator();
    while (it1.hasNext()) {
      T  po = it1.next();
      // indexOf uses equals, so matching is by ID, and duplicates in list1 are all kept: list1 IDs
      // [1,2,2] with list2 [2] give [2,2].
      if (list2.indexOf(po) != -1) {
        result.add(po);
      }
    }
    // An empty intersection also becomes null, so callers must check for null.
    if (result.isEmpty())
      return null;
    else
      return result;
  }
  
  public static <T extends PersistentObject> List<T> union(List<T> list1, List<T> list2) {
      if((list1==null) && (list2==null))
          return null;    
      // When list1 is non-null, it is modified in place and returned, not copied.
      List<T> result = (list1!=null ? list1 : new ArrayList<T>());
      if(list2==null)
          return result;
      Iterator<T> it = list2.iterator();
      while(it.hasNext()) {
          T po = it.next();
          // Adds a list2 element only if its ID is not already present: [1,2] union [2,3] gives
          // [1,2,3], while duplicates already in list1 remain.
          if(result.indexOf(po)==-1)
              result.add(po);
      }
      // Two empty lists also yield null.
      if(result.isEmpty())
          return null;
      else
          return result;
  }  


    public WebServiceTransaction getWebServiceTransaction() {
        return webServiceTransaction;
    }

    public void createWebServiceTransaction(String actionToRegisterAsTransaction, long scanID) {
        webServiceTransaction = new WebServiceTransaction();
        // Records the ID as it is at this call; a later setID does not pass it to the transaction.
        this.webServiceTransaction.setRecordID(this.getID());
        this.webServiceTransaction.setScanId(scanID);
        this.webServiceTransaction.setWebservicetype(actionToRegisterAsTransaction);
        // Stores the new transaction again through the setter, so a subclass that overrides
        // setWebServiceTransaction sees it.
        setWebServiceTransaction(webServiceTransaction);
    }
    
    public void setWebServiceTransaction(WebServiceTransaction webServiceTransaction) {
        this.webServiceTransaction = webServiceTransaction;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
    
    public long getTransferId() {
    return TRANSFER_ID;
  }
}
