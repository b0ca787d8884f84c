/*
 * Checks two things of PersistentObject: that a subclass declaring Externalizable travels through
 * Java serialization with its fields, and that intersect and union match objects by ID. The
 * subclasses write no externalization methods of their own, so PersistentObject does the writing
 * and reading of their fields.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.sql.Timestamp;
import org.junit.jupiter.api.Test;

class PersistentObjectTest {

  /** A nested value written through its own Externalizable methods. */
  public static class Nested extends PersistentObject implements Externalizable {
    private String code;
    public Nested() { }
    public void fillDefaultValues() { }
  }

  /** A record that travels between client and server. */
  public static class Record extends PersistentObject implements Externalizable {
    private int count;
    private long amount;
    private boolean active;
    private String name;
    private Timestamp changed;
    private Nested nested;
    private Nested empty;
    private transient String notSent;
    /**
     * Externalizable reading builds the object through its public no-argument constructor, so the
     * class and the constructor must stay public.
     */
    public Record() { }
    public void fillDefaultValues() { }
  }

  private static Record roundTrip(Record in) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(in);
    }
    try (ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      return (Record) oin.readObject();
    }
  }

  @Test
  void externalizedRecordComesBackWithAllItsFields() throws Exception {
    Record r = new Record();
    r.setID(42L);
    r.setSystemUserID(7L);
    r.count = 3;
    r.amount = 1234567890123L;
    r.active = true;
    r.name = "Towels";
    r.changed = new Timestamp(1_700_000_000_000L);
    r.nested = new Nested();
    r.nested.setID(5L);
    r.nested.code = "N1";
    r.notSent = "local";

    Record back = roundTrip(r);

    assertEquals(42L, back.getID());
    assertEquals(7L, back.getSystemUserID());
    assertEquals(3, back.count);
    assertEquals(1234567890123L, back.amount);
    assertTrue(back.active);
    assertEquals("Towels", back.name);
    assertEquals(r.changed, back.changed);
    assertEquals(5L, back.nested.getID());
    assertEquals("N1", back.nested.code);
    // A null nested object comes back null, and the transient field is not sent, so its value
    // "local" is lost.
    assertNull(back.empty);
    assertNull(back.notSent);
  }

  @Test
  void intersectAndUnionMatchById() {
    Record a = new Record(); a.setID(1);
    Record b = new Record(); b.setID(2);
    Record b2 = new Record(); b2.setID(2);
    Record c = new Record(); c.setID(3);
    java.util.List<Record> l1 = new java.util.ArrayList<>(java.util.List.of(a, b));
    // intersect keeps the first list's objects whose ID the second list has, here b and not b2,
    // and gives null when none is left.
    assertEquals(java.util.List.of(b), PersistentObject.intersect(l1, java.util.List.of(b2, c)));
    assertNull(PersistentObject.intersect(l1, java.util.List.of(c)));
    // union takes the first list and adds the second's objects whose ID is not in it yet: b2 is
    // left out and c is added.
    assertEquals(java.util.List.of(a, b, c), PersistentObject.union(l1, java.util.List.of(b2, c)));
    assertNull(PersistentObject.union(null, null));
  }
}
