package obvatia.models.billing;

import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.util.ABSResourceBundle;

/**
 * The options of the columns of the invoice tables that show a code as its text (the column class
 * of such a column is its option group).
 */
public class InvoiceHeaderTableModel {

    private InvoiceHeaderTableModel() {
    }

    private static String text(String key) {
        return ABSResourceBundle.getBundle("MaintainInvoices_Res").getString(key);
    }

    /**
     * The kinds of invoice: 0 special, 1 generated, 2 manual, 3 credit note, 4 direct, 5 lost garments.
     */
    public static class InvoiceTypeRBBtnGroup extends ABSRBBtnGroupModel {
        public InvoiceTypeRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[] {text("invoiceType0"), text("invoiceType1"), text("invoiceType2"),
                    text("invoiceType3"), text("invoiceType4"), text("invoiceType5")});
        }
    }

    /**
     * The states of the sending of an invoice by e-mail or fax: 0 not to be sent, 1 to be sent, 2 sent,
     * 3 failed.
     */
    public static class EmailFaxStatusRBBtnGroup extends ABSRBBtnGroupModel {
        public EmailFaxStatusRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[] {text("emailStatus0"), text("emailStatus1"), text("emailStatus2"),
                    text("emailStatus3")});
        }
    }

    /**
     * How an invoice is paid: 0 by transfer, 1 in cash, 2 by credit card, 3 by direct debit.
     */
    public static class CollectionTypeRBBtnGroup extends ABSRBBtnGroupModel {
        public CollectionTypeRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[] {text("collectionType0"), text("collectionType1"), text("collectionType2"),
                    text("collectionType3")});
        }
    }

    /**
     * Whether an invoice was credited: 0 no, 1 partly, 2 wholly.
     */
    public static class CreditedRBBtnGroup extends ABSRBBtnGroupModel {
        public CreditedRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[] {text("credited0"), text("credited1"), text("credited2")});
        }
    }

    /**
     * Whether an invoice holds residential services: 0 no, 1 only, 2 also.
     */
    public static class ContainsResidentialServiceRBBtnGroup extends ABSRBBtnGroupModel {
        public ContainsResidentialServiceRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[] {text("residentialService0"), text("residentialService1"),
                    text("residentialService2")});
        }
    }

    /**
     * Whether an invoice bills rent in advance: 0 no, 1 yes.
     */
    public static class InvoiceRentComboModel extends ABSRBBtnGroupModel {
        public InvoiceRentComboModel() {
            configureABSRBBtnGroup(false, new String[] {text("invoiceRent0"), text("invoiceRent1")});
        }
    }

    /**
     * Whether a customer's invoices are printed: 0 no, 1 yes.
     */
    public static class PrintInvoiceComboModel extends ABSRBBtnGroupModel {
        public PrintInvoiceComboModel() {
            configureABSRBBtnGroup(false, new String[] {text("printInvoice0"), text("printInvoice1")});
        }
    }
}
