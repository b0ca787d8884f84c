package obvatia.dal.customer;

/**
 * Persistence of the predefined notes of calls.
 */
public interface IPDPredefinedContactNotes {
}
