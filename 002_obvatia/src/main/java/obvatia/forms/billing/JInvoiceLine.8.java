package obvatia.forms.billing;

import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.WearerEmploymentComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.JABSProductSearchField;
import obvatia.forms.product.ProductComboBox;
import obvatia.forms.product.SizeDefinitionComboBox;
import obvatia.forms.product.WeighingCategoryComboBox;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.models.billing.SpecialChargeComboModel;
import obvatia.models.plant.BusinessUnitComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

public class JInvoiceLine extends JABSPresentationObject {

	private InvoiceLineTypeComboBox cmbInvoiceLineType;
		
	private JLabel lblFrequency;
	private JABSRealTextField txtFrequency;
	private JABSRealTextField txtPrice;
		
	private JABSProductSearchField srfProduct;
	private ProductComboBox cmbProduct;
	private SizeDefinitionComboBox cmbSizeDefinition;
	private FinishingMethodComboBox cmbFinishingMethod;
	private WearerEmploymentComboBox cmbWearerEmployment;
		
	private ABSRBBtnGroup rbBtnFilterPLPC;
	
	private WeighingCategoryComboBox cmbWeighingCategory;
	private ABSRBBtnGroup btnFilterWCPC;
	private TaxGroupComboBox cmbTaxGroup;
	
	private TurnoverGroupComboBox cmbTurnoverGroup;
	
	private JLabel lblCostCenter;
	private CostCenterComboBox cmbCostCenter;
	private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;

	private InvoiceLineType ilt;
	private ProductListPerCustomer plpc = null;
		
	
	protected boolean isSettlementActive;
	

	@SystemSettingValue(settingCode = "USETURNOVERGROUP")
	protected boolean isUseTurnoverGroup;
	
	protected boolean isTaxDefinitionEU;
	
	protected List<TaxGroup> initialTaxGroupCollection;
	
	protected boolean filterPLPC;
	protected boolean filterWCPC;
	
	protected InvoiceHeader invoiceHeader = null;
	protected boolean isAddMode;
	protected boolean isDuplicateMode;

	protected boolean isAdjust = false;
	protected int lineType;	
	
	protected boolean forPWBClientInvoice;

	@LicenseModuleAvailable(moduleCode = "CHARGESPECIALSIZE")
	private boolean hasChargeSpecialSize;
	
	@LicenseModuleAvailable(moduleCode = "IMAGECARE")
	private boolean hasImageCareModule;

	double prevValue; // last handled frequency value, to detect changes
	
	private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;
	//IMAGECARE products filter
	private List<ProductListPerCustomer> customerAllPlpcImageCare;
	//SRC products filter
	private List<ProductListPerCustomer> customerAllPlpcSrcMethod;

	private List<BusinessUnit> buProcessFromCustActivities;
	
	
	
	private class InvoiceLineTypeItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A combo selection change also fires a DESELECTED event for the old item; only
			// SELECTED is handled, so this logic runs once per change.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			
			// ilt is stored even when null; the add/duplicate block below treats a null type by
			// emptying the product combo.
			ilt = (InvoiceLineType)cmbInvoiceLineType.getSelectedItem();
			if(ilt  != null){

				plpc = null;
				if(isUseTurnoverGroup){
					cmbTurnoverGroup.setSelectedItem(null);
				}
				// The special charge combo can be edited only in add or duplicate mode.
				maintainInvSpecOrderUtils.getCmbSpecialCharge().setEnabled(isAddMode || isDuplicateMode);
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
				if (ilt == null) {
					cmbProduct.removeAllItems();
					return;
				}
				
				// lineType is kept in a field because plpcFilterSelected checks it together with
				// hasImageCareModule.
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

		private void refreshForInvoiceLineTypeMiscellaneous() {
			// This runs before the turnover group refresh below, which reads the tax group it
			// selects.
			refreshCmbTaxGroup();
			((BusinessUnitComboModel)maintainInvSpecOrderUtils.getCmbBusinessUnit().getModel()).setDataArray(buProcessFromCustActivities);
			
			cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && !initialTaxGroupCollection.isEmpty());
			
			if(isUseTurnoverGroup && cmbTaxGroup.getSelectedItem() != null && isTaxDefinitionEU){
				cmbTurnoverGroup.refreshExcludingDefinedForTaxes(((TaxGroup)cmbTaxGroup.getSelectedItem()).getID());
			}
		}
	}
	
	
	private class PriceFieldsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JInvoiceLine.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			try{
				if (e.getSource() == txtFrequency) {
					if (prevValue != txtFrequency.getValue()) {
						actionFrequencyChanged();
						// prevValue is read back after actionFrequencyChanged, which may replace
						// the typed frequency with the one from the price found, so pressing Enter
						// again on that value does not query the price again. If the lookup
						// throws, prevValue stays as it was and the same value is tried again next
						// time.
						prevValue = txtFrequency.getValue();
					}
				} else{ // txtPrice
					calculateAmount();
				}
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
			} finally {
				// The cursor is reset in finally so a failed lookup does not leave the wait cursor
				// showing.
				JInvoiceLine.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	
	
	
	protected void actionFrequencyChanged() throws Exception {	
		// Surrounding spaces are trimmed, so " 3 " gives 3 and blank text gives -1. Text that is
		// not an integer makes parseInt throw, and PriceFieldsActionListener passes that to
		// ExceptionHandler.
		int changesPerWeek = (txtFrequency.getText() != null && !"".equals(txtFrequency.getText().trim())) ?
				Integer.parseInt(txtFrequency.getText().trim()) : -1 ;
				
		if (filterPLPC && plpc != null && plpc.getBillingMethod() == 1) {
			GenericRentPrice grp = null;
			if(hasChargeSpecialSize){				
				// With the special size module, the selected size is set on a copy, not on plpc,
				// before the price lookup.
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
				// When no price is found, the price is cleared but the typed frequency is kept.
				txtPrice.setText("");
			}
		}
	}
	
	
	protected void plpcFilterSelected(int invLineType){
		// Value 0 picks from the customer's product list in cmbProduct; any other value uses the
		// free product search field.
		filterPLPC = (rbBtnFilterPLPC.getSelectedValue() == 0) ? true : false;
		srfProduct.setVisible(!filterPLPC);
		cmbProduct.setVisible(filterPLPC);
		
		// Line type 11 without the image care module shows neither product control.
		if(lineType == 11 && !hasImageCareModule){
			srfProduct.setVisible(false);
			cmbProduct.setVisible(false);
		}
		
		srfProduct.setNotNull(!filterPLPC);
		// cmbProduct is required only while the filter radio group is visible and the product list
		// filter is on.
		cmbProduct.setNotNull(rbBtnFilterPLPC.isVisible() && filterPLPC);
		
		if ((cmbProduct.getItemCount() > 0) && cmbProduct.isVisible()) {
			cmbProduct.removeAllItems();
		}
		
		if (filterPLPC && invoiceHeader != null 
				&& invoiceHeader.getCustomer() != null 
				&& cmbProduct.getSelectedItem() == null 
				&& cmbInvoiceLineType.getSelectedItem() != null) {
			
			ArrayList<Integer> allowedMerchandizeTypes = maintainInvSpecOrderUtils.putAllowedMerchandizeTypes(invLineType);

			// Line type 30 loads products by customer and invoice date; other types load the
			// customer's active products limited to the allowed merchandise types.
			if (invLineType == 30) {
				cmbProduct.refreshResidentialRentProducts(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
			} else {
				cmbProduct.refreshForActiveProducts(invoiceHeader.getCustomer().getID(), allowedMerchandizeTypes);
			}
			
//IMAGE CARE PRODUCTS FILTER
			if (invLineType == 11 && hasImageCareModule) {

				// This keeps only the loaded products that are found in customerAllPlpcImageCare,
				// replacing the combo's data.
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
			
			// Size, finishing method and wearer employment depend on the product, so they are
			// cleared whenever the product list is reloaded.
			cmbSizeDefinition.removeAllItems();
			cmbFinishingMethod.removeAllItems();
			cmbWearerEmployment.removeAllItems();
		}
		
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
		// The selection is remembered and set again after the refresh.
		WeighingCategory wCat = (WeighingCategory)cmbWeighingCategory.getSelectedItem();
		
		if (filterWCPC && ilt != null) {
			// Assumes invoiceHeader and its customer are set whenever the filter is on and a line
			// type is chosen.
			cmbWeighingCategory.refresh(invoiceHeader.getCustomer().getID(),
					(ilt.getType() == 4),
					(ilt.getType() == 3));
		} else {
			cmbWeighingCategory.refresh();
		}
		cmbWeighingCategory.setSelectedItem(wCat);
	}
	
	private void refreshCmbTaxGroup() {
		// Requires invoiceHeader, its customer and ilt to be non-null. The tax group is required
		// only when the country offers at least one.
		cmbTaxGroup.refresh(invoiceHeader.getCustomer().getCountry());
		cmbTaxGroup.setSelectedItem(cmbTaxGroup.getDefaultMiscTaxGroup(ilt.getID()));
		initialTaxGroupCollection = ((IABSTableModel)cmbTaxGroup.getModel()).getDataArray();
		cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && !initialTaxGroupCollection.isEmpty());
	}
	
	private class MyFilterPropertyChangeListener implements PropertyChangeListener {

		// selects and locks a combo that offers exactly one choice, otherwise clears it
		private void selectSingleComboElem(JABSComboBox currentCombo) {
			// The combo is enabled first, so a lock from an earlier single-item list is undone
			// when the list changes.
			currentCombo.setEnabled(true);
			if (currentCombo.getItemCount() == 1) {
				currentCombo.setSelectedIndex(0);
				currentCombo.setEnabled(false);
			} else {
				currentCombo.setSelectedItem(null);
			}			
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getSource().equals(rbBtnFilterPLPC)) {
				if (ilt != null) {
					plpcFilterSelected(ilt.getType());	
				}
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
				
				// Value 0 loads the customer's own special charges. If no business unit is found
				// for them, the units from buProcessFromCustActivities are used instead. Any other
				// value loads all special charges.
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
				
				// Changing the charge source clears the chosen charge and resets the price to 0.
				txtPrice.setValue(0.0);
				// The tax group list is reloaded before refreshTaxGroupforSpecialCharge works on
				// cmbTaxGroup.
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
			// Only selectedItem changes with a different old and new object are handled. This runs
			// for every event source, including the radio groups handled above.
			if ("selectedItem".equals(evt.getPropertyName())
					&& evt.getOldValue() != evt.getNewValue()) {
				if (evt.getSource().equals(cmbWearerEmployment) && !forPWBClientInvoice && !isSettlementActive) {
							
						// Clearing the wearer employment makes the cost center editable again;
						// choosing one fills the cost center from it.
						if (cmbWearerEmployment.getSelectedItem() == null) {
							cmbCostCenter.setEnabled(true);	
						} else{
							maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
						}		
				} else{					
					// A selectedItem change from any combo other than cmbWearerEmployment
					// refreshes the wearer employment list.
					refreshCmbWearerEmployment();
				}
			}
		}
	}

}
