package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A consumption point of the upload with its counted products.
 */
public class CPU implements Serializable {

    private long cpID;
    private PrdU[] prds;

    private static final long serialVersionUID = 1L;

    public CPU() {
    }

    public long getcpID() {
        return cpID;
    }

    public void setcpID(long cpID) {
        this.cpID = cpID;
    }

    public PrdU[] getPrds() {
        return prds;
    }

    public void setPrds(PrdU[] prds) {
        this.prds = prds;
    }
}
