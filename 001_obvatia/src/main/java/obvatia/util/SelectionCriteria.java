package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter handed to the generic manager's queries.
 */
public class SelectionCriteria implements Serializable {

  public final static long serialVersionUID = 1L;

  /** The conditions in the order given: attribute, operator, value and combination each. */
  private final ArrayList<Object[]> conditions = new ArrayList<Object[]>();

  /**
   * Adds a condition on an attribute of the objects asked for.
   * @param attribute the attribute, as the persistence class names it (e.g. "plantID")
   * @param operator 1 equals, 4 greater or equal, 5 less or equal
   * @param value the value the attribute is compared with
   * @param combination how the condition joins the others (9: and)
   */
  public void addCondition(String attribute, int operator, Object value, int combination) {
    conditions.add(new Object[] {attribute, Integer.valueOf(operator), value, Integer.valueOf(combination)});
  }

  /**
   * @return the value that the attribute must equal; null when there is no such condition
   */
  public Object getEqualsValue(String attribute) {
    for (Object[] condition : conditions) {
      if (attribute.equals(condition[0]) && ((Integer) condition[1]).intValue() == 1) {
        return condition[2];
      }
    }
    return null;
  }

  /**
   * @return the conditions in the order given, each as attribute, operator, value and combination
   */
  public ArrayList<Object[]> getConditions() {
    return conditions;
  }
}
