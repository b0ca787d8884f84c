package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A turnover group: a heading of the bookkeeping under which the turnover of invoice lines is
 * booked and forecast.
 */
public class TurnoverGroup extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public TurnoverGroup() {
        super();
    }

    public TurnoverGroup(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
