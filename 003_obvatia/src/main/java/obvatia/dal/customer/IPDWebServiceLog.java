package obvatia.dal.customer;

import obvatia.bl.customer.WebServiceLog;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the web-service log.
 */
public interface IPDWebServiceLog {

    /**
     * Writes the call to the log.
     * @return the new row's id
     */
    public long create(WebServiceLog webServiceLog) throws ServerArchipelException;

    /**
     * @return the latest entry of the message ID and application; null when there is none
     */
    public WebServiceLog getWebSrvLog(String messageID, String application) throws ServerArchipelException;

    /**
     * Writes the entry back.
     */
    public void store(WebServiceLog webServiceLog) throws ServerArchipelException;
}
