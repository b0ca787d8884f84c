package obvatia.bl;

import java.sql.Date;

/**
 * A module of a licence: its code, its kind (option type 1 standard, 2 optional, 3 interface,
 * other tailored), its name in English, Dutch and German, the value the licence gives it and the
 * last day it is licensed (null: no end).
 */
public class Module extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private int optionType;
    private String ENDescription;
    private String NLDescription;
    private String DELDescription;
    private String value;
    private Date expireDate;

    public Module() {
        super();
    }

    public Module(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        optionType = 0;
        ENDescription = null;
        NLDescription = null;
        DELDescription = null;
        value = null;
        expireDate = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public String getENDescription() {
        return ENDescription;
    }

    public void setENDescription(String ENDescription) {
        this.ENDescription = ENDescription;
    }

    public String getNLDescription() {
        return NLDescription;
    }

    public void setNLDescription(String NLDescription) {
        this.NLDescription = NLDescription;
    }

    public String getDELDescription() {
        return DELDescription;
    }

    public void setDELDescription(String DELDescription) {
        this.DELDescription = DELDescription;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }
}
