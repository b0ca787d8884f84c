/*
 * Swing maintenance form for one active stock location that belongs to a business unit, loaded,
 * created and updated through the application server's scan manager. initialize builds the widgets
 * and jbInit lays them out; when the bulk packing assistant module is present, the length and
 * width fields and two of the allow checkboxes are never built, and the first two tabs differ.
 * mapObjectToScreen copies the object into the fields and tables and asks the server how many
 * customers and product sizes are stored there, which decides which checkboxes stay editable;
 * mapScreenToObject copies the screen back and stamps each product-and-customer row with a
 * database flag. The actual stock tab is queried lazily, at most once per load, and a unique ID is
 * checked for duplicates within the business unit both on scan and on validation.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationContent;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class JActiveStockLocation extends JABSPresentationObject
{
  private JLabel lblBusinessUnit;
  private JABSRedisplayField txtBusinessUnit;
  private JLabel lblSection;
  private JABSStringTextField txtSection;
  private JLabel lblLocation;
  private JABSStringTextField txtLocation;
  private JLabel lblUniqueID;
  /**
   * Public so other code can reach the scanner field, whose com ports are opened and closed
   * through openComports, closeComports and actionDestroy.
   */
  public JIDCodeField txtUniqueID;
  private JLabel lblPriority;
  private JABSNumberTextField txtPriority;
  private JABSCheckBox cbActive;
  private JLabel lblMaximumLength;
  private JABSRealTextField txtMaximumLength;
  private JLabel lblMaximumWidth;
  private JABSRealTextField txtMaximumWidth;
  private JABSCheckBox cbMultipleStorageAllowed;
  private JABSCheckBox cbMultipleCustomersAllowed;
  private JABSCheckBox cbMultipleProductSizeAllowed;
  private ABSResourceBundle res;
  private JTabbedPane tabbedPane;
  /**
   * Detail tables, each created with this form as its owner; which of them get a tab depends on
   * hasBulkPackingAssistant.
   */
  private ActiveStockLocationDayTable tableDays;
  private ActiveStockLocationDelSchemeTable tableDelSchemes;
  private ActiveStockLocationAdjacentTable tableAdjacentLocations;
  private UniqueItemTableSmallTable tableActiveStock;
  private ActiveStockLocationsProductsAndCustomersTable tableProductsAndCustomers;
  /**
   * Reset to false by load and set to true once the actual stock table has been queried, so that
   * switching back to that tab does not query the server again.
   */
  private boolean actualStockPopulated;
  
  /**
   * Set in mapObjectToScreen from server counts: true when the stored unique items of this
   * location already contain more than one customer (or, for the next field, more than one product
   * size).
   */
  private boolean multipleCustomersStored = false;
  private boolean multipleProductSizedStored = false;
  
  protected ActiveStockLocation activeStockLocation;
  
  /**
   * Read once in initialize; when true, txtMaximumLength, txtMaximumWidth,
   * cbMultipleCustomersAllowed and cbMultipleProductSizeAllowed stay null, so every use of them is
   * guarded by this flag.
   */
  private boolean hasBulkPackingAssistant;

  public JActiveStockLocation()
  {
    //This is new and therefore a currentObject must be set
    setCurrentObject(new ActiveStockLocation());
    
    // The actual stock tab is loaded lazily when it is selected
    tabbedPane.addChangeListener(e -> {
      // Index 2 is the actual stock tab in both layouts, because jbInit always adds it third:
      // either after adjacent locations and products-and-customers, or after days and delivery
      // schemes.
      int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
      if (index == 2) {
        populateActualStock();
      }
    });
  }
  
  public void openComports() throws Exception
  {
    txtUniqueID.openComPorts();
  }

  public void closeComports()
  {
    txtUniqueID.closeComPorts();
  }
  
  protected void populateActualStock()
  {
    // Re-reads the form object so the field is current even when called from the tab listener.
    activeStockLocation = (ActiveStockLocation)getObject();
    
    // In modes 1 and 4 there is no stock to show, so the table is emptied; the populated flag is
    // left false so a later load can still fill it.
    if ((getMode() == 1) || (getMode() == 4)) {
      tableActiveStock.getTableModel().removeAllRows();
      return;
    }
    if ((actualStockPopulated) || (activeStockLocation == null)) {
      return;
    }
    SelectionCriteria sc = new SelectionCriteria();
    // Filters unique items by this location's ID; the numeric arguments are passed to
    // SelectionCriteria unchanged.
    sc.addCondition("activeStockLocation", 1, new Long(activeStockLocation.getID()), 9);
    tableActiveStock.populate(sc);
    actualStockPopulated = true;
  }

  /**
   * MapObjectToScreen
   * @param po PersistentObject
   */
  protected void mapObjectToScreen(PersistentObject po)
  {
    // Returns early without touching the screen when there is no object or no parent business
    // unit.
    activeStockLocation = (ActiveStockLocation)po;
    BusinessUnit bu = (BusinessUnit)getParentObject();
    if ((activeStockLocation == null) || (bu == null)) {
      return;
    }

    // In mode 1 the object gets defaults before display: priority 9999, active, and 999.99 for
    // both maximum dimensions, the largest value the (6, 2) real fields are built for.
    if (getMode() == 1)
    {
      activeStockLocation.setPriority(9999);
      activeStockLocation.setActive(true);
      activeStockLocation.setMaximumLength(999.99D);
      activeStockLocation.setMaximumWidth(999.99D);
    }
    else if (getMode() == 4) {
      activeStockLocation.setUniqueID(null);
    }
    
    txtBusinessUnit.setText(bu.getCode(), bu.getDescription());

    txtSection.setText(activeStockLocation.getSection());
    txtLocation.setText(activeStockLocation.getLocation());
    txtUniqueID.setText(activeStockLocation.getUniqueID());
    txtPriority.setValue(activeStockLocation.getPriority());
    cbActive.setSelected(activeStockLocation.isActive());
    // These four widgets exist only without the bulk packing assistant, so they are filled only
    // then.
    if (!this.hasBulkPackingAssistant) {
      txtMaximumLength.setValue(activeStockLocation.getMaximumLength());
      txtMaximumWidth.setValue(activeStockLocation.getMaximumWidth());
      cbMultipleCustomersAllowed.setSelected(activeStockLocation.isMultipleCustomersAllowed());
      cbMultipleProductSizeAllowed.setSelected(activeStockLocation.isMultipleProductSizeAllowed());
    }
    cbMultipleStorageAllowed.setSelected(activeStockLocation.isMultipleStorageAllowed());

    tableDays.populate(activeStockLocation.getAllDays());
    tableDelSchemes.populate(activeStockLocation.getAllDelSchemes());
    // The products-and-customers collection is copied into a new ArrayList before being handed to
    // the table.
    tableProductsAndCustomers.populate(new ArrayList(activeStockLocation.getAllProductsAndCustomers()));
    tableAdjacentLocations.populate(activeStockLocation.getAllLocationAdjacnt());
    // The lazy stock query runs here only if the stock tab is already showing; otherwise the tab
    // listener triggers it when the tab is selected.
    if ((tabbedPane.getSelectedIndex() == 2) && (!this.hasBulkPackingAssistant)) {
      populateActualStock();
    }
    // Each of these two calls makes a server round trip per mapping; on a server error the value
    // is false and an error dialog is shown.
    this.multipleCustomersStored = allowMultipleCustomers();
    this.multipleProductSizedStored = allowMultipleProductSizes();
    if (this.hasBulkPackingAssistant)
    {
      // With the bulk assistant, exactly one of the products-and-customers and adjacent-locations
      // tabs is enabled, chosen by the stored multiple-storage setting; checkBulkStorage then
      // selects the enabled one.
      this.tabbedPane.setEnabledAt(tabbedPane.indexOfTab(res.getString("titleProductsAndCustomers")), activeStockLocation.isMultipleStorageAllowed());
      this.tabbedPane.setEnabledAt(tabbedPane.indexOfTab(res.getString("titleAdjacentLocations")), !activeStockLocation.isMultipleStorageAllowed());
      checkBulkStorage();
    }
    
    // Multiple storage cannot be changed once the stored items already hold more than one customer
    // or more than one product size. Example: two customers in stock gives multipleCustomersStored
    // true, so the checkbox is disabled.
    cbMultipleStorageAllowed.setEnabled((!multipleCustomersStored) && (!multipleProductSizedStored));
    if (!this.hasBulkPackingAssistant) {
      // The sub-options are locked while multiple storage is off; when it is on, each is locked
      // only if stored data already needs it.
      if (!cbMultipleStorageAllowed.isSelected()) {
        cbMultipleCustomersAllowed.setEnabled(false);
        cbMultipleProductSizeAllowed.setEnabled(false);
      } else {
        cbMultipleCustomersAllowed.setEnabled(!multipleCustomersStored);
        cbMultipleProductSizeAllowed.setEnabled(!multipleProductSizedStored);
      }
    }
  }

  /**
   * MapScreenToObject
   * @param po PersistentObject
   */
  protected void mapScreenToObject(PersistentObject po)
  {
    ActiveStockLocation activestocklocation = (ActiveStockLocation)po;
    // The parent business unit is always written back, so the location stays tied to the unit this
    // form was opened from.
    activestocklocation.setBusinessUnit((BusinessUnit)getParentObject());
    activestocklocation.setSection(txtSection.getText());
    activestocklocation.setLocation(txtLocation.getText());
    activestocklocation.setUniqueID(txtUniqueID.getText());
    // The number field's value is cast to int for the priority.
    activestocklocation.setPriority((int)txtPriority.getValue());
    activestocklocation.setActive(cbActive.isSelected());
    if (!this.hasBulkPackingAssistant) {
      activestocklocation.setMaximumLength(txtMaximumLength.getValue());
      activestocklocation.setMaximumWidth(txtMaximumWidth.getValue());
      activestocklocation.setMultipleCustomersAllowed(cbMultipleCustomersAllowed.isSelected());
      activestocklocation.setMultipleProductSizeAllowed(cbMultipleProductSizeAllowed.isSelected());
    }
    activestocklocation.setMultipleStorageAllowed(cbMultipleStorageAllowed.isSelected());

    activestocklocation.setAllDays(tableDays.getTableModel().getDataArray());
    activestocklocation.setAllDelSchemes(tableDelSchemes.getTableModel().getDataArray());
    activestocklocation.setAllProductAndCustomers(tableProductsAndCustomers.getTableModel().getDataArray());
    activestocklocation.setAllLocationAdjacnt(tableAdjacentLocations.getTableModel().getDataArray());
    
    // Runs after the lists are set on the object, stamping a database flag on every row of the
    // products-and-customers table model.
    markAllProductsAndCustomersForDelete(tableProductsAndCustomers.getTableModel().getDataArray());
  }

  private void markAllProductsAndCustomersForDelete(List<ActiveStockLocationContent> activeStockLocationContentList)
  {
    // Flag choice by mode and multiple-storage checkbox: modify mode and unchecked gives 'D'; add
    // mode gives 'X' when unchecked and 'I' when checked; any other case, including modify mode
    // and checked, keeps 'X'.
    char flag = 'X';
    
    if ((isModifyMode()) && (!cbMultipleStorageAllowed.isSelected())) {
      flag = 'D';
    } else if (isAddMode()) {
      if (!cbMultipleStorageAllowed.isSelected())
      {
        flag = 'X';
      }
      else
      {
        flag = 'I';
      }
    }
    
    for (ActiveStockLocationContent alc : activeStockLocationContentList)
    {
      alc.setDbFlag(flag);
    }
  }

  /**
   * Load the specified ActiveStockLocation from the Application Server
   * using Generics functionality
   * @return PersistentObject
   * @param oID long
   * @throws Exception
   */
  public PersistentObject load(long oID) throws Exception
  {

    // Clearing the flag here makes the next view of the stock tab query the server for the newly
    // loaded location.
    this.actualStockPopulated = false;
    return ProxyAppServer.getInstance().getScanMgr().genericLoad(oID, ActiveStockLocation.class);
  }

  /**
   * Update a ActiveStockLocation on the Application Server
   * using generic functionality
   */
  public void store() throws Exception
  {
    ProxyAppServer.getInstance().getScanMgr().genericUpdate(getCurrentObject());
  }

  /**
   * Create a new ActiveStockLocation on Application Server
   * using generic functionality
   */
  public void create() throws Exception
  {
    ActiveStockLocation activeStockLocation = (ActiveStockLocation)getCurrentObject();
    // The ID returned by the server is stored on the current object, so later store or lookup
    // calls use the new record's ID.
    activeStockLocation.setID(ProxyAppServer.getInstance().getScanMgr().genericCreate(activeStockLocation));
  }

  public void remove() {}

  /**
   * Initialise the components of the JActiveStockLocation
   */
  protected void initialize()
  {
    // Must be read before any widget is built, since the flag decides which widgets are created.
    hasBulkPackingAssistant = ProxyAppServer.getInstance().hasModule("BULKPACKINGASSISTANT");
    res = ABSResourceBundle.getBundle("ActiveStockLocation_Res");

    lblBusinessUnit = new JLabel();
    lblBusinessUnit.setText(res.getString("cmbBusinessUnit"));
    txtBusinessUnit = new JABSRedisplayField();
    txtBusinessUnit.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    lblBusinessUnit.setLabelFor(txtBusinessUnit);

    lblSection = new JLabel();
    lblSection.setText(res.getString("lblSection"));
    txtSection = new JABSStringTextField();
    txtSection.setNotNull(true);
    txtSection.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    lblSection.setLabelFor(txtSection);

    lblLocation = new JLabel();
    lblLocation.setText(res.getString("lblLocation"));
    txtLocation = new JABSStringTextField();
    txtLocation.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    txtLocation.setNotNull(true);
    lblLocation.setLabelFor(txtLocation);

    lblUniqueID = new JLabel();
    lblUniqueID.setText(res.getString("lblUniqueID"));
    txtUniqueID = new JIDCodeField()
    {
      // Returning true lets the field receive the Tab key itself; actionsAfterPressingTAB then
      // moves focus to the priority field explicitly.
      public boolean isManagingFocus()
      {
        return true;
      }
      
      protected void actionsAfterPressingTAB()
      {
        txtPriority.requestFocus();
      }
    };
    this.txtUniqueID.setFont(this.txtLocation.getFont());
    this.txtUniqueID.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    this.txtUniqueID.setShowErrorMsg(true);
    this.txtUniqueID.setPerformOnFocusLost(true);
    List<UniqueIdConfiguration> primaryConfigurations = getUniqueIdPrimaryConfigurations();
    // A scan marks the form as changed only when the scanned ID passes the duplicate check; a
    // duplicate shows a message and leaves the change flag as it was.
    this.txtUniqueID.addScanListener(event -> {
      if (checkForUniqueIDField()) {
        JActiveStockLocation.this.setSomethingChanged(true);
      }
    });
    this.txtUniqueID.setUniqueIdConfigurations(new ArrayList(primaryConfigurations));
    this.lblUniqueID.setLabelFor(this.txtUniqueID);
    // The unique ID can be typed or scanned only when at least one primary configuration exists
    // and the access level is 0. A failed configuration lookup returns an empty list, so the field
    // is disabled.
    if ((primaryConfigurations.isEmpty()) || (getAccessLevel() != 0))
    {
      this.txtUniqueID.setEditable(false);
      this.txtUniqueID.setEnabled(false);
    }
    else
    {
      this.txtUniqueID.setEditable(true);
      this.txtUniqueID.setEnabled(true);
    }

    lblPriority = new JLabel();
    lblPriority.setText(res.getString("lblPriority"));
    txtPriority = new JABSNumberTextField(4);
    lblPriority.setLabelFor(txtPriority);

    cbActive = new JABSCheckBox();
    cbActive.setText(res.getString("cbActive"));

    if (!this.hasBulkPackingAssistant)
    {
      lblMaximumLength = new JLabel();
      lblMaximumLength.setText(res.getString("lblMaximumLength"));
      txtMaximumLength = new JABSRealTextField(6, 2);
      txtMaximumLength.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
      txtMaximumLength.setNotNull(true);
      lblMaximumLength.setLabelFor(txtMaximumLength);

      lblMaximumWidth = new JLabel();
      lblMaximumWidth.setText(res.getString("lblMaximumWidth"));
      txtMaximumWidth = new JABSRealTextField(6, 2);
      txtMaximumWidth.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
      txtMaximumWidth.setNotNull(true);
      lblMaximumWidth.setLabelFor(txtMaximumWidth);

      cbMultipleCustomersAllowed = new JABSCheckBox();
      cbMultipleCustomersAllowed.setText(res.getString("cbMultipleCustomersAllowed"));

      cbMultipleProductSizeAllowed = new JABSCheckBox();
      cbMultipleProductSizeAllowed.setText(res.getString("cbMultipleProductSizeAllowed"));
    }

    cbMultipleStorageAllowed = new JABSCheckBox();
    // The label key depends on the module, and only the bulk variant reacts to clicks by switching
    // tabs.
    cbMultipleStorageAllowed.setText(res.getString(this.hasBulkPackingAssistant ? "cbMultipleStorageAllowedBulk" : "cbMultipleStorageAllowed"));
    if (this.hasBulkPackingAssistant) {
      cbMultipleStorageAllowed.addActionListener(l -> checkBulkStorage());
    }

    tableDays = new ActiveStockLocationDayTable(this);
    tableDays.setPreferredSize(new Dimension(200, 200));

    tableDelSchemes = new ActiveStockLocationDelSchemeTable(this);
    tableDelSchemes.setPreferredSize(new Dimension(200, 200));

    tableAdjacentLocations = new ActiveStockLocationAdjacentTable(this);
    tableAdjacentLocations.setPreferredSize(new Dimension(200, 200));

    tableActiveStock = new UniqueItemTableSmallTable(this);
    tableActiveStock.setPreferredSize(new Dimension(200, 200));

    tableProductsAndCustomers = new ActiveStockLocationsProductsAndCustomersTable(this);
    tableProductsAndCustomers.setPreferredSize(new Dimension(200, 200));
  }

  /**
   * Called only in the bulk layout, where both tabs exist, so indexOfTab finds them. Enables one
   * of the two tabs and selects it: unchecked gives adjacent locations, checked gives products and
   * customers.
   */
  private void checkBulkStorage()
  {
    tabbedPane.setEnabledAt(tabbedPane.indexOfTab(res.getString("titleProductsAndCustomers")), cbMultipleStorageAllowed.isSelected());
    tabbedPane.setEnabledAt(tabbedPane.indexOfTab(res.getString("titleAdjacentLocations")), !cbMultipleStorageAllowed.isSelected());
    
    if (!cbMultipleStorageAllowed.isSelected()) {
      tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(res.getString("titleAdjacentLocations")));
    } else {
      tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(res.getString("titleProductsAndCustomers")));
    }
  }

  public List<UniqueIdConfiguration> getUniqueIdPrimaryConfigurations()
  {
    List<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList();
    SelectionCriteria sc = new SelectionCriteria();
    // Asks only for unique ID configurations whose packageType matches the value 2.
    sc.addCondition("packageType", 1, Integer.valueOf(2), 9);
    try
    {
      // On failure an error dialog is shown and the empty list created above is returned instead.
      uniqueIdConfigurations = ProxyAppServer.getInstance().getConfigurationMgr().getAllUniqueIdConfigurations(sc);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleWithDialog(e, res.getString("msgFailed_to_retrievePr"));
    }
    return uniqueIdConfigurations;
  }

  protected void jbInit()
  {
    // Widgets must exist before they are placed, so initialize runs first.
    initialize();

    ABSGridBagPanel headerPanel = new ABSGridBagPanel();

    // Layout rows start at 1; each labelled pair sits in columns 1 and 2, with checkboxes and
    // priority in columns 3 and 4.
    int row = 1;
    headerPanel.addComponent(lblBusinessUnit, row, 1);
    headerPanel.addFilledComponent(txtBusinessUnit, row, 2, 3, 1, 2);
    row++;
    headerPanel.addComponent(lblSection, row, 1);
    headerPanel.addFilledComponent(txtSection, row, 2, 1, 1, 2);
    headerPanel.addComponent(lblPriority, row, 3);
    headerPanel.addAnchoredComponent(txtPriority, row, 4, 1, 1, 13);
    row++;
    headerPanel.addComponent(lblLocation, row, 1);
    headerPanel.addFilledComponent(txtLocation, row, 2, 1, 1, 2);
    headerPanel.addComponent(cbActive, row, 3);
    row++;
    headerPanel.addComponent(lblUniqueID, row, 1);
    headerPanel.addFilledComponent(txtUniqueID, row, 2, 1, 1, 2);
    headerPanel.addComponent(cbMultipleStorageAllowed, row, 3, 2, 1);
    row++;

    if (!this.hasBulkPackingAssistant)
    {
      headerPanel.addComponent(lblMaximumWidth, row, 1);
      headerPanel.addComponent(txtMaximumWidth, row, 2);
      // row++ is evaluated after the current row is passed, so each sub-option checkbox shares its
      // row with a dimension field and the next pair moves down one row.
      headerPanel.addComponent(cbMultipleCustomersAllowed, row++, 3, 2, 1, 17, 0, new Insets(2, 20, 2, 2));
      headerPanel.addComponent(lblMaximumLength, row, 1);
      headerPanel.addComponent(txtMaximumLength, row, 2);
      headerPanel.addComponent(cbMultipleProductSizeAllowed, row++, 3, 2, 1, 17, 0, new Insets(2, 20, 2, 2));
    }

    tabbedPane = new JTabbedPane();
    if (this.hasBulkPackingAssistant)
    {
      tabbedPane.addTab(res.getString("titleAdjacentLocations"), this.tableAdjacentLocations);
      tabbedPane.addTab(res.getString("titleProductsAndCustomers"), this.tableProductsAndCustomers);
    }
    else
    {
      tabbedPane.addTab(res.getString("titleDays"), this.tableDays);
      tabbedPane.addTab(res.getString("titleDelivSchemes"), this.tableDelSchemes);
    }
    // Always the third tab, index 2, which the constructor's listener and mapObjectToScreen rely
    // on to detect the stock tab.
    tabbedPane.addTab(res.getString("titleActStock"), this.tableActiveStock);
    // The tab pane goes on the row after the last header row, spanning all four columns.
    headerPanel.addFilledComponent(tabbedPane, row++, 1, 4, 10, 1);

    setLayout(new BorderLayout());

    add(headerPanel, "Center");
  }

  protected boolean allowMultipleCustomers()
  {
    try
    {
      ActiveStockLocation activestocklocation = (ActiveStockLocation)getObject();
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("activeStockLocation", 1, new Long(activestocklocation.getID()), 9);
      // Counts customers among unique items stored in this location; true means more than one. On
      // any exception a dialog is shown and false is returned.
      return ProxyAppServer.getInstance().getScanMgr().noOfCustomersInUniqueItems(sc) > 1L;
    }
    catch (Exception e)
    {
      ExceptionHandler.handleWithDialog(e, "");
      return false;
    }
  }

  protected boolean allowMultipleProductSizes()
  {
    try
    {
      ActiveStockLocation activestocklocation = (ActiveStockLocation)getObject();
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("activeStockLocation", 1, new Long(activestocklocation.getID()), 9);
      // Same as allowMultipleCustomers but counts product sizes; more than one gives true, and an
      // error gives false.
      return ProxyAppServer.getInstance().getScanMgr().noOfProductSizesInUniqueItems(sc) > 1L;
    }
    catch (Exception e)
    {
      ExceptionHandler.handleWithDialog(e, "");
      return false;
    }
  }

  /**
   * Uses both sub-option checkboxes, so it only works in the non-bulk layout, which is what
   * propertyChange checks before calling it. Turning multiple storage off also clears both
   * sub-options.
   */
  protected void refreshAllowCheckBoxes()
  {
    if (!cbMultipleStorageAllowed.isSelected())
    {
      cbMultipleCustomersAllowed.setEnabled(false);
      cbMultipleCustomersAllowed.setSelected(false);
      cbMultipleProductSizeAllowed.setEnabled(false);
      cbMultipleProductSizeAllowed.setSelected(false);
    }
    else
    {
      cbMultipleCustomersAllowed.setEnabled(!multipleCustomersStored);
      cbMultipleProductSizeAllowed.setEnabled(!multipleProductSizedStored);
    }
  }

  protected boolean validateObject()
  {
    if (!super.validateObject()) {
      return false;
    }
    // A non-blank unique ID in an enabled field must have passed the scanner's own check; blank or
    // disabled fields skip this step.
    if ((this.txtUniqueID.isEnabled()) && (this.txtUniqueID.getText() != null) && (!"".equals(this.txtUniqueID.getText().trim())) && (!this.txtUniqueID.isScanOk())) {
      return false;
    }
    // The duplicate check runs even when the field is disabled, but a blank ID passes it at once.
    if (!checkForUniqueIDField()) {
      return false;
    }
    return true;
  }

  protected boolean checkForUniqueIDField()
  {
    String uniqueID = this.txtUniqueID.getText();
    // A blank or null unique ID is always accepted without a server query.
    if ((uniqueID == null) || ("".equals(uniqueID.trim()))) {
      return true;
    }
    try
    {
      ActiveStockLocation activeStockLocation = (ActiveStockLocation)getObject();
      SelectionCriteria sc = new SelectionCriteria();
      // In mode 2 the search uses the object's own business unit and excludes the object's own ID,
      // so an unchanged ID does not match itself; in other modes it uses the current business unit
      // from the settings.
      if (getMode() == 2) {
        sc.addCondition("businessUnit", 1, new Long(activeStockLocation.getBusinessUnit().getID()), 9);
      } else {
        sc.addCondition("businessUnit", 1, new Long(ABSSettings.getCurrentBusinessUnit().getID()), 9);
      }
      sc.addCondition("uniqueID", 1, uniqueID, 9);
      if (getMode() == 2) {
        sc.addCondition("id", 2, new Long(activeStockLocation.getID()), 9);
      }
      ArrayList activeStockLocations = ProxyAppServer.getInstance().getScanMgr().genericGetAll(sc, ActiveStockLocation.class);
      if ((activeStockLocations == null) || (activeStockLocations.size() < 1)) {
        return true;
      }
      // Any other location in the business unit with the same unique ID makes this fail with an
      // error dialog.
      JOptionPane.showMessageDialog(this, res.getString("msgUniqueIDEx"), res.getString("msgError"), 0);
      return false;
    }
    catch (Exception e)
    {
      // A lookup error is shown and falls through to return false, so validation fails when the
      // check cannot run.
      ExceptionHandler.handleWithDialog(e, "");
    }
    return false;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    super.propertyChange(evt);
    // The sub-option checkboxes are refreshed only at access level 0, only for changes coming from
    // the multiple-storage checkbox, and only when those checkboxes exist.
    if ((getAccessLevel() == 0) && (evt.getSource() == cbMultipleStorageAllowed) && (!this.hasBulkPackingAssistant)) {
      refreshAllowCheckBoxes();
    }
  }

  public void actionDestroy()
  {
    try
    {
      // A failure closing the ports is reported but does not stop the superclass teardown that
      // follows.
      txtUniqueID.closeComPorts();
    }
    catch (Exception ex)
    {
      ExceptionHandler.handleWithDialog(ex, res.getString("msgCannot_close_comports1"));
    }
    super.actionDestroy();
  }
}
