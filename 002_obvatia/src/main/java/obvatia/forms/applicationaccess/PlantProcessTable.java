/*
 * Lists one plant's scheduled background processes in a table, with a plant picker in the header
 * and a toolbar button that restarts processes on the application server. Choosing a plant runs
 * populate, which rebuilds the shared selection criteria, refreshes the per-plant module flags,
 * and lets getCollection add more process conditions based on those flags before it loads
 * PlantProcess rows from the server. When the server uses the new scheduling mechanism, a
 * background thread checks each row's application-server cluster once a minute. It writes the
 * result into a static table keyed by cluster code, and a cell renderer reads that table to colour
 * the cluster column. A second renderer turns numeric run-status codes into coloured text, and an
 * inner dialog edits one process, taking the client/server time-zone offset worked out in the
 * constructor.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.plant.Plant;
import obvatia.forms.plant.PlantComboBox;
import obvatia.models.applicationaccess.PlantProcessTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PlantProcessTable extends JABSTablePanel {

  /**
   * Loaded in createHeaderPanel, and again in getButtonsToolBarSpecial if still null; the
   * constructor reads it right after super, so one of those must already have run by then.
   */
  private transient ABSResourceBundle res;
  private PlantComboBox cmbPlant;
  private Plant plant;
  /**
   * One criteria object reused across plant changes: populate resets it and adds the plant and
   * licence conditions, then getCollection adds the module conditions. It is null while no plant
   * is selected.
   */
  SelectionCriteria conditions;
  /**
   * The customer flags isANG, isTVN, isLLG and isAMM are set once in the constructor from the
   * company short name and never change for this panel.
   */
  private boolean isANG = false;
  /**
   * The module and has* flags are refreshed by initializeModules every time a plant is selected;
   * getCollection reads them to decide which process ids get an extra condition.
   */
  boolean moduleINTERFACEINDAUT = false;
  boolean moduleExpStock = false;
  boolean moduleCommission = false;
  boolean moduleDocuware = false;
  boolean moduleCobra = false;
  boolean moduleStralfors = false;
  //FININTERFACEPOS
  boolean moduleFinInterfacePos = false;
  private boolean isTVN = false;
  boolean moduleHL7 = false;
  //RAS
  boolean moduleRAS = false;
  //BKLBASIS
  boolean moduleBKLBASIS = false;
  //WISBASIS
  boolean moduleWISBASIS = false;
  boolean moduleINVOICEJOB = false;
  boolean moduleMAG = false;
  boolean moduleWASHROOM = false;
  boolean moduleSOILSCANINTERFACE = false;
  boolean moduleSAMPLE = false;
  boolean moduleHTSStockTrans = false;
  boolean moduleRouteAssistantPDS = false;
  boolean moduleBusinessIntelligence = false;
  boolean moduleExportInvoicesEtra = false;
  private boolean hasExportInvoicesItella = false;
  private boolean hasInvoicePerActivity = false;
  private boolean hasLctTransactions = false;
  private boolean hasWmuWebSales = false;
  private boolean hasLossForPool = false;
  private boolean hasPrintPickOrder = false;
  private boolean hasCIWModule = false;
  //EXPORTINVOICESSMG
  private boolean hasEXPORTINVOICESSMG = false;
		  //OMDINTERFACE
  private boolean hasOMDINTERFACE = false;
  //MyUniformAssistant
  private boolean hasMyUniformAssistant;
  //Scrutiny
  private boolean hasScrutiny = false;
  //ORS
  private boolean hasORS = false;
  /**
   * Set by actionDestroy to end the cluster-polling loop; the loop only checks it after its sleep,
   * so it can take up to a minute to stop.
   */
  private boolean shouldCloseThread = false;
  //SOILCOUNTSIZESPLIT
  private boolean hasSOILCOUNTSIZESPLIT = false;
  private boolean hasCONTRACTPO = false;
  private boolean hasCREDITCARDPORTAL = false;
  private boolean hasUHFBuffer = false;
  private boolean isAMM = false;
  /**
   * Offset between the client and server time zones in milliseconds, or 0 if it could not be
   * worked out; passed to the table model and the edit form.
   */
  private long timezoneDiff = 0;
  private JABSButton btnRestartProcesses;
  /**
   * Kept in a field so the MyThread constructor, which creates the dialog, and its run method,
   * which drives it, work on the same progress dialog.
   */
  private JGenerationProgress progressDlg;
  private boolean isLLG;
  private boolean hasReferenceWeighing;

  public PlantProcessTable(java.awt.Frame frame) {
    // Full access (0), as the main menu opens its other screens with; refreshToolbar enables adding
    // at access level 0 only.
    super(true, 0);
    setTitle(res.getString("titlePlantProcesss"));
    setParentObject(null);

       if (newScheduling()) {
           Thread thread = new Thread() { // run() method will be executed by the spawned thread when you call start() on it.
               public void run() {
                   boolean clusterUp = false;
                   // Each pass reads the current rows, asks the server whether each row's cluster
                   // is up, stores the answer under the cluster code, then sleeps 60 s.
                   while (shouldCloseThread == false) {
                       try {
                           // The list can be null before the first populate, because this thread
                           // starts before populate is called below.
                           List list = getTableModel().getDataArray();
                           if (list != null) {
                               for (int i = 0; i < list.size(); i++) {

                                   PlantProcess plantProcess = (PlantProcess) tableModel.getObjectAt(i);
                                   if (plantProcess != null && plantProcess.getAppServerCluster() != null) {
                                       // Reset for every row so that a failed isClusterUp call
                                       // below records the cluster as down instead of keeping the
                                       // previous row's answer.
                                       clusterUp = false;
                                       try {
                                           clusterUp = ProxyAppServer.getInstance().getApplicationAccessMgr().isClusterUp(plantProcess.getAppServerCluster().getID());

                                       } catch (Exception e) {
                                       }

                                       // Rows that share a cluster code overwrite each other's
                                       // entry, so the table holds one up/down value per cluster
                                       // code, and the cluster renderer reads it.
                                       appServerClustersHashTable.put(plantProcess.getAppServerCluster().getCode(), clusterUp);
                                   }
                               }
                           }
                           Thread.sleep(60 * 1000);
                       } catch (InterruptedException e) {
                           // Restores the interrupt status that sleep cleared when it threw.
                           Thread.currentThread().interrupt();
                       }
                   }
               }
           };

           thread.start();
       }

    try {
      // equalsIgnoreCase returns false for a null short name; exceptions from the proxy also leave
      // the flag false.
      isANG = CustomerCode.ANG.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
    } catch (Exception e) {
      isANG = false;
    }
    try {
      isTVN = CustomerCode.TVN.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
    } catch (Exception e) {
      isTVN = false;
    }
	try {
      isLLG = CustomerCode.LLG.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
    } catch (Exception e) {
      isLLG = false;
    }
	 try {
      // Here the short name is the receiver, so a null name throws a NullPointerException, which
      // the catch turns into false.
      isAMM = ProxyAppServer.getInstance().getCompanyShortName().equalsIgnoreCase(CustomerCode.AMM.getCode());
    } catch (Exception e) {
      isAMM = false;
    }

     try {
         String serverTimeZoneStr;
         List listTimeZone = ProxyAppServer.getInstance().getAppServerMgr().getDatabaseSettingsLocaleAndTimezone();
         // Index 1 of the returned list holds the server time-zone id; TimeZone.getTimeZone falls
         // back to GMT for an id it does not recognise.
         serverTimeZoneStr = String.valueOf(listTimeZone.get(1));
         TimeZone serverTimeZone = TimeZone.getTimeZone(serverTimeZoneStr);
         TimeZone clientTimeZone = TimeZone.getDefault();
         // Hours become milliseconds: for example, a 2-hour difference gives 2 * 3600 * 1000 =
         // 7,200,000 ms. On any failure timezoneDiff keeps its default of 0.
         timezoneDiff = ABSUtil.getTimeZoneHrsDiff(clientTimeZone.getID(), serverTimeZone.getID()) * 3600L * 1000;
     } catch (Exception e) {
       ExceptionHandler.handleWithLogOnly(e,e.getMessage());
     }

    // Loads the rows for whatever plant the combo box shows at the end of construction; with no
    // plant selected the table stays empty.
    populate();
  }
	@Override
	  public boolean actionDestroy() {
      // Ends the polling thread before the superclass tears the panel down.
      shouldCloseThread = true;
	    return super.actionDestroy();
	  }

  @Override
   protected void refreshToolbar() {
     super.refreshToolbar();
     // Adding is allowed only with full access (level 0) and a plant chosen, because a new process
     // belongs to the selected plant.
     btnAdd.setEnabled(getAccessLevel() == 0 && cmbPlant.getSelectedItem() != null);
   }

  @Override
  public ArrayList getHeaderForPrint() {
    ArrayList header = new ArrayList();
    // Uses the plant last read by populate, so the printout header names the plant the rows belong
    // to.
    header.add(new ABSPrintGridHeaderRow(res.getString("lblPlant_Text"),plant.getCode(),plant.getName()));
    return header;
  }

  //***** JABSTablePanel Methods *****
  /** Method for getting a collection of objects with the form's table model */
  public Collection getCollection(SelectionCriteria conditions) throws Exception {
    // Null conditions mean no plant is selected (populate clears them), so there is nothing to
    // load.
    if (conditions == null) {
      return null;
    } else {
      // Every block below adds a condition on "process" for the process ids tied to one module or
      // customer whose flag is false. With all flags true, only the plant condition and the
      // conditions populate added are sent.
      if (!moduleExpStock) {
        conditions.addCondition("process", 2, Long.valueOf(47), 9);
      }
      if (!moduleCommission) {
        conditions.addCondition("process", 2, Long.valueOf(51), 9);
      }
      if (!isANG) {
        conditions.addCondition("process", 2, Long.valueOf(41), 9);
        conditions.addCondition("process", 2, Long.valueOf(42), 9);
        conditions.addCondition("process", 2, Long.valueOf(40), 9);
      }
      if (!moduleDocuware) {
        conditions.addCondition("process", 2, Long.valueOf(52), 9);
      }
      if (!moduleCobra) {
        conditions.addCondition("process", 2, Long.valueOf(54), 9);
      }
      if (!moduleStralfors) {
        conditions.addCondition("process", 2, Long.valueOf(55), 9);
      }
	   if (!moduleFinInterfacePos) {
        conditions.addCondition("process", 2, Long.valueOf(58), 9);
        conditions.addCondition("process", 2, Long.valueOf(59), 9);
        conditions.addCondition("process", 2, Long.valueOf(60), 9);
        conditions.addCondition("process", 2, Long.valueOf(61), 9);
        conditions.addCondition("process", 2, Long.valueOf(62), 9);
        conditions.addCondition("process", 2, Long.valueOf(63), 9);
      }
      if (!isTVN) {
        conditions.addCondition("process", 2, Long.valueOf(66), 9);
        conditions.addCondition("process", 2, Long.valueOf(68), 9);
      }
      if (!moduleHL7) {
        conditions.addCondition("process", 2, Long.valueOf(67), 9);
      }
      if (!moduleRAS) {
        conditions.addCondition("process", 2, Long.valueOf(105), 9);
        conditions.addCondition("process", 2, Long.valueOf(106), 9);
        conditions.addCondition("process", 2, Long.valueOf(114), 9);
        conditions.addCondition("process", 2, Long.valueOf(147), 9);
      }
      // Process 74 gets its condition only when both BKLBASIS and WISBASIS are missing; one of the
      // two is enough to skip it.
      if (!moduleBKLBASIS && !moduleWISBASIS) {
        conditions.addCondition("process", 2, Long.valueOf(74), 9);
      }
      if (!moduleINVOICEJOB) {
        conditions.addCondition("process", 2, Long.valueOf(75), 9);
      }
      // Process 76 needs both MAG and WASHROOM: with MAG present and WASHROOM missing, the
      // condition is still added.
      if (!moduleMAG || !moduleWASHROOM) {
        conditions.addCondition("process", 2, Long.valueOf(76), 9);
      }
      if (!moduleINTERFACEINDAUT) {
        conditions.addCondition("process", 2, Long.valueOf(77), 9);
        conditions.addCondition("process", 2, Long.valueOf(78), 9);
      }
      if (!moduleSOILSCANINTERFACE) {
        conditions.addCondition("process", 2, Long.valueOf(79), 9);
      }
      if (!moduleSAMPLE) {
        conditions.addCondition("process", 2, Long.valueOf(80), 9);
      }
      if (!moduleMAG) {
        conditions.addCondition("process", 2, Long.valueOf(73), 9);
      }
      if (!moduleHTSStockTrans) {
        conditions.addCondition("process", 2, Long.valueOf(83), 9);
        conditions.addCondition("process", 2, Long.valueOf(84), 9);
      }
      if (!moduleRouteAssistantPDS) {
        conditions.addCondition("process", 2, Long.valueOf(81), 9);
      }
      if (!moduleBusinessIntelligence) {
        conditions.addCondition("process", 2, Long.valueOf(87), 9);
      }
      // Process 88 depends on the same BUSINESSINTELLIGENCE flag as process 87 above.
      if (!moduleBusinessIntelligence) {
        conditions.addCondition("process", 2, Long.valueOf(88), 9);
      }
      if (!moduleExportInvoicesEtra) {
        conditions.addCondition("process", 2, Long.valueOf(91), 9);
      }
      if (!hasExportInvoicesItella) {
        conditions.addCondition("process", 2, Long.valueOf(94), 9);
      }
      if (!hasInvoicePerActivity) {
        conditions.addCondition("process", 2, Long.valueOf(95), 9);
      }
      if (!hasLctTransactions) {
        conditions.addCondition("process", 2, Long.valueOf(96), 9);
      }
      if (!hasWmuWebSales) {
        conditions.addCondition("process", 2, Long.valueOf(92), 9);
        conditions.addCondition("process", 2, Long.valueOf(93), 9);
      }
      if (!hasLossForPool) {
        conditions.addCondition("process", 2, Long.valueOf(104), 9);
      }
      if (!hasPrintPickOrder) {
        conditions.addCondition("process", 2, Long.valueOf(103), 9);
      }
      if (!hasCIWModule) {
          conditions.addCondition("process", 2, Long.valueOf(107), 9);
          conditions.addCondition("process", 2, Long.valueOf(109), 9);
          conditions.addCondition("process", 2, Long.valueOf(110), 9);
          conditions.addCondition("process", 2, Long.valueOf(111), 9);
          conditions.addCondition("process", 2, Long.valueOf(112), 9);
      }
      if (!hasEXPORTINVOICESSMG) {
       conditions.addCondition("process", 2, Long.valueOf(113), 9);
     }
      if (!hasOMDINTERFACE){
      conditions.addCondition("process", 2, Long.valueOf(115),9);
      }
      if (!hasSOILCOUNTSIZESPLIT){
	      conditions.addCondition("process", 2, Long.valueOf(116),9);
      }
      if (!isLLG) {
        conditions.addCondition("process", 2, Long.valueOf(118), 9);
      }
      if (!hasScrutiny) {
        conditions.addCondition("process", 2, Long.valueOf(119), 9);
      }
      if (!hasORS){
        conditions.addCondition("process", 2, Long.valueOf(122),9);
        conditions.addCondition("process", 2, Long.valueOf(123),9);
      }
      if (!hasCONTRACTPO){
        conditions.addCondition("process", 2, Long.valueOf(125),9);
      }
      // Process 137 gets its condition only when the customer is not AMM and CONTRACTPO is
      // missing; either one alone skips it.
      if (!isAMM && !hasCONTRACTPO){
        conditions.addCondition("process", 2, Long.valueOf(137),9);
      }
      if (!hasReferenceWeighing){
        conditions.addCondition("process", 2, Long.valueOf(129),9);
      }
       if (!hasCREDITCARDPORTAL) {
        conditions.addCondition("process", 2, Long.valueOf(135), 9);
      }
       if (!hasUHFBuffer) {
        conditions.addCondition("process", 2, Long.valueOf(136), 9);
      }
      if (!hasMyUniformAssistant) {
        conditions.addCondition("process", 2, Long.valueOf(156), 9);
      }

    // The server applies the combined criteria, including the plant condition from populate, and
    // returns the matching PlantProcess records.
    return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, PlantProcess.class);
  }
  }

  /** delete a record given its id. */
  public void deleteRecord(long id) throws Exception {
    // Deletes on the server only; the table is refreshed by whatever calls this.
    ProxyAppServer.getInstance().getApplicationAccessMgr().deletePlantProcess(id);
  }

  protected DataEntryFormIC createDataEntryDialog() throws Exception {
    // The dialog shares this panel's table model, so edits it saves show up in the grid's rows.
    return new PlantProcessDialog(getAccessLevel(), tableModel);
  }

  protected IABSTableModel initTableModel() {
    // Reads timezoneDiff when called rather than copying it, so the model sees the value the
    // constructor sets even if the model was created earlier.
    return new PlantProcessTableModel() {
      @Override
      protected long getTimezoneDiff() {
        return timezoneDiff;
      }
    };
  }

  @Override
  protected ArrayList getButtonsToolBarSpecial() {

    // This can run before createHeaderPanel has loaded the bundle, so the bundle is loaded here if
    // needed.
    if (res == null) {
      res = ABSResourceBundle.getBundle("PlantProcess_Res");
    }

    ArrayList listToolBar = new ArrayList();
    String serverNamePort = "";
    try {
      // Host and port are shown only in the tooltip; if the lookup fails the error is reported and
      // the tooltip ends with an empty string.
      serverNamePort = ProxyAppServer.getInstance().getApplicationAccessMgr().getApplicationServerHostName() + ":" + ProxyAppServer.getInstance().getApplicationAccessMgr().getApplicationServerPortNumber();
    } catch (Exception e) {
      ExceptionHandler.handle(e, "");
    }

    btnRestartProcesses = new JABSButton(true);
    btnRestartProcesses.setText(res.getString("btnRestartProcesses_Text"));
    btnRestartProcesses.setToolTipText(res.getString("btnRestartProcesses_Text") + " " + serverNamePort);
    btnRestartProcesses.setTABTraverseable(false);
    btnRestartProcesses.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Process.gif"));
    btnRestartProcesses.addActionListener((ActionEvent event) -> {
      try {
        // The MyThread constructor shows the progress dialog on the clicking thread; the restart
        // itself runs in its run method.
        new MyThread().start();
      } catch (RemoteException ex) {
        ExceptionHandler.handle(ex, "");
      }
    });

    listToolBar.add(btnRestartProcesses);

    return listToolBar;
  }

  protected TableColumnModel initTableColumnModel() {
    TableColumnModel tcm = new DefaultTableColumnModel();
    // Seven model columns, 0 to 6, each given a starting width in pixels.
    tcm.addColumn(new TableColumn(0, 214));
    tcm.addColumn(new TableColumn(1, 158));
    tcm.addColumn(new TableColumn(2, 75));
    tcm.addColumn(new TableColumn(3, 78));
    tcm.addColumn(new TableColumn(4, 78));
    tcm.addColumn(new TableColumn(5, 70));
    tcm.addColumn(new TableColumn(6, 43));
    return tcm;
  }

  protected void createHeaderPanel() {
    res = ABSResourceBundle.getBundle("PlantProcess_Res");
    headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel lblPlant = new JLabel();
    lblPlant.setText(res.getString("lblPlant_Text"));
    // Picking a plant triggers populate through the listener added below, which reloads the whole
    // table for that plant.
    cmbPlant = PlantComboBox.createComboBox(false);
    cmbPlant.setNotNull(true);
    cmbPlant.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    cmbPlant.setABSToolTipText(res.getString("lblPlant_Text"));
    lblPlant.setLabelFor(cmbPlant);
    cmbPlant.addActionListener(new PlantComboActionListener());
    headerPanel.add(lblPlant);
    headerPanel.add(cmbPlant);
  }

  private class PlantComboActionListener
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      populate();
    }
  }

  /**
   * this method is used to populate the table in the case that
   * you save or delete a record, or the parent object is changed
   */
  public void populate() {
    // The combo box is the only source of the current plant; other methods read the plant field
    // this sets.
    plant = (Plant) cmbPlant.getSelectedItem();
    if (plant != null) {

      setParentObject(plant);

      // Reset instead of replaced after the first time, so conditions from the previous plant
      // never carry over.
      if (conditions == null) {
        conditions = new SelectionCriteria();
      } else {
        conditions.resetConditions();
      }
      conditions.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);

      // The fax licence and the SETTLEMENTACTIVE setting are checked for the whole installation,
      // unlike the per-plant module checks in initializeModules.
      boolean hasFaxLicense = ProxyAppServer.getInstance().hasModule("FAXMODULE");
      if (!hasFaxLicense) {
        conditions.addCondition("process", 2, Long.valueOf(28),9);
        conditions.addCondition("process", 2, Long.valueOf(26),9);
        conditions.addCondition("process", 2, Long.valueOf(27),9);
      }

      boolean settlementActive = ProxyAppServer.getInstance().getBooleanSettingValue("SETTLEMENTACTIVE");
      if (!settlementActive) {
        conditions.addCondition("process", 2, Long.valueOf(31),9);
      }


      // Must run before populate(conditions), because getCollection reads the module flags it sets
      // for this plant.
      initializeModules();
      populate(conditions);
    } else {
      // Without a plant the rows are cleared and conditions set to null, which makes getCollection
      // return null.
      tableModel.removeAllRows();
      conditions = null;
    }
  }

  private void initializeModules() {
    // Makes one server call per module on every plant change, each asking whether this plant's
    // code has the named module.
    moduleExpStock = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXACTSTOCKTRANSACTIONS");
    moduleCommission = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "COMMISSION");
    moduleDocuware = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXPORTDOCUWARE");
    moduleCobra = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXPORTTOCOBRA");
    moduleStralfors = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXTINVOICESTRALFORS");
    moduleFinInterfacePos = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "FININTERFACEPOS");
    moduleHL7 = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "HL7");
    moduleRAS = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "RAS");
    moduleBKLBASIS = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "BKLBASIS");
    moduleWISBASIS = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "WISBASIS");
    moduleINVOICEJOB = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "INVOICEJOBS");
    moduleMAG = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "MAG");
    moduleWASHROOM = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "WASHROOM");
    moduleINTERFACEINDAUT = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "INTERFACEINDAUT");
    moduleSOILSCANINTERFACE = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "SOILSCANINTERFACE");
    moduleSAMPLE = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "SAMPLE");
    moduleHTSStockTrans = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "HTSSTOCKTRANSACTIONS");
    moduleRouteAssistantPDS = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "ROUTEASSISTANTPDS");
    moduleBusinessIntelligence = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "BUSINESSINTELLIGENCE");
    moduleExportInvoicesEtra = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXPORTINVOICESETRA");
    hasExportInvoicesItella = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXPORTINVOICESITELLA");
    hasInvoicePerActivity = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "INVOICEPERACTIVITY");
    hasLctTransactions = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "LCTTRANSACTIONS");
    hasWmuWebSales = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "WMUWEBSALES");
    hasLossForPool = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "LOSSFORPOOL");
    hasPrintPickOrder = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "PRINTPICKORDER");
    hasCIWModule = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "CIWINTEGRATION");
    hasEXPORTINVOICESSMG = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "EXPORTINVOICESSMG");
    hasOMDINTERFACE = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "OMDINTERFACE");
    hasSOILCOUNTSIZESPLIT = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "SOILCOUNTSIZESPLIT");
    hasScrutiny = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "SCRUTINY");
    hasORS = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "ORS");
    hasCONTRACTPO = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "CONTRACTPO");
    hasReferenceWeighing = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "REFERENCEWEIGHING");
    hasCREDITCARDPORTAL = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "CREDITCARDPORTAL");
    hasUHFBuffer = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "UHFBUFFER");
    hasMyUniformAssistant = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), "MYUNIFORMASSISTANT");
  }

  protected void configureTable() {
    // Column 4 holds the run-status code, which the status renderer shows as coloured text.
    table.setCellRenderer(4, new PlantProcessStatusColorCellRenderer());
    if (newScheduling()) {
      // Column 7 is coloured from the cluster polling results, so it is set only when the polling
      // thread was started.
      table.setCellRenderer(7, new PlantProcessClusterColorCellRenderer());

    }
  }

  // Whether the app server uses the new scheduling mechanism, asked once and cached
   private boolean eval = false;
   /**
    * False until the first successful check; because eval is set even when the call throws, a
    * failed check leaves new scheduling off for this panel.
    */
   private boolean val = false;

   private boolean newScheduling() {
     if (!eval) {
       try {
         val = ProxyAppServer.getInstance().getAppServerMgr().isNewSchedulingMechanism();
       } catch (Exception e) {
         e.printStackTrace();
       }
       eval = true;
     }
     return val;
   }


  /**
   * Renders the status column and also a numeric column 1. The value must be an Integer (or null),
   * because it is cast directly.
   */
  public static class PlantProcessStatusColorCellRenderer extends DefaultTableCellRenderer {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int col) {
      if (value == null) {
        // Null shows an empty cell with the default colours.
        Component comp = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
        return comp;
      }
      int val = (Integer) value;
      if (col == 1) {
        // In column 1 the number is shown as is, except that 0 is shown blank.
        return super.getTableCellRendererComponent(table, val==0?"":val, isSelected, hasFocus, row, col);
      }
      String text = "";
      // The renderer component is reused for every cell, so each case sets both colours; otherwise
      // a cell would keep the previous cell's colours. Codes 0 and 2 are green, 1 is yellow, 3 to
      // 5 and 99 are red, 6 is orange, and any other code gets white with no text.
      switch (val) {
        case 0:
          setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtWaiting_for_next_run");
          break;
        case 1:
          setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
          setForeground(Color.BLACK);
          text = res.getString("txtIn_progress");
          break;
        case 2:
          setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtRun_successfully");
          break;
        case 3:
          setBackground(ABSStyleProperties.NEW_RED_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtMainProcessFailed");
          break;
        case 4:
          setBackground(ABSStyleProperties.NEW_RED_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtPreScript");
          break;
        case 5:
          setBackground(ABSStyleProperties.NEW_RED_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtPostScript");
          break;
        case 6:
          setBackground(Color.ORANGE);
          setForeground(Color.BLACK);
          text = res.getString("txtProcessedWithErrors");
          break;
       case 99:
          setBackground(ABSStyleProperties.NEW_RED_COLOR);
          setForeground(Color.WHITE);
          text = res.getString("txtMissedExecution");
         break;
        default:
          setBackground(Color.WHITE);
          setForeground(Color.BLACK);
          break;
      }

      // Calling setBackground before super works because DefaultTableCellRenderer keeps it as the
      // unselected background; selected cells still show the table's selection colours.
      Component comp = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, col);
      // Without this the cell background set above would not be painted.
      setOpaque(true);
      return comp;
    }
  }


  //**************************************************************************************************
  //* Inner Classes
  //**************************************************************************************************
  private
   class PlantProcessDialog
      extends JDataEntryDialog {

    /**
     * Its own bundle instance, loaded when the dialog is created, separate from the outer panel's
     * res.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

    public PlantProcessDialog(int accessLevel, IABSTableModel myModel) throws Exception {
      super(accessLevel, myModel);
      setTitleForm(res.getString("titlePlantProcess"));
    }

    @Override
    protected JABSPresentationObject createPresentationObject() {
      return new JPlantProcess() {
        @Override
        protected long getTimezoneDiff() {
          return timezoneDiff;
        }
      };
    }

    @Override
    public synchronized boolean actionOpen(int mode, JABSTablePanel tablePanel,
                                           JABSPresentationObjectGeneric parentPresentationObject) {
      // Stored before the selected row is read, because updateObjectIntoGrid gets the table
      // through this panel.
      this.tablePanel = tablePanel;
      updateObjectIntoGrid();
      return super.actionOpen(mode, tablePanel, parentPresentationObject);
    }

    private void updateObjectIntoGrid() {
      try {
        if (getTable().getSelectedRow() >= 0) {
          // Converts the selected view row to a model row so the right record is used when the
          // grid is sorted; with no selection nothing is loaded.
          int modelRow = getTable().convertViewRowToModelRow(getTable().getSelectedRow());
          if (modelRow >= 0) {
            updatePresentationObject(modelRow);
          }
        }
      } catch (Exception e) {
        ExceptionHandler.handle(e, "");
      }
    }

    @Override
    public synchronized boolean actionClose() {
      boolean closed = super.actionClose();
      // Only after a process was started from the form: it waits 100 ms, then reloads the selected
      // row into the presentation object so the started run is reflected.
      if (absPresentationObject!=null && absPresentationObject instanceof JPlantProcess && ((JPlantProcess)absPresentationObject).isProcessStarted()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          ExceptionHandler.handleWithLogOnly(e, "");
          Thread.currentThread().interrupt();
        }
        updateObjectIntoGrid();
      }
      return closed;
    }
  }

  @Override
  public void actionRefreshGrid() {
    // A false from actionsBeforeRefresh cancels the refresh before anything is reloaded.
    if (!actionsBeforeRefresh()) {
      return;
    }
    populate();
    actionsAfterRefresh();
  }

  private class MyThread extends Thread {
    public MyThread() throws java.rmi.RemoteException {
      // A daemon thread does not keep the JVM alive if the application closes during a restart.
      setDaemon(true);
      // Runs on the thread that constructs MyThread, the button's action handler, so the dialog is
      // visible before run starts.
      progressDlg = new JGenerationProgress(res.getString("btnRestartProcesses_Text"), true, true);
      progressDlg.setSize(800, 400);
      progressDlg.setVisible(true);
    }

    public void processStarted() {
    }

    public void processFinished() {
    }

    public void run() {
      try {
        // Disabled so a second restart cannot start while this one runs; both the success and
        // failure paths enable it again.
        btnRestartProcesses.setEnabled(false);

        progressDlg.startProcess();

        // The bar has a single unit, filled once after the server call returns.
        progressDlg.setNoOfUnitsBar(1);

        String serverNamePort = "";
        try {
          serverNamePort = ProxyAppServer.getInstance().getApplicationAccessMgr().getApplicationServerHostName() + ":" + ProxyAppServer.getInstance().getApplicationAccessMgr().getApplicationServerPortNumber();
        } catch (Exception e) {
          ExceptionHandler.handle(e, "");
        }

        progressDlg.setMessage(res.getString("msgListProcesses") + " " + serverNamePort + ":");

        // The server performs the restart and returns the affected processes; each one is added as
        // a message line naming the process and its plant.
        ArrayList list = ProxyAppServer.getInstance().getApplicationAccessMgr().restartProcesses();
        PlantProcess pp;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
          pp = (PlantProcess) it.next();
          progressDlg.setMessage(pp.getProcess().getDescription()+" "+res.getString("msgFromPlant")+" "+pp.getPlant().getName());
        }

        progressDlg.incrementBar();

        progressDlg.endProcess();
        btnRestartProcesses.setEnabled(true);
      } catch (Exception ex) {
        // On failure the dialog is closed rather than finished, and the error is shown to the
        // user.
        progressDlg.dispose();
        btnRestartProcesses.setEnabled(true);
        ExceptionHandler.handleWithDialog(ex, "");
      }
    }
  }

   //NewScheduling
    public static class PlantProcessClusterColorCellRenderer extends DefaultTableCellRenderer {

      private transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus, int row, int col) {

        // Cleared first because the component is reused; cells whose cluster has not been checked
        // yet keep the default background.
        setBackground(null);
        if (value != null) {
          // The cell value is used as the key, so it must be the cluster code that the polling
          // thread stores under.
          Object obj = appServerClustersHashTable.get(value);
          if (obj != null) {
            if ((boolean) obj) {
              setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
            } else {
              setBackground(ABSStyleProperties.NEW_RED_COLOR);
            }
          }
        }

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        return comp;
      }
    }

   /**
    * Static, so it is shared by every panel instance. It is written by the polling thread and read
    * by the cluster renderer; Hashtable's methods are synchronized, so a put and a get never
    * overlap.
    */
   public static Hashtable appServerClustersHashTable = new Hashtable();

}
