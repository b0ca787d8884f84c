package obvatia.forms.billing;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.forms.garment.ReasonCodeComboBox;
import obvatia.forms.garment.WearerEmploymentComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTextArea;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Presentation object of an invoice line.
 */
public class JInvoiceLine extends JABSPresentationObject
{
private transient ABSResourceBundle res;

private JLabel lblInvoice;
private JABSRedisplayField txtInvoice;
private JLabel lblDate;
private JABSRedisplayDate txtDate;
private JLabel lblCustomer;
private JABSRedisplayField txtCustomer;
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
private JLabel lblWearerEmployment;
private WearerEmploymentComboBox cmbWearerEmployment;
private JLabel lblTaxGroup;
private TaxGroupComboBox cmbTaxGroup;

private InvoiceLineProduct invoiceLineProduct;
private InvoiceLineVarious invoiceLineVarious;
private boolean updateRelatedInvLines;

protected JButton btnCostReport;
protected JButton btnDeliveryHistory;
protected List<TaxGroup> initialTaxGroupCollection;
protected int[] acceptedLineType;
protected int[] acceptedLineTypeInAddMode;
protected int[] acceptedLineTypeInAddModePWB;
protected int[] acceptedLineTypeInAddModePWBClient;
protected int[] acceptedLineTypeMiscellaneous;

protected InvoiceHeader invoiceHeader = null;
protected ActionListener actionListener;
private JLabel lblBillingAdjReason;
private ReasonCodeComboBox cmbBillingAdjReason;
private JABSFaddingLabel titleInvoiceLineRemark;
private JABSTextArea txtRemark;
protected int lineType;
protected boolean isLostInvoice;
protected boolean forPWBClientInvoice;
private JLabel lblClient;
private JABSRedisplayField txtClient;
@LicenseModuleAvailable(moduleCode="INVOICECURRENCY") 
private boolean hasInvoiceCurrency;
private boolean isTaxDetailsVisible;

private ForeignCurrenciesInvoiceLineTable foreignCurrenciesTable;
private TaxDetailsTableUS taxDetailsTable;
private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;

    @Override public void store() throws Exception
    {
        InvoiceLine invoiceLine = (InvoiceLine)getCurrentObject();
        // The lost-invoice flag is recomputed from the header on every store, so it always
        // reflects the header's current invoice type (type 5 counts as lost).
        isLostInvoice = invoiceHeader.getInvoiceType() == 5;

        // Minimum invoice amount lines are recalculated only for invoices that are not lost, and
        // only when the quantity field was editable. Otherwise the amount this line contributes
        // cannot have changed through this form.
        boolean updateMinInvoiceAmount = (!isLostInvoice && txtQtyWght.isEnabled());

        if (updateMinInvoiceAmount)
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLine);

        // Special charges are recalculated only when the invoice has no manually entered special
        // charge line. A manual charge line keeps the automatic recalculation off for the whole
        // invoice.
        boolean updateSpecialCharges = (!forPWBClientInvoice && !isLostInvoice && txtQtyWght.isEnabled() && updateRelatedInvLines
                && MaintainInvoiceSpecialOrderUtils.isNoInvLineManualSpecialCharge(invoiceHeader.getInvoiceLines()));

        if (updateSpecialCharges)
            updateSpecialCharges = updateSpecialChargesLines(invoiceLine);

        // Stays true for PWB client invoices; only the consolidated-invoice checks below can turn
        // it off.
        boolean updateCreditSqueezeAmount = true;
        boolean updateTaxLines = ((txtQtyWght.isEnabled() || isLostInvoice) && ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(18));

        if (!forPWBClientInvoice)
        {
            // For invoice type 2, a debtor on consolidated invoicing still gets the recalculation
            // as long as this invoice is not being added to the consolidated one. For other types,
            // consolidated invoicing alone turns it off.
            if (invoiceHeader.getInvoiceType() == 2)
                updateCreditSqueezeAmount =  updateCreditSqueezeAmount && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice() || !invoiceHeader.isAddtoConsolidatedInv());
            else
                updateCreditSqueezeAmount =  updateCreditSqueezeAmount && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice());

            // Outside PWB client invoices, tax lines follow the credit squeeze decision and
            // updateRelatedInvLines.
            updateTaxLines = updateCreditSqueezeAmount && updateRelatedInvLines;
        }

        // The flags computed above tell the server which dependent lines to rebuild together with
        // this line.
        ProxyAppServer.getInstance().getBillingMgr().updateManualInvoiceLine(invoiceLine, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines, updateCreditSqueezeAmount);
        JABSPresentationObject parentPresObj = getParentPresObj();
        // Header totals are refreshed only when this form is hosted by the invoice header
        // maintenance form. Other parents get no refresh.
        if (parentPresObj instanceof JMaintainInvoiceHeader)
        {
            ((JMaintainInvoiceHeader)parentPresObj).calculateTotalAmountFromLines();
            ((JMaintainInvoiceHeader)parentPresObj).refreshAfterChangingLines();           
        }
    }

    @Override public void create() throws Exception
    {
        // Called for its side effects only; the returned object is not used here.
        getCurrentObject();
        
        isLostInvoice = invoiceHeader.getInvoiceType() == 5;
        boolean updateMinInvoiceAmount = !isLostInvoice;
        boolean updateSpecialCharges = !forPWBClientInvoice && !isLostInvoice
                && updateRelatedInvLines && MaintainInvoiceSpecialOrderUtils.isNoInvLineManualSpecialCharge(invoiceHeader.getInvoiceLines());
        // Tax lines are only updated when line type 18 is defined for the plant.
        boolean updateTaxLines = ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(18);

        if (!forPWBClientInvoice)
        {
            // Outside PWB client invoices, tax line updates also need updateRelatedInvLines and
            // must pass the same consolidated-invoice rule as store().
            updateTaxLines = updateRelatedInvLines && updateTaxLines;
            if (invoiceHeader.getInvoiceType() == 2)
                updateTaxLines = updateTaxLines && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice() || !invoiceHeader.isAddtoConsolidatedInv());
            else
                updateTaxLines = updateTaxLines && (!invoiceHeader.getDebtor().getCustomerBillingInfo().isConsolidatedInvoice());
        }

        // 80 = product line, 86 = various line
        int lineCategory = InvoiceLine.isInvoiceLineProduct(lineType) ? 80 : 86;
        
        // Category 86 takes the various-line branch; every other line type is saved as a product
        // line.
        if (lineCategory == 86)
        {
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLineVarious);

            // The special charge collection is attached before the server call, so the line
            // carries its charges whether or not the special charge lines are recalculated.
            invoiceLineVarious.setAllSpecialCharges(ProxyAppServer.getInstance().getBillingMgr().getSpecialChargeCollection(invoiceLineVarious));
            // Special charges are only recalculated when line type 16 is defined for the plant.
            if (updateSpecialCharges && ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(16))
                updateSpecialCharges = updateSpecialChargesLines(invoiceLineVarious);

            // The server returns the saved line. It replaces both the field and currentObject, so
            // the form shows the stored version afterwards.
            invoiceLineVarious = ProxyAppServer.getInstance().getBillingMgr().addManualInvoiceLineVarious(invoiceLineVarious, updateMinInvoiceAmount, updateSpecialCharges, updateTaxLines);
            currentObject = invoiceLineVarious;
        }
        else
        {
            updateMinInvoiceAmount = updateMinimumInvoiceAmountLines(invoiceLineProduct);

            // PWB client product lines are saved without a special charge collection.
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
        // Recalculation is possible only when the form sits in an InvoiceLineDialog whose table
        // panel is an InvoiceLineTable. In any other host this returns false, and no minimum
        // amount update is requested from the server.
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
     * Removing a line is not handled by this form; the call does nothing.
     */
    @Override public void remove(){}

    /**
     * True only when the UNDERUSE module is present and UNDERUSEMETHOD is 2. If reading the
     * setting fails, the error is only logged and false is returned, so callers fall back to the
     * standard behaviour.
     */
    protected boolean isUNDERUSEPerWeek ()
    {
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
        actionListener  = new MyActionListener();
        res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        ABSResourceBundle clientRes = ABSResourceBundle.getBundle("MaintainClientInvoices_Res");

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
        
        // Each array is sized to exactly the number of entries written into it, and the last write
        // uses i without increment. Adding a type means enlarging the array, or the extra write
        // throws ArrayIndexOutOfBoundsException.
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
        // Add-mode list: 14 entries.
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
        // PWB add-mode list: 10 entries.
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
        // PWB client add-mode list: 5 entries.
        acceptedLineTypeInAddModePWBClient = new int[5];
        acceptedLineTypeInAddModePWBClient[i++] = 5;
        acceptedLineTypeInAddModePWBClient[i++] = 3;
        acceptedLineTypeInAddModePWBClient[i++] = 15;
        acceptedLineTypeInAddModePWBClient[i++] = 26;
        acceptedLineTypeInAddModePWBClient[i] = 30;

        acceptedLineTypeMiscellaneous = new int[1];
        acceptedLineTypeMiscellaneous[0] = 15;

        // The line type combo starts from the full list of 26 accepted types. The accepted types
        // are set before the combo is refreshed for the current plant.
        cmbInvoiceLineType.setAcceptedLineTypes(acceptedLineType);
        cmbInvoiceLineType.refresh(ABSSettings.getCurrentBusinessUnit().getPlant());
        cmbInvoiceLineType.setNotNull(true);
        lblInvoiceLineType.setLabelFor(cmbInvoiceLineType);

        lblQtyWght = new JLabel();
        // Quantity takes at most 8 characters and no decimals.
        txtQtyWght = new JABSRealTextField(11);
        txtQtyWght.setNoOfChars(8);
        lblQtyWght.setText(res.getString("lblQtyWght_Text"));
        txtQtyWght.setNotNull(true);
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
        // The discount is entered as a percentage with two decimals; lblPercentage supplies the
        // "%" sign.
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
        btnCostReport.addActionListener(e->{
            // The report gets the quantity field's decimals, so quantities appear with the same
            // precision as on this form.
            int decimals = txtQtyWght.getFractionDigits();
            // The underuse cost report is used only for per-week underuse, line type 1 and subtype
            // 6. Every other line opens the standard cost report.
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
        // The billing adjustment reason is hidden by default.
        lblBillingAdjReason.setVisible(false);
        cmbBillingAdjReason.setVisible(false);

        // Remark of the invoice line
        titleInvoiceLineRemark = new JABSFaddingLabel();
        titleInvoiceLineRemark.setText(res.getString("titleInvoiceLineRemark"));

        txtRemark = new JABSTextArea();
        // Remarks are limited to 300 characters.
        txtRemark.setNoOfChars(300);
        txtRemark.setPreferredSize(new Dimension(450,150));
 
        lblTaxGroup = new JLabel();
        lblTaxGroup.setText(res.getString("lblTaxGroup_Text"));
        lblTaxGroup.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
        cmbTaxGroup = TaxGroupComboBox.createComboBox();            
        initialTaxGroupCollection = ((IABSTableModel)cmbTaxGroup.getModel()).getDataArray();
        lblTaxGroup.setLabelFor(cmbTaxGroup);
        cmbTaxGroup.setNotNull(initialTaxGroupCollection != null && initialTaxGroupCollection.isEmpty());
      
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
        
        // The foreign currency table is built only when the INVOICECURRENCY module flag is set.
        // Otherwise foreignCurrenciesTable stays null.
        if(hasInvoiceCurrency){
            foreignCurrenciesTable = new ForeignCurrenciesInvoiceLineTable(this);
            foreignCurrenciesTable.setPreferredSize(ABSGridBagPanel.HUGE_5_FIELD);
        }
        
        // The tax details table is built only when tax details are visible. Otherwise
        // taxDetailsTable stays null.
        if(isTaxDetailsVisible){
            taxDetailsTable = new TaxDetailsTableUS(this);
            taxDetailsTable.setPreferredSize(ABSGridBagPanel.HUGE_5_FIELD);
        }
    }
}
