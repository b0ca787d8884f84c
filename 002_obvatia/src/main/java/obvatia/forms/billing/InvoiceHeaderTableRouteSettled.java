/*
 * Lists invoices of status "2" filtered by a route and a date from controls owned by the caller,
 * with an inline-editable email status column. The constructor only stores those controls and the
 * HU export flag. actionRefreshGrid does not reload until both controls hold a value, and
 * getCollection extends route-based criteria with the sendInvoiceBy condition and model column 87.
 * initTableModel builds an inner model that maps email status codes to descriptions and writes
 * edits straight to the server. configureTable installs the matching combo editor and renderers
 * after the superclass setup.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.forms.customer.EmailStatus;
import obvatia.forms.customer.EmailStatusComboBox;
import obvatia.forms.delivery.RouteComboBox;
import obvatia.models.billing.HuTaxExportStatusColorCellRenderer;
import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTable;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.MyComboBoxCellEditor;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.sql.Types;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * InvoiceHeaderTableRouteSettled
 *<p>This class display a table of invoices or credit invoices for
 * maintain invoices route settle.
 * 
 */
public class InvoiceHeaderTableRouteSettled extends InvoiceHeaderTableForStatus {
	/**
	 * Supplied by the caller. This table reads their current state on each refresh but never
	 * creates or lays them out.
	 */
	private JABSDateField dfShowFrom;
	private RouteComboBox cmbRoute;
	/**
	 * Passed in by the caller; this class does not query the server for the module.
	 */
	private boolean hasHUTaxExportSettings;

	/**
	 * InvoiceHeaderTableRouteSettled
	 * <p>The constructor initialize the datamembers.
	 * @param parentDataEntryForm The JABSPresentationObject
	 * @param currentConfig Is the Config
	 * @param invoiceStatus is the typ off Invoce
	 * @param dfShowFrom is the show from date field
	 * @param cmbRoute is the combobox for route
	 * @param hasHUTaxExportSettings whether the HU tax export module is present
	 */
	public InvoiceHeaderTableRouteSettled(JABSPresentationObject parentDataEntryForm,
			int currentConfig, String invoiceStatus, JABSDateField dfShowFrom,
			RouteComboBox cmbRoute, boolean hasHUTaxExportSettings) {
		// invoiceStatus goes to the superclass, but getInvoiceStatus below returns "2" and the
		// model is also built with "2".
		super(parentDataEntryForm, currentConfig, invoiceStatus);
		this.dfShowFrom = dfShowFrom;
		this.cmbRoute = cmbRoute;
		this.hasHUTaxExportSettings = hasHUTaxExportSettings;
	}
	/**
	 * initTableColumnModel
	 * <p> Definition of all columns in {@link JABSTable} of this form.
	 * <p> For each column, there will be a header in the same order.
	 * @return TableColumnModel 
	 */
	protected TableColumnModel initTableColumnModel() {
		TableColumnModel tcm = new DefaultTableColumnModel();
		// define the columns to show in the table
		tcm.addColumn(new TableColumn( 35, 90));//(1)
		tcm.addColumn(new TableColumn( 27, 70));//(2)
		tcm.addColumn(new TableColumn( 28, 150)); //(3)
		tcm.addColumn(new TableColumn( 2, 70)); //(4)
		tcm.addColumn(new TableColumn( 1, 100));//(5)
		tcm.addColumn(new TableColumn( 11, 90));//(6)
		tcm.addColumn(new TableColumn( 12, 75));//(7)
		return tcm;
	}
	@Override
	public void actionRefreshGrid(){
		//  no date or no route, no refresh
		if( dfShowFrom.getSQLDate()==null ||cmbRoute.getSelectedItem()== null ){
			// A null date or no selected route leaves the grid unchanged instead of querying.
			return;
		}
		super.actionRefreshGrid();
	}
	@Override
	public String getInvoiceStatus(){
		// Replaces the status string given to the constructor, so any caller asking for the status
		// gets "2".
		return "2";
	}
	/**
	 * getFormName
	 * <p>The method returns the formname for this table<p>
	 * @return formname  
	 */
	public String getFormName() {
		return "MaintainInvoices";
	}
	@Override
	protected void configureTable() {
		// The superclass setup runs first. The renderers for columns 94 and 87 and the email
		// editor for column 9 are applied after it.
		super.configureTable();
		if (isSettlementActive && !forPWBClientInvoice)
			table.setCellRenderer(
					94,
					new MyColorCellRenderer());
		// Column 87 is also made visible by getCollection whenever the criteria carry a
		// routeControl condition.
		if (hasHUTaxExportSettings) {
			table.setCellRenderer(
					87,
					new HuTaxExportStatusColorCellRenderer());
		}
		// Add comboBox email status
		if (getEmailStatusTableComboBox() == null) {
			setEmailStatusTableComboBox(EmailStatusComboBox
					.createEmailStatusComboBox());// create jabscombobox if not
													// set
		}
		// editor->start
		// get dataModel column
		TableColumn emailStatusTC = table
				.getDataModelColumn(9);
		// If model column 9 is not in the view, the method ends here without installing the email
		// combo editor or renderer.
		if (emailStatusTC == null)
			return;
		emailStatusTC.setMinWidth(150);
		// get ComboBox-editor,
		MyComboBoxCellEditor editor = new MyComboBoxCellEditor(
				getEmailStatusTableComboBox()) {

			// Rebuilds the combo items from the edited row's email status, then selects the
			// current value. A table that is not a JABSTable gets null.
			@Override
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				if (!(table instanceof JABSTable))
					return null;

				ABSTableSorter model = (ABSTableSorter) ((JABSTable) table)
						.getModel();
				InvoiceHeaderNoContainerTableModel tableModel = (InvoiceHeaderNoContainerTableModel) model
						.getModel();
				int emailStatus = ((InvoiceHeader) tableModel.getObjectAt(row))
						.getEmailStatus();
				@SuppressWarnings("rawtypes")
				IABSTableModel comboBoxModel = (IABSTableModel) ((JABSComboBox) editorComponent)
						.getModel();
				comboBoxModel
						.setDataArray(EmailStatusComboBox
								.getEmailStatusListForMaintainInvoiceHeader(emailStatus));
				((JABSComboBox) editorComponent).setSelectedItem(value);
				return editorComponent;
			}
		};
		emailStatusTC.setCellEditor(editor);
		emailStatusTC.setCellRenderer(EmailStatusComboBox
				.createEmailStatusTableRenderer());
		// editor->end
	}

	public int getDefaultSortColumn() {
		return 3;
	}
	
	
	public Collection<?> getCollection(SelectionCriteria conditions)
			throws Exception {
		// Only criteria with a routeControl condition get sendInvoiceBy and column 87, and here
		// column 87 is added regardless of EDITABLEEMAILSTATUSINV. Other criteria pass to the
		// superclass unchanged.
		if (conditions.getConditionForField("routeControl") != null) {
			conditions.addCondition("sendInvoiceBy",
					-1, null, -1);
			conditions.getVisibleColumns()
					.add(Integer.valueOf(87));
		}
		return super.getCollection(conditions);
	}
	/**
	 * Uses the model with email status column.
	 */
	@Override
	protected IABSTableModel initTableModel() {
		// No SHOWINVOICESONWEB or EDITABLEEMAILSTATUSINV lookup happens in this method. The model
		// and isCellEditable use the inherited field values as they stand.
		loadSystemSettingsForTableModel();
		// Status "2" is passed literally, matching getInvoiceStatus.
		InvoiceHeaderNoContainerTableModel tm = new InvoiceHeaderRouteSettledTableModel (
				isSettlementActive, isEDITPAIDAMOUNT,isUnderuseWeekly,
				"2", this.isShowInvoicesOnWebSystemSetting);

		// on a modification of the model, activate button 'on the web'
		tm.addInvoiceHeaderModelListener(() -> {
					//  if button is visible (setting is on), enable it
					if (InvoiceHeaderTableRouteSettled.this.btnShowOnWeb != null && InvoiceHeaderTableRouteSettled.this.btnShowOnWeb.isVisible())
						InvoiceHeaderTableRouteSettled.this.btnShowOnWeb.setEnabled(true);
		});
		// show paid amount
		tm.setShowPAIDAMOUNT(true);
	
		return tm; }
	/**
	 * Non-static inner class, so its methods read the outer table's settingEditableEmailStatusInv,
	 * combo box and parent each time they are called.
	 */
	private class InvoiceHeaderRouteSettledTableModel extends InvoiceHeaderNoContainerTableModel {
		private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
		public InvoiceHeaderRouteSettledTableModel (
				boolean isSettlementActive, boolean isEDITPAIDAMOUNT,boolean isUnderuseWeekly,
				String type, 
				boolean isShowInvoicesOnWebSystemSetting){
			super(isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly, type, isShowInvoicesOnWebSystemSetting);
		}
		
		/**
		 * Row colours come from the outer table's getBackgroundColorForRow2.
		 */
		public Color getBackgroundColorForRow(int row) {
			return InvoiceHeaderTableRouteSettled.this.getBackgroundColorForRow2(row);
		}
		
		public String getColumnName(int col) {
			// These headers do not depend on isSettlementActive: 12 is always the prebill amount
			// and 35 the stop number. Column 65 gets the paid-amount label, and all others use the
			// superclass name.
			switch (col){
				case 1:return res.getString("Manual_Generated");
				case 5: return res.getString("End_Month");
				case 10:return res.getString("Payment_Type");
				case 11:return res.getString("RealPayment_Type");
				case 12:return res.getString("Prebill_Amt_");
				case 35:return res.getString("Stopnumber");
				
				case 65: return res.getString("lblPaidAmount");
			}
			return super.getColumnName(col);
		}
		@Override
		public Object getValueAt(int row, int col) {
			InvoiceHeader invoiceheader = (InvoiceHeader)this.getObjectAt(row);
			Object value = super.getValueAt(row, col);
			if (col == 9)
				return EmailStatus.getEmailStatusDescriptionFromCode(invoiceheader.getEmailStatus());
			return value;
		}
		@Override
	    public void setValueAt(Object aValue, int row, int column) {
			// The superclass stores the value first. The server write follows only when the
			// description maps to a code different from the invoice's current one.
			super.setValueAt(aValue, row, column);
	        InvoiceHeader invoiceheader = (InvoiceHeader)this.getObjectAt(row);
	        if (aValue != null && column == 9) {
				String es = (String) aValue;
				boolean errorNoEmail = false;
				if (EmailStatus.getEmailStatusCodeFromDescription(es) != invoiceheader.getEmailStatus()) {
					try {   
						String emailAddress = null;
						// When the combo's selected item maps to code 1, the billing manager must
						// return an email address. A null address shows the error and skips the
						// update.
						if (EmailStatus.getEmailStatusCodeFromDescription((String) InvoiceHeaderTableRouteSettled.this.getEmailStatusTableComboBox().getSelectedItem()) == 1) {
							emailAddress = ProxyAppServer.getInstance().getBillingMgr().getEmailAddressForInvoiceHeader(invoiceheader.getID());
							if(emailAddress == null){
								errorNoEmail = true;
								JOptionPane.showMessageDialog(InvoiceHeaderTableRouteSettled.this.getParent(), res.getString("msgEmailStatusError"),
										res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
							}
						}
						if(!errorNoEmail){
							// The database is written before the in-memory header. An exception
							// goes to ExceptionHandler and the row keeps its old code.
							ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", invoiceheader.getID(), EmailStatus.getEmailStatusCodeFromDescription(es), Types.INTEGER);
							invoiceheader.setEmailStatus(EmailStatus.getEmailStatusCodeFromDescription(es));
						}
					} catch (Exception ex) {
						ExceptionHandler.handle(ex);
					}
				}
			}
	    }
		@Override
		public boolean isCellEditable(int row, int col){
			InvoiceHeader invoiceHeader = (InvoiceHeader)getObjectAt(row);
			// Column 9 is editable when the status is not 2, the setting is 1 and sendInvoiceBy is
			// 2. The invoice number is not checked here, and every other column follows the
			// superclass rule.
			return (col == 9 )
			?
					invoiceHeader.getEmailStatus()!= 2
					&& InvoiceHeaderTableRouteSettled.this.settingEditableEmailStatusInv == 1
					&& (invoiceHeader.getDTODebtor().getDTOCustomerBillingInfo().getSendInvoiceBy() == 2)
				:super.isCellEditable(row, col);
		}
		
	}
}
