package obvatia.bl;

/**
 * The manager of general look-ups that the forms share, as clients call it.
 */
public interface IHelperMgr extends IGenericManager {
}
