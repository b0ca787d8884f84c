/*
 * Presents a list of invoice headers as a 106-column Swing table, turning each InvoiceHeader row
 * into display values, headings, column classes and property names by column index. The
 * constructor reads server settings, status IDs and module licences once, and these flags, along
 * with the later setters, decide which columns isColumnSuposeToShow reveals and which cells can be
 * edited. getValueAt usually reads a reference from its DTO form first and falls back to the
 * loaded business object. setValueAt handles edits to the paid amount and the show-on-web toggle,
 * marks the header for update and notifies registered InvoiceHeaderModelListeners after a toggle.
 */
package obvatia.models.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.dto.billing.DTOInvoiceHeader;
import obvatia.dto.billing.DTORouteStop;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSBackColoredRowTableModel;
import obvatia.util.ABSDouble;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The column index is the only link between getValueAt, getColumnName, getColumnClass,
 * getColumnProperty, isColumnSuposeToShow, isCellEditable and getColumnCount, so a column that is
 * added or moved must be changed in each of them at the same index.
 */
public class InvoiceHeaderNoContainerTableModel extends ABSPOTableModel implements IABSBackColoredRowTableModel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * res holds most headings and code labels, and res2 holds the client column headings and the
	 * client type and send-to labels. Both bundles are transient, so they are not part of the
	 * serialized model.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
	private transient ABSResourceBundle res2 = ABSResourceBundle.getBundle("MaintainClientInvoices_Res");
	

	/**
	 * Settlement mode decides whether columns 15, 16, 20, 38 to 41, 47, 104 and 105 are shown, and
	 * together with the paid-amount flags it gates paid-amount edits in setValueAt.
	 */
	protected boolean isSettlementActive;
	/**
	 * The constructor sets these three module flags once from hasModule, and they decide whether
	 * columns 88 to 91 are shown.
	 */
	private boolean hasContractPo;
	private boolean hasCostCenterGroup;
	private boolean hasHUTaxExportSettings;
	/**
	 * Editing column 65 needs this flag and showPAIDAMOUNT to both be true, and setValueAt also
	 * needs isSettlementActive.
	 */
	private boolean separateHouseNr;
	private boolean isEDITPAIDAMOUNT;
	/**
	 * This flag starts false and changes only through setShowPAIDAMOUNT. It controls both the
	 * visibility and the editability of column 65.
	 */
	private boolean showPAIDAMOUNT = false;
	private boolean isUNDERUSEPerWeek;
	private boolean isShowInvoicesOnWeb;
	/**
	 * Set to true only when the INVOICEDATEASSIGNMENT integer setting equals 1. It shows column 86
	 * and falls back to false if reading the setting fails.
	 */
	private boolean invoiceDateAssignmentSystemSetting = false;
	/**
	 * Set only by the six-argument constructor and otherwise left false. It gates the values and
	 * visibility of the client columns 92 to 103, except the values of 97 and 98, which check only
	 * for a client record.
	 */
	private boolean forPWBClientInvoice;
	
	/**
	 * Column 73 (missing prices) is shown while this is true, which is the default.
	 */
	protected boolean returnMissingPriceColumn =true;
	
	public boolean isReturnMissingPriceColumn() {
		return returnMissingPriceColumn;
	}

	public void setReturnMissingPriceColumn(boolean returnMissingPriceColumn) {
		this.returnMissingPriceColumn = returnMissingPriceColumn;
	}

	/**
	 * Holds the listeners notified after a show-on-web toggle. They are kept in the order they
	 * were added and are called in that order.
	 */
	private transient ArrayList <InvoiceHeaderModelListener>invoiceHeaderModelListeners = new ArrayList<InvoiceHeaderModelListener>();
	/**
	 * When type equals "1", the finalization columns 77 and 78 are hidden. A null type or any
	 * other value shows them.
	 */
	private String type;
	/**
	 * Both status IDs are fetched once in the constructor and compared against each row's status
	 * in columns 70 and 71. If the lookup throws before an assignment, the field keeps its default
	 * of 0.
	 */
	private long invoiceStatusUnsettled;
	private long invoiceStatusSettled;
	
	

	/**
	 * Delegates to the five-argument constructor and sets the client flag only after it returns.
	 * No code in that chain reads forPWBClientInvoice, so the order has no effect.
	 */
	public InvoiceHeaderNoContainerTableModel(boolean isSettlementActive, 
			boolean isEDITPAIDAMOUNT, boolean isUNDERUSEPerWeek, String type, boolean isShowInvoicesOnWeb, boolean forPWBClientInvoice){
		this(isSettlementActive, isEDITPAIDAMOUNT, isUNDERUSEPerWeek, type, isShowInvoicesOnWeb);
		this.forPWBClientInvoice = forPWBClientInvoice;
	}
	
	/**
	 * Builds a model with show-on-web columns hidden (isShowInvoicesOnWeb false) and client
	 * columns off.
	 */
	public InvoiceHeaderNoContainerTableModel(boolean isSettlementActive,
			boolean isEDITPAIDAMOUNT, boolean isUNDERUSEPerWeek, String type) {
		this(isSettlementActive, isEDITPAIDAMOUNT, isUNDERUSEPerWeek,
				type, false);
	}
	
	/**
	 * Each server lookup runs in the order shown. A failure in one falls back to a default value
	 * and does not stop the later lookups, except for the module checks at the end.
	 */
	public InvoiceHeaderNoContainerTableModel(boolean isSettlementActive, 
			boolean isEDITPAIDAMOUNT, boolean isUNDERUSEPerWeek, String type, boolean isShowInvoicesOnWeb){
		
		this.isSettlementActive = isSettlementActive;
		this.isShowInvoicesOnWeb = isShowInvoicesOnWeb;
		// The default is set first because the following catch swallows any error silently, which
		// leaves false. This flag picks between showing street column 29 and
		// street-with-house-number column 74.
		this.separateHouseNr = false;
		try {this.separateHouseNr = ProxyAppServer.getInstance().getBooleanSettingValue("SEPARATEHOUSENR");} catch (Exception ex){}
		this.isEDITPAIDAMOUNT = isEDITPAIDAMOUNT;
		this.isUNDERUSEPerWeek = isUNDERUSEPerWeek;
		this.type = type;
		try {
			// Both status IDs come from the "IN" status group, one with code "1" for unsettled and
			// one with "2" for settled. Errors go to ExceptionHandler and are not rethrown.
			this.invoiceStatusUnsettled = ProxyAppServer.getInstance().getAppServerMgr()
					.getStatusID("IN", "1", Locale.getDefault());
			this.invoiceStatusSettled = ProxyAppServer.getInstance().getAppServerMgr()
					.getStatusID("IN", "2", Locale.getDefault());
		}catch(Exception ex){
			ExceptionHandler.handle(ex);
		}
		try{
			// Only the exact value 1 enables the original-invoice-date column. For example, a
			// value of 2 leaves it false.
			invoiceDateAssignmentSystemSetting = ProxyAppServer.getInstance().getIntegerSettingValue("INVOICEDATEASSIGNMENT") == 1;
		}catch(Exception ex){
			ExceptionHandler.handle(ex);
			invoiceDateAssignmentSystemSetting = false;
		}
		// These hasModule calls sit outside any try block, so anything they throw leaves the
		// constructor.
		this.hasContractPo =  ProxyAppServer.getInstance().hasModule("CONTRACTPO");
		this.hasCostCenterGroup =  ProxyAppServer.getInstance().hasModule("COSTCENTERGROUP");
		this.hasHUTaxExportSettings = ProxyAppServer.getInstance().hasModule("HUNTAXEXPORT");
	}

	/**
	 * This setter changes both the visibility and the editability of column 65 (paid amount).
	 */
	public void setShowPAIDAMOUNT(boolean showPAIDAMOUNT) {
		this.showPAIDAMOUNT = showPAIDAMOUNT;
	}
	
	/**
	 * Casts the row object to InvoiceHeader and switches on the column index. Each case reads one
	 * property and returns a type that matches getColumnClass for that column where one is
	 * declared.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		InvoiceHeader invoiceheader = (InvoiceHeader) getObjectAt(row);
		
	    // Both route stop forms are read on every call, even for columns that do not use them.
	    // Only columns 20 and 35 use them, and they try the DTO first.
	    DTORouteStop dtoRS = invoiceheader.getDTORouteStop();
		RouteStop rs = invoiceheader.getRouteStop(false);
		switch (col) {
			case 0:
				// Any exception in the frequency description chain, including a missing frequency
				// or description, yields an empty cell instead of an error.
				try{
					return invoiceheader.getInvoiceFrequency().getDescription(ABSSettings.getCurrentLanguage()).getDescription();
				} catch(Exception ex){
					return "";
				}
			case 1:
				// Special invoices report 0 and negative pay-this amounts report 3; otherwise the
				// stored type is returned. For example, a non-special header with a payThisAmount
				// of -12.5 gives 3.
				return invoiceheader.isSpecial() ? 0 :
					invoiceheader.getPayThisAmount() < 0 ? 3 : invoiceheader.getInvoiceType();
			case 2:
				return invoiceheader.getInvoiceNumber();
			case 3:
				return invoiceheader.getInvoiceDate();
			case 4:
				return invoiceheader.getStartMonth();
			case 5:
				return invoiceheader.getEndMonth();
			case 6:
				return invoiceheader.getStartWeek();
			case 7:
				return invoiceheader.getEndWeek();
			case 8:
				return invoiceheader.getContactPerson().getEMail();
			case 9:
				return invoiceheader.getEmailStatus();
			case 10:
				return invoiceheader.getOriginalCollectionType();
			case 11:
				return invoiceheader.getRealCollectionType();
			case 12:
				// Amount cells wrap the value in ABSDouble, using the currency's invoice decimals
				// and a flag that is false here and for 13, 14 and 65, and true for 15, 16, 44 and
				// 45. These columns need a non-null currency, while column 34 checks for one.
				return new ABSDouble(invoiceheader.getPreBilledAmount(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), false);
			case 13:
				return new ABSDouble(invoiceheader.getPayThisAmount(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), false);
			case 14:
				return new ABSDouble(invoiceheader.getCashCollected(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), false);
			case 15:
				return new ABSDouble(invoiceheader.getTotalPlusAdjustment(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), true);
			case 16:
				return new ABSDouble(invoiceheader.getTotalMinusAdjustment(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), true);
			case 17:
				return invoiceheader.getInvoiceComments();
			case 18:
				return invoiceheader.getPurchaseOrder();
			case 19:
				return invoiceheader.isExported();
			// Route number comes from the DTO route stop if present, otherwise from the loaded
			// route stop. A missing route gives null either way.
			case 20:
				//route nr
				if(dtoRS != null) return dtoRS.getDTORoute() == null ? null : dtoRS.getDTORoute().getRouteNumber();
				else if(rs != null) return rs.getRoute() == null ? null : rs.getRoute().getRouteNumber();
				else return null;
			case 21:
				return invoiceheader.getSumInvoiceLineAmounts();
			case 22:
				// This calls the server with the raw ID, unlike columns 76 and 78, which go
				// through getUserName and show "" for ID 0.
				return ProxyAppServer.getInstance().getSysUserName(invoiceheader.getSystemUserID());
			case 23:
				return invoiceheader.getTimestamp();
			case 24:
				// Columns 24 to 28 follow the same order: the DTO reference first, then the
				// business object, then null when neither is set.
				if(invoiceheader.getDTOInvBU() != null) return invoiceheader.getDTOInvBU().getCode(); else
				if(invoiceheader.getInvoiceBusinessUnit() != null) return invoiceheader.getInvoiceBusinessUnit().getCode(); else
				return null;
			case 25:
				if(invoiceheader.getDTODebtor() != null) return invoiceheader.getDTODebtor().getNumber(); else
				if(invoiceheader.getDebtor() != null) return invoiceheader.getDebtor().getNumber(); else
				return null;
			case 26:
				if(invoiceheader.getDTODebtor() != null) return invoiceheader.getDTODebtor().getLegalName(); else
				if(invoiceheader.getDebtor() != null) return invoiceheader.getDebtor().getLegalName(); else
				return null;
			case 27:
				if(invoiceheader.getDTOCustomer() != null) return invoiceheader.getDTOCustomer().getNumber(); else
				if(invoiceheader.getCustomer() != null) return invoiceheader.getCustomer().getNumber(); else
				return null;
			case 28:
				if(invoiceheader.getDTOCustomer() != null) return invoiceheader.getDTOCustomer().getLegalName(); else
				if(invoiceheader.getCustomer() != null) return invoiceheader.getCustomer().getLegalName(); else
				return null;
			case 29:
				// Columns 29 to 33 return null for a header without an address, which leaves the
				// cell blank.
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getStreet();
			case 30:
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getStreet2();
			case 31:
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getCity();
			case 32: 
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getState();
			case 33: 
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getCounty();
			case 34:
				return invoiceheader.getCurrency() == null ? null : invoiceheader.getCurrency().getCode();
			// A stop number of -1 is mapped to null, so the cell is empty instead of showing -1.
			// For example, a DTO stop number of 7 is shown as 7.
			case 35:
				//stop nr
				if(dtoRS != null) return dtoRS.getStopNumber() == -1 ? null : dtoRS.getStopNumber();
				else if(rs != null) return rs.getStopNumber() == -1 ? null : rs.getStopNumber();
				else return null;
			// The nested if/else prefers the DTO business unit's description in the current
			// language, then its plain description, and only then the loaded business unit.
			case 36:
				//business unit description
				if(invoiceheader.getDTOInvBU() != null) 
					if(invoiceheader.getDTOInvBU().getDescription(ABSSettings.getCurrentLanguage()) != null){
						return invoiceheader.getDTOInvBU().getDescription(ABSSettings.getCurrentLanguage()).getDescription(); 
					}
					else{
						return invoiceheader.getDTOInvBU().getDescription();
					} 
				else
				if(invoiceheader.getInvoiceBusinessUnit() != null) 	return invoiceheader.getInvoiceBusinessUnit().getDescription(); else
				return null;
			case 37:
				return invoiceheader.getContactPerson() == null ? null : invoiceheader.getContactPerson().getName();
			case 38:
				if(invoiceheader.getDTOAdjustmentReason() != null) return invoiceheader.getDTOAdjustmentReason().getCode(); else
				if(invoiceheader.getAdjustmentReason() != null) return invoiceheader.getAdjustmentReason().getCode(); else
				return null;
			case 39:
				if(invoiceheader.getDTOAdjustmentReason() != null) return invoiceheader.getDTOAdjustmentReason().getDescription(); else
				if(invoiceheader.getAdjustmentReason() != null) return invoiceheader.getAdjustmentReason().getDescription(ABSSettings.getCurrentLanguage()).getDescription(); else
				return null;
			// The undelivered flag is true whenever an adjustment reason is attached in either
			// form. Column 41 likewise reports whether a route control exists.
			case 40:
				if(invoiceheader.getDTOAdjustmentReason() != null) return true; else
				if(invoiceheader.getAdjustmentReason() != null) return true; else
					return false;
			case 41:
				if(invoiceheader.getDTORouteControl() != null) return true; else
				if(invoiceheader.getRouteControl(false) != null) return true; else
				return false;
			case 42:
				return invoiceheader.getStartYear();
			case 43:
				return invoiceheader.getEndYear();
			case 44:
				return new ABSDouble(invoiceheader.getTotalAmountExclVAT(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), true);
			case 45:
				return new ABSDouble(invoiceheader.getCreditLimitAmount(), invoiceheader.getCurrency().getInvoiceAmountDecimals(), true);
			case 46:
				return invoiceheader.getCreditLimitPerc();
			case 47:
				// The cash delay is a plain double and does not use ABSDouble rounding. For
				// example, a pay-this amount of 100.0 with 40.0 collected gives 60.0.
				return invoiceheader.getPayThisAmount() - invoiceheader.getCashCollected();
			case 48:
				return invoiceheader.getSplitUpCode();
			case 49:
				return invoiceheader.getSplitUpDesc();
			case 50:
				return invoiceheader.getCredited();
			case 51:
				return invoiceheader.getNextPeriodStartDate();
			case 52:
				return invoiceheader.getNextPeriodEndDate();
			case 53:
				return invoiceheader.getNextPeriodNoWeeks();
			case 54:
				return invoiceheader.getStartDate();
			case 55:
				return invoiceheader.getEndDate();
			case 56:
				return invoiceheader.getFaxStatus();
			case 57:
				{
					// The credited invoice number is taken from the DTO first. Long 0 stands for
					// no credited invoice, so the value stays a Long as getColumnClass declares.
					InvoiceHeader ih = invoiceheader.getCreditedInvoiceHeader(false); 
					DTOInvoiceHeader dtoIH = invoiceheader.getDTOCreditedInvoiceHeader();
					if(dtoIH != null) return dtoIH.getInvoiceNumber(); else
					if(ih != null) return ih.getInvoiceNumber(); else
					return Long.valueOf(0);
				}
			case 58:
				// Columns 58 to 61 need both the customer and its service team or default business
				// unit to be present. Otherwise they give an empty string, not null.
				if(invoiceheader.getDTOCustomer() != null && invoiceheader.getDTOCustomer().getDTOServiceTeam() != null) 
					return invoiceheader.getDTOCustomer().getDTOServiceTeam().getCode(); else
				if(invoiceheader.getCustomer() != null && invoiceheader.getCustomer().getServiceTeam() != null) 
						return invoiceheader.getCustomer().getServiceTeam().getCode();
				else
				return "";
			case 59:
				if(invoiceheader.getDTOCustomer() != null && invoiceheader.getDTOCustomer().getDTOServiceTeam() != null) 
					return invoiceheader.getDTOCustomer().getDTOServiceTeam().getDescription(); else
				if(invoiceheader.getCustomer() != null && invoiceheader.getCustomer().getServiceTeam() != null)
					return invoiceheader.getCustomer().getServiceTeam().getDescription();
				else
					return "";
			case 60:
				if(invoiceheader.getDTOCustomer() != null && invoiceheader.getDTOCustomer().getDTODefaultBU() != null)
					return invoiceheader.getDTOCustomer().getDTODefaultBU().getCode(); else
				if(invoiceheader.getCustomer() != null && invoiceheader.getCustomer().getDefaultBU() != null) 
					return invoiceheader.getCustomer().getDefaultBU().getCode();
				else
					return "";
			case 61:
				// For the DTO default business unit, the plain description is used when non-null.
				// Otherwise the result of the language-specific description lookup is returned as
				// it is.
				if(invoiceheader.getDTOCustomer() != null && invoiceheader.getDTOCustomer().getDTODefaultBU() != null) 
					return invoiceheader.getDTOCustomer().getDTODefaultBU().getDescription() != null ? 
						invoiceheader.getDTOCustomer().getDTODefaultBU().getDescription() :
							invoiceheader.getDTOCustomer().getDTODefaultBU().getDescription(ABSSettings.getCurrentLanguage()); 
				else
				if(invoiceheader.getCustomer() != null && invoiceheader.getCustomer().getDefaultBU() != null)
					return invoiceheader.getCustomer().getDefaultBU().getDescription(); 
				else
				return "";
			case 62:
				return invoiceheader.getContainResidentialService();
			case 63:
				if(invoiceheader.getDTOCluster() != null) return invoiceheader.getDTOCluster().getCode(); else
				if(invoiceheader.getCluster() != null) return invoiceheader.getCluster().getCode(); else
				return "";
			case 64:
				return invoiceheader.isConvertedFromLegacy();
			case 65:
				//PaidAmount
				return new ABSDouble(invoiceheader.getPaidAmount() != null ? invoiceheader.getPaidAmount() : 0.0, invoiceheader.getCurrency().getInvoiceAmountDecimals(), false);
			case 66:
				//Underuse
				return invoiceheader.getUnderUseAmount();
			case 67: 
				//Print date
				return invoiceheader.getPrintDate()==null?null:invoiceheader.getPrintDate();
			case 68: 
				//payment terms due date
				return invoiceheader.getPaymentTermsDueDate()==null?null:invoiceheader.getPaymentTermsDueDate();
			case 69: 
				//invoice rent
				return invoiceheader.getNextPeriodStartDate()==null?0:1;
			case 70: {
				//consolidated invoice
				try {
					// Unsettled invoices take the consolidation flag from the debtor's billing
					// info, DTO first. Without billing info, or for any other status, the code
					// reaches the final false. A settled invoice counts as consolidated when its
					// parent header ID is anything other than -999L. Any exception, including a
					// null status, is handled and gives false.
					if (invoiceheader.getStatus().getID() == invoiceStatusUnsettled) {
						if (invoiceheader.getDTODebtor() != null && invoiceheader.getDTODebtor().getDTOCustomerBillingInfo() != null)
							return invoiceheader.getDTODebtor().getDTOCustomerBillingInfo().isConsolidateInvoice();
						else if (invoiceheader.getDebtor() != null && invoiceheader.getDebtor().getCustomerBillingInfo() != null)
							return invoiceheader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice();
						
					} else if (invoiceheader.getStatus().getID() == invoiceStatusSettled) {
										
						return invoiceheader.getParentInvoiceHeaderID() != -999L;
						
					}
				}catch(Exception ex){
					ExceptionHandler.handle(ex);
				}					
								
				return false;	
			}
			case 71: {
			//print logically
				try {
					// Unsettled invoices use the debtor's consolidated layout code when one is
					// set. On the object path this also needs the consolidated flag. Otherwise
					// they use the invoice's own form layout code. Settled invoices use the form
					// layout code. An exception gives null, and other statuses leave the block
					// without returning and run the column 72 code.
					if (invoiceheader.getStatus().getID() == invoiceStatusUnsettled) {
						if (invoiceheader.getDTODebtor() != null && invoiceheader.getDTODebtor().getDTOCustomerBillingInfo() != null && invoiceheader.getDTODebtor().getDTOCustomerBillingInfo().getConsolidatedInvoiceLayoutCode() != null)
							return invoiceheader.getDTODebtor().getDTOCustomerBillingInfo().getConsolidatedInvoiceLayoutCode();
						else if (invoiceheader.getDebtor() != null && invoiceheader.getDebtor().getCustomerBillingInfo() != null 
														&& invoiceheader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice() 
														&& invoiceheader.getDebtor().getCustomerBillingInfo().getConsolidatedInvoiceLayout().getCode() != null)
							return invoiceheader.getDebtor().getCustomerBillingInfo().getConsolidatedInvoiceLayout().getCode();
						else return invoiceheader.getFormLayoutCode();
						
					} else if (invoiceheader.getStatus().getID() == invoiceStatusSettled) {
						
						return invoiceheader.getFormLayoutCode();
						
					}
				}catch(Exception ex){
					ExceptionHandler.handle(ex);
					return null;
				}	
				//other statuses fall through to the print invoice value
			}
			case 72: 
				//printed physically
				
				if (invoiceheader.getDTODebtor() != null && invoiceheader.getDTODebtor().getDTOCustomerBillingInfo() != null) 
					return invoiceheader.getDTODebtor().getDTOCustomerBillingInfo().getPrintInvoice();
				else if (invoiceheader.getDebtor() != null && invoiceheader.getDebtor().getCustomerBillingInfo() != null) 
								return invoiceheader.getDebtor().getCustomerBillingInfo().getPrintInvoice();
				
				// Null means neither the DTO debtor nor the loaded debtor carries billing info.
				return null;
			case 73: // Missing prices
				return invoiceheader.isAnyMissingPrice();
				
			case 74:        //street + house number + house number extension
				// The house number 0 and a null extension both become "". For example, street
				// "Main", number 12 and extension "B" give "Main 12 B". These two local variables
				// are scoped to the whole switch, so no other case can declare the same names.
				String houseNr = invoiceheader.getHouseNumber() == 0 ? "" : String.valueOf(invoiceheader.getHouseNumber());
				String houseNrExt = invoiceheader.getHouseNumberExt() == null ? "" : invoiceheader.getHouseNumberExt();
				
				return invoiceheader.getAddress() == null ? null : invoiceheader.getAddress().getStreet() + " " + houseNr + " " + houseNrExt;
			case 75:
				return invoiceheader.getCreationTimestamp();
			case 76:
				// Columns 76 and 78 go through getUserName, so an ID of 0 shows "" without a
				// server call.
				return getUserName(invoiceheader.getCreationSystemUserID());
			case 77:
				return invoiceheader.getFinalizationTimestamp();
			case 78:
				return getUserName(invoiceheader.getFinalizationSystemUserID());
			case 79: 
				return invoiceheader.getInternalRemark();
			case 80: 
				//show on web
				return invoiceheader.getShowOnWeb() == 0;
			case 81:
				//show on web system user id
				try {
					// A failed user-name lookup is swallowed and shows an empty cell.
					return ProxyAppServer.getInstance().getSysUserName(invoiceheader.getShowOnWebSystemUserId());
				}catch(Exception ex) {
					return null;
				}
			case 82:
				//show on web timestamp
				return invoiceheader.getShowOnWebTimestamp();	

			case 83:
				//Master Account Number
				return invoiceheader.getMasterAccountNumber();
			
			case 84:
				//Master Account Search Name
				return invoiceheader.getMasterAccountSearchName();
				
			case 85:
				//Chain Code 
				return invoiceheader.getChainCode();
				
			case 86:
				return invoiceheader.getOriginalInvoiceDate();	
			case 87:
				// Column 87 has no value, an empty heading and is hidden by isColumnSuposeToShow.
				return null;
			case 88:
				return invoiceheader.getSumInvoiceLineAmountWithoutPO();
			case 89:
				// The integer reason and split level are turned into localized text by the helper
				// methods below, and unknown codes become "".
				return getSettlementRejectReason(invoiceheader.getSettlementRejectReason());
			case 90:
				return getSplitLevel(invoiceheader.getSplitLevel());				
			case 91:
				// The stored tax export status is handed to HUTaxExportStatuses for display. The
				// column is shown only with the HUNTAXEXPORT module.
				return HUTaxExportStatuses.getStatusForExportType(invoiceheader.getTaxExportStatus());						
			case 92: {
				// Each client column needs forPWBClientInvoice and a client record on the invoice.
				// When either is missing, the column gives null or "" as written per case.
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null ?
							Long.valueOf(invoiceheader.getInvoiceHeaderClient().getClient().getClientNumber()) : null;
				
			}
			case 93:
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null ?
						invoiceheader.getInvoiceHeaderClient().getClient().getName() : "";
			case 94: {
				// The client type starts at 0, so a row without client data still shows the label
				// for type 0 (res2 "lblResident"). Column 96 works the same way, with 0 giving the
				// "lblCustomer" label.
				long clientType = 0;
				if (forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null) {
					clientType = invoiceheader.getInvoiceHeaderClient().getClientType();					
				}
				return getClientTypeDescription(clientType);
			}
			case 95:
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null ?
						invoiceheader.getInvoiceHeaderClient().getRoomNumber() : "";
			case 96: {
				long sentInvTo = 0;
				if (forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null) {
					sentInvTo = invoiceheader.getInvoiceHeaderClient().getSendInvoiceTo();					
				}
				return getSendToDescription(sentInvTo);
			}
			case 97:
				// Columns 97 and 98 check only for the client record and not forPWBClientInvoice,
				// so they can hold values while hidden.
				return invoiceheader.getInvoiceHeaderClient() != null ? invoiceheader.getInvoiceHeaderClient().getPaidDate() : null;
			case 98:
				return invoiceheader.getInvoiceHeaderClient() != null ? invoiceheader.getInvoiceHeaderClient().getClientInvoiceType() : null;
			case 99:
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null ? invoiceheader.getInvoiceHeaderClient().getClient().getDateInactive() : null;
			case 100:
				
				// The deceased date exists only on ClientResident. For any other client kind the
				// cell is null.
				if (forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null){
					Client client = invoiceheader.getInvoiceHeaderClient().getClient();
					if(client instanceof ClientResident) {
						ClientResident cr = (ClientResident) client;
						 return cr.getDeceseadDate();
					}
				}
				return null;
				 
			// Placing default before the later cases does not change how the switch matches, so
			// 101 to 105 are still reached. Any index outside 0 to 105 gives null.
			default:
				return null;
			case 101:				
				// Flag code and description are null when the client has no flag. The description
				// is whatever getDescription returns for the current language.
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null && invoiceheader.getInvoiceHeaderClient().getClient().getFlag() != null ? invoiceheader.getInvoiceHeaderClient().getClient().getFlag().getCode() : null;
			case 102:
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null && invoiceheader.getInvoiceHeaderClient().getClient().getFlag() != null ? invoiceheader.getInvoiceHeaderClient().getClient().getFlag().getDescription(ABSSettings.getCurrentLanguage()) : null;
			case 103:
				return forPWBClientInvoice && invoiceheader.getInvoiceHeaderClient() != null ? invoiceheader.getInvoiceHeaderClient().getClient().getRemark() : null;
			case 104:
				// The dummy payment reference and date are shown only while settlement mode is
				// active.
				return invoiceheader.getDummyPaymentReference();				
			case 105:
				return invoiceheader.getDummyPaymentDate();
		}

	}

	/**
	 * Two independent checks follow: paid-amount edits apply only when all three flags are set,
	 * and a show-on-web toggle applies regardless of those flags.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		InvoiceHeader invoiceheader = (InvoiceHeader) getObjectAt(row);

		//-- Register Edited PAIDAMOUNT Value
		if (showPAIDAMOUNT && isEDITPAIDAMOUNT && isSettlementActive) {
			switch (col) {
				case 65:
					// 'U' marks the header for update. The value must be a Double or null, because
					// any other type fails the cast with a ClassCastException.
					invoiceheader.setDbFlag('U');
					if(value == null) invoiceheader.setPaidAmount(null); 
					else  invoiceheader.setPaidAmount((Double) value);
					// This sets the inherited isAnythingEdited flag to record that the model has
					// unsaved changes.
					isAnythingEdited = true;
					break;
			}
		}

		//-- Register Edited Show on web Value
		if (col == 80 && invoiceheader != null) {
			if (invoiceheader.getShowOnWeb() > 0) { 
				invoiceheader.setShowOnWeb(0);
			} else {
				invoiceheader.setShowOnWeb(1);  
			}
			// Records who flipped the value and when, which columns 81 and 82 then display.
			invoiceheader.setShowOnWebSystemUserId(ProxyAppServer.getInstance().getCurrentSysUserID());
			invoiceheader.setShowOnWebTimestamp(new Timestamp(System.currentTimeMillis()));		
			invoiceheader.setDbFlag('U');
			
			// Listeners run synchronously, in the order they were added, after the header has
			// already been changed.
			notifyInvoiceHeaderModelListeners(); //Notify models of changed data
		}
	}

	/**
	 * Column 80 is always editable, even when it is hidden. Column 65 is editable only when both
	 * paid-amount flags are true, and this method does not check settlement mode.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		boolean edit = false;

		if (showPAIDAMOUNT && isEDITPAIDAMOUNT) {
			edit = (col == 65); //Only PAIDAMOUNT Return True
		}
		if(col == 80) {
			return true;
		}

		return edit;
	}

	/**
	 * @param columnIndex
	 * @return true if column is suposed to show server side managed columns
	 */
	@Override
	public boolean isColumnSuposeToShow(int columnIndex){
		// Each case turns one constructor or setter flag into a visibility rule. Any column not
		// listed, such as 71 or 72, is shown.
		switch (columnIndex) {
		case 15:
		case 16:
			return isSettlementActive;
		// Columns 29 and 74 are mutually exclusive on separateHouseNr, so exactly one street
		// column is visible.
		case 29: //street
			return !separateHouseNr;
		case 65: 
			return  showPAIDAMOUNT;
		case 66:	//Underuse
			return  isUNDERUSEPerWeek;
		case 73:	//MissingPrices
			return  returnMissingPriceColumn; 
		case 74:	//Street with house number
			return separateHouseNr;
		case 77: //Finalization Timestamp
		case 78: //Finalization SystemUserID
			// A null type shows the finalization columns, because the null check runs before
			// equals is called.
			return type == null || !type.equals("1");
		case 80: //Show on Web
		case 81: //Show on Web System User
		case 82: //Show on Web Time Stamp			
			return isShowInvoicesOnWeb;	
		case 86:	//Original Invoice Date
			return invoiceDateAssignmentSystemSetting;
		case 87: //no longer used
			return false;
		case 88: // Po Needed column
		case 89: // Status reject reason
			return hasContractPo;
		case 90: // Split level
			return hasCostCenterGroup;
		case 91: // TaxExport Status
			return hasHUTaxExportSettings;
		// Cash delay, route number, reason code and description, undelivered, assigned and the
		// dummy payment columns all follow settlement mode.
		case 47:  //Cash Delay
        case 20:
        case 38: //Reason Code
        case 39: //Reason Description
        case 40: //Undelivered
        case 41: //Assigned
        case 104: //dummy payment reference
        case 105: //dummy payment date
          return isSettlementActive;     
        // Client columns 92 to 103 are shown only for PWB client invoices, which matches the guard
        // used for most of their values.
        case 92: //Client Number
        case 93: //Client Name
        case 94: //Client Type
        case 95: //Client RoomNumber
        case 96: //Send Invoice To
        case 97: //Paid Date
        case 98: //ClientInvoiceType/ConsumptionAmount Portion
        case 99: //dateInactive on client
        case 100: //deceasedDate
        case 101: //flag Code
        case 102: //flag Description
        case 103: //remark
        	return forPWBClientInvoice;
		default:
			return true;
		}

	}

	@Override
	public int getColumnCount() { 
		// The count must equal the highest case index plus one (105 + 1) in getValueAt and
		// getColumnName, or the last columns are never asked for.
		return 106;
	}

	@Override
	public String getColumnName(int col) {
		// Both 29 and 74 use the "Street" heading, because only one of the two is visible at a
		// time. Client headings mostly come from res2, while 97 and 98 come from res. Unknown
		// columns get "".
		switch (col) {
			case 0:
				return res.getString("Frequency");
			case 1:
				return res.getString("Invoice_Type");
			case 2:
				return res.getString("Invoice_");
			case 3:
				return res.getString("Date");
			case 4:
				return res.getString("Start_Month");
			case 5:
				return res.getString("End_Month1");
			case 6:
				return res.getString("Start_Week");
			case 7:
				return res.getString("End_Week");
			case 8:
				return res.getString("Email_Address");
			case 9:
				return res.getString("Email_Status");
			case 10:
				return res.getString("Charge_COD");
			case 11:
				return res.getString("RealCharge_COD");
			case 12:
				return res.getString("Prebill_Amt_");
			case 13:
				return res.getString("Pay_This_Amt_");
			case 14:
				return res.getString("Cash_Collected");
			case 15:
				return res.getString("_Adj_");
			case 16:
				return res.getString("_Adj_1");
			case 17:
				return res.getString("Invoice_Comments");
			case 18:
				return res.getString("Purchase_Order");
			case 19:
				return res.getString("Exported");
			case 20:
				return res.getString("Route_");
			case 21:
				return res.getString("Amounts");
			case 22:
				return res.getString("System_User");
			case 23:
				return res.getString("Timestamp");
			case 24:
				return res.getString("Invoice_Business_Unit");
			case 25:
				return res.getString("Debtor_");
			case 26:
				return res.getString("Debtor_Name");
			case 27:
				return res.getString("Customer_");
			case 28:
				return res.getString("Customer_Name");
			case 29:
				return res.getString("Street");
			case 30:
				return res.getString("Street2");
			case 31:
				return res.getString("City");
			case 32:
				return res.getString("State");
			case 33:
				return res.getString("County");
			case 34:
				return res.getString("Currency_Code");
			case 35:
				return res.getString("Stop_");
			case 36:
				return res.getString("Invoice_Business_Unit1");
			case 37:
				return res.getString("Contact_Person");
			case 38:
				return res.getString("Reason_Code");
			case 39:
				return res.getString("Reason_Description");
			case 40:
				return res.getString("Undel_");
			case 41:
				return res.getString("Assigned");
			case 42:
				return res.getString("Start_Year");
			case 43:
				return res.getString("End_Year");
			case 44:
				return res.getString("TotAmtExclVAT");
			case 45:
				return res.getString("CreditAmount");
			case 46:
				return res.getString("CreditPerc");
			case 47:
				return res.getString("CashDelay");
			case 48:
				return res.getString("SplitUpCode");
			case 49:
				return res.getString("SplitUpDesc");
			case 50:
				return res.getString("Credited");
			case 51:
				return res.getString("NextStartDate");
			case 52:
				return res.getString("NextEndDate");
			case 53:
				return res.getString("NextNoWeeks");
			case 54:
				return res.getString("StartDate");
			case 55:
				return res.getString("EndDate");
			case 56:
				return res.getString("FaxStatus");
			case 57:
				return res.getString("lblCreditedInvoiceNo");
			case 58:
				return res.getString("lblServiceTeam");
			case 59:
				return res.getString("lblServiceTeamD");
			case 60:
				return res.getString("lblDefaultBU");
			case 61:
				return res.getString("lblDefaultBUD");
			case 62:
				return res.getString("lblContainResidentialService");
			case 63:
				return res.getString("lblCluster");
			case 64:
				return res.getString("lblconvertedFromLegacy");
			case 65:
				return res.getString("lblPaidAmount"); 				//lblPaidAmount
			case 66:
				return res.getString("lblUnderuse"); 				//lblUnderuse
			case 67:
				return res.getString("lblPrintDate"); 				//lblPrintDate
			case 68:
				return res.getString("lblPaymentTermsDueDate"); 	//lblPaymentTermsDueDate
			case 69:
				return res.getString("lblInvoiceRent");
			case 70:
				return res.getString("lblConsolidatedInvoice"); 	// lblConsolidatedInvoice
			case 71:
				return res.getString("lblLayoutCode"); 	
			case 72:
				return res.getString("lblPrintInvoice"); 	
			case 73:
				return res.getString("lblMissingPrices"); //lblMissingPrices  	
			case 74:
				return res.getString("Street");	
			case 75:
				return res.getString("lblCreationTimestamp");	
			case 76:
				return res.getString("lblCreationSystemUserID");
			case 77:
				return res.getString("lblFinalizationTimestamp");	
			case 78:
				return res.getString("lblFinalizationSystemUserID");
			case 79:
				return res.getString("lblInternalRemark");	
			case 80:
				return res.getString("btnShowOnWeb");
			case 81:
				return res.getString("btnShowOnWebSystemUser");
			case 82:
				return res.getString("btnShowOnWebTimestamp");
			case 83:
				return res.getString("lblMasterAccountNumber"); //lblMasterAccountNumber
			case 84:
				return res.getString("lblMasterAccountSearchName"); //lblMasterAccountSearchName
			case 85:
				return res.getString("lblChainCode");	
			case 86:
				return res.getString("lblOriginalInvoiceDate");
			case 87:
				return "";
			case 88: // Po Needed column
				return res.getString("lblPONeeded");
			case 89: // Status reject reason
				return res.getString("lblSettlementRejectReason");
			case 90: // Split level
				return res.getString("lblSplitLevel");
			case 91: // HU Tax Export
				return res.getString("lblTaxExport");
			case 92: 
				return res2.getString("lblClientNumber"); 
			case 93:
				return res2.getString("lblClientName");
			case 94: 
				return res2.getString("lblClientType");
			case 95:
				return res2.getString("lblRoomNo");
			case 96:
				return res2.getString("lblSendInvTo");
			case 97:
				return res.getString("lblPaidDate");
			case 98:
				return res.getString("lblClientInvoiceType");
			case 99:
				return res2.getString("lblClientDateInactive");
			case 100:
				return res2.getString("lblClientResidentDeceasedDate");
			case 101:
				return res2.getString("lblClientFlagCode");
			case 102:
				return res2.getString("lblClientFlagDescription");
			case 103:
				return res2.getString("lblClientRemark");
				
			case 104:
				return res.getString("colPaymentRef");//dummy payment reference
			case 105:
				return res.getString("colPaymentDate"); //dummy payment date
		}
		return "";
	}

	@Override
	public Class getColumnClass(int col) {
		// Columns not listed fall back to String.class. Several classes are nested types of
		// InvoiceHeaderTableModel and are paired with the integer codes that getValueAt returns
		// for columns 1, 9 to 11, 50, 56, 62, 69 and 72.
		switch (col) {
			case 1:
				return InvoiceHeaderTableModel.InvoiceTypeRBBtnGroup.class;
			case 2:
				return Long.class;
			case 3:
				return java.sql.Date.class;
			case 4:
				return Integer.class;
			case 5:
				return Integer.class;
			case 6:
				return Integer.class;
			case 7:
				return Integer.class;
			case 9:
				return InvoiceHeaderTableModel.EmailFaxStatusRBBtnGroup.class;
			case 10:
				return InvoiceHeaderTableModel.CollectionTypeRBBtnGroup.class;
			case 11:
				return InvoiceHeaderTableModel.CollectionTypeRBBtnGroup.class;
			case 12:
				return ABSDouble.class;
			case 13:
				return ABSDouble.class;
			case 14:
				return ABSDouble.class;
			case 15:
				return ABSDouble.class;
			case 16:
				return ABSDouble.class;
			case 19:
				return Boolean.class;
			case 20:
				return Long.class;
			case 21:
				return Double.class;
			case 23:
				return Timestamp.class;
			case 25:
				return Long.class;
			case 27:
				return Long.class;
			case 35:
				return Integer.class;
			case 36:
				return Integer.class;
			case 40:
				return Boolean.class;
			case 41:
				return Boolean.class;
			case 42:
				return Integer.class;
			case 43:
				return Integer.class;
			case 44:
				return ABSDouble.class;
			case 45:
				return ABSDouble.class;
			case 46:
				return Double.class;
			case 47:
				return Double.class;
			case 50:
				return InvoiceHeaderTableModel.CreditedRBBtnGroup.class;
			case 51:
				return java.sql.Date.class;
			case 52:
				return java.sql.Date.class;
			case 53:
				return Integer.class;
			case 54:
				return java.sql.Date.class;
			case 55:
				return java.sql.Date.class;
			case 56:
				return InvoiceHeaderTableModel.EmailFaxStatusRBBtnGroup.class;
			case 57:
				return Long.class;
			case 62:
				return InvoiceHeaderTableModel.ContainsResidentialServiceRBBtnGroup.class;
			case 64: // Converted from Legacy
				return Boolean.class;
			case 65: // PAIDAMOUNT
				return ABSDouble.class;
			case 66: // Underuse
				return Double.class;
			case 67: // Print date
				return java.sql.Date.class;
			case 68: // payment terms due date
				return java.sql.Date.class;
			case 69: //Invoice Rent
				return InvoiceHeaderTableModel.InvoiceRentComboModel.class;
			case 70: //consolidated invoice
				return Boolean.class;
			case 71: 
				return String.class;
			case 72: 
				return InvoiceHeaderTableModel.PrintInvoiceComboModel.class;
			case 73: // Missing prices
				return Boolean.class;
			case 75: // Creation Timestamp
				return Timestamp.class;
			case 77: // Finalization Timestamp
				return Timestamp.class;
			case 80:
				return Boolean.class;
			case 82: // Show on web timestamp
				return Timestamp.class;
			case 83: // Master Account Number
				return Long.class;
			case 86: // Orginal invoice date
				return Date.class;
			case 88: // PO Needed
				return Double.class;
			case 92: // Client number
				return Long.class; 
			case 97:
				return Date.class;
			case 98: 
				return Integer.class;
			case 99:
				return Date.class;
			case 100: 
				return Date.class;
		}
		return String.class;
	}

	@Override
	public String getColumnProperty(int col) {
		// Returns a property name only for columns that have one. Every other column gives null,
		// so callers must handle null.
		switch (col) {
			case 2:
				return "invoiceNumber";
			case 3:
				return "invoiceDate";
			case 4:
				return "startMonth";
			case 5:
				return "endMonth";
			case 6:
				return "startWeek";
			case 7:
				return "endWeek";
			case 9:
				return "emailStatus";
			case 10:
				return "originalCollectionType";
			case 11:
				return "realCollectionType";
			case 13:
				return "payThisAmount";
			case 14:
				return "cashCollected";
			case 15:
				return "totalPlusAdjustment";
			case 16:
				return "totalMinusAdjustment";
			case 17:
				return "invoiceComments";
			case 18:
				return "purchaseOrder";
			case 19:
				return "exported";
			case 20:
				return "routenr";
			case 24:
				return "invoicebucode";
			case 25:
				return "billtocustomernumber";
			case 26:
				return "billtocustomername";
			case 27:
				return "deltocustomernumber";
			case 28:
				return "deltocustomername";
			case 29: 
				return "address";
			case 42:
				return "startyear";
			case 43:
				return "endyear";
			case 54:
				return "startdate";
			case 55:
				return "enddate";
			case 57: 
				return "creditedinvoiceno";
			case 58:
				return "serviceteamcode";
			case 60:
				return "custdefbu";
			case 62:
				return "containresidentialservice";
			case 63:
				return "cluster";
			case 65: 
				return "paidAmount"; 				
			case 67: 
				return "printDate"; 				
			case 68: 
				return "paymentTermsDueDate"; 				
			case 69: 
				return "invoiceRent"; 				
			case 70: 
				return "consolidatedInvoice"; 				
			case 71: 
				return "layoutCode"; 
			case 72: 
				return "printInvoice"; 	
			case 73: 
				return "missingPrice";
			case 79: 
				return "internalremark";		
			case 80: 
				return "showonweb";
			case 81:				
				return "showonwebsystemuser_id";
			case 82: 
				return "showonwebtimestamp";	
			case 83:				
				return "EXTENDED_MASTERACC_NUMBER";
			case 84: 
				return "EXTENDED_MASTERACC_SEARCHANAME";
			case 85: 
				return "EXTENDED_CHAIN_CODE";
			case 86: 
				return "originalinvoicedate";
			case 90: 
				return "splitlevel";
			case 91: 
				return "exportStatus";
		}
		return null;
	}
	
	protected String getSendToDescription(long sentTo) {
		// The long code is narrowed to int before matching. Codes 0 to 2 map to res2 labels, and
		// any other code returns the literal "XX".
		switch ((int) sentTo) {
			case 0:
				return res2.getString("lblCustomer");
			case 1:
				return res2.getString("lblContactPerson");
			case 2:
				return res2.getString("lblClient");
			default:
				return "XX";
		}
	}
	
	protected String getClientTypeDescription(long clientType) {
		// Client types 0 to 2 map to res2 labels, and any other type returns the literal "YY".
		// Column 94 passes 0 when no client data applies.
		switch ((int) clientType) {
		case 0:
			return res2.getString("lblResident");
		case 1:
			return res2.getString("lblPrivateP");
		case 2:
			return res2.getString("lblPrivatePasserBy"); 
		default:
			return "YY";
		}
	}

	@Override
	public Color getBackgroundColorForRow(int modelRow) {
		// This model applies no row colouring and returns null for every row.
		return null;
	}

	protected String getInvoiceRent(int invoiceRent) {
		// Maps the 0 or 1 produced by column 69: 0 gives the In_Arrear label, 1 gives In_Advance,
		// and any other value gives null.
		switch (invoiceRent) {
			case 0:
				return res.getString("In_Arrear");
			case 1:
				return res.getString("In_Advance");
			default:
				return null;
		}
	}	
	
	/**
	 * Get System user Name based on ID
	 */
	private String getUserName(long systemUserID) {
		// ID 0 means no user and returns "" without asking the server. Any other ID is resolved
		// through the app server.
		if( systemUserID == 0 ) return ""; 
		return ProxyAppServer.getInstance().getSysUserName(systemUserID); 
	}

	/**
	 * Changing the type affects whether columns 77 and 78 are visible the next time
	 * isColumnSuposeToShow is asked.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Duplicates are not checked, so a listener added twice is notified twice.
	 */
	public void addInvoiceHeaderModelListener(InvoiceHeaderModelListener ihml){
		this.invoiceHeaderModelListeners.add(ihml);
	}
	
	/**
	 * Called from setValueAt after a show-on-web toggle. It can also be called directly to tell
	 * listeners that the table data changed.
	 */
	public void notifyInvoiceHeaderModelListeners(){
		for(InvoiceHeaderModelListener ihml : invoiceHeaderModelListeners){
			ihml.invoiceTableModelChanged();
		}
	}
	
	/**
	 * @param settReason - setllement reject reason value
	 * @return - setllement reject reason description 
	 */
	protected String getSettlementRejectReason(int settReason) {
		// Reason codes 0 to 3 map to localized texts, and any other code gives an empty cell in
		// column 89.
		switch (settReason) {
			case 0:
				return res.getString("settlementRejectReasonNotSpecified");	
			case 1:
				return res.getString("settlementRejectReasonNoValidPO");	
			case 2:
				return res.getString("settlementRejectReasonPriceNotMatch");
			case 3:
				return res.getString("settlementRejectReasonPriceNoTurnoverGroup");
			default:
				return "";
		}
	}
	
	protected String getSplitLevel(int splitLevel) {		
		
		//TODO: use constants
		switch (splitLevel) {						
			case 1: 
				return res.getString("splitPerProductGroupingCode");
			case 2:
				return res.getString("splitPerCostCenter");
			case 3:	
				return res.getString("splitPerRentOther");
			case 4:	
				return res.getString("splitPerCostCenterGroup");
			case 0:
				return res.getString("noSplitUp");
			default:
				return "";
		}
	}
}
