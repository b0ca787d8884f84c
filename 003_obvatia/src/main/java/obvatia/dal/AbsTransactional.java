package obvatia.dal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs a bean's method (or, on a class, each of its methods that has no annotation of its own) in a
 * transaction. It takes effect on calls made through the bean as Main hands it out, and on the
 * bean's calls on itself made through MethodObject.self(this).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface AbsTransactional {

  /**
   * @return true to commit the transaction when the call returns; false leaves the commit to the
   *         caller's transaction, and a transaction that the call opened itself is rolled back
   */
  boolean doCommit() default false;

  AbsPropagation propagation() default AbsPropagation.REQUIRED;
}
