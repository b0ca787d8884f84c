package obvatia.forms.billing;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.TaxGroup;
import obvatia.forms.contract.ContractPurchaseOrderComboBox;
import obvatia.forms.contract.ContractPurchaseOrderLineComboBox;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.ReasonCodeComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.JABSProductSearchField;
import obvatia.forms.product.ProductComboBox;
import obvatia.forms.product.SizeDefinitionComboBox;
import obvatia.forms.product.WeighingCategoryComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import javax.swing.JLabel;

public class JInvoiceLine extends JABSPresentationObject {

    /**
     * Transient, so the bundle is not serialised and is null on a deserialised instance until it
     * is loaded again.
     */
    private transient ABSResourceBundle res;
    @SystemSettingValue(settingCode = "NETPRICEONINVOICE")
    protected boolean isNETPRICEONINVOICE;
    private JLabel lblProduct = null;
    private JABSProductSearchField srfProduct = null;
    private ProductComboBox cmbProduct = null;
    private JLabel lblSizeDefinition = null;
    private SizeDefinitionComboBox cmbSizeDefinition = null;
    private JLabel lblFinishingMethod = null;
    private FinishingMethodComboBox cmbFinishingMethod = null;
    private JLabel lblPurchaseOrderNumber;
    private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
    private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;
    private ABSGridBagPanel panel1 = null;
    private ABSRBBtnGroup rbBtnFilterPLPC = null;
    private JLabel lblWeighingCategory = null;
    private WeighingCategoryComboBox cmbWeighingCategory = null;
    private ABSGridBagPanel panel2 = null;
    private ABSRBBtnGroup btnFilterWCPC = null;
    private JLabel lblMiscellaneousDescription = null;
    private JABSStringTextField txtMiscellaneousDescription = null;
    private TaxGroupComboBox cmbTaxGroup;
    private JLabel lblTurnoverGroup;
    private TurnoverGroupComboBox cmbTurnoverGroup;
    private ABSGridBagPanel panel3 = null;
    private JLabel lblCostCenter;
    private CostCenterComboBox cmbCostCenter;
    private JLabel lblDescription = null;
    private JABSRedisplayField txtDescription;
    private ABSGridBagPanel panel4 = null;
    private JLabel lblEmblemDescription = null;
    private JABSStringTextField txtEmblemDescription = null;
    private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;
    private JLabel lblInvoiceLineSubType;
    private ReasonCodeComboBox cmbReasonCode;
    private JLabel lblReasonCode;
    private ABSGridBagPanel panel6;
    protected boolean isSettlementActive;
    @SystemSettingValue(settingCode = "USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;
    protected boolean isTaxDefinitionEU;
    @SystemSettingValue(settingCode = "TAXDEFINITION")
    protected String taxDefinition;
    @LicenseModuleAvailable(moduleCode = "CONTRACTPO")
    private boolean hasContractPo;
    @LicenseModuleAvailable(moduleCode = "INVOICECURRENCY")
    private boolean hasInvoiceCurrency;
    private boolean isTaxDetailsVisible;
    private JLabel lblCustomerGarmentInsurance;
    private JABSRedisplayField txtCustomerGarmentInsurance;

    /**
     * Button 0 is the PLPC filter and button 1 shows all products; jbInit_Panel1 places them by
     * these indexes.
     */
    public class FilterPLPCRBBtnGroupModel extends ABSRBBtnGroupModel {

        /**
         * Each radio model loads its own bundle, so it does not depend on the outer res having
         * been set.
         */
        ABSResourceBundle res = ABSResourceBundle
                .getBundle("MaintainInvoices_Res");

        public FilterPLPCRBBtnGroupModel() {
            configureABSRBBtnGroup(false, new String[] {
                    res.getString("rbFromPLPC"),
                    res.getString("rbAllProducts") });
        }
    }

    /**
     * Button 0 is the WCPC filter and button 1 shows all weighing categories, in the order
     * jbInit_Panel2 expects.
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

    /**
     * Reads the server-side settings and licence modules that decide which optional widgets are
     * built. It must run before the initializePanel methods, which branch on these flags.
     */
    private void readModulesAndSystemSettings() {

        isSettlementActive = ProxyAppServer.getInstance()
                .isSettlementActive();

        // check if the tax definition is EU
        isTaxDefinitionEU = "EU"
                .equals(ProxyAppServer.getInstance().getStringSettingValue("TAXDEFINITION"));
        // Failure here is reported but not rethrown, so the remaining settings and modules are
        // still read.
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
            // A failed read falls back to gross prices, unlike USETURNOVERGROUP above, which keeps
            // its previous value when the read fails.
            isNETPRICEONINVOICE = false;
        }

        hasContractPo = ProxyAppServer.getInstance()
                .hasModule("CONTRACTPO");
        hasInvoiceCurrency = ProxyAppServer.getInstance()
                .hasModule("INVOICECURRENCY");
        boolean hasInvoiceLineTax = ProxyAppServer.getInstance()
                .hasModule("INVOICELINETAX");
        // Uses isTaxDefinitionEU from above, so that check must stay before this line. Tax details
        // show only with the INVOICELINETAX module and a non-EU tax definition.
        isTaxDetailsVisible = hasInvoiceLineTax && !isTaxDefinitionEU;
    }

    /**
     * Builds the product, size, finishing and optional contract PO widgets. jbInit_Panel1 places
     * them and needs this to run first.
     */
    private void initializePanel1() {
        this.lblProduct = new JLabel();
        this.lblProduct.setText(res.getString("lblProduct_Text"));
        this.lblProduct.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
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

        // The contract PO widgets exist only with the CONTRACTPO module; otherwise they stay null
        // and jbInit_Panel1 must keep the same guard.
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

        this.rbBtnFilterPLPC = new FilterPLPCRBBtnGroupModel()
                .createABSRBBtnGroup();
        // Starts on index 0, the PLPC filter, rather than on all products.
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

    /**
     * Row 1 holds the filter radio buttons; the fields start on row 2, and the contract PO row is
     * added only when the module is present.
     */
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
        this.panel1.addFilledComponent(this.srfProduct, 2, 2, 5, 1,
                2);
        // Placed in the same cell as the search field.
        this.panel1.addFilledComponent(this.cmbProduct, 2, 2, 5, 1,
                2);
        this.panel1.addComponent(this.lblSizeDefinition, 3, 1);
        this.panel1.addFilledComponent(this.cmbSizeDefinition, 3, 2, 5, 1,
                2);
        this.panel1.addComponent(this.lblFinishingMethod, 4, 1);
        this.panel1.addFilledComponent(this.cmbFinishingMethod, 4, 2, 5,
                1, 2);
        // Same condition as in initializePanel1, because the PO fields are null without the
        // module.
        if (hasContractPo) {
            this.panel1.addComponent(this.lblPurchaseOrderNumber, 6, 1, 2,
                    1);
            this.panel1.addFilledComponent(this.cmbContractPurchaseOrder,
                    6, 2, 2, 1, 2);
            this.panel1.addFilledComponent(this.cmbContractPurchaseOrderLine,
                    6, 4, 2, 1, 2);
        }
    }

    /**
     * Builds the weighing category combo and its filter buttons for jbInit_Panel2.
     */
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
        // Starts on index 0, the WCPC filter.
        this.btnFilterWCPC.setSelectedValue(0);
    }

    private void jbInit_Panel2() {
        this.panel2 = new ABSGridBagPanel();
        this.panel2.addFilledComponent(this.btnFilterWCPC.getRBButton(0), 1, 2,
                2, 1, 2);
        this.panel2.addFilledComponent(this.btnFilterWCPC.getRBButton(1), 1, 4,
                2, 1, 2);
        // line++ moves past row 2 after the label, so the combo box uses line - 1 to land on the
        // same row: label and combo are both on row 2.
        int line = 2;
        this.panel2.addComponent(this.lblWeighingCategory, line++, 1);
        this.panel2.addFilledComponent(this.cmbWeighingCategory, line - 1, 2, 5,
                1, 2);
    }

    /**
     * Builds the miscellaneous description, the optional turnover group and the cost center. The
     * cost center is not placed by jbInit_Panel3.
     */
    private void initializePanel3() {

        // Overwrites the flag set from the server in readModulesAndSystemSettings, using the
        // annotated taxDefinition field instead; whichever runs last decides. A null taxDefinition
        // counts as not EU.
        isTaxDefinitionEU = "EU".equals(taxDefinition);

        this.lblMiscellaneousDescription = new JLabel();
        this.lblMiscellaneousDescription.setText(res
                .getString("lblMiscellaneousDescription_Text"));
        this.lblMiscellaneousDescription.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        this.txtMiscellaneousDescription = new JABSStringTextField();
        // Limits the entry to 40 characters; the emblem description in panel 6 uses the same
        // limit.
        this.txtMiscellaneousDescription.setNoOfChars(40);
        this.txtMiscellaneousDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.lblMiscellaneousDescription
                .setLabelFor(this.txtMiscellaneousDescription);

        // The turnover widgets are created only when USETURNOVERGROUP is on. jbInit_Panel3 repeats
        // this check, so both places must change together.
        if (isUseTurnoverGroup) {
            lblTurnoverGroup = new JLabel();
            lblTurnoverGroup.setText(res.getString("lblTurnoverGroup_Text"));
            lblTurnoverGroup.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
            cmbTurnoverGroup = TurnoverGroupComboBox
                    .createComboBoxExcludingDefinedForTaxes();
            cmbTurnoverGroup.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
            lblTurnoverGroup.setLabelFor(cmbTurnoverGroup);
            // In EU mode the turnover groups follow the chosen tax group, so cmbTaxGroup must
            // already exist before this panel is initialised.
            if (isTaxDefinitionEU) {
                cmbTaxGroup.setOptimiseCombo(true);
                cmbTaxGroup.addActionListener(e -> {
                    TaxGroup tg = (TaxGroup) cmbTaxGroup.getSelectedItem();
                    // A cleared tax-group selection leaves the turnover list as it was instead of
                    // refreshing with no ID.
                    if (tg != null) {
                        cmbTurnoverGroup.refreshExcludingDefinedForTaxes(tg.getID());
                    }
                });
            }
        }
        lblCostCenter = new JLabel();
        lblCostCenter.setText(res.getString("lblCostCenter_Text"));
        lblCostCenter.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbCostCenter = CostCenterComboBox.createComboBox();
        cmbCostCenter.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        cmbCostCenter.setOptimiseCombo(false);
        lblCostCenter.setLabelFor(cmbCostCenter);
    }

    /**
     * Rows are numbered from 1 and advance only for the rows that are present.
     */
    private void jbInit_Panel3() {
        this.panel3 = new ABSGridBagPanel();
        int line = 1;
        this.panel3.addComponent(this.lblMiscellaneousDescription, line, 1);
        this.panel3.addFilledComponent(this.txtMiscellaneousDescription,
                line++, 2, 5, 1, 2);
        // Without turnover groups this row is skipped, and the panel ends after the description
        // row.
        if (isUseTurnoverGroup) {
            this.panel3.addComponent(this.lblTurnoverGroup, line, 1);
            this.panel3.addFilledComponent(this.cmbTurnoverGroup, line++, 2, 5,
                    1, 2);
        }
    }

    private void initializePanel4() {
        this.lblDescription = new JLabel();
        // Reuses the miscellaneous description label text for the read-only description.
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

    /**
     * Builds the sub-type, emblem description and reason code widgets for jbInitPanel6.
     */
    private void initializePanel6() {
        lblEmblemDescription = new JLabel();
        // The emblem description also reuses the miscellaneous description label text.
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

    /**
     * Order from the top: sub-type, emblem description, then reason code.
     */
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
        // line is not advanced after the last row; a new row below it needs line++ here first.
        panel6.addFilledComponent(cmbReasonCode, line, 2, 5, 1,
                2);
    }

}
