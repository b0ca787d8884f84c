package obvatia.bl.billing;

/**
 * A safety check answered on the handheld: its code and whether the truck passed it or needs maintenance.
 */
public class SafetyCheckXML implements java.io.Serializable {

    private String code;
    private boolean ok;
    private boolean needsMaintenance;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isNeedsMaintenance() {
        return needsMaintenance;
    }

    public void setNeedsMaintenance(boolean needsMaintenance) {
        this.needsMaintenance = needsMaintenance;
    }
}
