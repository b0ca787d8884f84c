package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IMasterAppServer;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Timestamp;

/**
 * An application server as the other application servers of its cluster reach it: the master
 * starts and kills plant processes on it and exchanges heartbeats with it.
 */
public interface IAppServer extends IMasterAppServer {

    public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient)
            throws ServerArchipelException;

    public IHeartBeat killProcess(long plantProcessId);

    public IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat);
}
