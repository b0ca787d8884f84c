package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A bank (BANKINSTITUTION): the account that the laundry is paid into there.
 * The default laundry bank (DEFAULTLAUNDRYBANK 'Y') is the one that invoices name for payment.
 */
public class BankInstitution extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String laundryBankAccount;

    public BankInstitution() {
        super();
    }

    public BankInstitution(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        laundryBankAccount = null;
    }

    public String getLaundryBankAccount() {
        return laundryBankAccount;
    }

    public void setLaundryBankAccount(String laundryBankAccount) {
        this.laundryBankAccount = laundryBankAccount;
    }
}
