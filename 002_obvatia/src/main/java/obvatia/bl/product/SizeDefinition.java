/*
 * Holds one product size as a described persistent object with two string codes, code and
 * legacySizeCode, read and written through plain accessors.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A size in which products come, described per language.
 */
public class SizeDefinition extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public SizeDefinition() {
        super();
    }

    public SizeDefinition(long id) {
        super(id);
    }

    /** The size's code. */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Independent of code: setting one never changes the other, and both stay null until set.
     */
    private String legacySizeCode;

    public String getLegacySizeCode() {
        return legacySizeCode;
    }

    public void setLegacySizeCode(String legacySizeCode) {
        this.legacySizeCode = legacySizeCode;
    }
}
