package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A function of a customer's wearers (WEARERFUNCTION), known by its code per customer; person lines
 * of the wearers in the function are invoiced under its EAN number.
 */
public class WearerFunction extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    /** The item part of the function's EAN number; -999 for none. */
    private long eanNumber = -999;

    public WearerFunction() {
        super();
    }

    public WearerFunction(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        eanNumber = -999;
    }

    public long getEANNumber() {
        return eanNumber;
    }

    public void setEANNumber(long eanNumber) {
        this.eanNumber = eanNumber;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String exportGDCode;
    private int defaultDispenseCredit;
    private Wearer dummyForPoolWearer;

    public String getExportGDCode() {
        return exportGDCode;
    }

    public void setExportGDCode(String exportGDCode) {
        this.exportGDCode = exportGDCode;
    }

    public int getDefaultDispenseCredit() {
        return defaultDispenseCredit;
    }

    public void setDefaultDispenseCredit(int defaultDispenseCredit) {
        this.defaultDispenseCredit = defaultDispenseCredit;
    }

    public Wearer getDummyForPoolWearer() {
        return dummyForPoolWearer;
    }

    public void setDummyForPoolWearer(Wearer dummyForPoolWearer) {
        this.dummyForPoolWearer = dummyForPoolWearer;
    }
}
