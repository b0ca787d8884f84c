package obvatia.forms.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dto.garment.DTOWearerEmployment;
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
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSSettings;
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
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form for one invoice line. The persistent object is the InvoiceLine and the parent object is its
 * InvoiceHeader; the flags, cached lists and combos below are refilled each time a line is mapped.
 */
public class JInvoiceLine extends JABSPresentationObject {

    private transient ABSResourceBundle res;

    private JABSRedisplayField txtInvoice;
    private JABSRedisplayDate txtDate;
    private JABSRedisplayField txtCustomer;
    private JLabel lblPercentage;

    @SystemSettingValue(settingCode="NETPRICEONINVOICE")
    protected boolean isNETPRICEONINVOICE;

    private InvoiceLineTypeComboBox cmbInvoiceLineType;

    private JABSRealTextField txtQtyWght;
    private JLabel lblFrequency;
    private JABSRealTextField txtFrequency;
    private JLabel lblPrice;
    private JABSRealTextField txtPrice;
    private JLabel lblDiscount;
    private JABSRealTextField txtDiscount;
    private JABSRealRedisplayField txtAmount;

    private JABSProductSearchField srfProduct;
    private ProductComboBox cmbProduct;
    private SizeDefinitionComboBox cmbSizeDefinition;
    private FinishingMethodComboBox cmbFinishingMethod;

	private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
	private	ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;

    private WearerEmploymentComboBox cmbWearerEmployment;
    private List<DTOWearerEmployment> customerDTOWearerEmployments;
    private List<DTOWearerEmployment> customerAllDTOWearerEmployments;

	private ABSRBBtnGroup rbBtnFilterPLPC;

    private WeighingCategoryComboBox cmbWeighingCategory;

	private ABSRBBtnGroup btnFilterWCPC;

    private JABSStringTextField txtMiscellaneousDescription;
    private TaxGroupComboBox cmbTaxGroup;
    private TurnoverGroupComboBox cmbTurnoverGroup;
    private JLabel lblCostCenter;
    private CostCenterComboBox cmbCostCenter;

    private JABSRedisplayField txtDescription;
    private JABSStringTextField txtEmblemDescription;
    private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;
    private ReasonCodeComboBox cmbReasonCode;

    private JPanel cardPanel;
    private CardLayout cardLayout;

    private InvoiceLineType ilt;
    private ProductListPerCustomer plpc = null;

    private boolean updateRelatedInvLines;
    protected boolean isSettlementActive;

    @SystemSettingValue(settingCode="USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;

    protected boolean isTaxDefinitionEU;
    protected javax.swing.JButton btnCostReport;
    protected javax.swing.JButton btnDeliveryHistory;

	protected List<TaxGroup> initialTaxGroupCollection;

    protected int [] acceptedLineType;
    protected int [] acceptedLineTypeInAddMode;
    protected int [] acceptedLineTypeInAddModePWB;
    protected int [] acceptedLineTypeInAddModePWBClient;
    protected int [] acceptedLineTypeMiscellaneous;


    protected boolean isGenerated;
	protected boolean isPeriodical;
	protected boolean isExtend;
	protected double amount;

	protected boolean filterPLPC;
	protected boolean filterWCPC;

    protected InvoiceHeader previousInvoiceHeader = null;
	protected InvoiceHeader invoiceHeader = null;
	protected boolean isAddMode;
    protected boolean isDuplicateMode;

	MyFilterPropertyChangeListener myFilterPropertyChangeListener;

	private ReasonCodeComboBox cmbBillingAdjReason;
    private JABSTextArea txtRemark;

    protected boolean isAdjust = false;
    protected int lineType;
	protected boolean isCustomerHPL;
    protected boolean isLostInvoice;

	protected int priceFactor;
	protected boolean forPWBClientInvoice;
	private JABSRedisplayField txtClient;

	@LicenseModuleAvailable(moduleCode="CONTRACTPO")
	private boolean hasContractPo;

	@LicenseModuleAvailable(moduleCode="INVOICECURRENCY")
	private boolean hasInvoiceCurrency;

	private boolean isTaxDetailsVisible;

	@LicenseModuleAvailable(moduleCode="IMAGECARE")
	private boolean hasImageCareModule;

	private ForeignCurrenciesInvoiceLineTable foreignCurrenciesTable;

	private TaxDetailsTableUS taxDetailsTable;
    private javax.swing.JLabel lblCustomerGarmentInsurance;
    private JABSRedisplayField txtCustomerGarmentInsurance;

    private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;
   	private long previousCustomerId = 0L;

    private List<ProductListPerCustomer> customerAllPlpcImageCare;
    private List<ProductListPerCustomer> customerAllPlpcSrcMethod;
    private List<ReasonCode> reasonCodesForStockroomType;
    private List<CustomerPrepCharge> customerAllPrepCharge;
    private List<BusinessUnit> buProcessFromCustActivities;


    /**
	 * The PO is the InvoiceLine and the parentPO is the InvoiceHeader
	 */
	@Override
	protected void mapObjectToScreen(PersistentObject po) {

		// The casts run before the null test, which Java allows for null. Nothing below runs
		// unless the line, its header and its line type are all non-null, so the screen keeps its
		// previous content otherwise.
		final InvoiceLine invoiceLine = (InvoiceLine)po;
		invoiceHeader = (InvoiceHeader)getParentObject();

		if (po != null && invoiceHeader != null && ((InvoiceLine)po).getInvoiceLineType() != null) {

		    // Both flags come from the same getMode() value, so at most one of them is true.
		    isAddMode = getMode() == 1;
            isDuplicateMode = getMode() == 4;
            if (isAddMode) {
                // A line being added starts with a price factor of 1, and the price label is
                // redrawn to show it.
                priceFactor = 1;
                maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
            }

				// The purchase-order combos are emptied so entries from the previously shown line
				// cannot remain. They are refilled further down when the module is licensed.
				if(hasContractPo){
					cmbContractPurchaseOrder.removeAllItems();
					cmbContractPurchaseOrderLine.removeAllItems();
				}

				 if (invoiceHeader.getCustomer() != null) {
					            Country country = invoiceHeader.getCustomer().getCountry();
					            try {
					                // The country, and the invoice currency when that module is
					                // licensed, are reloaded and written back onto the header's
					                // customer, so later reads get the loaded objects. If loading
					                // fails, the error is reported and the objects already
					                // attached are kept.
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

			if (isDuplicateMode) {
                // A duplicate must not carry the source line's identity, amounts, adjustments,
                // credit flag or child collections. It keeps its product and price data, and its
                // billed quantity restarts at 1.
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
            if (isAddMode && !isDuplicateMode) {
                     // The product-list and weighing-category filters are switched on only when
                     // adding to a header other than the one shown last. Adding again to the same
                     // header keeps the current filter state, and every other mode switches them
                     // off.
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
			// Invoice types 1 and 4 count as generated. Frequency numbers 0 and 200 count as not
			// periodical; 200 also disables delivery history below.
			isGenerated = invoiceHeader.getInvoiceType() == 1
					|| invoiceHeader.getInvoiceType() == 4;
            isPeriodical = invFreq != 0 && invFreq != 200;
			isExtend = invoiceLine.isExtend();

			// Setup flag indicating whether related products should be updated or not
			ilt = invoiceLine.getInvoiceLineType();
			lineType = ilt.getType();
			// Related invoice lines are updated only for headers not converted from legacy.
			updateRelatedInvLines = !invoiceHeader.isConvertedFromLegacy();
            isLostInvoice = invoiceHeader.getInvoiceType() == 5;

			// The cost report and its label are hidden for PWB client invoices, during settlement,
			// for lost invoices, and when the residential-service value is 1. The cost-center
			// combo follows the same rule, except on lost invoices (type 5), where it is always
			// shown.
			final boolean showCostReport = !forPWBClientInvoice && !isSettlementActive && !isLostInvoice && invoiceHeader.getContainResidentialService() != 1;
			btnCostReport.setVisible(showCostReport);
			lblCostCenter.setVisible(showCostReport);
            if (invoiceHeader.getInvoiceType() != 5) {
			    cmbCostCenter.setVisible(showCostReport);
            } else {
                cmbCostCenter.setVisible(true);
            }

			boolean showDeliveryHistory = invoiceHeader.getContainResidentialService() != 0;
            btnDeliveryHistory.setVisible(showDeliveryHistory);

            // Delivery history is enabled only when the frequency is not 200 and the server finds
            // history for this line ID. Because the test short-circuits, a frequency of 200 makes
            // no server call, and a server error leaves the button disabled.
            boolean exDelHistory = invFreq != 200;
            try {
                exDelHistory = exDelHistory && ProxyAppServer.getInstance().getPWBMgr().existsDeliveryHistory(invoiceLine.getID());
            } catch (Exception e) {
                exDelHistory = false;
                ExceptionHandler.handle(e);
            }
            btnDeliveryHistory.setEnabled(exDelHistory);
            // With net prices on invoice and no settlement, the discount field and its labels are
            // visible only while adding.
            if (isNETPRICEONINVOICE && !isSettlementActive) {
				txtDiscount.setVisible(isAddMode);
        		lblDiscount.setVisible(isAddMode);
        		lblPercentage.setVisible(isAddMode);
            }

			// LINE TYPE
			boolean isCustomerResidential = false;
			if(isAddMode) {
				// The selection is cleared before the accepted types change, and the line type is
				// selected again once the combo has been rebuilt.
				cmbInvoiceLineType.setSelectedItem(null);
			    cardLayout.show(cardPanel, "1");
                cardPanel.setPreferredSize(null);
                // In add mode, a periodical header (unless an HPL customer is crediting an
                // invoice) or a lost invoice offers only the miscellaneous type set and forces
                // lineType to 15. Otherwise the offered set is chosen by PWB client invoice first,
                // then by residential customer.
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
			// The model must be rebuilt for the accepted types before type 30 can be removed from
			// it and before the line type is selected.
			cmbInvoiceLineType.refreshForAcceptedTypes();
			if(ilt == null){
				ilt = invoiceLine.getInvoiceLineType();
			}

            // isCustomerResidential is only computed on the add-mode branch above. In other modes
            // this test therefore depends on forPWBClientInvoice alone.
            if( ! isPeriodical && invoiceHeader.getCustomer() != null && (forPWBClientInvoice || isCustomerResidential)) {
				CustomerResidentialSettings crs= null;
					crs = getResidentialSettingsForCustomer(invoiceHeader.getCustomer());

				// When the customer's residential settings have rent for clients equal to 0, line
				// type 30 is taken out of the offered types.
				if (crs.getRentForClients()==0){
					for(int i=0; i<cmbInvoiceLineType.getModel().getSize();i++){
						InvoiceLineType inv = (InvoiceLineType) cmbInvoiceLineType.getModel().getElementAt(i);
						if(inv != null && inv.getType() == 30){
							((InvoiceLineTypeComboModel) cmbInvoiceLineType.getModel()).removeRow(i);
						}
                    }
				}
			}
			// Editing requires access level 0 and a mode other than 3. While an HPL customer
			// credits an invoice, credit lines are locked; a periodical header outside add mode
			// locks every line except type 15.
			boolean canChange = getAccessLevel() == 0 && getMode() != 3;
            if (isCustomerHPL && invoiceHeader.getCreditedInvoiceHeader() != null) {
                canChange = canChange && !invoiceLine.isCredit();
            } else if (isPeriodical && !isAddMode && lineType != 15) {
                canChange = false;
            }
            // On a lost invoice, quantity and price follow add mode rather than the access rules.
            if (isLostInvoice) {
                txtQtyWght.setEnabled(isAddMode);
                txtPrice.setEnabled(isAddMode);
            } else {
                txtQtyWght.setEnabled(canChange);
                txtPrice.setEnabled(canChange);
            }



            // Type 16 lines are chosen through the special-charge type buttons, so the product,
            // size and finishing inputs are disabled for them.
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

			// This test uses the line type's ID, not its type. In mode 2 with a negative amount to
			// pay, a line the server reports as credited always gets an editable quantity. A
			// server error counts as not credited.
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
            // For invoice type 2 the cost-center combo keeps whatever enabled state it already
            // had.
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
			if (invoiceHeader.getCurrency() != null) {
				// Price uses the currency's decimals and amount uses its invoice amount decimals.
				// For example, with 2 amount decimals the amount is rounded to 2 places below.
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
			amount = ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals());

			txtDiscount.setValue(invoiceLine.getDiscountPercentage());
			// A stored price of -999 is shown as an empty field rather than as a number.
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
			txtFrequency.setText("");
			cmbInvoiceLineType.setEnabled(isAddMode);
			txtDescription.setText(invoiceLine.getDescription());
			//-- REMARK
			txtRemark.setText(invoiceLine.getRemark());
			//-- FOCUS
			setFocusOnFirstField();
            // Per-customer lists are loaded only for a customer ID above 0 that differs from the
            // one loaded last. They are then reused for further lines of the same customer.
            if (invoiceHeader.getCustomer().getID() > 0 && (previousCustomerId != invoiceHeader.getCustomer().getID())) {
                maintainInvSpecOrderUtils.cleanSpecialChargesLists();
                maintainInvSpecOrderUtils.refreshSpecialChargeLists(invoiceHeader.getCustomer().getID());

                Map<String, ArrayList<ProductListPerCustomer>> mapPlpcFitered = maintainInvSpecOrderUtils.getPlpcFilteredForCustomer(invoiceHeader.getCustomer().getID());
                customerAllPlpcImageCare = mapPlpcFitered.get("custImageCare");
                customerAllPlpcSrcMethod = mapPlpcFitered.get("custSrcMethod");
                reasonCodesForStockroomType = ((ReasonCodeComboModel)cmbReasonCode.getModel()).getDataArray();
                try {
                    customerAllPrepCharge = (List<CustomerPrepCharge>) ProxyAppServer.getInstance().getCustomerMgr().genericLoadAll(invoiceHeader.getCustomer().getID(), CustomerPrepCharge.class);
                } catch (ServerArchipelException e) {
                    ExceptionHandler.handle(e);
                }
                // Sorting by start date and then reversing gives the newest start first: start
                // dates 1, 3, 2 end up as 3, 2, 1.
                customerAllPrepCharge.sort((a,b) -> a.getStartDate().compareTo(b.getStartDate()));
                Collections.reverse(customerAllPrepCharge);
                maintainInvSpecOrderUtils.getCmbBusinessUnit().refreshForRentBU(invoiceHeader.getCustomer().getID());
                buProcessFromCustActivities = ((BusinessUnitComboModel)maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).getDataArray();
                previousCustomerId = invoiceHeader.getCustomer().getID();
            }
			// MISCELLANEOUS LINE OR TEXT LINE
			if (po instanceof InvoiceLineVarious) {
				// In Add mode a miscellaneous or special charge line starts from a new object
				if ((ilt.getType() == 15 || ilt.getType() == 16) && isAddMode) {
					// Only po is replaced here; invoiceLine still refers to the line passed in,
					// and later code reading invoiceLine sees its values.
					po = new InvoiceLineVarious();
				}
				InvoiceLineVarious iLVarious = (InvoiceLineVarious) po;

				// DESCRIPTION
				txtMiscellaneousDescription.setText(iLVarious.getDescription());
                
                // When editing, the tax-group combo is refreshed from the line's own group. When
                // adding or duplicating, it gets the initial collection if one is set, and is
                // emptied otherwise.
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

				if (isUseTurnoverGroup) {
					// With the EU tax definition, turnover groups are reloaded for the line's tax
					// group; without a tax group the combo is emptied.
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
            		// The business-unit combo takes the rent units cached for the customer. A
            		// single entry is selected and locked.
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
            		// The charge is looked up by code, first among the customer's special charges
            		// (button value 0) and then among all special charges (button value 1).
            		SpecialCharge spch = null;
					spch = (SpecialCharge) maintainInvSpecOrderUtils.getCustomerSpecialCharges()
							.stream()
							.filter(elem -> elem.getCode().equals(invoiceLine.getCode()))
							.findFirst()
							.orElse(null);
	            	((SpecialChargeComboModel)maintainInvSpecOrderUtils.getCmbSpecialCharge().getModel()).setDataArray((ArrayList)maintainInvSpecOrderUtils.getCustomerSpecialCharges());
                    // The filter listener is detached while the buttons are set from code, so
                    // these changes do not trigger it. It is attached again once the buttons are
                    // set.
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

					// This overrides the button value chosen by the lookup above. With no customer
					// charges the buttons are forced to 1 and disabled; otherwise they are forced
					// to 0.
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

				// Miscellaneous and special-charge lines always use a price factor of 1 and never
				// show frequency.
				priceFactor = 1;
                maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
				//---------------hide frequency label and field--------------------------------------
				lblFrequency.setVisible(false);
				txtFrequency.setVisible(false);
			} else {
				if (isAddMode) {
					// As with the various branch, only po becomes a fresh object in add mode.
					po = new InvoiceLineProduct();
				}
				final InvoiceLineProduct ilProduct = (InvoiceLineProduct) po;
				// A stored factor of 0 or below becomes 1, for example 0 → 1. The factor is copied
				// onto the finishing method.
				priceFactor = Math.max(1, ilProduct.getPriceFactor());
				if (ilProduct.getFinishingMethod() != null) {
				    ilProduct.getFinishingMethod().setPriceFactor(priceFactor);
                }
				maintainInvSpecOrderUtils.displayPriceLbl(res, res, lblPrice, priceFactor);
				// Types 3 and 4 are shown with the weighing-category controls instead of the
				// product controls.
				if(ilt.getType() != 3 && ilt.getType() != 4){
					if(ilProduct.getProduct() != null){
						// The line description is added to the product as an 'X' description in
						// the current language.
						ilProduct.getProduct().addDescription(new DescriptionObject('X', ABSSettings.getCurrentLanguage(), ilProduct.getDescription()));
					}
					txtEmblemDescription.setText(invoiceLine.getDescription());
					lblFrequency.setVisible(false);
					txtFrequency.setVisible(false);
					// Only in mode 2 on invoice type 2 with document type 1: type 1 shows
					// frequency, and types 1 and 2 look up the product list entry active at the
					// invoice date. The filter selects 0 when a stored entry (ID above 0) is
					// found, and 1 otherwise.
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
					if (invoiceHeader.getCustomer().getID() > 0) {
                        ArrayList<Integer> allowedMerchandizeTypes = null;
                        allowedMerchandizeTypes = new ArrayList<>();
                        allowedMerchandizeTypes.add(Integer.valueOf(1));
                        allowedMerchandizeTypes.add(Integer.valueOf(2));
                        allowedMerchandizeTypes.add(Integer.valueOf(3));
                        allowedMerchandizeTypes.add(Integer.valueOf(4));

						// The product combo is refreshed only to collect product IDs. Its previous
						// list is put back when that list had entries, so an empty previous list
						// leaves the refreshed one in place.
						List<Long> originalProducts = ((POCodeMLDescriptionTableModel)cmbProduct.getModel()).getDataArray();
                        cmbProduct.refreshForActiveProducts(invoiceHeader.getCustomer().getID(), allowedMerchandizeTypes);

                        // Generate a sublist with the product ids of the selected type
                        List<Long> prodList = ((ArrayList<PersistentObject>) ((POCodeMLDescriptionTableModel) cmbProduct.getModel()).getDataArray()).stream().map(PersistentObject::getID).collect(Collectors.toList());
						if(!originalProducts.isEmpty()){
							// restore the original product list
							((POCodeMLDescriptionTableModel)cmbProduct.getModel()).setDataArray((ArrayList<Long>)originalProducts);
						}
                        // Two wearer lists are kept: all wearers of the customer, and those for
                        // the collected products. The combo ends up holding the product-filtered
                        // one.
                        cmbWearerEmployment.refreshWearersForSelectedCustomer(invoiceHeader.getCustomer().getID());
                        customerAllDTOWearerEmployments = ((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).getDataArray();
                        // activate only WearerEmployment filtered by products.
                        cmbWearerEmployment.refreshWearersForProdList(invoiceHeader.getCustomer().getID(), prodList);
                        customerDTOWearerEmployments = ((WearerEmploymentComboModel) cmbWearerEmployment.getModel()).getDataArray();
            		}

                    srfProduct.setPersistentObject(ilProduct.getProduct());
                    cmbProduct.setSelectedItem(ilProduct.getProduct());
                    if(!isAddMode) {
                    	if (isDuplicateMode) {
                    		// While duplicating, the size and finishing combos are refilled with
                    		// their listeners off, so the refill itself fires none. The listeners
                    		// are switched back on afterwards.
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
            				// Listeners stay off while the wearer combo is refilled. Type 12 lists
            				// all the customer's wearers; other types list only wearers for the
            				// line's product.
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
	                    	// The subtype is matched by its code; with no match the combo
	                    	// selection is null.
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
	                if (ilProduct != null &&  ilProduct.getWearerEmployment() != null) {

	                	List<DTOWearerEmployment> currentListWearerEmp = ((WearerEmploymentComboModel)cmbWearerEmployment.getModel()).getDataArray();

	                	// The wearer is selected by ID match from the loaded list, because the
	                	// line holds a different object from the combo's DTOs.
	                	for (DTOWearerEmployment wearerEmp : currentListWearerEmp) {
	            			if (ilProduct.getWearerEmployment().getID() == wearerEmp.getID()) {
	            				cmbWearerEmployment.setSelectedItem(wearerEmp);
	            				break;
	            			}
	            		}
	                }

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
                // A duplicate gets its cost center reset: the only entry when there is exactly
                // one, otherwise none.
                if (!forPWBClientInvoice && isDuplicateMode && !isLostInvoice) {
                    if (cmbCostCenter.getModel().getSize() == 1) {
                        cmbCostCenter.setSelectedItem(cmbCostCenter.getModel().getElementAt(0));
                    } else {
                        cmbCostCenter.setSelectedItem(null);
                    }
                }
                if (isDuplicateMode && invoiceLine.getCostCenter() != null && cmbCostCenter.isVisible()) {
                    // A source cost center whose system user ID is -999 reduces the combo to just
                    // that entry.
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
          if (isTaxDetailsVisible) {
            enableDetailTabsByIL(invoiceLine);
            taxDetailsTable.populate(invoiceLine.getID());
          }
            // Remembered for the filter decision the next time a line is added.
            previousInvoiceHeader = invoiceHeader;
			// only one of the product search field and the product combo stays visible
			if (cmbProduct.isVisible() && srfProduct.isVisible()) {
				srfProduct.setVisible(false);
			}
		}
	}

}
