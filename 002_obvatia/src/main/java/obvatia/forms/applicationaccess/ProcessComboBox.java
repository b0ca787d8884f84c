/*
 * Fills a combo box with the active processes a plant may use, leaving out those whose modules,
 * settings or company the plant lacks. setPlant builds a fresh ModulesForProcessComboBox, whose
 * compute call asks ProxyAppServer for each module flag and setting and also writes the outer
 * poolItemsLost field. setPlant then turns each missing flag into a process_id condition on one
 * SelectionCriteria, fetches the matching Process objects in a single call to the application
 * access manager and hands the list to the combo model. refreshForProcessLog takes a separate
 * path: it loads the processes for a process log from a date and replaces the model's rows. Server
 * errors inside these try blocks go to ExceptionHandler rather than to the caller.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.customer.CustomerCode;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A special purpose combo box listing the active processes available for a given plant.
 */
public class ProcessComboBox
    extends JABSComboBox {
  /**
   * The concrete model that is also given to the superclass constructor; it is kept with its own
   * type so setDataArray and removeAllRows can be called without a cast.
   */
  private ProcessComboModel cmbModel;
  /**
   * Last plant passed to setPlant. It starts null, so the first call always loads, because equals
   * against null is false under the equals contract; later calls with an equal plant skip all
   * server round trips.
   */
  private Plant b_currentPlant;
  /**
   * Value of the setting POOLITEMSLOSTINPLANTDAYS for the last computed plant.
   * ModulesForProcessComboBox.compute writes it, since as an inner class it can reach this field,
   * and setPlant reads it for processes 151 and 152, so compute must run before that check. It is
   * 0 when the setting lookup fails.
   */
  private int   poolItemsLost;

  /**
   * Private, so createComboBox is the only way to build one, and the model stored here is always
   * the one the superclass renders.
   */
  private ProcessComboBox(ProcessComboModel comboModel) {
    super(comboModel);
    cmbModel = comboModel;
  }

  /**
   * Create a combo box.
   */
  public static ProcessComboBox createComboBox() {
    // We create a combo model without any data
    ProcessComboModel model = new ProcessComboModel(null);
    // and create the corresponding combo box
    return new ProcessComboBox(model);
  }

  /**
   * Load the processes available for the given plant and set them to the combo model
   * @param plant the plant
   */
  public void setPlant(Plant plant) {
    // The plant must not be null, because equals is called on it. An equal plant returns at once
    // and leaves the current list untouched.
    if (plant.equals(b_currentPlant)) {
      return;
    }
    // Stored before the lookup so that the next call can compare against it.
    b_currentPlant = plant;
    String plantCode = plant.getCode();

    // get all module info for the given plant
    ModulesForProcessComboBox modulesForProcessComboBox = new ModulesForProcessComboBox(plant, plantCode).compute();

    // Each flag is copied into a local so the conditions below can use short names; these are
    // plain reads of fields that compute has already set.
    boolean isANG                               = modulesForProcessComboBox.isIsANG();
    boolean moduleTURNOVERFORECAST              = modulesForProcessComboBox.isModuleTURNOVERFORECAST();
    boolean hasCONTRACTPO                       = modulesForProcessComboBox.isHasCONTRACTPO();
    boolean moduleCRMInterface                  = modulesForProcessComboBox.isModuleCRMInterface();
    boolean moduleRESIDUALVALUEHISTORY          = modulesForProcessComboBox.isModuleRESIDUALVALUEHISTORY();
    boolean moduleEASYMOBIDIKActive             = modulesForProcessComboBox.isModuleEASYMOBIDIKActive();
    boolean settlementActive                    = modulesForProcessComboBox.isSettlementActive();
    boolean moduleExpStock                      = modulesForProcessComboBox.isModuleExpStock();
    boolean isBNL                               = modulesForProcessComboBox.isIsBNL();
    boolean hasEXPORTINVOICESSMG                = modulesForProcessComboBox.isHasEXPORTINVOICESSMG();
    boolean moduleDocuware                      = modulesForProcessComboBox.isModuleDocuware();
    boolean isTVN                               = modulesForProcessComboBox.isIsTVN();
    boolean moduleAvgBasedStd                   = modulesForProcessComboBox.isModuleAvgBasedStd();
    boolean hasPrintPickOrder                   = modulesForProcessComboBox.isHasPrintPickOrder();
    boolean moduleStralfors                     = modulesForProcessComboBox.isModuleStralfors();
    boolean hasInvoicePdfArchive                = modulesForProcessComboBox.isHasInvoicePdfArchive();
    boolean moduleWISBASIS                      = modulesForProcessComboBox.isModuleWISBASIS();
    boolean isBDE                               = modulesForProcessComboBox.isIsBDE();
    boolean moduleKNT                           = modulesForProcessComboBox.isModuleKNT();
    boolean moduleRouteAssistantPDS             = modulesForProcessComboBox.isModuleRouteAssistantPDS();
    boolean moduleInterfaceDW                   = modulesForProcessComboBox.isModuleInterfaceDW();
    boolean hasOMDINTERFACE                     = modulesForProcessComboBox.isHasOMDINTERFACE();
    boolean hasCIWModule                        = modulesForProcessComboBox.isHasCIWModule();
    boolean moduleEDIFAKTOIO                    = modulesForProcessComboBox.isModuleEDIFAKTOIO();
    boolean moduleWearerGarmentBudget           = modulesForProcessComboBox.isModuleWearerGarmentBudget();
    boolean moduleRAS                           = modulesForProcessComboBox.isModuleRAS();
    boolean moduleKUAActive                     = modulesForProcessComboBox.isModuleKUAActive();
    boolean moduleHTSStockTrans                 = modulesForProcessComboBox.isModuleHTSStockTrans();
    boolean modulePBA                           = modulesForProcessComboBox.isModulePBA();
    boolean exportInvoicesEtra                  = modulesForProcessComboBox.isExportInvoicesEtra();
    boolean moduleLEEFLINECARDSActive           = modulesForProcessComboBox.isModuleLEEFLINECARDSActive();
    boolean moduleAxaptaWorkOrder               = modulesForProcessComboBox.isModuleAxaptaWorkOrder();
    boolean hasSOILCOUNTSIZESPLIT               = modulesForProcessComboBox.isHasSOILCOUNTSIZESPLIT();
    boolean hasScrutiny                         = modulesForProcessComboBox.isHasScrutiny();
    boolean hasWebPlannedData                   = modulesForProcessComboBox.isHasWebPlannedData();
    boolean moduleMASTERACCOUNTMANAGEMENT       = modulesForProcessComboBox.isModuleMASTERACCOUNTMANAGEMENT();
    boolean moduleSOILSCANINTERFACE             = modulesForProcessComboBox.isModuleSOILSCANINTERFACE();
    boolean isLLG                               = modulesForProcessComboBox.isIsLLG();
    boolean moduleBKLBASIS                      = modulesForProcessComboBox.isModuleBKLBASIS();
    boolean moduleCommission                    = modulesForProcessComboBox.isModuleCommission();
    boolean moduleBusinessIntelligence          = modulesForProcessComboBox.isModuleBusinessIntelligence();
    boolean moduleSORTINGSYSTEMDVT              = modulesForProcessComboBox.isModuleSORTINGSYSTEMDVT();
    boolean hasFaxLicense                       = modulesForProcessComboBox.isHasFaxLicense();
    boolean hasWmuWebSales                      = modulesForProcessComboBox.isHasWmuWebSales();
    boolean moduleINTERFACEINDAUT               = modulesForProcessComboBox.isModuleINTERFACEINDAUT();
    boolean moduleWASHROOM                      = modulesForProcessComboBox.isModuleWASHROOM();
    boolean moduleSAMPLE                        = modulesForProcessComboBox.isModuleSAMPLE();
    boolean moduleCobra                         = modulesForProcessComboBox.isModuleCobra();
    boolean moduleHL7                           = modulesForProcessComboBox.isModuleHL7();
    boolean hasRENTBASEDONMAX                   = modulesForProcessComboBox.isHasRENTBASEDONMAX();
    boolean hasORS                              = modulesForProcessComboBox.isHasORS();
    boolean moduleFinInterfacePos               = modulesForProcessComboBox.isModuleFinInterfacePos();
    boolean moduleSOILCOUNTINTERFACEActive      = modulesForProcessComboBox.isModuleSOILCOUNTINTERFACEActive();
    boolean hasCreditCardInterface              = modulesForProcessComboBox.isHasCreditCardInterface();
    boolean hasExportInvoicesItella             = modulesForProcessComboBox.isHasExportInvoicesItella();
    boolean moduleMAG                           = modulesForProcessComboBox.isModuleMAG();
    boolean tempMoveGarment                     = modulesForProcessComboBox.isTempMoveGarment();
    boolean hasInvoicePerActivity               = modulesForProcessComboBox.isHasInvoicePerActivity();
    boolean hasLossForPool                      = modulesForProcessComboBox.isHasLossForPool();
    boolean hasLctTransactions                  = modulesForProcessComboBox.isHasLctTransactions();
    boolean hasReferenceWeighing                = modulesForProcessComboBox.isHasReferenceWeighing();
    boolean hasPDAPerlInterface                 = modulesForProcessComboBox.isHasPDAPerlInterface();
    boolean hasCustomerEfficiencyCheck          = modulesForProcessComboBox.isHasCustomerEfficiencyCheck();
    boolean hasChargeToProduct                  = modulesForProcessComboBox.isHasChargeToProduct();
    boolean hasUHFBuffer                        = modulesForProcessComboBox.isHasUHFBuffer();
    boolean hasPWBBASIS                         = modulesForProcessComboBox.isHasPWBBASIS();
    boolean hasFAKT                             = modulesForProcessComboBox.isHasFAKT();
    boolean hasCREDITCARDPORTAL                 = modulesForProcessComboBox.isHasCREDITCARDPORTAL();
    boolean isAMM                               = modulesForProcessComboBox.isIsAMM();
    boolean hasAverageDelivery                  = modulesForProcessComboBox.isHasAverageDelivery();
    boolean hasChippingRate                     = modulesForProcessComboBox.hasChippingRate();
    boolean hasHUTaxExportSettings              = modulesForProcessComboBox.hasHUTaxExportSettings();
    boolean hasGUARANTEEDMINIMUMDELIVERY       = modulesForProcessComboBox.hasGuaranteedMinimumDelivery();
    boolean hasCREDITCARDCHARGESCHEDULE         = modulesForProcessComboBox.hasCreditCardChargeSchedule();
    // The gateway setting as an int. getCreditcardGateway returns an Integer that is unboxed here,
    // and the value is 0 when the setting lookup failed.
    int     creditCardGateway                   = modulesForProcessComboBox.getCreditcardGateway();
    boolean contactManager                      = modulesForProcessComboBox.hasContactManager();
    boolean hasGalaxie                          = modulesForProcessComboBox.isHasGalaxie();
    boolean hasMyUniformAssistant               = modulesForProcessComboBox.hasMyUniformAssistant();
    boolean hasModuleAdvancedPurchasing         = modulesForProcessComboBox.hasModuleAdvancedPurchasing();

    // Stays null if anything in the try block throws, and that null is what reaches setDataArray
    // below.
    ArrayList processes = null;
    try {
      // One criteria object collects every condition, and all of them go to the server together in
      // the single genericGetAll call.
      SelectionCriteria sc = new SelectionCriteria();
      // The base condition on the active column that the query always carries; the process_id
      // conditions below are added on top of it.
      sc.addCondition("active", 1, true, 9);

      // exclude the processes of modules not available for the plant
      if (!moduleEASYMOBIDIKActive) {
        // Each call names one process id. A flag that is off adds its id or ids, and some flags
        // cover several, for example FININTERFACEPOS covers six, 58 through 63.
        sc.addCondition("process_id", 2, 16L, 9);
      }
      if (!moduleLEEFLINECARDSActive) {
        sc.addCondition("process_id", 2, 17L, 9);
      }
      if (!moduleKUAActive) {
        // KUA covers two ids, 19 and 20.
        sc.addCondition("process_id", 2, 19L, 9);
        sc.addCondition("process_id", 2, 20L, 9);
      }
      if (!moduleSOILCOUNTINTERFACEActive) {
        sc.addCondition("process_id", 2, 18L, 9);
      }
      if (!hasFaxLicense) {
        // The fax module covers three ids: 28, 26 and 27.
        sc.addCondition("process_id", 2, 28L, 9);
        sc.addCondition("process_id", 2, 26L, 9);
        sc.addCondition("process_id", 2, 27L, 9);
      }

      if (!moduleSORTINGSYSTEMDVT) {
        sc.addCondition("process_id", 2, 32L, 9);
      }

      if (!moduleTURNOVERFORECAST) { // ProcessID 35 
        sc.addCondition("process_id", 2, 35L, 9); 
      }

      if (!moduleBKLBASIS) { // ProcessID 33 
        sc.addCondition("process_id", 2, 33L, 9); 
      }

      if( !moduleKNT ) { // Process ID 34 
        // Besides 34, this flag also covers 130.
        sc.addCondition( "process_id", 2, 34L, 9 ); 
        sc.addCondition( "process_id", 2, 130L, 9 ); 
      }

      if( !modulePBA) {
        sc.addCondition( "process_id", 2, 36L, 9 ); 
      }

      if( !moduleCRMInterface ) {
        sc.addCondition( "process_id", 2, 44L, 9 ); 
      }

      if( !moduleAxaptaWorkOrder ) {
        sc.addCondition( "process_id", 2, 45L, 9 ); 
      }

      if (!moduleExpStock){
        sc.addCondition( "process_id", 2, 47L, 9 ); 
      }

      if (!isANG){
        // isANG is a company check, not a module check; when it is false, ids 40, 41 and 42 are
        // all added.
        sc.addCondition( "process_id", 2, 41L, 9 ); 
        sc.addCondition( "process_id", 2, 42L, 9 ); 
        sc.addCondition( "process_id", 2, 40L, 9 ); 
      }

      if (!isBNL) {
        sc.addCondition( "process_id", 2, 49L, 9 );
      }

      // Process 7 is added only when both BDE and RENTBASEDONMAX are off; either one of them keeps
      // the process available.
      if (!isBDE && !hasRENTBASEDONMAX) {
        sc.addCondition( "process_id", 2, 7L, 9 );
      }

      if (!tempMoveGarment) {
        sc.addCondition( "process_id", 2, 50L, 9 );
      }

      if (!moduleCommission) {
        sc.addCondition( "process_id", 2, 51L, 9 );
      }

      if (!moduleDocuware) { // ProcessID 52
        sc.addCondition( "process_id", 2, 52L, 9 );
      }

      if (!moduleAvgBasedStd) { // ProcessID 53
        sc.addCondition( "process_id", 2, 53L, 9 );
      }

      if (!moduleCobra) { // ProcessID 54
        sc.addCondition( "process_id", 2, 54L, 9 );
      }

      // settlementActive defaults to true in compute, so a plant whose setting cannot be read
      // keeps process 31.
      if (!settlementActive) {
        sc.addCondition( "process_id", 2, 31L, 9 );
      }

      if ( !moduleStralfors) {
        sc.addCondition( "process_id", 2, 55L, 9 );
      }

      if ( !moduleWearerGarmentBudget ) {
        sc.addCondition( "process_id", 2, 56L, 9 );
      }

      if ( !moduleFinInterfacePos ) {
        // All six ids from 58 to 63 hang on the one FININTERFACEPOS flag.
        sc.addCondition( "process_id", 2, 58L, 9 );
        sc.addCondition( "process_id", 2, 59L, 9 );
        sc.addCondition( "process_id", 2, 60L, 9 );
        sc.addCondition( "process_id", 2, 61L, 9 );
        sc.addCondition( "process_id", 2, 62L, 9 );
        sc.addCondition( "process_id", 2, 63L, 9 );
      }

      if (!moduleEDIFAKTOIO) {
        sc.addCondition( "process_id", 2, 57L, 9 );
      }

      if (!moduleMASTERACCOUNTMANAGEMENT) {
        sc.addCondition( "process_id", 2, 64L, 9 );
        sc.addCondition( "process_id", 2, 65L, 9 );
      }

      // isTVN comes from getDatabaseCode, which takes no plant argument, so ids 66 and 68 are
      // decided the same way for every plant.
      if (!isTVN) {
        sc.addCondition( "process_id", 2, 66L, 9 );
        sc.addCondition( "process_id", 2, 68L, 9 );
      }

      if (!moduleHL7 ) {
          sc.addCondition( "process_id", 2, 67L, 9 );
      }
      
      if ( !moduleRAS ) {
        // RAS covers four ids: 105, 106, 147 and 114.
        sc.addCondition( "process_id", 2, 105L, 9 );
        sc.addCondition( "process_id", 2, 106L, 9 );
        sc.addCondition( "process_id", 2, 147L, 9 );
        sc.addCondition( "process_id", 2, 114L, 9 );
      }
      
      if ( !moduleInterfaceDW ) {
        sc.addCondition( "process_id", 2, 69L, 9 );
      }

      // Process 74 hangs on two modules. It is added only when neither BKLBASIS nor WISBASIS is
      // present, while 33 above hangs on BKLBASIS alone.
      if ( !moduleBKLBASIS && ! moduleWISBASIS ) {
        sc.addCondition( "process_id", 2, 74L, 9 );
      }

      if ( !moduleMAG ) {
        sc.addCondition( "process_id", 2, 73L, 9 );
      }

      // Process 76 needs both MAG and WASHROOM, so missing either one adds it, whereas 73 above
      // needs only MAG.
      if ( !moduleMAG || !moduleWASHROOM
          ) {
        sc.addCondition( "process_id", 2, 76L, 9 );
      }

      if ( !moduleINTERFACEINDAUT
          ) {
        // INTERFACEINDAUT covers two ids, 77 and 78.
        sc.addCondition( "process_id", 2, 77L, 9 );
        sc.addCondition( "process_id", 2, 78L, 9 );
      }

      if ( !moduleSOILSCANINTERFACE
          ) {
        sc.addCondition( "process_id", 2, 79L, 9 );
      }

      if ( !moduleSAMPLE
          ) {
        sc.addCondition( "process_id", 2, 80L, 9 );
      }

      if ( !moduleHTSStockTrans) {
        // HTSSTOCKTRANSACTIONS covers 83 and 84.
        sc.addCondition( "process_id", 2, 83L, 9 );
        sc.addCondition( "process_id", 2, 84L, 9 );
      }

      if (!moduleRouteAssistantPDS) {
        sc.addCondition( "process_id", 2, 81L, 9 );
      }

      if ( !moduleBusinessIntelligence) {
        // BUSINESSINTELLIGENCE covers 87 and 88.
        sc.addCondition( "process_id", 2, 88L, 9 );
        sc.addCondition( "process_id", 2, 87L, 9 );
      }

      if ( !exportInvoicesEtra) {
        sc.addCondition( "process_id", 2, 91L, 9 );
      }

      if ( !hasExportInvoicesItella) {
        sc.addCondition( "process_id", 2, 94L, 9 );
      }

      if ( !hasInvoicePerActivity) {
        sc.addCondition( "process_id", 2, 95L, 9 );
      }

      if ( !hasLctTransactions) {
        sc.addCondition( "process_id", 2, 96L, 9 );
      }

      // The credit card ids depend on the interface module and the gateway setting together.
      // Traced through the checks here and below: with no interface, 98, 99 and 145 are added
      // here, and 157 and 158 further down. With the interface on, gateway 0 adds 145, 157 and
      // 158; gateway 1 adds 98, 99, 157 and 158; gateway 2 adds none of the five; gateway 3 adds
      // only 158; any other value adds 157 and 158.
      if (!hasCreditCardInterface) {
        sc.addCondition( "process_id", 2, 99L, 9 );
        sc.addCondition( "process_id", 2, 98L, 9 );
        sc.addCondition( "process_id", 2, 145L, 9 );
      }
      // This check is reached only with the interface on, so 145 is never added twice.
      if (hasCreditCardInterface && creditCardGateway == 0) {
        sc.addCondition("process_id", 2, 145L, 9);
      }
      if (hasCreditCardInterface && creditCardGateway == 1) {
        sc.addCondition("process_id", 2, 99L, 9);
        sc.addCondition("process_id", 2, 98L, 9);
        
      }
      if (!hasWmuWebSales) {
        // WMUWEBSALES covers 92 and 93.
        sc.addCondition( "process_id", 2, 92L, 9 );
        sc.addCondition( "process_id", 2, 93L, 9 );
      }

      if (!hasLossForPool) {
        sc.addCondition( "process_id", 2, 104L, 9 );
      }

      if (!hasPrintPickOrder) {
        sc.addCondition( "process_id", 2, 103L, 9 );
      }

      if (!hasCIWModule) {
        // CIWINTEGRATION covers five ids: 107 and 109 through 112.
        sc.addCondition( "process_id", 2, 107L, 9 );
        sc.addCondition( "process_id", 2, 109L, 9 );
        sc.addCondition( "process_id", 2, 110L, 9 );
        sc.addCondition( "process_id", 2, 111L, 9 );
        sc.addCondition( "process_id", 2, 112L, 9 );
      }

      if( !hasInvoicePdfArchive) {
        sc.addCondition( "process_id", 2, 108L, 9 );
      }

      if( !hasEXPORTINVOICESSMG) {
        sc.addCondition( "process_id", 2, 113L, 9 );
      }

      if( !hasOMDINTERFACE) {
        sc.addCondition( "process_id", 2, 115L, 9 );
      }

      if( !hasSOILCOUNTSIZESPLIT) { // ProcessID 116
        sc.addCondition( "process_id", 2, 116L, 9 );
      }

      // isLLG compares the company short name, not a plant module.
      if( !isLLG) {
        sc.addCondition( "process_id", 2, 118L, 9 );
      }

      if( !hasScrutiny) {
        sc.addCondition( "process_id", 2, 119L, 9 );
      }

      if( !hasORS) {
        // ORS covers 122 and 123.
        sc.addCondition( "process_id", 2, 122L, 9 );
        sc.addCondition( "process_id", 2, 123L, 9 );
      }

      // This is the one check that adds an id when its flag is set: with RESIDUALVALUEHISTORY
      // present, process 5 is added, and without it no condition for 5 is made.
      if( moduleRESIDUALVALUEHISTORY) {
        sc.addCondition( "process_id", 2, 5L, 9 );
      }

      if(!hasCONTRACTPO) {
        sc.addCondition( "process_id", 2, 125L, 9 );
      }

      // Process 137 is added only when the company is not AMM and CONTRACTPO is missing; 125 above
      // hangs on CONTRACTPO alone.
      if(!isAMM && !hasCONTRACTPO) {
        sc.addCondition( "process_id", 2, 137L, 9 );
      }

      if( !hasWebPlannedData ){
        sc.addCondition( "process_id", 2, 126L, 9);
      }

      // Reads the helper directly instead of through a local. Process 127 stays out of the
      // conditions only when the company is SMG and AVERAGEBASEDNORMSTOCK is present; 128 below
      // treats AVERAGEBASEDSTANDARDS the same way.
      if( !modulesForProcessComboBox.isSMG() || !modulesForProcessComboBox.isHasAverageBasedNormStock()) {
        sc.addCondition( "process_id", 2, 127L, 9);
      }

      if( !modulesForProcessComboBox.isSMG() || !modulesForProcessComboBox.isHasAverageBasedStandards() ) {
        sc.addCondition( "process_id", 2, 128L, 9);
      }

      if (!hasReferenceWeighing) {
        sc.addCondition( "process_id", 2, 129L, 9);
      }

      if (!hasCREDITCARDPORTAL) {
        sc.addCondition( "process_id", 2, 135L, 9);
      }

      if( !hasPDAPerlInterface) {
        sc.addCondition( "process_id", 2, 131L, 9);
      }

      if( !hasCustomerEfficiencyCheck) {
        sc.addCondition( "process_id", 2, 132L, 9);
      }

      if( !hasChargeToProduct) {
        // CHARGETOPRODUCT covers 133 and 134.
        sc.addCondition( "process_id", 2, 133L, 9);
        sc.addCondition( "process_id", 2, 134L, 9);
      }

      if( !hasUHFBuffer) {
        sc.addCondition( "process_id", 2, 136L, 9);
      }

      // Process 138 needs both PWBBASIS and FAKT, while 140 below needs only PWBBASIS. For
      // example, PWBBASIS present without FAKT adds 138 but not 140.
      if(!hasPWBBASIS || !hasFAKT) {
        sc.addCondition( "process_id", 2, 138L, 9);
      }

      if( !hasPWBBASIS) {
        sc.addCondition( "process_id", 2, 140L, 9);
      }

      if( ! hasAverageDelivery) {
        sc.addCondition( "process_id", 2, 139L, 9);
      }

      if( ! hasChippingRate) {
        // CHIPPINGRATE covers 141 and 142.
        sc.addCondition( "process_id", 2, 141L, 9);
        sc.addCondition( "process_id", 2, 142L, 9);
      }

      if( ! hasHUTaxExportSettings) {
        // HUNTAXEXPORT covers 146 and 150.
        sc.addCondition( "process_id", 2, 146L, 9);
        sc.addCondition( "process_id", 2, 150L, 9);
      }

      // Reads the outer field set during compute. Both ids are added unless the setting is above
      // zero and WISBASIS is present. A setting of 5 with WISBASIS keeps them; a setting of 0, a
      // negative value or a failed lookup, which leaves 0, adds them.
      if (poolItemsLost <= 0 || !moduleWISBASIS) {
        sc.addCondition( "process_id", 2, 151L, 9);
        sc.addCondition( "process_id", 2, 152L, 9);
      }

      // This flag comes from hasModule with no plant code, so it does not vary from plant to
      // plant.
      if (!hasGUARANTEEDMINIMUMDELIVERY) {
        sc.addCondition( "process_id", 2, 148L, 9);
      }
      if (!contactManager) {
        sc.addCondition( "process_id", 2, 153L, 9);
      }
      if (!hasGalaxie) {
        sc.addCondition( "process_id", 2, 154L, 9);
      }
      if (!hasCREDITCARDCHARGESCHEDULE) {
        sc.addCondition( "process_id", 2, 155L, 9);
      }
      if (!hasMyUniformAssistant) {
        sc.addCondition( "process_id", 2, 156L, 9);
      }
      // Process 157 stays out of the conditions only with the interface on and gateway 2 or 3.
      if (!hasCreditCardInterface || (creditCardGateway != 2 && creditCardGateway != 3)) {
        sc.addCondition("process_id", 2, 157L, 9);
      }
      // Process 158 stays out of the conditions only with the interface on and gateway 2.
      if (!hasCreditCardInterface || creditCardGateway != 2) {
        sc.addCondition("process_id", 2, 158L, 9);
      }
      if (!hasModuleAdvancedPurchasing) {
        sc.addCondition("process_id", 2, 159L, 9);
      }

      // One server call with every condition collected above, asking for
      // obvatia.bl.applicationaccess.Process instances; the class is fully qualified in the call.
      // The raw ArrayList it returns is passed on unchanged.
      processes = ProxyAppServer.getInstance().getApplicationAccessMgr().
          genericGetAll( sc, obvatia.bl.applicationaccess.Process.class);
    }
    catch (Exception ex) {
      // The error is reported and not rethrown, so the method still reaches setDataArray, with
      // processes still null.
      ExceptionHandler.handle( ex );
    }

    // apply processes list to the combo model
    cmbModel.setDataArray(processes);
  }

  /**
   * Reload the processes for the process log starting at the given date
   */
  public void refreshForProcessLog(Timestamp fromDate) {
    // Replaces the rows with the server's list of processes for the process log from fromDate.
    // b_currentPlant is not touched, so a later setPlant with an equal plant returns at once and
    // this list stays in place.
    try {
      cmbModel.setDataArray(ProxyAppServer.getInstance().getApplicationAccessMgr().getProcessesForProcessLog(fromDate));
    }
    catch (Exception ex) {
      ExceptionHandler.handle( ex );
      // On failure the rows are cleared instead of the earlier list being left on show.
      cmbModel.removeAllRows();
    }
  }

  /**
   * Collects the module and setting flags of a plant that decide which processes are shown.
   */
  private class ModulesForProcessComboBox {
    /**
     * Plant used for the setting reads and for most of the module lookups.
     */
    private Plant p_plant;
    /**
     * setPlant passes plant.getCode() here; the first five lookups in compute use this value.
     */
    private String s_plantCode;
    /**
     * Each flag is false on a new instance and is set once by compute. setPlant builds a fresh
     * instance for each load, so no value carries over from one plant to the next.
     */
    private boolean moduleEASYMOBIDIKActive;
    private boolean moduleLEEFLINECARDSActive;
    private boolean moduleKUAActive;
    private boolean moduleSOILCOUNTINTERFACEActive;
    private boolean hasFaxLicense;
    private boolean moduleSORTINGSYSTEMDVT;
    private boolean moduleTURNOVERFORECAST;
    private boolean moduleBKLBASIS;
    private boolean moduleKNT;
    private boolean modulePBA;
    private boolean moduleCRMInterface;
    private boolean moduleAxaptaWorkOrder;
    private boolean moduleExpStock;
    private boolean isANG;
    private boolean isBNL;
    private boolean isBDE;
    private boolean tempMoveGarment;
    private boolean moduleCommission;
    private boolean moduleDocuware;
    private boolean moduleAvgBasedStd;
    private boolean moduleCobra;
    private boolean settlementActive;
    private boolean moduleStralfors;
    private boolean moduleWearerGarmentBudget;
    private boolean moduleFinInterfacePos;
		private boolean moduleEDIFAKTOIO;
		private boolean moduleMASTERACCOUNTMANAGEMENT;
		private boolean isTVN;
		private boolean moduleHL7;
    private boolean moduleRAS;
    private boolean moduleInterfaceDW;
    private boolean moduleWISBASIS;
    private boolean moduleMAG;
    private boolean hasRENTBASEDONMAX;
    private boolean moduleINTERFACEINDAUT;
    private boolean moduleSOILSCANINTERFACE;
    private boolean moduleSAMPLE;
    private boolean moduleWASHROOM;
    private boolean moduleHTSStockTrans;
    private boolean moduleRouteAssistantPDS;
    private boolean moduleBusinessIntelligence;
    private boolean exportInvoicesEtra;
    private boolean hasExportInvoicesItella;
    private boolean hasInvoicePerActivity;
    private boolean hasLctTransactions;
    private boolean hasCreditCardInterface;
    private boolean hasWmuWebSales;
    private boolean hasLossForPool;
    private boolean hasPrintPickOrder;
    private boolean hasCIWModule;
    private boolean hasInvoicePdfArchive;
    private boolean hasEXPORTINVOICESSMG;
    private boolean hasOMDINTERFACE;
    private boolean hasSOILCOUNTSIZESPLIT;
    private boolean isLLG;
    private boolean hasScrutiny;
    private boolean hasORS;
    private boolean moduleRESIDUALVALUEHISTORY;
    private boolean hasCONTRACTPO;
    private boolean hasWebPlannedData;
    private boolean hasAverageBasedNormStock;
    private boolean hasAverageBasedStandards;
    private boolean hasReferenceWeighing;
    private boolean isSMG;
    private boolean hasPDAPerlInterface;
    private boolean hasCustomerEfficiencyCheck;
    private boolean hasChargeToProduct;
    private boolean hasUHFBuffer;
    private boolean hasPWBBASIS;
    private boolean hasFAKT;
    private boolean hasCREDITCARDPORTAL;
    private boolean isAMM;
    private boolean hasAverageDelivery;
    private boolean hasChippingRate;
    private boolean hasHUTaxExportSettings;
    private boolean hasGuaranteedMinimumDelivery;
    private boolean hasCreditCardChargeSchedule;
    private boolean contactManager;
    /**
     * Setting CREDITCARDGATEWAY; it is 0 when the lookup throws.
     */
    private int creditcardGateway;
    /**
     * Exposed through isHasGalaxie.
     */
    private boolean moduleGalaxie;
    private boolean hasMyUniformAssistant;
    private boolean hasModuleAdvancedPurchasing;

    /**
     * Only stores its arguments; no server call happens until compute.
     */
    public ModulesForProcessComboBox(Plant p_plant, String s_plantCode) {
      this.p_plant = p_plant;
      this.s_plantCode = s_plantCode;
    }

    /**
     * Returns moduleGalaxie; the getter and the field have different names.
     */
    public boolean isHasGalaxie() {
      return moduleGalaxie;
    }

    /**
     * Fills every flag through ProxyAppServer and returns this, and besides its own fields it also
     * sets the enclosing poolItemsLost. The company and database checks and the setting reads sit
     * in try blocks that fall back to a fixed value. The plain module lookups do not, so an
     * exception from one of them leaves compute and, since setPlant calls compute outside its own
     * try, leaves setPlant too.
     */
    private ModulesForProcessComboBox compute() {
      moduleEASYMOBIDIKActive = ProxyAppServer.getInstance().hasModuleForPlant(s_plantCode, "EASYMOBIDIK");
      moduleLEEFLINECARDSActive = ProxyAppServer.getInstance().hasModuleForPlant(s_plantCode, "LEEFLINECARDS");
      moduleKUAActive = ProxyAppServer.getInstance().hasModuleForPlant(s_plantCode, "KUA");
      moduleSOILCOUNTINTERFACEActive = ProxyAppServer.getInstance().hasModuleForPlant(s_plantCode, "SOILCOUNTINTERFACE");
      hasFaxLicense = ProxyAppServer.getInstance().hasModuleForPlant(s_plantCode, "FAXMODULE");
      // SORTINGSYSTEM carries a value. The flag is true only when the module is present and its
      // value equals DVT ignoring case; otherwise it keeps its default of false.
      if (ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "SORTINGSYSTEM")) {
        moduleSORTINGSYSTEMDVT = "DVT".equalsIgnoreCase( ProxyAppServer.getInstance().getModuleValueForPlant( p_plant.getCode(), "SORTINGSYSTEM"));
      }
      moduleTURNOVERFORECAST = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "TURNOVERFORECAST" );
      moduleBKLBASIS = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "BKLBASIS" );
      moduleKNT = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getDescription(), "KNT" );
      modulePBA = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "PBA" );
      moduleCRMInterface = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CRMINTERFACE" );
      moduleAxaptaWorkOrder = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "AXAPTAWORKORDER" );
      moduleExpStock = ProxyAppServer.getInstance().hasModuleForPlant( p_plant.getCode(), "EXACTSTOCKTRANSACTIONS");
      // Set to false first and again in the catch, so any failure of getCompanyShortName or
      // getCode leaves it false. Because equalsIgnoreCase is called on the constant's code, a null
      // short name also gives false.
      isANG = false;
      try {
        isANG = CustomerCode.ANG.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
      }
      catch (Exception e) {
        isANG = false;
      }
      isBNL = false;
      try {
        // Unlike isANG, this compares the database code, not the company short name.
        isBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
      }
      catch (Exception e) {
        isBNL = false;
      }
      isBDE = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "BDE");
      tempMoveGarment = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "TEMPMOVEGARMENT");
      moduleCommission = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "COMMISSION");
      moduleDocuware = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXPORTDOCUWARE");
      moduleAvgBasedStd = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "AVERAGEBASEDSTANDARDS");
      moduleCobra = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXPORTTOCOBRA");
      // Defaults to true, unlike the module flags. The cast to Boolean and its unboxing sit inside
      // the try, so a null value or a value of another type throws, is caught, and leaves true.
      settlementActive = true;
      try {
        settlementActive = (Boolean) ProxyAppServer.getInstance().getSettingValue(p_plant, "SETTLEMENTACTIVE");
      }
      catch (Exception e) {
        settlementActive = true;
      }
      moduleStralfors = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXTINVOICESTRALFORS");
      moduleWearerGarmentBudget = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "WEARERGARMENTSBUDGET");
      moduleFinInterfacePos = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "FININTERFACEPOS");
      moduleEDIFAKTOIO = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EDIFAKTOIO");
			moduleMASTERACCOUNTMANAGEMENT = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "MASTERACCOUNTMANAGEMENT");
      isTVN = false;
      try {
        // Compared with a literal code instead of a CustomerCode constant; getDatabaseCode takes
        // no plant.
        isTVN = "TVN".equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
      }
      catch (Exception e) {
        isTVN = false;
      }
      moduleHL7 = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "HL7");
      moduleRAS = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "RAS");
      moduleInterfaceDW = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "INTERFACEDW");
      moduleWISBASIS = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "WISBASIS");
      moduleMAG = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "MAG");
      hasRENTBASEDONMAX = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "RENTBASEDONMAX");
      moduleINTERFACEINDAUT = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "INTERFACEINDAUT");
      moduleSOILSCANINTERFACE = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "SOILSCANINTERFACE");
      moduleSAMPLE = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "SAMPLE");
      moduleWASHROOM = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "WASHROOM");
      moduleHTSStockTrans = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "HTSSTOCKTRANSACTIONS");
      moduleRouteAssistantPDS = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "ROUTEASSISTANTPDS");
      moduleBusinessIntelligence = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "BUSINESSINTELLIGENCE");
      exportInvoicesEtra = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXPORTINVOICESETRA");
      hasExportInvoicesItella = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXPORTINVOICESITELLA");
      hasInvoicePerActivity = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "INVOICEPERACTIVITY");
      hasLctTransactions = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "LCTTRANSACTIONS");
      hasCreditCardInterface = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CREDITCARDINTERFACE");
      hasWmuWebSales = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "WMUWEBSALES");
      hasLossForPool = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "LOSSFORPOOL");
      hasPrintPickOrder = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "PRINTPICKORDER");
      hasCIWModule = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CIWINTEGRATION");
      hasInvoicePdfArchive = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "INVOICEPDFARCHIVE");
      hasEXPORTINVOICESSMG = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "EXPORTINVOICESSMG");
      hasOMDINTERFACE = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "OMDINTERFACE");
      hasSOILCOUNTSIZESPLIT = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "SOILCOUNTSIZESPLIT");
      isLLG = false;
      try {
        // Here the short name is the receiver, so a null short name throws and the catch sets
        // false; the result is the same as in the ANG form.
        isLLG = ProxyAppServer.getInstance().getCompanyShortName().equalsIgnoreCase(CustomerCode.LLG.getCode());
      }
      catch (Exception e) {
        isLLG = false;
      }
      hasScrutiny = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "SCRUTINY");
      hasORS = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "ORS");
      moduleRESIDUALVALUEHISTORY = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "RESIDUALVALUEHISTORY");
      hasCONTRACTPO = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CONTRACTPO");
      hasWebPlannedData = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "WEBPLANNEDDATA");
      hasAverageBasedNormStock = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "AVERAGEBASEDNORMSTOCK");
      // Same module key as moduleAvgBasedStd above, queried again for the SMG check in setPlant.
      hasAverageBasedStandards = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "AVERAGEBASEDSTANDARDS");
      hasReferenceWeighing = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "REFERENCEWEIGHING");
      isSMG = false;
      try {
        // Same pattern as isLLG: a null short name or any other failure gives false.
        isSMG = ProxyAppServer.getInstance().getCompanyShortName().equalsIgnoreCase(CustomerCode.SMG.getCode());
      }
      catch (Exception e) { 
        isSMG = false;
      }
      hasPDAPerlInterface = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "PDAPERLINTERFACE");
      hasCustomerEfficiencyCheck = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CUSTOMEREFFICIENCYCHECK");
      hasChargeToProduct = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CHARGETOPRODUCT");
      hasUHFBuffer = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "UHFBUFFER");
      hasPWBBASIS = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "PWBBASIS");
      hasFAKT = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "FAKT");
      hasCREDITCARDPORTAL = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CREDITCARDPORTAL");
      hasMyUniformAssistant = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "MYUNIFORMASSISTANT");
      hasModuleAdvancedPurchasing = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "ADVANCEDPURCHASING");
      isAMM = false;
      try {
        // Same pattern again; setPlant uses isAMM only together with CONTRACTPO for process 137.
        isAMM = ProxyAppServer.getInstance().getCompanyShortName().equalsIgnoreCase(CustomerCode.AMM.getCode());
      }
      catch (Exception e) { 
        isAMM = false;
      }
      hasAverageDelivery = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "AVERAGEDELIVERY");
      hasChippingRate = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CHIPPINGRATE");

      creditcardGateway = 0;
      try {
        // Unboxed from Integer inside the try, so a null or non-Integer value falls back to 0,
        // which setPlant then treats as gateway 0.
        creditcardGateway = (Integer) ProxyAppServer.getInstance().getSettingValue(p_plant, "CREDITCARDGATEWAY");
      }
      catch (Exception e) {
        creditcardGateway  = 0;
      }

      hasHUTaxExportSettings = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "HUNTAXEXPORT");

      // hasModule takes no plant code, unlike the lookups around it.
      hasGuaranteedMinimumDelivery = ProxyAppServer.getInstance().hasModule("GUARANTEEDMINIMUMDELIVERY");
      
      // Writes the field of the enclosing ProcessComboBox rather than one of this class's own, so
      // the value outlives this helper and is read by setPlant after compute returns.
      poolItemsLost = 0;
      try {
        // Unboxed inside the try, so a null or non-Integer value is caught and the count stays 0.
        poolItemsLost = (Integer) ProxyAppServer.getInstance().getSettingValue(p_plant, "POOLITEMSLOSTINPLANTDAYS");
      } catch (Exception e) {
        poolItemsLost = 0;
      }
      
      moduleGalaxie = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "GALAXIE");   
      hasCreditCardChargeSchedule = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CREDITCARDCHARGESCHEDULE");

      contactManager = ProxyAppServer.getInstance().hasModuleForPlant(p_plant.getCode(), "CONTACTMANAGER");


      // Returning this lets setPlant create the helper and compute it in one expression.
      return this;
    }

    /**
     * Boxes the int field; setPlant unboxes it back into an int.
     */
    public Integer getCreditcardGateway() {
      return creditcardGateway;
    }

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setCreditcardGateway(Integer creditcardGateway) {
      this.creditcardGateway = creditcardGateway;
    }

    public boolean isHasLctTransactions() {
      return hasLctTransactions;
    }

    public boolean isHasLossForPool() {
      return hasLossForPool;
    }

    public boolean isHasInvoicePerActivity() {
      return hasInvoicePerActivity;
    }

    public boolean isTempMoveGarment() {
      return tempMoveGarment;
    }

    public boolean isModuleMAG() {
      return moduleMAG;
    }

    public boolean isHasExportInvoicesItella() {
      return hasExportInvoicesItella;
    }

    public boolean isHasCreditCardInterface() {
      return hasCreditCardInterface;
    }

    public boolean isModuleSOILCOUNTINTERFACEActive() {
      return moduleSOILCOUNTINTERFACEActive;
    }

    public boolean isModuleFinInterfacePos() {
      return moduleFinInterfacePos;
    }

    public boolean isHasORS() {
      return hasORS;
    }

    public boolean isHasRENTBASEDONMAX() {
      return hasRENTBASEDONMAX;
    }

    public boolean isModuleHL7() {
      return moduleHL7;
    }

    public boolean isModuleCobra() {
      return moduleCobra;
    }

    public boolean isModuleSAMPLE() {
      return moduleSAMPLE;
    }

    public boolean isModuleWASHROOM () {
      return moduleWASHROOM ;
    }

    public boolean isModuleINTERFACEINDAUT() {
      return moduleINTERFACEINDAUT;
    }

    public boolean isHasWmuWebSales() {
      return hasWmuWebSales;
    }

    public boolean isHasFaxLicense() {
      return hasFaxLicense;
    }

    public boolean isModuleSORTINGSYSTEMDVT() {
      return moduleSORTINGSYSTEMDVT;
    }

    public boolean isModuleBusinessIntelligence() {
      return moduleBusinessIntelligence;
    }

    public boolean isModuleCommission() {
      return moduleCommission;
    }

    public boolean isModuleBKLBASIS() {
      return moduleBKLBASIS;
    }

    public boolean isIsLLG() {
      return isLLG;
    }

    public boolean isModuleSOILSCANINTERFACE() {
      return moduleSOILSCANINTERFACE;
    }

    public boolean isModuleMASTERACCOUNTMANAGEMENT() {
      return moduleMASTERACCOUNTMANAGEMENT;
    }

    public boolean isHasWebPlannedData() {
      return hasWebPlannedData;
    }

    public boolean isHasScrutiny() {
      return hasScrutiny;
    }

    public boolean isHasSOILCOUNTSIZESPLIT() {
      return hasSOILCOUNTSIZESPLIT;
    }

    public boolean isModuleAxaptaWorkOrder() {
      return moduleAxaptaWorkOrder;
    }

    public boolean isModuleLEEFLINECARDSActive() {
      return moduleLEEFLINECARDSActive;
    }

    public boolean isExportInvoicesEtra() {
      return exportInvoicesEtra;
    }

    public boolean isModulePBA() {
      return modulePBA;
    }

    public boolean isModuleHTSStockTrans() {
      return moduleHTSStockTrans;
    }

    public boolean isModuleKUAActive() {
      return moduleKUAActive;
    }

    public boolean isModuleRAS() {
      return moduleRAS;
    }

    public boolean isModuleWearerGarmentBudget() {
      return moduleWearerGarmentBudget;
    }

    public boolean isModuleEDIFAKTOIO() {
      return moduleEDIFAKTOIO;
    }

    public boolean isHasCIWModule() {
      return hasCIWModule;
    }

    public boolean isHasOMDINTERFACE() {
      return hasOMDINTERFACE;
    }

    public boolean isModuleInterfaceDW() {
      return moduleInterfaceDW;
    }

    public boolean isModuleRouteAssistantPDS() {
      return moduleRouteAssistantPDS;
    }

    public boolean isModuleKNT() {
      return moduleKNT;
    }

    public boolean isIsBDE() {
      return isBDE;
    }

    public boolean isModuleWISBASIS() {
      return moduleWISBASIS;
    }

    public boolean isHasInvoicePdfArchive() {
      return hasInvoicePdfArchive;
    }

    public boolean isModuleStralfors() {
      return moduleStralfors;
    }

    public boolean isHasPrintPickOrder() {
      return hasPrintPickOrder;
    }

    public boolean isModuleAvgBasedStd() {
      return moduleAvgBasedStd;
    }

    public boolean isIsTVN() {
      return isTVN;
    }

    public boolean isModuleDocuware() {
      return moduleDocuware;
    }

    public boolean isHasEXPORTINVOICESSMG() {
      return hasEXPORTINVOICESSMG;
    }

    public boolean isIsBNL() {
      return isBNL;
    }

    public boolean isModuleExpStock() {
      return moduleExpStock;
    }

    public boolean isSettlementActive() {
      return settlementActive;
    }

    public boolean isModuleEASYMOBIDIKActive() {
      return moduleEASYMOBIDIKActive;
    }

    public boolean isModuleRESIDUALVALUEHISTORY() {
      return moduleRESIDUALVALUEHISTORY;
    }

    public boolean isModuleCRMInterface() {
      return moduleCRMInterface;
    }

    public boolean isHasCONTRACTPO() {
      return hasCONTRACTPO;
    }

    public boolean isModuleTURNOVERFORECAST() {
      return moduleTURNOVERFORECAST;
    }

    public boolean isIsANG() {
      return isANG;
    }

    public boolean isHasAverageBasedNormStock() {
      return hasAverageBasedNormStock;
    }

    public boolean isHasAverageBasedStandards() {
      return hasAverageBasedStandards;
    }

    public boolean isHasReferenceWeighing() {
      return hasReferenceWeighing;
    }

    public boolean isHasPDAPerlInterface() {
      return hasPDAPerlInterface;
    }

    public boolean isHasCustomerEfficiencyCheck() {
      return hasCustomerEfficiencyCheck;
    }

    public boolean isSMG() {
      return isSMG;
    }

    public boolean isHasChargeToProduct() {
      return hasChargeToProduct;
    }

    public boolean isHasUHFBuffer() {
      return hasUHFBuffer;
    }

    public boolean isHasPWBBASIS() {
      return hasPWBBASIS;
    }

    public boolean isHasFAKT() {
      return hasFAKT;
    }

    public boolean isHasCREDITCARDPORTAL() {
      return hasCREDITCARDPORTAL;
    }

    public boolean isIsAMM() {
      return isAMM;
    }

    public boolean isHasAverageDelivery() {
      return hasAverageDelivery;
    }

    public boolean hasChippingRate() {
      return hasChippingRate;
    }

    public boolean hasHUTaxExportSettings() {
      return hasHUTaxExportSettings;
    }

    public boolean hasGuaranteedMinimumDelivery() {
      return hasGuaranteedMinimumDelivery;
    }

    public boolean hasCreditCardChargeSchedule() {
      return hasCreditCardChargeSchedule;
    }

    public boolean hasContactManager() {
      return contactManager;
    }

    public boolean hasMyUniformAssistant() {
      return hasMyUniformAssistant;
    }

    public boolean hasModuleAdvancedPurchasing() {
      return hasModuleAdvancedPurchasing;
    }
  }
}
