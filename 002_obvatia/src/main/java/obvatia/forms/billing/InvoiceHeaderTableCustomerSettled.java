/*
 * Lists the invoices of status "2" for one customer from a chosen date onward, and lets the user
 * edit each invoice's email status in the table. setCustomer and the date field's listener both
 * call populate. populate skips the query when the customer and date equal the last pair, builds
 * customer and invoiceDate conditions and passes them to the inherited populate. getCollection
 * then adds the sendInvoiceBy condition before the superclass loads rows. Settings read in
 * initTableModel are later read by the anonymous model, getCollection and configureTable.
 * Email-status edits are written straight to the server through the model's setValueAt.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.forms.customer.EmailStatus;
import obvatia.forms.customer.EmailStatusComboBox;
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
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class InvoiceHeaderTableCustomerSettled extends InvoiceHeaderTableForStatus {
/**
 * lblShowFrom and dfShowFrom are created in createHeaderPanel, not the constructor. setCustomer
 * reads dfShowFrom, so the header panel must exist before a customer is set.
 */
protected javax.swing.JLabel lblShowFrom;
protected JABSDateField dfShowFrom;
public InvoiceHeaderTableCustomerSettled(JABSPresentationObject parentDataEntryForm) {
		// Passes config 112 and status "2" to the superclass. The two button calls below use
		// buttons that the superclass constructor must already have created.
		super(parentDataEntryForm,112,"2");
		// hide button 'Période afsl.'
		btnClosePeriod.setVisible(false);
		// show button 'Gutschrift'
		btnCreditInvoice.setVisible(true);
	}

/**
 * The customer whose invoices are shown. The date listener reads it to reload, and the toolbar
 * refreshes read it: the credit button can be enabled only for a non-null, active customer.
 */
protected Customer customerDelTo;

public void setCustomer(Customer customer) {
	customerDelTo = customer;
	// The customer is stored before populating, so a later date change reloads for this customer.
	// populate ignores a null customer and a repeat of the last customer/date pair.
	populate(customerDelTo, dfShowFrom.getSQLDate());
}
/**
 * Holds the last queried customer and date. Both start null, so the first call with a non-null
 * pair always queries.
 */
protected Customer oldCustomerDelTo = null;
protected Date oldDate = null;
protected Date today = new Date(System.currentTimeMillis());
/**
 * Set in initTableModel from whether the server has the HUNTAXEXPORT module. configureTable reads
 * it to give model column 87 its colour renderer.
 */
private boolean hasHUTaxExportSettings;

/** Enables the credit button only with full access and a filled grid. */
public void setEnabledCreditButton(boolean enable) {
	boolean fullAccess = (this.getAccessLevel() == 0);
	boolean gridFilled = (tableModel.getRowCount() != 0)? true:false;
	// Example: an active customer, access level 0 and three rows enables the button. The same with
	// zero rows, or with any other access level, disables it.
	if (btnCreditInvoice != null)
		btnCreditInvoice.setEnabled(enable && fullAccess && gridFilled);
}
/** Refresh enabled / disabled state of all buttons after setting toolbar. */
protected void refreshToolbar() {
	super.refreshToolbar();
	// Runs after the superclass has set its button states, so the credit button state reflects
	// whether customerDelTo is non-null and active.
	setEnabledCreditButton(null != customerDelTo && customerDelTo.isActive()); 
}
/** Refresh enabled / disabled state of all buttons after refreshing. */
public void refreshButtons() {
	super.refreshButtons();
	setEnabledCreditButton(null != customerDelTo && customerDelTo.isActive());
}
protected void createHeaderPanel() {
	// create resource bundle
	res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
	// create panel
	this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	// set label and datefield for "Show from date" and set some of its properties
	lblShowFrom = new JLabel();
	// The bundle is kept in the inherited res field, so later label lookups on this form use
	// MaintainInvoices_Res.
	lblShowFrom.setText(res.getString("lblShowFrom_Text1"));
	Date oneMonthAgo = new Date(System.currentTimeMillis());
	// The filter defaults to the date getDatePlusMonths returns for -1 months from the current
	// time.
	oneMonthAgo = ABSUtil.getDatePlusMonths(oneMonthAgo, -1);
	dfShowFrom = new JABSDateField ();
	dfShowFrom.setDate(oneMonthAgo);
	lblShowFrom.setLabelFor(dfShowFrom);
	// The date is set before the listener is added, so the initial value does not reach populate.
	// customerDelTo is null at this point anyway.
	dfShowFrom.addPropertyChangeListener(new MyPropertyChangeListener());
	headerPanel.add(lblShowFrom);
	headerPanel.add(dfShowFrom);
	
	createSaveBtnPaidAmount();
	// The paid-amount save button is added only if createSaveBtnPaidAmount produced one.
	if(btnSavePaidAmount !=null ) headerPanel.add(btnSavePaidAmount);

	
}

/** Definition of all columns in {@link JABSTable} of this form.
* <p> For each column, there will be a header in the same order.
* @return cm The TableColumnModel */

protected TableColumnModel initTableColumnModel(){
	// Each TableColumn pairs a model column index with a preferred width in pixels. The view order
	// is the order of addColumn, so model column 3 is shown first.
	TableColumnModel tcm = new DefaultTableColumnModel();
	tcm.addColumn(new TableColumn(3, 70));
	tcm.addColumn(new TableColumn(2, 50));
	tcm.addColumn(new TableColumn(1, 100));
	tcm.addColumn(new TableColumn(11, 90));
	tcm.addColumn(new TableColumn(12, 75));
	// With settlement active, model columns 43 and 44 take the place of column 36. The view then
	// has 11 columns instead of 10.
	if (isSettlementActive){
		tcm.addColumn(new TableColumn(43,75));
		tcm.addColumn(new TableColumn(44,75));
	}else{
		tcm.addColumn(new TableColumn(36,75));
	}
	tcm.addColumn(new TableColumn(6, 75));
	tcm.addColumn(new TableColumn(7, 75));
	tcm.addColumn(new TableColumn(4, 75));
	tcm.addColumn(new TableColumn(5, 75));
	return tcm;
}

private void populate(Customer cust, Date date) {
	// find all invoices of the customer from the given date on
	if (cust == null || date == null) return;
	//check searching date is changed and customer is changed
	if (oldCustomerDelTo != null && oldCustomerDelTo.equals(cust) && oldDate != null && oldDate.equals(date)) return; 
	// The pair is recorded before the query runs. A later call with the same pair returns early
	// whatever that query's outcome was.
	oldCustomerDelTo = cust;
	oldDate = date;
	
	SelectionCriteria sc = new SelectionCriteria();
	// getCollection looks for exactly these field names, invoiceDate and customer. If either is
	// missing it returns an empty list.
	sc.addCondition("invoiceDate", 4, date, 9);
	sc.addCondition("customer", 1, Long.valueOf(cust.getID()), 9);
	// set criteria for table
	this.setExtraSelectionCriteria(sc);
	// enable buttons 'mark all' and 'unmark all'
	btnMarkAll.setEnabled(true);
	btnUnMarkAll.setEnabled(true);
	// disable button 'on the web'				
	btnShowOnWeb.setEnabled(false);
	// actually populate	
	populate(getSelectionCriteriaFromDB());
}
protected IABSTableModel initTableModel() {
	loadSystemSettingsForTableModel();

	// A failing lookup is reported and the on-web flag falls back to false. Any nonzero setting
	// turns it on.
	try {
		isShowInvoicesOnWebSystemSetting = ProxyAppServer.getInstance()
				.getIntegerSettingValue("SHOWINVOICESONWEB") != 0;
	} catch (Exception e) {
		ExceptionHandler.handle(e);
		isShowInvoicesOnWebSystemSetting = false;
	}
	try {
		// Falls back to 0 on error. Only the value 1 makes column 9 editable and adds column 87 in
		// getCollection.
		settingEditableEmailStatusInv = ProxyAppServer.getInstance()
				.getIntegerSettingValue("EDITABLEEMAILSTATUSINV");
	} catch (Exception e) {
		ExceptionHandler.handle(e);
		settingEditableEmailStatusInv = 0;
	}
	
	hasHUTaxExportSettings = ProxyAppServer.getInstance()
		.hasModule("HUNTAXEXPORT"); 
	
	// The anonymous model reads the outer form's fields (settingEditableEmailStatusInv, the combo
	// box, the parent) each time it is called, not once at construction.
	InvoiceHeaderNoContainerTableModel tm = new InvoiceHeaderNoContainerTableModel(
			isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly,
			this.getInvoiceStatus(), this.isShowInvoicesOnWebSystemSetting, (forPWBClientInvoice)) {
		private static final long serialVersionUID = 1L;
		private transient ABSResourceBundle res = ABSResourceBundle
				.getBundle("MaintainInvoices_Res");

		// Row colours are delegated to the outer form's getBackgroundColorForRow2.
		public Color getBackgroundColorForRow(int row) {
			return InvoiceHeaderTableCustomerSettled.this.getBackgroundColorForRow2(row);
		}

		public String getColumnName(int col) {
			// The headers for model columns 12, 35, 57 and 66 depend on isSettlementActive. For
			// example, with settlement active, 66 gets the paid-amount label and 57 keeps the
			// superclass name; without it, the reverse.
			switch (col) {
			case 1:
				return res.getString("Manual_Generated");
			case 5:
				return res.getString("End_Month");
			case 10:
				return res.getString("Payment_Type");
			case 11:
				return res.getString("RealPayment_Type");
			case 12:
				return (isSettlementActive)? res.getString("Prebill_Amt_")
						: res.getString("Amount");
			case 35:
				return (isSettlementActive)? res.getString("Stopnumber")
						: super.getColumnName(col);
			case 57:
				return  isSettlementActive ?  super.getColumnName(col) : res.getString("lblPaidAmount");
			case 66:
				return  isSettlementActive ? res.getString("lblPaidAmount") :  super.getColumnName(col) ;
			default:
				return super.getColumnName(col);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The superclass answer is computed up front, because every column except an eligible
			// column 9 returns it.
			boolean isCellEditable = super.isCellEditable(rowIndex, columnIndex);
			InvoiceHeader invoiceHeader = (InvoiceHeader)getObjectAt(rowIndex);
			// email status column: editable if not sent, setting on, invoices sent by email and invoice numbered
			if ((columnIndex == 9) 
					&& (invoiceHeader.getEmailStatus() != 2) 
					&& (InvoiceHeaderTableCustomerSettled.this.settingEditableEmailStatusInv == 1) 
					&& (invoiceHeader.getDTODebtor().getDTOCustomerBillingInfo().getSendInvoiceBy() == 2) 
					&& (invoiceHeader.getInvoiceNumber() !=0) 
					) {
				return true;
			} else {
				// If any of the four checks fails, column 9 follows the superclass rule rather
				// than being forced read-only.
				return isCellEditable;
			}
		}

		@Override
		public Class getColumnClass(int col) {
			Class columnClass = super.getColumnClass(col);
			// Reported as String because getValueAt returns the status description, not the
			// numeric code, and the combo editor offers descriptions.
			if (col == 9) return String.class;
			return columnClass;
		}

		@Override
		public Object getValueAt(int row, int col) {
			InvoiceHeader invoiceheader = (InvoiceHeader) this.getObjectAt(row);
			Object value = super.getValueAt(row, col);
			// The superclass value is still fetched, but for column 9 it is replaced by the
			// description mapped from the invoice's stored code.
			if (col == 9){
				return EmailStatus.getEmailStatusDescriptionFromCode(invoiceheader.getEmailStatus());
			}
			return value;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// The superclass stores the value first. The server write below happens only when the
			// description maps to a code other than the invoice's current one.
			super.setValueAt(value, row, col);
			InvoiceHeader invoiceheader = (InvoiceHeader) this.getObjectAt(row);
			if (col == 9 && value != null) {
				String es = (String) value;
				if (EmailStatus.getEmailStatusCodeFromDescription(es) != invoiceheader.getEmailStatus()) {
					try {
						boolean errorNoEmail = false;
						String emailAddress = null;
						// This check uses the combo box's selected item. When that maps to code 1,
						// the server must return an email address for the invoice; otherwise an
						// error dialog is shown and nothing is written.
						if (EmailStatus.getEmailStatusCodeFromDescription((String) InvoiceHeaderTableCustomerSettled.this.getEmailStatusTableComboBox().getSelectedItem()) == 1) {
							emailAddress = ProxyAppServer.getInstance().getBillingMgr().getEmailAddressForInvoiceHeader(invoiceheader.getID());
							if (emailAddress == null) {
								errorNoEmail = true;
								JOptionPane.showMessageDialog(InvoiceHeaderTableCustomerSettled.this.getParent(), res.getString("msgEmailStatusError"), res
										.getString("msgError"), JOptionPane.ERROR_MESSAGE);
							}
						}
						if (!errorNoEmail) {
							// The database column is written first and the in-memory header only
							// afterwards. If the server call throws, the row keeps its old code
							// and the exception goes to ExceptionHandler.
							ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", invoiceheader.getID(), EmailStatus.getEmailStatusCodeFromDescription(es), Types.INTEGER);
							invoiceheader.setEmailStatus(EmailStatus.getEmailStatusCodeFromDescription(es));
						}
					} catch (Exception ex) {
						ExceptionHandler.handle(ex);
					}
				}
			}
		}
	};
	// This table always shows the paid amount.
	tm.setShowPAIDAMOUNT(true);
	// on a modification of the model, activate button 'on the web'
	tm.addInvoiceHeaderModelListener(() -> {
		// if button is visible (setting is on), enable it
		if (btnShowOnWeb != null && btnShowOnWeb.isVisible()) {
			// Runs on each model change. The button is only enabled here, never disabled; populate
			// disables it at the start of each new customer/date query.
			btnShowOnWeb.setEnabled(true);
		}
	});

	return tm;
}
	


public void setEmailStatusTableComboBox(JABSComboBox emailStatusTableComboBox) {
	this.emailStatusTableComboBox = emailStatusTableComboBox;
	
}

public JABSComboBox getEmailStatusTableComboBox() {
	return emailStatusTableComboBox;
}
private class MyPropertyChangeListener implements PropertyChangeListener {
	/** propertyChange
	* <p>The method activates the populate method */
	public void propertyChange(PropertyChangeEvent evt) {
		// Fires on any property change of the date field, not only its date. Repeats of the same
		// customer/date pair are dropped by populate.
		populate(customerDelTo, dfShowFrom.getSQLDate());
	}
}




public Collection<?> getCollection(SelectionCriteria conditions)
		throws Exception {
	// Criteria without both conditions, for example before setCustomer was called, give an empty
	// list and never reach the superclass.
	if (conditions.getConditionForField("customer") != null
			&& conditions.getConditionForField("invoiceDate") != null) {
		// Adds a sendInvoiceBy condition with -1 arguments and a null value. The caller's criteria
		// object is changed in place.
		conditions.addCondition("sendInvoiceBy",
				-1, null, -1);
		if (settingEditableEmailStatusInv == 1) {// show column only if
													// setting = 1
			conditions.getVisibleColumns()
					.add(Integer.valueOf(87));
		}

		return super.getCollection(conditions);
	}
	return Collections.emptyList();
}



protected void configureTable() {
	// Add comboBox email status
	if (getEmailStatusTableComboBox() == null) {
		// The combo box is created only if none was set, so one set earlier through
		// setEmailStatusTableComboBox is kept.
		setEmailStatusTableComboBox(EmailStatusComboBox.createEmailStatusComboBox());// create
																						// jabscombobox
																						// if
																						// not
																						// set
	}
	
	// editor->start
	// get dataModel column
	TableColumn emailStatusTC = table
			.getDataModelColumn(9);
	// getDataModelColumn can return null when model column 9 is not in the view. In that case no
	// email editor or renderer is installed.
	if (emailStatusTC != null) {
		emailStatusTC.setMinWidth(150);
		// get ComboBox-editor,
		MyComboBoxCellEditor editor = new MyComboBoxCellEditor(
				getEmailStatusTableComboBox()) {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				// The casts below expect a JABSTable whose model is an ABSTableSorter wrapping an
				// InvoiceHeaderNoContainerTableModel. Any other table gets no editor component.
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
				// The item list is rebuilt from this row's email status before the cell value is
				// selected. Each row therefore offers only the list returned for its own code.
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
	}
	// editor->end
	if (isSettlementActive && !forPWBClientInvoice){
		// Model column 94 gets the colour renderer only when settlement is active and
		// forPWBClientInvoice is false.
		table.setCellRenderer(94,
				new MyColorCellRenderer());
	}
	if(hasHUTaxExportSettings){
		// Column 87 is also the column getCollection makes visible when EDITABLEEMAILSTATUSINV is
		// 1. Here it is coloured when the HUNTAXEXPORT module exists.
		table.setCellRenderer(87, new HuTaxExportStatusColorCellRenderer());
	}
}
public String getFormName() {
return "MaintainInvoices";
}

public int getDefaultSortColumn() {
	return 1;
}
}
