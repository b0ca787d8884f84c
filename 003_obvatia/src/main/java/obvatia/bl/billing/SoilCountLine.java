package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A line of a soil count.
 */
public class SoilCountLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public SoilCountLine() {
        super();
    }

    public SoilCountLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    /** the quantity counted; -999 while not counted */
    private int counted = -999;

    public int getCounted() {
        return counted;
    }

    public void setCounted(int counted) {
        this.counted = counted;
    }

    /** the quantity keyed in on the handheld; -999 while none */
    private int countKeyPad = -999;

    public int getCountKeyPad() {
        return countKeyPad;
    }

    public void setCountKeyPad(int countKeyPad) {
        this.countKeyPad = countKeyPad;
    }

    /** 'U' when the import changed it */
    private char dbFlag = ' ';

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
