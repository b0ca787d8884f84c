package obvatia.bl;

/**
 * A persistent object that belongs to a parent record.
 */
public interface IPOChild {
}
