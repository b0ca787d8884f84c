package obvatia.forms.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.contract.ContractPurchaseOrderComboBox;
import obvatia.forms.contract.ContractPurchaseOrderLineComboBox;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.ReasonCodeComboBox;
import obvatia.forms.garment.WearerEmploymentComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.JABSProductSearchField;
import obvatia.forms.product.ProductComboBox;
import obvatia.forms.product.SizeDefinitionComboBox;
import obvatia.forms.product.WeighingCategoryComboBox;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.models.billing.InvoiceLineSubTypeComboModel;
import obvatia.models.billing.InvoiceLineTypeComboModel;
import obvatia.models.billing.SpecialChargeComboModel;
import obvatia.models.garment.ReasonCodeComboModel;
import obvatia.models.garment.WearerEmploymentComboModel;
import obvatia.models.plant.BusinessUnitComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTextArea;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Most fields are written by mapObjectToScreen and read later by the listener classes. A listener
 * that fires before the first mapping therefore sees a null invoiceHeader and ilt, and several
 * listener paths test for that before using them.
 */
public class JInvoiceLine extends JABSPresentationObject {

    /**
     * Loaded at the start of initialize from MaintainInvoices_Res. It must be set before
     * readModulesAndSystemSettings runs, because that method builds its error messages from this
     * bundle.
     */
    private transient ABSResourceBundle res;

    // Header Panel
    private JLabel lblInvoice;
	private JABSRedisplayField txtInvoice;
	private JLabel lblDate;
	private JABSRedisplayDate txtDate;
	private JLabel lblCustomer;
	private JABSRedisplayField txtCustomer;
    //  Line detail Panel
    private JLabel lblPercentage;

	/**
	 * Also read explicitly in readModulesAndSystemSettings, where a read failure leaves it false.
	 * When true, calculateAmount rounds the discounted unit price to the currency decimals before
	 * multiplying by the quantity, and mapObjectToScreen shows the discount column only in add
	 * mode.
	 */
	@SystemSettingValue(settingCode = "NETPRICEONINVOICE")
	protected boolean isNETPRICEONINVOICE;

	private JLabel lblInvoiceLineType;
	private InvoiceLineTypeComboBox cmbInvoiceLineType;
	private JLabel lblQtyWght;
	private JABSRealTextField txtQtyWght;
	private JLabel lblFrequency;
	private JABSRealTextField txtFrequency;
	private JLabel lblPrice;
	private JABSRealTextField txtPrice;
	private JLabel lblDiscount;
	private JABSRealTextField txtDiscount;
	private JLabel lblAmount;
	private JABSRealRedisplayField txtAmount;

	private JLabel lblProduct;
	private JABSProductSearchField srfProduct;
	private ProductComboBox cmbProduct;

	private JLabel lblSizeDefinition;
	private SizeDefinitionComboBox cmbSizeDefinition;
	private JLabel lblFinishingMethod;
	private FinishingMethodComboBox cmbFinishingMethod;
	private JLabel lblPurchaseOrderNumber;
	private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
	private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;
	private JLabel lblWearerEmployment;
	private WearerEmploymentComboBox cmbWearerEmployment;

	/**
	 * Wearer employments for the customer limited to the product ids of the active product list;
	 * refreshCmbWearerEmployment filters this list further by product, size and finishing method.
	 */
	private List<DTOWearerEmployment> customerDTOWearerEmployments;
	/**
	 * Every wearer employment of the customer, unfiltered; refreshCmbWearerEmployment offers this
	 * full list for line type 12.
	 */
	private List<DTOWearerEmployment> customerAllDTOWearerEmployments;

    //  Line detail Panel 1
    private ABSGridBagPanel panel1;

	/**
	 * Value 0 sets filterPLPC, which shows the product combo fed from the customer's product list;
	 * value 1 shows the free product search field instead (see plpcFilterSelected).
	 */
	private ABSRBBtnGroup rbBtnFilterPLPC;

	private JLabel lblWeighingCategory;
    // Line detail Panel 2
    private WeighingCategoryComboBox cmbWeighingCategory;

	private ABSGridBagPanel panel2;

	/**
	 * Value 0 restricts cmbWeighingCategory to the customer's categories for the current type;
	 * value 1 lists all categories (see wcpcFilterSelected).
	 */
	private ABSRBBtnGroup btnFilterWCPC;

	private JLabel lblMiscellaneousDescription;
	private JABSStringTextField txtMiscellaneousDescription;
	private JLabel lblTaxGroup;
	private TaxGroupComboBox cmbTaxGroup;
	private JLabel lblTurnoverGroup;
	private TurnoverGroupComboBox cmbTurnoverGroup;

	//-----------------------------Cost center
	private ABSGridBagPanel panel3;
	private JLabel lblCostCenter;
	private CostCenterComboBox cmbCostCenter;

	private JLabel lblDescription;
	private JABSRedisplayField txtDescription;

	//-----------------------------ImageCare and source method description
	private ABSGridBagPanel panel4;
	private JLabel lblEmblemDescription;
	private JABSStringTextField txtEmblemDescription;

	//-----------------------------Invoice Line Subtype
	private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;
	private JLabel lblInvoiceLineSubType;
	private ReasonCodeComboBox cmbReasonCode;
	private JLabel lblReasonCode;

	//-----------------------------Miscellaneous and image care Panels
	private ABSGridBagPanel panel6;

	/**
	 * Holds the cards "1" to "6": product selection, weighing category, miscellaneous description
	 * with turnover group, read-only description, the service charge panel, and emblem subtype
	 * with reason code. The show... methods switch between them.
	 */
	private JPanel cardPanel;
	private CardLayout cardLayout;

	/**
	 * The currently selected line type. mapObjectToScreen and InvoiceLineTypeItemListener set it,
	 * and mapScreenToObject does nothing while it is null.
	 */
	private InvoiceLineType ilt;
	/**
	 * Built by mapScreenToObject in add or duplicate mode for product categories; create sends it
	 * to the server and then replaces it with the server's result.
	 */
	private InvoiceLineProduct invoiceLineProduct;
	/**
	 * Built by mapScreenToObject in add or duplicate mode for various lines; create reads it when
	 * lineType is not a product type, so mapScreenToObject must run before create.
	 */
	private InvoiceLineVarious invoiceLineVarious;
	/**
	 * The customer price-list entry for the chosen product, size and finishing method. Its current
	 * price and discount feed fillDefaultPrice and its billing method drives the frequency
	 * lookups; InvoiceLineTypeItemListener resets it to null on every type change.
	 */
	private ProductListPerCustomer plpc = null;
	/**
	 * The weighing-category price record for line types 3 and 4, fetched when the weighing
	 * category changes.
	 */
	private WeighingCategoryPerCustomer wcatpc = null;
	/**
	 * The prep charge whose price fillDefaultPrice uses for line type 12; it is chosen from
	 * customerAllPrepCharge by reason code and start date.
	 */
	private CustomerPrepCharge customerPrepCharge = null;

	/**
	 * False for invoices converted from legacy. It keeps create and store from asking for special
	 * charge and tax line updates.
	 */
	private boolean updateRelatedInvLines;
	protected boolean isSettlementActive;

    @SystemSettingValue(settingCode = "USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;

	protected boolean isTaxDefinitionEU;
	@SystemSettingValue(settingCode = "TAXDEFINITION")
	protected String taxDefinition;

	protected JButton btnCostReport;
	protected JButton btnDeliveryHistory;

	/**
	 * Data array of the tax group combo, taken when the combo is built and again after
	 * refreshCmbTaxGroup. Tax group is made mandatory only when this list is non-empty, and add or
	 * duplicate mode reloads the combo from it.
	 */
	protected List<TaxGroup> initialTaxGroupCollection;

	/**
	 * Line types offered outside add mode. initialize fills each of these arrays with an index
	 * that is post-incremented, so each array is sized exactly to its entries; adding a type
	 * without enlarging the array throws ArrayIndexOutOfBoundsException.
	 */
	protected int[] acceptedLineType;

	protected int[] acceptedLineTypeInAddMode;

	/**
	 * Add-mode list used when the invoice customer is residential (isResidentialCustomer).
	 */
	protected int[] acceptedLineTypeInAddModePWB;

	/**
	 * Add-mode list used when the form edits a PWB client invoice.
	 */
	protected int[] acceptedLineTypeInAddModePWBClient;

	/**
	 * The only choice, type 15, offered in add mode on periodical invoices and on invoice type 5.
	 */
	protected int[] acceptedLineTypeMiscellaneous;

	protected boolean isGenerated;
	protected boolean isPeriodical;
	protected boolean isExtend;
	/**
	 * Last amount computed by calculateAmount, already divided by priceFactor and rounded.
	 * mapScreenToObject writes this value, not the text of txtAmount, into the line's amount or
	 * adjustment amount.
	 */
	protected double amount;
    protected boolean filterPLPC;
	protected boolean filterWCPC;
	/**
	 * Set at the end of every mapObjectToScreen. Add mode resets both filters to true only when
	 * the header differs from this one, so consecutive adds on the same invoice keep the user's
	 * filter choice.
	 */
	protected InvoiceHeader previousInvoiceHeader = null;
	protected InvoiceHeader invoiceHeader = null;
	protected ActionListener actionListener;
	/**
	 * Mode 1 is add and mode 4 is duplicate; both flags are recomputed on every mapping so that
	 * listeners see the current mode.
	 */
	protected boolean isAddMode;
	protected boolean isDuplicateMode;

	/**
	 * Shared by quantity, price, discount and frequency; Enter in frequency triggers the frequency
	 * price lookup, and Enter in the others recomputes the amount.
	 */
	PriceFieldsActionListener priceFieldsActionListener;
	transient FocusAdapter focusAdapter;

	MyFilterPropertyChangeListener myFilterPropertyChangeListener;

	//-----------------------------Billing adjustment reason
	private JLabel lblBillingAdjReason;
	private ReasonCodeComboBox cmbBillingAdjReason;

    // Invoice line remarks
    private JABSFaddingLabel titleInvoiceLineRemark;
	private JABSTextArea txtRemark;

	/**
	 * When true, quantity and amount go to the adjustment fields and the billing adjustment reason
	 * becomes mandatory; see setIsAdjust.
	 */
	protected boolean isAdjust = false;
    /**
     * Usually ilt.getType(), but in add mode on periodical or type 5 invoices it is forced to 15
     * before any type is chosen. clearAndHideControls and showControls read this field, not ilt.
     */
    protected int lineType;
	protected boolean isCustomerHPL;
	protected boolean isCustomerAMM;

	private boolean isCustomerTaxable;
	protected boolean isLostInvoice;

	protected InquireDeliveryHistoryDialog dlg;

    /**
     * Divisor applied to quantity times price in calculateAmount, never below 1. For example,
     * quantity 10, price 5 and factor 10 give an amount of 5.
     */
    protected int priceFactor;

	protected boolean forPWBClientInvoice;
	private JLabel lblClient;
	private JABSRedisplayField txtClient;

    @LicenseModuleAvailable(moduleCode="CONTRACTPO")
    private boolean hasContractPo;

	@LicenseModuleAvailable(moduleCode = "INVOICECURRENCY")
	private boolean hasInvoiceCurrency;

	@LicenseModuleAvailable(moduleCode = "CHARGESPECIALSIZE")
	private boolean hasChargeSpecialSize;

	private boolean isTaxDetailsVisible;

	@LicenseModuleAvailable(moduleCode = "IMAGECARE")
	private boolean hasImageCareModule;

	/**
	 * Frequency value for which actionFrequencyChanged last ran, so focus loss without a change
	 * skips the server lookup. The focus adapter on the other price fields resets it to 0, which
	 * forces the next frequency change to be processed.
	 */
	double prevValue;

	private ForeignCurrenciesInvoiceLineTable foreignCurrenciesTable;

	private TaxDetailsTableUS taxDetailsTable;

	private JTabbedPane mainPanel;

	/**
	 * Count of tabs added before the optional tax details tab, so index nrOfTabs is that tab in
	 * enableDetailTabsByIL.
	 */
	private int nrOfTabs;

	private JLabel lblCustomerGarmentInsurance;
	private JABSRedisplayField txtCustomerGarmentInsurance;

    // Line details Panel 5  (Service charges)
    private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;

	/**
	 * Customer whose special charges, product list filters, prep charges and business units are
	 * cached; mapObjectToScreen reloads those lists only when the header's customer id differs.
	 */
	private long previousCustomerId = 0;

	//IMAGECARE products filter
	private List<ProductListPerCustomer> customerAllPlpcImageCare;
	//SRC products filter
	private List<ProductListPerCustomer> customerAllPlpcSrcMethod;
	/**
	 * Reason codes first loaded into cmbReasonCode; restored by the subtype branch of
	 * MyActionListener after the combo has been emptied.
	 */
	private List<ReasonCode> reasonCodesForStockroomType;
	/**
	 * All prep charges of the customer, sorted newest start date first, so that findFirst in
	 * MyActionListener picks the latest charge that started before the invoice date.
	 */
	private List<CustomerPrepCharge> customerAllPrepCharge;

	/**
	 * Business units loaded for the customer's rent activities; reused as the fallback data for
	 * the business unit combo in the special charge paths.
	 */
	private List<BusinessUnit> buProcessFromCustActivities;

	/**
	 * Builds the form for an ordinary invoice, not a PWB client invoice.
	 */
	public JInvoiceLine() {
		this(false);
	}

	/**
	 * putListenersOnControls dereferences the controls created in initialize, so they must exist
	 * once super() returns. The database code decides the HPL and AMM behaviours; a failure to
	 * read it reports a dialog and leaves the flag false.
	 */
	public JInvoiceLine(boolean forPWBClientInvoice) {
		super();
		setCurrentObject(new InvoiceLineProduct());
		putListenersOnControls();
		try {
			// Compared without regard to case against the HPL customer code; the AMM check below
			// uses an exact match.
			isCustomerHPL = CustomerCode.HPL.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
		} catch (Exception e) {
			isCustomerHPL = false;
			ExceptionHandler.handleWithDialog(e, "");
		}
		try {
			isCustomerAMM = "AMM".equals(ProxyAppServer.getInstance().getDatabaseCode());
		} catch (Exception e) {
			isCustomerAMM = false;
			ExceptionHandler.handleWithDialog(e, "");
		}
		this.forPWBClientInvoice = forPWBClientInvoice;
		// The client row of the header is shown only for PWB client invoices.
		lblClient.setVisible(forPWBClientInvoice);
		txtClient.setVisible(forPWBClientInvoice);
	}

	/**
	 * Initialize some of the listeners
	 */
	private void putListenersOnControls() {
		// Temporary focus losses, such as switching to another window, are ignored. A permanent
		// loss recomputes the amount and clears prevValue so the frequency listener reacts to its
		// next change.
		priceFieldsActionListener = new PriceFieldsActionListener();
		focusAdapter = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (e.isTemporary()) {
					return;
				}
				calculateAmount();
				prevValue = 0;
			}
		};

		cmbInvoiceLineType.addItemListener(new InvoiceLineTypeItemListener());
		txtQtyWght.addActionListener(priceFieldsActionListener);
		txtQtyWght.addFocusListener(focusAdapter);

		txtPrice.addActionListener(priceFieldsActionListener);
		txtPrice.addFocusListener(focusAdapter);
		txtDiscount.addActionListener(priceFieldsActionListener);
		txtDiscount.addFocusListener(focusAdapter);
		txtFrequency.addActionListener(priceFieldsActionListener);
		// Frequency has its own focus listener because leaving it may trigger a server price
		// lookup; the lookup runs only when the value differs from prevValue, so tabbing through
		// an unchanged field costs nothing.
		txtFrequency.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Nothing happens when the frequency field has focus
			}

			@Override
			public void focusLost(FocusEvent e) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					if (prevValue != txtFrequency.getValue()) {
						actionFrequencyChanged();
						prevValue = txtFrequency.getValue();
					}
				} catch (Exception ex) {
					ExceptionHandler.handle(ex);
				} finally {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
		// actionListener is created at the start of initialize, so it is non-null here; one
		// MyActionListener dispatches on the event source for every combo below.
		srfProduct.addActionListener(actionListener);
		cmbProduct.addActionListener(actionListener);
		// The purchase order combos are created only when the CONTRACTPO module is present, so
		// every use of them is guarded by hasContractPo.
		if (hasContractPo) {
			cmbContractPurchaseOrder.addActionListener(actionListener);
		}
		cmbSizeDefinition.addActionListener(actionListener);
		cmbFinishingMethod.addActionListener(actionListener);
		cmbWeighingCategory.addActionListener(actionListener);
		if (!forPWBClientInvoice && !isSettlementActive) {
			cmbWearerEmployment.addActionListener(actionListener);
		}
		cmbReasonCode.addActionListener(actionListener);
		cmbInvoiceLineSubType.addActionListener(actionListener);
		maintainInvSpecOrderUtils.getCmbSpecialCharge().addActionListener(actionListener);

		// One listener serves the filter radio groups and the product, size, finishing and wearer
		// combos; for combos it acts on "selectedItem" property changes.
		myFilterPropertyChangeListener = new MyFilterPropertyChangeListener();
		rbBtnFilterPLPC.addPropertyChangeListener(myFilterPropertyChangeListener);
		maintainInvSpecOrderUtils.getRbSpecialChargeType().addPropertyChangeListener(myFilterPropertyChangeListener);
		btnFilterWCPC.addPropertyChangeListener(myFilterPropertyChangeListener);
		cmbProduct.addPropertyChangeListener(myFilterPropertyChangeListener);
		cmbSizeDefinition.addPropertyChangeListener(myFilterPropertyChangeListener);
		cmbFinishingMethod.addPropertyChangeListener(myFilterPropertyChangeListener);
		if (!forPWBClientInvoice && !isSettlementActive) {
			cmbWearerEmployment.addPropertyChangeListener(myFilterPropertyChangeListener);
		}

	}

	@Override
	public void actionDestroy() {
		super.actionDestroy();
		txtDiscount.removeActionListener(priceFieldsActionListener);
		txtDiscount.removeFocusListener(focusAdapter);
		if (dlg != null) {
			dlg.dispose();
			dlg.actionDestroy();
		}
	}

	/**
	 * Decides in order: no type clears the combo; type 12 offers every employment of the customer;
	 * add mode with the "all products" filter disables it; a selected product whose merchandise
	 * type is not 2 disables it. For types 1, 2, 6, 9 and 10 it narrows the list to the chosen
	 * product, size and finishing, preselects the first match and copies its cost center. Any
	 * other type leaves the combo as it is.
	 */
	private void refreshCmbWearerEmployment() {
		InvoiceLineType ilp = (InvoiceLineType) cmbInvoiceLineType.getSelectedItem();
		if (ilp == null) {
			cmbWearerEmployment.removeAllItems();
			return;
		}
		if (ilp.getType() == 12) {
			((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).setDataArray((ArrayList) customerAllDTOWearerEmployments);
			enableDisableWearerEmp(true);
			return;
		}
		if (isAddMode && rbBtnFilterPLPC.getSelectedValue() == 1) {
			enableDisableWearerEmp(false);
			return;
		}

		// The product comes from the combo when the product-list filter is on, otherwise from the
		// search field.
		Product product = filterPLPC ? (Product) cmbProduct.getSelectedItem() : (Product) srfProduct.getPersistentObject();
		if (cmbProduct.getSelectedItem() != null && product != null && product.getTypeOfMerchandise() != 2) {
			enableDisableWearerEmp(false);
			return;
		}

		// only these line types offer the wearer employments matching the selected product, size and finishing
		if (ilp.getType() == 2 || ilp.getType() == 1
				|| ilp.getType() == 6 || ilp.getType() == 9
				|| ilp.getType() == 10) {
			List<DTOWearerEmployment> tempDTOWearerEmployments = new ArrayList<DTOWearerEmployment>();
			((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).setDataArray((ArrayList) customerDTOWearerEmployments);
			if (customerDTOWearerEmployments != null) {
				for (DTOWearerEmployment we : customerDTOWearerEmployments) {
					// All three ids must match, so without a selected size or finishing method the
					// filtered list stays empty and nothing is preselected.
					if (product != null && cmbSizeDefinition.getSelectedItem() != null && cmbFinishingMethod.getSelectedItem() != null
							&& we.getDtoWearerInventorySmall().getProduct().getID() == product.getID()
							&& we.getDtoWearerInventorySmall().getSizeDefinition().getID() == ((SizeDefinition) cmbSizeDefinition.getSelectedItem()).getID()
							&& we.getDtoWearerInventorySmall().getFinishingMethod().getID() == ((FinishingMethod) cmbFinishingMethod.getSelectedItem()).getID()) {
						tempDTOWearerEmployments.add(we);
					}
				}
			}
			((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).setDataArray((ArrayList) tempDTOWearerEmployments);
			if (!tempDTOWearerEmployments.isEmpty()) {
				// Auto-firing is switched off while preselecting, so MyActionListener does not
				// react; the cost center is set directly below instead.
				cmbWearerEmployment.setAutoFireListeners(false);
				cmbWearerEmployment.setSelectedItem(tempDTOWearerEmployments.get(0));

				if (!forPWBClientInvoice && !isSettlementActive) {

					if (cmbWearerEmployment != null && cmbWearerEmployment.getSelectedItem() != null) {
						maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
					} else {
						cmbCostCenter.setEnabled(true);
					}
				}

				cmbWearerEmployment.setAutoFireListeners(true);
			}

			enableDisableWearerEmp(true);
			return;
		}

	}

	/**
	 * Passing true shows the billing adjustment reason and makes it mandatory; passing false only
	 * clears the flag and leaves the reason controls as they were.
	 */
	protected void setIsAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
		if (isAdjust) {
			lblBillingAdjReason.setVisible(true);
			cmbBillingAdjReason.setVisible(true);
			cmbBillingAdjReason.setNotNull(true);
			this.validate();
			this.repaint();
		}
	}

	/**
	 * Reacts to Enter: the frequency field triggers the frequency price lookup only when its value
	 * changed, and the other fields recompute the amount. Failures are reported through
	 * ExceptionHandler and the cursor is always restored.
	 */
	private class PriceFieldsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				if (e.getSource() == txtFrequency) {
					if (prevValue != txtFrequency.getValue()) {
						actionFrequencyChanged();
						prevValue = txtFrequency.getValue();
					}
				} else {
					calculateAmount();
				}
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			} finally {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}


    /**
	 * The PO is the InvoiceLine and the parentPO is the InvoiceHeader
	 */
	@Override
	protected void mapObjectToScreen(PersistentObject po) {

		// Nothing is mapped unless the line, its parent header and the line's type are all
		// present.
		final InvoiceLine invoiceLine = (InvoiceLine)po;
		invoiceHeader = (InvoiceHeader)getParentObject();

		if (po != null && invoiceHeader != null && ((InvoiceLine)po).getInvoiceLineType() != null) {

		    // Mode 1 is add and mode 4 is duplicate; add mode starts with a price factor of 1 and
		    // the matching price label.
		    isAddMode = getMode() == 1;
            isDuplicateMode = getMode() == 4;
            if (isAddMode) {
                priceFactor = 1;
                maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
            }

				if(hasContractPo){
					cmbContractPurchaseOrder.removeAllItems();
					cmbContractPurchaseOrderLine.removeAllItems();
				}

				 // The customer's country and invoice currency are reloaded from the server and
				 // put back on the customer, so later code such as refreshCmbTaxGroup, which
				 // filters by country, works on full objects. On failure the existing objects
				 // stay.
				 if (invoiceHeader.getCustomer() != null) {
					            Country country = invoiceHeader.getCustomer().getCountry();
					            try {
					                country = (Country) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(invoiceHeader.getCustomer().getCountry().getID(), Country.class);
					                invoiceHeader.getCustomer().setCountry(country);
									//read the invoice currency only if the invoice currency module is installed
									if(hasInvoiceCurrency && invoiceHeader.getCustomer().getInvoiceCurrency() != null){
										invoiceHeader.getCustomer().setInvoiceCurrency(
												(Currency) ProxyAppServer.getInstance().
												getCustomerMgr().
												genericLoad(invoiceHeader.getCustomer().getInvoiceCurrency().getID(), Currency.class));
									}
					            } catch (Exception ex) {
					                ExceptionHandler.handle(ex);
					            }
					        }

			// Duplicate mode turns the loaded line into a new insert: id -1 and flag 'I', quantity
			// 1, zeroed amounts and adjustments, no credit, and the child collections dropped so
			// they are not copied to the new line.
			if (isDuplicateMode) {
                invoiceLine.setID(-1L);
                invoiceLine.setDbFlag('I');
                invoiceLine.setAmount(0);
                invoiceLine.setBilledQty(1);
                invoiceLine.setAdjustmentAmount(0);
                invoiceLine.setAdjustmentPrice(0);
                invoiceLine.setAdjustmentBilledQty(0);
                invoiceLine.setAdjustmentReason(null);
                invoiceLine.setCredit(false);
                invoiceLine.setLossWeeksToGo(0);
                invoiceLine.setAllCostCenterInvoiceLines(null);
                invoiceLine.setAllCostCenterReportLines(null);
                invoiceLine.setAllInvoiceLineAdditions(null);
                invoiceLine.setAllInvoiceLineClientRents(null);
                invoiceLine.setAllInvoiceLineClients(null);
                if (invoiceLine instanceof InvoiceLineProduct) {
                    ((InvoiceLineProduct)invoiceLine).setDeliveredQty(0);
                }
				txtQtyWght.requestFocus();
            }
            // Filters default to the customer lists only when starting an add on a header
            // different from the previous one; edit and duplicate modes always start with both
            // filters off.
            if (isAddMode && !isDuplicateMode) {
                     if (previousInvoiceHeader == null ||
                            !previousInvoiceHeader.equals(invoiceHeader)) {
                 filterPLPC = true;
                 filterWCPC = true;
                     }
            } else {
				filterPLPC = false;
				filterWCPC = false;
			}

			// Setup conditions used for Tab Order and managing access rights
			int invFreq = invoiceHeader.getInvoiceFrequency().getInvoiceFrequencyNumber();
			isGenerated = invoiceHeader.getInvoiceType() == 1
					|| invoiceHeader.getInvoiceType() == 4;
            isPeriodical = invFreq != 0 && invFreq != 200;
			isExtend = invoiceLine.isExtend();

			// Setup flag indicating whether related products should be updated or not
			ilt = invoiceLine.getInvoiceLineType();
			lineType = ilt.getType();
			updateRelatedInvLines = !invoiceHeader.isConvertedFromLegacy();
            isLostInvoice = invoiceHeader.getInvoiceType() == 5;

			// Cost report, and the label of the cost center, are hidden for PWB client invoices,
			// in settlement, on lost invoices and on invoices with residential service 1.
			final boolean showCostReport = !forPWBClientInvoice && !isSettlementActive && !isLostInvoice && invoiceHeader.getContainResidentialService() != 1;
			btnCostReport.setVisible(showCostReport);
			lblCostCenter.setVisible(showCostReport);
            // On invoice type 5 the cost center combo stays visible even when its label and the
            // cost report are hidden.
            if (invoiceHeader.getInvoiceType() != 5) {
			    cmbCostCenter.setVisible(showCostReport);
            } else {
                cmbCostCenter.setVisible(true);
            }

			boolean showDeliveryHistory = invoiceHeader.getContainResidentialService() != 0;
            btnDeliveryHistory.setVisible(showDeliveryHistory);

            // The history button is enabled only when the frequency is not 200 and the server
            // reports delivery history for this line id; a server error disables it.
            boolean exDelHistory = invFreq != 200;
            try {
                exDelHistory = exDelHistory && ProxyAppServer.getInstance().getPWBMgr().existsDeliveryHistory(invoiceLine.getID());
            } catch (Exception e) {
                exDelHistory = false;
                ExceptionHandler.handle(e);
            }
            btnDeliveryHistory.setEnabled(exDelHistory);
            // With net prices on invoices, discount can be entered only while adding a line.
            if (isNETPRICEONINVOICE && !isSettlementActive) {
				txtDiscount.setVisible(isAddMode);
        		lblDiscount.setVisible(isAddMode);
        		lblPercentage.setVisible(isAddMode);
            }

			// LINE TYPE
			boolean isCustomerResidential = false;
			// In add mode the selectable types depend on the invoice. For example, a periodical
			// invoice of a non-HPL customer offers only type 15; otherwise PWB client, residential
			// and standard add lists are tried in that order.
			if(isAddMode) {
				cmbInvoiceLineType.setSelectedItem(null);
			    cardLayout.show(cardPanel, "1");
                cardPanel.setPreferredSize(null);
                if ((isPeriodical && (!isCustomerHPL || invoiceHeader.getCreditedInvoiceHeader() == null)) || invoiceHeader.getInvoiceType() == 5)  {
                    cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineTypeMiscellaneous);
                    lineType = 15;
                } else {
					isCustomerResidential = isResidentialCustomer(invoiceHeader.getCustomer());
                    if (forPWBClientInvoice) {
                        cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineTypeInAddModePWBClient);
                    } else if (isCustomerResidential) {
                        cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineTypeInAddModePWB);
                    } else {
                    	cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineTypeInAddMode);
                    }
                }
			} else {
		        cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineType);
            }
			cmbInvoiceLineType.refreshForAcceptedTypes();
			if(ilt == null){
				ilt = invoiceLine.getInvoiceLineType();
			}

            // For non-periodical residential or PWB client invoices, type 30 is removed from the
            // choices when the customer's residential settings have rent for clients set to 0.
            if( ! isPeriodical && invoiceHeader.getCustomer() != null && (forPWBClientInvoice || isCustomerResidential)) {
				CustomerResidentialSettings crs= null;
					crs = getResidentialSettingsForCustomer(invoiceHeader.getCustomer());

				if (crs != null && crs.getRentForClients()==0){
					for(int i=0; i<cmbInvoiceLineType.getModel().getSize();i++){
						InvoiceLineType inv = (InvoiceLineType) cmbInvoiceLineType.getModel().getElementAt(i);
						if(inv != null && inv.getType() == 30){
							((InvoiceLineTypeComboModel) cmbInvoiceLineType.getModel()).removeRow(i);
						}
                    }
				}
			}
			// Editing needs access level 0 and a mode other than 3. On HPL credited invoices
			// credit lines stay locked, and on periodical invoices only type 15 lines stay
			// editable outside add mode.
			boolean canChange = getAccessLevel() == 0 && getMode() != 3;
            if (isCustomerHPL && invoiceHeader.getCreditedInvoiceHeader() != null) {
                canChange = canChange && !invoiceLine.isCredit();
            } else if (isPeriodical && !isAddMode && lineType != 15) {
                canChange = false;
            }
            // On lost invoices quantity and price can be entered only while adding, whatever
            // canChange says.
            if (isLostInvoice) {
                txtQtyWght.setEnabled(isAddMode);
                txtPrice.setEnabled(isAddMode);
            } else {
                txtQtyWght.setEnabled(canChange);
                txtPrice.setEnabled(canChange);
            }



            // Type 16 uses the special charge type radio instead of the product, size and
            // finishing controls.
            rbBtnFilterPLPC.setEnabled(lineType != 16);
            cmbProduct.setEnabled(lineType != 16);
            cmbSizeDefinition.setEnabled(lineType != 16);
            cmbFinishingMethod.setEnabled(lineType != 16);
            maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(lineType == 16);

			if(hasContractPo){
				refreshPurchaseOrderCombo();
				cmbContractPurchaseOrder.refreshExtraObjectAndSelect(invoiceLine.getContractPO());
				cmbContractPurchaseOrderLine.refreshExtraObjectAndSelect(invoiceLine.getContractPOLine());
			}

			// In mode 2, for a line whose type id is 16 on an invoice with a negative amount to
			// pay, quantity stays editable when the server reports the line as credited.
			if (getMode() == 2 && invoiceHeader.getPayThisAmount() < 0.0
					&& invoiceLine.getInvoiceLineType().getID() == 16L) {
				boolean isLineCredited = false;
				try {
					isLineCredited = ProxyAppServer.getInstance().getBillingMgr()
							.isInvoiceLineCredited(po.getID());
				} catch (Exception ex) {
					ExceptionHandler.handle(ex);
				}

				if (isLineCredited) {
					txtQtyWght.setEnabled(true);
				} else {
					txtQtyWght.setEnabled(canChange);
				}
			}

			txtDiscount.setEnabled(canChange);
			txtAmount.setEnabled(canChange);
            if (invoiceHeader.getInvoiceType() != 2) {
                cmbCostCenter.setEnabled(canChange && !isLostInvoice);
            }

            txtInvoice.setText(String.valueOf(invoiceHeader.getInvoiceNumber()));
            txtDate.setDate(invoiceHeader.getInvoiceDate());
			if (invoiceHeader.getCustomer() != null) {
				txtCustomer.setText(String.valueOf(invoiceHeader.getCustomer().getNumber()), invoiceHeader.getCustomer().getName());
			} else {
				txtCustomer.setText("");
			}
			if (forPWBClientInvoice) {
				if (invoiceHeader.getInvoiceHeaderClient() == null || invoiceHeader.getInvoiceHeaderClient().getClient() == null) {
					txtClient.setText("");
				} else {
					txtClient.setText(String.valueOf(invoiceHeader.getInvoiceHeaderClient().getClient().getClientNumber()), invoiceHeader.getInvoiceHeaderClient().getClient().getName());
				}
			}

			showControls(true, po);
			//request Focus only if prompt is visible
			if (srfProduct.isVisible()) {
				srfProduct.requestFocus();
			} else {
				cmbProduct.requestFocus();
			}
			cmbInvoiceLineType.setSelectedItem(ilt);
			// Price uses the currency's price decimals, and the amount uses its invoice amount
			// decimals.
			if (invoiceHeader.getCurrency() != null) {
				txtPrice.setFractionDigits(invoiceHeader.getCurrency().getDecimals());
				txtAmount.setFractionDigits(invoiceHeader.getCurrency().getInvoiceAmountDecimals());
			}
			// QTY WGHT
			if (isAdjust) {
				cmbBillingAdjReason.setSelectedItem(invoiceLine.getAdjustmentReason());
				txtQtyWght.setValue(invoiceLine.getAdjustmentBilledQty());
				amount = invoiceLine.getAdjustmentAmount();
			} else {
				txtQtyWght.setValue(invoiceLine.getBilledQty());
				amount = invoiceLine.getAmount();
			}
			// The stored amount is rounded to the invoice amount decimals, so the value later
			// written back matches what calculateAmount produces.
			amount = ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals());

			txtDiscount.setValue(invoiceLine.getDiscountPercentage());
			// A price of -999 means no price is defined and is shown as an empty field.
			if (invoiceLine.getPrice() == -999) {
		          txtPrice.setText("");
		    } else {
				txtPrice.setValue(invoiceLine.getPrice());
		    }

			// AMOUNT
			if (isExtend) {
				txtAmount.setValue(amount);
			} else {
				txtAmount.setText("");
			}
			// Frequency is cleared on every mapping; showFrequencyControl refills it when it
			// applies.
			txtFrequency.setText("");
			cmbInvoiceLineType.setEnabled(isAddMode);
			txtDescription.setText(invoiceLine.getDescription());
			//-- REMARK
			txtRemark.setText(invoiceLine.getRemark());
			//-- FOCUS
			setFocusOnFirstField();
            // Customer-dependent lists are reloaded only when the customer changes, which saves
            // several server calls when lines of the same invoice are opened one after another.
            if (invoiceHeader.getCustomer().getID() > 0 && (previousCustomerId != invoiceHeader.getCustomer().getID())) {
                maintainInvSpecOrderUtils.cleanSpecialChargesLists();
                maintainInvSpecOrderUtils.refreshSpecialChargeLists(invoiceHeader.getCustomer().getID());

                Map<String, ArrayList<ProductListPerCustomer>> mapPlpcFitered = maintainInvSpecOrderUtils.getPlpcFilteredForCustomer(invoiceHeader.getCustomer().getID());
                customerAllPlpcImageCare = mapPlpcFitered.get("custImageCare");
                customerAllPlpcSrcMethod = mapPlpcFitered.get("custSrcMethod");
                reasonCodesForStockroomType = ((ReasonCodeComboModel)cmbReasonCode.getModel()).getDataArray();
                try {
                    // A load failure is reported and leaves an empty list, so the prep charge
                    // lookups below simply find nothing.
                    customerAllPrepCharge = (List<CustomerPrepCharge>) ProxyAppServer.getInstance().getCustomerMgr().genericLoadAll(invoiceHeader.getCustomer().getID(), CustomerPrepCharge.class);
                } catch (ServerArchipelException e) {
                    ExceptionHandler.handle(e);
                    customerAllPrepCharge = new ArrayList<>();
                }
                // Ascending by start date and then reversed gives newest first. For example, with
                // charges starting at d1 < d2 < d3 and an invoice dated between d2 and d3,
                // findFirst on "started before the invoice date" returns the d2 charge.
                customerAllPrepCharge.sort((a,b) -> a.getStartDate().compareTo(b.getStartDate()));
                Collections.reverse(customerAllPrepCharge);
                // The business unit combo is refreshed for the customer's rent business units, and
                // its data is kept as buProcessFromCustActivities for reuse.
                maintainInvSpecOrderUtils.getCmbBusinessUnit().refreshForRentBU(invoiceHeader.getCustomer().getID());
                buProcessFromCustActivities = ((BusinessUnitComboModel)maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).getDataArray();
                previousCustomerId = invoiceHeader.getCustomer().getID();
            }
			// MISCELLANEOUS LINE OR TEXT LINE
			if (po instanceof InvoiceLineVarious) {
				// In Add mode a miscellaneous or special charge line starts from a new object
				if ((ilt.getType() == 15 || ilt.getType() == 16) && isAddMode) {
					po = new InvoiceLineVarious();
				}
				// From here iLVarious may be a fresh object in add mode, while invoiceLine still
				// refers to the mapped line, for example for the code lookup of type 16.
				InvoiceLineVarious iLVarious = (InvoiceLineVarious) po;

				// DESCRIPTION
				txtMiscellaneousDescription.setText(iLVarious.getDescription());
                
                // When editing, the tax group combo holds only the line's own group; add and
                // duplicate load the full initial list.
                if (!isAddMode && !isDuplicateMode) {                    
					if (iLVarious.getTaxGroup() != null) {
						cmbTaxGroup.refresh(iLVarious.getTaxGroup());
					} else {
						//clear combo
						cmbTaxGroup.removeAllItems();
					}
				} else if (initialTaxGroupCollection != null) {
					((IABSTableModel) cmbTaxGroup.getModel()).setDataArray(initialTaxGroupCollection);
				} else {
					cmbTaxGroup.removeAllItems();
				}
				cmbTaxGroup.setSelectedItem(iLVarious.getTaxGroup());

				// With an EU tax definition, turnover groups are limited to those allowed for the
				// line's tax group; without a tax group the list is empty.
				if (isUseTurnoverGroup) {
					if (isTaxDefinitionEU) {
						if (iLVarious.getTaxGroup() != null) {
							cmbTurnoverGroup.refreshExcludingDefinedForTaxes(iLVarious.getTaxGroup().getID());
						} else {
							cmbTurnoverGroup.removeAllItems();
						}
					}
					cmbTurnoverGroup.setSelectedItem(iLVarious.getTurnoverGroup());
				}

				// COST CENTRE
                if (invoiceHeader.getInvoiceType() != 5 && !forPWBClientInvoice && !isSettlementActive && !isLostInvoice) {
                    cmbCostCenter.setSelectedItem(iLVarious.getCostCenter());
                }

				// Processing business unit
            	if (invoiceHeader.getCustomer() != null) {
        			((BusinessUnitComboModel)maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).setDataArray(buProcessFromCustActivities);
            		maintainInvSpecOrderUtils.getCmbBusinessUnit().setSelectedItem(iLVarious.getProcessingBusinessUnit());
					int items = maintainInvSpecOrderUtils.getCmbBusinessUnit().getItemCount();
					if(items == 1){
                        maintainInvSpecOrderUtils.getCmbBusinessUnit().setSelectedIndex(0);
                        maintainInvSpecOrderUtils.getCmbBusinessUnit().setEnabled(false);
                    } else {
						maintainInvSpecOrderUtils.getCmbBusinessUnit().setEnabled(true);
					}
            	}

            	maintainInvSpecOrderUtils.getCmbSpecialCharge().setSelectedItem(null);

            	// Invoice line type 16 uses the "special charge" combo.
            	if (ilt.getType() == 16) {
            		SpecialCharge spch = null;
					spch = (SpecialCharge) maintainInvSpecOrderUtils.getCustomerSpecialCharges()
							.stream()
							.filter(elem -> elem.getCode().equals(invoiceLine.getCode()))
							.findFirst()
							.orElse(null);
	            	((SpecialChargeComboModel)maintainInvSpecOrderUtils.getCmbSpecialCharge().getModel()).setDataArray((ArrayList)maintainInvSpecOrderUtils.getCustomerSpecialCharges());
                    maintainInvSpecOrderUtils.getRbSpecialChargeType().removePropertyChangeListener(myFilterPropertyChangeListener);
                    maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(0);
                    if (spch == null) {
						spch = (SpecialCharge) maintainInvSpecOrderUtils.getAllSpecialCharges()
								.stream()
								.filter(elem -> elem.getCode().equals(invoiceLine.getCode()))
								.findFirst()
								.orElse(null);
						((SpecialChargeComboModel)maintainInvSpecOrderUtils.getCmbSpecialCharge().getModel()).setDataArray((ArrayList)maintainInvSpecOrderUtils.getAllSpecialCharges());
						maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(1);
					}
	            	maintainInvSpecOrderUtils.getCmbSpecialCharge().setSelectedItem(spch);

	            	maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(isAddMode || isDuplicateMode);

					// With no customer-specific charges only the full list is available, so the
					// radio is forced to 1 and locked.
					if (maintainInvSpecOrderUtils.getCustomerSpecialCharges().isEmpty()) {
					    maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(1);
                        maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(false);
                    } else {
                        maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(0);
                    }
                    maintainInvSpecOrderUtils.getRbSpecialChargeType().addPropertyChangeListener(myFilterPropertyChangeListener);
	            	maintainInvSpecOrderUtils.getCmbSpecialCharge().setEnabled(isAddMode || isDuplicateMode);
	            	maintainInvSpecOrderUtils.getCmbBusinessUnit().setEnabled(isAddMode || isDuplicateMode);
	            	if (cmbTaxGroup.isVisible()) {
	            		cmbTaxGroup.setEnabled(isAddMode || isDuplicateMode);
	            	}
            	}

				// Various lines never use a price factor or a frequency.
				priceFactor = 1;
                maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
				//---------------hide frequency label and field--------------------------------------
				lblFrequency.setVisible(false);
				txtFrequency.setVisible(false);
			} else {
				if (isAddMode) {
					po = new InvoiceLineProduct();
				}
				final InvoiceLineProduct ilProduct = (InvoiceLineProduct) po;
				// A stored factor of 0 or less is shown and used as 1.
				priceFactor = Math.max(1, ilProduct.getPriceFactor());
				if (ilProduct.getFinishingMethod() != null) {
				    ilProduct.getFinishingMethod().setPriceFactor(priceFactor);
                }
				maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
				// Types 3 and 4 use a weighing category instead of product, size and finishing.
				if(ilt.getType() != 3 && ilt.getType() != 4){
					if(ilProduct.getProduct() != null){
						// Attaches the line's stored description to the product as a description
						// with marker 'X' in the current language.
						ilProduct.getProduct().addDescription(new DescriptionObject('X', ABSSettings.getCurrentLanguage(), ilProduct.getDescription()));
					}
					txtEmblemDescription.setText(invoiceLine.getDescription());
					lblFrequency.setVisible(false);
					txtFrequency.setVisible(false);
					// Only in mode 2 on invoice type 2 with document type 1: type 1 shows the
					// frequency, and types 1 and 2 look up the price-list entry and set the
					// product filter to 0 when an entry with a positive id is found.
					if(getMode() == 2 &&
					   invoiceHeader.getInvoiceType() == 2 &&
					   invoiceHeader.getDocumentType() == 1 && ilProduct.getProduct() != null){
						if(ilt.getType()==1){
							lblFrequency.setVisible(true);
							txtFrequency.setVisible(true);
						}
						if(ilt.getType()==1 || ilt.getType()==2){
							try {
							    plpc = ProxyAppServer.getInstance().getContractMgr().getProductListPerCustomerAndActivePrices(
										invoiceHeader.getCustomer().getID(),
										ilProduct.getProduct().getID(),
										ilProduct.getSizeDefinition().getID(),
										ilProduct.getFinishingMethod().getID(),
										ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()),
										true);
							} catch (Exception ex) {
								ExceptionHandler.handle(ex);
							}
							rbBtnFilterPLPC.setSelectedValue(plpc != null && plpc.getID() > 0 ? 0 : 1);
							if(plpc != null){
								if(ilt.getType()== 1){
									showFrequencyControl(plpc);
								}
							}
						}
					}
					// The product combo is refreshed for merchandise types 1 to 4 only to collect
					// the ids of the customer's active products; the previous combo contents are
					// put back when they were non-empty.
					if (invoiceHeader.getCustomer().getID() > 0) {
                        ArrayList<Integer> allowedMerchandizeTypes = null;
                        allowedMerchandizeTypes = new ArrayList<>();
                        allowedMerchandizeTypes.add(Integer.valueOf(1));
                        allowedMerchandizeTypes.add(Integer.valueOf(2));
                        allowedMerchandizeTypes.add(Integer.valueOf(3));
                        allowedMerchandizeTypes.add(Integer.valueOf(4));

						List<Long> originalProducts = ((POCodeMLDescriptionTableModel)cmbProduct.getModel()).getDataArray();
                        cmbProduct.refreshForActiveProducts(invoiceHeader.getCustomer().getID(), allowedMerchandizeTypes);

                        // Generate a sublist with the product ids of the selected type
                        List<Long> prodList = ((ArrayList<PersistentObject>) ((POCodeMLDescriptionTableModel) cmbProduct.getModel()).getDataArray()).stream().map(PersistentObject::getID).collect(Collectors.toList());
						if(!originalProducts.isEmpty()){
							// restore the original product list
							((POCodeMLDescriptionTableModel)cmbProduct.getModel()).setDataArray((ArrayList<Long>)originalProducts);
						}
                        // The wearer combo is refreshed twice, so its model yields both the
                        // customer-wide list and the list limited to prodList, which
                        // refreshCmbWearerEmployment chooses between.
                        cmbWearerEmployment.refreshWearersForSelectedCustomer(invoiceHeader.getCustomer().getID());
                        customerAllDTOWearerEmployments = ((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).getDataArray();
                        // activate only WearerEmployment filtered by products.
                        cmbWearerEmployment.refreshWearersForProdList(invoiceHeader.getCustomer().getID(), prodList);
                        customerDTOWearerEmployments = ((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).getDataArray();
            		}

                    srfProduct.setPersistentObject(ilProduct.getProduct());
                    cmbProduct.setSelectedItem(ilProduct.getProduct());
                    // Edit and duplicate show the line's own size, finishing and wearer. In
                    // duplicate mode auto-firing is off during the refresh, because
                    // MyActionListener would otherwise look up the price list and overwrite the
                    // copied price and discount.
                    if(!isAddMode) {
                    	if (isDuplicateMode) {
                    		cmbSizeDefinition.setAutoFireListeners(false);
                    	}
                    	if (ilProduct.getSizeDefinition() != null) {
                    		cmbSizeDefinition.refresh(ilProduct.getSizeDefinition());
                    	} else {
                    		//clear combo
							cmbSizeDefinition.removeAllItems();
                    	}
                    	if (isDuplicateMode) {
                    		cmbSizeDefinition.setAutoFireListeners(true);
                    	}
                    	if (isDuplicateMode) {
                    		cmbFinishingMethod.setAutoFireListeners(false);
                    	}
                    	if (ilProduct.getFinishingMethod() != null) {
                    		cmbFinishingMethod.refresh(ilProduct.getFinishingMethod());
                    	} else {
                    		//clear combo
							cmbFinishingMethod.removeAllItems();
                    	}
                    	if (isDuplicateMode) {
                    		cmbFinishingMethod.setAutoFireListeners(true);
                    	}
                        if (ilProduct.getWearerEmployment() == null) {
                        	//clear combo
							cmbWearerEmployment.removeAllItems();
                        } else {
            				cmbWearerEmployment.setAutoFireListeners(false);
	                    	if(ilt.getType() == 12) {
                                // fill in with all wearer employment for that customer.
                                cmbWearerEmployment.refreshWearersForSelectedCustomer(invoiceHeader.getCustomer().getID());
                            } else {
                            	cmbWearerEmployment.refreshWearersForSelectedProd(invoiceHeader.getCustomer().getID(),ilProduct.getProduct().getID());
                            }
            				cmbWearerEmployment.setAutoFireListeners(true);
                        }
                        // set selected Invoice Line SubType
	                    if(ilt.getType() == 12) {
	                    	cmbInvoiceLineSubType.refreshForStockroomHandlingEmblem(ABSSettings.getCurrentLanguage().getID());
	                    	List<InvoiceLineSubType> currentSubTypes = ((InvoiceLineSubTypeComboModel)cmbInvoiceLineSubType.getModel()).getDataArray();
	                    	InvoiceLineSubType subType = (InvoiceLineSubType) currentSubTypes
	                    			.stream()
	                    			.filter(elem -> elem.getSubtype() == ilProduct.getInvoiceLineSubType())
	                    			.findFirst()
	                    			.orElse(null);
	                    	cmbInvoiceLineSubType.setSelectedItem(subType);
	                    }
                    } else {
                    	cmbSizeDefinition.removeAllItems();
                    	cmbFinishingMethod.removeAllItems();
                    	cmbWearerEmployment.removeAllItems();
                    }
                    cmbSizeDefinition.setSelectedItem(ilProduct.getSizeDefinition());
                	cmbFinishingMethod.setSelectedItem(ilProduct.getFinishingMethod());
	                // The wearer combo holds DTO objects, so the line's employment is found by id
	                // and selected.
	                if (ilProduct != null &&  ilProduct.getWearerEmployment() != null) {

	                	List<DTOWearerEmployment> currentListWearerEmp = ((WearerEmploymentComboModel)cmbWearerEmployment.getModel()).getDataArray();

	                	for (DTOWearerEmployment wearerEmp : currentListWearerEmp) {
	            			if (ilProduct.getWearerEmployment().getID() == wearerEmp.getID()) {
	            				cmbWearerEmployment.setSelectedItem(wearerEmp);
	            				break;
	            			}
	            		}
	                }

        			// Product, size, finishing, reason code and subtype can change only in add or
        			// duplicate mode.
        			srfProduct.setEnabled(isAddMode || isDuplicateMode);
        			cmbProduct.setEnabled(isAddMode || isDuplicateMode);
        			cmbSizeDefinition.setEnabled(isAddMode || isDuplicateMode);
        			cmbFinishingMethod.setEnabled(isAddMode || isDuplicateMode);
        			cmbReasonCode.setEnabled(isAddMode || isDuplicateMode);
        			cmbInvoiceLineSubType.setEnabled(isAddMode || isDuplicateMode);
					enableDisableWearerEmp(true);
					
					rbBtnFilterPLPC.getRBButton(0).setEnabled(isAddMode || isDuplicateMode);
					rbBtnFilterPLPC.getRBButton(1).setEnabled(isAddMode || isDuplicateMode);
					
					// ImageCare
					if (ilt.getType() == 11) {
                        rbBtnFilterPLPC.setVisible(false);
                        lblCustomerGarmentInsurance.setVisible(!hasImageCareModule);
                        txtCustomerGarmentInsurance.setVisible(!hasImageCareModule);
                        showHideProductControls(hasImageCareModule);
                    }
				}
                else {
					cmbWeighingCategory.setSelectedItem(ilProduct.getWeighingCategory());

					btnFilterWCPC.getRBButton(0).setEnabled(isAddMode || isDuplicateMode);
					btnFilterWCPC.getRBButton(1).setEnabled(isAddMode || isDuplicateMode);
					cmbWeighingCategory.setEnabled(isAddMode || isDuplicateMode);

				}
				// COST CENTRE
                if (invoiceHeader.getInvoiceType() != 2 && !forPWBClientInvoice && !isSettlementActive && !isLostInvoice) {
    				cmbCostCenter.setSelectedItem(ilProduct.getCostCenter());
                }
			}
            if (invoiceHeader.getInvoiceType() != 2) {
                // A duplicated line gets the only cost center automatically, or none, so the user
                // must pick one.
                if (!forPWBClientInvoice && isDuplicateMode && !isLostInvoice) {
                    if (cmbCostCenter.getModel().getSize() == 1) {
                        cmbCostCenter.setSelectedItem(cmbCostCenter.getModel().getElementAt(0));
                    } else {
                        cmbCostCenter.setSelectedItem(null);
                    }
                }
                if (isDuplicateMode && invoiceLine.getCostCenter() != null && cmbCostCenter.isVisible()) {
                    // A line cost center whose system user id is -999 narrows the combo to that
                    // single cost center.
                    if (invoiceLine.getCostCenter().getSystemUserID() == -999) {
                        cmbCostCenter.removeAllExceptOne(invoiceLine.getCostCenter());
                    }
                }
            }

			if (hasInvoiceCurrency) {
				foreignCurrenciesTable.setInvoiceLine(invoiceLine);
				foreignCurrenciesTable.populate(invoiceLine.getAllInvoiceLineCurrency());
			}
			setCustomerGarmentInsuranceType();
          // Tax details depend on the INVOICELINETAX module and a non-EU tax definition
          // (isTaxDetailsVisible).
          if (isTaxDetailsVisible) {
            enableDetailTabsByIL(invoiceLine);
            taxDetailsTable.populate(invoiceLine.getID());
          }
            previousInvoiceHeader = invoiceHeader;
			// only one of the product search field and the product combo stays visible
			if (cmbProduct.isVisible() && srfProduct.isVisible()) {
				srfProduct.setVisible(false);
			}
		}
	}

    /**
     * Works only when hosted in an InvoiceLineDialog whose table is an InvoiceLineTable. If the
     * table rejects the line but still wants its tax details, every other tab is disabled and the
     * tax tab is selected. Otherwise all tabs are enabled and the tax tab stays selected only if
     * it already was.
     */
    private void enableDetailTabsByIL(InvoiceLine invoiceLine) {
        boolean shouldShowDetailsForUnnaceptedIL = false;
        if (getParentDataEntryForm() instanceof InvoiceLineDialog) {
            if (((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel() instanceof InvoiceLineTable) {
                if (!((InvoiceLineTable) ((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel()).acceptLine(invoiceLine)) {
                    shouldShowDetailsForUnnaceptedIL = ((InvoiceLineTable) ((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel())
                            .shouldShowTaxDetailsForUnnaceptedIL(invoiceLine);
                }
                for (int i = 0; i < nrOfTabs; i++) {
                    mainPanel.setEnabledAt(i, !shouldShowDetailsForUnnaceptedIL);
                }
                // Enable Tax Details tab
                mainPanel.setEnabledAt(nrOfTabs, true);
                mainPanel.setSelectedComponent(shouldShowDetailsForUnnaceptedIL
                        || mainPanel.getSelectedComponent().equals(mainPanel.getComponentAt(nrOfTabs))
                                ? mainPanel.getComponentAt(nrOfTabs)
                                : mainPanel.getComponentAt(0));
            }
        }
    }

    /**
     * selector -> PWBMgr.isResidentialCustomer(long customerID)
     *
     * @param c The customer
     * @return True if customer is marked for Residential services
     */
    protected boolean isResidentialCustomer(Customer c) {
        // A null customer or a failing server call both yield false; the failure is reported
        // through ExceptionHandler.
        if (c == null) {
            return false;
        }

        try {
            return (ProxyAppServer.getInstance()).getPWBMgr().isResidentialCustomer(c.getID());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        return false;
    }

    /**
     * Get the Customer Residential Settings for the given customer.
     *
     * @param c Customer
     * @return CustomerResidentialSettings: the found settings for the customer, or null
     */
    private CustomerResidentialSettings getResidentialSettingsForCustomer(Customer c) {
        // Returns null when no settings exist, which is only logged, and also on any other error,
        // which shows a dialog.
        CustomerResidentialSettings crs = null;

        try {
            crs = (ProxyAppServer.getInstance()).getPWBMgr().getCustomerResidentialSettings(c.getID());
        } catch (NoDataFoundException ndfe) {
            ExceptionHandler.handleWithLogOnly(ndfe, "NoDataFoundException in getResidentialSettingsForCustomer()");
        } catch (Exception thr) {
            ExceptionHandler.handleWithDialog(thr, res.getString("msgError"));
        }

        return crs;
    }

    /**
     * Method used for mapping the data from screen to business object.
     *
     * @param po Persistent object used for mapping the data from fields.
     */
    @Override
    protected void mapScreenToObject(PersistentObject po) {

        // The mapping runs only when a line type has been chosen; the parent header is re-read so
        // the line always points to the current one.
        InvoiceLine invoiceLine = (InvoiceLine) po;
        invoiceHeader = (InvoiceHeader) getParentObject();

        if (invoiceLine != null && ilt != null) {
            isAddMode = (getMode() == 1);
            isDuplicateMode = (getMode() == 4);

            // Lines already flagged 'I' keep that flag, and every other line is flagged 'U'.
            if (invoiceLine.getDbFlag() != 'I') {
                invoiceLine.setDbFlag('U');
            }
            invoiceLine.setInvoiceHeader(invoiceHeader);
            invoiceLine.setPrice(txtPrice.getValue());
            invoiceLine.setDiscountPercentage(txtDiscount.getValue());
            // Adjustment mode writes the quantity and the computed amount into the adjustment
            // fields instead of the billed ones.
            if (isAdjust) {
                invoiceLine.setAdjustmentBilledQty(txtQtyWght.getValue());
                invoiceLine.setAdjustmentAmount(amount);
            } else {
                invoiceLine.setBilledQty(txtQtyWght.getValue());
                invoiceLine.setAmount(amount);
            }
            if (hasContractPo) {
                invoiceLine.setContractPO((ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem());
                invoiceLine.setContractPOLine((ContractPurchaseOrderLine) cmbContractPurchaseOrderLine.getSelectedItem());
            }
            invoiceLine.setInvoiceLineType(ilt);
            // Whether the line counts toward the invoice minimum comes from its type, not from the
            // screen.
            invoiceLine.setSubjectToMinimum(ilt.isIncludeInMinimumCalc());
            invoiceLine.setRemark(txtRemark.getText());

            // Tax group and processing business unit are taken from the screen only for types 15
            // and 16.
            if (ilt.getType() == 15 || ilt.getType() == 16) {
                invoiceLine.setTaxGroup((TaxGroup) cmbTaxGroup.getSelectedItem());
                invoiceLine.setProcessingBusinessUnit((BusinessUnit) maintainInvSpecOrderUtils.getCmbBusinessUnit().getSelectedItem());
            }
            if (ilt.getType() == 15) {
                invoiceLine.setDescription(txtMiscellaneousDescription.getText());
                if (isUseTurnoverGroup) {
                    invoiceLine.setTurnoverGroup((TurnoverGroup) cmbTurnoverGroup.getSelectedItem());
                }
            }
            // Cost center is written except for PWB client invoices, in settlement and on invoice
            // type 5.
            if (!forPWBClientInvoice
                    && !isSettlementActive
                    && invoiceHeader.getInvoiceType() != 5) {
                invoiceLine.setCostCenter((CostCenter) cmbCostCenter.getSelectedItem());
            }
            // Without a selected subtype, type 12 lines store subtype 0 and an empty description.
            if (ilt.getType() == 12) {
                invoiceLine.setInvoiceLineSubType(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getSubtype() : 0L);
                invoiceLine.setInvoicelineSubTypeDescription(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getDescription() : "");
            }
            if (isAdjust) {
                invoiceLine.setAdjustmentReason((ReasonCode) cmbBillingAdjReason.getSelectedItem());
            }
            // Add and duplicate build the object create will send:
            // InvoiceLine.isInvoiceLineProduct decides between product (80) and various (86). Add
            // mode starts from a new instance, while duplicate reuses the object already reset by
            // mapObjectToScreen.
            if (isAddMode || isDuplicateMode) {
                int prodType = InvoiceLine.isInvoiceLineProduct(lineType) ? 80 : 86;
                if (prodType == 86) {
                    // The current instance has to be updated by the newly instantiated object.
                    if (isAddMode) {
                        po = new InvoiceLineVarious();
                    }
                    invoiceLineVarious = (InvoiceLineVarious) po;
                    invoiceLineVarious.setDbFlag('I');
                    // Type 32 lines carry only the remark; their price and quantity are left as
                    // set on the generic line above.
                    if (ilt.getType() == 32) {
                        invoiceLineVarious.setRemark(txtRemark.getText());
                    }
                    else if (ilt.getType() == 15 || ilt.getType() == 16) {
                        if (ilt.getType() == 15) {
                            invoiceLineVarious.setDescription(txtMiscellaneousDescription.getText());
                            invoiceLineVarious.setRemark(txtRemark.getText());
                        }
                        // The special charge sets the code, and its description in the customer's
                        // language; without a charge or a customer language the description
                        // becomes null.
                        if (ilt.getType() == 16) {
                            SpecialCharge selectedSpecCharge = (SpecialCharge) maintainInvSpecOrderUtils.getCmbSpecialCharge().getSelectedItem();
                            String description = null;
                            if (selectedSpecCharge != null) {
                                invoiceLineVarious.setCode(selectedSpecCharge.getCode());
                                if (invoiceHeader.getCustomer().getLanguage() != null) {
                                    description = selectedSpecCharge.getDescription(invoiceHeader.getCustomer().getLanguage()).getDescription();
                                }
                            }
                            invoiceLineVarious.setDescription(description);
                        }
                        invoiceLineVarious.setInvoiceLineType(ilt);
                        invoiceLineVarious.setPrice(txtPrice.getValue());
                        invoiceLineVarious.setDiscountPercentage(txtDiscount.getValue());
                        // For adjustments the billed quantity and amount are zeroed so that only
                        // the adjustment values count.
                        if (isAdjust) {

                            invoiceLineVarious.setAdjustmentReason((ReasonCode) cmbBillingAdjReason.getSelectedItem());
                            invoiceLineVarious.setAdjustmentBilledQty(txtQtyWght.getValue());
                            invoiceLineVarious.setAdjustmentAmount(amount);
                            invoiceLineVarious.setBilledQty(0);
                            invoiceLineVarious.setAmount(0);
                        } else {
                            invoiceLineVarious.setBilledQty(txtQtyWght.getValue());
                            invoiceLineVarious.setAmount(amount);
                        }
                        invoiceLineVarious.setTaxGroup((TaxGroup) cmbTaxGroup.getSelectedItem());
                        if (isUseTurnoverGroup) {
                            invoiceLineVarious.setTurnoverGroup((TurnoverGroup) cmbTurnoverGroup.getSelectedItem());
                        } else {
                            invoiceLineVarious.setTurnoverGroup(null);

                        }
                        if (!forPWBClientInvoice
                                && !isSettlementActive
                                && invoiceHeader.getInvoiceType() != 5) {
                            invoiceLineVarious.setCostCenter((CostCenter) cmbCostCenter.getSelectedItem());
                        }
                        invoiceLineVarious.setInvoiceHeader(invoiceHeader);
                        invoiceLineVarious.setProcessingBusinessUnit((BusinessUnit) maintainInvSpecOrderUtils.getCmbBusinessUnit().getSelectedItem());
                    }
                    currentObject = invoiceLineVarious;
                } else {
                    if (isAddMode) {
                        po = new InvoiceLineProduct();
                    }
                    invoiceLineProduct = (InvoiceLineProduct) po;
                    invoiceLineProduct.setDbFlag('I');

                    invoiceLineProduct.setInvoiceLineType(ilt);

                    if (!forPWBClientInvoice
                            && !isSettlementActive
                            && invoiceHeader.getInvoiceType() != 5) {
                        invoiceLineProduct.setCostCenter((CostCenter) cmbCostCenter.getSelectedItem());
                    }
                    invoiceLineProduct.setInvoiceHeader(invoiceHeader);
                    invoiceLineProduct.setPrice(txtPrice.getValue());
                    invoiceLineProduct.setDiscountPercentage(txtDiscount.getValue());
                    if (isAdjust) {

                        invoiceLineProduct.setAdjustmentReason((ReasonCode) cmbBillingAdjReason.getSelectedItem());
                        invoiceLineProduct.setAdjustmentBilledQty(txtQtyWght.getValue());
                        invoiceLineProduct.setAdjustmentAmount(amount);
                        invoiceLineProduct.setBilledQty(0);
                        invoiceLineProduct.setAmount(0);
                    } else {
                        invoiceLineProduct.setBilledQty(txtQtyWght.getValue());
                        invoiceLineProduct.setAmount(amount);
                    }
                    // Product id, or weighing category id for types 3 and 4; it stays -1 when
                    // neither is selected and is passed to the server to look up code and
                    // description.
                    long itemID = -1;
                    if (ilt.getType() != 3 && ilt.getType() != 4) {
                        invoiceLineProduct.setProduct(filterPLPC
                                ? (Product) cmbProduct.getSelectedItem() : srfProduct.getSelectedProduct());
                        invoiceLineProduct.setSizeDefinition((SizeDefinition) cmbSizeDefinition.getSelectedItem());
                        invoiceLineProduct.setFinishingMethod((FinishingMethod) cmbFinishingMethod.getSelectedItem());
                        invoiceLineProduct.setWearerEmployment(
                                maintainInvSpecOrderUtils.populateSelectedWearerEmployment((DTOWearerEmployment) cmbWearerEmployment.getSelectedItem()));
                        invoiceLineProduct.setPriceFactor(priceFactor);
                        invoiceLineProduct.setWeighingCategory(null);
                        if (invoiceLineProduct.getProduct() != null) {
                            itemID = invoiceLineProduct.getProduct().getID();
                        }
                        invoiceLineProduct.setPLPC(plpc);
                    } else {
                        WeighingCategory weighingCategory = (WeighingCategory) cmbWeighingCategory.getSelectedItem();

                        invoiceLineProduct.setProduct(null);
                        invoiceLineProduct.setSizeDefinition(null);
                        invoiceLineProduct.setFinishingMethod(null);
                        invoiceLineProduct.setWeighingCategory(weighingCategory);

                        if (weighingCategory != null) {
                            itemID = weighingCategory.getID();
                        }
                    }

                    if (isAddMode && invoiceHeader.getCustomer() != null) {
                        try {
                            // The server returns the code at index 0 and the description at index
                            // 1; an empty result leaves both unchanged.
                            List<String> codeAndDescr = (ProxyAppServer.getInstance()).getBillingMgr().getInvoiceLineCodeAndDescription(
                                    ilt.getType(), itemID, (plpc!=null?plpc.getID():-1), invoiceHeader.getCustomer().getID());
                            if (!codeAndDescr.isEmpty()) {
                                invoiceLineProduct.setCode(codeAndDescr.get(0));
                                invoiceLineProduct.setDescription(codeAndDescr.get(1));
                            }
                        } catch (Exception e) {
                            ExceptionHandler.handle(e);
                        }

                        if (hasContractPo) {
                            invoiceLineProduct.setContractPO((ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem());
                            invoiceLineProduct.setContractPOLine((ContractPurchaseOrderLine) cmbContractPurchaseOrderLine.getSelectedItem());
                        }
                    }

                    // For type 12 the emblem description typed by the user replaces the
                    // description from the server.
                    if (ilt.getType() == 12) {
                        invoiceLineProduct.setDescription(txtEmblemDescription.getText());
                        invoiceLineProduct.setInvoiceLineSubType(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getSubtype() : 0L);
                        invoiceLineProduct.setInvoicelineSubTypeDescription(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getDescription() : "");
                    }
                    invoiceLineProduct.setRemark(txtRemark.getText());
                    currentObject = invoiceLineProduct;
                }

                JABSPresentationObject parentPresObj = getParentPresObj();

                // Automatic replacement invoice line for order replacement products
                if (invoiceHeader.getInvoiceType() != 2
                        && parentPresObj instanceof JAdjustInvoiceHeader) {

                    InvoiceLineProduct newAutomaticReplacementLine = null;
                    if (currentObject instanceof InvoiceLineProduct
                            && (((InvoiceLineProduct) currentObject).getInvoiceLineType().getType()
                            == 1)) {
                        if (((InvoiceLineProduct) currentObject).getPLPC() == null
                                && ((InvoiceLineProduct) currentObject).getProduct() != null
                                && ((InvoiceLineProduct) currentObject).getSizeDefinition() != null
                                && ((InvoiceLineProduct) currentObject).getFinishingMethod() != null
                                && ((InvoiceLine) currentObject).getInvoiceHeader().getCustomer() != null) {

                            ProductListPerCustomer plpc2 = null;
                            try {
                                plpc2 = (ProxyAppServer.getInstance()).getContractMgr().getProductListPerCustomerAndActivePrices(
                                        ((InvoiceLine) currentObject).getInvoiceHeader().getCustomer().getID(),
                                        ((InvoiceLineProduct) currentObject).getProduct().getID(),
                                        ((InvoiceLineProduct) currentObject).getSizeDefinition().getID(),
                                        ((InvoiceLineProduct) currentObject).getFinishingMethod().getID(),
                                        ABSUtil.fromDateToLong(((InvoiceLine) currentObject).getInvoiceHeader().getInvoiceDate()),
                                        true);
                            } catch (Exception ex) {
                                ExceptionHandler.handleWithLogOnly(ex, "Exception in getProductListPerCustomerAndActivePrices()");
                                plpc2 = null;
                            }
                            ((InvoiceLineProduct) currentObject).setPLPC(plpc2);
                        }
                        if (((InvoiceLineProduct) currentObject).getPLPC() != null
                                && ((InvoiceLineProduct) currentObject).getPLPC().getSrcMethod() == 4) {

                            newAutomaticReplacementLine = new InvoiceLineProduct();
                            if (parentPresObj instanceof JAdjustInvoiceHeader) {
                                // The edited line and its replacement share the next dummy id from
                                // the parent, which ties the pair together before either is
                                // stored.
                                int nextID = ((JAdjustInvoiceHeader) parentPresObj).getNextDummyID();
                                newAutomaticReplacementLine.setID(nextID);
                                currentObject.setID(nextID);
                            }

                            try {

                                newAutomaticReplacementLine = (InvoiceLineProduct) (ProxyAppServer.getInstance()).getBillingMgr()
                                        .getPSFMInfoForInvoiceLine((InvoiceLine) currentObject, newAutomaticReplacementLine);

                            } catch (Exception ex) {
                                // When the server cannot fill the replacement, the error is shown
                                // and no replacement line is attached.
                                ExceptionHandler.handleWithDialog(ex, "");
                                newAutomaticReplacementLine = null;
                            }

                        }

                        ((InvoiceLineProduct) currentObject).setAutoReplacementInvoiceLine(newAutomaticReplacementLine);
                    }
                }
                // Populate taxes and invoice line surcharges
                if (parentPresObj instanceof JAdjustInvoiceHeader
                        && ((JAdjustInvoiceHeader) parentPresObj).autoRecalculateTaxesAndSpecialCharges()) {
                    try {
                        ((InvoiceLine) currentObject).setInvoiceHeader(invoiceHeader);
                        currentObject = (ProxyAppServer.getInstance()).getBillingMgr().fillVirtualInvoiceLineManual((InvoiceLine) currentObject);
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }
                }
            }
        }
    }

    /**
     * Retrieve the invoice line with the given id
     */
    @Override
    public PersistentObject load(long id) throws Exception {
        // The price factor is set from the loaded line, with a minimum of 1, and any open delivery
        // history dialog is closed because it belongs to the previous line.
        PersistentObject po = (ProxyAppServer.getInstance()).getBillingMgr().getInvoiceLine(id);
        InvoiceLine invLine = (InvoiceLine) po;
        priceFactor = 1;
        if (invLine instanceof InvoiceLineProduct) {
            priceFactor = Math.max(1, ((InvoiceLineProduct) invLine).getPriceFactor());
        }
        if (dlg != null) {
            dlg.dispose();
            dlg.closeShowColumns();
        }
        return invLine;
    }

    @Override public void store() throws Exception
    {
        // invoiceHeader must already be set by a previous mapping, because it is dereferenced
        // directly.
        InvoiceLine invoiceLine = (InvoiceLine)getCurrentObject();
        isLostInvoice = invoiceHeader.getInvoiceType() == 5;

        // Minimum-amount lines are updated only when quantity could be edited and the invoice is
        // not lost; the table then decides whether anything changed.
        boolean updateMinInvoiceAmount = (!isLostInvoice && txtQtyWght.isEnabled());

        if (updateMinInvoiceAmount)
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLine);

        // Special charge lines are recalculated only when no manual special charge line exists on
        // the invoice, besides the quantity and legacy conditions.
        boolean updateSpecialCharges = (!forPWBClientInvoice && !isLostInvoice && txtQtyWght.isEnabled() && updateRelatedInvLines
                && MaintainInvoiceSpecialOrderUtils.isNoInvLineManualSpecialCharge(invoiceHeader.getInvoiceLines()));

        if (updateSpecialCharges)
            updateSpecialCharges = updateSpecialChargesLines(invoiceLine);

        boolean updateCreditSqueezeAmount = true;
        boolean updateTaxLines = ((txtQtyWght.isEnabled() || isLostInvoice) && ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(18));

        // Outside PWB client invoices, the credit squeeze and tax updates are skipped for debtors
        // with consolidated invoices; on type 2 invoices that applies only when the invoice is
        // also added to the consolidated one. For example, a consolidated debtor with a type 2
        // invoice not added still updates both.
        if (!forPWBClientInvoice)
        {
            if (invoiceHeader.getInvoiceType() == 2)
                updateCreditSqueezeAmount =  updateCreditSqueezeAmount && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice() || !invoiceHeader.isAddtoConsolidatedInv());
            else
                updateCreditSqueezeAmount =  updateCreditSqueezeAmount && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice());

            // This overrides the plant check above, so the plant check decides tax updates only
            // for PWB client invoices.
            updateTaxLines = updateCreditSqueezeAmount && updateRelatedInvLines;
        }

        ProxyAppServer.getInstance().getBillingMgr().updateManualInvoiceLine(invoiceLine, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines, updateCreditSqueezeAmount);
        JABSPresentationObject parentPresObj = getParentPresObj();
        if (parentPresObj instanceof JMaintainInvoiceHeader)
        {
            ((JMaintainInvoiceHeader)parentPresObj).calculateTotalAmountFromLines();
            ((JMaintainInvoiceHeader)parentPresObj).refreshAfterChangingLines();           
        }
    }

    @Override public void create() throws Exception
    {
        getCurrentObject();
        
        // Relies on invoiceLineVarious or invoiceLineProduct built by mapScreenToObject in add or
        // duplicate mode; lineType picks which of the two is sent.
        isLostInvoice = invoiceHeader.getInvoiceType() == 5;
        boolean updateMinInvoiceAmount = !isLostInvoice;
        boolean updateSpecialCharges = !forPWBClientInvoice && !isLostInvoice
                && updateRelatedInvLines && MaintainInvoiceSpecialOrderUtils.isNoInvLineManualSpecialCharge(invoiceHeader.getInvoiceLines());
        boolean updateTaxLines = ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(18);

        if (!forPWBClientInvoice)
        {
            updateTaxLines = updateRelatedInvLines && updateTaxLines;
            if (invoiceHeader.getInvoiceType() == 2)
                updateTaxLines = updateTaxLines && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice() || !invoiceHeader.isAddtoConsolidatedInv());
            else
                updateTaxLines = updateTaxLines && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice());
        }

        // 80 = product line, 86 = various line
        int lineCategory = InvoiceLine.isInvoiceLineProduct(lineType) ? 80 : 86;
        
        if (lineCategory == 86)
        {
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLineVarious);

            // Various lines always get their special charge collection; product lines get it only
            // outside PWB client invoices.
            invoiceLineVarious.setAllSpecialCharges(ProxyAppServer.getInstance().getBillingMgr().getSpecialChargeCollection(invoiceLineVarious));
            // Special charge lines are recalculated only if the plant defines line type 16.
            if (updateSpecialCharges && ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(16))
                updateSpecialCharges = updateSpecialChargesLines(invoiceLineVarious);

            // The server returns the stored line, which becomes the current object so later
            // refreshes see its new id.
            invoiceLineVarious = ProxyAppServer.getInstance().getBillingMgr().addManualInvoiceLineVarious(invoiceLineVarious, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines);
            currentObject = invoiceLineVarious;
        }
        else
        {
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLineProduct);

            if (!forPWBClientInvoice)
                invoiceLineProduct.setAllSpecialCharges(ProxyAppServer.getInstance().getBillingMgr().getSpecialChargeCollection(invoiceLineProduct));

            if (updateSpecialCharges && ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(16))
                updateSpecialCharges = updateSpecialChargesLines(invoiceLineProduct);

            invoiceLineProduct = ProxyAppServer.getInstance().getBillingMgr().addManualInvoiceLineProduct(invoiceLineProduct, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines);
            currentObject = invoiceLineProduct;
        }
        
        JABSPresentationObject parentPresObj = getParentPresObj();
        if (parentPresObj instanceof JMaintainInvoiceHeader)
        {
            ((JMaintainInvoiceHeader)parentPresObj).calculateTotalAmountFromLines();
            ((JMaintainInvoiceHeader)parentPresObj).refreshAfterAddingLines();
            ((JMaintainInvoiceHeader)parentPresObj).refreshAfterChangingLines();
        }
    }
    
    /**
     * Updates the minimum invoice amount adjustment lines of this invoice, if necessary.
     * After we change the quantity, the amount will change. So it is necessary to recalculate 
     * the minimum invoice amount adjustment lines to the invoice one.
     */
    private boolean updateMinimumInvoiceAmountLines (InvoiceLine updatedInvLine) throws Exception
    {
        // Outside an InvoiceLineDialog hosting an InvoiceLineTable there is nothing to update, and
        // false is returned.
        if (getParentDataEntryForm() instanceof InvoiceLineDialog && 
                ((InvoiceLineDialog)getParentDataEntryForm()).getTablePanel() instanceof InvoiceLineTable)
            return ((InvoiceLineTable)((InvoiceLineDialog)getParentDataEntryForm()).getTablePanel()).updateMinimumInvoiceAmountLines(updatedInvLine);
        
        return false;
    }

    /**
     * Updates the special charges lines of this invoice, if necessary.
     * After we change the quantity, the amount will change. So it is necessary to recalculate the special charges lines to the invoice one.
     */
    private boolean updateSpecialChargesLines (InvoiceLine updatedInvLine) throws Exception
    {
        return InvoiceLineTable.updateSpecialChargesLines(this, this.invoiceHeader, updatedInvLine);
    }

    /**
     * Removal does nothing on this form.
     */
    @Override public void remove(){}

    protected boolean isUNDERUSEPerWeek ()
    {
        // True only with the UNDERUSE module and the UNDERUSEMETHOD setting equal to 2; a failure
        // to read the setting is logged and gives false.
        boolean hasUnderUseModule = ProxyAppServer.getInstance().hasModule("UNDERUSE");
        try
        {
            int underuseMethod = ProxyAppServer.getInstance().getIntegerSettingValue("UNDERUSEMETHOD");
            return (hasUnderUseModule && underuseMethod == 2);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleWithLogOnly(e, "Exception in isUNDERUSEPerWeek()");
            return false;
        }
    }

    protected void initialize()
    {
        // Created first because putListenersOnControls attaches it to the combos built below.
        actionListener  = new MyActionListener();
        res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        ABSResourceBundle clientRes = ABSResourceBundle.getBundle("MaintainClientInvoices_Res");

        // Must run before the panels are built, because initializePanel1 and initializePanel3
        // create controls only when the modules or settings read here are enabled.
        readModulesAndSystemSettings();
        
        lblInvoice = new JLabel();
        lblInvoice.setText(res.getString("lblInvoice_Text"));
        txtInvoice = new JABSRedisplayField();
        txtInvoice.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
        lblInvoice.setLabelFor(txtInvoice);

        lblDate = new JLabel();
        lblDate.setText(res.getString("lblDate_Text"));
        txtDate = new JABSRedisplayDate(4);
        txtDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

        lblDate.setLabelFor(txtDate);

        lblCustomer = new JLabel();
        lblCustomer.setText(res.getString("lblCustomer_Text"));
        txtCustomer = new JABSRedisplayField();
        txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblCustomer.setLabelFor(txtCustomer);

        lblClient = new JLabel();
        lblClient.setText(clientRes.getString("lblClient"));
        txtClient = new JABSRedisplayField();
        txtClient.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblClient.setLabelFor(txtClient);

        lblInvoiceLineType = new JLabel();
        lblInvoiceLineType.setText(res.getString("lblInvoiceLineType_Text"));
        cmbInvoiceLineType = InvoiceLineTypeComboBox.createComboBox();
        cmbInvoiceLineType.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        
        int i = 0;
        acceptedLineType = new int[26];
        acceptedLineType[i++] = 1;
        acceptedLineType[i++] = 2;
        acceptedLineType[i++] = 3;
        acceptedLineType[i++] = 4;
        acceptedLineType[i++] = 5;
        acceptedLineType[i++] = 7;
        acceptedLineType[i++] = 8;
        acceptedLineType[i++] = 9;
        acceptedLineType[i++] = 11;
        acceptedLineType[i++] = 15;
        acceptedLineType[i++] = 19;
        acceptedLineType[i++] = 20;
        acceptedLineType[i++] = 21;
        acceptedLineType[i++] = 22;
        acceptedLineType[i++] = 23;
        acceptedLineType[i++] = 25;
        acceptedLineType[i++] = 24;
        acceptedLineType[i++] = 26;
        acceptedLineType[i++] = 27;
        acceptedLineType[i++] = 28;
        acceptedLineType[i++] = 16;
        acceptedLineType[i++] = 30;
        acceptedLineType[i++] = 32;
        acceptedLineType[i++] = 6;
        acceptedLineType[i++] = 10;
        acceptedLineType[i] = 12;

        i = 0;
        acceptedLineTypeInAddMode = new int[14];
        acceptedLineTypeInAddMode[i++] = 1;
        acceptedLineTypeInAddMode[i++] = 2;
        acceptedLineTypeInAddMode[i++] = 3;
        acceptedLineTypeInAddMode[i++] = 4;
        acceptedLineTypeInAddMode[i++] = 5;
        acceptedLineTypeInAddMode[i++] = 7;
        acceptedLineTypeInAddMode[i++] = 9;
        acceptedLineTypeInAddMode[i++] = 15;
        acceptedLineTypeInAddMode[i++] = 6;
        acceptedLineTypeInAddMode[i++] = 8;
        acceptedLineTypeInAddMode[i++] = 10;
        acceptedLineTypeInAddMode[i++] = 16;
        acceptedLineTypeInAddMode[i++] = 12;
        acceptedLineTypeInAddMode[i] = 11;

        i = 0;
        acceptedLineTypeInAddModePWB = new int[10];
        acceptedLineTypeInAddModePWB[i++] = 1;
        acceptedLineTypeInAddModePWB[i++] = 2;
        acceptedLineTypeInAddModePWB[i++] = 3;
        acceptedLineTypeInAddModePWB[i++] = 4;
        acceptedLineTypeInAddModePWB[i++] = 5;
        acceptedLineTypeInAddModePWB[i++] = 7;
        acceptedLineTypeInAddModePWB[i++] = 9;
        acceptedLineTypeInAddModePWB[i++] = 15;
        acceptedLineTypeInAddModePWB[i++] = 26;
        acceptedLineTypeInAddModePWB[i] = 30;

        i = 0;
        acceptedLineTypeInAddModePWBClient = new int[5];
        acceptedLineTypeInAddModePWBClient[i++] = 5;
        acceptedLineTypeInAddModePWBClient[i++] = 3;
        acceptedLineTypeInAddModePWBClient[i++] = 15;
        acceptedLineTypeInAddModePWBClient[i++] = 26;
        acceptedLineTypeInAddModePWBClient[i] = 30;

        acceptedLineTypeMiscellaneous = new int[1];
        acceptedLineTypeMiscellaneous[0] = 15;

        cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineType);
        // Line types are loaded for the plant of the current business unit, then filtered by the
        // accepted list.
        cmbInvoiceLineType.refresh(ABSSettings.getCurrentBusinessUnit().getPlant());
        cmbInvoiceLineType.setNotNull(true);
        lblInvoiceLineType.setLabelFor(cmbInvoiceLineType);

        lblQtyWght = new JLabel();
        txtQtyWght = new JABSRealTextField(11);
        txtQtyWght.setNoOfChars(8);
        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNotNull(true);
        // Integer quantities by default; the weighing-category view switches to 10 characters with
        // 2 decimals.
        txtQtyWght.setFractionDigits(0);
        txtQtyWght.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
        lblQtyWght.setLabelFor(txtQtyWght);

        lblFrequency = new JLabel();
        txtFrequency = new JABSRealTextField(10,2);
        lblFrequency.setText(res.getString("lblFrequencyNonGarments_Text"));
        txtFrequency.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
        txtFrequency.setFractionDigits(0);
        lblFrequency.setLabelFor(txtFrequency);

        lblPrice = new JLabel();
        txtPrice = new JABSRealTextField(14,4);
        lblPrice.setText(res.getString("lblPrice_Text"));
        txtPrice.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
        txtPrice.setNotNull(true);
        lblPrice.setLabelFor(txtPrice);

        lblPercentage = new JLabel("%");
        lblDiscount = new JLabel();
        txtDiscount = new JABSRealTextField(5,2);
        lblDiscount.setText(res.getString("lblDiscount_Text"));
        txtDiscount.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
        lblDiscount.setLabelFor(txtDiscount);
        txtDiscount.setFractionDigits(2);

        lblAmount = new JLabel();
        txtAmount = new JABSRealRedisplayField(14, 4);
        lblAmount.setText(res.getString("lblAmount_Text"));
        txtAmount.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
        lblAmount.setLabelFor(txtAmount);

        btnCostReport = new JButton(res.getString("btnCostReport"));
        // Uses the underuse cost report when underuse is billed per week and the line is type 1
        // with subtype 6; otherwise the standard cost report.
        btnCostReport.addActionListener(e->{
            int decimals = txtQtyWght.getFractionDigits();
            if(isUNDERUSEPerWeek() && ((InvoiceLine)getObject()).getInvoiceLineType().getType() == 1
                    && ((InvoiceLine)getObject()).getInvoiceLineSubType() == 6L)
            {
                new InquireCostReportUnderuseUKDialog(getParentFrame(), (InvoiceLine)getObject(), decimals);                
            }
            else
                new InquireCostReportDialog(getParentFrame(), (InvoiceLine)getObject(), decimals);
        });
        
        btnDeliveryHistory = new JButton(res.getString("btnDeliveryHistory"));
        btnDeliveryHistory.addActionListener(e->openDeliveryHistoryDlg());

        // Reasons for billing adjustments
        lblBillingAdjReason = new JLabel();                
        lblBillingAdjReason.setText(res.getString("lblBillingAdjReason_Text"));
        cmbBillingAdjReason = ReasonCodeComboBox.createComboBox();
        cmbBillingAdjReason.setPreferredSize(ABSGridBagPanel.LONG_FIELD);            
        lblBillingAdjReason.setLabelFor(cmbBillingAdjReason);              
        lblBillingAdjReason.setVisible(false);
        cmbBillingAdjReason.setVisible(false);

        // Remark of the invoice line
        titleInvoiceLineRemark = new JABSFaddingLabel();
        titleInvoiceLineRemark.setText(res.getString("titleInvoiceLineRemark"));

        txtRemark = new JABSTextArea();
        txtRemark.setNoOfChars(300);
        txtRemark.setPreferredSize(new Dimension(450,150));
 
        lblTaxGroup = new JLabel();
        lblTaxGroup.setText(res.getString("lblTaxGroup_Text"));
        lblTaxGroup.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbTaxGroup = TaxGroupComboBox.createComboBox();            
        // Tax group is mandatory only when its combo offers at least one group.
        initialTaxGroupCollection = ((IABSTableModel)cmbTaxGroup.getModel()).getDataArray();
        lblTaxGroup.setLabelFor(cmbTaxGroup);
        cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && !initialTaxGroupCollection.isEmpty());
      
        lblWearerEmployment = new JLabel();
        lblWearerEmployment.setText(res.getString("lblWearer_Text"));
        lblWearerEmployment.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbWearerEmployment = WearerEmploymentComboBox.createComboBox();
        cmbWearerEmployment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblWearerEmployment.setLabelFor(cmbWearerEmployment);
        cmbWearerEmployment.setOptimiseCombo(false);
        
        initializePanel1();
        initializePanel2();
        initializePanel3();
        initializePanel4();
       
        maintainInvSpecOrderUtils = new MaintainInvoiceSpecialOrderUtils();
        maintainInvSpecOrderUtils.initializePanelBusinessUnit();
        maintainInvSpecOrderUtils.initializePanelServiceCharge(res.getString("lblSpecialCharge_Text"), false);

        initializePanel6();
        
        if(hasInvoiceCurrency){
            foreignCurrenciesTable = new ForeignCurrenciesInvoiceLineTable(this);
            foreignCurrenciesTable.setPreferredSize(ABSGridBagPanel.HUGE_5_FIELD);
        }
        
        if(isTaxDetailsVisible){
            taxDetailsTable = new TaxDetailsTableUS(this);
            taxDetailsTable.setPreferredSize(ABSGridBagPanel.HUGE_5_FIELD);
        }
    }

    /**
     * Button 0 limits products to the customer's product list and button 1 offers all products.
     */
    public class FilterPLPCRBBtnGroupModel extends ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle
                .getBundle("MaintainInvoices_Res");

        public FilterPLPCRBBtnGroupModel() {
            configureABSRBBtnGroup(false, new String[] {
                    res.getString("rbFromPLPC"),
                    res.getString("rbAllProducts") });
        }
    }

    /**
     * Button 0 limits weighing categories to the customer's list and button 1 offers all.
     */
    public class FilterWCPCRBBtnGroupModel extends ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle
                .getBundle("MaintainInvoices_Res");

        public FilterWCPCRBBtnGroupModel() {
            configureABSRBBtnGroup(false, new String[] {
                    res.getString("rbFromWCPC"),
                    res.getString("rbAllWeighCat") });
        }
    }

    private void readModulesAndSystemSettings() {

        // Settlement hides the cost center row, removes the discount column and stops discounts
        // from counting in the amount.
        isSettlementActive = ProxyAppServer.getInstance()
                .isSettlementActive();

        // check if the tax definition is EU
        isTaxDefinitionEU = "EU"
                .equals(ProxyAppServer.getInstance().getStringSettingValue("TAXDEFINITION"));
        try {
            isUseTurnoverGroup = ProxyAppServer.getInstance()
                    .getBooleanSettingValue("USETURNOVERGROUP");
        } catch (Exception ex) {
            ExceptionHandler.handle(ex, res.getString("Error_getting")
                    + "USETURNOVERGROUP" + res.getString("systemsetting_"));
        }

        try {
            isNETPRICEONINVOICE = ProxyAppServer.getInstance()
                    .getBooleanSettingValue("NETPRICEONINVOICE");
        } catch (Exception ex) {
            ExceptionHandler.handle(ex, res.getString("Error_getting")
                    + "NETPRICEONINVOICE" + res.getString("systemsetting_"));
            isNETPRICEONINVOICE = false;
        }

        hasContractPo = ProxyAppServer.getInstance()
                .hasModule("CONTRACTPO");
        hasInvoiceCurrency = ProxyAppServer.getInstance()
                .hasModule("INVOICECURRENCY");
        boolean hasInvoiceLineTax = ProxyAppServer.getInstance()
                .hasModule("INVOICELINETAX");
        // Tax details per line need the INVOICELINETAX module and a non-EU tax definition.
        isTaxDetailsVisible = hasInvoiceLineTax && !isTaxDefinitionEU;
    }

    private void initializePanel1() {
        this.lblProduct = new JLabel();
        this.lblProduct.setText(res.getString("lblProduct_Text"));
        this.lblProduct.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        // The search field is used when the product-list filter is off; it searches active
        // products only.
        this.srfProduct = new JABSProductSearchField();
        this.srfProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblProduct.setLabelFor(this.srfProduct);
        this.srfProduct.setFilterForMultiPlantSetting();
        this.srfProduct.setType('B');
        this.srfProduct.setDisplayOneColumn(false);
        this.srfProduct.setFilterForBusinessUnit(false);
        this.srfProduct.setFilterForActive(true);
        this.srfProduct.getAccessibleContext().setAccessibleName(
                res.getString("lblProduct_Text"));
        this.cmbProduct = ProductComboBox.createComboBox();
        this.cmbProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.cmbProduct.getAccessibleContext().setAccessibleName(
                res.getString("lblProduct_Text"));

        this.lblSizeDefinition = new JLabel();
        this.lblSizeDefinition.setText(res.getString("lblSizeDefinition_Text"));
        this.lblSizeDefinition.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.cmbSizeDefinition = SizeDefinitionComboBox.createComboBox();
        this.cmbSizeDefinition.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblSizeDefinition.setLabelFor(this.cmbSizeDefinition);
        this.cmbSizeDefinition.setOptimiseCombo(false);

        this.lblFinishingMethod = new JLabel();
        this.lblFinishingMethod.setText(res
                .getString("lblFinishingMethod_Text"));
        this.lblFinishingMethod.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.cmbFinishingMethod = FinishingMethodComboBox.createComboBox();
        this.cmbFinishingMethod.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblFinishingMethod.setLabelFor(this.cmbFinishingMethod);
        this.cmbFinishingMethod.setOptimiseCombo(false);

        if (hasContractPo) {
            lblPurchaseOrderNumber = new JLabel(
                    res.getString("colPurchaseOrderNumber"));
            this.cmbContractPurchaseOrder = ContractPurchaseOrderComboBox
                    .createEmptyComboBox(true);
            this.cmbContractPurchaseOrder.setHighlightUnavailableObject(true);
            this.cmbContractPurchaseOrder.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
            lblPurchaseOrderNumber.setLabelFor(cmbContractPurchaseOrder);
            lblPurchaseOrderNumber.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
            this.cmbContractPurchaseOrderLine = ContractPurchaseOrderLineComboBox
                    .createEmptyComboBox();
            this.cmbContractPurchaseOrderLine.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
        }

        // Starts on the customer product-list option.
        this.rbBtnFilterPLPC = new FilterPLPCRBBtnGroupModel()
                .createABSRBBtnGroup();
        this.rbBtnFilterPLPC.setSelectedValue(0);

        lblCustomerGarmentInsurance = new JLabel();
        lblCustomerGarmentInsurance.setText(res
                .getString("lblCustomerGarmentInsurance"));
        lblCustomerGarmentInsurance.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        txtCustomerGarmentInsurance = new JABSRedisplayField();
        txtCustomerGarmentInsurance.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblCustomerGarmentInsurance
                .setLabelFor(txtCustomerGarmentInsurance);

    }

    private void jbInit_Panel1() {
        this.panel1 = new ABSGridBagPanel();
        this.panel1.addFilledComponent(this.rbBtnFilterPLPC.getRBButton(0), 1,
                2, 2, 1, 2);
        this.panel1.addFilledComponent(this.rbBtnFilterPLPC.getRBButton(1), 1,
                4, 2, 1, 2);
        // the garment insurance and the product fields share row 2
        panel1.addComponent(lblCustomerGarmentInsurance, 2, 1);
        panel1.addFilledComponent(txtCustomerGarmentInsurance, 2, 2, 5, 1,
                2);

        this.panel1.addComponent(this.lblProduct, 2, 1);
        // Search field and combo occupy the same cell; plpcFilterSelected keeps only one of them
        // visible.
        this.panel1.addFilledComponent(this.srfProduct, 2, 2, 5, 1,
                2);
        this.panel1.addFilledComponent(this.cmbProduct, 2, 2, 5, 1,
                2);
        this.panel1.addComponent(this.lblSizeDefinition, 3, 1);
        this.panel1.addFilledComponent(this.cmbSizeDefinition, 3, 2, 5, 1,
                2);
        this.panel1.addComponent(this.lblFinishingMethod, 4, 1);
        this.panel1.addFilledComponent(this.cmbFinishingMethod, 4, 2, 5,
                1, 2);
        if (hasContractPo) {
            this.panel1.addComponent(this.lblPurchaseOrderNumber, 6, 1, 2,
                    1);
            this.panel1.addFilledComponent(this.cmbContractPurchaseOrder,
                    6, 2, 2, 1, 2);
            this.panel1.addFilledComponent(this.cmbContractPurchaseOrderLine,
                    6, 4, 2, 1, 2);
        }
    }

    private void initializePanel2() {
        this.lblWeighingCategory = new JLabel();
        this.lblWeighingCategory
                .setText(res.getString("lblWeighingCategory_Text"));
        this.lblWeighingCategory.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.cmbWeighingCategory = WeighingCategoryComboBox
                .createEmptyComboBox();
        this.cmbWeighingCategory.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblWeighingCategory.setLabelFor(this.cmbWeighingCategory);

        this.btnFilterWCPC = new FilterWCPCRBBtnGroupModel()
                .createABSRBBtnGroup();
        this.btnFilterWCPC.setSelectedValue(0);
    }

    private void jbInit_Panel2() {
        this.panel2 = new ABSGridBagPanel();
        this.panel2.addFilledComponent(this.btnFilterWCPC.getRBButton(0), 1, 2,
                2, 1, 2);
        this.panel2.addFilledComponent(this.btnFilterWCPC.getRBButton(1), 1, 4,
                2, 1, 2);
        int line = 2;
        this.panel2.addComponent(this.lblWeighingCategory, line++, 1);
        this.panel2.addFilledComponent(this.cmbWeighingCategory, line - 1, 2, 5,
                1, 2);
    }

    private void initializePanel3() {

        // Recomputed from the taxDefinition field before the turnover group controls are built.
        isTaxDefinitionEU = "EU".equals(taxDefinition);

        this.lblMiscellaneousDescription = new JLabel();
        this.lblMiscellaneousDescription.setText(res
                .getString("lblMiscellaneousDescription_Text"));
        this.lblMiscellaneousDescription.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.txtMiscellaneousDescription = new JABSStringTextField();
        this.txtMiscellaneousDescription.setNoOfChars(40);
        this.txtMiscellaneousDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblMiscellaneousDescription
                .setLabelFor(this.txtMiscellaneousDescription);

        if (isUseTurnoverGroup) {
            lblTurnoverGroup = new JLabel();
            lblTurnoverGroup.setText(res.getString("lblTurnoverGroup_Text"));
            lblTurnoverGroup.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
            cmbTurnoverGroup = TurnoverGroupComboBox
                    .createComboBoxExcludingDefinedForTaxes();
            cmbTurnoverGroup.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
            lblTurnoverGroup.setLabelFor(cmbTurnoverGroup);
            // With an EU tax definition, each tax group choice narrows the turnover groups to
            // those allowed for it; cmbTaxGroup must already exist, as initialize creates it
            // before this method runs.
            if (isTaxDefinitionEU) {
                cmbTaxGroup.setOptimiseCombo(true);
                cmbTaxGroup.addActionListener(e -> {
                    TaxGroup tg = (TaxGroup) cmbTaxGroup.getSelectedItem();
                    if (tg != null) {
                        cmbTurnoverGroup.refreshExcludingDefinedForTaxes(tg.getID());
                    }
                });
            }
        }
        lblCostCenter = new JLabel();
        lblCostCenter.setText(res.getString("lblCostCenter_Text"));
        lblCostCenter.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        // Not optimised, so its full list is always loaded; refreshCostCenterInfo reloads it per
        // customer.
        cmbCostCenter = CostCenterComboBox.createComboBox();
        cmbCostCenter.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        cmbCostCenter.setOptimiseCombo(false);
        lblCostCenter.setLabelFor(cmbCostCenter);
    }

    private void jbInit_Panel3() {
        this.panel3 = new ABSGridBagPanel();
        int line = 1;
        this.panel3.addComponent(this.lblMiscellaneousDescription, line, 1);
        this.panel3.addFilledComponent(this.txtMiscellaneousDescription,
                line++, 2, 5, 1, 2);
        if (isUseTurnoverGroup) {
            this.panel3.addComponent(this.lblTurnoverGroup, line, 1);
            this.panel3.addFilledComponent(this.cmbTurnoverGroup, line++, 2, 5,
                    1, 2);
        }
    }

    private void initializePanel4() {
        this.lblDescription = new JLabel();
        this.lblDescription.setText(res
                .getString("lblMiscellaneousDescription_Text"));
        this.lblDescription.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.txtDescription = new JABSRedisplayField();
        this.txtDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblDescription.setLabelFor(this.txtDescription);
    }

    private void jbInit_Panel4() {
        this.panel4 = new ABSGridBagPanel();
        int line = 1;
        this.panel4.addComponent(this.lblDescription, line, 1);
        this.panel4.addFilledComponent(this.txtDescription, line++, 2, 5, 1,
                2);
    }

    private void initializePanel6() {
        lblEmblemDescription = new JLabel();
        lblEmblemDescription.setText(res
                .getString("lblMiscellaneousDescription_Text"));
        lblEmblemDescription.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        txtEmblemDescription = new JABSStringTextField();
        txtEmblemDescription.setNoOfChars(40);
        txtEmblemDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblEmblemDescription.setLabelFor(txtEmblemDescription);
        lblReasonCode = new JLabel();
        lblReasonCode.setText(res.getString("lblReasonCode_Text"));
        lblReasonCode.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        // Reason codes for general prep charges; its initial data is also kept as
        // reasonCodesForStockroomType.
        cmbReasonCode = ReasonCodeComboBox
                .createComboBoxForGeneralPrepCharge(false);
        cmbReasonCode.setOptimiseCombo(false);
        cmbReasonCode.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblReasonCode.setLabelFor(cmbReasonCode);

        lblInvoiceLineSubType = new JLabel();
        lblInvoiceLineSubType.setText(res
                .getString("lblInvoiceLineSubType_Text"));
        lblInvoiceLineSubType.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbInvoiceLineSubType = InvoiceLineSubTypeComboBox.createComboBox();
        cmbInvoiceLineSubType.setOptimiseCombo(false);
        cmbInvoiceLineSubType.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblInvoiceLineSubType.setLabelFor(cmbInvoiceLineSubType);
    }

    private void jbInitPanel6() {
        panel6 = new ABSGridBagPanel();
        int line = 1;
        panel6.addComponent(lblInvoiceLineSubType, line, 1);
        panel6.addFilledComponent(cmbInvoiceLineSubType, line++, 2, 5, 1,
                2);
        panel6.addComponent(lblEmblemDescription, line, 1);
        panel6.addFilledComponent(txtEmblemDescription, line++, 2, 5, 1,
                2);
        panel6.addComponent(lblReasonCode, line, 1);
        panel6.addFilledComponent(cmbReasonCode, line, 2, 5, 1,
                2);
    }

    @Override
    protected void jbInit()
    {
        // INIT START
        initialize();
        // initialize must run first because each panel places controls it created; the card panel
        // must exist before jbInitPanelDetails adds it to the grid.
        jbInit_Panel1();
        jbInit_Panel2();
        jbInit_Panel3();
        jbInit_Panel4();
        maintainInvSpecOrderUtils.jbInitPanelServiceCharge(false);
        jbInitPanel6();

        // INIT STOP

        // card panel START
        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        cardPanel.add(panel1, "1");
        cardPanel.add(panel2, "2");
        cardPanel.add(panel3, "3");
        cardPanel.add(panel4, "4");
        cardPanel.add(maintainInvSpecOrderUtils.getPanelServiceCharge(), "5");
        cardPanel.add(panel6, "6");
        // card panel STOP

        /*
         * Header
         */
        int line = 1;
        ABSGridBagPanel panelHeader = new ABSGridBagPanel();
        panelHeader.addComponent(lblInvoice, line, 1);
        panelHeader.addComponent(txtInvoice, line, 2);
        panelHeader.addAnchoredComponent(lblDate, line, 5, GridBagConstraints.EAST);
        panelHeader.addComponent(txtDate, line, 6);
        //
        line++;
        panelHeader.addComponent(lblCustomer, line, 1, 1, 1);
        panelHeader.addFilledComponent(txtCustomer, line, 2, 6, 1, GridBagConstraints.HORIZONTAL);
        line++;
        panelHeader.addComponent(lblClient, line, 1, 1, 1);
        panelHeader.addFilledComponent(txtClient, line, 2, 6, 1, GridBagConstraints.HORIZONTAL);
        /*
         * Detail line data
         */
        ABSGridBagPanel panelDetails = jbInitPanelDetails();
        JPanel panelNorthDetails = new JPanel();
        panelNorthDetails.setLayout(new BorderLayout());
        panelNorthDetails.add(panelDetails, "North");

        /*
         * Remarks
         */
        ABSGridBagPanel remarkPanel = new ABSGridBagPanel();
        line = 1;
        remarkPanel.addFilledComponent(titleInvoiceLineRemark, line++, 1, 2, 1, GridBagConstraints.HORIZONTAL);
        remarkPanel.addFilledComponent(txtRemark, line++, 1, 2, 2, GridBagConstraints.BOTH);
        JPanel panelNorthRemarks = new JPanel();
        panelNorthRemarks.setLayout(new BorderLayout());
        panelNorthRemarks.add(remarkPanel, "Center");
        // REMARKS END
        /*
         * Tabbed panes
         */
        mainPanel = new JTabbedPane();
        // Details and remark are always present; the optional currency tab follows, so nrOfTabs
        // counts them before the tax tab is appended.
        mainPanel.addTab(res.getString("tabLineDetails"), panelNorthDetails);
        mainPanel.addTab(res.getString("txtRemark"), panelNorthRemarks);
        nrOfTabs = 2;

        // foreign currencies tab
        if (hasInvoiceCurrency)
        {
            JPanel foreignCurrenciesPanel = new JPanel();
            foreignCurrenciesPanel.setLayout(new BorderLayout());
            foreignCurrenciesPanel.add(foreignCurrenciesTable, "Center");
            mainPanel.addTab(res.getString("tabForeignCurrencies"), foreignCurrenciesPanel);
            nrOfTabs++;
        }

        initializeUSTaxDetailsTab();

        setLayout(new BorderLayout());
        add(panelHeader, "North");
        add(mainPanel, "Center");
    }

    private void initializeUSTaxDetailsTab()
    {
        if (isTaxDetailsVisible)
        {
            JPanel taxDetailsPanel = new JPanel();
            taxDetailsPanel.setLayout(new BorderLayout());
            taxDetailsPanel.add(taxDetailsTable, "Center");
            mainPanel.addTab(res.getString("titleTaxDetails"), taxDetailsPanel);
        }
    }

    protected ABSGridBagPanel jbInitPanelDetails()
    {
        ABSGridBagPanel panelDetails = new ABSGridBagPanel();
        int line = 1;
        // In settlement the cost center row is left out, so the line type moves to the first row.
        if (!isSettlementActive)
        {
            panelDetails.addComponent(lblCostCenter, line, 1);
            panelDetails.addFilledComponent(cmbCostCenter, line, 2, 6, 1, GridBagConstraints.HORIZONTAL);
            line++;
        }

        panelDetails.addComponent(lblInvoiceLineType, line, 1);
        panelDetails.addFilledComponent(cmbInvoiceLineType, line, 2, 6, 1, GridBagConstraints.HORIZONTAL);
        line++;
        panelDetails.addComponent(cardPanel, line, 1, 7, 2, 17, 1, new Insets(0, 0, 0, 0));
        line++;

        maintainInvSpecOrderUtils.jbInitBusinessUnit(line, panelDetails);
        line++;

        line++;

        panelDetails.addComponent(lblTaxGroup, line, 1);
        panelDetails.addFilledComponent(cmbTaxGroup, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
        line++;

        panelDetails.addComponent(lblWearerEmployment, line, 1);
        panelDetails.addFilledComponent(cmbWearerEmployment, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
        line++;

        int idx = 2;
        panelDetails.addComponent(lblQtyWght, line, idx++);
        panelDetails.addComponent(lblFrequency, line, idx++);
        panelDetails.addComponent(lblPrice, line, idx++);
        if (!isSettlementActive)
        {
            panelDetails.addComponent(lblDiscount, line, idx++);
            // The header row leaves the percent column empty, so the amount label stays above the
            // amount field.
            idx++; // skip percent label
        }
        panelDetails.addComponent(lblAmount, line, idx++);
        line++;
        idx = 2;
        panelDetails.addComponent(txtQtyWght, line, idx++);
        panelDetails.addComponent(txtFrequency, line, idx++);
        panelDetails.addComponent(txtPrice, line, idx++);
        if (!isSettlementActive)
        {
            panelDetails.addComponent(txtDiscount, line, idx++);
            panelDetails.addComponent(lblPercentage, line, idx++);
        }
        panelDetails.addComponent(txtAmount, line, idx++);

        line++;
        panelDetails.addComponent(btnDeliveryHistory, line, 3, 3, 1, 13, 1);
        panelDetails.addComponent(btnCostReport, line, 6, 2, 1, 13, 1);

        line++;
        panelDetails.addComponent(lblBillingAdjReason, line, 1, 1, 1);
        panelDetails.addFilledComponent(cmbBillingAdjReason, line, 2, 6, 1, GridBagConstraints.HORIZONTAL);

        return panelDetails;
    }

    /**
     * Toggles visibility and mandatory state together, so hidden product fields never block
     * validation.
     */
    private void showHideProductControls(boolean showOrHide)
    {
        cmbProduct.setVisible(showOrHide);
        cmbProduct.setNotNull(showOrHide);
        srfProduct.setVisible(showOrHide);
        lblProduct.setVisible(showOrHide);
        srfProduct.setNotNull(showOrHide);
        lblSizeDefinition.setVisible(showOrHide);
        cmbSizeDefinition.setVisible(showOrHide);
        cmbSizeDefinition.setNotNull(showOrHide);
        lblFinishingMethod.setVisible(showOrHide);
        cmbFinishingMethod.setVisible(showOrHide);
        cmbFinishingMethod.setNotNull(showOrHide);
    }

    /**
     * Resets visibility and mandatory flags to a baseline for lineType before a specific
     * showControlsFor method adjusts them, so lineType must be set first.
     */
    private void clearAndHideControls(PersistentObject po)
    {
        lblPrice.setText(res.getString("lblPrice_Text"));
        //
        rbBtnFilterPLPC.setVisible(true);
        cmbWearerEmployment.setVisible(false);
        lblWearerEmployment.setVisible(false);
        lblCustomerGarmentInsurance.setVisible(false);
        txtCustomerGarmentInsurance.setVisible(false);

        maintainInvSpecOrderUtils.getCmbSpecialCharge().setNotNull(false);

        showHideProductControls(true);

        // Miscellaneous
        txtMiscellaneousDescription.clearField();

        // Types 15 and 16 show the business unit and tax group; every other type hides them and
        // drops their mandatory state.
        if (lineType == 15 || lineType == 16)
        {
            maintainInvSpecOrderUtils.getLblBusinessUnit().setVisible(true);
            maintainInvSpecOrderUtils.getCmbBusinessUnit().setVisible(true);
            lblTaxGroup.setVisible(true);
            cmbTaxGroup.setVisible(true);

            if (lineType == 16)
            {
                txtMiscellaneousDescription.setNotNull(false);
            }
        }
        else
        {
            txtMiscellaneousDescription.setNotNull(false);
            cmbTaxGroup.setNotNull(false);

            if (isUseTurnoverGroup)
            {
                cmbTurnoverGroup.setNotNull(true);
            }

            maintainInvSpecOrderUtils.getLblBusinessUnit().setVisible(false);
            maintainInvSpecOrderUtils.getCmbBusinessUnit().setVisible(false);
            maintainInvSpecOrderUtils.getCmbBusinessUnit().setNotNull(false);

            lblTaxGroup.setVisible(false);
            cmbTaxGroup.setVisible(false);
            cmbTaxGroup.setEnabled(false);
        }

        // Weight category
        if (lineType != 3 && lineType != 4)
        {
            cmbWeighingCategory.setNotNull(false);
        }
        // Product, size definition, finishing method
        if (lineType != 2 && lineType != 1 && lineType != 11
                && lineType != 5 && lineType != 7 && lineType != 9)
        {
            srfProduct.setNotNull(false);
            cmbProduct.setNotNull(false);
            cmbSizeDefinition.setNotNull(false);
            cmbFinishingMethod.setNotNull(false);
        }
        // Client rental
        if (lineType == 8 || lineType == 11)
        {
            cmbWearerEmployment.setVisible(false);
            lblWearerEmployment.setVisible(false);
        }
        // Special service section
        if (lineType == 16)
        {
            rbBtnFilterPLPC.setVisible(false);
        }
        // Overuse section
        if (lineType == 11)
        {
            rbBtnFilterPLPC.setVisible(false);
            rbBtnFilterPLPC.setSelectedValue(0); // default selected Plc
            lblCustomerGarmentInsurance.setVisible(!hasImageCareModule);
            txtCustomerGarmentInsurance.setVisible(!hasImageCareModule);
            showHideProductControls(hasImageCareModule);
        }
        // Emblems
        if (lineType != 12)
        {
            txtEmblemDescription.setNotNull(false);
            cmbInvoiceLineSubType.setNotNull(false);
        }
        // Wearer employment
        if (lineType == 2 || lineType == 1 || lineType == 6
                || lineType == 9 || lineType == 10 || lineType == 12)
        {
            cmbWearerEmployment.setVisible(true);
            lblWearerEmployment.setVisible(true);
            refreshCmbWearerEmployment();

            // no products for emblem
            if (lineType == 12)
            {
                showHideProductControls(false);
            }

        }

        // turnover group is hidden for line type 5 on an InvoiceLineVarious
        if (lineType == 5 && isUseTurnoverGroup && po instanceof InvoiceLineVarious)
        {
            lblTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setNotNull(false);
        }
    }

    private void showControlsMiscellaneous()
    {
        txtMiscellaneousDescription.setNotNull(true);
        // Tax group is mandatory only in add or duplicate mode with a non-empty initial list.
        cmbTaxGroup.setNotNull((isAddMode || isDuplicateMode) && initialTaxGroupCollection != null
                && !initialTaxGroupCollection.isEmpty());

        // visibility of turnoverGroup label and combo:
        // only shown and defined as mandatory if the setting is 'true'
        if (isUseTurnoverGroup)
        {
            // showturnoverGroup label and combo
            lblTurnoverGroup.setVisible(true);
            cmbTurnoverGroup.setVisible(true);
            // attempt to redefine combo as mandatory
            cmbTurnoverGroup.setNotNull(true);
        }
        ((IABSTableModel) cmbTaxGroup.getModel()).setDataArray(initialTaxGroupCollection);
        // Enabled in add or duplicate mode when the tax definition is EU or the combo has items.
        cmbTaxGroup.setEnabled((isAddMode || isDuplicateMode) && (cmbTaxGroup.hasTaxDefinitionEU()
                || (!cmbTaxGroup.hasTaxDefinitionEU() && cmbTaxGroup.getItemCount() > 0)));

        // If the setting is 'True'
        // we set ilt turn over group to the combo,
        // if this is add or duplicate mode.
        if (isUseTurnoverGroup)
        {
            if (isAddMode || isDuplicateMode)
            {
                // In add or duplicate mode the turnover group defaults to the one defined on the
                // line type.
                cmbTurnoverGroup.setSelectedItem(ilt.getTurnoverGroup());
            }
        }

        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(8);
        txtQtyWght.setFractionDigits(0);
        txtMiscellaneousDescription.requestFocus();
        // The description is editable only for type 15, although this method also serves other
        // types.
        txtMiscellaneousDescription.setEnabled(lineType == 15);
    }

    /**
     * Runs the baseline reset, reloads cost centers and purchase order visibility, then shows the
     * card for lineType. Types without a branch, such as 27 and 28, get only the reset and keep
     * the card already shown.
     */
    private void showControls(boolean refreshCostCenter, PersistentObject po)
    {
        // initialize
        clearAndHideControls(po);

        // The header must have a customer, since isTaxable is read without a null check.
        Customer customer = ((InvoiceHeader) getParentObject()).getCustomer();

        isCustomerTaxable = customer.isTaxable();

        if (refreshCostCenter)
        {
            refreshCostCenterInfo(customer);
        }

        if (hasContractPo)
        {
            setVisibilityOfContractPurchaseOrderInfo(customer);
        }

        if (lineType == 3 || lineType == 4)
        {
            showControlsForSoilWeightOrCleanWeight();
        }
        else if (lineType == 15)
        {
            showControlsForMiscellaneous();
        }
        else if (lineType == 5 && po instanceof InvoiceLineVarious)
        {
            showControlsForSales();
        }
        else if (lineType == 11)
        {
            showControlsForOveruse();
        }
        else if (lineType == 1
                || lineType == 2
                || lineType == 5
                || lineType == 7
                || lineType == 9
                || lineType == 22
                || lineType == 26
                || lineType == 30
                || lineType == 6
                || lineType == 8
                || lineType == 10)
        {
            showControlsForRentWashSalesReplacementLossLeaseResidentialWashClientRentRepairAutoReplacementOrRemainingValue();
        }
        else if (lineType == 19
                || lineType == 20
                || lineType == 21
                || lineType == 23
                || lineType == 24
                || lineType == 25
                || lineType == 32)
        {
            showControlsForEmblemRentLockerRentLockerServiceStockChargeLostCustResvalChargeLostRevenueChargeOrDownPayment();
        }
        else if (lineType == 16)
        {
            showControlsForSpecial();
        }
        else if (lineType == 12)
        {
            showControlsForEmblem();
        }
        validate();
        repaint();
    }

    private void showControlsForEmblemRentLockerRentLockerServiceStockChargeLostCustResvalChargeLostRevenueChargeOrDownPayment()
    {
        cardLayout.show(cardPanel, "4");
        cardPanel.setPreferredSize(null);
    }

    /**
     * Product is mandatory only in add mode, on whichever of the combo and the search field the
     * filter shows; setting the radio value fires the filter listener, which reloads the product
     * list.
     */
    private void showControlsForRentWashSalesReplacementLossLeaseResidentialWashClientRentRepairAutoReplacementOrRemainingValue()
    {
        cardLayout.show(cardPanel, "1");
        cardPanel.setPreferredSize(null);
        srfProduct.setNotNull(!filterPLPC && isAddMode);
        cmbProduct.setNotNull(filterPLPC && isAddMode);
        cmbSizeDefinition.setNotNull(isAddMode);
        cmbFinishingMethod.setNotNull(isAddMode);
        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(8);
        txtQtyWght.setFractionDigits(0);
        rbBtnFilterPLPC.setSelectedValue(filterPLPC ? 0 : 1);
    }

    private void showControlsForSales()
    {
        cardLayout.show(cardPanel, "3");
    }

    private void showControlsForMiscellaneous()
    {
        showControlsForSales();
        // The card is given a fixed height of 60, so the miscellaneous card does not take the
        // height of larger cards.
        cardPanel.setPreferredSize(new Dimension(txtMiscellaneousDescription.getWidth(), 60));
        showControlsMiscellaneous();
        // Non-taxable customers cannot choose a tax group on miscellaneous lines.
        if (!isCustomerTaxable)
        {
            cmbTaxGroup.setEnabled(false);
            cmbTaxGroup.setNotNullText("");
        }
    }

    private void showControlsForSpecial()
    {
        cardLayout.show(cardPanel, "5");
        cardPanel.setPreferredSize(null);
        // Special charges show the cost center unless in settlement, even on invoice types where
        // the baseline hid it.
        lblCostCenter.setVisible(!isSettlementActive);
        cmbCostCenter.setVisible(!isSettlementActive);
        maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(true);
        maintainInvSpecOrderUtils.getRbSpecialChargeType().setVisible(true);
        maintainInvSpecOrderUtils.getCmbSpecialCharge().setNotNull(true);
    }

    private void showControlsForEmblem()
    {
        cardLayout.show(cardPanel, "6");
        txtEmblemDescription.setNotNull(true);
        txtEmblemDescription.setEnabled(isAddMode || isDuplicateMode);
        cmbInvoiceLineSubType.setNotNull(true);
        cmbInvoiceLineSubType.requestFocus();
    }

    /**
     * Like the product card, but product, size and finishing are mandatory only with the IMAGECARE
     * module.
     */
    private void showControlsForOveruse()
    {
        cardLayout.show(cardPanel, "1");
        cardPanel.setPreferredSize(null);
        srfProduct.setNotNull(!filterPLPC && isAddMode && hasImageCareModule);
        cmbProduct.setNotNull(filterPLPC && isAddMode && hasImageCareModule);
        cmbSizeDefinition.setNotNull(isAddMode && hasImageCareModule);
        cmbFinishingMethod.setNotNull(isAddMode && hasImageCareModule);
        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(8);
        txtQtyWght.setFractionDigits(0);
        rbBtnFilterPLPC.setSelectedValue(filterPLPC ? 0 : 1);
    }

    private void showControlsForSoilWeightOrCleanWeight(){
        cardLayout.show(cardPanel, "2");
        cardPanel.setPreferredSize(null);

        // Weight quantities allow two decimals; the filter refresh reloads categories while
        // keeping the current selection when it is still listed.
        cmbWeighingCategory.setEnabled(isAddMode || isDuplicateMode);
        cmbWeighingCategory.setNotNull(isAddMode || isDuplicateMode);

        lblQtyWght.setText(res.getString(" lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(10);
        txtQtyWght.setFractionDigits(2);
        btnFilterWCPC.setSelectedValue(filterWCPC ? 0 : 1);
        wcpcFilterSelected();
        cmbWeighingCategory.requestFocus();
    }

    private void setVisibilityOfContractPurchaseOrderInfo(Customer customer){
        // Types 11, 12 and 16 never show purchase order fields, and the other types show them only
        // when the type includes the PO check.
        boolean showContractPO = lineType != 11 && lineType != 12 && lineType != 16;
        
        lblPurchaseOrderNumber.setVisible(ilt.isIncludePOCheck() && showContractPO);
        cmbContractPurchaseOrder.setVisible(ilt.isIncludePOCheck() && showContractPO);

        if(customer != null) {
            int contractPurchaseOrderType = customer.getContractPurchaseOrderType();
            // The order line combo appears only for customers with purchase order type 1, 2 or 4,
            // and only then does poRequired 1 make the order mandatory.
            cmbContractPurchaseOrderLine.setVisible(
                ilt.isIncludePOCheck() && (contractPurchaseOrderType == 1 || contractPurchaseOrderType == 2 || contractPurchaseOrderType == 4) && showContractPO); 

            if(cmbContractPurchaseOrderLine.isVisible()){
                cmbContractPurchaseOrder.setNotNull(customer.getPoRequired() == 1);
            }
        } else {
            cmbContractPurchaseOrderLine.setVisible(false);
        }
    }
    private void refreshCostCenterInfo(Customer customer){
        CostCenter selectedCostCenter = null;
        if(customer != null){
            // Split level 4 loads the cost centers of the header's cost center group, or -1
            // without one, and keeps the previous selection for manual invoices.
            if(invoiceHeader.getSplitLevel() != 4){
                cmbCostCenter.refresh(customer.getID());
            } else {
                selectedCostCenter = (CostCenter)cmbCostCenter.getSelectedItem();
                cmbCostCenter.refreshForCostCenterGroup(
                    customer.getID(), invoiceHeader.getCostCenterGroup() != null ? invoiceHeader.getCostCenterGroup().getID() : -1L);
                cmbCostCenter.setEnabled(true);
            }
        }
        // Invoice type 2 uses the manual-invoice rules below; other types make the cost center
        // mandatory except for PWB client invoices, settlement and type 5.
        if(invoiceHeader.getInvoiceType() != 2){ 
            // the cost center is only mandatory outside PWB client invoices, settlements and invoice type 5
            if(!forPWBClientInvoice && !isSettlementActive && invoiceHeader.getInvoiceType() != 5 ){
                cmbCostCenter.setNotNull(true);
            } else {
                cmbCostCenter.setNotNull(false);
            }
        } else {
            refreshCostCenterInfoForManualInvoice(customer, selectedCostCenter);
        }
       refreshTurnoverGroup();
    }     
    private void refreshCostCenterInfoForManualInvoice(Customer customer, CostCenter selectedCostCenter){
        if(!forPWBClientInvoice){
            cmbCostCenter.setNotNull(true);
        }
        
        if(customer == null){
            return;
        }
        
        int splitCostCenter = customer.getSplitInvoices();
        int noOfCostCenters = cmbCostCenter.getModel().getSize();
        // The combo is locked when the customer splits per cost center (value 2) or when only one
        // cost center exists.
        if((splitCostCenter != 2 && noOfCostCenters == 1) ||
            splitCostCenter == 2){
            cmbCostCenter.setEnabled(false);
        } else {
            cmbCostCenter.setEnabled(true);
        }
        // Outside mode 2 the header's cost center is proposed, or for split type 4 the one
        // selected before the reload; in mode 2 the first cost center stored for the line is
        // shown.
        if(getMode() != 2){
            if(splitCostCenter != 4){
                cmbCostCenter.setSelectedItem(invoiceHeader.getCostCenter());
            } else if(splitCostCenter == 4 && selectedCostCenter != null) {
                cmbCostCenter.setSelectedItem(selectedCostCenter);
            }
        }else {
            InvoiceLine  invoiceLine = ((InvoiceLine)getObject());
            ArrayList<CostCenterInvoiceLine>cc = null;
            try {
                cc = ProxyAppServer.getInstance().getBillingMgr().getCostCenterInvoiceLines(invoiceLine.getID());
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
            if(cc != null && !cc.isEmpty()){
                CostCenter costCenter = cc.get(0).getCostCenter();
                cmbCostCenter.setSelectedItem(costCenter);
            }
        }
        ((IABSTableModel)cmbTaxGroup.getModel()).setDataArray(initialTaxGroupCollection);
        if(cmbTaxGroup.isVisible()){
            cmbTaxGroup.setEnabled((isAddMode || isDuplicateMode) && (cmbTaxGroup.hasTaxDefinitionEU() || 
                (!cmbTaxGroup.hasTaxDefinitionEU() && cmbTaxGroup.getItemCount() > 0)));
        }
    }
    private void refreshTurnoverGroup(){
        // Hidden and optional by default; showControlsMiscellaneous shows it again for type 15.
        if(isUseTurnoverGroup){
            lblTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setNotNull(false);
        }
    }
    /**
     * Example without net prices: quantity 10, price 2.50 and discount 20 give 10 × 2.50 × 0.80 =
     * 20.00. With net prices the unit price 2.00 is rounded to the currency decimals before
     * multiplying. The result is divided by priceFactor and rounded to the invoice amount
     * decimals.
     */
    private void calculateAmount(){
        if (!isSettlementActive) { // for normal invoices
            if (!isNETPRICEONINVOICE) { //Check if "NETPRICEONINVOICE" is defined or not
                // Returns without touching the amount for type 32, and for type 5 when the price
                // is 0.
                if((InvoiceLineType)cmbInvoiceLineType.getSelectedItem() != null && (txtPrice.getValue() == 0 && 
                    ((InvoiceLineType)cmbInvoiceLineType.getSelectedItem()).getType() == 5 ||
                    ((InvoiceLineType)cmbInvoiceLineType.getSelectedItem()).getType() == 32)){
                    //For special pieces invoice lines type with a price of 0 the amount should be left empty
                    return;
                }
                amount = txtQtyWght.getValue() * txtPrice.getValue() * (1 - txtDiscount.getValue() / 100);
            } else {
                amount = txtQtyWght.getValue() * ABSUtil.round(txtPrice.getValue() * (1 - txtDiscount.getValue() / 100),
                        invoiceHeader.getCurrency().getDecimals());
            }
        } else {
            // In settlement, a type 5 line with price 0 keeps its previous amount except for the
            // AMM database.
            if (!isCustomerAMM && txtPrice.getValue() == 0 && (InvoiceLineType) cmbInvoiceLineType.getSelectedItem() != null && ((InvoiceLineType) cmbInvoiceLineType.getSelectedItem()).getType() == 5) 
            { //For special pieces invoice lines type, with a price of 0 the amount should be left empty
                return;
            }
            amount = txtQtyWght.getValue() * txtPrice.getValue(); // no discounts when settlement
        }
        // A factor of 0 is treated as 1 to avoid dividing by zero.
        if (priceFactor == 0) {
            priceFactor = 1;
        }
        amount = ABSUtil.round(amount / priceFactor, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
        if (isExtend) {
            txtAmount.setValue(amount);
        } else {
            txtAmount.setText("");
        }
    }

    /**
     * Asks the server for a virtual header including the edited line, plus its automatic
     * replacement line when one exists on a non-manual invoice; on error the current header is
     * returned.
     */
    protected InvoiceHeader getNewInvoiceHeader() {
        InvoiceHeader ih = (InvoiceHeader) getParentObject();
        InvoiceLine newInvoiceLine = (InvoiceLine) getCurrentObject();
        ArrayList<InvoiceLine> changedInvoiceLines = null;
        try {
            /* Add the edited invoice line and it's auto replacement line to
             * be used for the recalculation of the invoice header object */
            if (ih.getInvoiceType() != 2
                    && newInvoiceLine instanceof InvoiceLineProduct
                    && ((InvoiceLineProduct) newInvoiceLine).getAutoReplacementInvoiceLine() != null) {
                changedInvoiceLines = new ArrayList<InvoiceLine>();
                changedInvoiceLines.add(newInvoiceLine);
                changedInvoiceLines.add(((InvoiceLineProduct) newInvoiceLine).getAutoReplacementInvoiceLine());
            }
            InvoiceHeader newInvoiceHeader = null;
            if (changedInvoiceLines != null && changedInvoiceLines.size() > 1) {
                newInvoiceHeader = ProxyAppServer.getInstance().getBillingMgr().getVirtualInvoiceHeaderAddedInvoiceLine(changedInvoiceLines, true);
            } else {
                newInvoiceHeader = ProxyAppServer.getInstance().getBillingMgr().getVirtualInvoiceHeader(newInvoiceLine, true);
            }
            return newInvoiceHeader;
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "");
            /* When an error occurs we continue with the old invoice header object */
            return ih;
        }
    }

    /**
     * Only JAdjustInvoiceHeader parents are refreshed: with automatic recalculation the line table
     * is rebuilt from the virtual header, otherwise only the total is updated with the displayed
     * amount.
     */
    protected void refreshParentIHPresObj() {
        JABSPresentationObject parentPresObj = getParentPresObj();
        if (!(parentPresObj instanceof JAdjustInvoiceHeader)) {
            return;
        }
        if (((JAdjustInvoiceHeader) parentPresObj).autoRecalculateTaxesAndSpecialCharges()) {
            /**
             * Creates a new virtual invoiceHeader which contains the invoiceLines from this 
             * invoice + this new invoiceline.
             */
            InvoiceHeader newInvoiceHeader = getNewInvoiceHeader();
            if (newInvoiceHeader == null) {
                return;
            }
            ((JAdjustInvoiceHeader) parentPresObj).populateLineTable(newInvoiceHeader.getInvoiceLines());
        } else {
            ((JAdjustInvoiceHeader) parentPresObj).refreshAfterChangingLines(txtAmount.getValue());
        }
    }

    @Override
    protected boolean validateObject() {
        // Negative prices and, outside settlement, negative discounts are rejected before the
        // amount is recomputed for the other checks.
        if (txtPrice.getValue() < 0) {
            JOptionPane.showMessageDialog(this, res.getString("msgPrice_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (txtDiscount.getValue() < 0 && !isSettlementActive) {
            JOptionPane.showMessageDialog(this, res.getString("msgDiscount_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        calculateAmount();
        // Tax group becomes optional for miscellaneous lines of non-taxable customers before the
        // base class checks mandatory fields.
        if (ilt.getType() == 15 && !isCustomerTaxable) {
            cmbTaxGroup.setNotNull(false);
        }
        if (!super.validateObject()) {
            return false;
        }
        /* Check quantity */
        if (!(isCustomerHPL && txtQtyWght.getValue() == 0 && invoiceHeader.getCreditedInvoiceHeader() != null
            && !((InvoiceLine) getObject()).isCredit() || !(txtQtyWght.getValue() < -9.99999999e6) && !(txtQtyWght.getValue() > 9.99999999e6) && (txtQtyWght.getValue() != 0 || ilt.getType() == 15))) // lines of type 15 may have a zero qty
        {
            JOptionPane.showMessageDialog(this, res.getString("msgQuantity_should_be"),
                    res.getString("msgError1"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Display warning when contractPurchaseOrder is noT-Null but no contracts have been defined 
        if (hasContractPo && cmbContractPurchaseOrder.getModel().getSize() == 0 && cmbContractPurchaseOrder.isNotNull()) {
            JOptionPane.showMessageDialog(getParentPresObj(), res.getString("msgNoActivePO"),
                res.getString("msgError1"), JOptionPane.WARNING_MESSAGE);
        }

        // The parent header view is refreshed with this line's figures as the last step of
        // validation.
        refreshParentIHPresObj();
        return true;
    }
    private void refreshReasonCodeCombo(Product product){
        // The base conditions select reasons affecting the current invoice that are neither
        // garment nor linen reasons; merchandise types 2 and 1 add conditions for garment and
        // linen reasons respectively.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 9); //Invoice adjustment: On Current invoice
        sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
        sc.addCondition("garmentReason", 1, "N", 9); //No garment reason
        sc.addCondition("linenReason", 1, "N", 9); //No linen reason

        if(product != null){
            if(product.getTypeOfMerchandise() == 2){
                sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 10); //Invoice adjustment: On Current invoice
                sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
                sc.addCondition("garmentReason", 1, "Y", 9); //Select Garment reason
            } else if(product.getTypeOfMerchandise() == 1){
                sc.addCondition("invoiceAdjustment", 1, Integer.valueOf(2), 10); //Invoice adjustment: On Current invoice
                sc.addCondition("affectsCurrentInvoice", 1, "Y", 9); //Affects current invoice
                sc.addCondition("linenReason", 1, "Y", 9); //Select Linen reason
            }
        }
        cmbBillingAdjReason.refresh(sc);
    }
    
    public void openDeliveryHistoryDlg() {
        // A previous dialog is disposed first; the button stays disabled while a dialog is open
        // and is re-enabled when it closes.
        if (dlg != null) {
            dlg.dispose();
        }
        dlg = new InquireDeliveryHistoryDialog(getParentFrame(), this, (InvoiceLine) getObject()) {

            @Override
            public boolean actionClose() {
                if (!super.actionClose()) {
                    return false;
                }
                JInvoiceLine.this.btnDeliveryHistory.setEnabled(true);
                return true;
            }
        };
        btnDeliveryHistory.setEnabled(false);
    }

    /**
     * Price and discount come from one source by type: plpc for product types, wcatpc for types 3
     * and 4, and the prep charge price for type 12. plpc is read at index 2 for type 1, 1 for
     * types 2 and 26, 4 for type 5, 3 for types 7 to 10 and 9 for type 11. With no source both
     * default to 0.
     */
    private void fillDefaultPrice() {
        double crtPrice = 0;
        double crtDiscount = 0;
        if (plpc != null && ilt != null && (ilt.getType() == 1
                || ilt.getType() == 11
                || ilt.getType() == 2
                || ilt.getType() == 5
                || ilt.getType() == 7
                || ilt.getType() == 9
                || ilt.getType() == 26
                || ilt.getType() == 8
                || ilt.getType() == 10)) {
            if (ilt.getType() == 1) {
                crtPrice = plpc.getCurrentPriceValue(2);
                // In settlement the discount is never read, and the discount field keeps its
                // value.
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(2);
                }
            } else if (ilt.getType() == 2 || 
                       ilt.getType() == 26) {
                crtPrice = plpc.getCurrentPriceValue(1);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(1);
                }                
            } else if (ilt.getType() == 5) {
                crtPrice = plpc.getCurrentPriceValue(4);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(4);
                }
            } else if (ilt.getType() == 7
                    || ilt.getType() == 9
                    || ilt.getType() == 8
                    || ilt.getType() == 10) {
                crtPrice = plpc.getCurrentPriceValue(3);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(3);
                }
            } else if (ilt.getType() == 11) {
                crtPrice = plpc.getCurrentPriceValue(9);
                if (!isSettlementActive) {
                    crtDiscount = plpc.getCurrentDiscountValue(9);
                }
            }
        }
        if (wcatpc != null
                && (ilt.getType() == 3
                || ilt.getType() == 4)) {
            crtPrice = wcatpc.getCurrentPriceValue(5);
            if (!isSettlementActive) {
                // The weighing discount is read with the line type number as its index, whereas
                // the price always uses index 5.
                crtDiscount = wcatpc.getCurrentDiscountValue(ilt.getType());
            }
        }
        if (ilt.getType() == 12 && customerPrepCharge != null) {
            crtPrice = customerPrepCharge.getPrice();
        }
        // -999 means that no price is defined
        if (crtPrice == -999) {
            // A price of -999 from the source clears the field instead of showing that value.
            txtPrice.setText("");
        } else {
            txtPrice.setValue(crtPrice);
        }
        if (!isSettlementActive) {
            txtDiscount.setValue(crtDiscount);
        }
        calculateAmount();
    }
	
	
	
	/**
	 * Reacts only to selections, not deselections. Each new type drops the previous price-list
	 * entry and the turnover group selection; in add or duplicate mode it lays out the controls
	 * again and runs the refresh for that type.
	 */
	private class InvoiceLineTypeItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			
			ilt = (InvoiceLineType)cmbInvoiceLineType.getSelectedItem();
			if(ilt  != null){

				plpc = null;
				if(isUseTurnoverGroup){
					cmbTurnoverGroup.setSelectedItem(null);
				}
				maintainInvSpecOrderUtils.getCmbSpecialCharge().setEnabled(isAddMode || isDuplicateMode);
				// Frequency appears only on invoice type 2 with document type 1 for type 1 lines;
				// type 16 on such invoices also forces the cost center visible.
				if (invoiceHeader != null && invoiceHeader.getInvoiceType() == 2
					&& invoiceHeader.getDocumentType() == 1
					&& ilt.getType() == 1) {
					
					lblFrequency.setVisible(true);
					txtFrequency.setVisible(true);
				} else {
					lblFrequency.setVisible(false);
					txtFrequency.setVisible(false);
				}
				
				
				if (invoiceHeader != null && invoiceHeader.getInvoiceType() == 2
						&& invoiceHeader.getDocumentType() == 1
						&& ilt.getType() == 16) {
						
						lblCostCenter.setVisible(true);
						cmbCostCenter.setVisible(true);
					}
				}
			
			if (isAddMode || isDuplicateMode) {			
				// Clearing the type in add or duplicate mode also clears the product list.
				if (ilt == null) {
					cmbProduct.removeAllItems();
					return;
				}
				
				lineType = ilt.getType();
				showControls(true,currentObject);	
		
				if (isAdjust){
					refreshReasonCodeCombo(null);
				}
				
				if (ilt.getType() == 15) {					
					refreshForInvoiceLineTypeMiscellaneous();
				} else if (ilt.getType() == 16){
					refreshForInvoiceLineTypeSpecial();
				} else if (ilt.getType() == 12) {
					cmbInvoiceLineSubType.refreshForStockroomHandlingEmblem(ABSSettings.getCurrentLanguage().getID());
				}
				
				setCustomerGarmentInsuranceType();

			}
		}
		
		/**
		 * With no customer special charges the full list is forced and the choice locked;
		 * otherwise the customer list is preselected.
		 */
		private void refreshForInvoiceLineTypeSpecial() {
			maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(true);
			
			// without customer special charges only the full list can be chosen
			if (maintainInvSpecOrderUtils.getCustomerSpecialCharges() != null && maintainInvSpecOrderUtils.getCustomerSpecialCharges().isEmpty() ) {
				maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(1);
				maintainInvSpecOrderUtils.getRbSpecialChargeType().setEnabled(false);
			} else {
				maintainInvSpecOrderUtils.getRbSpecialChargeType().setSelectedValue(0);
			}
			
		}

		/**
		 * Reloads tax groups for the customer's country with the default for this type, restores
		 * the business units and, for EU tax definitions, narrows turnover groups to the selected
		 * tax group.
		 */
		private void refreshForInvoiceLineTypeMiscellaneous() {
			refreshCmbTaxGroup();
			((BusinessUnitComboModel)maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).setDataArray(buProcessFromCustActivities);
			
			cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && !initialTaxGroupCollection.isEmpty());
			
			if(isUseTurnoverGroup && cmbTaxGroup.getSelectedItem() != null && isTaxDefinitionEU){
				cmbTurnoverGroup.refreshExcludingDefinedForTaxes(((TaxGroup)cmbTaxGroup.getSelectedItem()).getID());
			}
		}
	}

	
	
	
	protected void actionFrequencyChanged() throws Exception {	
		// An empty field gives -1; other text is parsed as an integer, and a parse failure reaches
		// the caller's ExceptionHandler.
		int changesPerWeek = (txtFrequency.getText() != null && !"".equals(txtFrequency.getText().trim())) ?
				Integer.parseInt(txtFrequency.getText().trim()) : -1 ;
				
		// Only customer price-list products with billing method 1 get a frequency-based price. The
		// server returns the matching rent price, whose frequency and price replace the field
		// values; no match clears the price.
		if (filterPLPC && plpc != null && plpc.getBillingMethod() == 1) {
			GenericRentPrice grp = null;
			// With the CHARGESPECIALSIZE module the lookup uses a copy of plpc carrying the
			// selected size, leaving plpc itself unchanged.
			if(hasChargeSpecialSize){				
				ProductListPerCustomer plpcCopy = (ProductListPerCustomer) plpc.makeCopy();
				plpcCopy.setSizeDefinition((SizeDefinition)cmbSizeDefinition.getSelectedItem());	
				grp = ProxyAppServer.getInstance().getContractMgr().findPricePerPLPCAndFrequency(
						plpcCopy,
						ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()),
						changesPerWeek, 
						true);
			} else{							
				grp = ProxyAppServer.getInstance().getContractMgr().findPricePerPLPCAndFrequency(
						plpc, 
						ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()),
						changesPerWeek, 
						true); 
			}
						
			if (grp != null) {
				txtFrequency.setValue(grp.getChangesPerWeek());
				txtPrice.setValue(grp.getPrice());
			} else {
				txtPrice.setText("");
			}
		}
	}
	
	
	protected void plpcFilterSelected(int invLineType){
		// Value 0 selects the product-list combo; type 11 without IMAGECARE hides both product
		// controls.
		filterPLPC = (rbBtnFilterPLPC.getSelectedValue() == 0) ? true : false;
		srfProduct.setVisible(!filterPLPC);
		cmbProduct.setVisible(filterPLPC);
		
		if(lineType == 11 && !hasImageCareModule){
			srfProduct.setVisible(false);
			cmbProduct.setVisible(false);
		}
		
		srfProduct.setNotNull(!filterPLPC);
		cmbProduct.setNotNull(rbBtnFilterPLPC.isVisible() && filterPLPC);
		
		// The visible combo is emptied first, so the selected item is null and the reload below
		// runs.
		if ((cmbProduct.getItemCount() > 0) && cmbProduct.isVisible()) {
			cmbProduct.removeAllItems();
		}
		
		if (filterPLPC && invoiceHeader != null 
				&& invoiceHeader.getCustomer() != null 
				&& cmbProduct.getSelectedItem() == null 
				&& cmbInvoiceLineType.getSelectedItem() != null) {
			
			ArrayList<Integer> allowedMerchandizeTypes = maintainInvSpecOrderUtils.putAllowedMerchandizeTypes(invLineType);

			// Type 30 loads residential rent products for the invoice date; other types load
			// active products of the merchandise types allowed for the type, with type 11 and
			// IMAGECARE narrowing to image care entries and type 8 to source method entries.
			if (invLineType == 30) {
				cmbProduct.refreshResidentialRentProducts(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
			} else {
				cmbProduct.refreshForActiveProducts(invoiceHeader.getCustomer().getID(), allowedMerchandizeTypes);
			}
			
//IMAGE CARE PRODUCTS FILTER
			if (invLineType == 11 && hasImageCareModule) {

				List<Product> imageCareProducts = maintainInvSpecOrderUtils.filterProducts(
						customerAllPlpcImageCare, ((POCodeMLDescriptionTableModel) cmbProduct.getModel()).getDataArray());
				((POCodeMLDescriptionTableModel) cmbProduct.getModel()).setDataArray((ArrayList) imageCareProducts);
			}
			
//SRC PRODUCTS FILTER
			if (invLineType == 8) {
				List<Product> srcProducts = maintainInvSpecOrderUtils.filterProducts(
						customerAllPlpcSrcMethod, ((POCodeMLDescriptionTableModel) cmbProduct.getModel()).getDataArray());
				((POCodeMLDescriptionTableModel) cmbProduct.getModel()).setDataArray((ArrayList) srcProducts);
			}			
			
			cmbSizeDefinition.removeAllItems();
			cmbFinishingMethod.removeAllItems();
			cmbWearerEmployment.removeAllItems();
		}
		
		// The search field's allowed merchandise types depend on the type; unlisted types allow 1,
		// 3 and 2.
		if (!filterPLPC){
			if (invLineType == 30){				
				srfProduct.setAllowedTypesOfMerchandize(1);
				
			} else if (invLineType == 26) {
				srfProduct.setAllowedTypesOfMerchandize(5);
				
			} else if (invLineType == 6) {
				srfProduct.setAllowedTypesOfMerchandize(2);
			
			} else if (invLineType == 1 
					|| invLineType == 7 
					|| invLineType == 8
					|| invLineType == 9
					|| invLineType == 10
					|| invLineType == 11) {
				srfProduct.setAllowedTypesOfMerchandize(1, 2);
				
			} else if (invLineType == 2
					|| invLineType == 5
					|| invLineType == 12) {
				srfProduct.setAllowedTypesOfMerchandize(1, 
						3, 
						2, 
						4);
			
			} else {
				srfProduct.setAllowedTypesOfMerchandize(1, 
						3, 
						2);
			}
			cmbSizeDefinition.removeAllItems();
			cmbFinishingMethod.removeAllItems();
			cmbWearerEmployment.removeAllItems();
		}
	}
	
	
	protected void wcpcFilterSelected(){		
		filterWCPC = (btnFilterWCPC.getSelectedValue() == 0) ? true : false; 
		WeighingCategory wCat = (WeighingCategory)cmbWeighingCategory.getSelectedItem();
		
		// With the filter on, categories are loaded for the customer with flags for type 4 and
		// type 3; the previous selection is restored when still present.
		if (filterWCPC && ilt != null) {
			cmbWeighingCategory.refresh(invoiceHeader.getCustomer().getID(),
					(ilt.getType() == 4),
					(ilt.getType() == 3));
		} else {
			cmbWeighingCategory.refresh();
		}
		cmbWeighingCategory.setSelectedItem(wCat);
	}
	
	private void refreshCmbTaxGroup() {
		// Needs a customer with a country; the default miscellaneous tax group depends on the line
		// type id, and the new list becomes the initial collection.
		cmbTaxGroup.refresh(invoiceHeader.getCustomer().getCountry());
		cmbTaxGroup.setSelectedItem(cmbTaxGroup.getDefaultMiscTaxGroup(ilt.getID()));
		initialTaxGroupCollection = ((IABSTableModel)cmbTaxGroup.getModel()).getDataArray();
		cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && !initialTaxGroupCollection.isEmpty());
	}
	
	private class MyFilterPropertyChangeListener implements PropertyChangeListener {

		// selects and locks a combo that offers exactly one choice, otherwise clears it
		private void selectSingleComboElem(JABSComboBox currentCombo) {
			currentCombo.setEnabled(true);
			if (currentCombo.getItemCount() == 1) {
				currentCombo.setSelectedIndex(0);
				currentCombo.setEnabled(false);
			} else {
				currentCombo.setSelectedItem(null);
			}			
		}

		/**
		 * Radio events refresh their own area; every event, whatever its source, then goes to
		 * refreshCostCenterAndWearerEmployment.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getSource().equals(rbBtnFilterPLPC)) {
				if (ilt != null) {
					plpcFilterSelected(ilt.getType());	
				}
				// Switching the product filter clears the search field and disables the wearer
				// combo until a product is chosen again.
				srfProduct.clearField();
				enableDisableWearerEmp(false);
				
				
			} else if (evt.getSource().equals(maintainInvSpecOrderUtils.getRbSpecialChargeType())) {
				maintainInvSpecOrderUtils.getCmbSpecialCharge().setEnabled(isAddMode || isDuplicateMode);
				maintainInvSpecOrderUtils.getCmbBusinessUnit().setEnabled(isAddMode || isDuplicateMode);				
				if(cmbTaxGroup.isVisible()){
					cmbTaxGroup.setEnabled(isAddMode || isDuplicateMode);
				}
				maintainInvSpecOrderUtils.getCmbBusinessUnit().removeAllItems();		
				cmbTaxGroup.removeAllItems();
				
				// Value 0 loads the customer's charges and their business units, falling back to
				// the customer's activity units when none are found; value 1 loads all charges
				// with single-choice auto-selection.
				if (maintainInvSpecOrderUtils.getRbSpecialChargeType().getSelectedValue() == 0) {
					((SpecialChargeComboModel) maintainInvSpecOrderUtils.getCmbSpecialCharge().getModel())
					.setDataArray(
							(ArrayList) maintainInvSpecOrderUtils.getCustomerSpecialCharges());
					maintainInvSpecOrderUtils.refreshBUForSpecialCharge();
					
					if(((BusinessUnitComboModel) maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).getDataArray() == null 
							|| ((BusinessUnitComboModel) maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).getDataArray().isEmpty()) {
						((BusinessUnitComboModel) maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel())
						.setDataArray(buProcessFromCustActivities);
					}
				} else {
					((SpecialChargeComboModel) maintainInvSpecOrderUtils.getCmbSpecialCharge().getModel())
					.setDataArray((ArrayList) maintainInvSpecOrderUtils.getAllSpecialCharges());
					((BusinessUnitComboModel) maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel())
					.setDataArray(buProcessFromCustActivities);
					selectSingleComboElem(maintainInvSpecOrderUtils.getCmbBusinessUnit());	
					selectSingleComboElem(cmbTaxGroup);					
				}
								
				maintainInvSpecOrderUtils.getCmbSpecialCharge().setSelectedItem(null);
				
				// Switching the charge list drops the chosen charge, resets the price to 0 and
				// reloads tax groups.
				txtPrice.setValue(0.0);
				refreshCmbTaxGroup();
				maintainInvSpecOrderUtils.refreshSpecialChargeFields(buProcessFromCustActivities);
				maintainInvSpecOrderUtils.refreshTaxGroupforSpecialCharge(cmbTaxGroup);

			} else if (evt.getSource().equals(btnFilterWCPC)) {
				wcpcFilterSelected();
			}
			refreshCostCenterAndWearerEmployment(evt);
		}

		private void refreshCostCenterAndWearerEmployment(
				PropertyChangeEvent evt) {
			// Only "selectedItem" changes whose old and new values differ by reference are
			// handled: a wearer choice sets or frees the cost center, and any other source
			// refreshes the wearer list.
			if ("selectedItem".equals(evt.getPropertyName())
					&& evt.getOldValue() != evt.getNewValue()) {
				if (evt.getSource().equals(cmbWearerEmployment) && !forPWBClientInvoice && !isSettlementActive) {
							
						if (cmbWearerEmployment.getSelectedItem() == null) {
							cmbCostCenter.setEnabled(true);	
						} else{
							maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
						}		
				} else{					
					refreshCmbWearerEmployment();
				}
			}
		}
	}

    /**
     * Type 7 is included here but not in refreshCmbWearerEmployment. The combo is editable only in
     * add or duplicate mode; disallowing it, or any other type, also empties it.
     */
    private void enableDisableWearerEmp(boolean allow) {
        InvoiceLineType ilp = (InvoiceLineType)cmbInvoiceLineType.getSelectedItem();
        if (ilp != null && (ilp.getType() == 2 || ilp.getType() == 1
            || ilp.getType() == 6 || ilp.getType() == 7
            || ilp.getType() == 9 || ilp.getType() == 10 
            || ilp.getType() == 12)){
            if (!allow){
                cmbWearerEmployment.removeAllItems();
            }
            lblWearerEmployment.setEnabled(allow && (isAddMode || isDuplicateMode));
            cmbWearerEmployment.setEnabled(allow && (isAddMode || isDuplicateMode));
        } else {
            cmbWearerEmployment.removeAllItems();
            lblWearerEmployment.setEnabled(false);
            cmbWearerEmployment.setEnabled(false);
        }
    }
    
    private class MyActionListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e) {
            // Selections are ignored outside add and duplicate mode, so mapping an existing line
            // does not overwrite its stored prices.
            if (isAddMode || isDuplicateMode){
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                try{
                    if (e.getSource() == srfProduct){
                        Product product = srfProduct.getSelectedProduct();
                        if (product == null){                        
                            cmbSizeDefinition.removeAllItems();
                            cmbFinishingMethod.removeAllItems();
                            cmbWearerEmployment.removeAllItems();
                        } else {
                            cmbSizeDefinition.refreshWithoutStar(product.getID());

                            // A type 5 line with a merchandise type 4 product can use any
                            // finishing method; other combinations use those defined for the
                            // product.
                            boolean allowEmblem = (ilt != null && ilt.getType() == 5 && product.getTypeOfMerchandise() == 4);

                            if (allowEmblem == false){
                                cmbFinishingMethod.refresh(product.getID());
                            } else {
                                cmbFinishingMethod.refresh();
                            }
                        }
                        //if Adjust = true, then refresh ReasonCodes combo box
                        if ((isAdjust)) {
                            refreshReasonCodeCombo(product);
                        }
                        if (hasContractPo) {
                          refreshPurchaseOrderCombo();
                        }
                    } else if (e.getSource() == cmbProduct){
                        Product product = (Product)cmbProduct.getSelectedItem();
                        if (product == null || invoiceHeader.getCustomer() == null){                        
                            cmbSizeDefinition.removeAllItems();
                            cmbFinishingMethod.removeAllItems();
                            cmbWearerEmployment.removeAllItems();
                        } else {
                            // Residential rent (type 30) loads sizes for the customer and invoice
                            // date, and finishing methods only once a size is preselected.
                            if (ilt.getType() == 30){
                                cmbSizeDefinition.refreshForResidentialRent( invoiceHeader.getCustomer().getID(),
                                        product.getID(), invoiceHeader.getInvoiceDate());
                                SizeDefinition sd = (SizeDefinition)cmbSizeDefinition.getSelectedItem();
                                if (sd != null){
                                    cmbFinishingMethod.refreshForResidentialRent(invoiceHeader.getCustomer().getID(),
                                            product.getID(), sd.getID(), invoiceHeader.getInvoiceDate());
                                }
                            } else {
                                cmbSizeDefinition.refresh(invoiceHeader.getCustomer().getID(), product.getID());
                                cmbFinishingMethod.refresh(invoiceHeader.getCustomer().getID(), product.getID());
                            }
                        }
                        //if Adjust = true, then refresh ReasonCodes combo box
                        if ((isAdjust)) {
                            refreshReasonCodeCombo(product);
                        }
                        if (hasContractPo) {
                          refreshPurchaseOrderCombo();
                        }
                    } else if (e.getSource() == cmbSizeDefinition || e.getSource() == cmbFinishingMethod){
                        Product product = null;
                        if (filterPLPC){
                            product = (Product)cmbProduct.getSelectedItem();
                        } else {
                            product = (Product)srfProduct.getPersistentObject();
                        }
                        SizeDefinition sd = (SizeDefinition)cmbSizeDefinition.getSelectedItem();
                        FinishingMethod fm = (FinishingMethod)cmbFinishingMethod.getSelectedItem();
                        // With an incomplete selection the price is refilled from whatever plpc
                        // currently holds.
                        if (product == null || sd == null || fm == null || invoiceHeader.getCustomer() == null){
                            fillDefaultPrice();
                        } else {
                            plpc = ProxyAppServer.getInstance().getContractMgr().getProductListPerCustomerAndActivePrices(invoiceHeader.getCustomer().getID(),
                                    product.getID(), sd.getID(),  fm.getID(), ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()), true);
                            if (hasContractPo) {
                              refreshPurchaseOrderCombo();
                            }
                            //if InvoiceHeaderType = 2 AND Document type = 1 - then show Frequency of changes per week
                            if (invoiceHeader != null && invoiceHeader.getInvoiceType() == 2 && invoiceHeader.getDocumentType() == 1){
                                showFrequencyControl(plpc);                                
                            } else {
                                fillDefaultPrice();
                            }
                        }
                        
                        //reset the priceFactor to 1 unless the selected finishing method has a higher one
                        if (e.getSource() == cmbFinishingMethod){
                            priceFactor=1;
                            if (fm != null) {
                                if(fm.getPriceFactor()> 1){
                                    priceFactor=fm.getPriceFactor();
                                }
                            } 
                            maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice,priceFactor);
                        }
                    } else if (e.getSource() == cmbWeighingCategory){
                        WeighingCategory wcat = (WeighingCategory)cmbWeighingCategory.getSelectedItem();
                        if (wcat != null){
                            wcatpc = ProxyAppServer.getInstance().getContractMgr().getWeighingCategoryPerCustomerAndActivePrice(invoiceHeader.getCustomer().getID(), wcat.getID(), ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()));
                        }
                        fillDefaultPrice();
                        if (hasContractPo) {
                            refreshPurchaseOrderCombo();
                        }
                    } else if (e.getSource() == cmbContractPurchaseOrder){
                        Product product = null;
                        if (filterPLPC){
                            product = (Product)cmbProduct.getSelectedItem();
                        } else {
                            product = (Product)srfProduct.getPersistentObject();
                        }
                        SizeDefinition sd = (SizeDefinition)cmbSizeDefinition.getSelectedItem();
                        FinishingMethod fm = (FinishingMethod)cmbFinishingMethod.getSelectedItem();
                        // Order lines are loaded once product, size and order are chosen, with
                        // finishing -1 when none; the line combo is enabled only when it has
                        // entries.
                        if (product != null && sd != null && cmbContractPurchaseOrder.getSelectedItem() != null) {
                            cmbContractPurchaseOrderLine.refresh(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getID(), product.getID(),
                                    sd.getID(), fm != null ? fm.getID() : -1L);
                        }
                        cmbContractPurchaseOrderLine.setEnabled(cmbContractPurchaseOrder.getSelectedItem() != null && cmbContractPurchaseOrderLine.getModel().getSize() > 0);
                    } else if (e.getSource() == cmbWearerEmployment){
                        if (forPWBClientInvoice || isSettlementActive)
                            return;
                        if (cmbWearerEmployment != null && cmbWearerEmployment.getSelectedItem() != null) {
                            maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
                        } else {
                            cmbCostCenter.setEnabled(true);
                        }
                    } else if (e.getSource() == cmbReasonCode) {
                        ReasonCode reasonCode = (ReasonCode)cmbReasonCode.getSelectedItem();
                        //get price of customer prepCharge for selected reason code
                        if (reasonCode != null && (cmbInvoiceLineSubType.getSelectedItem() != null && ((InvoiceLineSubType)cmbInvoiceLineSubType.getSelectedItem()).getSubtype() == 9L)) {
                            customerPrepCharge = customerAllPrepCharge.stream().filter(elem -> elem.getReasonCode() != null && elem.getReasonCode().getID() == reasonCode.getID() && elem.getStartDate().compareTo(invoiceHeader.getInvoiceDate()) < 0).findFirst().orElse(null);
                            if (customerPrepCharge == null) {
                                customerPrepCharge = customerAllPrepCharge.stream().filter(elem -> elem.getReasonCode() == null && elem.getStartDate().compareTo(invoiceHeader.getInvoiceDate()) < 0).findFirst().orElse(null);
                            }
                        } else {
                            customerPrepCharge = null;
                        }
                        fillDefaultPrice();
                    } else if (e.getSource() == cmbInvoiceLineSubType) {
                        InvoiceLineType invlt = (InvoiceLineType)cmbInvoiceLineType.getSelectedItem();
                        InvoiceLineSubType ils = (InvoiceLineSubType)cmbInvoiceLineSubType.getSelectedItem();
                        txtEmblemDescription.setText("");
                        // True when no prep charge carries a reason with a positive id.
                        boolean reasonIndependent = customerAllPrepCharge.stream().filter(elem -> elem.getReasonCode() != null && elem.getReasonCode().getID() > 0).findFirst().orElse(null) == null;
                        // Subtype 10, or subtype 9 when prices do not depend on reasons, empties
                        // and disables the reason combo and drops the prep charge.
                        if (ils.getSubtype() == 10L ||
                            (ils.getSubtype() == 9L && reasonIndependent)) {
                            cmbReasonCode.setEnabled(false);
                            ((ReasonCodeComboModel)cmbReasonCode.getModel()).setDataArray(new ArrayList<>());
                            customerPrepCharge = null;
                        } else {
                            cmbReasonCode.setEnabled(true);
                            ((ReasonCodeComboModel)cmbReasonCode.getModel()).setDataArray(reasonCodesForStockroomType);
                        }
                        
                        if (ils.getSubtype() == 9L) {
                            // Subtype 9 takes its description from the first description of the
                            // selected line type.
                            txtEmblemDescription.setText(((DescriptionObject)invlt.getAllDescriptions().get(0)).getDescription());
                        }
                        fillDefaultPrice();
                    } else if (e.getSource() == maintainInvSpecOrderUtils.getCmbSpecialCharge()) {
                        maintainInvSpecOrderUtils.refreshSpecialChargeFields(buProcessFromCustActivities);

                        //update price
                        if (maintainInvSpecOrderUtils.getRbSpecialChargeType().getSelectedValue() == 0 && maintainInvSpecOrderUtils.getCmbSpecialCharge().getSelectedItem() != null) {
                            double crtPrice = maintainInvSpecOrderUtils.findCustSpecialChargePrice(invoiceHeader.getCustomer(), invoiceHeader.getInvoiceDate());
                            txtPrice.setValue(crtPrice);
                        }
                        
                        if (maintainInvSpecOrderUtils.getRbSpecialChargeType().getSelectedValue() == 1) {
                            txtPrice.setValue(0.0);
                        }
                        
                        calculateAmount();
                        maintainInvSpecOrderUtils.refreshTaxGroupforSpecialCharge(cmbTaxGroup);
                    }
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                } finally {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    };

    private void showFrequencyControl(ProductListPerCustomer plpc){
        try{
            txtFrequency.clearField();
            // Only price-list products with billing method 1 use frequency: merchandise type 1
            // enables it when the rent price depends on frequency, and type 2 when changes per
            // week apply.
            if (filterPLPC && plpc != null && plpc.getBillingMethod() == 1){
                if (plpc.getProduct().getTypeOfMerchandise() == 1){
                    maintainInvSpecOrderUtils.displayFrequencyLbl(plpc.getProduct().getTypeOfMerchandise(), lblFrequency);
                    if (plpc.isRentPriceFrequency()){
                        txtFrequency.setEnabled(true);
                    } else {                        
                        txtFrequency.setEnabled(false);
                    }
                }  else if (plpc.getProduct().getTypeOfMerchandise() == 2){
                    maintainInvSpecOrderUtils.displayFrequencyLbl(plpc.getProduct().getTypeOfMerchandise(), lblFrequency);  
                    txtFrequency.setEnabled(plpc.isChangesPerWeek());
                }
                
                // In add or duplicate mode without frequency rent pricing, an editable frequency
                // is prefilled from the customer's frequency and price. prevValue is then updated
                // so focus loss does not repeat the lookup.
                if ((getMode() == 1 || getMode() == 4) && !plpc.isRentPriceFrequency()){
                    if (txtFrequency.isEnabled() && txtFrequency.isVisible()){
                        CustomerRentPrice crp;
                        if (hasChargeSpecialSize) {
                            ProductListPerCustomer plpcCopy = (ProductListPerCustomer)plpc.makeCopy();
                            plpcCopy.setSizeDefinition((SizeDefinition)cmbSizeDefinition.getSelectedItem());
                            crp = ProxyAppServer.getInstance().getContractMgr().findCustomerChangesPerWeekFrequencyBySizeBillingGroup(plpcCopy, ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()));
                        } else {
                            crp = ProxyAppServer.getInstance().getContractMgr().findCustomerChangesPerWeekFrequency(plpc, ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()));
                        }
                        if (crp != null){
                            txtFrequency.setValue(crp.getChangesPerWeek());
                            txtPrice.setValue(crp.getPrice());
                            prevValue = txtFrequency.getValue();
                        }
                        actionFrequencyChanged();
                    } else {
                        fillDefaultPrice();
                    }
                }
            } else {
                // Without frequency pricing the field is disabled and, except in mode 2, the
                // default price is filled.
                txtFrequency.setEnabled(false);
                if (getMode() != 2){
                    fillDefaultPrice();
                }
            }
        } catch (Exception e){
            ExceptionHandler.handleWithLogOnly(e, "Exception in showFrequencyControl()");
        }
    }

   public void refreshPurchaseOrderCombo()
   { 
      Product product = null;
      if (filterPLPC)
         product = (Product) cmbProduct.getSelectedItem();
      else
         product = (Product) srfProduct.getPersistentObject();

      // Without a product, -1 is sent as product id; the order combo starts disabled.
      cmbContractPurchaseOrder.refreshForInvoice(invoiceHeader.getCustomer().getID(), product != null ? product.getID() : -1L,
                                                 invoiceHeader.getInvoiceDate(), ilt.getType());

      cmbContractPurchaseOrder.setEnabled(false);

      cmbContractPurchaseOrderLine.setEnabled( (cmbContractPurchaseOrder.getSelectedItem() != null) &&
                                               (cmbContractPurchaseOrderLine.getModel().getSize() > 0));

      // An order on the price-list entry is selected together with its line; otherwise a single
      // order is auto-selected and kept locked, and several orders unlock the combo.
      if ( (plpc != null) && (plpc.getContractPurchaseOrder() != null))
      {
         cmbContractPurchaseOrder.refreshExtraObjectAndSelect(plpc.getContractPurchaseOrder());

         if ( (product != null) && (plpc.getSizeDefinition() != null))
            cmbContractPurchaseOrderLine.refresh( ( (ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem()).getID(), product.getID(), plpc.getSizeDefinition().getID());

         if (plpc.getContractPurchaseOrderLine() != null)
            cmbContractPurchaseOrderLine.setSelectedItem(plpc.getContractPurchaseOrderLine());
      }
      else if (cmbContractPurchaseOrder.getModel().getSize() == 1)
         cmbContractPurchaseOrder.setSelectedIndex(0);
      else
         cmbContractPurchaseOrder.setEnabled((cmbContractPurchaseOrder.getModel().getSize() > 0));
   }

   /**
    * Builds two options from the per-customer and all-charges labels, in that order.
    */
   public class SpecialChargeTypesRBBtnGroupModel extends ABSRBBtnGroupModel
   {


      ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

      public SpecialChargeTypesRBBtnGroupModel()
      {
         configureABSRBBtnGroup(false,
                                                new String[]{res.getString("rbSpecialChargePerCust"),
                                                res.getString("rbAllSpecialCharge")});

      }

   }

   public void setCustomerGarmentInsuranceType()
   {
      // Shown only for type 11 lines without the IMAGECARE module and with a customer.
      if (invoiceHeader.getCustomer() == null)
        return;

      // only garment insurance lines show the customer's insurance type
      if (lineType != 11)
          return;
      
      if(hasImageCareModule)
          return;
      
      ABSResourceBundle customerResources = ABSResourceBundle.getBundle("Customer_Res");           


      // Values 0 to 7 map to insurance texts; any other value leaves the field unchanged.
      switch (invoiceHeader.getCustomer().getGarmentInsurance())
      {
         case 0:
            txtCustomerGarmentInsurance.setText(customerResources.getString("Not_applicable"));
            break;

         case 1:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs"));
            break;

         case 2:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Loss_charges"));
            break;

         case 3:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_Loss"));
            break;

         case 4:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_ResidualValue"));
            break;

         case 5:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_ResidualValue"));
            break;

         case 6:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_ResidualValue_and_Loss"));
            break;

         case 7:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_Loss_and_ResidualValue"));
            break;

         default:
            break;
      }


      // Outside mode 2 the price becomes the customer's insurance price at the invoice date, and
      // the amount is recomputed.
      if (getMode() != 2)
      {
         txtPrice.setValue(maintainInvSpecOrderUtils.getCustomerInsurancePrice(invoiceHeader.getCustomer().getID(),invoiceHeader.getInvoiceDate()));

         calculateAmount();
      }
   }

}
