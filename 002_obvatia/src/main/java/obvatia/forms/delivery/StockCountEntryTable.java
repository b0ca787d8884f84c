/*
 * Swing table panel that lists internet orders for a customer, a count date and a stock count
 * schedule chosen in its header, and lets the user start server-side processing of those orders
 * from its footer. Header changes follow a set order: picking a customer sets a default count
 * date, a date change reloads the schedule combo for that date's day of week, and picking a
 * schedule loads the rows. The previous customer, date and schedule are kept in fields, so
 * repeated events are ignored and reloads can be skipped. While processable rows exist,
 * MyOptionPane may ask before any of the three changes, or before the panel closes, and a Yes
 * answer keeps the old value or keeps the panel open. Processing runs on MyThread, which reloads
 * the table when the progress dialog reports that it has finished.
 */
package obvatia.forms.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.forms.customer.JABSDateFieldOrder;
import obvatia.models.delivery.InternetOrderTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.ProcessCancelledException;
import obvatia.util.SelectionCriteria;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table panel listing the internet orders of a customer for a count date and count schedule.
 */
public class StockCountEntryTable extends JABSTablePanel implements ActionListener, DateChangeListener {
	
	/**
	 * Assigned only in createHeaderPanel, yet the constructor reads it right after super(), so it
	 * has to be set during superclass construction; an explicit initializer here would run after
	 * super() returns and overwrite that value.
	 */
	protected transient ABSResourceBundle res;
	
	//Header
	protected JLabel lblCustomer;
	protected JABSCustomerSearchField srfCustomer;	
	protected JLabel lblCountSchedule;
	protected StockCountScheduleComboBox cmbCountSchedule;
	protected JLabel lblDate;
	protected JABSDateFieldOrder dfDate;
	protected JABSRedisplayDate txtDate;
	
	//Footer Panel
	protected JABSButton btnProcess;
	
	/**
	 * The last date accepted by dateChanged; null makes isSameDate false and skips the
	 * confirmation prompt in dateChanged.
	 */
	private Date previousDateSelected;
	private Customer previousCustomer = null;
	private StockCountSchedule previousStockCountSchedule = null;
    /**
     * Rows last fetched by loadStockCountEntries, returned again while customer, date and schedule
     * all match their previous values.
     */
    private ArrayList<InternetOrder> stockCountEntries = null;
	/**
	 * If the setting lookup in the constructor fails, the error is only logged and this stays
	 * false, so dates after today are refused and the most recent count date becomes the default.
	 */
	private boolean ssCountDayCanBeInAdvance;
    /**
     * Shared confirmation gate; its showPane flag is cleared while a prompt is handled and each
     * caller sets it back to true afterwards.
     */
    MyOptionPane dlgForChangeCust;
	
	/**
	 * Reads the advance-counting setting and prepares the confirmation gate; res and btnProcess
	 * are already used here, so both must exist once super() returns.
	 */
	public StockCountEntryTable(Frame f) {
		super(true, 34, false, true, false);
		setTitle(res.getString("Stock_Count_Entry"));
		// Starts disabled; only tableChanged turns it on, when a row qualifies.
		btnProcess.setEnabled(false);
		
		try {
			ssCountDayCanBeInAdvance = ProxyAppServer.getInstance().getBooleanSettingValue("COUNTDAYCANBEINADVANCE");
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "");
		}
		dlgForChangeCust = new MyOptionPane();
		dlgForChangeCust.setShowPane(true);
	}
	
	public void setFocusFields() {
		this.srfCustomer.selectDefaultValue();
	}
	
	/**
	 * Ignores the criteria; rows come from loadStockCountEntries, so this may return the cached
	 * list.
	 */
	public Collection<InternetOrder> getCollection(SelectionCriteria conditions) throws Exception {
		return loadStockCountEntries();
	}

	public void deleteRecord(long ID) throws Exception {
	}

	/**
	 * Handles both the customer field and the schedule combo; a customer event runs the first
	 * block and then leaves at the source check, so only schedule events reach the row loading.
	 * Every return inside the try still runs finally, which restores the cursor and moves focus to
	 * txtDate.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// Set the cursor image to a hour glass
			setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
			
			if (e.getSource() == srfCustomer) {
				// Selecting a customer with the same ID changes nothing.
				if (isSameCustomer()) {
					return;
				}
				// With a previous customer and a Yes to the prompt, the old customer is put back
				// and nothing else changes; showPane is set back so the next change asks again.
				if ((previousCustomer != null) && dlgForChangeCust.isProcessQuantities()) {
					srfCustomer.setPersistentObject(previousCustomer);
					dlgForChangeCust.setShowPane(true);
					return;
				}
				dlgForChangeCust.setShowPane(true);
				// update the customer for the JDataEntryDialog
				if (dataEntryDialog != null) {
					((InternetOrderDialog)dataEntryDialog).setCustomerAndStockCountSchedule(srfCustomer.getSelectedCustomer(), (StockCountSchedule)cmbCountSchedule.getSelectedItem());
				}
				// With no customer, the schedule list and rows are cleared and the date field is
				// given customer ID -1.
				if (srfCustomer.getSelectedCustomer() == null) {
					cmbCountSchedule.removeAllItems();
					tableModel.removeAllRows();
					dfDate.setCustomerID(-1);
				} else {
					Date newDate = null;
					// Default date for the new customer: the next count date when counting in
					// advance is allowed, otherwise the most recent one.
					if (ssCountDayCanBeInAdvance) {
						newDate = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getStockCountingMgr().getNextCountDateForCustomer(srfCustomer.getSelectedCustomer().getID(), 0));
					} else {
						newDate = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getStockCountingMgr().getMostRecentCountDateForCustomer(srfCustomer.getSelectedCustomer().getID(), 0));
					}
					// Clearing the previous date makes isSameDate false for any date, so the new
					// default is not dismissed as unchanged in dateChanged and no prompt is raised
					// for it.
					previousDateSelected = null;
					dfDate.setDate(newDate);
					dfDate.setCustomerID(srfCustomer.getSelectedCustomer().getID());
				}
				// Recorded only after the date is set, so if a call above throws, the old customer
				// stays recorded and a repeated event for the new one is handled again.
				previousCustomer = srfCustomer.getSelectedCustomer();
			}
			
			if (e.getSource() != cmbCountSchedule) {
				return;
			}
			if (isSameStockCountSchedule()) {
				return;
			}
			if ((previousStockCountSchedule != null) && dlgForChangeCust.isProcessQuantities()) {
				cmbCountSchedule.setSelectedItem(previousStockCountSchedule);
				dlgForChangeCust.setShowPane(true);
				return;
			}
			dlgForChangeCust.setShowPane(true);
			if (dataEntryDialog != null) {
				((InternetOrderDialog)dataEntryDialog).setCustomerAndStockCountSchedule(srfCustomer.getSelectedCustomer(), (StockCountSchedule)cmbCountSchedule.getSelectedItem());
			}
			// isSameStockCountSchedule was false to get here, so loadStockCountEntries cannot hit
			// its cache on this path and always fetches from the server.
			if (cmbCountSchedule.getSelectedItem() == null) {
				tableModel.removeAllRows();
			} else {
				tableModel.setDataArray(loadStockCountEntries());
			}
			// Set last; if loading throws, the choice stays unrecorded and is loaded again on the
			// next event.
			previousStockCountSchedule = (StockCountSchedule)cmbCountSchedule.getSelectedItem();		
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, res.getString("Error"));
		} finally {
			txtDate.requestFocus();
			// Set the cursor to its default appearance
			setCursor (Cursor.getDefaultCursor ());
		}
	}
	
    /**
     * Returns the cached list when customer, date and schedule all equal their previous values;
     * otherwise fetches orders for the date as a long, the customer ID and the schedule ID, or -1
     * with no schedule, and caches them. A null previous value counts as a change, so the first
     * call always fetches.
     */
    public ArrayList<InternetOrder> loadStockCountEntries() throws Exception {
        if (isSameCustomer() && isSameDate(dfDate.getSQLDate()) && isSameStockCountSchedule()) {
            return stockCountEntries;
        }
    	// The current language ID is passed for both language arguments.
    	stockCountEntries = ProxyAppServer.getInstance().getStockCountingMgr().getAllInternetOrders(ABSUtil.fromDateToLong(dfDate.getSQLDate()), srfCustomer.getSelectedCustomer().getID(), 
                (((StockCountSchedule)cmbCountSchedule.getSelectedItem()) != null) ? ((StockCountSchedule)cmbCountSchedule.getSelectedItem()).getID() : -1,
                        ABSSettings.getCurrentLanguage().getID(), ABSSettings.getCurrentLanguage().getID(), -1);	
    	return stockCountEntries;
    }
    
    /**
     * True only when both schedules exist and their IDs match; previous ID 7 and selected ID 7
     * give true, a null on either side gives false.
     */
    private boolean isSameStockCountSchedule() {
        return (previousStockCountSchedule == null || cmbCountSchedule.getSelectedItem() == null) ? false : previousStockCountSchedule.getID() == ((StockCountSchedule)cmbCountSchedule.getSelectedItem()).getID();
    }

    /**
     * A cleared date is replaced by the customer's default count date; any other date is
     * confirmed, checked against today when counting in advance is off, and then used to reload
     * the schedule combo for its day of week.
     */
    public void dateChanged(DateChangeEvent ev) {
        try{
            Calendar cal = (Calendar) ev.getNewValue();
            Date newDate = null;
            
            if (cal == null) { // date was cleared
                // Same default rule as for a newly selected customer.
                if (ssCountDayCanBeInAdvance) {
                    newDate = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getStockCountingMgr().getNextCountDateForCustomer(srfCustomer.getSelectedCustomer().getID(), 0));
                } else {
                    newDate = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getStockCountingMgr().getMostRecentCountDateForCustomer(srfCustomer.getSelectedCustomer().getID(), 0));
                }
                if (isSameDate(newDate)) {
                    return;
                }
                dfDate.setDate(newDate);
                // Recording the replacement and dropping the schedule makes the next schedule
                // event reload rows; the combo itself is not reloaded in this branch.
                previousDateSelected = newDate;
                previousStockCountSchedule = null;
                return;
            }
            newDate = new Date(((Calendar)ev.getNewValue()).getTime().getTime());
            if (isSameDate(newDate)) {
                return;
            }
            // A Yes to the prompt puts the last accepted date back into the field and stops here.
            if ((previousDateSelected != null) && dlgForChangeCust.isProcessQuantities()) {
                dfDate.setDate(previousDateSelected);
                dlgForChangeCust.setShowPane(true);
                return;
            }
            dlgForChangeCust.setShowPane(true);
            // With the setting off, a date after today is refused and replaced by the customer's
            // most recent count date, or by today when no customer is selected. newDate follows,
            // so previousDateSelected records the replacement.
            if (!ssCountDayCanBeInAdvance) {
                Date currentDate = new Date(System.currentTimeMillis());
                if (ABSUtil.compareSQLDates(newDate, currentDate) > 0 ) {
                    JOptionPane.showMessageDialog(this, res.getString("countDayInAdvance"),
                            res.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
                    newDate = (srfCustomer.getSelectedCustomer() == null) ? currentDate
                            : ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getStockCountingMgr().getMostRecentCountDateForCustomer(srfCustomer.getSelectedCustomer().getID(), 0));
                    dfDate.setDate(newDate);       
                }
            }
            
            // Without a customer the date is not recorded, so previousDateSelected keeps its old
            // value.
            if (srfCustomer.getSelectedCustomer() == null) {
                return;
            }
            // Forgetting the schedule makes the next schedule event count as a change, so rows
            // reload for the new date.
            previousStockCountSchedule = null;
            // Loads the schedules for this customer and for the date's day of week as computed by
            // ABSUtil.getABSDayOfWeek.
            cmbCountSchedule.refresh(srfCustomer.getSelectedCustomer().getID(), ABSUtil.getABSDayOfWeek(dfDate.getSQLDate()), 0);
            // An empty list warns and sets a null data array, for which tableChanged finds no
            // processable row.
            if (cmbCountSchedule.getItemCount() == 0) {
                JOptionPane.showMessageDialog(this, res.getString("No_Count_Schedules"),
                        res.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);	
                tableModel.setDataArray(null);
            }
            if (cmbCountSchedule.getSelectedItem() == null) {
                tableModel.removeAllRows();
            }
            // Recorded only at the end, so early returns and exceptions above leave the last
            // accepted date in place for the next comparison.
            previousDateSelected = newDate;
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("Error"));
        }
    }
    
    /**
     * False when either date is null; otherwise true only when ABSUtil.compareSQLDates returns 0.
     */
    private boolean isSameDate(Date newDate) {
        return ((previousDateSelected == null) || (newDate == null)) ? false : ABSUtil.compareSQLDates(newDate, previousDateSelected) == 0;
    }
    
    /**
     * Compares IDs, not objects; false when either side is null, so the first selection always
     * counts as a change.
     */
    private boolean isSameCustomer() {
        return (srfCustomer.getSelectedCustomer() == null || previousCustomer == null ) ? false : previousCustomer.getID() == srfCustomer.getSelectedCustomer().getID();
    }
	
	/**
	 * The dialog starts with the current customer and schedule; actionPerformed pushes later
	 * changes into it through dataEntryDialog.
	 */
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		InternetOrderDialog dlg = new InternetOrderDialog(getAccessLevel(), tableModel);
		dlg.setCustomerAndStockCountSchedule(srfCustomer.getSelectedCustomer(), (StockCountSchedule)cmbCountSchedule.getSelectedItem());
		return dlg;
	}
	
	
	protected IABSTableModel initTableModel() {
		return new InternetOrderTableModel();
	}

	/**
	 * Five columns for model indices 0 to 4, each with its preferred width; the order of adding is
	 * the display order.
	 */
	protected TableColumnModel initTableColumnModel() {
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 75));
		tcm.addColumn(new TableColumn(1, 160));
		tcm.addColumn(new TableColumn(2, 100));
		tcm.addColumn(new TableColumn(3, 160));
		tcm.addColumn(new TableColumn(4, 100));
		return tcm;
	}

	/**
	 * res is first assigned here. Row 1 holds the customer, a glue gap, the date field and its
	 * redisplay; row 2 holds the schedule label and the combo filling its cell.
	 */
	protected void createHeaderPanel() {
		res = ABSResourceBundle.getBundle("InternetOrder_Res");
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("lblCustomer_Text"));
		srfCustomer = new JABSCustomerSearchField();
		srfCustomer.setFilterForBusinessUnit(true);
		srfCustomer.setNotNull(true);
		srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblCustomer.setLabelFor(srfCustomer);
		srfCustomer.addActionListener(this);
		srfCustomer.setResetAfterCalendarClose(false);

		lblCountSchedule = new JLabel();
		lblCountSchedule.setText(res.getString("lblCountSchedule_Text"));
		cmbCountSchedule = StockCountScheduleComboBox.createComboBox();	
		cmbCountSchedule.addActionListener(this);
		lblCountSchedule.setLabelFor(cmbCountSchedule);
		
		lblDate = new JLabel();
		lblDate.setText(res.getString("lblDate_Text"));
		dfDate = new JABSDateFieldOrder();
		dfDate.addDateChangeListener(this);
		lblDate.setLabelFor(dfDate);
		
		txtDate = new JABSRedisplayDate(2);
		txtDate.setRedisplayFor(dfDate);
		
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(lblCustomer, 1, 1);
		panel.addComponent(srfCustomer, 1, 2);
		panel.addFilledComponent(Box.createHorizontalGlue(), 1, 3);
		panel.addComponent(lblDate,1,4);
		panel.addComponent(dfDate,1,5);
		panel.addComponent(txtDate,1,6);
		
		panel.addComponent(lblCountSchedule, 2, 1);
		panel.addFilledComponent(cmbCountSchedule, 2,2);
		
		headerPanel.add(panel);
	}
	
	/**
	 * F8 runs the same generateVariations as a click while the window has focus; the input map key
	 * "generate" matches the action's name, which keys the action map, and true binds the key's
	 * release.
	 */
	protected void createFooterPanel() {
		footerPanel = new JPanel();
		footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		btnProcess = new JABSButton();
		btnProcess.setText(res.getString("btnProcess_Text"));

		AbstractAction generateAction = new AbstractAction("generate") {
            public void actionPerformed(ActionEvent e) {
                generateVariations();
            }
		};
		
		btnProcess.setTABTraverseable(false);
		btnProcess.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, true), "generate");
		btnProcess.getActionMap().put(generateAction.getValue(Action.NAME), generateAction);

		btnProcess.addActionListener(e -> generateVariations());
		footerPanel.add(btnProcess);
	}
	
	/**
	 * MyThread's constructor opens the progress dialog on the calling thread; errors raised while
	 * building it are shown in a dialog.
	 */
	private void generateVariations() {
		try {
			(new MyThread(srfCustomer.getSelectedCustomer().getID(), ((StockCountSchedule)cmbCountSchedule.getSelectedItem()).getID(), dfDate.getSQLDate())).start();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_generate_"));
		}
	}

	/**
	 * Enabled only when at least one row has status 2 and the access level is 0; statuses 1, 2, 3
	 * enable it, while 1 and 3, an empty array or a null array do not. This also decides whether
	 * MyOptionPane asks at all.
	 */
	public void tableChanged(TableModelEvent e){
		super.tableChanged(e);
		boolean enable = false;
		if (tableModel.getDataArray() != null) {
			for (Iterator<InternetOrder> it = tableModel.getDataArray().iterator(); it.hasNext();) {
				InternetOrder io = it.next();
				if (io.getStatus() == 2) {
					enable = true;
				}
			}
		}
		btnProcess.setEnabled(enable && (getAccessLevel() == 0));
	}
	
	protected void openDialog(int mode) throws Exception {
		super.openDialog(mode);
	}

	/**
	 * When the prompt is answered Yes the panel stays open and showPane is set back; otherwise
	 * closing goes on as in the superclass.
	 */
	@Override
	public boolean actionDestroy(boolean poolJPO) {		
		if (dlgForChangeCust.isProcessQuantities()) {
			dlgForChangeCust.setShowPane(true);
			return false;
		} else {
			return super.actionDestroy(poolJPO);
		}
	}
	/**
	 * Asks at most once until showPane is set back to true, and only while processable rows exist.
	 */
	private class MyOptionPane extends JComponent {
		private boolean showPane = true;

		private boolean isProcessQuantities() {
			// Clearing showPane before the prompt means any further call before a caller sets it
			// back returns false without asking.
			if (btnProcess.isEnabled() && isShowPane()) { 
				setShowPane(false);
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog (this,
						res.getString("msgDo_You_Want"), res.getString("titleQuestion"),
										  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
					return true;
				}
			}
			return false;
		}

		public boolean isShowPane() {
			return showPane;
		}

		public void setShowPane(boolean shouldShow) {
			this.showPane = shouldShow;
		}
	}

	/**
	 * Calls processInternetOrders off the event thread and refreshes the table when notified. Its
	 * constructor runs on the calling thread: it opens the progress dialog, registers as its
	 * listener, reads STOCKCOUNTPROCESSING and starts a CallbackThread on a CallbackObject named
	 * from this object's hash code.
	 */
	private class MyThread extends Thread implements ABSProcessListener {

		ABSResourceBundle res = ABSResourceBundle.getBundle("InternetOrder_Res");
		JGenerationProgress progressDlg;
		int stockCountProcessing = 0;
		Date orderDate = null;
		long customerID;
		long countScheduleID;

		MyThread(long customerID, long countScheduleID, Date orderDate) throws RemoteException {
			this.customerID = customerID;
			this.countScheduleID = countScheduleID;
			progressDlg = new JGenerationProgress(res.getString("Generate_Delivery"), true, true);
			progressDlg.setSize(600,300);
			progressDlg.setVisible(true);
			progressDlg.addABSProcessListener(this);
			this.stockCountProcessing = ProxyAppServer.getInstance().getIntegerSettingValue("STOCKCOUNTPROCESSING");
			this.orderDate = orderDate;
			CallbackObject callbackObj = new CallbackObject(this.hashCode() + "");
			progressDlg.setCallbackObject(callbackObj);
			CallbackThread callbackThread = new CallbackThread(progressDlg, callbackObj);
			callbackThread.start();
		}

		/**
		 * Reloads rows for the customer, schedule and date captured at start, not the current
		 * header selection; without two positive IDs the table is emptied.
		 */
		public void processFinished() {
		    try {
		        if (tableModel != null) {
		            if ((customerID > 0) && (countScheduleID > 0)) {
		                tableModel.setDataArray(
		                        ProxyAppServer.getInstance().getStockCountingMgr().getAllInternetOrders(ABSUtil.fromDateToLong(orderDate), customerID, countScheduleID,
		                                ABSSettings.getCurrentLanguage().getID(), ABSSettings.getCurrentLanguage().getID(), -1));			
		            } else {
		                tableModel.removeAllRows();
		            }
		        }
		    } catch (Exception ex) {
		        ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_refresh_"));
		    }
		}

		public void processStarted() {
		}

		/**
		 * With STOCKCOUNTPROCESSING equal to 1 the order date is passed as a long, otherwise -999
		 * is passed in its place. A cancelled process ends silently; any other failure closes the
		 * progress dialog before the error is shown.
		 */
		public void run() {
			try {
				if (stockCountProcessing == 1) {
					ProxyAppServer.getInstance().getStockCountingMgr().processInternetOrders(progressDlg.getCallbackObject(), customerID, "", -1, true, "StockCountEntry", ABSUtil.fromDateToLong(orderDate));
				} else {
					ProxyAppServer.getInstance().getStockCountingMgr().processInternetOrders(progressDlg.getCallbackObject(), customerID, "", -1, true, "StockCountEntry", -999);
				}
			} catch (ProcessCancelledException ex) {
			} catch (Exception ex) {
				progressDlg.dispose();
				ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_Generate"));
			}		
		}
	}

	/**
	 * Its setCustomerAndStockCountSchedule casts the presentation object to JInternetOrder, which
	 * holds because createPresentationObject builds that type.
	 */
	private class InternetOrderDialog extends JDataEntryDialog {

		private transient ABSResourceBundle res = ABSResourceBundle.getBundle("InternetOrder_Res");

		public InternetOrderDialog(int accessLevel, IABSTableModel myModel) throws Exception {
			super(accessLevel, myModel, true);
			this.setTitleForm(res.getString("Stock_Count"));
		}

		public void setCustomerAndStockCountSchedule(Customer cust, StockCountSchedule stockCountSchedule) {
			((JInternetOrder)absPresentationObject).setCustomerAndStockCountSchedule(cust, stockCountSchedule);
		}

		protected JABSPresentationObject createPresentationObject() {
			return new JInternetOrder();
		}
	}
}
