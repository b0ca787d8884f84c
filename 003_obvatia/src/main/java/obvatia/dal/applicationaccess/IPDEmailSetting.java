package obvatia.dal.applicationaccess;

/**
 * Persistence of the e-mail settings per document type.
 */
public interface IPDEmailSetting {
}
