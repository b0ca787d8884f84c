package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter handed to the generic manager's queries.
 */
public class SelectionCriteria implements Serializable {

  public final static long serialVersionUID = 1L;

  /**
   * One condition: the attribute, the operator, the value it is compared with and how it joins
   * the conditions before it.
   */
  public static class ConditionObject implements Serializable {

    public final static long serialVersionUID = 1L;

    public String attribute;
    public int relOperator;
    public Object value;
    public int combination;

    public ConditionObject(String attribute, int relOperator, Object value, int combination) {
      this.attribute = attribute;
      this.relOperator = relOperator;
      this.value = value;
      this.combination = combination;
    }
  }

  /** The conditions in the order given. */
  private final ArrayList<ConditionObject> conditions = new ArrayList<ConditionObject>();

  /** The columns of the caller's table model that it shows, for which the values are to be read. */
  private final ArrayList<Integer> visibleColumns = new ArrayList<Integer>();

  /**
   * Adds a condition on an attribute of the objects asked for.
   * @param attribute the attribute, as the persistence class names it (e.g. "plantID")
   * @param operator 1 equals, 2 not equal, 3 greater than, 4 greater or equal, 5 less or equal,
   *        13 equals or is null, 14 like (the value holds the wildcards)
   * @param value the value the attribute is compared with
   * @param combination how the condition joins the others (9: and, 10: or)
   */
  public void addCondition(String attribute, int operator, Object value, int combination) {
    conditions.add(new ConditionObject(attribute, operator, value, combination));
  }

  public void addCondition(ConditionObject condition) {
    conditions.add(condition);
  }

  /**
   * Adds the condition after removing the conditions on the same attribute.
   */
  public void addConditionWithDeletePrevious(String attribute, int operator, Object value, int combination) {
    getAndRemoveCondition(attribute);
    addCondition(attribute, operator, value, combination);
  }

  /**
   * Removes the conditions on the attribute.
   * @return the first of them; null when there is none
   */
  public ConditionObject getAndRemoveCondition(String attribute) {
    ConditionObject first = null;
    for (int i = conditions.size() - 1; i >= 0; i--) {
      if (attribute.equals(conditions.get(i).attribute)) {
        first = conditions.remove(i);
      }
    }
    return first;
  }

  /**
   * @return the value that the attribute must equal; null when there is no such condition
   */
  public Object getEqualsValue(String attribute) {
    for (ConditionObject condition : conditions) {
      if (attribute.equals(condition.attribute) && condition.relOperator == 1) {
        return condition.value;
      }
    }
    return null;
  }

  /**
   * @return the conditions in the order given
   */
  public ArrayList<ConditionObject> getConditions() {
    return conditions;
  }

  /**
   * Removes all conditions.
   */
  public void resetConditions() {
    conditions.clear();
  }

  public int getNoConditions() {
    return conditions.size();
  }

  /**
   * @return a criteria with copies of the conditions
   */
  public SelectionCriteria makeCopy() {
    SelectionCriteria copy = new SelectionCriteria();
    for (ConditionObject condition : conditions) {
      copy.addCondition(condition.attribute, condition.relOperator, condition.value, condition.combination);
    }
    return copy;
  }

  /**
   * @return the first condition on the attribute; null when there is none
   */
  public ConditionObject getConditionForField(String attribute) {
    for (ConditionObject condition : conditions) {
      if (attribute.equals(condition.attribute)) {
        return condition;
      }
    }
    return null;
  }

  /**
   * @return the columns of the caller's table model that it shows (a list the caller adds to)
   */
  public ArrayList<Integer> getVisibleColumns() {
    return visibleColumns;
  }
}
