package obvatia.dal.billing;

/**
 * Persistence
 */
public interface IPDSoilTicket  {
}
