package obvatia.exceptions;

import java.io.ObjectStreamException;

/**
 * Thrown while an object is read when the JVM is short of free memory.
 */
public class OutOfMemoryWarningException extends ObjectStreamException {

  public final static long serialVersionUID = 1L;

  public OutOfMemoryWarningException(String className) {
    super(className);
  }
}
