/*
 * Loads the invoice generator's module licences, company database-code flags and plant-level
 * system settings once per bean instance, then hands them out through getters and a few setters.
 * Field initializers bind each instance to the session that is current when it is created and
 * build a resource bundle in that session's language. Only after that does initialize run, because
 * it reads every plant setting through that session's current business unit. Most setting reads go
 * through three wrappers that report a failure and fall back to 0, null or false. Later module
 * checks go through a name-keyed cache, and isRentInAdvanceSubscriptions remembers its first
 * answer for the rest of the instance's life.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection point or getBean call a fresh instance that rereads
 * everything. The fields filled in initialize are snapshots from that moment.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceSettingAndModulesReader implements MethodObject{


private int DEBUG_LEVEL = 0;
private String taxDefinition;
private boolean zeroLines;

protected boolean deliveryDaysUS;
/**
 * Starts true, but initialize overwrites it and the next field with boolean settings. A failed
 * read gives false, so the initial true does not survive initialization.
 */
private boolean useLegalNameBillTo=true;
private boolean useLegalNameDelTo=true;
private boolean onlyMinAmountInvoice = false;
private boolean deleteZeroLines ;
private boolean useTurnoverGroup;
private boolean creditSqueezeToAR = false;
private boolean recOnSiteInventory;
private boolean sqOnWearerLevel = false;
protected int roundTotalAmntInvoice = 0; 
private boolean setPricePerChange = false;
private int weightDecimals = 1;
private String weightUnit;
private int weeksWarnLossCharge = 0;
private int warnLossPeriod = 0;
private boolean bFinalizeZeroAmount=false;
protected boolean moduleCUSTOMERAUDITREPORTS;
private int useBillToAddress ;
private int clientInvoicedBasedOn;
private boolean moduleUnderUse;
private boolean moduleWashChangesPerWeek;
boolean moduleCorrectionsInvoicesInAdvance;
private boolean moduleVariableServices;

private boolean freeOfChargeInCplPerDate;
private boolean delNoteAllowNegative;
private int acceptGiroFormat;
private boolean invoiceCollapseModels;
private int invoiceInsuranceMethod; 
private boolean isCustomerBNL ;
private  boolean forCompanyWMU;
private boolean forCompanyARW;
private boolean forCompanyLLG;
private boolean forCompanySGS;
private boolean forCompanySMG;
private boolean forCompanyEUT;
private  int inAdvancePriceDate;
private  int invoicePriceDeterminationMethod;

private boolean ssCogEnabled = false;
private boolean ssChargeWashChangesWeek = false;
private boolean ssChargeWashCOGChangesWeek = false;
private boolean checkInvoicedBU;
private boolean isNETPRICEONINVOICE;
private boolean moduleBDE;
private int changesWeekRelatedToMax;
private int coefficientCalculationSS = 0;
private boolean moduleMasterAccountManagement;
private boolean specialChargeDelPerPieceRent;
private int underUseMethod;
private boolean isInvoiceFuturePrice;
/**
 * Created with getClass(), so a subclass logs under its own runtime class name.
 */
private Logger logger = Logger.getLogger(getClass());
private boolean fillCluster = false;
private int clusterSelection;
private boolean hasModuleDirectInvoiceAllServices ;
private boolean modulePWBBASIS ;
private boolean moduleFAKT ;
private boolean moduleExportInvoicesSMG;
private int settingEmblemsOnSalesNote;
private int settingInternalBusinessUnit;
protected int creditSqueezeType;
private String noRentOnDeliveryStop;
private boolean moduleTrade ;
private boolean settlementActive;
private boolean modulePWBBasis ;
private boolean modulePWBRent ;
private boolean moduleBM2Excess ;
private boolean moduleRELATEDLOANBILLING;
private boolean moduleHeavySoil;
private boolean moduleImageCare;
private boolean moduleTextileControlling;
private boolean moduleBUDGETMGMTINVOICING;
private boolean databasecodeURM;
private int ssSpcChargePerDelNot; 
private boolean moduleRouteAssistant ;
private boolean moduleContractPO ;
private boolean minimumInvoiceAmtPDA;
private int bm2TemporaryStopRentSetting; 
private boolean isRouteObligated ;
private int invoiceInactiveCPLProducts;
private int lossForPoolMethod;
private int bm3RentBasedOnRQA;
private boolean moduleEasyCare = false;
private boolean moduleCustomerInsurancePriceProduct;
private boolean moduleFreeCleanChange;
private boolean moduleResidualValueHistory;
private boolean moduleMinResidualValueAmount;
private boolean settingStoreTestInvoiceJob;
private boolean moduleCustomGarmentCharge;
private boolean moduleInvoiceCurrency;
private boolean moduleChargeSpecialSize;
private boolean moduleAMMCustom;
private boolean moduleBudgetProtection;
protected boolean forCompanyHUE;
private boolean forCompanyPCO;
private boolean fullUseDeliveryNote;
private boolean splitSoilTickets;
private boolean washOnWearerLevel;
private boolean packingNoteObligated ;


private boolean AUS;
private boolean moduleDeliveredQtyPerInventory;
private boolean moduleSRCRENT;
private boolean chargeReplacedProduct;
private int chargeReplacement;
private int directInvoiceHandlingCharges;
private int garmentInsuranceBillDay;
private int soilTicketCopySystemSetting;
private int bm4BillOnBDayOnly; 
private int changesPerWeekPricing;
private int sizeSpecialChargeOptions;
private boolean invoicePerActivity;
private boolean rentBasedOnMax;
private boolean recordPassiveTruckStock;
private long soldFromTruckStockID;
private long soldFromStockID;
private boolean chargeSoilOnDelDate;
private boolean hasInvoiceSubscriptions;
private int insuranceLossWarningSS;
private int lossChargeInventoryType;
private int chargeReplacementBasedRV;
private int nonGarmentsLossCharge;
private boolean bpGarmentEmblemProtection;
/**
 * After initialize, both arrays are indexed by column number 1 to 5. Slot 0 is never filled: it
 * stays 0 here and null in descColumn.
 */
private int[] lineNoForColumn;
private String[] descColumn;


/**
 * Runs after construction and after every field initializer, including session and res declared
 * further down, which it needs for each plant lookup. Module flags here come straight from
 * AppServer.hasModule rather than through the hasModule cache, so they do not fill modulesRead.
 */
@PostConstruct
private void initialize() throws ServerArchipelException{ 
	moduleDeliveredQtyPerInventory = AppServer.getInstance().hasModule("DELIVEREDQTYPERINVENTORY");
	
	moduleCUSTOMERAUDITREPORTS = AppServer.getInstance().hasModule("CUSTOMERAUDITREPORTS");
	
	moduleMasterAccountManagement = AppServer.getInstance().hasModule("MASTERACCOUNTMANAGEMENT");
	moduleExportInvoicesSMG = AppServer.getInstance().hasModule("EXPORTINVOICESSMG");
	moduleBudgetProtection = AppServer.getInstance().hasModule("BUDGETPROTECTION");
	 moduleBDE =AppServer.getInstance().hasModule("BDE");
	 moduleFAKT = AppServer.getInstance().hasModule("FAKT");
	 moduleSRCRENT = AppServer.getInstance().hasModule("SRCRENT");
	 modulePWBBasis =  AppServer.getInstance().hasModule("PWBBASIS");
	 modulePWBRent =  AppServer.getInstance().hasModule("PWBRENT");
	 moduleBM2Excess =  AppServer.getInstance().hasModule("BM2EXCESS");
	 moduleRELATEDLOANBILLING = AppServer.getInstance().hasModule("RELATEDLOANBILLING");
	 moduleHeavySoil = AppServer.getInstance().hasModule("HEAVYSOIL");
	 moduleEasyCare = AppServer.getInstance().hasModule("EASYCARE");
	 moduleUnderUse = AppServer.getInstance().hasModule("UNDERUSE");
	 moduleCustomGarmentCharge = AppServer.getInstance().hasModule("CUSTOMGARMENTCHARGE");
	 moduleWashChangesPerWeek =  AppServer.getInstance().hasModule("WASHCHANGESPERWEEK");
	 moduleCorrectionsInvoicesInAdvance =  AppServer.getInstance().hasModule("CORRECTIONSINVOICESINADVANCE");
	 moduleTrade =  AppServer.getInstance().hasModule("TRADE");
	 moduleVariableServices =  AppServer.getInstance().hasModule("VARIABLESERVICES");
	 moduleImageCare  = AppServer.getInstance().hasModule("IMAGECARE");
	 moduleCustomerInsurancePriceProduct  = AppServer.getInstance().hasModule("CUSTOMERINSURANCEPRICEPRODUCT");  
	 moduleTextileControlling =  AppServer.getInstance().hasModule("TEXTILECONTROLLING");
	 moduleBUDGETMGMTINVOICING =  AppServer.getInstance().hasModule("BUDGETMGMTINVOICING");
	 // Textile controlling counts as on when either its own module or BUDGETMGMTINVOICING is
	 // present. For example, with only BUDGETMGMTINVOICING licensed, both
	 // isModuleTextileControlling and isModuleBUDGETMGMTINVOICING return true.
	 moduleTextileControlling = moduleTextileControlling||moduleBUDGETMGMTINVOICING;
	 hasModuleDirectInvoiceAllServices = AppServer.getInstance().hasModule("DIRECTINVOICEALLSERVICES") ;
	 moduleRouteAssistant = AppServer.getInstance().hasOneOfModules("ROUTEASSISTANT","ROUTEASSISTANTANDROID") ;
	 moduleContractPO = AppServer.getInstance().hasModule("CONTRACTPO");
	 moduleFreeCleanChange  = AppServer.getInstance().hasModule("FREECLEANCHANGE");
	 moduleResidualValueHistory = AppServer.getInstance().hasModule("RESIDUALVALUEHISTORY"); 
	 moduleMinResidualValueAmount = AppServer.getInstance().hasModule("MINRESIDUALVALUEAMOUNT");
	 moduleInvoiceCurrency =  AppServer.getInstance().hasModule("INVOICECURRENCY");
	 moduleBudgetProtection =  AppServer.getInstance().hasModule("BUDGETPROTECTION");
	 moduleCustomGarmentCharge =  AppServer.getInstance().hasModule("CUSTOMGARMENTCHARGE");
	 moduleChargeSpecialSize =  AppServer.getInstance().hasModule("CHARGESPECIALSIZE");
	 
	 rentBasedOnMax =  AppServer.getInstance().hasModule("RENTBASEDONMAX");
	 invoicePerActivity =  AppServer.getInstance().hasModule("INVOICEPERACTIVITY");

	 moduleAMMCustom =  AppServer.getInstance().hasModule("AMMCUSTOM");
	
	 // Company flags are exact, case-sensitive matches on the database code, so at most one of
	 // them is true. When the code is null, they all keep their default false.
	 String customerCode =  getDatabaseCode();
	 if (customerCode != null) {
		 isCustomerBNL = ("BNL".equals(customerCode));
		 forCompanyHUE = ("HUE".equals(customerCode));
		 forCompanyPCO = ("PCO".equals(customerCode));
		 forCompanyWMU = ("WMU".equals(customerCode));
		 forCompanyARW = ("ARW".equals(customerCode));
		 forCompanyLLG = ("LLG".equals(customerCode));
		 forCompanySGS = ("SGS".equals(customerCode));
		 forCompanySMG = ("SMG".equals(customerCode));
		 forCompanyEUT = ("EUT".equals(customerCode));
	 }

	 // Unlike the flags above, this compares the company short name rather than the database code,
	 // and it ignores case.
	 AUS= CustomerCode.AUS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());

	 // Runs without the null check above. Calling equals on the literal simply gives false when
	 // the code is null.
	 databasecodeURM =("URM".equals(getDatabaseCode()));
	 acceptGiroFormat = getIntSystemSetting("ACCEPTGIROFORMAT");
	 bm3RentBasedOnRQA = getIntSystemSetting("BM3RENTBASEDONRQA");
	 bFinalizeZeroAmount = getBooleanSystemSetting("FINALIZEZEROAMTINVOICES");
	 
	 chargeReplacement = getIntSystemSetting("CHARGEREPLACEMENT");
	 chargeReplacedProduct = getBooleanSystemSetting("CHARGEREPLACEDPRODUCT");
	 changesPerWeekPricing = getIntSystemSetting("CHANGESPERWEEKPRICING");
	 
	 // This call and the other direct AppServer setting calls in this method bypass the wrapper
	 // methods. A failure there is therefore not reported and defaulted; the exception leaves
	 // initialize instead.
	 checkInvoicedBU =AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),  "CHECKINVOICEBUSINESSUNIT") ;
	 setClientInvoicedBasedOn(getIntSystemSetting("CLIENTINVOICEDBASEDON"));
	 noRentOnDeliveryStop =getStringSystemSetting("NORENTONDELIEVERYSTOP");
	 // This snapshot feeds isRentInAdvanceSubscriptions. isHasInvoiceSubscriptions asks AppServer
	 // again on each call instead.
	 hasInvoiceSubscriptions = AppServer.getInstance().hasInvoiceSubscriptions(session.getCurrentBusinessUnit().getPlant().getCode());

	 clusterSelection = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  "CLUSTERSELECTION") ;
	 creditSqueezeToAR = getBooleanSystemSetting("CREDITSQUEEZETOAR"); 
	 DEBUG_LEVEL = getIntSystemSetting("DEBUG_LEVEL");
	 deliveryDaysUS  = getBooleanSystemSetting("DELIVERYDAYS_US");
	 // A ZEROAMOUNTINVOICELINES value of 2 gives true. Any other value gives false, including the
	 // 0 returned after a failed read. The same setting is read again further down for zeroLines.
	 deleteZeroLines =  getIntSystemSetting("ZEROAMOUNTINVOICELINES") ==  2;
	 directInvoiceHandlingCharges =  getIntSystemSetting("DIRECTINVHANDLINGCHARGES");
	 fullUseDeliveryNote =getBooleanSystemSetting("FULLUSEDELIVERYNOTE");
	 garmentInsuranceBillDay =  getIntSystemSetting("GARMENTINSURANCEBILLDAY");
	 creditSqueezeType =  getIntSystemSetting("CREDITSQUEEZETYPE");
	 underUseMethod = getIntSystemSetting("UNDERUSEMETHOD");
	 specialChargeDelPerPieceRent= AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "SPECIALCHARGEDELPIECERENT" );
	 invoiceInactiveCPLProducts= getIntSystemSetting("INVOICEINACTIVECPLPRODUCT");
	 lossForPoolMethod = getIntSystemSetting("LOSSFORPOOLMETHOD");
	 invoiceCollapseModels = getBooleanSystemSetting("INVCOLLAPSEMODELS");
	 invoiceInsuranceMethod = getIntSystemSetting("INVOICEINSURANCEMETHOD");
	 isInvoiceFuturePrice = getBooleanSystemSetting("INVOICEFUTUREPRICE");
	 invoicePriceDeterminationMethod  = getIntSystemSetting("INVPRICEDETERMMETHOD");;
	 inAdvancePriceDate = getIntSystemSetting("INADVANCEPRICEDATE");
	 isNETPRICEONINVOICE = getBooleanSystemSetting("NETPRICEONINVOICE");
	 recordPassiveTruckStock = getBooleanSystemSetting("RECORDPASSIVETRUCKSTOCK");
	 chargeSoilOnDelDate=getBooleanSystemSetting("CHARGESOILWGHTONDELDATE");
	 fillCluster= AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),"FILLCLUSTER" );
	 onlyMinAmountInvoice = getBooleanSystemSetting("ONLYMINAMOUNTINVOICE");
	 recOnSiteInventory = getBooleanSystemSetting("RECORDONSITEINVENTORY");	
	 roundTotalAmntInvoice =  getIntSystemSetting("ROUNDTOTALINVOICEAMNT");
	 packingNoteObligated =getBooleanSystemSetting("PACKINGNOTEOBLIGATED");
	 setPricePerChange = getBooleanSystemSetting("SETPRICEPERCHANGE");
	 settlementActive = getBooleanSystemSetting("SETTLEMENTACTIVE");
	 sqOnWearerLevel = getBooleanSystemSetting("SQONWEARERLEVEL");
	 soilTicketCopySystemSetting =getIntSystemSetting("SOILTICKETCOPY");
	 bm4BillOnBDayOnly =  getIntSystemSetting("BM4BILLONBDAYONLY");
	 splitSoilTickets =  getBooleanSystemSetting("SPLITSOILTICKETS");
	 // Needs both the COG boolean and CHANGESWEEKRELATEDTOMAX equal to 2. With the boolean true
	 // and the integer 1, isSsCogEnabled returns false while isSsChargeWashCOGChangesWeek still
	 // returns true.
	 ssCogEnabled = getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK") &&
			 getIntSystemSetting("CHANGESWEEKRELATEDTOMAX") ==  2 ;
	 ssChargeWashChangesWeek = getBooleanSystemSetting("CHARGEWASHCHG/WEEK");
	 changesWeekRelatedToMax = getIntSystemSetting("CHANGESWEEKRELATEDTOMAX");
	  ssChargeWashCOGChangesWeek =  getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK");
	  settingEmblemsOnSalesNote= getIntSystemSetting("EMBLEMSONSALESNOTE");
	  settingInternalBusinessUnit =   getIntSystemSetting("INTERNALBUSINESSUNIT");
	  washOnWearerLevel =  getBooleanSystemSetting("WASHONWEARERLEVEL");
	  weightDecimals = getIntSystemSetting("WEIGHTDECIMALSMANUALINPUT");
	  weightUnit = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),  "WEIGHTUNIT") ;
	  weeksWarnLossCharge = getIntSystemSetting("WEEKSWARNLOSSCHARGE");
	  warnLossPeriod = getIntSystemSetting("WARNLOSSPERIOD");
	  taxDefinition = getStringSystemSetting("TAXDEFINITION");
	  useLegalNameBillTo = getBooleanSystemSetting("USELEGALNAMEBILLTO");
	  useLegalNameDelTo = getBooleanSystemSetting("USELEGALNAMEDELTO");
	  useBillToAddress=getIntSystemSetting("USBILLTOADDRESS") ;
	  useTurnoverGroup = getBooleanSystemSetting("USETURNOVERGROUP");
	  freeOfChargeInCplPerDate = getBooleanSystemSetting("FREEOFCHARGEINCPLPERDATE");
	  delNoteAllowNegative =getBooleanSystemSetting("DELNOTEALLOWNEGATIVE");
	  ssSpcChargePerDelNot = 	 AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  "SPECCHARGEPRINTEDNOTE");;
	  // The plant integer becomes true only when it equals 2. Values such as 0, 1 or 3 all give
	  // false.
	  minimumInvoiceAmtPDA =AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  "MINIMUMINVOICEAMTPDA") == 2;
	  bm2TemporaryStopRentSetting = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  "BM2TEMPORARYSTOPRENT");
	  isRouteObligated = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),  "ROUTEOBLIGATED") ;
	  settingStoreTestInvoiceJob = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),  "STORETESTINVINVOICEJOB") ;
	  // Replaces the value read on the line before, so isSettingStoreTestInvoiceJob returns false
	  // for every instance. No setter changes it afterwards.
	  settingStoreTestInvoiceJob = false;
	  sizeSpecialChargeOptions = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  "SIZESPECIALCHARGEOPTIONS");
	  
	  // Fixed stock IDs for goods sold from truck stock and from stock
	  soldFromTruckStockID =450;
	  soldFromStockID=50;

	  // Six slots let setting suffix i land at index i. For example, GARMENTRENTCOLUMNLINE3 goes
	  // to lineNoForColumn[3] and GARMENTRENTCOLUMN3 goes to descColumn[3].
	  lineNoForColumn = new int[6];
	  descColumn = new String[6];
	  for (int i = 1; i <= 5 ; i++) {
		  lineNoForColumn[i] = getIntSystemSetting("GARMENTRENTCOLUMNLINE" + i);
		  descColumn[i] = getStringSystemSetting("GARMENTRENTCOLUMN" + i);
	  }
	  // Only the value 3 gives false. With 2, both zeroLines and deleteZeroLines are true. A
	  // failed read returns 0, which gives zeroLines true and deleteZeroLines false.
	  zeroLines = getIntSystemSetting("ZEROAMOUNTINVOICELINES") != 3;
	  
	  coefficientCalculationSS=getIntSystemSetting("COEFFICIENTCALCULATION");
	  insuranceLossWarningSS = getIntSystemSetting("INSURANCELOSSWARNING");
	  lossChargeInventoryType = getIntSystemSetting("LOSSCHARGEINVENTORYTYPE");
	  chargeReplacementBasedRV = getIntSystemSetting("CHARGEREPLACEMENTBASEDRV");
	  nonGarmentsLossCharge = getIntSystemSetting("NONGARMENTSLOSSCHARGE");
	  bpGarmentEmblemProtection = getBooleanSystemSetting("BPGARMENTEMBLEMPROTECTION");
}
public boolean isSsChargeWashCOGChangesWeek() {
	return ssChargeWashCOGChangesWeek;
}
/**
 * Asks AppServer on every call, using the session current at call time rather than the session
 * stored on this instance. It does not read the hasInvoiceSubscriptions field filled in
 * initialize.
 */
public boolean isHasInvoiceSubscriptions() throws ServerArchipelException {
	return AppServer.getInstance().hasInvoiceSubscriptions(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode());
}
/**
 * Not cached, so initialize queries AppServer for the code twice.
 */
public String getDatabaseCode() {
	return AppServer.getInstance().getDatabaseCode() ;
}

public boolean isInvoicePerActivity() {
	return invoicePerActivity;
}
public boolean isRentBasedOnMax() {
	return rentBasedOnMax;
}

/**
 * Comes from the company short name compared without regard to case, not from getDatabaseCode.
 */
public boolean isAUS() {
	return AUS;
}

protected Session session = AppServer.getCurrentSession();

/**
 * Must stay declared after session, because instance initializers run in textual order and this
 * one reads session. The bundle supplies the title and message texts used when a setting lookup
 * fails.
 */
protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", 
		ABSUtil.getLocale(session.getCurrentLanguage().getCode() ));

/**
 * Separator strings available to subclasses. NEWLINE is a carriage return plus line feed on every
 * platform, not the system line separator.
 */
protected static final String SPACE = " ";
protected static final String TAB = "\t";
protected static final String COMMA = ",";
protected static final String NEWLINE = "\r\n";
protected static final String SLASH = "/";
protected static final String POINTS = ":";

/**
 * Reads an integer setting for the plant of the stored session's current business unit. On any
 * exception, the error goes to ExceptionHandlerServer with a message built from bundle texts and
 * the setting name. If handling returns, the result is 0, so callers cannot tell a failed lookup
 * from a stored 0.
 */
public int getIntSystemSetting(String settingName) throws ServerArchipelException {
	try {
		return AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),  settingName) ;
	}catch (Exception ex) {
		ExceptionHandlerServer.handle(ex,
				res.getString("Invoice_Generator"), 
				res.getString("Error_getting") + " " + settingName +
				" " + res.getString("systemsetting_"),
				false,
				true);
		return 0;
}
}

/**
 * Works like getIntSystemSetting but falls back to null. Values read through it, such as
 * taxDefinition, noRentOnDeliveryStop and the descColumn entries, can therefore be null.
 */
protected String getStringSystemSetting(String settingName)  throws ServerArchipelException{
	try {
		return AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), settingName);
	} catch (Exception ex) {
		ExceptionHandlerServer.handle(ex,
				res.getString("Invoice_Generator"),
				res.getString("Error_getting") + " " + settingName +
				" " + res.getString("systemsetting_"),
				false,
				true);
		return null;
}
}
/**
 * Get the boolean system setting
 */
public boolean getBooleanSystemSetting(String settingName) throws ServerArchipelException {
	// Failures are handled as in getIntSystemSetting and yield false.
	try {
		return AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), 
				settingName);
	} catch (Exception ex) {
		ExceptionHandlerServer.handle(ex,
				res.getString("Invoice_Generator"), 
				res.getString("Error_getting") + " " + settingName +
				" " + res.getString("systemsetting_"),
				false,
				true);
		return false;
	}
}

/**
 * The second flag records that the lookup has already happened. A false in hasUnderuse alone
 * cannot tell "not read yet" from "module absent".
 */
private boolean hasUnderuse = false;
private boolean underUseModuleRead = false;

/**
 * Makes one call to hasModule, which caches by name as well. It does not consult moduleUnderUse,
 * which initialize filled directly from AppServer.
 */
public boolean hasUnderUseModule() {		
	if (!underUseModuleRead) {
		hasUnderuse = hasModule("UNDERUSE");
		underUseModuleRead = true;
	}
	return hasUnderuse;
}

/**
 * Cache of module answers keyed by exact module name. getModulesRead returns this live map, so
 * entries a caller adds or removes change later hasModule answers.
 */
private Map<String,Boolean> modulesRead = new HashMap<String,Boolean>();

/**
 * The first request for a name asks AppServer and stores the answer, false included. Later
 * requests return the stored value, so this instance never sees a module change after its first
 * lookup. Keys are case-sensitive, so "BDE" and "bde" are cached separately.
 */
public boolean hasModule(String moduleName) {
	Boolean b =  modulesRead.get(moduleName);
	if (b == null) {
		b = AppServer.getInstance().hasModule(moduleName);
		modulesRead.put(moduleName, b);
		}
	return b;
	}

public boolean isSettlementActive() {
	return settlementActive;
}
public boolean isFullUseDeliveryNote() {
	return fullUseDeliveryNote;
}
public int getInvoiceInactiveCPLProducts() {
	return invoiceInactiveCPLProducts;
}
public int getDEBUG_LEVEL() {
	return DEBUG_LEVEL;
}
public String getTaxDefinition() {
	return taxDefinition;
}
public boolean isZeroLines() {
	return zeroLines;
}
public boolean isDeliveryDaysUS() {
	return deliveryDaysUS;
}
public boolean isUseLegalNameBillTo() {
	return useLegalNameBillTo;
}
public boolean isUseLegalNameDelTo() {
	return useLegalNameDelTo;
}
public boolean isOnlyMinAmountInvoice() {
	return onlyMinAmountInvoice;
}
public boolean isDeleteZeroLines() {
	return deleteZeroLines;
}
public boolean isUseTurnoverGroup() {
	return useTurnoverGroup;
}
public boolean isCreditSqueezeToAR() {
	return creditSqueezeToAR;
}
public boolean isRecOnSiteInventory() {
	return recOnSiteInventory;
}
public boolean isSqOnWearerLevel() {
	return sqOnWearerLevel;
}
public int getRoundTotalAmntInvoice() {
	return roundTotalAmntInvoice;
}
public boolean isSetPricePerChange() {
	return setPricePerChange;
}
public int getWeightDecimals() {
	return weightDecimals;
}
public int getWeeksWarnLossCharge() {
	return weeksWarnLossCharge;
}
public int getWarnLossPeriod() {
	return warnLossPeriod;
}
public boolean isbFinalizeZeroAmount() {
	return bFinalizeZeroAmount;
}
public boolean isModuleCUSTOMERAUDITREPORTS() {
	return moduleCUSTOMERAUDITREPORTS;
}
/**
 * Returns the value of the USBILLTOADDRESS setting.
 */
public int getUSBillToAddress() {
	return useBillToAddress;
}
public boolean isModuleUnderUse() {
	return moduleUnderUse;
}
public boolean isModuleWashChangesPerWeek() {
	return moduleWashChangesPerWeek;
}
public boolean isModuleCorrectionsInvoicesInAdvance() {
	return moduleCorrectionsInvoicesInAdvance;
}
public boolean isModuleVariableServices() {
	return moduleVariableServices;
}
public int getAcceptGiroFormat() {
	return acceptGiroFormat;
}
public boolean isInvoiceCollapseModels() {
	return invoiceCollapseModels;
}
public int getInvoiceInsuranceMethod() {
	return invoiceInsuranceMethod;
}
public boolean isCustomerBNL() {
	return isCustomerBNL;
}
public boolean isForCompanyWMU() {
	return forCompanyWMU;
}
public boolean isForCompanyARW() {
	return forCompanyARW;
}
public boolean isForCompanyLLG() {
	return forCompanyLLG;
}

public boolean isForCompanySGS() {
	return forCompanySGS;
}

public boolean isForCompanySMG() {
	return forCompanySMG;
}
public boolean isForCompanyEUT() {
	return forCompanyEUT;
}
public int getInvoicePriceDeterminationMethod() {
	return invoicePriceDeterminationMethod;
}
public boolean isSsCogEnabled() {
	return ssCogEnabled;
}
public boolean isSsChargeWashChangesWeek() {
	return ssChargeWashChangesWeek;
}
public boolean isCheckInvoicedBU() {
	return checkInvoicedBU;
}
public boolean isNETPRICEONINVOICE() {
	return isNETPRICEONINVOICE;
}
public boolean isModuleBDE() {
	return moduleBDE;
}
public boolean isModuleModuleMasterAccountManagement() {
	return moduleMasterAccountManagement;
}
public int getUnderUseMethod() {
	return underUseMethod;
}
public boolean isInvoiceFuturePrice() {
	return isInvoiceFuturePrice;
}
public Logger getLogger() {
	return logger;
}
public boolean isFillCluster() {
	return fillCluster;
}
public int getClusterSelection() {
	return clusterSelection;
}
public boolean hasModuleDirectInvoiceAllServices() {
	return hasModuleDirectInvoiceAllServices;
}
public boolean isModulePWBBASIS() {
	return modulePWBBASIS;
}
public boolean isModuleFAKT() {
	return moduleFAKT;
}
public boolean isModuleExportInvoicesSMG() {
	return moduleExportInvoicesSMG;
}
public int getSettingEmblemsOnSalesNote() {
	return settingEmblemsOnSalesNote;
}
public boolean isModuleTrade() {
	return moduleTrade;
}
public boolean isModulePWBBasis() {
	return modulePWBBasis;
}
public boolean isModulePWBRent() {
	return modulePWBRent;
}
public boolean isModuleBM2Excess() {
	return moduleBM2Excess;
}
public boolean isModuleRELATEDLOANBILLING() {
	return moduleRELATEDLOANBILLING;
}
public boolean isModuleHeavySoil() {
	return moduleHeavySoil;
}
public boolean isModuleTextileControlling() {
	return moduleTextileControlling;
}
public boolean isModuleBUDGETMGMTINVOICING() {
	return moduleBUDGETMGMTINVOICING;
}
public boolean isDatabasecodeURM() {
	return databasecodeURM;
}
public int getSsSpcChargePerDelNot() {
	return ssSpcChargePerDelNot;
}
public boolean isModuleRouteAssistant() {
	return moduleRouteAssistant;
}
public boolean isModuleContractPO() {
	return moduleContractPO;
}
public boolean isMinimumInvoiceAmtPDA() {
	return minimumInvoiceAmtPDA;
}
public int getBm2TemporaryStopRentSetting() {
	return bm2TemporaryStopRentSetting;
}
public boolean isRouteObligated() {
	return isRouteObligated;
}
public int getLossForPoolMethod() {
	return lossForPoolMethod;
}
public int getBm3RentBasedOnRQA() {
	return bm3RentBasedOnRQA;
}
public boolean isModuleEasyCare() {
	return moduleEasyCare;
}
public boolean isModuleCustomerInsurancePriceProduct() {
	return moduleCustomerInsurancePriceProduct;
}
public boolean isModuleFreeCleanChange() {
	return moduleFreeCleanChange;
}
public boolean isModuleResidualValueHistory() {
	return moduleResidualValueHistory;
}
public boolean isModuleMinResidualValueAmount() {
	return moduleMinResidualValueAmount;
}
public boolean isSettingStoreTestInvoiceJob() {
	return settingStoreTestInvoiceJob;
}
public boolean isModuleInvoiceCurrency() {
	return moduleInvoiceCurrency;
}
public boolean isModuleBudgetProtection() {
	return moduleBudgetProtection;
}
public boolean isForCompanyHUE() {
	return forCompanyHUE;
}
public boolean isForCompanyPCO() {
	return forCompanyPCO;
}
public boolean isSplitSoilTickets() {
	return splitSoilTickets;
}
public boolean isWashOnWearerLevel() {
	return washOnWearerLevel;
}
public boolean isPackingNoteObligated() {
	return packingNoteObligated;
}
public boolean isModuleDeliveredQtyPerInventory() {
	return moduleDeliveredQtyPerInventory;
}
public boolean isModuleSRCRENT() {
	return moduleSRCRENT;
}
public boolean isChargeReplacedProduct() {
	return chargeReplacedProduct;
}
public int getChargeReplacement() {
	return chargeReplacement;
}
public int getDirectInvoiceHandlingCharges() {
	return directInvoiceHandlingCharges;
}
public int getGarmentInsuranceBillDay() {
	return garmentInsuranceBillDay;
}
public int getSoilTicketCopySystemSetting() {
	return soilTicketCopySystemSetting;
}
public int getBm4BillOnBDayOnly() {
	return bm4BillOnBDayOnly;
}

/**
 * True only when the BM4BILLONBDAYONLY setting is 1 and bm is 4. For example, setting 1 with bm 3
 * gives false, and setting 2 with bm 4 also gives false.
 */
public boolean isBM4AndSSBm4BillOnBDayOnly(int bm) {
	return getBm4BillOnBDayOnly() == 1 && bm == 4;
}

public int getChangesPerWeekPricing() {
	return changesPerWeekPricing;
}
/**
 * Returns the array itself, not a copy, so a caller's writes are seen by later callers. The same
 * holds for getDescColumn.
 */
public int[] getLineNoForColumn() {
	return lineNoForColumn;
}
public String[] getDescColumn() {
	return descColumn;
}
/**
 * Fixed value exposed through a static getter, so callers can read it without an instance.
 */
private static final int MONTHLY_START = 100;
public static int getMonthlyStart() {
	return MONTHLY_START;
}
public Session getSession() {
	return session;
}
public ABSResourceBundle getRes() {
	return res;
}
public boolean isUnderUseModuleRead() {
	return underUseModuleRead;
}
public Map<String, Boolean> getModulesRead() {
	return modulesRead;
}
public boolean isModuleCustomGarmentCharge() {
	return moduleCustomGarmentCharge;
}
public boolean isModuleImageCare() {
	return moduleImageCare;
}



public boolean isSpecialChargeDelPerPieceRent() {
	return specialChargeDelPerPieceRent;
}


public boolean isModuleChargeSpecialSize() {
	return moduleChargeSpecialSize;
}


/**
 * Overrides, for this instance only, the CHARGESPECIALSIZE module flag read in initialize.
 */
public void setHasChargeSpecialSize(boolean hasChargeSpecialSize) {
	this.moduleChargeSpecialSize = hasChargeSpecialSize;
}


public int getSizeSpecialChargeOptions() {
	return sizeSpecialChargeOptions;
}


public void setSizeSpecialChargeOptions(int sizeSpecialChargeOptions) {
	this.sizeSpecialChargeOptions = sizeSpecialChargeOptions;
}


public int getClientInvoicedBasedOn() {
	return clientInvoicedBasedOn;
}


public void setClientInvoicedBasedOn(int clientInvoicedBasedOn) {
	this.clientInvoicedBasedOn = clientInvoicedBasedOn;
}


public int getSettingInternalBusinessUnit() {
	return settingInternalBusinessUnit;
}


public boolean isRecordPassiveTruckStock() {
	return recordPassiveTruckStock;
}


public void setRecordPassiveTruckStock(boolean recordPassiveTruckStock) {
	this.recordPassiveTruckStock = recordPassiveTruckStock;
}


public boolean isChargeSoilOnDelDate() {
	return chargeSoilOnDelDate;
}


public void setChargeSoilOnDelDate(boolean isChargeSoilOnDelDate) {
	this.chargeSoilOnDelDate = isChargeSoilOnDelDate;
}


public int getInAdvancePriceDate() {
	return inAdvancePriceDate;
}


public String getWeightUnit() {
	return weightUnit;
}


public void setWeightUnit(String weightUnit) {
	this.weightUnit = weightUnit;
}

public int getCreditSqueezeType() {
	return creditSqueezeType;
}
public String getNoRentOnDeliveryStop() {
	return noRentOnDeliveryStop;
}

public int getChangesWeekRelatedToMax() {
	return changesWeekRelatedToMax;
}

/**
 * Null until the first call of isRentInAdvanceSubscriptions. After that it holds the first call's
 * answer, which every later call returns at once.
 */
private Boolean rentInAdvanceSubscriptions;

@SuppressWarnings({ "rawtypes", "unchecked" })
public boolean isRentInAdvanceSubscriptions(ArrayList helperDates, InvoiceHeader previousIH, ArrayList plpcLines, InvoiceHeader invoiceHeader) {
	if (rentInAdvanceSubscriptions != null) return rentInAdvanceSubscriptions;
	// Set before any check so that every path, early exits included, leaves a non-null cached
	// answer. Only a matching line replaces it with true.
	rentInAdvanceSubscriptions = false;
	// Inside this block, invoiceHeader is dereferenced on every path, so it must not be null here.
	// For example, with empty helperDates, subscriptions on, a header that has a next period
	// start, and one line of type 1, billing method 1 and no changes per week, the result is true.
	if ((helperDates==null || helperDates.isEmpty()) && hasInvoiceSubscriptions) {   // check subscriptions
		// With BDE, a previous invoice that had a next period start, a current invoice without
		// one, a single-day period, and an end date whose ABS weekday is at or past the one
		// converted from Java day 5, the last day of that week is added to the caller's
		// helperDates when a list is given. The scan of the product lines then still runs.
		if (isHasBDE() && previousIH!=null && previousIH.getNextPeriodStartDate() != null && invoiceHeader.getNextPeriodStartDate() == null && 
				ABSUtil.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(5) && 
				ABSUtil.compareSQLDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate()) == 0) {
			if (helperDates != null) helperDates.add(ABSUtil.getDateLastDayOfWeek(invoiceHeader.getEndDate()));
		} else if (invoiceHeader.getNextPeriodStartDate() == null) {
			rentInAdvanceSubscriptions = false;
			return rentInAdvanceSubscriptions;
		}
		if (plpcLines==null || plpcLines.isEmpty()) {
			rentInAdvanceSubscriptions = false;
			return rentInAdvanceSubscriptions;
		}
		Iterator itBDE = plpcLines.iterator();
		ProductListPerCustomer plpcBDE = null;
		// The false test in the loop condition never ends the loop early, because a match returns
		// immediately. The loop stops only when the lines run out.
		while(itBDE.hasNext() && rentInAdvanceSubscriptions==false) {
			plpcBDE = (ProductListPerCustomer)itBDE.next();
			if (plpcBDE.getProduct().getTypeOfMerchandise() == 1 &&
					plpcBDE.getBillingMethod() == 1 &&
					!plpcBDE.isChangesPerWeek()){
				rentInAdvanceSubscriptions = true;
				return rentInAdvanceSubscriptions;
			}
		}
	}
	// Reached when the block is skipped or no line matches. In both cases the cached field already
	// holds false.
	return false;
}

/**
 * Asks AppServer on each call rather than using moduleBDE or the hasModule cache.
 */
private boolean isHasBDE() {
	return AppServer.getInstance().hasModule("BDE");
}
public boolean isDelNoteAllowNegative() {
	return delNoteAllowNegative;
}
public boolean isFreeOfChargeInCplPerDate() {
	return freeOfChargeInCplPerDate;
}
public long getSoldFromStockID() {
	return soldFromStockID;
}
/**
 * Replaces, for this instance, the fixed ID assigned in initialize. setSoldFromTruckStockID does
 * the same for the truck stock ID.
 */
public void setSoldFromStockID(long soldFromStockID) {
	this.soldFromStockID = soldFromStockID;
}
public long getSoldFromTruckStockID() {
	return soldFromTruckStockID;
}
public void setSoldFromTruckStockID(long soldFromTruckStockID) {
	this.soldFromTruckStockID = soldFromTruckStockID;
}

public int getCoefficientCalculationSS() {
	return coefficientCalculationSS;
}
public int getInsuranceLossWarningSS() {
	return insuranceLossWarningSS;
}
/**
 * Overrides the INSURANCELOSSWARNING value read in initialize for this instance only.
 */
public void setInsuranceLossWarningSS(int insuranceLossWarningSS) {
	this.insuranceLossWarningSS = insuranceLossWarningSS;
}


public boolean isModuleAMMCustom() {
	return moduleAMMCustom;
}



public int getlossChargeInventoryType() {
	return lossChargeInventoryType;
}


public int getChargeReplacementBasedRV() {
	return chargeReplacementBasedRV;
}


/**
 * Overrides the CHARGEREPLACEMENTBASEDRV value from initialize for this instance only. The setters
 * for nonGarmentsLossCharge and bpGarmentEmblemProtection below work the same way.
 */
public void setChargeReplacementBasedRV(int chargeReplacementBasedRV) {
	this.chargeReplacementBasedRV = chargeReplacementBasedRV;
}


public int getNonGarmentsLossCharge() {
	return nonGarmentsLossCharge;
}


public void setNonGarmentsLossCharge(int nonGarmentsLossCharge) {
	this.nonGarmentsLossCharge = nonGarmentsLossCharge;
}


public boolean isBpGarmentEmblemProtection() {
	return bpGarmentEmblemProtection;
}


public void setBpGarmentEmblemProtection(boolean bpGarmentEmblemProtection) {
	this.bpGarmentEmblemProtection = bpGarmentEmblemProtection;
}

}
