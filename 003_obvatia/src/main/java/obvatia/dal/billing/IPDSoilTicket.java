package obvatia.dal.billing;

/**
 * Persistence of the soil tickets of the routes.
 */
public interface IPDSoilTicket {
}
