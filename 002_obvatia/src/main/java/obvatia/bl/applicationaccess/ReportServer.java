/*
 * Identifies a report server by host and RMI port as an immutable value: both fields are final and
 * set only in the constructor, and equals and hashCode use both, so instances for the same address
 * work alike as map keys or set members.
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;
import java.util.Objects;

/**
 * A report server of the workstation's cluster, reached over RMI on its host and port.
 */
public class ReportServer implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String host;
    private final int rmiPort;

    public ReportServer(String host, int rmiPort) {
        this.host = host;
        this.rmiPort = rmiPort;
    }

    public String getHost() {
        return host;
    }

    public int getRmiPort() {
        return rmiPort;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportServer))
            return false;
        ReportServer other = (ReportServer) obj;
        // Objects.equals lets two null hosts match; e.g. "a" with port 1099 equals another "a"
        // with 1099 but not "a" with 1100.
        return rmiPort == other.rmiPort && Objects.equals(host, other.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, rmiPort);
    }

    @Override
    public String toString() {
        return host + ":" + rmiPort;
    }
}
