/*
 * Dialog that collects options for generating direct invoices from selected delivery notes and
 * then starts the generating thread. A caller builds it and then calls setDeliveryNotes, which
 * decides whether the notes can be invoiced for all services and presets the invoice date and the
 * one-or-each choice. setDifferentInvoicingBU must be called before setDeliveryNotes to affect
 * that choice. Each date change is checked against the latest delivery date. On OK the date is
 * checked against the current month, and then either the all-services thread or
 * GenerateDirectInvoicesFromDeliveryNoteThread is started.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.WorkOrder;
import obvatia.forms.ABSSelectionDialog;
import obvatia.forms.customer.JABSDateFieldDelivery;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.JABSRedisplayDate;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class GenerateDirectInvoicesFromDeliveryNotesForm extends ABSSelectionDialog {

    ABSResourceBundle res;

    private JABSNumberTextField txtSelected;

    private ABSRBBtnGroup btnGroupAction;

    private JABSDateFieldDelivery dfInvoiceDate;

    private JABSCheckBox cbPrintAppendixes;

    private String calledFromDialog;
    
    /**
     * True when every note is delivered after the customer's add-flag start date; only
     * setDeliveryNotes sets it. It selects the all-services thread in actionOk.
     */
    private boolean invoiceAllServices;
    
    /**
     * Set false when the notes fall on both sides of the customer's start date; it is only set in
     * all-services mode.
     */
    private boolean validSelectionPackingNotes;
    
    ArrayList deliveryNotes;
    	
    Frame f;
    	
	ABSProcessListener processListener;
	boolean differentInvoicingBU;
	/**
	 * Turns on the all-services classification in setDeliveryNotes.
	 */
	boolean isCustomerDirectInvAllServices;
	
	long debtorID;

    private int tabNr;

    /**
     * Loaded from RESTRICTINVOICEDATE; when true, actionOk rejects invoice dates in a month before
     * the current one.
     */
    private boolean isRestrictInvoiceDate;

    public GenerateDirectInvoicesFromDeliveryNotesForm(Frame f) throws Exception {
        this(f, null, null, -1);
    }

    public GenerateDirectInvoicesFromDeliveryNotesForm(Frame f, ABSProcessListener processListener, String calledFromDialog, int tabNr) {
    	this(f, processListener, calledFromDialog,tabNr,false);
    }
    
    public GenerateDirectInvoicesFromDeliveryNotesForm(Frame f, ABSProcessListener processListener, String calledFromDialog, int tabNr,boolean isCustomerDirectInvAllServices) {
        super(f, false);
        // Reads res, which is assigned only in initializeMainPanel, so that method must already
        // have run at this point.
        setTitle(res.getString("titleGenerateDirectInvoices"));
		this.processListener = processListener;
        this.f = f;
        this.calledFromDialog = calledFromDialog;
        this.isCustomerDirectInvAllServices = isCustomerDirectInvAllServices;  
        this.tabNr = tabNr;
    }

    public void setDeliveryNotes(ArrayList deliveryNotes) {
    	this.deliveryNotes = deliveryNotes;
    	if (isCustomerDirectInvAllServices) {
    		// 1 means all delivery dates are after the customer's start date, -1 all on or before
    		// it, and 0 mixed; in the mixed case invoiceAllServices keeps its previous value.
    		int validateSelection = validateSelections();
    		if (validateSelection > 0) {
    			invoiceAllServices = true;
    			setValidSelectionPackingNotes(true);
    		}else if (validateSelection < 0) {
    			invoiceAllServices = false;
    			setValidSelectionPackingNotes(true);
    		}else if (validateSelection == 0) {
    			setValidSelectionPackingNotes(false);
    		}
    	}
    	// A single note presets its own delivery date, locked in all-services mode; several
    	// all-services notes get the latest delivery date; every other case, including an empty
    	// list, gets today.
    	if (deliveryNotes.size() == 1) {
    		dfInvoiceDate.setDate(((PackingNote)deliveryNotes.get(0)).getDeliveryDate());
    		if (isCustomerDirectInvAllServices && invoiceAllServices) dfInvoiceDate.setEnabled(false); else dfInvoiceDate.setEnabled(true);
    	} else if (isCustomerDirectInvAllServices && deliveryNotes.size() > 1)  {
    		if (invoiceAllServices)  dfInvoiceDate.setDate(getMaxDeliveryDate());
    		else dfInvoiceDate.setDate(new Date(System.currentTimeMillis()));
    	}else dfInvoiceDate.setDate(new Date(System.currentTimeMillis()));
    	txtSelected.setValue(deliveryNotes.size());
    	// A different invoicing BU forces option 2 and disables the choice; the choice is also
    	// disabled for one note or none.
    	btnGroupAction.setSelectedValue(isDifferentInvoicingBU() ? 2 : 1);
        btnGroupAction.setEnabled(deliveryNotes.size()>1 && !isDifferentInvoicingBU()); 
    }
    
    /**
     * Passes the work order's customer, department and distribution point IDs to the date field,
     * with -1 for any that is missing.
     */
    public void setDeliveryToInvoiceDate(WorkOrder workOrder) {
    	dfInvoiceDate.setCustomerID(workOrder.getCustomer() != null ? workOrder.getCustomer().getID() : -1); 
    	dfInvoiceDate.setDepartmentID(workOrder.getDistributionPoint() != null && workOrder.getDistributionPoint().getDepartment()!= null ? workOrder.getDistributionPoint().getDepartment().getID() : -1);
    	dfInvoiceDate.setDistributionPointID(workOrder.getDistributionPoint() != null ? workOrder.getDistributionPoint().getID() : -1);
    }
    
    /**
     * Requires non-null notes whose distribution point, department and customer are set. Example:
     * delivery dates of the 1st and 10th against a start date of the 5th set both flags and give
     * 0; an empty list sets neither flag and gives 1.
     */
    public int validateSelections() {
    	Iterator it = deliveryNotes.iterator();
    	PackingNote pn = null;
    	boolean bigger = false;
    	boolean less = false;
    	while(it.hasNext())	{
    		pn = (PackingNote) it.next();
    		// A delivery date equal to the start date counts as on or before it.
    		if(ABSUtil.compareSQLDates(pn.getDeliveryDate(), pn.getDistributionPoint().getDepartment().getCustomer().getAddFlagStartDate()) <= 0)
    			less = true; 
    		else
    			bigger = true;
    	}
    	if (less && bigger) 
    		return 0;
    	else if (less) 
    		return -1;
    	else 
    		return 1;
    }

    @Override
    public void initializeMainPanel() throws Exception {

        res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");

        isRestrictInvoiceDate = ProxyAppServer.getInstance().getBooleanSettingValue("RESTRICTINVOICEDATE");

        JLabel lblSelected = new JLabel();
        lblSelected.setText(res.getString("lblSelected"));

        txtSelected = new JABSNumberTextField();
        txtSelected.setPreferredSize(ABSGridBagPanel.TINY_FIELD);
        txtSelected.setEnabled(false);

        JLabel lblAction = new JLabel();
        lblAction.setText(res.getString("lblGenerate"));

        // hasInvoiceAppendixForDirectInvoice returns false in this class, so the checkbox is
        // created only where that method is overridden; later code checks it for null.
        if (hasInvoiceAppendixForDirectInvoice()) {
            cbPrintAppendixes = new JABSCheckBox();
            cbPrintAppendixes.setText(res.getString("cbPrintAppendixes_Text"));
            cbPrintAppendixes.setSelected(true);
        }

        btnGroupAction = new ActionRBBtnGroup().createABSRBBtnGroup();
        btnGroupAction.getRBButton(1).setSelected(true);

        JLabel lblInvoiceDate = new JLabel();
        lblInvoiceDate.setText(res.getString("dfInvoiceDate"));
        dfInvoiceDate = new JABSDateFieldDelivery();
        // Every date selection re-runs the check against the latest delivery date.
        dfInvoiceDate.addPropertyChangeListener(evt -> {
            if("selectedItem".equals(evt.getPropertyName())) {
                actionCheckInvoiceDate();
            }
        });
        JABSRedisplayDate txtRedisplayInvoiceDate = new JABSRedisplayDate();
        txtRedisplayInvoiceDate.setRedisplayFor(dfInvoiceDate);
        txtRedisplayInvoiceDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

        mainPanel = new ABSGridBagPanel();
        mainPanel.addComponent(lblSelected, 1, 1);
        mainPanel.addComponent(txtSelected, 1, 2);
        mainPanel.addComponent(new JLabel(res.getString("lblDeliveryNotes")), 1, 3, 2, 1);
        mainPanel.addComponent(lblAction, 2, 1);
        mainPanel.addComponent(btnGroupAction.getRBButton(1), 2, 2, 3, 1);
        mainPanel.addComponent(btnGroupAction.getRBButton(2), 3, 2, 3, 1);
        mainPanel.addComponent(lblInvoiceDate, 4, 1);
        mainPanel.addComponent(dfInvoiceDate, 4, 2, 2, 1);
        mainPanel.addFilledComponent(txtRedisplayInvoiceDate,4, 4, 1, 1, GridBagConstraints.HORIZONTAL );
        if (cbPrintAppendixes != null) mainPanel.addComponent(cbPrintAppendixes, 5, 2, 2, 1);
    }

    public boolean hasInvoiceAppendixForDirectInvoice() {
        return false;
    }

    public void setDifferentInvoicingBU(boolean differentBusinessUnitAllways) {
    	this.differentInvoicingBU = differentBusinessUnitAllways;
    }
    
	/**
	 * Requires at least one note; it starts at the first note's date and keeps any later date.
	 */
	private Date getMaxDeliveryDate(){
		Iterator it = deliveryNotes.iterator();
		PackingNote pn = null;
		Date max = ((PackingNote)deliveryNotes.get(0)).getDeliveryDate();
		while(it.hasNext()){
			pn = (PackingNote) it.next();
			if(ABSUtil.compareSQLDates(pn.getDeliveryDate(),max) > 0)
				max = pn.getDeliveryDate();
		}
		return max;
	}
	
	public void actionCheckInvoiceDate() {
		// Applies only in all-services mode with several notes: a date before the latest delivery
		// date shows an error and disables OK until a later selection passes.
		if (invoiceAllServices && deliveryNotes != null && deliveryNotes.size() > 1 && ABSUtil.compareSQLDates(dfInvoiceDate.getSQLDate(),getMaxDeliveryDate()) < 0){ 
			JOptionPane.showMessageDialog(this, res.getString("msgInvoiceDate"), res.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			btnOk.setEnabled(false);
		}
		else btnOk.setEnabled(true);
	}
	

	public boolean isDifferentInvoicingBU() {		
		return differentInvoicingBU;
	}

	public void setValidSelectionPackingNotes(boolean validSelectionPackingNotes) {
		this.validSelectionPackingNotes = validSelectionPackingNotes;
	}

	public boolean isValidSelectionPackingNotes() {
		return validSelectionPackingNotes; 
	}

	public void setDebtorID(long debtorID) {
		this.debtorID = debtorID;
	}

	public boolean actionOk() {
	    // With RESTRICTINVOICEDATE, a filled date in a month before today's is refused, for
	    // example any day of the previous month; an empty date skips this check.
	    if (dfInvoiceDate.isFilled() && isRestrictInvoiceDate && ABSUtil.compareSQLDateMonths(dfInvoiceDate.getSQLDate(),new Date(System.currentTimeMillis())) < 0){
	    	JOptionPane.showMessageDialog(this,res.getString("msgInvoiceDateBeforeCurrentMonth"),res.getString("Error"),JOptionPane.ERROR_MESSAGE);
	    	return false;
	    }
	    try {
	    	// Customer number and invoice frequency come from the first note only.
	    	long customerNumber = ((PackingNote)deliveryNotes.get(0)).getDistributionPoint().getDepartment().getCustomer().getNumber();
	    	InvoiceFrequency freq = ((PackingNote)deliveryNotes.get(0)).getDistributionPoint().getDepartment().getCustomer().getInvoiceFrequency();			    	
			RouteControl rc = null; 
			RouteStop routeStop = null; 
			Stop stop = null;
			if (invoiceAllServices) {
				// A single note supplies its route control, route and stop, and its stop number is
				// written onto that Stop object.
				if(deliveryNotes.size() == 1){	
					rc = ((PackingNote)deliveryNotes.get(0)).getRouteControl();
					routeStop = new RouteStop();
					routeStop.setRoute(((PackingNote)deliveryNotes.get(0)).getRoute());
					stop = ((PackingNote)deliveryNotes.get(0)).getStop();
					if (stop != null) stop.setStopNumber(((PackingNote)deliveryNotes.get(0)).getStopNumber());
				}else{
					Iterator it = deliveryNotes.iterator();
					PackingNote pn = null;
					PackingNote pnForRouteControl = null;
				   	Date max = getMaxDeliveryDate();
				   	int i = 0;
					// Counts the notes delivered on the latest date and keeps the first of them;
					// for example, dates of the 3rd, 5th and 5th give i = 2.
					while(it.hasNext()){
						pn = (PackingNote) it.next();
						if(ABSUtil.compareSQLDates(pn.getDeliveryDate(),max) == 0) {
							if(i==0){ 
								pnForRouteControl = pn;
							}
							i++;
						}
 					}
					// Route data is passed only when exactly one note has the latest date;
					// otherwise rc, routeStop and stop stay null.
					if(i == 1) {
						rc = pnForRouteControl.getRouteControl();
						routeStop = new RouteStop();
						routeStop.setRoute(pnForRouteControl.getRoute());
						stop = pnForRouteControl.getStop();
						if (stop != null) stop.setStopNumber(pnForRouteControl.getStopNumber());
					}
				}
				new GenerateDirectInvoiceAllServicesDeliveryNoteThread(processListener, calledFromDialog, customerNumber, 
						freq, dfInvoiceDate.getSQLDate(), ((PackingNote)deliveryNotes.get(0)).getInvoiceBU(), rc, routeStop, stop).start();	
			}else {
	            boolean defaultPreviewAppendix = false;
	            if (cbPrintAppendixes != null) {
	                if (cbPrintAppendixes.isSelected()) defaultPreviewAppendix = true;
	            }

	            // forAll is true when option 1 is selected; the appendix flag is true only when
	            // the checkbox exists and is ticked.
	            new GenerateDirectInvoicesFromDeliveryNoteThread(processListener, f, deliveryNotes,
						btnGroupAction.getSelectedValue() == 1, dfInvoiceDate.getSQLDate(), calledFromDialog,tabNr, debtorID, defaultPreviewAppendix).start();
			}
			return true;
	    }
	    catch(Exception ex) {
	    	ExceptionHandler.handleWithLogOnly(ex, res.getString("msgError"));
			return false;
	    }
	}

    /**
     * Supplies the two option labels; actionOk reads value 1 as one invoice for all notes.
     */
    private class ActionRBBtnGroup extends ABSRBBtnGroupModel {
        ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainDeliveryNotes_Res");

        ActionRBBtnGroup() {
            configureABSRBBtnGroup(new String[]{res.getString("rbOneInvoiceForAll"), res.getString("rbAnInvoiceForEach")});
        }
    }

}
