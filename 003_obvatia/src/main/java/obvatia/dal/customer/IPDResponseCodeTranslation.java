package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * The texts of the payment gateway's reason codes.
 */
public interface IPDResponseCodeTranslation {

    /**
     * @param field the column to read (DESCRIPTION)
     * @param code the gateway's reason code
     * @return the column of the code's translation; null when the code has none
     */
    public String getFieldByCode(String field, int code) throws ServerArchipelException;
}
