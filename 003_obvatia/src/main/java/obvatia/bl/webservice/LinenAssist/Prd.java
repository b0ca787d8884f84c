package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A product of a consumption point in the download: I product list id, C code, D description, F finishing method, S size, O ordered (Y/N), N norm stock, Q holiday usage factor.
 */
public class Prd implements Serializable {

    private long i;
    private String c;
    private String d;
    private String f;
    private String s;
    private String o;
    private Double n;
    private int q;

    private static final long serialVersionUID = 1L;

    public Prd() {
    }

    public Prd(long i, String c, String d, String f, String s, String o) {
        this.i = i;
        this.c = c;
        this.d = d;
        this.f = f;
        this.s = s;
        this.o = o;
    }

    public long getI() {
        return i;
    }

    public void setI(long i) {
        this.i = i;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public Double getN() {
        return n;
    }

    public void setN(Double n) {
        this.n = n;
    }

    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }
}
