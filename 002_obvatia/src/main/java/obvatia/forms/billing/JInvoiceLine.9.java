package obvatia.forms.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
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
import obvatia.models.garment.ReasonCodeComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

public class JInvoiceLine extends JABSPresentationObject {

    private transient ABSResourceBundle res;
    
    private InvoiceLineTypeComboBox cmbInvoiceLineType;
    private JLabel lblFrequency;
    private JABSRealTextField txtFrequency;
    private JLabel lblPrice;
    private JABSRealTextField txtPrice;
    private JABSProductSearchField srfProduct;
    private ProductComboBox cmbProduct;
    private SizeDefinitionComboBox cmbSizeDefinition;
    private FinishingMethodComboBox cmbFinishingMethod;
    private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
    private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;
    private JLabel lblWearerEmployment;
    private WearerEmploymentComboBox cmbWearerEmployment;
    private WeighingCategoryComboBox cmbWeighingCategory;
    private TaxGroupComboBox cmbTaxGroup;
    private CostCenterComboBox cmbCostCenter;
    private JABSStringTextField txtEmblemDescription;
    private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;
    private ReasonCodeComboBox cmbReasonCode;
    
    private InvoiceLineType ilt;
    private ProductListPerCustomer plpc = null;
    private WeighingCategoryPerCustomer wcatpc = null;
    private CustomerPrepCharge customerPrepCharge = null;

    protected boolean isSettlementActive;
    protected boolean filterPLPC;
    protected InvoiceHeader invoiceHeader = null;
    protected boolean isAddMode;
    
    protected boolean isDuplicateMode;
    protected boolean isAdjust = false;
    
    /**
     * 1 unless the selected finishing method has a factor above 1.
     */
    protected int priceFactor;
    protected boolean forPWBClientInvoice;
    
    /**
     * Set from license modules; the purchase order combos are only refreshed when true.
     */
    @LicenseModuleAvailable(moduleCode="CONTRACTPO")
    private boolean hasContractPo;
    
    @LicenseModuleAvailable(moduleCode = "CHARGESPECIALSIZE")
    private boolean hasChargeSpecialSize;
    
    double prevValue;
    
    private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;
    private List<ReasonCode> reasonCodesForStockroomType;
    private List<CustomerPrepCharge> customerAllPrepCharge;
    private List<BusinessUnit> buProcessFromCustActivities;

    /**
     * Wearer employment can only be enabled for invoice line types 1, 2, 6, 7, 9, 10 and 12, and
     * only in add or duplicate mode. Any other line type clears the list and disables it. For an
     * allowed type, a false argument clears the list and disables it as well.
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
    
    /**
     * Each branch handles one source component. Nothing happens outside add or duplicate mode. The
     * wait cursor is reset in the finally block, including on early return and on exception.
     */
    private class MyActionListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e) {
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

                            // When an emblem is allowed (line type 5 and merchandise type 4),
                            // finishing methods are not filtered by product.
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
                            // Line type 30 reads sizes and finishing methods for residential rent
                            // at the invoice date. The finishing methods depend on the size
                            // selected after the size refresh, so this order must stay. With no
                            // size selected, the finishing method list is left as it is.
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
                        // The product comes from the combo box when filterPLPC is set and from the
                        // search field otherwise, matching which control is in use.
                        Product product = null;
                        if (filterPLPC){
                            product = (Product)cmbProduct.getSelectedItem();
                        } else {
                            product = (Product)srfProduct.getPersistentObject();
                        }
                        SizeDefinition sd = (SizeDefinition)cmbSizeDefinition.getSelectedItem();
                        FinishingMethod fm = (FinishingMethod)cmbFinishingMethod.getSelectedItem();
                        if (product == null || sd == null || fm == null || invoiceHeader.getCustomer() == null){
                            fillDefaultPrice();
                        } else {
                            // plpc is stored in a field so showFrequencyControl can use it. It
                            // holds the customer's product list entry and active prices for this
                            // product, size and finishing method at the invoice date.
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
                            // wcatpc is only replaced when a category is selected. With no
                            // selection the previous value remains when the default price is
                            // filled.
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
                        // Purchase order lines need a product, size and order. A missing finishing
                        // method is passed as -1.
                        if (product != null && sd != null && cmbContractPurchaseOrder.getSelectedItem() != null) {
                            cmbContractPurchaseOrderLine.refresh(((ContractPurchaseOrder)cmbContractPurchaseOrder.getSelectedItem()).getID(), product.getID(),
                                    sd.getID(), fm != null ? fm.getID() : -1L);
                        }
                        // The line combo is enabled only when an order is selected and it has at
                        // least one line.
                        cmbContractPurchaseOrderLine.setEnabled(cmbContractPurchaseOrder.getSelectedItem() != null && cmbContractPurchaseOrderLine.getModel().getSize() > 0);
                    } else if (e.getSource() == cmbWearerEmployment){
                        // Wearer changes leave the cost center alone for PWB client invoices and
                        // active settlements. The return still passes through finally, so the
                        // cursor is reset.
                        if (forPWBClientInvoice || isSettlementActive)
                            return;
                        if (cmbWearerEmployment != null && cmbWearerEmployment.getSelectedItem() != null) {
                            maintainInvSpecOrderUtils.setCostCenterComboFromWearerEmp(cmbCostCenter, cmbWearerEmployment);
                        } else {
                            // With no wearer selected, the cost center can be chosen freely.
                            cmbCostCenter.setEnabled(true);
                        }
                    } else if (e.getSource() == cmbReasonCode) {
                        ReasonCode reasonCode = (ReasonCode)cmbReasonCode.getSelectedItem();
                        //get price of customer prepCharge for selected reason code
                        if (reasonCode != null && (cmbInvoiceLineSubType.getSelectedItem() != null && ((InvoiceLineSubType)cmbInvoiceLineSubType.getSelectedItem()).getSubtype() == 9L)) {
                            // This picks the first prep charge, in list order, for the selected
                            // reason code whose start date is strictly before the invoice date. A
                            // charge starting on the invoice date itself does not match.
                            customerPrepCharge = customerAllPrepCharge.stream().filter(elem -> elem.getReasonCode() != null && elem.getReasonCode().getID() == reasonCode.getID() && elem.getStartDate().compareTo(invoiceHeader.getInvoiceDate()) < 0).findFirst().orElse(null);
                            if (customerPrepCharge == null) {
                                // If nothing matches the reason code, this falls back to the first
                                // charge without a reason code, using the same date rule.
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
                        // True when no prep charge carries a reason code with a positive ID. In
                        // that case subtype 9 needs no reason code.
                        boolean reasonIndependent = customerAllPrepCharge.stream().filter(elem -> elem.getReasonCode() != null && elem.getReasonCode().getID() > 0).findFirst().orElse(null) == null;
                        // Subtype 10, or subtype 9 with only reason-independent charges, empties
                        // and disables the reason code list and drops any chosen prep charge.
                        // Other subtypes restore the stockroom reason codes.
                        if (ils.getSubtype() == 10L ||
                            (ils.getSubtype() == 9L && reasonIndependent)) {
                            cmbReasonCode.setEnabled(false);
                            ((ReasonCodeComboModel)cmbReasonCode.getModel()).setDataArray(new ArrayList<>());
                            customerPrepCharge = null;
                        } else {
                            cmbReasonCode.setEnabled(true);
                            ((ReasonCodeComboModel)cmbReasonCode.getModel()).setDataArray(reasonCodesForStockroomType);
                        }
                        
                        // Subtype 9 prefills the emblem description with the first description of
                        // the selected line type. Other subtypes keep the empty text set above.
                        if (ils.getSubtype() == 9L) {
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

    /**
     * The frequency field only applies with filterPLPC and billing method 1. Other cases disable
     * it and, except in mode 2, reset the price to the default. Exceptions here are only logged.
     */
    private void showFrequencyControl(ProductListPerCustomer plpc){
        try{
            txtFrequency.clearField();
            // Merchandise type 1 enables frequency when the rent price has a frequency. Type 2
            // enables it when changes per week apply.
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
                
                // In modes 1 and 4, when the rent price has no frequency of its own, frequency and
                // price are loaded from the customer's changes-per-week pricing.
                if ((getMode() == 1 || getMode() == 4) && !plpc.isRentPriceFrequency()){
                    if (txtFrequency.isEnabled() && txtFrequency.isVisible()){
                        CustomerRentPrice crp;
                        if (hasChargeSpecialSize) {
                            // With special-size charging, the lookup uses the size currently
                            // selected, set on the object returned by makeCopy rather than on
                            // plpc.
                            ProductListPerCustomer plpcCopy = (ProductListPerCustomer)plpc.makeCopy();
                            plpcCopy.setSizeDefinition((SizeDefinition)cmbSizeDefinition.getSelectedItem());
                            crp = ProxyAppServer.getInstance().getContractMgr().findCustomerChangesPerWeekFrequencyBySizeBillingGroup(plpcCopy, ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()));
                        } else {
                            crp = ProxyAppServer.getInstance().getContractMgr().findCustomerChangesPerWeekFrequency(plpc, ABSUtil.fromDateToLong(invoiceHeader.getInvoiceDate()));
                        }
                        if (crp != null){
                            txtFrequency.setValue(crp.getChangesPerWeek());
                            txtPrice.setValue(crp.getPrice());
                            // prevValue records the frequency as loaded, before the user edits it.
                            prevValue = txtFrequency.getValue();
                        }
                        // This runs even when no changes-per-week price was found.
                        actionFrequencyChanged();
                    } else {
                        fillDefaultPrice();
                    }
                }
            } else {
                txtFrequency.setEnabled(false);
                if (getMode() != 2){
                    fillDefaultPrice();
                }
            }
        } catch (Exception e){
            ExceptionHandler.handleWithLogOnly(e, "Exception in showFrequencyControl()");
        }
    }

}
