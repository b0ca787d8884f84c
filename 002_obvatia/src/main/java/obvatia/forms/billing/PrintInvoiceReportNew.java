package obvatia.forms.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * Has a report server print invoices: the invoices' lines go into a report run (the report's rows)
 * and the report server prints the invoice report of that run with the parameters of the print
 * (language, original or copy, the appendixes, the e-mail address and folder of an invoice that is
 * e-mailed as a PDF).
 */
public class PrintInvoiceReportNew {

    /** The report of the direct invoices. */
    public static final String DIRECT_INVOICE_REPORT = "DirectInvoice.rpt";

    /** The screen that prints. */
    private final String calledFromDialog;
    /** Whether the print is shown before it goes to paper. */
    private final boolean preview;

    public PrintInvoiceReportNew(String calledFromDialog, boolean preview) {
        this.calledFromDialog = calledFromDialog;
        this.preview = preview;
    }

    /**
     * Prints the direct invoices with the numbers together, in one report.
     * @param languageCode   the language of the texts
     * @param original       whether the invoices are printed as originals (else as copies)
     * @param directInvoice  whether the invoices are direct invoices (of delivery notes)
     * @param showPreview    whether the print is shown before it goes to paper
     * @param withAppendixes whether the invoices' appendixes are printed too
     * @param email          whether the invoices are e-mailed
     * @param fax            whether the invoices are faxed
     * @param export         whether the invoices are exported as files
     * @return the path of what the report server printed
     */
    public String printDirectInvoiceRptImprov(ReportEngineNew ren, ArrayList invoiceNumbers, String languageCode, boolean original,
            boolean directInvoice, boolean showPreview, boolean withAppendixes, boolean email, boolean fax, boolean export)
            throws Exception {
        ArrayList<Long> numbers = new ArrayList<Long>();
        for (Object number : invoiceNumbers) {
            numbers.add((Long) number);
        }
        ren.setReportFileName(DIRECT_INVOICE_REPORT);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportRun(
                ProxyAppServer.getInstance().getBillingMgr().getInvoiceReportParams(numbers))));
        ren.setParameter("{?PARAM_INVOICE_NUMBERS}", numbers.toString());
        ren.setParameter("{?PARAM_LANGUAGE}", languageCode);
        ren.setParameter("{?PARAM_ORIGINAL}", String.valueOf(original));
        ren.setParameter("{?PARAM_DIRECT_INVOICE}", String.valueOf(directInvoice));
        ren.setParameter("{?PARAM_PREVIEW}", String.valueOf(showPreview && preview));
        ren.setParameter("{?PARAM_APPENDIXES}", String.valueOf(withAppendixes));
        ren.setParameter("{?PARAM_EMAIL}", String.valueOf(email));
        ren.setParameter("{?PARAM_FAX}", String.valueOf(fax));
        ren.setParameter("{?PARAM_EXPORT}", String.valueOf(export));
        return print(ren);
    }

    /**
     * Has the direct invoice e-mailed: the report server makes its PDF in the export folder and mails
     * it to the debtor's invoice address.
     * @param email         whether the invoice is e-mailed (else printed)
     * @param original      whether it is printed as the original
     * @param appendixes    the appendixes printed with it (the numbers of its delivery notes); null for
     *                      none
     * @param printerID     the printer (-1: the workstation's)
     * @param pdfExportPath the folder of the PDF (setting PDFEXPORTPATH)
     * @return the path of what the report server printed
     */
    public String printDirectInvoiceEURptWithAppendixes(ReportEngineNew ren, boolean email, InvoiceHeader ih, boolean original,
            ArrayList appendixes, long printerID, String pdfExportPath) throws Exception {
        prepareDirectInvoice(ren, ih, original, appendixes, printerID);
        ren.setParameter("{?PARAM_EMAIL}", String.valueOf(email));
        if (email) {
            ren.setParameter("{?PARAM_EMAIL_TO}", ProxyAppServer.getInstance().getBillingMgr().getEmailAddressForInvoiceHeader(ih.getID()));
            ren.setParameter("{?PARAM_EXPORT_PATH}", pdfExportPath);
        }
        return print(ren);
    }

    /**
     * Prints the direct invoice.
     * @param original        whether it is printed as the original
     * @param appendixes      the appendixes printed with it (the numbers of its delivery notes); null for
     *                        none
     * @param printerID       the printer (-1: the workstation's)
     * @param previewAppendix whether the appendixes are shown before they go to paper
     * @return the path of what the report server printed
     */
    public String printDirectInvoiceEURptWithAppendixes(ReportEngineNew ren, InvoiceHeader ih, boolean original, ArrayList appendixes,
            long printerID, boolean previewAppendix) throws Exception {
        prepareDirectInvoice(ren, ih, original, appendixes, printerID);
        ren.setParameter("{?PARAM_PREVIEW_APPENDIX}", String.valueOf(previewAppendix));
        return print(ren);
    }

    private void prepareDirectInvoice(ReportEngineNew ren, InvoiceHeader ih, boolean original, ArrayList appendixes, long printerID)
            throws Exception {
        ArrayList<Long> numbers = new ArrayList<Long>();
        numbers.add(Long.valueOf(ih.getInvoiceNumber()));
        ren.setReportFileName(DIRECT_INVOICE_REPORT);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportRun(
                ProxyAppServer.getInstance().getBillingMgr().getInvoiceReportParams(numbers))));
        ren.setParameter("{?PARAM_INVOICE_NUMBERS}", numbers.toString());
        ren.setParameter("{?PARAM_ORIGINAL}", String.valueOf(original));
        ren.setParameter("{?PARAM_DIRECT_INVOICE}", "true");
        ren.setParameter("{?PARAM_PREVIEW}", String.valueOf(preview));
        ren.setParameter("{?PARAM_APPENDIXES}", appendixes == null ? "" : appendixes.toString());
        ren.setParameter("{?PARAM_PRINTER_ID}", String.valueOf(printerID));
    }

    private static long createReportRun(ArrayList<ReportParam> rows) throws Exception {
        return ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(rows);
    }

    private String print(ReportEngineNew ren) throws Exception {
        ren.setParameter("{?PARAM_CALLED_FROM}", calledFromDialog);
        String printed = PrintingEngineManager.getInstance().printPreview(ren);
        ExceptionHandler.addToLog("Invoice report printed to " + printed);
        return printed;
    }
}
