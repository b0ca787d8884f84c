package obvatia.exceptions;

/**
 * Thrown when a jar whose version must be checked is not on the class path.
 */
public class JarNotFoundException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  /**
   * @param jarName the name of the missing jar
   */
  public JarNotFoundException(String jarName) {
    super(jarName);
  }
}
