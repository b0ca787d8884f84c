package obvatia.util;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders fields by name, then by the name of their declaring class, so that the order does not
 * depend on the order in which reflection hands them out.
 */
public class FieldsComparator implements Comparator<Field> {

  public int compare(Field f1, Field f2) {
    int result = f1.getName().compareTo(f2.getName());
    if (result != 0)
      return result;
    return f1.getDeclaringClass().getName().compareTo(f2.getDeclaringClass().getName());
  }
}
