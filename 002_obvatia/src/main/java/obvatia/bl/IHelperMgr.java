package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;


/**
 * The manager of general look-ups that the forms share, as clients call it.
 */
public interface IHelperMgr extends IGenericManager {

    /**
     * @param table      the table, as the code names it
     * @param codeColumn the column that holds the code
     * @param idColumn   the column whose value is asked for
     * @param code       the code
     * @return the value of idColumn in the row of the table whose codeColumn holds the code
     * @throws ServerArchipelException ExhaustedResultSetException when no row holds the code
     */
    public long getIDByCode(String table, String codeColumn, String idColumn, Long code) throws ServerArchipelException;
}
