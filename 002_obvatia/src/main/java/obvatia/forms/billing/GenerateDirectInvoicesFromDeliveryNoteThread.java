/*
 * Generates direct invoices for a set of delivery notes on a background thread and then prints
 * them. The constructor opens a progress dialog, registers this object as its listener and starts
 * a CallbackThread on a new CallbackObject. run() passes that same object to the server call. When
 * processFinished() is called, it looks up the invoices created for the notes. It prints them
 * either as one combined report (TRADE module with SETTLEMENTACTIVE) or one by one, with optional
 * e-mail sending.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.delivery.JDeliveryNote;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.ProcessCancelledException;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class GenerateDirectInvoicesFromDeliveryNoteThread extends Thread implements ABSProcessListener
{

/**
 * Delivery notes (PackingNote objects) to invoice; after generation they are used again to find
 * the invoices to print.
 */
private ArrayList notes; 
/**
 * Sent to the server as forAll; the form passes true when its first action option is selected.
 */
private boolean forAll;
private Date date;
private Frame f;
private JGenerationProgress progressDlg;
private boolean printed = false;
private ABSProcessListener processListener;
private ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");
private String calledFromDialog;
private long debtorID;
/**
 * When false, the appendixes found for an invoice are dropped before printing.
 */
private boolean defaultPreviewAppendix;
private int tabNr;

public GenerateDirectInvoicesFromDeliveryNoteThread(ABSProcessListener processListener, Frame f, ArrayList notes, boolean forAll, Date date,String calledFromDialog,long debtorID) throws RemoteException
{
	this(processListener, f, notes, forAll, date, calledFromDialog, -1, debtorID, false);
}

public GenerateDirectInvoicesFromDeliveryNoteThread(ABSProcessListener processListener, Frame f, ArrayList notes, boolean forAll, Date date, String calledFromDialog, int tabNr, long debtorID, boolean previewAppendix) throws RemoteException
{
    defaultPreviewAppendix = previewAppendix;
	// The dialog is created in the constructor, before start(), so its callback object exists when
	// run() reads it.
	progressDlg = new JGenerationProgress(res.getString("titleGenerateDirectInvoices"), true, true);
	progressDlg.setSize(600,300);
	progressDlg.setVisible(true);
	printed = false;
	progressDlg.addABSProcessListener(this);
	progressDlg.setCreateFinishedThread(true);
	// A JDeliveryNote listener is registered on the dialog directly, so processFinished() skips it
	// when forwarding.
	if (processListener instanceof JDeliveryNote) progressDlg.addABSProcessListener(processListener);
	this.notes = notes;
	this.forAll = forAll;
	this.date = date;
	this.f = f;
	this.processListener = processListener;  
	this.calledFromDialog = calledFromDialog;
	this.debtorID = debtorID;
	this.tabNr = tabNr;
	// The callback object is keyed on this thread's hash code; the CallbackThread ties it to the
	// dialog, and run() hands the same object to the server.
	CallbackObject callbackObj = new CallbackObject(""+hashCode());
	progressDlg.setCallbackObject(callbackObj);	
	CallbackThread callbackThread = new CallbackThread(progressDlg, callbackObj);
	callbackThread.start();
}

public void processFinished()
{
	if (printed == false && progressDlg.getProcessedObjects().size()!=0)
	{
		printed = true;	
	}
    // A JDeliveryNote was added to the dialog in the constructor; instead of this call it receives
    // the printed invoice list below.
    if (processListener != null && !(processListener instanceof JDeliveryNote)) processListener.processFinished();
	// With the TRADE module and SETTLEMENTACTIVE, all invoices go into one report; otherwise each
	// invoice is printed separately.
	if(hasTrade() && ProxyAppServer.getInstance().getBooleanSettingValue("SETTLEMENTACTIVE")) {
        doPrintInvoicesForTRADE();
	}else {
        ArrayList<InvoiceHeader> invoices = doPrintInvoicesEU(notes);
        if (processListener instanceof JDeliveryNote) ((JDeliveryNote) processListener).setInvoiceHeaderShortCut(invoices);
    }

}

private void doPrintInvoicesForTRADE() {
    try {

        Language language = null;
        // Uses the current language when it translates descriptions, otherwise the plant's
        // language; the chosen language is then reloaded from the server by its ID.
        if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
            language = (Language) ABSSettings.getCurrentLanguage();
        }
        else {
            language = (Language)ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
        }

        language = (Language)ProxyAppServer.getInstance().getCustomerMgr().genericLoad(language.getID(), Language.class);

        List<InvoiceHeader> invoices = findInvoicesToPrint(notes);
        if(invoices == null) return;

        // The combined report takes invoice numbers, not invoice IDs.
        List<Long> invoicesID = invoices.stream().map(t-> t.getInvoiceNumber()).collect(Collectors.toList());

        ReportEngineNew ren = new ReportEngineNew(null);
        PrintInvoiceReportNew pir = new PrintInvoiceReportNew("", true);
        pir.printDirectInvoiceRptImprov(ren, (ArrayList)invoicesID, language.getCode()
                           , true, true, true, false, false, false, false );
    }
    catch (Exception e) {
        ExceptionHandler.handleWithDialog(e, "printing error");
    }

}

private boolean hasTrade() {
    return ProxyAppServer.getInstance().hasModule("TRADE");
}

public void processStarted()
{
	if (processListener != null) processListener.processStarted();
}


public void run()
{
    try {
		// Generation runs on the server with the date converted to a long, and it reports through
		// the dialog's callback object.
		ProxyAppServer.getInstance().getBillingMgr().generateDirectEUInvoicesForDeliveryNotes(progressDlg.getCallbackObject(),forAll,ABSSettings.getCurrentBusinessUnit(), notes, ABSUtil.fromDateToLong(date) , calledFromDialog, tabNr, debtorID);
    }
    catch(ProcessCancelledException e) {
  	}
    catch(Exception ex) {
  		// Other failures close the progress dialog before the error dialog is shown.
  		progressDlg.dispose();
  		ExceptionHandler.handleWithDialog(ex, res.getString("msgCannot_generateInv_"));
  	}
}

private ArrayList<InvoiceHeader> doPrintInvoicesEU(ArrayList deliveryNotes){	
    String pdfExportPath = null;
    try {
    	// If the PDF export path cannot be read, the error is handled without a dialog and nothing
    	// is printed.
    	pdfExportPath = (String) ProxyAppServer.getInstance().getSettingValue(ABSSettings.getCurrentBusinessUnit().getPlant(), "PDFEXPORTPATH" );
    } catch (Exception e) {
    	ExceptionHandler.handle(e);
	    return null;
    }

	ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
	if(deliveryNotes == null) return null;
  	try{
  		invoices = findInvoicesToPrint(deliveryNotes);
  		if(invoices == null) return null;
  		
  		ReportEngineNew ren = null;
        boolean sendDirectInvoiceByEmail;
        for (InvoiceHeader ih:invoices) {
        	// The reload only replaces the loop variable, so the returned list still holds the
        	// headers from findInvoicesToPrint.
        	ih = (InvoiceHeader)ProxyAppServer.getInstance().getBillingMgr().getInvoiceInfoForExport(new InvoiceHeader(ih.getID()));
     		sendDirectInvoiceByEmail = false;
     		// E-mail is used only when the debtor's send-invoice-by value is above zero and its
     		// direct-invoice e-mail flag is set.
     		if (ih.getDebtor().getCustomerBillingInfo().getSendInvoiceBy() > 0) sendDirectInvoiceByEmail = ih.getDebtor().getCustomerBillingInfo().isSendDirectInvoiceByEmail();
     		ren = new ReportEngineNew(null);
         	// Appendixes are always fetched, but the report gets null when defaultPreviewAppendix
         	// is false.
         	ArrayList appendixes = ProxyAppServer.getInstance().getBillingMgr().getAppendixesToPrintForInvoice(ih.getID(),false, false, true);
         	if(!defaultPreviewAppendix) {
         		appendixes = null;
         	}
         	if(sendDirectInvoiceByEmail) {
         	        new PrintInvoiceReportNew(calledFromDialog, false).printDirectInvoiceEURptWithAppendixes(ren, true, ih,
                                     true, appendixes, -1L , pdfExportPath);
         		// After an e-mail print, the invoice's EMAILSTATUS column is updated on the
         		// server.
         		ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 1, 4);
         	}else
         	     new PrintInvoiceReportNew(calledFromDialog, false).printDirectInvoiceEURptWithAppendixes(ren,ih,true, appendixes, -1L, defaultPreviewAppendix) ;
        }
  	}catch(Exception e){
		// A failure stops printing at that invoice, but the full list is still returned, including
		// invoices that were not printed.
		ExceptionHandler.handleWithDialog(e, "");
  	}
	return invoices;
}

private ArrayList<InvoiceHeader> findInvoicesToPrint(ArrayList deliveryNotes) throws ServerArchipelException {
    ArrayList<InvoiceHeader> invoices = ProxyAppServer.getInstance().getBillingMgr().getInvoicesToPrintForDeliveryNotes(deliveryNotes);
    // An empty result warns only when some note has lines; when no note has lines, the empty (or
    // null) result is returned silently.
    if(invoices == null || invoices.isEmpty()) {
        if (!noLinesInDeliveryNotes(deliveryNotes)) {
            JOptionPane.showMessageDialog(f, res.getString("msgThere_are_no_Invoices"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }
    return invoices;
}

/**
 * Returns true for a null or empty list, and false as soon as one note has at least one packing
 * note line.
 */
private boolean noLinesInDeliveryNotes(ArrayList deliveryNotes) {
	if(deliveryNotes == null || deliveryNotes.isEmpty()) return true;
	boolean noLines = true;
	Iterator it = deliveryNotes.iterator();
	PackingNote dn;
	while(it.hasNext()){
		dn = (PackingNote) it.next();
		if(dn.getAllPackingNoteLines() != null && dn.getAllPackingNoteLines().size() > 0){
		    noLines = false;
		    break;
		}
	}
	return noLines;	
}

}
