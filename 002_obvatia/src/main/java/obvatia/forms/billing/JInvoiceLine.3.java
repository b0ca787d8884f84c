package obvatia.forms.billing;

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
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.exceptions.NoDataFoundException;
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
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTextArea;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.util.List;
import javax.swing.JTabbedPane;

public class JInvoiceLine extends JABSPresentationObject {

    private transient ABSResourceBundle res;
    private JABSRealTextField txtQtyWght;
    private JABSRealTextField txtPrice;
    private JABSRealTextField txtDiscount;
    private JABSProductSearchField srfProduct;
    private ProductComboBox cmbProduct;
    private SizeDefinitionComboBox cmbSizeDefinition;
    private FinishingMethodComboBox cmbFinishingMethod;
    private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
    private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;
    private WearerEmploymentComboBox cmbWearerEmployment;
    private WeighingCategoryComboBox cmbWeighingCategory;
    private JABSStringTextField txtMiscellaneousDescription;
    private TaxGroupComboBox cmbTaxGroup;
    private TurnoverGroupComboBox cmbTurnoverGroup;
    private CostCenterComboBox cmbCostCenter;
    private JABSStringTextField txtEmblemDescription;
    private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;
    private InvoiceLineType ilt;
    private InvoiceLineProduct invoiceLineProduct;
    private InvoiceLineVarious invoiceLineVarious;
    private ProductListPerCustomer plpc = null;
    protected boolean isSettlementActive;
    @SystemSettingValue(settingCode = "USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;
    protected double amount;
    protected boolean filterPLPC;
    protected InvoiceHeader invoiceHeader = null;

    protected boolean isAddMode;
    protected boolean isDuplicateMode;
    private ReasonCodeComboBox cmbBillingAdjReason;
    private JABSTextArea txtRemark;
    protected boolean isAdjust = false;
    protected int lineType;
    protected InquireDeliveryHistoryDialog dlg;
    protected int priceFactor;
    protected boolean forPWBClientInvoice;

    @LicenseModuleAvailable(moduleCode = "CONTRACTPO")
    private boolean hasContractPo;

    private JTabbedPane mainPanel;
    private int nrOfTabs;

    private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;

    private void enableDetailTabsByIL(InvoiceLine invoiceLine) {
        boolean shouldShowDetailsForUnnaceptedIL = false;
        if (getParentDataEntryForm() instanceof InvoiceLineDialog) {
            if (((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel() instanceof InvoiceLineTable) {
                // Details are restricted only for lines the table does not accept and for which it
                // asks to show tax details.
                if (!((InvoiceLineTable) ((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel()).acceptLine(invoiceLine)) {
                    shouldShowDetailsForUnnaceptedIL = ((InvoiceLineTable) ((InvoiceLineDialog) getParentDataEntryForm()).getTablePanel())
                            .shouldShowTaxDetailsForUnnaceptedIL(invoiceLine);
                }
                for (int i = 0; i < getComponentCount(); i++) {
                    mainPanel.setEnabledAt(i, !shouldShowDetailsForUnnaceptedIL);
                }
                // Enable Tax Details tab
                mainPanel.setEnabledAt(nrOfTabs, true);
                // The tax tab is selected when it is forced or already showing; otherwise the
                // first tab is selected.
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
        // A missing customer counts as not residential, without a server call.
        if (c == null) {
            return false;
        }

        try {
            return (ProxyAppServer.getInstance()).getPWBMgr().isResidentialCustomer(c.getID());
        } catch (Exception e) {
            // Any error is handled and reported as not residential.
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
        CustomerResidentialSettings crs = null;

        try {
            crs = (ProxyAppServer.getInstance()).getPWBMgr().getCustomerResidentialSettings(c.getID());
        } catch (NoDataFoundException ndfe) {
            // A customer without settings is only logged, and null is returned. Other errors show
            // a dialog and also return null.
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

        InvoiceLine invoiceLine = (InvoiceLine) po;
        invoiceHeader = (InvoiceHeader) getParentObject();

        if (invoiceLine != null && ilt != null) {
            // The modes are read again on every mapping: mode 1 is add and mode 4 is duplicate.
            isAddMode = (getMode() == 1);
            isDuplicateMode = (getMode() == 4);

            // Keep the insert flag of a line that has not been saved yet. Only lines without 'I'
            // are switched to update, so a new line is never sent as an update.
            if (invoiceLine.getDbFlag() != 'I') {
                invoiceLine.setDbFlag('U');
            }
            invoiceLine.setInvoiceHeader(invoiceHeader);
            invoiceLine.setPrice(txtPrice.getValue());
            invoiceLine.setDiscountPercentage(txtDiscount.getValue());
            // Adjustments write to the adjustment fields and leave the billed quantity and amount
            // untouched.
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
            invoiceLine.setSubjectToMinimum(ilt.isIncludeInMinimumCalc());
            invoiceLine.setRemark(txtRemark.getText());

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
            // The cost center is only taken from the screen outside PWB client invoices and
            // settlement, and when the invoice type is not 5. Otherwise the line keeps whatever
            // cost center it already had.
            if (!forPWBClientInvoice
                    && !isSettlementActive
                    && invoiceHeader.getInvoiceType() != 5) {
                invoiceLine.setCostCenter((CostCenter) cmbCostCenter.getSelectedItem());
            }
            if (ilt.getType() == 12) {
                // With no subtype selected, the subtype becomes 0 and its description an empty
                // string.
                invoiceLine.setInvoiceLineSubType(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getSubtype() : 0L);
                invoiceLine.setInvoicelineSubTypeDescription(cmbInvoiceLineSubType.getSelectedItem() != null ? ((InvoiceLineSubType) cmbInvoiceLineSubType.getSelectedItem()).getDescription() : "");
            }
            if (isAdjust) {
                invoiceLine.setAdjustmentReason((ReasonCode) cmbBillingAdjReason.getSelectedItem());
            }
            if (isAddMode || isDuplicateMode) {
                // The branch follows the lineType field, not ilt. The values 80 and 86 are only
                // used to choose the branch.
                int prodType = InvoiceLine.isInvoiceLineProduct(lineType) ? 80 : 86;
                if (prodType == 86) {
                    // The current instance has to be updated by the newly instantiated object.
                    if (isAddMode) {
                        // In add mode a fresh object replaces po, and nothing set above on
                        // invoiceLine carries over to it. That is why every field is set again
                        // below. In duplicate mode the passed object is reused, so it must already
                        // be an InvoiceLineVarious or the cast throws ClassCastException.
                        po = new InvoiceLineVarious();
                    }
                    invoiceLineVarious = (InvoiceLineVarious) po;
                    invoiceLineVarious.setDbFlag('I');
                    if (ilt.getType() == 32) {
                        invoiceLineVarious.setRemark(txtRemark.getText());
                    }
                    else if (ilt.getType() == 15 || ilt.getType() == 16) {
                        if (ilt.getType() == 15) {
                            invoiceLineVarious.setDescription(txtMiscellaneousDescription.getText());
                            invoiceLineVarious.setRemark(txtRemark.getText());
                        }
                        if (ilt.getType() == 16) {
                            SpecialCharge selectedSpecCharge = (SpecialCharge) maintainInvSpecOrderUtils.getCmbSpecialCharge().getSelectedItem();
                            String description = null;
                            // With no special charge selected, the description is cleared. If the
                            // customer has no language, the code is still set but the description
                            // stays null.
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
                        if (isAdjust) {

                            invoiceLineVarious.setAdjustmentReason((ReasonCode) cmbBillingAdjReason.getSelectedItem());
                            invoiceLineVarious.setAdjustmentBilledQty(txtQtyWght.getValue());
                            invoiceLineVarious.setAdjustmentAmount(amount);
                            // A new adjustment line carries its quantity and amount only in the
                            // adjustment fields, and the base billed quantity and amount are zero.
                            invoiceLineVarious.setBilledQty(0);
                            invoiceLineVarious.setAmount(0);
                        } else {
                            invoiceLineVarious.setBilledQty(txtQtyWght.getValue());
                            invoiceLineVarious.setAmount(amount);
                        }
                        invoiceLineVarious.setTaxGroup((TaxGroup) cmbTaxGroup.getSelectedItem());
                        // The turnover group is cleared when the setting is off, so a copied line
                        // does not keep one.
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
                    // Later steps and the form work with the new instance from here on.
                    currentObject = invoiceLineVarious;
                } else {
                    if (isAddMode) {
                        // As in the various branch, add mode starts from a new InvoiceLineProduct,
                        // while duplicate mode needs po to already be one.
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
                    // Stays -1 when no product or weighing category is chosen, and it is sent to
                    // the lookup as is. A missing PLPC is also sent as -1.
                    long itemID = -1;
                    // Types 3 and 4 are billed by weighing category with product, size and
                    // finishing method cleared. All other types are billed by product with the
                    // weighing category cleared. A line never carries both kinds of item.
                    if (ilt.getType() != 3 && ilt.getType() != 4) {
                        // With filterPLPC the product comes from the filtered combo box, otherwise
                        // from the search field.
                        invoiceLineProduct.setProduct(filterPLPC
                                ? (Product) cmbProduct.getSelectedItem() : srfProduct.getSelectedProduct());
                        invoiceLineProduct.setSizeDefinition((SizeDefinition) cmbSizeDefinition.getSelectedItem());
                        invoiceLineProduct.setFinishingMethod((FinishingMethod) cmbFinishingMethod.getSelectedItem());
                        invoiceLineProduct.setWearerEmployment(
                                maintainInvSpecOrderUtils.populateSelectedWearerEmployment((DTOWearerEmployment) cmbWearerEmployment.getSelectedItem()));
                        // The price factor comes from load(), which keeps it at 1 or more.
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

                    // The code and description are looked up only for new lines with a customer. A
                    // duplicate keeps the copied values. An empty result leaves them unchanged;
                    // otherwise index 0 is read as the code and index 1 as the description.
                    if (isAddMode && invoiceHeader.getCustomer() != null) {
                        try {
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

                    // This runs after the server lookup, so for type 12 the emblem text replaces
                    // any description found there.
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
                        // If no PLPC is linked yet, one is looked up by customer, product, size,
                        // finishing method and invoice date. That needs all four to be known. A
                        // failed lookup is only logged and leaves PLPC null, so no replacement
                        // line is made.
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
                        // Only a PLPC whose source method is 4 produces a replacement line.
                        if (((InvoiceLineProduct) currentObject).getPLPC() != null
                                && ((InvoiceLineProduct) currentObject).getPLPC().getSrcMethod() == 4) {

                            newAutomaticReplacementLine = new InvoiceLineProduct();
                            if (parentPresObj instanceof JAdjustInvoiceHeader) {
                                // Both lines get the same dummy ID from the header form. This
                                // links the replacement line to its source line before either has
                                // a stored ID.
                                int nextID = ((JAdjustInvoiceHeader) parentPresObj).getNextDummyID();
                                newAutomaticReplacementLine.setID(nextID);
                                currentObject.setID(nextID);
                            }

                            try {

                                newAutomaticReplacementLine = (InvoiceLineProduct) (ProxyAppServer.getInstance()).getBillingMgr()
                                        .getPSFMInfoForInvoiceLine((InvoiceLine) currentObject, newAutomaticReplacementLine);

                            } catch (Exception ex) {
                                // On error the user sees a dialog, and the replacement line is
                                // dropped rather than half filled.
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
        PersistentObject po = (ProxyAppServer.getInstance()).getBillingMgr().getInvoiceLine(id);
        InvoiceLine invLine = (InvoiceLine) po;
        priceFactor = 1;
        if (invLine instanceof InvoiceLineProduct) {
            // Only product lines carry a price factor. Values below 1 are raised to 1, and every
            // other line uses 1.
            priceFactor = Math.max(1, ((InvoiceLineProduct) invLine).getPriceFactor());
        }
        // Any open delivery history dialog is closed when another line is loaded.
        if (dlg != null) {
            dlg.dispose();
            dlg.closeShowColumns();
        }
        return invLine;
    }
}
