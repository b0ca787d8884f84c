/*
 * Shows a two-page filter screen for charge history tables: one page is filtered by a selected
 * customer, the other by the current business unit. Each page has its own inner tabbed pane of
 * result tables. Filter controls never query directly; their listeners only set bConditionChanged,
 * and the next focus on a result table clears the tables and reloads the selected one. Changing an
 * inner tab reloads at once through switchTab. A reload turns the controls into a
 * SelectionCriteria, using one builder per table kind, and hands it to the selected table's
 * populate, after resolving the invoice number into invoiceHeaderID.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.customer.Currency;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.forms.applicationaccess.LabelQueueGarmentTable;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.forms.garment.GarmentSalesHistoryTable;
import obvatia.models.applicationaccess.LabelQueueGarmentTableModel;
import obvatia.models.garment.GarmentSalesHistoryTableModel;
import obvatia.models.scan.EmblemHistoryTableModel;
import obvatia.models.scan.IssueHistoryTableModel;
import obvatia.models.scan.OutOfCircRestockingTableModel;
import obvatia.models.scan.OutOfCirculationHistoryTableModel;
import obvatia.models.scan.RepairHistoryTableModel;
import obvatia.models.scan.SpecialSizeChargeTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSContainerOrderFocusTraversalPolicy;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.table.TableCellRenderer;

public class JMaintainGarmentCharges extends JABSPresentationObject implements ActionListener,
        FocusListener
{
    /**
     * Outer page indexes in maintainGarmentCharges. They must match the order in which jbInit adds
     * the customer page and the date page.
     */
    public static final byte TAB_CUSTOMER = 0;
    public static final byte TAB_DATE = 1;

    /**
     * Inner tab constants, compared against getInnerTab results. They follow the addTab order in
     * jbInit. The special size and exchange tabs exist only when their license flags are set, and
     * getInnerTab remaps the index when the special size tab is absent.
     */
    public static final byte TAB_PREP_CHARGES = 0;
    public static final byte TAB_EMBLEMS = 1;
    public static final byte TAB_LABELS = 2;
    public static final byte TAB_RESIDUAL_VALUE = 3;
    public static final byte TAB_RESTOCKING_FEES = 4;
    public static final byte TAB_REPAIRS = 5;
    public static final byte TAB_GARMENT_SALES = 6;
    public static final byte TAB_SPECIAL_SIZE_CHARGE = 7;
    public static final byte TAB_EXCHANGE_CHARGE = 8;

    /**
     * Loaded at the start of initialize and read by every label, tab title, radio option text and
     * error dialog, so it must exist before ShowRBtnGroup is built.
     */
    private transient ABSResourceBundle res;
    private JLabel lblCustomer;
    /**
     * Source of the customer for every per-customer builder. Most builders use its ID, while the
     * label queue builder filters by the customer number instead.
     */
    public JABSCustomerSearchField srfCustomer;
    private JLabel lblShow;
    private JLabel lblShow1;
    /**
     * The customer page group holds option values 1 to 4. The date page group btnGroupShow1 holds
     * only 1 and 2, so the date builders have no case 3 or 4.
     */
    protected ABSRBBtnGroup btnGroupShow;
    protected ABSRBBtnGroup btnGroupShow1;
    /**
     * Lower date bound used only while option 1 is selected. MyRBChangeListener enables it only
     * for that option and resets it to today.
     */
    protected JABSDateField dfNotInvoicedFrom;
    protected JABSDateField dfNotInvoicedFrom1;
    /**
     * Free text that getInvoiceHeaderID resolves on each reload. It is enabled only for option 3,
     * and it is cleared when another option is chosen or when the lookup fails.
     */
    private JABSStringTextField dfInvoiceNr;
    private JLabel lblShowStatus;
    /**
     * Customer page status boxes; each cleared box adds one exclusion in
     * addCbConditionsCustomerTab. The boxes with suffix 1 do the same for the date page through
     * addCbConditionsDateTab.
     */
    protected JABSCheckBox cbCharged;
    protected JABSCheckBox cbFreeOfCharge;
    protected JABSCheckBox cbCancelledCharge;
    protected JABSCheckBox cbOtherStatus;
    private JLabel lblShowStatus1;
    protected JABSCheckBox cbCharged1;
    protected JABSCheckBox cbFreeOfCharge1;
    protected JABSCheckBox cbCancelledCharge1;
    protected JABSCheckBox cbOtherStatus1;

    /**
     * One result table per inner tab and page. The special size and exchange tables stay null
     * without their license flags, so every use of them is guarded by the flag or a null check, or
     * is reached only through a tab that exists.
     */
    private IssueHistoryTable issueHistoryPerCustomerTable;
    private IssueHistoryForSpecialSizeChargeTable specialSizeChargePerCustomerTable;
    private IssueHistoryForExchangeChargeTable exchangeChargePerCustomerTable;
    private EmblemHistoryTable emblemHistoryPerCustomerTable;
    private LabelQueueGarmentTable labelQueuePerCustomerTable;
    private OutOfCirculationHistoryTable outOfCirculationPerCustomerTable;
    private OutOfCirculationHistoryForRestockingTable outOfCirculationRestockFeePerCustomerTable;
    private RepairHistoryTable repairHistoryPerCustomerTable;
    private IssueHistoryTable issueHistoryPerDateTable;
    private GarmentSalesHistoryTable garmentSalesHistoryTable;
    private EmblemHistoryTable emblemHistoryPerDateTable;
    private LabelQueueGarmentTable labelQueuePerDateTable;
    private OutOfCirculationHistoryTable outOfCirculationPerDateTable;
    private OutOfCirculationHistoryForRestockingTable outOfCirculationRestockFeePerDateTable;
    private RepairHistoryTable repairHistoryPerDateTable;
    private GarmentSalesHistoryTable garmentSalesHistoryPerDateTable;
    private IssueHistoryForSpecialSizeChargeTable specialSizeChargePerDateTable;
    private IssueHistoryForExchangeChargeTable exchangeChargePerDateTable;

    /**
     * Dirty flag shared by all filter listeners: set true on any filter change, then checked and
     * cleared in focusGained. Starting true makes the first focus on a result table load data.
     */
    private boolean bConditionChanged = true;

    /**
     * Set once the result tables have this form as focus listener.
     */
    private boolean bFocusListenersAdded;

    /**
     * Outer pane. Its selected index decides which page's tables, check boxes and builders
     * populateTables, clearTables and switchTab work on.
     */
    JTabbedPane maintainGarmentCharges;
    private JTabbedPane tablesPane;
    private JTabbedPane tablesPane1;

    /**
     * -1 means no invoice was resolved. It is refreshed at the start of every populateTables call.
     * The per-customer builders return early for option 3 while it is still -1.
     */
    long invoiceHeaderID = -1;

    /**
     * Shared cell renderers. setPriceFractionDigits changes both nullable price renderers and
     * setAmountFractionDigits changes the amount renderer, so any table using them follows the
     * decimals of the last invoice currency looked up.
     */
    obvatia.swing.table.AmountCellRenderer priceRendererNullable;
    private obvatia.swing.table.AmountCellRenderer priceRendererNullable2;
    obvatia.swing.table.AmountCellRenderer amountRenderer;

    /**
     * Kept as a field so actionDestroy can remove the same instance from both option groups.
     */
    private MyRBChangeListener myRBChangeListener;

    /**
     * License flag read in initialize, jbInit, fillDefaultValues, clearTables and getInnerTab. It
     * must hold its final value before jbInit runs, because it decides whether the special size
     * tables and tabs are created.
     */
    @LicenseModuleAvailable(moduleCode = "ONEOFFSPECIALSIZECHARGE")
    private boolean hasOneOffSpecialSizeCharge;

    /**
     * License flag for the exchange charge tables and tabs. Like the flag above, it must be
     * settled before jbInit builds the panes.
     */
    @LicenseModuleAvailable(moduleCode = "GARMENTEXCHANGECHARGE")
    private boolean hasGarmentExchangeCharge;

    /**
     * fillDefaultValues and the listener registration below use components that initialize
     * creates, so jbInit must already have run when this body executes.
     */
    public JMaintainGarmentCharges()
    {
        setFocusTraversalPolicy(new ABSContainerOrderFocusTraversalPolicy());
        fillDefaultValues();

        // One listener serves both option groups and tells them apart by the event source.
        myRBChangeListener = new MyRBChangeListener();
        btnGroupShow.addPropertyChangeListener(myRBChangeListener);
        btnGroupShow1.addPropertyChangeListener(myRBChangeListener);
    }

    /**
     * Detaches the shared radio listener from both groups, then lets the base class finish its
     * teardown.
     */
    @Override
    public void actionDestroy()
    {
        if (myRBChangeListener != null)
        {
            btnGroupShow.removePropertyChangeListener(myRBChangeListener);
            btnGroupShow1.removePropertyChangeListener(myRBChangeListener);
        }

        super.actionDestroy();
    }

    private void initialize()
    {
        // The bundle has to be loaded first, because ShowRBtnGroup and every label below read
        // their texts from res.
        res = ABSResourceBundle.getBundle("MaintainGarmentCharges_Res");
        lblCustomer = new JLabel();
        lblCustomer.setText(res.getString("lblCustomer"));
        srfCustomer = new JABSCustomerSearchField();
        srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        srfCustomer.setFilterForInvoicedOrDefaultBU(true);
        srfCustomer.setBusinessUnitIDFilter(0l);
        srfCustomer.setRememberLastCustomer(true);
        lblCustomer.setLabelFor(srfCustomer);
        lblShow = new JLabel();
        lblShow.setText(res.getString("lblShow"));
        // Tab number 1 builds four options and any other number builds two. Option 1 starts
        // selected on both pages, matching the default of the date fields below.
        btnGroupShow = new ShowRBtnGroup(1).createABSRBBtnGroup();
        btnGroupShow.getRBButton(1).setSelected(true);
        dfNotInvoicedFrom = new JABSDateField();
        dfNotInvoicedFrom.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        // Both date fields start at today. MyRBChangeListener resets them to today again on any
        // group change while option 1 is selected.
        dfNotInvoicedFrom.setDate(new java.sql.Date(System.currentTimeMillis()));
        lblShow1 = new JLabel();
        lblShow1.setText(res.getString("lblShow"));
        btnGroupShow1 = new ShowRBtnGroup(2).createABSRBBtnGroup();
        btnGroupShow1.getRBButton(1).setSelected(true);
        dfNotInvoicedFrom1 = new JABSDateField();
        dfNotInvoicedFrom1.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        dfNotInvoicedFrom1.setDate(new java.sql.Date(System.currentTimeMillis()));
        dfInvoiceNr = new JABSStringTextField();
        dfInvoiceNr.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        // Kept disabled until option 3 is chosen on the customer page.
        dfInvoiceNr.setEnabled(false);
        lblShowStatus = new JLabel();
        lblShowStatus.setText(res.getString("lblShow_Status"));
        // All status boxes start checked. In that state the status helpers add no exclusion at
        // all, so every status is shown.
        cbCharged = new JABSCheckBox();
        cbCharged.setText(res.getString("cb_To_Be_Charged"));
        cbCharged.setSelected(true);
        cbFreeOfCharge = new JABSCheckBox();
        cbFreeOfCharge.setText(res.getString("cbFree_of_Charge"));
        cbFreeOfCharge.setSelected(true);
        cbCancelledCharge = new JABSCheckBox();
        cbCancelledCharge.setText(res.getString("cbCancelled_Charge"));
        cbCancelledCharge.setSelected(true);
        cbOtherStatus = new JABSCheckBox();
        cbOtherStatus.setText(res.getString("cbFree"));
        cbOtherStatus.setSelected(true);
        lblShowStatus1 = new JLabel();
        lblShowStatus1.setText(res.getString("lblShow_Status"));
        cbCharged1 = new JABSCheckBox();
        cbCharged1.setSelected(true);
        cbCharged1.setText(res.getString("cb_To_Be_Charged"));
        cbFreeOfCharge1 = new JABSCheckBox();
        cbFreeOfCharge1.setText(res.getString("cbFree_of_Charge"));
        cbFreeOfCharge1.setSelected(true);
        cbCancelledCharge1 = new JABSCheckBox();
        cbCancelledCharge1.setText(res.getString("cbCancelled_Charge"));
        cbCancelledCharge1.setSelected(true);
        cbOtherStatus1 = new JABSCheckBox();
        cbOtherStatus1.setText(res.getString("cbFree"));
        cbOtherStatus1.setSelected(true);

        // The second nullable renderer marks null values with a red question mark. Both nullable
        // renderers take price decimals; the plain renderer takes invoice amount decimals.
        priceRendererNullable = new obvatia.swing.table.AmountCellRenderer(true);
        amountRenderer = new obvatia.swing.table.AmountCellRenderer();
        priceRendererNullable2 = new obvatia.swing.table.AmountCellRenderer(true);
        priceRendererNullable2.setMarkNULLValueWithRedQuestionMark(true);

        // Each table gets this form as its parent. The per-customer and per-date variants differ
        // only in the model argument their initTableModel passes.
        issueHistoryPerCustomerTable = new IssueHistoryPerCustomerTable(this);
        emblemHistoryPerCustomerTable = new EmblemHistoryPerCustomerTable(this);
        labelQueuePerCustomerTable = new LabelQueuePerCustomerTable(this);
        outOfCirculationPerCustomerTable = new OutOfCirculationHistoryPerCustomerTable(this);
        outOfCirculationRestockFeePerCustomerTable = new OutOfCirculationRestockingHistoryPerCustomerTable(
                this);
        repairHistoryPerCustomerTable = new RepairHistoryPerCustomerTable(this);
        garmentSalesHistoryTable = new GarmentSalesHistoryPerCustomerTable(this);
        // Left null when the license is missing. fillDefaultValues and clearTables check for null,
        // and the tab switches reach these tables only when their tab was added.
        if (hasOneOffSpecialSizeCharge)
        {
            specialSizeChargePerCustomerTable = new SpecialSizeChargePerCustomerTable(this);
        }
        if (hasGarmentExchangeCharge)
        {
            exchangeChargePerCustomerTable = new ExchangeChargePerCustomerTable(this);
        }
        issueHistoryPerDateTable = new IssueHistoryPerDateTable(this);
        emblemHistoryPerDateTable = new EmblemHistoryPerDateTable(this);
        labelQueuePerDateTable = new LabelQueuePerDateTable(this);
        outOfCirculationPerDateTable = new OutOfCirculationHistoryPerDateTable(this);
        outOfCirculationRestockFeePerDateTable = new OutOfCirculationRestockingHistoryPerDateTable(
                this);
        repairHistoryPerDateTable = new RepairHistoryPerDateTable(this);
        garmentSalesHistoryPerDateTable = new GarmentSalesHistoryPerDateTable(this);
        if (hasOneOffSpecialSizeCharge)
        {
            specialSizeChargePerDateTable = new SpecialSizeChargePerDateTable(this);
        }
        if (hasGarmentExchangeCharge)
        {
            exchangeChargePerDateTable = new ExchangeChargePerDateTable(this);
        }

        // Listeners are attached last, once every control they hang on exists.
        addListeners();

    }

    /**
     * Always false, so the form itself never reports pending edits. Unsaved residual value edits
     * are instead handled per table in switchTab.
     */
    @Override
	public boolean isSomethingChanged()
    {
        return false;
    }

    /**
     * Called from getInvoiceHeaderID with the decimal count of the invoice currency, so both
     * nullable price renderers follow that currency.
     */
    public void setPriceFractionDigits(int noOfDigits)
    {
        priceRendererNullable.setFractionDigits(noOfDigits);
        priceRendererNullable2.setFractionDigits(noOfDigits);
    }

    /**
     * Set from the currency's invoice amount decimals during the invoice lookup.
     */
    public void setAmountFractionDigits(int noOfDigits)
    {
        amountRenderer.setFractionDigits(noOfDigits);
    }

    /**
     * This method can be called only once
     */
    protected void addListeners()
    {
        // Every control registered here only marks the filter dirty through actionPerformed. The
        // actual reload waits until a result table gains focus or an inner tab changes.
        srfCustomer.addActionListener(this);
        // Only the selectedItem property counts. The null event makes actionPerformed skip its
        // source check and just set bConditionChanged.
        dfNotInvoicedFrom.addPropertyChangeListener(evt -> {
                if ("selectedItem".equals(evt.getPropertyName()))
                    actionPerformed(null);
            });
        dfNotInvoicedFrom1.addPropertyChangeListener(evt -> {
                if ("selectedItem".equals(evt.getPropertyName()))
                    actionPerformed(null);
            });
        dfInvoiceNr.addActionListener(this);
        cbCancelledCharge.addActionListener(this);
        cbCancelledCharge1.addActionListener(this);
        cbCharged.addActionListener(this);
        cbCharged1.addActionListener(this);
        cbFreeOfCharge.addActionListener(this);
        cbFreeOfCharge1.addActionListener(this);
        cbOtherStatus.addActionListener(this);
        cbOtherStatus1.addActionListener(this);

        // Leaving the invoice number field also marks the filter dirty, so a typed number is
        // picked up on the next table focus even without an action event from the field.
        dfInvoiceNr.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                // A temporary focus loss, such as to another window, leaves the flag as it was.
                if (e.isTemporary())
                    return;

                bConditionChanged = true;
            }
        });

    }

    @Override
	protected void jbInit()
    {
        // initialize must run first, because every component placed below is created there.
        initialize();

        maintainGarmentCharges = new JTabbedPane();

        ABSGridBagPanel customerPanel = new ABSGridBagPanel();
        customerPanel.addComponent(lblCustomer, 1, 1);
        customerPanel.addComponent(lblShow, 2, 1);

        customerPanel.addFilledComponent(srfCustomer, 1, 2, 2, 1, GridBagConstraints.HORIZONTAL);
        customerPanel.addComponent(btnGroupShow.getRBButton(1), 2, 2);
        customerPanel.addComponent(btnGroupShow.getRBButton(2), 3, 2);
        customerPanel.addComponent(btnGroupShow.getRBButton(3), 4, 2);
        customerPanel.addComponent(btnGroupShow.getRBButton(4), 5, 2);

        // The date field shares its first grid coordinate with option 1 and the invoice field
        // shares it with option 3, which places each field by the option that enables it.
        customerPanel.addFilledComponent(dfNotInvoicedFrom, 2, 3, 1, 1,
                GridBagConstraints.HORIZONTAL);
        customerPanel.addFilledComponent(dfInvoiceNr, 4, 3, 1, 1, GridBagConstraints.HORIZONTAL);

        customerPanel.addComponent(lblShowStatus, 2, 4);
        customerPanel.addComponent(cbCharged, 2, 5);
        customerPanel.addComponent(cbFreeOfCharge, 3, 5);
        customerPanel.addComponent(cbCancelledCharge, 4, 5);
        customerPanel.addComponent(cbOtherStatus, 5, 5);

        ABSGridBagPanel datePanel = new ABSGridBagPanel();
        datePanel.addComponent(lblShow1, 1, 1);

        // Tab number 2 builds only two options, so the date page shows just these two buttons.
        datePanel.addComponent(btnGroupShow1.getRBButton(1), 1, 2);
        datePanel.addComponent(btnGroupShow1.getRBButton(2), 2, 2);

        datePanel.addFilledComponent(dfNotInvoicedFrom1, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL);

        datePanel.addComponent(lblShowStatus1, 1, 4);
        datePanel.addComponent(cbCharged1, 1, 5);
        datePanel.addComponent(cbFreeOfCharge1, 2, 5);
        datePanel.addComponent(cbCancelledCharge1, 3, 5);
        datePanel.addComponent(cbOtherStatus1, 4, 5);

        // The addTab order must equal the TAB_ constants, because the change listener and the
        // builders map the selected index through getInnerTab.
        tablesPane = new JTabbedPane();
        tablesPane.addTab(res.getString("tabPrep_Charges"), issueHistoryPerCustomerTable);
        tablesPane.addTab(res.getString("tabEmblems"), emblemHistoryPerCustomerTable);
        tablesPane.addTab(res.getString("tabLabels"), labelQueuePerCustomerTable);
        tablesPane.addTab(res.getString("tabResidual_Value"), outOfCirculationPerCustomerTable);
        tablesPane.addTab(res.getString("tabRestocking_Fees"),
                outOfCirculationRestockFeePerCustomerTable);
        tablesPane.addTab(res.getString("tabRepairs"), repairHistoryPerCustomerTable);
        tablesPane.addTab(res.getString("tabGarmentSales"), garmentSalesHistoryTable);
        // Optional tabs are appended after the fixed seven, special size before exchange.
        // getInnerTab relies on that order when only the exchange tab exists.
        if (hasOneOffSpecialSizeCharge)
        {
            tablesPane.addTab(res.getString("tabSpecialSizeCharge"),
                    specialSizeChargePerCustomerTable);
        }
        if (hasGarmentExchangeCharge)
        {
            tablesPane.addTab(res.getString("tabExchangeCharge"), exchangeChargePerCustomerTable);
        }
        customerPanel.addFilledComponent(tablesPane, 6, 1, 6, 6, GridBagConstraints.BOTH);
        // Changing the inner tab reloads at once through switchTab, without clearing first, then
        // lets the newly selected table show its counter.
        tablesPane.addChangeListener(e -> {
                switchTab();
                switch (getInnerTab(tablesPane))
                {
                    case TAB_PREP_CHARGES:
                        issueHistoryPerCustomerTable.displayCounter();
                        break;
                    case TAB_EMBLEMS:
                        emblemHistoryPerCustomerTable.displayCounter();
                        break;
                    case TAB_LABELS:
                        labelQueuePerCustomerTable.displayCounter();
                        break;
                    case TAB_RESIDUAL_VALUE:
                        outOfCirculationPerCustomerTable.displayCounter();
                        break;
                    case TAB_RESTOCKING_FEES:
                        outOfCirculationRestockFeePerCustomerTable.displayCounter();
                        break;
                    case TAB_REPAIRS:
                        repairHistoryPerCustomerTable.displayCounter();
                        break;
                    case TAB_GARMENT_SALES:
                        garmentSalesHistoryTable.displayCounter();
                        break;
                    // Reached only when the special size tab exists, so the table is not null
                    // here.
                    case TAB_SPECIAL_SIZE_CHARGE:
                        specialSizeChargePerCustomerTable.displayCounter();
                        break;
                    // Reached when the exchange tab sits at index 8, or at index 7 when
                    // getInnerTab remaps it because the special size tab is absent.
                    case TAB_EXCHANGE_CHARGE:
                        exchangeChargePerCustomerTable.displayCounter();
                        break;
                }
            });

        tablesPane1 = new JTabbedPane();
        tablesPane1.addTab(res.getString("tabPrep_Charges"), issueHistoryPerDateTable);
        tablesPane1.addTab(res.getString("tabEmblems"), emblemHistoryPerDateTable);
        tablesPane1.addTab(res.getString("tabLabels"), labelQueuePerDateTable);
        tablesPane1.addTab(res.getString("tabResidual_Value"), outOfCirculationPerDateTable);
        tablesPane1.addTab(res.getString("tabRestocking_Fees"),
                outOfCirculationRestockFeePerDateTable);
        tablesPane1.addTab(res.getString("tabRepairs"), repairHistoryPerDateTable);
        tablesPane1.addTab(res.getString("tabGarmentSales"), garmentSalesHistoryPerDateTable);
        if (hasOneOffSpecialSizeCharge)
        {
            tablesPane1.addTab(res.getString("tabSpecialSizeCharge"), specialSizeChargePerDateTable);
        }
        if (hasGarmentExchangeCharge)
        {
            tablesPane1.addTab(res.getString("tabExchangeCharge"), exchangeChargePerDateTable);
        }
        // Same handling as the customer pane, applied to the per-date tables.
        tablesPane1.addChangeListener(e -> {
                switchTab();
                switch (getInnerTab(tablesPane1))
                {
                    case TAB_PREP_CHARGES:
                        issueHistoryPerDateTable.displayCounter();
                        break;
                    case TAB_EMBLEMS:
                        emblemHistoryPerDateTable.displayCounter();
                        break;
                    case TAB_LABELS:
                        labelQueuePerDateTable.displayCounter();
                        break;
                    case TAB_RESIDUAL_VALUE:
                        outOfCirculationPerDateTable.displayCounter();
                        break;
                    case TAB_RESTOCKING_FEES:
                        outOfCirculationRestockFeePerDateTable.displayCounter();
                        break;
                    case TAB_REPAIRS:
                        repairHistoryPerDateTable.displayCounter();
                        break;
                    case TAB_GARMENT_SALES:
                        garmentSalesHistoryPerDateTable.displayCounter();
                        break;
                    case TAB_SPECIAL_SIZE_CHARGE:
                        specialSizeChargePerDateTable.displayCounter();
                        break;
                    case TAB_EXCHANGE_CHARGE:
                        exchangeChargePerDateTable.displayCounter();
                        break;

                }
            });

        datePanel.addFilledComponent(tablesPane1, 5, 1, 6, 6, GridBagConstraints.BOTH);

        // Customer page first, date page second, matching TAB_CUSTOMER and TAB_DATE.
        maintainGarmentCharges.addTab(res.getString("tabCustomer"), customerPanel);
        maintainGarmentCharges.addTab(res.getString("tabDate"), datePanel);

        setLayout(new BorderLayout());
        add(maintainGarmentCharges);
    }

    /**
     * Lets the base class clear its fields, then restores the checked status boxes and the
     * disabled customer controls.
     */
    @Override
	public void clearAllFields()
    {
        super.clearAllFields();
        fillDefaultValues();
    }

    /**
     * Restores the status boxes and disables the customer page's date field, invoice field and
     * four radio buttons until actionPerformed sees a selected customer. The radio selections and
     * the dates are not reset here. The date page's date field is also disabled, while its two
     * radio buttons stay enabled.
     */
    @Override
	public void fillDefaultValues()
    {
        cbCharged.setSelected(true);
        cbFreeOfCharge.setSelected(true);
        cbCancelledCharge.setSelected(true);
        cbCharged1.setSelected(true);
        cbFreeOfCharge1.setSelected(true);
        cbCancelledCharge1.setSelected(true);
        cbOtherStatus.setSelected(true);
        cbOtherStatus1.setSelected(true);
        dfNotInvoicedFrom.setEnabled(false);
        dfNotInvoicedFrom1.setEnabled(false);
        dfInvoiceNr.setEnabled(false);
        btnGroupShow.getRBButton(1).setEnabled(false);
        btnGroupShow.getRBButton(2).setEnabled(false);
        btnGroupShow.getRBButton(3).setEnabled(false);
        btnGroupShow.getRBButton(4).setEnabled(false);

        // Runs before the early return, so every call resets the customer field, not only the
        // first one.
        srfCustomer.selectDefaultValue();

        // Registered once; later calls only restore the defaults above.
        if (bFocusListenersAdded)
            return;
        bFocusListenersAdded = true;

        // Any of these tables gaining focus calls focusGained. That is the point where a dirty
        // filter leads to a clear and a reload.
        issueHistoryPerCustomerTable.getTable().addFocusListener(this);
        emblemHistoryPerCustomerTable.getTable().addFocusListener(this);
        labelQueuePerCustomerTable.getTable().addFocusListener(this);
        outOfCirculationPerCustomerTable.getTable().addFocusListener(this);
        outOfCirculationRestockFeePerCustomerTable.getTable().addFocusListener(this);
        repairHistoryPerCustomerTable.getTable().addFocusListener(this);

        issueHistoryPerDateTable.getTable().addFocusListener(this);
        garmentSalesHistoryTable.getTable().addFocusListener(this);
        emblemHistoryPerDateTable.getTable().addFocusListener(this);
        labelQueuePerDateTable.getTable().addFocusListener(this);
        outOfCirculationPerDateTable.getTable().addFocusListener(this);
        outOfCirculationRestockFeePerDateTable.getTable().addFocusListener(this);
        repairHistoryPerDateTable.getTable().addFocusListener(this);
        garmentSalesHistoryPerDateTable.getTable().addFocusListener(this);
        // The optional tables exist only when their license is set, so both the flag and the
        // reference are checked.
        if (hasOneOffSpecialSizeCharge && specialSizeChargePerCustomerTable != null)
        {
            specialSizeChargePerCustomerTable.getTable().addFocusListener(this);
        }
        if (hasOneOffSpecialSizeCharge && specialSizeChargePerDateTable != null)
        {
            specialSizeChargePerDateTable.getTable().addFocusListener(this);
        }
        if (hasGarmentExchangeCharge && exchangeChargePerCustomerTable != null)
        {
            exchangeChargePerCustomerTable.getTable().addFocusListener(this);
        }
        if (hasGarmentExchangeCharge && exchangeChargePerDateTable != null)
        {
            exchangeChargePerDateTable.getTable().addFocusListener(this);
        }
    }

    /**
     * Clears the flag before reloading, so a focus event raised during the reload finds it false.
     * clearTables empties the visible page's tables, and populateTables then refills only the
     * selected inner table.
     */
    @Override
	public void focusGained(FocusEvent e)
    {
        if (bConditionChanged)
        {
            bConditionChanged = false;
            clearTables();
            populateTables();
        }
    }

    /**
     * Nothing to do here: dirtiness is tracked through the filter controls, not through tables
     * losing focus.
     */
    @Override
	public void focusLost(FocusEvent e)
    {
    }

    /*
     * Used to handle states of radiobuttons (enabled/disabled)
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
        // A null event comes from the date field listeners and only marks the filter dirty.
        if (e != null)
        {
            if (e.getSource() == srfCustomer)
            {

                // With a customer, all four options are enabled and option 1 is selected again, so
                // a newly chosen customer starts from option 1. Without one, the options are
                // disabled but keep their current selection.
                if (srfCustomer.getSelectedCustomer() != null)
                {
                    btnGroupShow.getRBButton(1).setEnabled(true);
                    btnGroupShow.getRBButton(2).setEnabled(true);
                    btnGroupShow.getRBButton(3).setEnabled(true);
                    btnGroupShow.getRBButton(4).setEnabled(true);
                    btnGroupShow.getRBButton(1).setSelected(true);
                }
                else
                {
                    btnGroupShow.getRBButton(1).setEnabled(false);
                    btnGroupShow.getRBButton(2).setEnabled(false);
                    btnGroupShow.getRBButton(3).setEnabled(false);
                    btnGroupShow.getRBButton(4).setEnabled(false);
                }
            }
        }

        // Every path, including the check boxes and the invoice field, ends by marking the filter
        // dirty.
        bConditionChanged = true;
    }

    /**
     * Option model for both show groups: values 1 and 2 always, and 3 and 4 only for tab number 1.
     * The builders switch on these values, so a new option needs a case in each of them.
     */
    private class ShowRBtnGroup extends ABSRBBtnGroupModel
    {
        ShowRBtnGroup(int tabNumber)
        {
            // The arrays are sized first. The two extra slots for tab 1 are filled after the
            // shared first two entries.
            if (tabNumber == 1)
            {
                optionValues = new int[4];
                optionText = new String[4];
            }
            else
            {
                optionValues = new int[2];
                optionText = new String[2];
            }
            optionValues[0] = 1;
            optionText[0] = res.getString("rbAll_Not_Invoiced_from");
            optionValues[1] = 2;
            optionText[1] = res.getString("rbAll_Not_Invoiced");
            if (tabNumber == 1)
            {
                optionValues[2] = 3;
                optionText[2] = res.getString("rbInvoiced_with_Invoice");
                optionValues[3] = 4;
                optionText[3] = res.getString("rbTestinvoices");
            }
        }
    }

    /**
     * No field maps to the object. Loading one only restores the defaults.
     */
    @Override
    protected void mapObjectToScreen(PersistentObject obj)
    {
        // dummy
        fillDefaultValues();
    }

    /**
     * Nothing is written back to the object. Edits to the residual value table are saved through
     * the table itself in switchTab.
     */
    @Override
    protected void mapScreenToObject(PersistentObject obj)
    {
        // dummy
    }

    /**
     * Keeps the customer page's date and invoice fields in step with the selected option, and
     * marks the filter dirty on every property change from either group.
     */
    private class MyRBChangeListener implements PropertyChangeListener
    {
        @Override
		public void propertyChange(PropertyChangeEvent evt)
        {

            if (evt.getSource() == btnGroupShow)
            {
                // The date field is usable only for option 1 and the invoice field only for option
                // 3. Example: choosing option 3 disables the date and enables the invoice number.
                dfNotInvoicedFrom.setEnabled(btnGroupShow.getSelectedValue() == 1);
                dfInvoiceNr.setEnabled(btnGroupShow.getSelectedValue() == 3);

                // Any property change while option 1 is selected resets the date to today,
                // replacing a date entered earlier.
                switch (btnGroupShow.getSelectedValue())
                {
                    case 1:
                        dfNotInvoicedFrom.setDate(new java.sql.Date(System.currentTimeMillis()));
                        break;
                }
                // Leaving option 3 empties the number, so the next getInvoiceHeaderID call returns
                // -1 without a server lookup.
                if (btnGroupShow.getSelectedValue() != 3)
                {
                    dfInvoiceNr.setText("");
                }
            }

            // The date page has no invoice field, so only its date field follows option 1.
            if (evt.getSource() == btnGroupShow1)
            {
                dfNotInvoicedFrom1.setEnabled(btnGroupShow1.getSelectedValue() == 1);
                switch (btnGroupShow1.getSelectedValue())
                {
                    case 1:
                        dfNotInvoicedFrom1.setDate(new java.sql.Date(System.currentTimeMillis()));
                        break;
                }
            }

            bConditionChanged = true;
        }

    }

    /**
     * Called by both inner pane listeners. Unsaved edits in the visible page's residual value
     * table are saved before reloading. The pane first jumps to the residual tab and saveChanges
     * runs. Only if the save succeeds is the earlier tab restored and reloaded; otherwise the
     * residual tab stays selected and nothing reloads.
     */
    private void switchTab()
    {
        if (maintainGarmentCharges.getSelectedIndex() == TAB_CUSTOMER)
        {
            if (outOfCirculationPerCustomerTable.isSomethingChanged())
            {
                // The index is captured before switching away, so it can be restored after a
                // successful save.
                int index = tablesPane.getSelectedIndex();
                tablesPane.setSelectedIndex(TAB_RESIDUAL_VALUE);
                // On a failed save the residual tab stays selected and populateTables is skipped.
                if (outOfCirculationPerCustomerTable.saveChanges())
                {
                    tablesPane.setSelectedIndex(index);
                    populateTables();
                }
            }
            else
            {
                populateTables();
            }
        }
        else if (maintainGarmentCharges.getSelectedIndex() == TAB_DATE)
        {
            if (outOfCirculationPerDateTable.isSomethingChanged())
            {
                int index = tablesPane1.getSelectedIndex();
                tablesPane1.setSelectedIndex(TAB_RESIDUAL_VALUE);
                if (outOfCirculationPerDateTable.saveChanges())
                {
                    tablesPane1.setSelectedIndex(index);
                    populateTables();
                }
            }
            else
            {
                populateTables();
            }
        }
    }

    /**
     * Builds criteria for the selected inner tab of the visible page and populates only that
     * table. The invoice number is resolved first, even on the date page, so the per-customer
     * builders see a current invoiceHeaderID.
     */
    private void populateTables()
    {
        SelectionCriteria sc = new SelectionCriteria();
        // Runs on every reload. While the field holds a number, this repeats the two server
        // lookups and the currency load, and a bad number shows its error dialog from here.
        invoiceHeaderID = getInvoiceHeaderID(dfInvoiceNr.getText());

        if (maintainGarmentCharges.getSelectedIndex() == TAB_CUSTOMER)
        {
            populateCustomerTabs(sc);
        }
        if (maintainGarmentCharges.getSelectedIndex() == TAB_DATE)
        {
            // On the date page with option 1, an empty date stops the reload before any table is
            // populated.
            if (btnGroupShow1.getSelectedValue() == 1)
            {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.roll(java.util.Calendar.DAY_OF_WEEK, -7);
                if (dfNotInvoicedFrom1.getSQLDate() == null)
                    return;
            }

            // Date page results are limited to the current business unit from the settings, passed
            // to every date builder.
            Long businessUnitID = ABSSettings.getCurrentBusinessUnit().getID();

            populateDateTabs(sc, businessUnitID);
        }
    }

    /**
     * Picks the builder that matches the inner tab and populates that table alone. The residual
     * value and restocking tabs share one builder, which tells them apart by the selected index.
     */
    private void populateDateTabs(SelectionCriteria sc, long businessUnitID)
    {
        switch (getInnerTab(tablesPane1))
        {
            case TAB_PREP_CHARGES:
            {
                addConditionsForIssueHistoryPerDate(sc, businessUnitID);
                issueHistoryPerDateTable.populate(sc);
                break;
            }
            case TAB_EMBLEMS:
            {
                addConditionsForEmblemHistoryPerDate(sc, businessUnitID);
                emblemHistoryPerDateTable.populate(sc);
                break;
            }
            case TAB_LABELS:
            {
                addConditionsForLabelQueueHistoryPerDate(sc, businessUnitID);
                labelQueuePerDateTable.populate(sc);
                break;
            }
            case TAB_RESIDUAL_VALUE:
            {
                addConditionsForOutOfCirculationHistoryPerDate(sc, businessUnitID);
                outOfCirculationPerDateTable.populate(sc);
                break;
            }
            case TAB_RESTOCKING_FEES:
            {
                addConditionsForOutOfCirculationHistoryPerDate(sc, businessUnitID);
                outOfCirculationRestockFeePerDateTable.populate(sc);
                break;
            }
            case TAB_REPAIRS:
            {
                addConditionsForRepairHistoryPerDate(sc, businessUnitID);
                repairHistoryPerDateTable.populate(sc);
                break;
            }
            case TAB_GARMENT_SALES:
            {
                addConditionsForGarmentSalesHistoryPerDate(sc, businessUnitID);
                garmentSalesHistoryPerDateTable.populate(sc);
                break;
            }
            // The special size and exchange tabs reuse the issue history conditions. That builder
            // picks the matching status column from the selected inner tab.
            case TAB_SPECIAL_SIZE_CHARGE:
            {
                addConditionsForIssueHistoryPerDate(sc, businessUnitID);
                specialSizeChargePerDateTable.populate(sc);
                break;
            }
            case TAB_EXCHANGE_CHARGE:
            {
                addConditionsForIssueHistoryPerDate(sc, businessUnitID);
                exchangeChargePerDateTable.populate(sc);
                break;
            }
        }
    }

    /**
     * Customer page counterpart of populateDateTabs. Its builders return early when no customer is
     * selected, or for option 3 without a resolved invoice, and the table is then populated with
     * whatever conditions were added before that return.
     */
    private void populateCustomerTabs(SelectionCriteria sc)
    {
        switch (getInnerTab(tablesPane))
        {
            case TAB_PREP_CHARGES:
            {
                addConditionsForIssueHistoryPerCustomer(sc);
                issueHistoryPerCustomerTable.populate(sc);
                break;
            }
            case TAB_EMBLEMS:
            {
                addConditionsForEmblemHistoryPerCustomer(sc);
                emblemHistoryPerCustomerTable.populate(sc);
                break;
            }
            case TAB_LABELS:
            {
                addConditionsForLabelQueueHistoryPerCustomer(sc);
                labelQueuePerCustomerTable.populate(sc);
                break;
            }
            case TAB_RESIDUAL_VALUE:
            {
                addConditionsForOutOfCirculationHistoryPerCustomer(sc);
                outOfCirculationPerCustomerTable.populate(sc);
                break;
            }
            case TAB_RESTOCKING_FEES:
            {
                addConditionsForOutOfCirculationHistoryPerCustomer(sc);
                outOfCirculationRestockFeePerCustomerTable.populate(sc);
                break;
            }
            case TAB_REPAIRS:
            {
                addConditionsForRepairHistoryPerCustomer(sc);
                repairHistoryPerCustomerTable.populate(sc);
                break;
            }
            case TAB_GARMENT_SALES:
            {
                addConditionsForGarmentSalesHistoryPerCustomer(sc);
                garmentSalesHistoryTable.populate(sc);
                break;
            }
            // As on the date page, these two tabs reuse the issue history builder, which chooses
            // the status column for them.
            case TAB_SPECIAL_SIZE_CHARGE:
            {
                addConditionsForIssueHistoryPerCustomer(sc);
                specialSizeChargePerCustomerTable.populate(sc);
                break;
            }
            case TAB_EXCHANGE_CHARGE:
            {
                addConditionsForIssueHistoryPerCustomer(sc);
                exchangeChargePerCustomerTable.populate(sc);
                break;
            }
        }

    }

    /**
     * Selected inner tab as a TAB_ constant; without the special size tab, the exchange charge tab
     * takes its position.
     */
    private int getInnerTab(JTabbedPane pane)
    {
        // Example: with only the exchange license, indexes run 0 to 7 and index 7 becomes
        // TAB_EXCHANGE_CHARGE (8). With both licenses, 7 and 8 pass through unchanged. With
        // neither license, 7 never occurs.
        int index = pane.getSelectedIndex();
        if (index == TAB_SPECIAL_SIZE_CHARGE && !hasOneOffSpecialSizeCharge)
            return TAB_EXCHANGE_CHARGE;
        return index;
    }

    /**
     * Empties the visible page's tables listed below before focusGained refills the selected one.
     * Optional tables are touched only when their license flag is set.
     */
    private void clearTables()
    {
        if (maintainGarmentCharges.getSelectedIndex() == TAB_CUSTOMER)
        {
            labelQueuePerCustomerTable.clearTable();
            issueHistoryPerCustomerTable.clearTable();
            if (hasOneOffSpecialSizeCharge && specialSizeChargePerCustomerTable != null)
            {
                specialSizeChargePerCustomerTable.clearTable();
            }
            if (hasGarmentExchangeCharge && exchangeChargePerCustomerTable != null)
            {
                exchangeChargePerCustomerTable.clearTable();
            }
            emblemHistoryPerCustomerTable.clearTable();
            outOfCirculationPerCustomerTable.clearTable();
            repairHistoryPerCustomerTable.clearTable();
            garmentSalesHistoryTable.clearTable();
        }
        else
        {
            labelQueuePerDateTable.clearTable();
            if (hasOneOffSpecialSizeCharge && specialSizeChargePerCustomerTable != null)
            {
                specialSizeChargePerDateTable.clearTable();
            }
            if (hasGarmentExchangeCharge && exchangeChargePerDateTable != null)
            {
                exchangeChargePerDateTable.clearTable();
            }
            issueHistoryPerDateTable.clearTable();
            emblemHistoryPerDateTable.clearTable();
            outOfCirculationPerDateTable.clearTable();
            repairHistoryPerDateTable.clearTable();
            garmentSalesHistoryPerDateTable.clearTable();
        }
    }

    /**
     * Residual value table of the customer page. It builds its model with argument 1, while the
     * date variant below passes 2; everything else comes from OutOfCirculationHistoryTable.
     */
    private class OutOfCirculationHistoryPerCustomerTable extends OutOfCirculationHistoryTable
    {
        public OutOfCirculationHistoryPerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new OutOfCirculationHistoryTableModel(1);
        }

    }

    /**
     * Date page variant of the residual value table, with model argument 2.
     */
    private class OutOfCirculationHistoryPerDateTable extends OutOfCirculationHistoryTable
    {
        public OutOfCirculationHistoryPerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new OutOfCirculationHistoryTableModel(2);
        }

    }

    /**
     * Restocking fee table of the customer page, with model argument 1. It shares the
     * out-of-circulation builders with the residual value table.
     */
    private class OutOfCirculationRestockingHistoryPerCustomerTable extends
            OutOfCirculationHistoryForRestockingTable
    {
        public OutOfCirculationRestockingHistoryPerCustomerTable(
                JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new OutOfCircRestockingTableModel(1);
        }
    }

    /**
     * Date page restocking fee table, with model argument 2.
     */
    private class OutOfCirculationRestockingHistoryPerDateTable extends
            OutOfCirculationHistoryForRestockingTable
    {
        public OutOfCirculationRestockingHistoryPerDateTable(
                JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new OutOfCircRestockingTableModel(2);
        }
    }

    /**
     * Prep charge table of the customer page. Its model gets true plus the page argument 1.
     */
    private class IssueHistoryPerCustomerTable extends IssueHistoryTable
    {
        public IssueHistoryPerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new IssueHistoryTableModel(true, 1);
        }
    }

    /**
     * Date page prep charge table, with true and argument 2.
     */
    private class IssueHistoryPerDateTable extends IssueHistoryTable
    {
        public IssueHistoryPerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new IssueHistoryTableModel(true, 2);
        }
    }

    /**
     * Emblem table of the customer page, with model argument 1.
     */
    private class EmblemHistoryPerCustomerTable extends EmblemHistoryTable
    {
        public EmblemHistoryPerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new EmblemHistoryTableModel(1);
        }
    }

    /**
     * Date page emblem table, with model argument 2.
     */
    private class EmblemHistoryPerDateTable extends EmblemHistoryTable
    {
        public EmblemHistoryPerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new EmblemHistoryTableModel(2);
        }
    }

    /**
     * Label table of the customer page, with model argument 1. It is filled by the label queue
     * builders, which filter by customer number.
     */
    private class LabelQueuePerCustomerTable extends LabelQueueForGarmentChargesTable
    {
        public LabelQueuePerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new LabelQueueGarmentTableModel(1);
        }
    }

    /**
     * Date page label table, with model argument 2.
     */
    private class LabelQueuePerDateTable extends LabelQueueForGarmentChargesTable
    {
        public LabelQueuePerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new LabelQueueGarmentTableModel(2);
        }
    }

    /**
     * Special size charge table of the customer page. It is created only with the special size
     * license.
     */
    private class SpecialSizeChargePerCustomerTable extends IssueHistoryForSpecialSizeChargeTable
    {
        public SpecialSizeChargePerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
        protected IABSTableModel initTableModel()
        {
            return new SpecialSizeChargeTableModel(1);
        }
    }

    /**
     * Exchange charge table of the customer page. It is created only with the exchange charge
     * license.
     */
    private class ExchangeChargePerCustomerTable extends IssueHistoryForExchangeChargeTable
    {
        public ExchangeChargePerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
        protected IABSTableModel initTableModel()
        {
            return new ExchangeChargeTableModel(1);
        }
    }

    /**
     * Date page special size charge table, with model argument 2.
     */
    private class SpecialSizeChargePerDateTable extends IssueHistoryForSpecialSizeChargeTable
    {
        public SpecialSizeChargePerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new SpecialSizeChargeTableModel(2);
        }
    }

    /**
     * Date page exchange charge table, with model argument 2.
     */
    private class ExchangeChargePerDateTable extends IssueHistoryForExchangeChargeTable
    {
        public ExchangeChargePerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new ExchangeChargeTableModel(2);
        }
    }

    /**
     * Repair table of the customer page. Its model gets true and argument 1, and its check boxes
     * feed addConditionsForRepairHistoryForVariableServices.
     */
    private class RepairHistoryPerCustomerTable extends RepairHistoryForGarmentChargesTable
    {
        public RepairHistoryPerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new RepairHistoryTableModel(true, 1);
        }
    }

    /**
     * Date page repair table, with true and argument 2. Its boxes are read when the date page is
     * visible.
     */
    private class RepairHistoryPerDateTable extends RepairHistoryForGarmentChargesTable
    {
        public RepairHistoryPerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new RepairHistoryTableModel(true, 2);
        }
    }

    /**
     * Garment sales table of the customer page, with model argument 1.
     */
    private class GarmentSalesHistoryPerCustomerTable extends GarmentSalesHistoryForGarmentChargesTable
    {
        public GarmentSalesHistoryPerCustomerTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new GarmentSalesHistoryTableModel(1);
        }
    }

    /**
     * Date page garment sales table, with model argument 2.
     */
    private class GarmentSalesHistoryPerDateTable extends GarmentSalesHistoryForGarmentChargesTable
    {
        public GarmentSalesHistoryPerDateTable(JMaintainGarmentCharges parentDataEntryForm)
        {
            super(parentDataEntryForm);
        }

        @Override
		protected IABSTableModel initTableModel()
        {
            return new GarmentSalesHistoryTableModel(2);
        }
    }

    /**
     * Turns the typed invoice number into an invoice header ID with two server lookups, number to
     * ID and then ID to currency ID. It loads the currency to set the price and amount decimals on
     * the renderers. It returns -1 for null, blank or "0" text and after any failure; on failure
     * it shows a dialog and clears the field, so the following call returns -1 quietly.
     */
    protected long getInvoiceHeaderID(String strInvoiceNumber)
    {
        if (strInvoiceNumber == null)
            return -1;
        // Example: "  0 " and "   " both trim to values caught here and return -1 without any
        // lookup.
        if ("0".equals(strInvoiceNumber.trim()) || "".equals(strInvoiceNumber.trim()))
            return -1;

        Long invoiceNumber = null;
        try
        {
            // Non-numeric text such as "12a" throws NumberFormatException and lands in the first
            // catch.
            invoiceNumber = Long.valueOf(strInvoiceNumber);
            if (invoiceNumber == null)
                return -1;

            // The header ID found here is reused as the key for the currency lookup. The
            // ExhaustedResultSetException catch below shows the not-found message.
            long id = ProxyAppServer.getInstance().getHelperMgr()
                    .getIDByCode("INVOICEHEADER", "INVOICENUMBER", "INVOICEHEADER_ID", invoiceNumber);

            long currencyID = ProxyAppServer
                    .getInstance()
                    .getHelperMgr()
                    .getIDByCode("INVOICEHEADER", "INVOICEHEADER_ID", "CURRENCY_ID",
                            Long.valueOf(id));
            // A null currency leaves the renderer decimals as they were.
            Currency currency = (Currency) ProxyAppServer.getInstance().getCustomerMgr()
                    .genericLoad(currencyID, Currency.class);
            if (currency != null)
            {
                setPriceFractionDigits(currency.getDecimals());
                setAmountFractionDigits(currency.getInvoiceAmountDecimals());
            }

            return id;
        }
        catch (NumberFormatException nfe)
        {
            // Each failure clears the field, so the same bad text does not raise the dialog again
            // on the next reload.
            JOptionPane.showMessageDialog(this, res.getString("msgWrongFormat"),
                    res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            dfInvoiceNr.setText("");
            return -1;
        }
        catch (ExhaustedResultSetException erse)
        {
            JOptionPane.showMessageDialog(this, res.getString("msgInvoiceNotFound"),
                    res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            dfInvoiceNr.setText("");
            return -1;
        }
        catch (Exception e)
        {
            // Any other failure goes through the shared handler with the not-found text, and it
            // also returns -1.
            ExceptionHandler.handleWithDialog(e, res.getString("msgInvoiceNotFound"));
            dfInvoiceNr.setText("");
            return -1;
        }
    }

    /**
     * Returns the shared amount renderer, whose decimals follow setAmountFractionDigits.
     */
    public TableCellRenderer getAmountRenderer()
    {
        return amountRenderer;
    }

    /**
     * The date page has only options 1 and 2. Option 1 adds a salesdate bound and the no-invoice
     * condition; option 2 adds only the no-invoice condition. Status exclusions and the business
     * unit follow, and this builder uses the invoiceBusinessUnit column where the others use
     * invoicedBusinessUnit.
     */
    private void addConditionsForGarmentSalesHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {
        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                // salesdate is compared to the chosen date with code 4, the same code the other
                // builders use for their date columns.
                conditions.addCondition("salesdate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeader", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeader", 13, Long.valueOf(0), 9);
                break;
            }
        }

        // Reads the date page boxes, so the customer page's status choices do not affect this
        // table.
        addCbConditionsDateTab(conditions, "status");

        // business unit
        conditions.addCondition("invoiceBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
    }

    /**
     * Adds nothing without a customer, or for option 3 without a resolved invoice. Otherwise the
     * customer ID condition comes first, then one condition per option, then the status
     * exclusions.
     */
    private void addConditionsForGarmentSalesHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        // invoiceHeaderID was just refreshed by populateTables, so -1 here means the typed number
        // did not resolve.
        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        Long customerId = (Long) srfCustomer.getSelectedCustomer().getID();
        conditions.addCondition("customer", 1, customerId, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("salesdate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeader", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeader", 13, Long.valueOf(0), 9);
                break;
            }
            // Option 3 filters on the qualified GARMENTSALESHISTORY.invoiceheader_id column,
            // unlike the other builders.
            case 3:
            {
                // invoiced with invoice #
                conditions.addCondition("GARMENTSALESHISTORY.invoiceheader_id", 1,
                        Long.valueOf(invoiceHeaderID), 9);
                break;
            }
            // Option 4 matches invoiceHeader equal to 0 with code 1, where the other per-customer
            // builders use the invoiceNumber column.
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceHeader", 1, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsCustomerTab(conditions, "status");
    }

    /**
     * Used by both repair builders. The boxes are read from the repair table of the visible outer
     * tab, and only when that table has variable services. Each checked box adds one condition with its
     * own column and code: regular repair 1, service charge 2, modification charge 3. A cleared
     * box adds nothing.
     */
    private void addConditionsForRepairHistoryForVariableServices(SelectionCriteria conditions)
    {
        RepairHistoryTable repairTable = maintainGarmentCharges.getSelectedIndex() == TAB_DATE
                ? repairHistoryPerDateTable : repairHistoryPerCustomerTable;
        if (repairTable.hasVariableServices())
        {
            if (repairTable.cbRegularRepair.isSelected())
            {
                conditions.addCondition("regularRepair", 1, Long.valueOf(1), 9);
            }

            if (repairTable.cbServiceCharge.isSelected())
            {
                conditions.addCondition("serviceCharge", 1, Long.valueOf(2), 9);
            }

            if (repairTable.cbModificationCharge.isSelected())
            {
                conditions.addCondition("modificationCharge", 1, Long.valueOf(3), 9);
            }
        }
    }

    /**
     * Same date and invoice options as the other date builders, keyed on repairDate. After status
     * and business unit, it appends the repair type conditions read from the date page's repair
     * table.
     */
    private void addConditionsForRepairHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {
        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("repairDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsDateTab(conditions, "status");
        // business unit
        conditions.addCondition("invoicedBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
        addConditionsForRepairHistoryForVariableServices(conditions);

    }

    /**
     * Common per-customer pattern keyed on repairDate, followed by the status exclusions and the
     * repair type conditions of the customer page's repair table.
     */
    private void addConditionsForRepairHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        Long customerId = (Long) srfCustomer.getSelectedCustomer().getID();
        conditions.addCondition("customer", 1, customerId, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("repairDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            // Uses invoiceHeaderID, which the early return above guarantees is not -1.
            case 3:
            {
                // invoiced with invoice #
                conditions.addCondition("invoiceHeaderID", 1, Long.valueOf(invoiceHeaderID), 9);
                break;
            }
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceNumber", 1, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsCustomerTab(conditions, "status");
        addConditionsForRepairHistoryForVariableServices(conditions);
    }

    /**
     * Adds the charge type condition that separates the residual value and restocking tables,
     * which share these builders. Example: the residual tab sets chargeType 1 and adds
     * ("chargetype", 2, 2); the restocking tab sets 2 and adds ("chargetype", 1, 2). Any other
     * index leaves -1 and adds ("chargetype", 1, -1).
     */
    private void addConditionsForOutOfCirculationHistoryPerChargeType(SelectionCriteria conditions)
    {
        int chargeType = -1;
        // each main tab has its own set of inner tabs
        JTabbedPane chargePane = maintainGarmentCharges.getSelectedIndex() == TAB_DATE ? tablesPane1
                : tablesPane;

        // The index is read from the pane of the visible page, so the date page and the customer
        // page each get their own choice.
        if (chargePane.getSelectedIndex() == TAB_RESIDUAL_VALUE)
        {
            chargeType = 1;
        }
        else if (chargePane.getSelectedIndex() == TAB_RESTOCKING_FEES)
        {
            chargeType = 2;
        }
        // Both tabs compare against the value 2; only the comparison code differs between them.
        if (chargeType == 1)
        {
            conditions.addCondition("chargetype", 2, Integer.valueOf(2), 9);
        }
        else
        {
            conditions.addCondition("chargetype", 1, Integer.valueOf(chargeType), 9);
        }

    }

    /**
     * Keyed on outOfCircDate. The charge type condition is added last and depends on the selected
     * inner tab of the date pane.
     */
    private void addConditionsForOutOfCirculationHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {
        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("outOfCircDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsDateTab(conditions, "status");
        // business unit
        conditions.addCondition("invoicedBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
        // Must follow the common conditions; it only appends the charge type.
        addConditionsForOutOfCirculationHistoryPerChargeType(conditions);
    }

    /**
     * Per-customer counterpart keyed on outOfCircDate. It also ends with the charge type taken
     * from the customer pane.
     */
    private void addConditionsForOutOfCirculationHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        Long customerId = (Long) srfCustomer.getSelectedCustomer().getID();
        conditions.addCondition("customer", 1, customerId, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("outOfCircDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 3:
            {
                // invoiced with invoice #
                conditions.addCondition("invoiceHeaderID", 1, Long.valueOf(invoiceHeaderID), 9);
                break;
            }
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceNumber", 1, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsCustomerTab(conditions, "status");
        addConditionsForOutOfCirculationHistoryPerChargeType(conditions);
    }

    /**
     * Unlike the other builders, the no-invoice condition here carries a null value instead of 0,
     * and the results are further restricted to processed rows.
     */
    private void addConditionsForLabelQueueHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {
        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("creationDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, null, 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, null, 9);
                break;
            }
        }

        addCbConditionsDateTab(conditions, "status");
        // business unit
        conditions.addCondition("invoicedBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
        // only processed labels
        conditions.addCondition("processed", 1, "Y", 9);
        // memoryCheck must also be Y, in addition to processed.
        conditions.addCondition("memoryCheck", 1, "Y", 9);
    }

    /**
     * Filters by customer number rather than ID. Option 3 parses the invoice field text itself and
     * filters invoiceNumber, not invoiceHeaderID.
     */
    private void addConditionsForLabelQueueHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        // The number, not the ID, is matched against customerNumber.
        Long customerNr = srfCustomer.getSelectedCustomer().getNumber();
        conditions.addCondition("customerNumber", 1, customerNr, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("creationDate", 4, dtNotInvoiced, 9);

                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, null, 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, null, 9);
                break;
            }
            case 3:
            {
                // invoiced with invoice #
                try
                {
                    // Reached only when invoiceHeaderID was resolved, so the same text already
                    // parsed in getInvoiceHeaderID during this reload. A parse failure would
                    // return before the status and processed conditions are added.
                    Long invNr = Long.valueOf(dfInvoiceNr.getText());
                    if (invNr == null)
                        return;

                    conditions.addCondition("invoiceNumber", 1, invNr, 9);
                }
                catch (NumberFormatException nfex)
                {
                    return;
                }
                break;
            }
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceNumber", 1, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsCustomerTab(conditions, "status");
        // only processed labels
        conditions.addCondition("processed", 1, "Y", 9);
        conditions.addCondition("memoryCheck", 1, "Y", 9);
    }

    /**
     * Shared by the prep charge, special size and exchange tabs on the date page. The tabs differ
     * only in which status column receives the check box exclusions.
     */
    private void addConditionsForIssueHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {

        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("assignDate", 4, dtNotInvoiced, 9);
                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
        }

        // Prep charges is checked by raw index, since index 0 never shifts. The optional tabs go
        // through getInnerTab because the exchange tab's index depends on the special size
        // license.
        if (tablesPane1.getSelectedIndex() == TAB_PREP_CHARGES)
            addCbConditionsDateTab(conditions, "issueStatus");
        else if (getInnerTab(tablesPane1) == TAB_SPECIAL_SIZE_CHARGE)
            addCbConditionsDateTab(conditions, "specialSizeChargeStatus");
        else if (getInnerTab(tablesPane1) == TAB_EXCHANGE_CHARGE)
            addCbConditionsDateTab(conditions, "exchangeChargeStatus");

        // Added after the status exclusions, for every tab that uses this builder.
        conditions.addCondition("invoicedBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
    }

    /**
     * Date page emblem conditions keyed on inCircDate, followed by the status exclusions and the
     * business unit.
     */
    private void addConditionsForEmblemHistoryPerDate(SelectionCriteria conditions,
            long businessUnitID)
    {
        switch (btnGroupShow1.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom1.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("inCircDate", 4, dtNotInvoiced, 9);
                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
        }

        addCbConditionsDateTab(conditions, "status");

        conditions.addCondition("invoicedBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
    }

    /**
     * Reads the date page boxes. Each cleared box excludes one status value with code 2:
     * cbCharged1 0, cbFreeOfCharge1 1, cbCancelledCharge1 2. A cleared cbOtherStatus1 adds code 5
     * against 2. Example: with only cbFreeOfCharge1 cleared, one condition (statusType, 2, 1) is
     * added; with all boxes checked, none is added.
     */
    private void addCbConditionsDateTab(SelectionCriteria conditions, String statusType)
    {
        if (!cbCharged1.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(0), 9);
        }

        if (!cbFreeOfCharge1.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(1), 9);
        }

        if (!cbCancelledCharge1.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(2), 9);
        }

        if (!cbOtherStatus1.isSelected())
            conditions.addCondition(statusType, 5, Long.valueOf(2), 9);

    }

    /**
     * Per-customer builder for the prep charge, special size and exchange tabs, keyed on
     * assignDate. The status column is chosen from the customer pane's selected tab.
     */
    private void addConditionsForIssueHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        Long customerId = (Long) srfCustomer.getSelectedCustomer().getID();
        conditions.addCondition("customer", 1, customerId, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("assignDate", 4, dtNotInvoiced, 9);
                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 3:
            {
                // invoiced with invoice #
                conditions.addCondition("invoiceHeaderID", 1, Long.valueOf(invoiceHeaderID), 9);
                break;
            }
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceNumber", 1, Long.valueOf(0), 9);
                break;
            }
        }

        // Same column choice as the date builder: the raw index for prep charges, getInnerTab for
        // the optional tabs.
        if (tablesPane.getSelectedIndex() == TAB_PREP_CHARGES)
            addCbConditionsCustomerTab(conditions, "issueStatus");
        else if (getInnerTab(tablesPane) == TAB_SPECIAL_SIZE_CHARGE)
            addCbConditionsCustomerTab(conditions, "specialSizeChargeStatus");
        else if (getInnerTab(tablesPane) == TAB_EXCHANGE_CHARGE)
            addCbConditionsCustomerTab(conditions, "exchangeChargeStatus");
    }

    /**
     * Customer page twin of addCbConditionsDateTab. It uses the boxes without suffix and the same
     * codes and values.
     */
    private void addCbConditionsCustomerTab(SelectionCriteria conditions, String statusType)
    {
        if (!cbCharged.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(0), 9);
        }

        if (!cbFreeOfCharge.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(1), 9);
        }

        if (!cbCancelledCharge.isSelected())
        {
            conditions.addCondition(statusType, 2, Long.valueOf(2), 9);
        }

        if (!cbOtherStatus.isSelected())
            conditions.addCondition(statusType, 5, Long.valueOf(2), 9);

    }

    /**
     * Emblems use inCircDate as the option 1 date column; the rest follows the common per-customer
     * pattern.
     */
    private void addConditionsForEmblemHistoryPerCustomer(SelectionCriteria conditions)
    {
        if (srfCustomer.getSelectedCustomer() == null)
            return;

        if (btnGroupShow.getSelectedValue() == 3 && invoiceHeaderID == -1)
            return;

        Long customerId = (Long) srfCustomer.getSelectedCustomer().getID();
        conditions.addCondition("customer", 1, customerId, 9);

        switch (btnGroupShow.getSelectedValue())
        {
            case 1:
            {
                // not invoiced from
                java.sql.Date dtNotInvoiced = dfNotInvoicedFrom.getSQLDate();
                if (dtNotInvoiced == null)
                    return;

                conditions.addCondition("inCircDate", 4, dtNotInvoiced, 9);
                // no invoice
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 2:
            {
                // all not invoiced
                conditions.addCondition("invoiceHeaderID", 13, Long.valueOf(0), 9);
                break;
            }
            case 3:
            {
                // invoiced with invoice #
                conditions.addCondition("invoiceHeaderID", 1, Long.valueOf(invoiceHeaderID), 9);
                break;
            }
            case 4:
            {
                // all testinvoices
                conditions.addCondition("invoiceNumber", 1, Long.valueOf(0), 9);
                break;
            }
        }

        // Uses the plain status column and the customer page boxes.
        addCbConditionsCustomerTab(conditions, "status");
    }

}
