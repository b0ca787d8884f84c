package obvatia.util;

/**
 * Holds one value, so that a stack entry can be filled after it was pushed.
 * @param <T> the type of the value
 */
public class Holder<T> {

  public T value;

  public Holder() {
  }

  public Holder(T value) {
    this.value = value;
  }
}
