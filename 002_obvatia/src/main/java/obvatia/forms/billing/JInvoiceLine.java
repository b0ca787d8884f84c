package obvatia.forms.billing;

import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.garment.DTOWearerEmployment;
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
import obvatia.models.garment.WearerEmploymentComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTextArea;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JInvoiceLine extends JABSPresentationObject {

	private transient ABSResourceBundle res;

	private JLabel lblInvoice;
	private JABSRedisplayField txtInvoice;
	private JLabel lblDate;
	private JABSRedisplayDate txtDate;
	private JLabel lblCustomer;
	private JABSRedisplayField txtCustomer;
	private JLabel lblPercentage;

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

	private List<DTOWearerEmployment> customerDTOWearerEmployments;
	private List<DTOWearerEmployment> customerAllDTOWearerEmployments;

	private ABSGridBagPanel panel1;

	private ABSRBBtnGroup rbBtnFilterPLPC;

	private JLabel lblWeighingCategory;
	private WeighingCategoryComboBox cmbWeighingCategory;

	private ABSGridBagPanel panel2;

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

	private JPanel cardPanel;
	private CardLayout cardLayout;

	private InvoiceLineType ilt;
	private InvoiceLineProduct invoiceLineProduct;
	private InvoiceLineVarious invoiceLineVarious;
	private ProductListPerCustomer plpc = null;
	private WeighingCategoryPerCustomer wcatpc = null;
	private CustomerPrepCharge customerPrepCharge = null;

	private boolean updateRelatedInvLines;
	protected boolean isSettlementActive;

	@SystemSettingValue(settingCode = "USETURNOVERGROUP")
	protected boolean isUseTurnoverGroup;

	protected boolean isTaxDefinitionEU;
	@SystemSettingValue(settingCode = "TAXDEFINITION")
	protected String taxDefinition;

	protected JButton btnCostReport;
	protected JButton btnDeliveryHistory;

	protected List<TaxGroup> initialTaxGroupCollection;

	protected int[] acceptedLineType;

	protected int[] acceptedLineTypeInAddMode;

	protected int[] acceptedLineTypeInAddModePWB;

	protected int[] acceptedLineTypeInAddModePWBClient;

	protected int[] acceptedLineTypeMiscellaneous;

	protected boolean isGenerated;
	protected boolean isPeriodical;
	protected boolean isExtend;
	protected double amount;
	protected boolean filterPLPC;
	protected boolean filterWCPC;
	protected InvoiceHeader previousInvoiceHeader = null;
	protected InvoiceHeader invoiceHeader = null;
	protected ActionListener actionListener;
	protected boolean isAddMode;
	protected boolean isDuplicateMode;

	PriceFieldsActionListener priceFieldsActionListener;
	transient FocusAdapter focusAdapter;

	MyFilterPropertyChangeListener myFilterPropertyChangeListener;

	//-----------------------------Billing adjustment reason
	private JLabel lblBillingAdjReason;
	private ReasonCodeComboBox cmbBillingAdjReason;

	private JABSFaddingLabel titleInvoiceLineRemark;
	private JABSTextArea txtRemark;

	protected boolean isAdjust = false;
	protected int lineType;
	protected boolean isCustomerHPL;
	protected boolean isCustomerAMM;

	private boolean isCustomerTaxable;
	protected boolean isLostInvoice;

	protected InquireDeliveryHistoryDialog dlg;

	protected int priceFactor;

	protected boolean forPWBClientInvoice;
	private JLabel lblClient;
	private JABSRedisplayField txtClient;

	@LicenseModuleAvailable(moduleCode = "CONTRACTPO")
	private boolean hasContractPo;

	@LicenseModuleAvailable(moduleCode = "INVOICECURRENCY")
	private boolean hasInvoiceCurrency;

	@LicenseModuleAvailable(moduleCode = "CHARGESPECIALSIZE")
	private boolean hasChargeSpecialSize;

	private boolean isTaxDetailsVisible;

	@LicenseModuleAvailable(moduleCode = "IMAGECARE")
	private boolean hasImageCareModule;

	/**
	 * Last frequency value passed to actionFrequencyChanged. Both the Enter key and focus loss on
	 * the frequency field read and update it.
	 */
	double prevValue;

	private ForeignCurrenciesInvoiceLineTable foreignCurrenciesTable;

	private TaxDetailsTableUS taxDetailsTable;

	private JTabbedPane mainPanel;

	private int nrOfTabs;

	private JLabel lblCustomerGarmentInsurance;
	private JABSRedisplayField txtCustomerGarmentInsurance;

	private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;

	private long previousCustomerId = 0;

	private List<ProductListPerCustomer> customerAllPlpcImageCare;
	private List<ProductListPerCustomer> customerAllPlpcSrcMethod;
	private List<ReasonCode> reasonCodesForStockroomType;
	private List<CustomerPrepCharge> customerAllPrepCharge;

	private List<BusinessUnit> buProcessFromCustActivities;

	public JInvoiceLine() {
		this(false);
	}

	public JInvoiceLine(boolean forPWBClientInvoice) {
		super();
		// The current object is set before any listener is attached, so listeners never see an
		// empty form object.
		setCurrentObject(new InvoiceLineProduct());
		putListenersOnControls();
		try {
			// HPL is matched ignoring case, while AMM below must match exactly. If the database
			// code cannot be read, the flag stays false, a dialog is shown and construction
			// continues.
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
		lblClient.setVisible(forPWBClientInvoice);
		txtClient.setVisible(forPWBClientInvoice);
	}

	/**
	 * Initialize some of the listeners
	 */
	private void putListenersOnControls() {
		priceFieldsActionListener = new PriceFieldsActionListener();
		focusAdapter = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus loss, such as switching to another window, is ignored, so the
				// amount is not recalculated when focus only leaves briefly.
				if (e.isTemporary()) {
					return;
				}
				calculateAmount();
				// Resetting prevValue to 0 makes the next frequency check treat any non-zero
				// frequency as changed. For example, with frequency 3, leaving the quantity field
				// sets prevValue to 0, so leaving the frequency field runs actionFrequencyChanged
				// and stores 3 again.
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
		txtFrequency.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Nothing happens when the frequency field has focus
			}

			@Override
			public void focusLost(FocusEvent e) {
				// The wait cursor is restored in the finally block, so a failing frequency action
				// never leaves it showing.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					// Runs the frequency handling only when the value differs from the last one
					// handled, so tabbing through an unchanged field does not repeat it.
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
		srfProduct.addActionListener(actionListener);
		cmbProduct.addActionListener(actionListener);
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
		// Only the discount field's listeners are detached here.
		txtDiscount.removeActionListener(priceFieldsActionListener);
		txtDiscount.removeFocusListener(focusAdapter);
		if (dlg != null) {
			// The delivery history dialog is disposed before its own destroy action runs.
			dlg.dispose();
			dlg.actionDestroy();
		}
	}

	private void refreshCmbWearerEmployment() {
		InvoiceLineType ilp = (InvoiceLineType) cmbInvoiceLineType.getSelectedItem();
		// With no line type selected, the combo is emptied and its enabled state is left as it
		// was.
		if (ilp == null) {
			cmbWearerEmployment.removeAllItems();
			return;
		}
		// Type 12 lists all of the customer's wearer employments with no product filter and leaves
		// the combo enabled.
		if (ilp.getType() == 12) {
			((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).setDataArray((ArrayList) customerAllDTOWearerEmployments);
			enableDisableWearerEmp(true);
			return;
		}
		// In add mode, filter choice 1 disables wearer employment selection before any product is
		// looked at.
		if (isAddMode && rbBtnFilterPLPC.getSelectedValue() == 1) {
			enableDisableWearerEmp(false);
			return;
		}

		// The product comes from the combo when filtering by the product list per customer, and
		// from the search field otherwise.
		Product product = filterPLPC ? (Product) cmbProduct.getSelectedItem() : (Product) srfProduct.getPersistentObject();
		// Any merchandise type other than 2 disables wearer employment, but only when the product
		// combo also has a selection.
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
					// A wearer employment matches only when product, size and finishing IDs are
					// all equal. If size or finishing is not selected, the result is an empty
					// list.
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
				// Listeners are paused while the first match is preselected, so the selection does
				// not start the form's action handling. They are switched back on after the cost
				// center is set.
				cmbWearerEmployment.setAutoFireListeners(false);
				cmbWearerEmployment.setSelectedItem(tempDTOWearerEmployments.get(0));

				if (!forPWBClientInvoice && !isSettlementActive) {

					if (cmbWearerEmployment != null && cmbWearerEmployment.getSelectedItem() != null) {
						// The cost center is taken from the chosen wearer employment.
						maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
					} else {
						cmbCostCenter.setEnabled(true);
					}
				}

				cmbWearerEmployment.setAutoFireListeners(true);
			}

			// Line types not covered above leave the combo's contents and enabled state unchanged.
			enableDisableWearerEmp(true);
			return;
		}

	}

	protected void setIsAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
		// Passing false does not hide the reason field once it has been shown. Passing true makes
		// the adjustment reason mandatory.
		if (isAdjust) {
			lblBillingAdjReason.setVisible(true);
			cmbBillingAdjReason.setVisible(true);
			cmbBillingAdjReason.setNotNull(true);
			// Revalidating and repainting are needed so the newly visible label and combo are laid
			// out.
			this.validate();
			this.repaint();
		}
	}

	/**
	 * Shared by the quantity, price, discount and frequency fields. It shows a wait cursor while
	 * the Enter action runs.
	 */
	private class PriceFieldsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				// Enter in the frequency field follows the same changed-value rule as its focus
				// listener. Because both share prevValue, pressing Enter and then tabbing away
				// triggers the action only once.
				if (e.getSource() == txtFrequency) {
					if (prevValue != txtFrequency.getValue()) {
						actionFrequencyChanged();
						prevValue = txtFrequency.getValue();
					}
				} else {
					// Enter in quantity, price or discount recalculates the amount straight away
					// instead of waiting for focus to leave.
					calculateAmount();
				}
			} catch (Exception ex) {
				// Failures are handled here, so an error in one field's action does not stop the
				// cursor from being restored.
				ExceptionHandler.handle(ex);
			} finally {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

}
