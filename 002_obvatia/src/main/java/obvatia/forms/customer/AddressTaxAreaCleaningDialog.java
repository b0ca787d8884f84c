/*
 * Shows a modal dialog offering cleaned addresses returned by a tax-area lookup and writes the
 * chosen one back into the address panels of the calling form. With a single lookup it picks the
 * first result of confidence 85 or more; with several it lists them in a table and the user picks
 * a row. Either update button runs updateOrInsertTaxArea. That method asks before overwriting a
 * manually set tax area and copies tax area, confidence and county into each panel chosen by the
 * multi-address code. With update-all it also copies street, city, county, zip and state. It then
 * closes the dialog and makes the caller re-map its panels.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.forms.ABSSimpleDialog;
import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AddressTaxAreaCleaningDialog extends ABSSimpleDialog {

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AddressTaxAreaCleaning_Res");
	private JABSButton btnUpdateAllAndExit, btnUpdateTaxAreaOnlyAndExit, btnCancel;

	private Customer customer;
	private boolean areMultipleAddresses;
	private List<DTOTaxAreaResult> taxAreaResultList;
	/**
	 * Selects which address panels receive the result: 0, 1 and 2 name one panel, 3, 4 and 5 a
	 * pair, and 6 all three.
	 */
	private int addressTypeForMultiAddressUpdates;
	/**
	 * Panel type whose address is shown and checked; getInitialAddress reads 0 as mail, 1 as visit
	 * and 2 as invoice.
	 */
	private int initialAddresstype;
	private transient ValidateTaxAreaCustomerAddress validateTaxAreaCustomerAddress;
	private Address address;

	/**
	 * Result to apply: set from the first sure match at build time in single mode, or from the
	 * selected row on each update in multiple mode.
	 */
	private DTOTaxAreaResult cleaningAddress = null;
	private AddressTaxAreaReturnedAddressesTable addressTaxAreaReturnedAddressesTable;
	/**
	 * Becomes true as soon as an update button starts an update, even when it then stops; Cancel
	 * leaves it false.
	 */
	private boolean continueSaving = false;

	/**
	 * Runs jbInit and then shows the dialog modally, so the constructor does not return until the
	 * dialog is closed; any failure goes to ExceptionHandler.
	 */
	public AddressTaxAreaCleaningDialog(Customer customer, boolean areMultipleAddresses,
			int addressTypeForMultiAddressUpdates, List<DTOTaxAreaResult> taxAreaResultList,
			ValidateTaxAreaCustomerAddress parent, int initialAddresstype) {
		try {
			this.customer = customer;
			this.areMultipleAddresses = areMultipleAddresses;
			this.addressTypeForMultiAddressUpdates = addressTypeForMultiAddressUpdates;
			setTaxAreaResultList(taxAreaResultList);
			this.validateTaxAreaCustomerAddress = parent;
			this.initialAddresstype = initialAddresstype;
			jbInit();
			showDialog();
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	public void showDialog() {
		setModal(true);
		pack();
		setLocationRelativeTo(null);
		setResizable(false);
		setVisible(true);
	}

	@Override
	protected JABSScrollableToolBar buildToolBar() {
		ArrayList<JABSButton> buttonsList = new ArrayList<>();
		buttonsList.add(btnUpdateAllAndExit);
		buttonsList.add(btnUpdateTaxAreaOnlyAndExit);
		buttonsList.add(btnCancel);

		return new JABSScrollableToolBar(buttonsList);
	}

	@Override
	public void jbInit() throws Exception {
		// buildToolBar collects these three button fields, so they are created before
		// super.jbInit().
		btnUpdateAllAndExit = new JABSButton(true);
		btnUpdateAllAndExit.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnUpdateAllAndExit.setText(res.getString("btnUpdateAllAndExit"));
		btnUpdateAllAndExit.setName("btnUpdateAllAndExit");

		btnUpdateTaxAreaOnlyAndExit = new JABSButton(true);
		btnUpdateTaxAreaOnlyAndExit.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
		btnUpdateTaxAreaOnlyAndExit.setText(res.getString("btnUpdateTaxAreaOnlyAndExit"));
		btnUpdateTaxAreaOnlyAndExit.setName("btnUpdateTaxAreaOnlyAndExit");

		btnCancel = new JABSCancelButton(true);
		btnCancel.addActionListener(e -> actionClose());
		super.jbInit();
		// The calling form's address for the initial panel type; the chosen result is compared
		// with and merged into it.
		address = validateTaxAreaCustomerAddress.getAddressPanel(initialAddresstype).getPanelAddress();

		setAddressID();

		btnUpdateTaxAreaOnlyAndExit.addActionListener(e -> updateOrInsertTaxArea());
		btnUpdateAllAndExit.addActionListener(e -> updateOrInsertTaxAreaAndCustomerAddress());

		if (!areMultipleAddresses) {
			// Stays null when no result reaches confidence 85; the tax-area-only button is then
			// disabled below.
			cleaningAddress = parseTaxAreaResultListForFirstConfidenceAddress(taxAreaResultList);
		}

		String country = customer.getCountry() != null ? customer.getCountry().getCode() : "";

		AddressTaxAreaCleaningPanel presentation = new AddressTaxAreaCleaningPanel(areMultipleAddresses, address,
				country, addressTypeForMultiAddressUpdates, cleaningAddress);

		setTitleDialog(res.getString("lblDlgAddressCleansing"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(presentation, BorderLayout.NORTH);

		if (areMultipleAddresses) {
			addressTaxAreaReturnedAddressesTable = new AddressTaxAreaReturnedAddressesTable(this);
			addressTaxAreaReturnedAddressesTable.setPreferredSize(new Dimension(250, 200));
			panel.add(addressTaxAreaReturnedAddressesTable, BorderLayout.CENTER);
			addressTaxAreaReturnedAddressesTable.getTableModel().setDataArray(taxAreaResultList);
			// Results are sorted by column 0 and the first row is preselected, so an update
			// without a click uses the top row; update-all is disabled in this mode.
			addressTaxAreaReturnedAddressesTable.getTable().addSortCriteria(0, false, false);
			addressTaxAreaReturnedAddressesTable.getTable().sort();
			addressTaxAreaReturnedAddressesTable.getTable().setRowSelectionInterval(0, 0);

			btnUpdateAllAndExit.setEnabled(false);
		} else {
			// The tax-area-only update is offered only when there is a sure match whose tax area,
			// compared as text, differs from the address's own.
			btnUpdateTaxAreaOnlyAndExit.setEnabled(cleaningAddress != null
					&& !("" + cleaningAddress.getTaxAreaID()).equals(address.getTaxAreaID()));
		}

		getContentPane().add(panel, BorderLayout.SOUTH);
	}

	private void setAddressID() {
		address.setID(validateTaxAreaCustomerAddress.getAddressPanel(initialAddresstype).getPanelAddress().getID());
	}

	/**
	 * Returns the first result in list order with confidence 85 or more, or null, which is also
	 * the result for an empty list.
	 */
	private DTOTaxAreaResult parseTaxAreaResultListForFirstConfidenceAddress(List<DTOTaxAreaResult> taxAreaResultList) {
		Optional<DTOTaxAreaResult> optionalTaxAreaDTO = taxAreaResultList.stream().
				filter(t -> t.getConfidenceIndicator() >= 85).findFirst();

		if (optionalTaxAreaDTO.isPresent())
			return optionalTaxAreaDTO.get();

		return null;
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		}

		super.processWindowEvent(e);
	}

	public List<DTOTaxAreaResult> getTaxAreaResultList() {
		return taxAreaResultList;
	}

	public void setTaxAreaResultList(List<DTOTaxAreaResult> taxAreaResultList) {
		this.taxAreaResultList = taxAreaResultList;
	}

	private void updateTaxAreaOnly() {
		setTaxAreaIDForCleaningAddress();
		actionClose();
	}

	/**
	 * Returns false when there is nothing to apply or the user declines the overwrite;
	 * updateOrInsertTaxAreaAndCustomerAddress then closes the dialog, while the tax-area-only
	 * button leaves it open.
	 */
	private boolean updateOrInsertTaxArea() {
		continueSaving = true;

		if (areMultipleAddresses) {
			setCleaningAddress();
		}

		if (cleaningAddress == null)
			return false;

		// A result without a first street line takes the street from the form, so a full update
		// does not blank it.
		if (address.getStreet() != null
				&& ("".equals(cleaningAddress.getStreetAddress1()) || cleaningAddress.getStreetAddress1() == null)) {
			cleaningAddress.setStreetAddress1(address.getStreet());
		}

		final Address initialAddress = getInitialAddress(customer, initialAddresstype);
		if (!confirmChangingManuallysetTaxAreaID(cleaningAddress.getTaxAreaID(), initialAddress))
			return false;

		// Both branches apply the result to the panels and close the dialog; the address ID only
		// decides which call path does it.
		if (address.getID() > 0) {
			updateTaxAreaOnly();
		} else {
			setTaxAreaIDForCleaningAddress();
			actionClose();
		}

		// Runs after the dialog has closed, so the caller's objects pick up the values just
		// written into its panels.
		validateTaxAreaCustomerAddress.mapAddressPanelsToObject();

		return true;
	}

	/**
	 * The update-all flag is read from the initial panel only and applied to every panel written;
	 * code 4 writes panels 0 and 2, and codes outside 0 to 6 write none.
	 */
	private void setTaxAreaIDForCleaningAddress() {

		final boolean updateAll = validateTaxAreaCustomerAddress.getAddressPanel(initialAddresstype).updateAll();

		switch (addressTypeForMultiAddressUpdates) {
		case 0:
		case 1:
		case 2:
			setTaxOnlyConfidenceCountyAndNotManually(addressTypeForMultiAddressUpdates, updateAll);
			break;
		case 3:
			setTaxOnlyConfidenceCountyAndNotManually(0, updateAll);
			setTaxOnlyConfidenceCountyAndNotManually(1, updateAll);

			break;
		case 4:
			setTaxOnlyConfidenceCountyAndNotManually(0, updateAll);
			setTaxOnlyConfidenceCountyAndNotManually(2, updateAll);

			break;
		case 5:
			setTaxOnlyConfidenceCountyAndNotManually(1, updateAll);
			setTaxOnlyConfidenceCountyAndNotManually(2, updateAll);

			break;
		case 6:
			setTaxOnlyConfidenceCountyAndNotManually(0, updateAll);
			setTaxOnlyConfidenceCountyAndNotManually(1, updateAll);
			setTaxOnlyConfidenceCountyAndNotManually(2, updateAll);

			break;

		default:
			break;
		}
	}

	/**
	 * Tax area, confidence and county are always set; the address text fields are overwritten only
	 * when updateAll is true, with whatever the result holds.
	 */
	private void setTaxOnlyConfidenceCountyAndNotManually(int addressType, boolean updateAll) {
		validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtTaxAreaID()
				.setText(String.valueOf(cleaningAddress.getTaxAreaID()));
		validateTaxAreaCustomerAddress.getAddressPanel(addressType)
				.setConfidenceIndicator(cleaningAddress.getConfidenceIndicator());
		validateTaxAreaCustomerAddress.getAddressPanel(addressType).setCounty(cleaningAddress.getCounty());

		// the cleaned tax area ID becomes the field's initial value
		validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtTaxAreaID()
				.setInitialValue(cleaningAddress.getTaxAreaID());

		if (updateAll) {
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtAddress1()
					.setText(cleaningAddress.getStreetAddress1());
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtAddress2()
					.setText(cleaningAddress.getStreetAddress2());
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtCity().setText(cleaningAddress.getCity());
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtCounty()
					.setText(cleaningAddress.getCounty());
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtZipCode()
					.setText(cleaningAddress.getPostalCode());
			validateTaxAreaCustomerAddress.getAddressPanel(addressType).getTxtState()
					.setText(cleaningAddress.getState());
		}
	}

	/**
	 * Marks the initial panel for a full update before applying, so the address lines are copied
	 * too; if nothing is applied, the dialog closes.
	 */
	private void updateOrInsertTaxAreaAndCustomerAddress() {
		validateTaxAreaCustomerAddress.getAddressPanel(initialAddresstype).setUpdateAll(true);
		if (!updateOrInsertTaxArea()) {
			actionClose();
		}
	}

	/**
	 * Uses the table's current selection; if that yields null, updateOrInsertTaxArea stops and
	 * returns false.
	 */
	private void setCleaningAddress() {
		cleaningAddress = (DTOTaxAreaResult) addressTaxAreaReturnedAddressesTable.getSelectedObject();
	}

	/**
	 * Hands the update task to a new single-thread executor and returns true at once without
	 * waiting for it; shutdown lets the submitted task run but accepts no further tasks.
	 */
	protected boolean updateOrInsertCleanedAddress(int confidenceIndicator, long addressID, String taxAreaID,
			boolean insert) {
		final VertexUpdateCleanedAddress generateRunnable = VertexUpdateCleanedAddress.build();
		generateRunnable.setConfidenceIndicator(confidenceIndicator);
		generateRunnable.setAddressID(addressID);
		generateRunnable.setTaxAreaID(taxAreaID);
		generateRunnable.setInsertOperation(insert);
		ExecutorService executorService = null;
		try {
			executorService = Executors.newSingleThreadExecutor();
			executorService.submit(generateRunnable);
		} finally {
			if (executorService != null) {
				executorService.shutdown();
			}
		}
		return true;
	}

	@Override
	public boolean actionsBeforeClosing() {
		return true;
	}

	public boolean isPossibletoContinueSaving() {
		return continueSaving;
	}

	private boolean confirmChangingManuallysetTaxAreaID(String txtTaxAreaID, Address initialAddress) {
		// A question is asked only when the stored tax area was set manually and differs from the
		// new ID as text. Otherwise confirmOption stays 0, which equals JOptionPane.YES_OPTION, so
		// the update proceeds.
		int confirmOption = 0;
		if ((initialAddress != null && !txtTaxAreaID.equals(initialAddress.getTaxArea().getTaxAreaID()))
				&& initialAddress.getTaxArea().isManuallySet()) {
			confirmOption = JOptionPane.showConfirmDialog(this, res.getString("msgAreYouSureTaxAreaOverwritten"),
					res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION);
		}

		return confirmOption == JOptionPane.YES_OPTION;
	}

	/**
	 * Returns the customer's stored address for type 0 (mail), 1 (visit) or 2 (invoice) through
	 * formatAdressWithNoNull. It returns null for a missing customer, a missing address or any
	 * other type. This saved state is what the overwrite confirmation checks against.
	 */
	private Address getInitialAddress(Customer initialCustomer, int addressType) {
		if (initialCustomer == null)
			return null;
		switch (addressType) {
		case 0:
			return initialCustomer.getMailAddress() != null ? initialCustomer.getMailAddress().formatAdressWithNoNull()
					: null;
		case 1:
			return initialCustomer.getVisitAddress() != null
					? initialCustomer.getVisitAddress().formatAdressWithNoNull()
					: null;
		case 2:
			return initialCustomer.getInvoiceAddress() != null
					? initialCustomer.getInvoiceAddress().formatAdressWithNoNull()
					: null;
		}
		return null;
	}

	public int getAddressType() {
		return addressTypeForMultiAddressUpdates;
	}
}
