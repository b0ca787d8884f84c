package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A bank (BANKINSTITUTION), known by its code: the account that the laundry is paid into there.
 * The default laundry bank (DEFAULTLAUNDRYBANK 'Y') is the one that invoices name for payment.
 */
public class BankInstitution extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private String laundryBankAccount;

    public BankInstitution() {
        super();
    }

    public BankInstitution(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        laundryBankAccount = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLaundryBankAccount() {
        return laundryBankAccount;
    }

    public void setLaundryBankAccount(String laundryBankAccount) {
        this.laundryBankAccount = laundryBankAccount;
    }
}
