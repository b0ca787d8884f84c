package obvatia.models.billing;

import obvatia.util.ABSResourceBundle;

/**
 * The states of the export of an invoice to the Hungarian tax authority (INVOICEHEADER
 * TAXEXPORTSTATUS): 0 not exported, 1 sent, 2 accepted, 3 refused; and their texts.
 */
public class HUTaxExportStatuses {

    public static final int NOT_EXPORTED = 0;
    public static final int SENT = 1;
    public static final int ACCEPTED = 2;
    public static final int REFUSED = 3;

    private HUTaxExportStatuses() {
    }

    /**
     * @return the text of the state; an empty text for a code that is none
     */
    public static String getStatusForExportType(int status) {
        if (status < NOT_EXPORTED || status > REFUSED) {
            return "";
        }
        return ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("huTaxExportStatus" + status);
    }
}
