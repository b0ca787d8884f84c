package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A counted product of the upload: I product list id, Q quantity counted, O ordered (Y/N), X fixed amount (Y/N), A allocation quantity, H hand-entered count sequence (Y/N).
 */
public class PrdU implements Serializable {

    private long i;
    private String q;
    private String o;
    private String x;
    private int a;
    private String h;

    private static final long serialVersionUID = 1L;

    public PrdU() {
    }

    public long getI() {
        return i;
    }

    public void setI(long i) {
        this.i = i;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    /**
     * @return the counted product as XML
     */
    public String toString() {
        StringBuilder xml = new StringBuilder("<PrdU>");
        xml.append("<i>").append(i).append("</i>");
        xml.append("<q>").append(q).append("</q>");
        xml.append("<o>").append(o).append("</o>");
        xml.append("<x>").append(x).append("</x>");
        xml.append("<a>").append(a).append("</a>");
        xml.append("<h>").append(h).append("</h>");
        return xml.append("</PrdU>").toString();
    }
}
