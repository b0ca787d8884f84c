package obvatia.loadbalancer;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The sign of life that an application server of a cluster gives: which server, and when.
 */
public interface IHeartBeat extends Serializable {

    /**
     * @return the ID of the application server that gave the heartbeat
     */
    long getApplicationServerId();

    /**
     * @return when the heartbeat was given
     */
    Timestamp getTime();
}
