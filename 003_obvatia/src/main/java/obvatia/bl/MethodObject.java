package obvatia.bl;

/**
 * A bean whose work is one job, such as a scheduled process or a service operation. Its calls on
 * its own methods annotated with AbsTransactional go through self(this), so that the annotation
 * takes effect on them too.
 */
public interface MethodObject {

  /**
   * @param bean the bean itself (this)
   * @return a proxy of the bean through which its AbsTransactional methods run in their
   *         transaction
   */
  default <T extends MethodObject> T self(T bean) {
    return Main.getTransactionalProxy(bean);
  }
}
