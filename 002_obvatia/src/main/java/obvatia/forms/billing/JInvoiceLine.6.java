package obvatia.forms.billing;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.garment.ReasonCodeComboBox;
import obvatia.forms.garment.WearerEmploymentComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.JABSProductSearchField;
import obvatia.forms.product.ProductComboBox;
import obvatia.forms.product.SizeDefinitionComboBox;
import obvatia.forms.product.WeighingCategoryComboBox;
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
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Form for one invoice line. jbInit builds the layout once, and showControls switches the detail
 * card and the mandatory fields to match lineType.
 */
public class JInvoiceLine extends JABSPresentationObject
{
    private transient ABSResourceBundle res;

    // Header Panel
    private JLabel lblInvoice;
    private JABSRedisplayField txtInvoice;
    private JLabel lblDate;
    private JABSRedisplayDate txtDate;
    private JLabel lblCustomer;
    private JABSRedisplayField txtCustomer;
    private JLabel lblClient;
    private JABSRedisplayField txtClient;
    private JLabel lblCustomerGarmentInsurance;
    private JABSRedisplayField txtCustomerGarmentInsurance;

    //  Line detail Panel
    private JLabel lblPercentage;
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
    private JLabel lblWearerEmployment;
    private WearerEmploymentComboBox cmbWearerEmployment;

    //  Line detail Panel 1
    private ABSGridBagPanel panel1;
    private ABSRBBtnGroup rbBtnFilterPLPC;

    // Line detail Panel 2
    private WeighingCategoryComboBox cmbWeighingCategory;
    private ABSGridBagPanel panel2;
    private JABSStringTextField txtMiscellaneousDescription;
    private JLabel lblTaxGroup;
    private TaxGroupComboBox cmbTaxGroup;
    private JLabel lblTurnoverGroup;
    private TurnoverGroupComboBox cmbTurnoverGroup;

    //  Line detail Panel 3
    private ABSGridBagPanel panel3;
    private JLabel lblCostCenter;
    private CostCenterComboBox cmbCostCenter;

    // Line detail Panel 4
    private ABSGridBagPanel panel4;
    private JABSStringTextField txtEmblemDescription;
    private InvoiceLineSubTypeComboBox cmbInvoiceLineSubType;

    // Line details Panel 5  (Service charges)
    private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;

    // Line details Panel 6
    private ABSGridBagPanel panel6;
    private JPanel cardPanel;
    private CardLayout cardLayout;

    private InvoiceLineType ilt;
    protected boolean isSettlementActive;

    /**
     * Set from the USETURNOVERGROUP system setting; drives turnover group visibility and its
     * not-null flag.
     */
    @SystemSettingValue(settingCode = "USETURNOVERGROUP")
    protected boolean isUseTurnoverGroup;

    protected JButton btnCostReport;
    protected JButton btnDeliveryHistory;

    protected List<TaxGroup> initialTaxGroupCollection;
    /**
     * When true the product combo is the required product input, otherwise the search field is.
     */
    protected boolean filterPLPC;
    protected boolean isAddMode;
    protected boolean isDuplicateMode;

    // Billing Adjustment Reason
    private JLabel lblBillingAdjReason;
    private ReasonCodeComboBox cmbBillingAdjReason;

    // Invoice line remarks
    private JABSFaddingLabel titleInvoiceLineRemark;
    private JABSTextArea txtRemark;

    /**
     * Selects the card and the mandatory fields that showControls applies. The code labels 11 as
     * overuse, 12 as emblems, 15 as miscellaneous and 16 as special service.
     */
    protected int lineType;
    private boolean isCustomerTaxable;

    @LicenseModuleAvailable(moduleCode = "CONTRACTPO")
    private boolean hasContractPo;

    @LicenseModuleAvailable(moduleCode = "INVOICECURRENCY")
    private boolean hasInvoiceCurrency;

    private boolean isTaxDetailsVisible;

    @LicenseModuleAvailable(moduleCode = "IMAGECARE")
    private boolean hasImageCareModule;

    private ForeignCurrenciesInvoiceLineTable foreignCurrenciesTable;

    private TaxDetailsTableUS taxDetailsTable;
    private JTabbedPane mainPanel;
    private int nrOfTabs;

    @Override
    protected void jbInit()
    {
        // INIT START
        initialize();
        // Panels 1 to 6 must exist before the card panel below adds them, so these calls stay
        // ahead of it.
        jbInit_Panel1();
        jbInit_Panel2();
        jbInit_Panel3();
        jbInit_Panel4();
        maintainInvSpecOrderUtils.jbInitPanelServiceCharge(false);
        jbInitPanel6();

        // INIT STOP

        // card panel START
        cardPanel = new JPanel();
        // The card panel is built after panels 1 to 6 and before jbInitPanelDetails, which places
        // it in the detail grid. Built later, it would reach that method as null. The card names
        // "1" to "6" are the keys passed to cardLayout.show in the showControlsFor methods, so
        // renaming one here means renaming it there too.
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
        mainPanel.addTab(res.getString("tabLineDetails"), panelNorthDetails);
        mainPanel.addTab(res.getString("txtRemark"), panelNorthRemarks);
        // nrOfTabs counts the details and remarks tabs plus the optional foreign currencies tab.
        // The tax details tab added by initializeUSTaxDetailsTab is not counted.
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

        // Called after the optional currencies tab, so tax details, when shown, is always the last
        // tab.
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
        // The cost center row only exists outside settlement, and showControlsForSpecial applies
        // the same rule to its visibility.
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

        // This second increment leaves one grid row empty between the business unit row and the
        // tax group row.
        line++;

        panelDetails.addComponent(lblTaxGroup, line, 1);
        panelDetails.addFilledComponent(cmbTaxGroup, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
        line++;

        panelDetails.addComponent(lblWearerEmployment, line, 1);
        panelDetails.addFilledComponent(cmbWearerEmployment, line, 2, 5, 1, GridBagConstraints.HORIZONTAL);
        line++;

        // Columns start at 2 because column 1 holds the row labels. Without settlement the label
        // row skips column 6 so it lines up with the percent label in the field row: labels sit at
        // 2,3,4,5,7 and fields at 2,3,4,5,6,7. With settlement active, discount and percent are
        // left out and Amount moves to column 5 in both rows.
        int idx = 2;
        panelDetails.addComponent(lblQtyWght, line, idx++);
        panelDetails.addComponent(lblFrequency, line, idx++);
        panelDetails.addComponent(lblPrice, line, idx++);
        if (!isSettlementActive)
        {
            panelDetails.addComponent(lblDiscount, line, idx++);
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
     * Visibility and not-null move together, so a hidden product field is never required.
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
     * Resets the controls to a default before the type-specific showControlsFor method runs.
     * Product controls become visible and mandatory, wearer employment and garment insurance are
     * hidden, and not-null is cleared for types that do not use a field. Later blocks override
     * earlier ones, so their order matters.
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

        // Types 15 and 16 show business unit and tax group. For 16 the description is optional.
        // For 15, showControlsMiscellaneous makes it mandatory afterwards.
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
            // Overuse hides the filter and forces value 0. With the image care module the product
            // controls stay visible; without it they are hidden and garment insurance is shown
            // instead.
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
            // Runs last so it overrides the mandatory turnover group set in the else branch above.
            lblTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setVisible(false);
            cmbTurnoverGroup.setNotNull(false);
        }
    }

    /**
     * Tax group is mandatory only in add or duplicate mode with a non-null, non-empty initial tax
     * group list.
     */
    private void showControlsMiscellaneous()
    {
        txtMiscellaneousDescription.setNotNull(true);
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
        // In add or duplicate mode the combo is enabled when an EU tax definition exists or the
        // list has at least one entry. In any other mode it is disabled.
        cmbTaxGroup.setEnabled((isAddMode || isDuplicateMode) && (cmbTaxGroup.hasTaxDefinitionEU()
                || (!cmbTaxGroup.hasTaxDefinitionEU() && cmbTaxGroup.getItemCount() > 0)));

        // If the setting is 'True'
        // we set ilt turn over group to the combo,
        // if this is add or duplicate mode.
        if (isUseTurnoverGroup)
        {
            if (isAddMode || isDuplicateMode)
            {
                cmbTurnoverGroup.setSelectedItem(ilt.getTurnoverGroup());
            }
        }

        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        // Eight characters with no fraction digits, so the quantity is a whole number.
        txtQtyWght.setNoOfChars(8);
        txtQtyWght.setFractionDigits(0);
        txtMiscellaneousDescription.requestFocus();
        txtMiscellaneousDescription.setEnabled(lineType == 15);
    }

    private void showControls(boolean refreshCostCenter, PersistentObject po)
    {
        // initialize
        clearAndHideControls(po);

        // The parent must be an InvoiceHeader. isCustomerTaxable is read by
        // showControlsForMiscellaneous, so it is set before the dispatch below.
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

        // Branch order matters: type 5 on an InvoiceLineVarious takes the sales card before the
        // general list, which also contains 5. A type matched by no branch keeps whichever card
        // was shown before.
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
        // Lays the form out again after the visibility changes above.
        validate();
        repaint();
    }

    private void showControlsForEmblemRentLockerRentLockerServiceStockChargeLostCustResvalChargeLostRevenueChargeOrDownPayment()
    {
        cardLayout.show(cardPanel, "4");
        // Resets the preferred size so the fixed height left by the miscellaneous card does not
        // carry over.
        cardPanel.setPreferredSize(null);
    }

    private void showControlsForRentWashSalesReplacementLossLeaseResidentialWashClientRentRepairAutoReplacementOrRemainingValue()
    {
        cardLayout.show(cardPanel, "1");
        cardPanel.setPreferredSize(null);
        // The search field is required when filterPLPC is false and the product combo when it is
        // true, both only in add mode. Selected value 0 corresponds to filterPLPC true and 1 to
        // false.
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
        // Miscellaneous reuses card 3 but fixes its height at 60 pixels, using the description
        // field's current width.
        cardPanel.setPreferredSize(new Dimension(txtMiscellaneousDescription.getWidth(), 60));
        showControlsMiscellaneous();
        // Runs after showControlsMiscellaneous, which may have enabled the tax group. For a
        // non-taxable customer it is disabled again and its not-null text is cleared.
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
        // Cost center follows the same settlement rule as in jbInitPanelDetails.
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
        // The emblem description is editable only in add or duplicate mode.
        txtEmblemDescription.setEnabled(isAddMode || isDuplicateMode);
        cmbInvoiceLineSubType.setNotNull(true);
        cmbInvoiceLineSubType.requestFocus();
    }

    private void showControlsForOveruse()
    {
        cardLayout.show(cardPanel, "1");
        cardPanel.setPreferredSize(null);
        // Same as the rent path, but the product fields are mandatory only with the image care
        // module, matching clearAndHideControls, which shows them only then.
        srfProduct.setNotNull(!filterPLPC && isAddMode && hasImageCareModule);
        cmbProduct.setNotNull(filterPLPC && isAddMode && hasImageCareModule);
        cmbSizeDefinition.setNotNull(isAddMode && hasImageCareModule);
        cmbFinishingMethod.setNotNull(isAddMode && hasImageCareModule);
        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNoOfChars(8);
        txtQtyWght.setFractionDigits(0);
        rbBtnFilterPLPC.setSelectedValue(filterPLPC ? 0 : 1);
    }


}
