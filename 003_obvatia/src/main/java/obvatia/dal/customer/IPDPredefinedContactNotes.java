package obvatia.dal.customer;

/**
 * Persistence
 */
public interface IPDPredefinedContactNotes  {
}
