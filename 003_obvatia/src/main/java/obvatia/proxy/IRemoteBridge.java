package obvatia.proxy;

import java.rmi.Remote;

/**
 * The application server's one remote entry: every manager call of a client travels through it.
 */
public interface IRemoteBridge extends Remote {

    public RemoteInvocationResult invoke(RemoteInvocation remoteInvocation) throws Exception;
}
