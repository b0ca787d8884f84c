package obvatia.bl.customer;

/**
 * The company codes (the database settings' code, AppServer.getCompanyShortName) for which the
 * program works in a company's own way.
 */
public enum CustomerCode {

    ANG("ANG"),
    ANF("ANF"),
    BNL("BNL"),
    AUS("AUS"),
    TVN("TVN"),
    LLG("LLG"),
    AMM("AMM"),
    SMG("SMG"),
    HPL("HPL"),
    VEN("VEN"),
    LST("LST"),
    DFD("DFD"),
    BDE("BDE"),
    PCO("PCO"),
    BOH("BOH"),
    LTS("LTS"),
    VOS("VOS");

    private final String code;

    private CustomerCode(String code) {
        this.code = code;
    }

    /**
     * @return the company code, to be compared case-insensitively with the company short name
     */
    public String getCode() {
        return code;
    }
}
