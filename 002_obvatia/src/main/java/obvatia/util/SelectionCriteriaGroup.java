package obvatia.util;

/**
 * Criteria that join other criteria, each taken as a whole, by one combination (9: and, 10: or).
 */
public class SelectionCriteriaGroup extends SelectionCriteria {

  public final static long serialVersionUID = 1L;

  private final int combination;
  private final SelectionCriteria[] selectionCriterias;

  public SelectionCriteriaGroup(int combination, SelectionCriteria[] selectionCriterias) {
    this.combination = combination;
    this.selectionCriterias = selectionCriterias;
  }

  public int getCombination() {
    return combination;
  }

  public SelectionCriteria[] getSelectionCriterias() {
    return selectionCriterias;
  }
}
