package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

import javax.naming.NamingException;

/**
 * What the server manager asks of an application server.
 */
public interface IAppServerCommon {

    public void shutDown() throws NamingException, ServerArchipelException;

    public boolean isApplicationServerStarted();
}
