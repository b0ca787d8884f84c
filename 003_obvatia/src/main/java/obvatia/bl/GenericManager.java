package obvatia.bl;

/**
 * Base of the managers: the generic persistence of GenericService, for the calls that clients
 * make through their manager interfaces.
 */
public abstract class GenericManager extends GenericService {
}
