package obvatia.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A remote object exported for RMI calls when it is created.
 */
public class ABSUnicastRemoteObject extends UnicastRemoteObject {

    public final static long serialVersionUID = 1L;

    protected ABSUnicastRemoteObject() throws RemoteException {
        super();
    }
}
