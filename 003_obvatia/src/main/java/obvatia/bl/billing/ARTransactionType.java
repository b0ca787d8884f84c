package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A kind of accounts-receivable transaction: debit (D) or credit (C), and its type number within
 * that side (credit 5: a payment).
 */
public class ARTransactionType extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String debitCredit;
    private int type;

    public ARTransactionType() {
        super();
    }

    public ARTransactionType(long id) {
        super(id);
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
