package obvatia.dal.scan;

/**
 * Persistence of the ragged items.
 */
public interface IPDRaggedItem {
}
