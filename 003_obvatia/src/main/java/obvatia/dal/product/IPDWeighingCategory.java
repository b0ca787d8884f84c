package obvatia.dal.product;

/**
 * Persistence of the weighing categories (WEIGHINGCATEGORY).
 */
public interface IPDWeighingCategory {
}
