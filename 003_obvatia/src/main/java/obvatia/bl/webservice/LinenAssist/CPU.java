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

    /**
     * @return the consumption point as XML, its counted products nested in it
     */
    public String toString() {
        StringBuilder xml = new StringBuilder("<CPU>");
        xml.append("<cpID>").append(cpID).append("</cpID>");
        xml.append("<prds>");
        for (int p = 0; prds != null && p < prds.length; p++) {
            xml.append(prds[p]);
        }
        return xml.append("</prds></CPU>").toString();
    }
}
