package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason (REASONCODE), known by its code, for which a garment or invoice line is charged or
 * adjusted.
 */
public class ReasonCode extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public ReasonCode() {
        super();
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
