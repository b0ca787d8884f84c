/*
 * Shared base for the route-assistant web services that exchange route data with a mobile device.
 * A call first resolves the plant and device through checkPlant_Device or isValidRequest, which
 * load the plant, open the per-instance log file and cache plant settings and module flags in
 * fields through fillSystemSettings. initPD must run before that, because those paths read text
 * from the resource bundle it creates. The import methods parse XML strings sent by the device
 * into lists of holder objects. They keep only records whose route the route-control data still
 * accepts. The version given to setVersionPDA selects between the older and zip-era XML shapes and
 * attribute formats.
 */
package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.StraightEvenReturnProcessing;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactCategory;
import obvatia.dal.applicationaccess.IPDContactWav;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDCustomerSpecialCharge;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineAdjust;
import obvatia.dal.billing.IPDRouteAssistantTransaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDRouteTransactionType;
import obvatia.dal.billing.IPDSafetyCheckHistory;
import obvatia.dal.billing.IPDSafetyCheckPerTruck;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerRouteInfo;
import obvatia.dal.customer.IPDCustomerSurveyType;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDPredefinedContactNotes;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.IPDEmblemTemplate;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProvisionGroup;
import obvatia.dal.scan.IPDProofOfVisitHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base holding shared state for one request flow: the loaded plant, mobile device, log
 * file, version and cached settings. Methods read and write these fields freely, so the call order
 * matters: initPD, then a plant check, then imports.
 */
public abstract class RouteAssistantBasicWebServices
    implements IRouteAssistantBasicWebServices, MethodObject
{
    
	/**
	 * Captured when the instance is built. initPD uses its language for the resource bundle,
	 * getCharsetName uses its business unit's plant, and createLogFile callers pass it on.
	 */
	protected Session session= AppServer.getCurrentSession();
    /**
     * The pd* data-access fields below are never assigned in this class. checkPlant_Device needs
     * pdPlant. isValidRequest needs pdPlant, pdMobileDevice, pdEmployee and pdRouteControl. The
     * import filters need pdRouteControl and pdStop. Each must be set before the method that uses
     * it runs.
     */
    protected BillingService billingService;
    protected IPDPlant pdPlant;
    protected IPDMobileDevice pdMobileDevice;
    protected IPDEmployee pdEmployee;
    protected IPDRouteControl pdRouteControl;
    protected IPDUniqueIdConfiguration pdUniqueIdConfiguration;
    protected IPDProvisionGroup pdProvisionGroup;
    protected IPDContactCategory pdContactCategory;
    protected IPDStop pdStop;
    protected IPDRouteStop pdRouteStop;
    protected IPDPackingNote pdPackingNote;
    protected IPDContactPerson pdContactPerson;    
    protected IPDContact pdContact;
    protected IPDStraightEvenReturn pdStraightEvenReturn;
    protected IPDPackingNoteLine pdPackingNoteLine;
    protected IPDContactWav pdContactWav;
    protected IPDProofOfVisitHistory pdProofOfVisitHistory;
    protected IPDDistributionPoint pdDistributionPoint;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDSoilTicketLine pdSoilTicketLine;
    protected IPDDepartment pdDepartment;
    protected IPDWearerFunction pdWearerFunction;
    protected IPDEmblemTemplate pdEmblemTemplate;
    protected IPDFlag pdFlag;
    protected IPDFinishingMethod pdFinishingMethod;
    protected IPDInvoiceHeader pdInvoiceHeader;
    protected IPDCustomerSurveyType pdCustomerSurveyType;
    protected IPDARTransaction pdARTransaction;
    protected IPDSafetyCheckPerTruck pdSafetyCheckPerTruck;
    protected IPDLocker pdLocker;
    protected IPDWearer pdWearer;
    protected IPDProduct pdProduct;
    protected IPDCustomerRouteInfo pdCustomerRouteInfo;
    protected IPDInvoiceLine pdInvoiceLine;
    protected IPDReasonCode pdReasoncode1;
    protected IPDCustomer pdCustomer;
    protected IPDCurrency pdCurrency;
    protected IPDCustomerSpecialCharge pdCustomerSpecialCharge;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDDeliveryScheme pdDeliveryScheme;
    protected IPDRoute pdRoute;
    protected IPDInvoiceLineAdjust pdInvoiceLineAdjust;
    protected IPDSafetyCheckHistory pdSafetyCheckHistory;
    protected IPDPredefinedContactNotes pdPredefinedContactNotes;
    protected IPDRouteAssistantTransaction pdRouteAssistantTransaction;
    protected IPDTruck pdTruck;
    protected IPDWearerInventory pdWearerInventory;
    protected IPDSoilTicket pdSoilTicket;
    protected InvoiceManualMaintenance invoiceManualMaintenance;
    protected IPDStates pdStates;
    protected IPDCityCounty pdCityCounty;
    protected IPDRouteTransaction  pdRouteTransaction;
    protected IPDRouteTransactionType  pdRouteTransactionType;
    protected IPDTaxGroup pdTaxGroup;
    protected IPDSysUserProfile pdSysUserProfile;
    /**
     * Route-control rows for the device's employee, filled only on the download path of
     * isValidRequest; null until then.
     */
    protected ArrayList routeControlList;
    
    
    /**
     * Stays null until initPD builds it with a '.' decimal separator.
     */
    public DecimalFormat floatFormat;
    public DecimalFormat integerFormat = new DecimalFormat ("###0");
    protected int syncTimer=0;
    /**
     * Unlike most settings, this one is not reset before the read, so a failed read keeps the
     * previous value, which starts at 0.
     */
    protected int defaultWearerNr = 0;
    
    /**
     * Copy of STOPORDERCHANGE, except that 2 becomes 1 when STOPNRIMPORTANT is also true.
     */
    protected int stopOrderChange = 0;
    protected boolean autoSyncStop;
    protected boolean autoSyncRoute;
    protected boolean garmentOrdering;
    protected boolean voiceRecord;
    protected boolean editDelQty;
    protected boolean reliefDriver;
    protected String laundryCode;
    boolean settlementAdjDelQty;
    boolean settlementActive;
    boolean wearerinvprice;
    boolean bAllowInvoiceAdjust;
    boolean bVoiceRecording;
    boolean bPDADeliverPickUp;
    boolean quitContract;
    boolean tempStop;
    protected boolean soilCountLoss;
	protected float soilDeviationPercentage;
	protected boolean noSignatureButton;

    protected int debugLevel = 0;
    /**
     * Parses yyyyMMdd strings in getDateValueNode; tf parses HH:mm in getTimeValueNode, and sdft
     * parses yyyyMMddHHmmss in getTimestampValueNode.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat(
        "yyyyMMdd");
    protected SimpleDateFormat tf = new SimpleDateFormat(
    "HH:mm");
    protected SimpleDateFormat sdft = new SimpleDateFormat(
    "yyyyMMddHHmmss");
    protected SimpleDateFormat sdftLog = new SimpleDateFormat(
    "yyyy-MM-dd hh:mm:ss");
    /**
     * Despite the name, the pattern puts the day first, then month, then year.
     */
    protected SimpleDateFormat sdftLogUS = new SimpleDateFormat(
    "dd-MM-yyyy");
    /**
     * Created in initPD. fillSystemSettings, getDebugLevel and checkPlant_Device read it in their
     * error paths, so calling them before initPD fails on the first missing setting.
     */
    protected ABSResourceBundle res;

    protected ArrayList callsXML = new ArrayList();
    protected ArrayList bussHrsList = new ArrayList();
    /**
     * One log per instance. createLogFile sets it only while it is null. The writeInLog overloads
     * without a log argument write here and drop the message while it is null.
     */
    protected RALogFile log = null;
  
    protected DeliverySchemeProcedures deliverySchemesProcedures;
    protected StraightEvenReturnProcessing straightEvenReturnProcessing;
    /**
     * Empty until fillSystemSettings maps EXPORTCHARSET to a name.
     */
    protected String charsetName = "";
	protected boolean isSOILCOUNTINSTREVENEXCH;
	protected SettlementAndSoilCountProcessing settlementAndSoilCountProcessing;
	/**
	 * Built by fillSystemSettings. The string holds a literal backslash before each double quote;
	 * processXML is the method that strips such backslashes.
	 */
	protected String headerXML = "";

    /**
     * Set by checkPlant_Device and isValidRequest before the plant is loaded. A failed load can
     * leave it holding an unloaded Plant.
     */
    protected Plant plant;
    
    /**
     * Created lazily by getABSServerResponse and reused on later calls.
     */
    protected ABSServiceResponse msgResponse;
    
    public static final String CODE_OK = "OK";
    public static final String CODE_WARNING = "WARNING";
    public static final String CODE_ERROR = "ERROR";

    /**
     * The upload and download job names have the same text as their EU counterparts.
     */
    public static final String JOBNAME_UPLOAD = "Upload from PDA";
    public static final String JOBNAME_DOWNLOAD = "Download to PDA";
    public static final String JOBNAME_UPLOADEU = "Upload from PDA";
    public static final String JOBNAME_DOWNLOADEU = "Download to PDA";
    public static final String JOBNAME_SOILSCAN = "On Site Soil Scan";
    public static final String dialogName = "RouteAssistant";
    protected HashMap xmlReturned= new HashMap();
    
    protected boolean BKLModuleActive = false;
    
    /**
     * checkProductIsExported scans this list and expects Product elements; a different element
     * type throws ClassCastException.
     */
    protected ArrayList exportedProducts = new ArrayList();
    protected ArrayList exportedCusts = new ArrayList();
    
    /**
     * Keeps 1000 when MAXWEARERSPDA cannot be read.
     */
    protected int maxwearerspda = 1000;
    protected boolean countMaxWearers = false;
    protected String versionPDA;
    /**
     * 0.0 until setVersionPDA runs, and -1 when the version is null, empty or not numeric. Both
     * values make isUsedZip false and fail the >= 20.0 checks in the import methods.
     */
    protected double intVersionPDA;
    
    protected int productSelect = 0;
    protected int lockerNumberNumeric = 0;
    protected ArrayList xmlFileReturned = new ArrayList();
    /**
     * Loaded by isValidRequest; updateMobileDevice does nothing while it is null.
     */
    protected MobileDevice mobileDevice;
    protected boolean hasModuleContract;
    protected boolean hasModuleContact;
    protected boolean hasWISBasisModule;
    protected boolean hasRASModule;
    protected boolean hasNavigationModule;
    protected boolean hasSoilCountLoss;
    protected boolean hasKNT;
    protected boolean useRouteCheckInScreen;
    
    /**
     * Four flags, index 0 to 3, matching BILL1FLATRATEDRENT, BILL2RENTBASEDONMIN,
     * BILL3CIRCULATINGINV and BILL4PIECERENTONLY. fillSystemSettings recreates the array on each
     * call.
     */
    protected boolean[] billingMethod;
    
    public int SIZEBUFF = 4096;
    public String databasecode;
    protected boolean pdaSelectDrivingDate;
    protected boolean useLegalNameBillTo;
    protected boolean useLegalNameDelTo;
    
    public RouteAssistantBasicWebServices()
    {
    }

    /**
     * Must run before the settings and plant-check methods, since they use res. The bundle lookup
     * sits outside the try, so a failure there or a missing session language propagates to the
     * caller. Exceptions inside the try are handed to ExceptionHandlerServer.handle.
     */
    public void initPD() throws ServerArchipelException
    {
        // Locale combines the session language code, lowercased, with the JVM default country.
        res = ABSResourceBundle.getBundle("RouteAssistantWebServices_Res",
            new Locale(session
                .getCurrentLanguage().getCode()
                .toLowerCase(), Locale
                    .getDefault().getCountry()));
        try
        {
            // Fixed symbols keep '.' as the decimal separator whatever the JVM locale is.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(',');
            // The pattern has no comma, so no grouping is applied, and it gives two or three
            // decimals. For example, 5 becomes "5.00", 1234.5 becomes "1234.50", and 12.3456
            // becomes "12.346" under HALF_UP.
            floatFormat = new DecimalFormat("###0.00#", otherSymbols);
            floatFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Shared processing objects come from the Main bean registry, not from new instances.
            deliverySchemesProcedures = (DeliverySchemeProcedures)Main.getBean(DeliverySchemeProcedures.class);
            straightEvenReturnProcessing = (StraightEvenReturnProcessing)Main.getBean(StraightEvenReturnProcessing.class);
            settlementAndSoilCountProcessing = (SettlementAndSoilCountProcessing)Main.getBean(SettlementAndSoilCountProcessing.class);

        	// Same value that fillSystemSettings later also stores in laundryCode.
        	databasecode = AppServer.getInstance().getDatabaseCode();
        } catch (Exception e) 
        {
        	ExceptionHandlerServer.handle(e);
        }
    }

    
    
    /**
     * Reads each plant setting in its own try, so a missing setting only logs at priority 3 and
     * leaves that field at its default. The module checks through hasModuleForPlant are not
     * wrapped, so a failure there aborts the remaining reads. Several fields are not reset before
     * their read and keep their previous value on failure: defaultWearerNr, wearerinvprice,
     * bAllowInvoiceAdjust, bVoiceRecording, bPDADeliverPickUp, quitContract, tempStop,
     * productSelect, soilDeviationPercentage, lockerNumberNumeric and maxwearerspda.
     */
    public void fillSystemSettings(Plant plant) throws ServerArchipelException
    {
        // Reset before the read so a value from an earlier plant does not survive a failed lookup.
        syncTimer = 0;
        try
        {
        	syncTimer = AppServer.getInstance().getIntSettingValue(plant,"PDASYNCINTERVAL");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDASYNCINTERVAL",3);
            syncTimer = 0;
        }
        
        autoSyncStop = false;
        try
        {
        	autoSyncStop = AppServer.getInstance().getBooleanSettingValue(plant,"PDAAUTOSYNCSTOP");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDAAUTOSYNCSTOP",3);
            autoSyncStop = false;
        }
        
        autoSyncRoute = false;
        try
        {
        	autoSyncRoute = AppServer.getInstance().getBooleanSettingValue(plant,"PDAAUTOSYNCROUTE");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDAAUTOSYNCROUTE",3);
            autoSyncRoute = false;
        }
        
        // Overwrites any value given earlier through setReliefDriver.
        reliefDriver= AppServer.getInstance().hasModuleForPlant(plant.getCode(),"RELIEFDRIVER");
        
        pdaSelectDrivingDate = false;
        try
        {
        	pdaSelectDrivingDate = AppServer.getInstance().getBooleanSettingValue(plant,"PDASELECTDRIVINGDATE");
        } catch (Exception ex)
        {
        	 writeInLog(res.getString("Error_setting") + " PDASELECTDRIVINGDATE",3);
        	pdaSelectDrivingDate = false;
        }
        
        
        garmentOrdering = false;
        try
        {
        	garmentOrdering = AppServer.getInstance().getBooleanSettingValue(plant,"PDAGARMENTORDER");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDAGARMENTORDER",3);
            garmentOrdering = false;
        }
        
        // The same PDAVOICERECORDING setting is read again into bVoiceRecording further down. This
        // field resets to false on failure, while bVoiceRecording keeps its prior value.
        voiceRecord = false;
        try
        {
        	voiceRecord = AppServer.getInstance().getBooleanSettingValue(plant,"PDAVOICERECORDING");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDAVOICERECORDING",3);
            voiceRecord = false;
        }
        
        try
        {
         
        	defaultWearerNr = AppServer.getInstance().getIntSettingValue(plant,"DEFAULTWEARERNR");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " DEFAULTWEARERNR",3);
        }
        
        editDelQty = false;
        try
        {
        	// The first failure is logged through the exception handler before the retry. Only
        	// when the second lookup also fails is it logged again and the flag left false.
        	editDelQty = AppServer.getInstance().getBooleanSettingValue(plant,"PDAEDITDELIVERQTY");
        } catch (Exception ex)
        {
        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting")
        			 + " PDAEDITDELIVERQTY");
            editDelQty = false;
            try
            {
              //if the settings have trailing spaces
            	editDelQty = AppServer.getInstance().getBooleanSettingValue(plant,"PDAEDITDELIVERQTY ");
            }
            catch (Exception ex1)
            {
            	writeInLog(res.getString("Error_setting")
            			     + " PDAEDITDELIVERQTY", 3);
            	 editDelQty = false;
            }
        	
        }
        
        try {
			// On failure the log line shows laundryCode as it was before, which may be null.
			laundryCode = AppServer.getInstance().getDatabaseCode();
		} catch (Exception e) 
		{
			writeInLog("Laundry code " + laundryCode, 3);
		}

	   
	    //SOILCOUNTINSTREVENEXCH
	    try{
	    	isSOILCOUNTINSTREVENEXCH = AppServer.getInstance().getBooleanSettingValue(plant,"SOILCOUNTINSTREVENEXCH");
	    }catch (Exception e) {
	    	writeInLog(res.getString("Error_setting") + "SOILCOUNTINSTREVENEXCH", 3);
	    	isSOILCOUNTINSTREVENEXCH = false;
			}
		
        // Stays 0 when the read fails, and 0 is then passed to getCharsetForSystemSetting to pick
        // the charset name.
        int chset = 0;
        try
        {
        	chset = AppServer.getInstance().getIntSettingValue(plant,"EXPORTCHARSET");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " EXPORTCHARSET",3);
            chset = 0;
        }
        BKLModuleActive = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"BKLBASIS");
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        //getting the value for max number of wearers imported
        try {
        	maxwearerspda = AppServer.getInstance().getIntSettingValue(plant,"MAXWEARERSPDA");
		} catch (Exception e) {
			writeInLog(res.getString("Error_setting")
                    + " MAXWEARERSPDA", 3);
		}
		
		// Depends on charsetName, so it must follow the EXPORTCHARSET read above.
		headerXML = "<?xml version=\\\"1.0\\\" encoding=\\\"" + charsetName
				      + "\\\" ?>";
		
		// The four billing settings are read only when the ROUTEASSISTANTCONTRACT module is
		// active; without it all four flags are false.
		hasModuleContract = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"ROUTEASSISTANTCONTRACT");
		billingMethod = new boolean[4];
		if(hasModuleContract)
		{
			// Each flag is set to false before its read, so a failed read logs the setting and
			// plant code and leaves false.
			billingMethod[0] = false;
		    try {
				billingMethod[0] = AppServer.getInstance().getBooleanSettingValue(plant,
				                       "BILL1FLATRATEDRENT");
			} catch (Exception e1) {
				writeInLog(res.getString("Error_setting")
		                + " BILL1FLATRATEDRENT" + " for plant " + plant.getCode(), 3);
			}
		    

			billingMethod[1] = false;
			try {
				billingMethod[1] = AppServer.getInstance().getBooleanSettingValue(plant,
		                               "BILL2RENTBASEDONMIN");
			} catch (Exception e1) {
				writeInLog(res.getString("Error_setting")
		                + " BILL2RENTBASEDONMIN" + " for plant " + plant.getCode(), 3);
			}
			
			billingMethod[2] = false;
			try {
				billingMethod[2] = AppServer.getInstance().getBooleanSettingValue(plant,
		                               "BILL3CIRCULATINGINV");
			} catch (Exception e1) {
				writeInLog(res.getString("Error_setting")
		                + " BILL3CIRCULATINGINV" + " for plant " + plant.getCode(), 3);
			}
			
			billingMethod[3] = false;
			try {
				billingMethod[3] = AppServer.getInstance().getBooleanSettingValue(plant,
		                               "BILL4PIECERENTONLY");
			} catch (Exception e1) {
				writeInLog(res.getString("Error_setting")
		                + " BILL4PIECERENTONLY" + " for plant " + plant.getCode(), 3);
			}
		}else
		{
			// Explicit fill; a new boolean array already holds false in every slot.
			for(int i = 0;i<4;i++)
				billingMethod[i] = false;
		}
		
		// Reset before the read, so a failed lookup leaves false rather than the previous plant's
		// value.
		settlementAdjDelQty = false;
        try
        {
        	settlementAdjDelQty = AppServer.getInstance().getBooleanSettingValue(plant,"SETTLEMENTADJDELIVERQTY");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " SETTLEMENTADJDELIVERQTY", 3);
        }
        
        settlementActive = false;
        try
        {
        	settlementActive = AppServer.getInstance().getBooleanSettingValue(plant,"SETTLEMENTACTIVE");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " SETTLEMENTACTIVE", 3);
        }
        
        try
        {
        	wearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant,"WEARERINVENTPRICE");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " WEARERINVENTPRICE",
                    3);
        }
        
        try
        {
        	bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant,"PDAINVOICEADJUST");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting") + " PDAINVOICEADJUST",
                    3);
        }
        
        try
        {
        	bVoiceRecording = AppServer.getInstance().getBooleanSettingValue(plant,"PDAVOICERECORDING");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " PDAVOICERECORDING", 3);
        }
        
        stopOrderChange = 0;
        try
        {
        	stopOrderChange = AppServer.getInstance().getIntSettingValue(plant,"STOPORDERCHANGE");
        	// STOPORDERCHANGE=2 with STOPNRIMPORTANT=true gives 1. With false, it stays 2, and any
        	// other value passes through unchanged. If the STOPNRIMPORTANT read throws, the 2
        	// already assigned is kept.
        	if((stopOrderChange == 2)&&(AppServer.getInstance().getBooleanSettingValue(plant,"STOPNRIMPORTANT")))
        		stopOrderChange = 1;
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " STOPORDERCHANGE", 3);
        }
        
        // Module flags are looked up by plant code and are not guarded by try blocks.
        hasModuleContact = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"CONTACTMANAGER");
        hasWISBasisModule = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"WISBASIS");
        hasKNT = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"KNT");
        hasRASModule = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"RAS");
        hasNavigationModule = AppServer.getInstance().hasModuleForPlant(plant.getCode(),"ROUTEASSISTANTNAVIGATION");
        
        
        try
        {
        	bPDADeliverPickUp = AppServer.getInstance().getBooleanSettingValue(plant,"PDADELIVERPICKUP");
	    } catch (Exception ex)
	    {
	    	writeInLog(res.getString("Error_setting")
                    + " PDADELIVERPICKUP", 3);
	    }
	    
	    try
        {
        	quitContract = AppServer.getInstance().getBooleanSettingValue(plant,"PDAALLOWQUITCONTRACT");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " PDAALLOWQUITCONTRACT", 3);
        }
        
        try
        {
        	tempStop = AppServer.getInstance().getBooleanSettingValue(plant,"PDAALLOWTEMPSTOP");
        } catch (Exception ex)
        {
        	writeInLog(res.getString("Error_setting")
                    + " PDAALLOWTEMPSTOP", 3);
        }
        
        try {
        	
        	productSelect = AppServer.getInstance().getIntSettingValue(plant,"PDAPRODUCTSELECT");
		} catch (Exception ex)
        {
	    	writeInLog(res.getString("Error_setting")
                    + " PDAPRODUCTSELECT", 3);	    
	    }
		
		hasSoilCountLoss = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "SOILCOUNTLOSS");
		try
		{
			// The setting is consulted only when the SOILCOUNTLOSS module is active. If that read
			// throws, soilCountLoss keeps its previous value.
			if (hasSoilCountLoss) {
				soilCountLoss = AppServer.getInstance().getBooleanSettingValue(plant,"SOILCOUNTLOSS");
			} else
			{
				soilCountLoss = false;
			}
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " SOILCOUNTLOSS", 3);
		}
		
		try
		{
			// Keeps the previous value, initially 0.0f, when the float setting cannot be read.
			soilDeviationPercentage = AppServer.getInstance().getFloatSettingValue(plant,"SOILDEVIATIONPERCENTAGE");
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " SOILDEVIATIONPERCENTAGE", 3);
		}
		
		noSignatureButton = false;
		try
		{
			noSignatureButton = AppServer.getInstance().getBooleanSettingValue(plant,"PDANOSIGNATUREBUTTON");
		} catch (Exception ex)
		{
			noSignatureButton = false;
			writeInLog(res.getString("Error_setting")
					+ " PDANOSIGNATUREBUTTON", 3);
		}
		
		
		try
		{
			lockerNumberNumeric = AppServer.getInstance().getIntSettingValue(plant,"LOCKERNUMBERNUMERIC");	
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " LOCKERNUMBERNUMERIC", 3);
		}
		
		// Each of the last three flags is reset to false first, so a failed read yields false.
		useRouteCheckInScreen = false;
		try
		{
			useRouteCheckInScreen = AppServer.getInstance().getBooleanSettingValue(plant,"USEROUTECHECKINSCREEN");	
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " USEROUTECHECKINSCREEN", 3);
		}
		
		useLegalNameBillTo = false;
		try
		{
			useLegalNameBillTo = AppServer.getInstance().getBooleanSettingValue(plant,"USELEGALNAMEBILLTO");	
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " USELEGALNAMEBILLTO", 3);
		}
		
		useLegalNameDelTo = false;
		try
		{
			useLegalNameDelTo = AppServer.getInstance().getBooleanSettingValue(plant,"USELEGALNAMEDELTO");	
		} catch (Exception ex)
		{
			writeInLog(res.getString("Error_setting")
					+ " USELEGALNAMEDELTO", 3);
		}
			        
   }
    
    /**
     * The getters below return the values cached by fillSystemSettings, so they give field
     * defaults or an earlier plant's values until it has run for the current plant.
     */
    public boolean getModuleNav()
    {
    	return hasNavigationModule;
    }
    
    public boolean getPDADelPickUp()
    {
    	return bPDADeliverPickUp;
    }
    
    public int getStopOrderChange()
    {
    	return stopOrderChange;
    }

    public String getLaundryCode()
    {
    	return laundryCode;
    }
    
    public boolean getGarmentOrdering()
    {
    	return garmentOrdering;
    }
    
    public boolean getSettlementAdjDelQty()
    {
    	return settlementAdjDelQty;
    }
    
    public boolean getSettlementActive()
    {
    	return settlementActive;
    }
    
    public boolean getWearerinvprice()
    {
    	return wearerinvprice;
    }
    
    public boolean getAllowInvoiceAdjust()
    {
    	return bAllowInvoiceAdjust;
    }
    
    public int getDefaultWearerNr()
    {
    	return defaultWearerNr;
    }
    
    public boolean getVoiceRecording()
    {
    	return bVoiceRecording;
    }
    
    public int getSyncTimer()
    {
    	return syncTimer;
    }
    
    public boolean getAutoSyncStop()
    {
    	return autoSyncStop;
    }
    
    public boolean getAutoSyncRoute()
    {
    	return autoSyncRoute;
    }
    
    /**
     * The next fillSystemSettings call replaces this value with the RELIEFDRIVER module check.
     */
    public void setReliefDriver(boolean reliefDriver)
    {
    	this.reliefDriver = reliefDriver;
    }
    
    public boolean isReliefDriver()
    {
    	return reliefDriver;
    }
    
    public boolean getEditDelQty()
    {
    	return editDelQty;
    }
    
    public boolean getContactManager()
    {
    	return hasModuleContact;
    }
    
    public boolean getRASModule()
    {
    	return hasRASModule;
    }
    
    public boolean getWISBasisModule()
    {
    	return hasWISBasisModule;
    }
    
    public boolean getQuitContract()
    {
    	return quitContract;
    }
    
    public boolean getTempStop()
    {
    	return tempStop;
    }
    
    public boolean getPDASelectDrivingDate()
    {
    	return pdaSelectDrivingDate;
    }
    
    public boolean getSoilCountLoss()
    {
    	return soilCountLoss;
    }
    
    public float getSoilDeviationPercentage()
    {
    	return soilDeviationPercentage;
    }
    
    public boolean getNoSignatureButton()
    {
    	return noSignatureButton;
    }
    
    public int getProductSelect()
    {
    	return productSelect;
    }
    
    public int getLockerNumberNumeric()
    {
    	return lockerNumberNumeric;
    }
    
    /**
     * Creates the response once and reuses it. If the factory throws, the error is logged, null is
     * returned, and the next call tries again.
     */
    public ABSServiceResponse getABSServerResponse()
    {
    	if(msgResponse == null)
    	{
    		try
    		{
    			msgResponse = new ObjectFactory().createABSServiceResponse();
    		}catch(Exception e)
    		{
    			ExceptionHandlerServer.handleWithLogOnly(e, "Error creating ABSServiceResponse  - XML\r\n exception msg : " + e.getMessage());
    		}
    	}
    	return msgResponse;
    }
    
    protected ArrayList getRouteControlList() 
    {
        return routeControlList;
    }
    
    /**
     * DEBUG_LEVEL for the plant, falling back to 0 when the read fails; it uses res, so initPD
     * must have run.
     */
    protected int getDebugLevel(Plant plant) 
    {
        int debug_level = 0;
        try 
        {
            debug_level =AppServer.getInstance().getIntSettingValue(plant,"DEBUG_LEVEL");
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting")
        			 + " DEBUG_LEVEL");
            debug_level = 0;
        }
            
        return debug_level;
    }
    
    /**
     * Returns "Y" or "N". It gives "N" when the plant code has no ID or the plant info cannot be
     * loaded, and logs the reason through the exception handler. On success it sets debugLevel,
     * opens the log if none exists yet and caches settings. Exceptions from fillSystemSettings
     * reach the caller.
     */
    protected String checkPlant_Device(String plantCode,
                                       String mobileCode,
                                       String dialogCalledName,
                                       String processName) throws Exception 
    {
        long plantID = -1;
        String msgError = "";
        try 
        {
            plantID = HelperService.getIDByCode("PLANT",
                "CODE", "PLANT_ID", plantCode);
        } catch (Exception ex) 
        {
        	ExceptionHandlerServer.handleWithLogOnly(ex,"Fail to find plant code " + plantCode + "\r\n exception msg : " + ex.getMessage());
           return "N";
        }
        // Assigned before loading, so an "N" from a failed load still leaves this unloaded Plant
        // in the field.
        plant = new Plant(plantID);
        
        try 
        {
            pdPlant.loadInfo(plant);
        } catch (Exception ex) 
        {
        	msgError = "load plant code =" + plantCode;
        	ExceptionHandlerServer.handleWithLogOnly(ex, msgError + "\n exception msg : " + ex.getMessage());
        	return "N";
        }
        debugLevel = getDebugLevel(plant);
        // createLogFile keeps an existing log, so a second call on the same instance with another
        // device code still writes to the first log.
        createLogFile(plant, mobileCode, "Error when create Log when check Plant/ Device",session,dialogCalledName,processName);
        fillSystemSettings(plant);
        return "Y";
    }
    
    /**
     * Stores the device's reported version, clears the initial-load flag, stamps the load start
     * with the current time and persists the device. A null version is stored as "". The parameter
     * hides the versionPDA field, which this method leaves unchanged.
     */
    protected void updateMobileDevice(String versionPDA) throws ServerArchipelException {
        if (versionPDA == null)
            versionPDA = "";
        
        if(mobileDevice == null)
        	return;
        
        // Both branches assign the same value, so the net effect is that the stored version always
        // equals the given one.
        if(mobileDevice.getRouteAssistantVersion()==null )
        	mobileDevice.setRouteAssistantVersion(versionPDA);
        else if(!mobileDevice.getRouteAssistantVersion().equals(versionPDA))
            mobileDevice.setRouteAssistantVersion(versionPDA);
       
        mobileDevice.setInitialLoadRequired(false);
        mobileDevice.setLastLoadStartTimestamp( new Timestamp(System.currentTimeMillis()));
        pdMobileDevice.storeInfo(mobileDevice);
    }
    
    /**
     * Parses the version as a double for numeric comparisons. "12.5" gives 12.5 and "20" gives
     * 20.0. Null or "" gives -1, and text such as "abc" or "1,5" logs the error and also gives -1.
     */
    public void setVersionPDA(String version)
    {
    	this.versionPDA = version;
    	intVersionPDA = -1;
    	try
    	{
	    	if((versionPDA != null)&&(!"".equals(versionPDA)))
	    		intVersionPDA = Double.valueOf(versionPDA).doubleValue();
    	}catch(Exception ex)
    	{
    		ExceptionHandlerServer.handleWithLogOnly(ex, "version number exception " + versionPDA);
    	}
    }
    
    public String getVersionPDA()
    {
    	return versionPDA;
    }
    
    /**
     * Compares the parsed version number against 12.00: "12.00" and "20.0" count as zip, "11.50"
     * and "9.5" do not. versionPDA must be set through setVersionPDA first; a null, empty or
     * non-numeric version does not count as zip.
     */
    public boolean isUsedZip()
    {
    	return intVersionPDA >= 12.0;
    }
    
    /**
     * Validates a call and returns a code: 0 for upload once the device is loaded, or for download
     * when route controls exist; 1 when the plant is unknown; 2 when the device is unknown; 3 when
     * no employee is linked to the device; 4 when there is nothing to download; -1 otherwise. The
     * plant, settings, debug level, device, log and routeControlList fields are all set along the
     * way.
     */
    public int isValidRequest(String plantCode,String pdaCode, boolean download,String nameProcess) 
    throws ServerArchipelException 
    {    
    	try{
        long plantID   = -1;
        long mobileDeviceID = -1;
        long employeeID = -1;
        // Tracks whether fillSystemSettings finished, so the catch block can tell a settings
        // failure from a later lookup failure.
        boolean settingsRead = false;

        try 
        {
            plantID = HelperService.getIDByCode("PLANT",
                "CODE", "PLANT_ID", plantCode);
            
            plant = new Plant(plantID);
            
            // Uses load here, not loadInfo as checkPlant_Device does.
            pdPlant.load(plant);
            fillSystemSettings(plant);
            settingsRead = true;
            debugLevel = getDebugLevel(plant);
            
            mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE",
                "MOBILEDEVICE_ID","PLANT_ID",plant.getID(),
                "CODE", pdaCode);
            
            mobileDevice = new MobileDevice(mobileDeviceID);
            
            pdMobileDevice.loadInfo(mobileDevice);
            
            createLogFile(plant,pdaCode,"Create log file",session,dialogName,nameProcess);
            
            // Uploads need no employee or route lookup, so validation stops once the device and
            // log are ready.
            if(!download)
            	return 0;
            
        	employeeID = HelperService.getIDByCode("EMPLOYEE",
                     "EMPLOYEE_ID","PLANT_ID",plant.getID(),
                     "MOBILEDEVICE_ID",mobileDeviceID);
        	
        	Employee emp = new Employee(employeeID);
        	
        	pdEmployee.loadInfo(emp);
        	
            // Route controls are found by the employee number of the employee bound to this
            // device.
            routeControlList = pdRouteControl.getRouteControlforPDA(
                emp.getEmployeeNumber(),
                plant.getID());
            
            // Only a non-empty list counts as data to download; null or empty falls through to
            // code 4.
            if((routeControlList != null)&&(!routeControlList.isEmpty()))
            	return 0;
            
            writeInLog("No new information to download to PDA with code " + (mobileDevice != null ? mobileDevice.getCode() : -1) + " for employee number " + emp.getEmployeeNumber());
            return 4;
        } catch (Exception ex) 
        {
        	// the first lookup that did not succeed decides the result code
        	if(plantID == -1)
        	{
        		ExceptionHandlerServer.addToLogOnly("no plants found for plant code = " + plantCode);
        		return 1;
        	}
        	// A failure after the plant ID is found but before settings are read is rethrown. The
        	// outer catch then writes it to the log, which records it only if a log already
        	// exists, and returns -1.
        	if(!settingsRead)
        		throw ex;
        	if(mobileDeviceID == -1)
        	{
        		ExceptionHandlerServer.addToLogOnly("No mobile device found for mobile device code = " + pdaCode);
        		return 2;
        	}
        	if(employeeID == -1)
        	{
        		writeInLog("No employee defined for mobile device code = " + pdaCode);
        		return 3;
        	}
        	// Reached when all three IDs were found and a later step failed; that yields -1.
        	return -1;
        }
    	}catch (Exception ex){
    		writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(),3);
    	}
    	return -1;
    }
    
    
    public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA)
                        throws ServerArchipelException
    {
    	return null;
    }
    
    /**
     * Picks the description in the plant's language and escapes it for XML, returning "" when no
     * description exists in that language.
     */
    protected String getDescriptionToExport(PersistentObjectDesc poDesc,Language plantLanguage)
    {
        DescriptionObject dObj = poDesc.getDescription(plantLanguage);
        
        if(dObj == null)
            return "";
        
        return getTextToExport(dObj.getDescription());
    }
        
    /**
     * & must be escaped first, or the & of the entities added afterwards would be escaped again.
     * "a<b & c" becomes "a&lt;b &amp; c". Null and empty both give "".
     */
    public String  getTextToExport(String originalText)
    {
        if((originalText == null)||("".equals(originalText)))
            return "";
                    
        originalText = originalText.replaceAll("&","&amp;");
        originalText = originalText.replaceAll("<","&lt;");
        originalText = originalText.replaceAll(">","&gt;");
        originalText = originalText.replaceAll("\"","&quot;");
        // Quotes are escaped too, so the text also fits inside attribute values: it's becomes
        // it&apos;s.
        originalText = originalText.replaceAll("'","&apos;");
        
        return originalText;
    }
    
    /**
     * Drops every backslash and keeps the other characters in order, so a\"b becomes a"b. A null
     * argument throws; getImportText checks for null first.
     */
    protected String processXML(String s) {
		StringBuilder result = new StringBuilder ("");
		for(int i=0;i<s.length();i++){
			if(s.charAt(i) != '\\'){
				ABSUtil.concatenateStringsToStringBuilder(result, new String[]{ "" + s.charAt(i)});
			}
		}
		return result.toString();
    }
    
    /**
     * Builds the log only on the first successful call; later calls return the same log whatever
     * plant or device they pass. If construction throws, msg is written to the server log, null is
     * returned, and the next call tries again.
     */
    public RALogFile createLogFile(Plant plant,String pdaCode,String msg, Session session, String calledFromDialog, String processName)
    {
        if(log == null)
        {
        	try{
        		log = new RALogFile(plant,pdaCode, session, calledFromDialog, processName);
        	}catch(Exception ex)
        	{
        		ExceptionHandlerServer.addToLogOnly(msg);
        	}
        }
        
        return log;
    }
    
    /**
     * Writes at priority 1 and drops the message when log is null.
     */
    protected void writeInLog(RALogFile log,String msg)
    {
    	if(log != null)
    		log.write(msg,1);
    }
    
    /**
     * The only overload that falls back to the server-wide log when no log file exists.
     */
    protected void writeInLog(RALogFile log, String msg, int priority)
    {
    	if(log != null)
    		log.write(msg,priority);
    	else
    		ExceptionHandlerServer.addToLog(msg);
    }
    
    /**
     * Uses the instance log at priority 1 and drops the message while it is null.
     */
    protected void writeInLog(String msg)
    {
    	if(log != null)
    		log.write(msg,1);
    }
    
/**
 * Routes through the four-argument overload with no exception, so it also drops the message when
 * no log exists.
 */
protected void writeInLog(String msg,int priority)
{
	writeInLog(msg,priority,null);
}

/**
 * Writes the message, then the full stack trace of ex at the same priority. The trace is printed
 * into an in-memory UTF-8 stream with an initial capacity of 1 MiB. Nothing is written when log is
 * null.
 */
protected void writeInLog(RALogFile log, String msg, int priority, Exception ex)
{
	if(log == null)
		return;

	log.write(msg,priority);
	if(ex != null)
	{
		int bufferSize = 1024*1024;
		ByteArrayOutputStream os = new ByteArrayOutputStream(bufferSize); 
		try
		{
			PrintStream ps = new PrintStream(os,true,"UTF-8");
			ex.printStackTrace(ps);
			log.write(os.toString("UTF-8"),priority);
		}catch(UnsupportedEncodingException e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
	}
}

/**
 * Uses the instance log field, so callers need not pass it.
 */
protected void writeInLog(String msg,int priority, Exception ex)
{
	writeInLog(log, msg, priority, ex);
}
    
    /**
     * Looks for the file in a "Before Departure" subfolder of directory. For example, directory
     * "/data" and fileName "r.xml" check /data/Before Departure/r.xml.
     */
    public boolean isFileCreated(String fileName, String directory) {
        File dir = new File(directory + File.separator+ "Before Departure", fileName);
        if (!dir.exists()) {
            return false;
        }

        return true;
    }
    
    /**
     * Null or "" counts as 0. Any other non-numeric text, including text with spaces around it,
     * throws NumberFormatException to the caller. The long and double variants below follow the
     * same rule.
     */
    protected int getIntValueNode(String str)
    {
        if (str == null || "".equals(str))
            str = "0";
        
        return Integer.parseInt(str);
    }
    
    protected long getLongValueNode(String str)
    {
        if (str == null || "".equals(str))
            str = "0";
        
        return Long.parseLong(str);
    }
    
    protected double getDoubleValueNode(String str)
    {
        if (str == null || "".equals(str))
            str = "0";
        
        return Double.parseDouble(str);
    }
    
    /**
     * Parses HH:mm with tf and keeps only the time, based on the epoch day in the default time
     * zone. Returns null for null, empty or unparsable input; parse errors are only logged.
     */
    protected Time getTimeValueNode(String timeStr)
    {
        Time timeNode = null;
        try {
            if (timeStr != null && !"".equals(timeStr)) 
            {
                Date dateNode = (java.util.Date) tf.parse(timeStr);
                timeNode = new Time(dateNode.getTime());
            }
        } catch (Exception e) {
        	ExceptionHandlerServer.addToLogOnly(e.getMessage());
        }
        
        return timeNode;
    }
    
    /**
     * Same null-on-empty-or-error rule as getTimeValueNode, using the yyyyMMdd format.
     */
    protected java.sql.Date getDateValueNode(String dateStr)
    {
        java.sql.Date dateNode = null;
        try {
            if (dateStr != null && !"".equals(dateStr)) 
                dateNode = new java.sql.Date(((java.util.Date) sdf.parse(
                    dateStr)).getTime());
            
        } catch (Exception e) {
        	ExceptionHandlerServer.addToLogOnly(e.getMessage());
        }
        
        return dateNode;
    }
    
    /**
     * Same rule as the date variant, using the yyyyMMddHHmmss format, to second precision.
     */
    protected Timestamp getTimestampValueNode(String dateStr)
    {
        Timestamp timestampNode = null;
        try {
            if (dateStr != null && !"".equals(dateStr)) 
                timestampNode = new Timestamp(((java.util.Date) sdft.parse(
                    dateStr)).getTime());
            
        } catch (Exception e) {
        	ExceptionHandlerServer.addToLogOnly(e.getMessage());
        }
        
        return timestampNode;
    }
    
    /**
     * Logs one line per flag that is true; any exception while logging is swallowed.
     */
    protected void sendEmptyStrInLogs(boolean routeYN,boolean stopYN,boolean deliveryYN)
    {
        try
        {
            if(routeYN)
            writeInLog("no route xml transaction received for uploadData method");
            
            if(stopYN)
            writeInLog("no stop xml transaction received for uploadData method");
            
            if(deliveryYN)
            writeInLog("no delivery xml transaction received for uploadData method");
        } catch(Exception e)
        {
        }
    }
    
    /**
     * Formats the double through ABSUtil.getDouble with '.' as separator, then goes through the
     * String overload, so the formatted text also passes formatXMLString.
     */
    public static String getNameValue(String name,double value)
    {
        return getNameValue(name,ABSUtil.getDouble(value,'.',1));
    }
    
    public static String getNameValue(String name,long value)
    {
        return getNameValue(name,String.valueOf(value));
    }
    
    /**
     * The int overload passes false, so the value skips formatXMLString; the long overload goes
     * through the String overload and does not skip it.
     */
    public static String getNameValue(String name,int value)
    {
        return getNameValue(name,String.valueOf(value),false);
    }
    
    public static String getNameValue(String name,String value)
    {
        return getNameValue(name,value,true);
    }
    
    /**
     * Builds a leading-space attribute with literal backslash-escaped quotes. For example, ("Qty",
     * 5) gives  Qty=\"5\". Null becomes an empty value, and a non-empty value goes through
     * formatXMLString only when noConv is true.
     */
    public static String getNameValue(String name,String value,boolean noConv)
    {
        if(value == null)
            value = "";
        
        if((!"".equals(value))&& noConv)
        	value = ABSUtil.formatXMLString(value);

        return " " + name + "=\\\"" + value + "\\\"";
    }
    
    /**
     * Null gives "". Otherwise backslashes are stripped. If stripping throws, the error and stack
     * are logged and the unchanged text is returned.
     */
    protected String getImportText(String originalText) 
    {
    	if(originalText == null) 
        {
    		return "";
    	}
    	
    	try {
    		originalText = processXML(originalText);
    	}
    	catch(Exception ex){
    		writeInLog ("Error when process intput string ! " + ex.getMessage(),3,ex);
    	}
    	return originalText;
    }
    
    /**
     * Linear scan by ID over exportedProducts; a null list counts as not exported.
     */
    protected boolean checkProductIsExported(long prodID)
    {
    	if(exportedProducts != null)
    	{
    		Iterator it = exportedProducts.iterator();
    		while(it.hasNext())
    		{
    			Product p = (Product)it.next();
    			if(prodID == p.getID())
    				return true;    				
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Reads EXPORTCHARSET for the plant of the session's current business unit, not for the plant
     * field, and uses 0 when the read fails. Every XML import parse uses this charset.
     */
    public String getCharsetName()
    { 
        int chset = 0;
        try
        {
        	chset = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),"EXPORTCHARSET");
        } catch (Exception ex)
        {
        	ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
            chset = 0;
        }
        
       return ABSUtil.getCharsetForSystemSetting(chset);
    }
    
    //method that has the function to transform "!lt;" to "<" and so on
    protected String getXMLFromWS(String str)
    {
    	return getXMLFromWS(str, false, false, false);
    }
    
    protected String getXMLFromWS(String str, boolean replaceStr)
    {
    	return getXMLFromWS(str, replaceStr, false, false);
    }
    
    /**
     * Turns the five XML entities into #-prefixed forms, so "a &lt; b" becomes "a #lt; b". Null or
     * empty input gives "".
     */
    public String setXML20WS(String requestStr)
    {
    	if(requestStr != null && !"".equals(requestStr))
    	{
    		requestStr = requestStr.replace("&lt;","#lt;");
    		requestStr = requestStr.replace("&gt;","#gt;");
    		requestStr = requestStr.replace("&amp;","#amp;");
    		requestStr = requestStr.replace("&quot;", "#quot;");
    		requestStr = requestStr.replace("&apos;", "#apos;");
    		return  requestStr;
    	}
    	return "";
    }
    
    /**
     * Only !lt; is restored; other !-prefixed markers are left as they are.
     */
    public String getXML20WS(String str)
    {
    	if(str == null)
    		return "";
    	
    	str = str.replaceAll("!lt;", "<");
		
		return str;		
    }
    
    /**
     * Chooses between two decodings by isUsedZip. In zip mode, escaping happens only when
     * replaceStr is true: & first, so the &lt;/&gt; added for !lt;/!gt; when lt_gt is set are not
     * escaped again, then " and '. changeCust restores !quot; as a quote. In the older mode, the
     * markers become XML again and the result is trimmed. For example, "!lt;A!gt;x !amp; y "
     * becomes "<A>x &amp; y".
     */
    protected String getXMLFromWS(String str, boolean replaceStr, boolean changeCust, boolean lt_gt)
    {
    	if(str == null)
    		return "";
    	
    	if(isUsedZip())
    	{
    		if(replaceStr){
    			str = str.replaceAll("&","&amp;");
    			str = str.replaceAll("\"", "&quot;");
    			str = str.replaceAll("'", "&apos;");
    			
    			if(lt_gt) {
    				str = str.replaceAll("!lt;", "&lt;");
    				str = str.replaceAll("!gt;", "&gt;");
    			}
    		}
    		
        	if(changeCust)
        		str = str.replaceAll("!quot;", "\"");
        	
    		return str;
    	}
    	str = str.replaceAll("!amp;","&amp;");
		str = str.replaceAll("!lt;", "<");
		str = str.replaceAll("!gt;", ">");
		str = str.replaceAll("!quot;", "\"");
		str = str.replaceAll("!apos;", "&apos;");
		return str.trim();		
    }
    
    //XML METHODS
    public ArrayList importSafety(String safetyString) throws Exception
    {
        ArrayList allsafety = new ArrayList();

        if (safetyString != null && !"".equals(safetyString)) {
            NodeList nodeList = null;
            try
            {            	
                nodeList = XMLHelper.parseArgs(safetyString,
                    "SafetyChecks",getCharsetName());
               
            
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = null;
                node = nodeList.item(i);
                SafetyCheckXML safetyCheckXML = null;
                
                if(isUsedZip()&&"SafCk".equals(node.getNodeName())) 
                {
                    safetyCheckXML = XMLHelper.getSafetyZipXML(node);
                    allsafety.add(safetyCheckXML);
                }else if(!isUsedZip()&&"SafetyCheck".equals(node.getNodeName()))
                {
                    safetyCheckXML = XMLHelper.getSafetyXML(node);
                    allsafety.add(safetyCheckXML);
                }
            }
            }catch (Exception e){
            	writeInLog ("Error when parse safetyString xml args \n  :  "+safetyString, 3);
            	nodeList = null;
            }finally{ 
            	//Nothing to be cleaned up
            }
        }else{
            return null;
        }
        
        return allsafety;
    }
    
    //Safety checks per route
    public ArrayList import20Safety(String safetyString) throws Exception
    {
        ArrayList safetyPerRoute = new ArrayList();

        if (safetyString != null && !"".equals(safetyString)) {
            NodeList nodeHList = null;
            try
            {
                nodeHList = XMLHelper.parseArgs(safetyString,
                  "AllSafety",getCharsetName());
            
                // Each AllSafety node is one route. It is kept when its RouteID is 0 or less, or
                // when the route control is not yet imported, so a route already imported is
                // skipped whole.
                for (int k = 0; k < nodeHList.getLength(); k++){
                    Node nodeH = nodeHList.item(k);
                    long routeID = XMLHelper.getLongValueNode(nodeH,"RouteID");
                    if(routeID <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(routeID)){
                        NodeList nodeList = nodeH.getChildNodes();
                        SafetyRouteXML safetyRouteXML = new SafetyRouteXML();
                        safetyRouteXML.setRouteID(routeID);
                    
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node node = nodeList.item(i);

                            if("SafCk".equals(node.getNodeName())) {
                                safetyRouteXML.addSafety(XMLHelper.getSafetyZip20XML(node));
                            }
                
                        }
                        safetyPerRoute.add(safetyRouteXML);
                    }
                }
            }catch (Exception e){
            	writeInLog ("Error when parse safetyString xml args \n  :  "+safetyString, 3);
            	nodeHList = null;
            }finally{
            	//Nothing to be cleaned up
            }
        }else{
            return null;
        }
        return safetyPerRoute;
    }
    
    //Garment Flags per customer
    public ArrayList importGarmentFlags(String flagString) throws Exception
    {
        if (flagString != null && !"".equals(flagString)) {
        	try
            {
                NodeList  flagdatas = XMLHelper.parseArgs(flagString,
                    "AllFlagData",getCharsetName());

                      
                ArrayList result = new ArrayList();
                
                for (int j=0; j<flagdatas.getLength(); j++)
                {
                    ArrayList all = new ArrayList();
                    GarmFlagsPerCustXML garmFlagsPerCust = new GarmFlagsPerCustXML();
                    Node flagdata = flagdatas.item(j);
                    NodeList nodeList = flagdata.getChildNodes().item(0).getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if("Garment".equals(node.getNodeName()))
                        {
                            all.add(XMLHelper.getGarmentFlagsXML(node));
                        }
                    }
                    
                    garmFlagsPerCust.setGarmFlags(all);
                    
                    // From version 20.0 the first attribute is a combined value given to
                    // setCust_RouteID; older versions send a plain numeric customer ID.
                    if (intVersionPDA >=20.0){
                        garmFlagsPerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
                    }else{
                        garmFlagsPerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
                    }
                    
                    // Keeps the record only if its route is 0 or less or not yet imported, and its
                    // stop is -1, its route is 0 or -1, or the stop is not yet visited. For
                    // example, route 7 not imported with visited stop 3 is dropped, while the same
                    // route with stop -1 is kept.
                    if ((garmFlagsPerCust.getRouteID()<=0 ||pdRouteControl.isRouteControlNotImportedFromPocketPC(garmFlagsPerCust.getRouteID()))&&
                    	(garmFlagsPerCust.getStopID() == -1 ||
                    	garmFlagsPerCust.getRouteID() == 0 ||
                    	garmFlagsPerCust.getRouteID() == -1 || 
                        !pdStop.isStopVisited(garmFlagsPerCust.getRouteID(), garmFlagsPerCust.getStopID())))
                        result.add(garmFlagsPerCust);
                }
                
                return result;
                
                
            }catch (Exception e){
            	writeInLog ("Error when parse flagString xml args \n  :  "+flagString, 3);
            	return null;
            }finally{
            	//Nothing to be cleaned up
            }
        }else{
            return null;
        }
    }

    /**
     * Returns the text of the first child only when the node's name attribute equals nameNode,
     * otherwise "". A matching node without children throws.
     */
    private String getValueNode(Node nodeArt, String nameNode){
        String atrNodeStr = "";
        if ((nodeArt.getAttributes() != null) && (nodeArt.getAttributes().getNamedItem("name") != null)) {
            atrNodeStr = nodeArt.getAttributes().getNamedItem("name").getNodeValue();
        }
        if (atrNodeStr.equals(nameNode)) {
            return nodeArt.getChildNodes().item(0).getNodeValue();
        }
        return "";
    }
    
    //Garments to replace per customer
    public ArrayList importGarmentToReplace(String garmentToReplaceString) throws Exception
    {
        if (garmentToReplaceString != null && !"".equals(garmentToReplaceString)) {
        	try
            {
                NodeList flagdatas = XMLHelper.parseArgs(garmentToReplaceString, "AllFlagReplData",getCharsetName());

                ArrayList result = new ArrayList();
                
                for (int j = 0; j < flagdatas.getLength(); j++)
                {
                    GarmToReplacePerCustXML garmToReplacePerCust = new GarmToReplacePerCustXML();
                    ArrayList all = new ArrayList();
                    Node flagdata = flagdatas.item(j);
                    NodeList nodeList = flagdata.getChildNodes().item(0).getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if("Garment".equals(node.getNodeName()))
                        {
                            all.add(XMLHelper.getGarmentToReplaceXML(node));
                        }
                    }

                    garmToReplacePerCust.setGarmToReplaces(all);

                    if(intVersionPDA >= 20.0){
                        garmToReplacePerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
                    }else{
                        garmToReplacePerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
                    }
                    if((garmToReplacePerCust.getRouteID()<=0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(garmToReplacePerCust.getRouteID())) &&
                    	(garmToReplacePerCust.getStopID() == -1 || garmToReplacePerCust.getRouteID() == 0 || garmToReplacePerCust.getRouteID() == -1 || !pdStop.isStopVisited(garmToReplacePerCust.getRouteID(),
                         garmToReplacePerCust.getStopID())))
                    	 result.add(garmToReplacePerCust);
                }
               
                return result;

            }catch (Exception e){
            	writeInLog ("Error when parse garmentToReplaceString xml args \n  :  "+garmentToReplaceString,3);
            	return null;
            }finally{
            	//Nothing to be cleaned up
            }
        }else{
            return null;
        }
    }

    
    //Inventory transactions per customer
    public ArrayList importInvTrans(String invTransString) throws Exception
    {
        if (invTransString != null && !"".equals(invTransString)) {
            
        	ArrayList result =new ArrayList();
        	NodeList flagdatas = XMLHelper.parseArgs(invTransString, "AllInventoryData",getCharsetName());
        	try
            {                      
                
                
                for (int j=0; j<flagdatas.getLength(); j++)
                {
                    InvTransPerCustXML invTransPerCust = new InvTransPerCustXML();
                    ArrayList all = new ArrayList();
                    Node flagdata = flagdatas.item(j);
                    NodeList nodeList = flagdata.getChildNodes().item(0).getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if("Transaction".equals(node.getNodeName()))
                        {
                            all.add(XMLHelper.getInvTransXML(node));
                        }
                    }
                    
                    invTransPerCust.setInvTrans(all);
                    
                    if (intVersionPDA >=20.0){
                        invTransPerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
                    }else{
                        invTransPerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
                    }
                    
                    if ((invTransPerCust.getRouteID()<=0 || (pdRouteControl.isRouteControlNotImportedFromPocketPC(invTransPerCust.getRouteID()))) &&
                    	(invTransPerCust.getStopID() == -1 || invTransPerCust.getRouteID() == 0 || invTransPerCust.getRouteID() == -1 || !pdStop.isStopVisited(invTransPerCust.getRouteID(),
                         invTransPerCust.getStopID())))
                         result.add(invTransPerCust);
                }
                
                
            }catch (RuntimeException re){
            	throw re;
            }catch (Exception e){
            	writeInLog ("Error when parse invTransString xml args \n  :  "+invTransString,3);
            	return null;
            }finally{
            	flagdatas = null;
            }
        
           
            return result;
        }else{
            return null;
        }
    }
    
    //Contract inventory transactions
    public ArrayList importInvContractTrans(String invTransContractString) throws Exception
    {
        if (invTransContractString != null && !"".equals(invTransContractString))
        {
            ArrayList result = new ArrayList();
            NodeList invContractdata = XMLHelper.parseArgs(invTransContractString, "AllTransactionContractData",getCharsetName());
            try{
	            for (int j=0; j<invContractdata.getLength(); j++)
	            {
	            	NodeList nodeListHeader = invContractdata.item(j).getChildNodes();
	                for (int k = 0; k < nodeListHeader.getLength(); k++)
	                {
	                	Node dummyT = nodeListHeader.item(k);
	                	if("T".equals(dummyT.getNodeName()))
	                	{
	                		NodeList nodeList = dummyT.getChildNodes();
	                		for (int i = 0; i < nodeList.getLength(); i++) {
	                			Node node = nodeList.item(i);
	                			if("TR".equals(node.getNodeName()))
	                			{
	                				InvContractTransPerCustXML invTransContractPerCust = XMLHelper.getInvContractTransXML(node);
	                				if ((invTransContractPerCust.getRouteID()<=0 || (pdRouteControl.isRouteControlNotImportedFromPocketPC(invTransContractPerCust.getRouteID()))) &&
	                						(invTransContractPerCust.getStopID() == -1 || invTransContractPerCust.getRouteID() == 0 || invTransContractPerCust.getRouteID() == -1 ||
	                						!pdStop.isStopVisited(invTransContractPerCust.getRouteID(), invTransContractPerCust.getStopID())))
	        			                         result.add(invTransContractPerCust);
	        		                   
	                			}
	                		}
	                	}        
	            	}
	            }
            }catch (Exception e){
            	writeInLog(e.getMessage()+invTransContractString, 3);
            	return null;
            }
            
            invContractdata = null;
        
            return result;
        }else{
            return null;
        }
    }
    
    //Methods for 20
    protected ArrayList importInvoiceXML(String invoiceString){
        if (invoiceString != null && !"".equals(invoiceString)) {
        
            NodeList nodeList ;
            ArrayList invXml = new ArrayList();
            try
            {             
                nodeList = XMLHelper.parseArgs(invoiceString,"AllInvData",getCharsetName());
               
                InvoiceHeaderXML invoiceXML;
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Node invData = nodeList.item(i);
                
                    invoiceXML = XMLHelper.getInvoiceHeader20XML(invData.getChildNodes().item(0));
                    invoiceXML.setInv_RouteID(invData.getAttributes().item(0).getNodeValue());
                    // only routes not yet imported from the PDA
                    if(invoiceXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invoiceXML.getRouteID()))
                    	invXml.add(invoiceXML);
                    
                }
            
            }catch (Exception e){
            	writeInLog ("Error when parse xml args \n  :  "+invoiceString, 3);
            	return null;
            }finally{
            	nodeList = null;
            }
           
            
            return invXml;
        }else{
            return null;
        }      
    }  
    
    /**
     * Needs a non-empty invoice list, else returns null. Each AllSignData node's signature is
     * merged into the matching invoice through setInvSignInList when its route is still accepted.
     * On error, the stack is logged and the list is returned with the signatures merged so far.
     */
    protected ArrayList importSign20XML(String invSignString, ArrayList invList) throws Exception
    {
        if (invSignString != null && !"".equals(invSignString) && invList!=null && invList.size()>=1) {
       
            NodeList nodeList ;
            
            try
            {             
            	nodeList = XMLHelper.parseArgs(invSignString,"AllSignData",getCharsetName());  
                
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Node node = nodeList.item(i);
                    InvoiceHeaderXML invoiceSignXML = new InvoiceHeaderXML();
                    invoiceSignXML.setInv_RouteID(node.getAttributes().item(0).getNodeValue());
                    if(invoiceSignXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invoiceSignXML.getRouteID()))
                    {    
                    	String signFile = XMLHelper.getSignXML(node.getChildNodes().item(0));
                        invoiceSignXML.setSignatureStr(signFile);
                        invList = XMLHelper.setInvSignInList(invList, invoiceSignXML);
                    }
                }
            
            }catch (Exception e){
            	writeInLog ("Error when parse invSignString xml args \n  :  "+invSignString, 3,e);
            	return invList;
            }finally{
            	nodeList = null;
            }
           
            
            return invList;
        }else{
            return null;
        }        
    }
        
    /**
     * Each AllCallData node's first attribute is given to setRoute_CallNumber to set the route and
     * call, and it carries a voice message in its first child. Calls for routes already imported
     * are skipped, and any error gives null.
     */
    protected ArrayList importCall20XML(String callWavString)
    {
        if (callWavString != null && !"".equals(callWavString)) {
       
            NodeList nodeList ;
            ArrayList callsWav =  new ArrayList();
            try
            {             
            	nodeList = XMLHelper.parseArgs(callWavString,"AllCallData",getCharsetName());  
            
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Node node = nodeList.item(i);
                    CallXML callXML = new CallXML();
                    callXML.setRoute_CallNumber(node.getAttributes().item(0).getNodeValue());
                    if(callXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(callXML.getRouteID()))
                    {
                    	String wavFile = XMLHelper.getCallWavXML(node.getChildNodes().item(0));
                    	callXML.setVoiceMessageStr(wavFile);
                    	callsWav.add(callXML);
                    }
                }
            
            }catch (Exception e){
                callsWav = null;
                writeInLog ("Error when parse invSignString xml args \n  :  "+callWavString, 3);
                return callsWav;
            }finally{
            	nodeList = null;
            }
           
            
            return callsWav;
        }else{
            return null;
        }        
    }
                
    //WIS
    protected ArrayList importDelSign20XML(String signString) 
    {
        if (signString != null && !"".equals(signString)) 
        {
            NodeList nodeList ;
            ArrayList signDelArray = new ArrayList(); 
            try
            {             
                nodeList = XMLHelper.parseArgs(signString,"AllSignData",getCharsetName());  
            
                for (int i = 0; i < nodeList.getLength(); i++) 
                {
                    Node node = nodeList.item(i);
                    SignXML signXML = new SignXML();
                    if(node.getAttributes().item(0).getNodeValue() != null)
                        signXML.setStop_Route(node.getAttributes().item(0).getNodeValue());
                    if(signXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(signXML.getRouteID()))
                    {
                    	String signDel = XMLHelper.getSignXML(node.getChildNodes().item(0));
                    	signXML.setSignBmpStr(signDel);
                    	signDelArray.add(signXML);
                    }
                }
            
            }catch (Exception e){
            	signDelArray = null;
            	writeInLog ("Error when parse invSignString xml args \n  :  "+signString, 3);
            	return signDelArray;
            }finally{
            	nodeList = null;
            }
           
            return signDelArray;
        }
        else
            return null;        
    } 
	
	/**
	 * Null or blank codes give null. The lookup uses the code untrimmed, and only the ID and code
	 * are set on the returned object. An unknown code is logged at priority 3 and gives null.
	 */
	public ReasonCode getAdjustmentReason(String reasonCode) throws Exception 
    {
    	if(reasonCode == null || "".equals(reasonCode.trim()))
    		return null;
    	
    	ReasonCode reason = null;
    	long idReasonCode;
    	try
    	{    	
    		idReasonCode = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
    	
    		reason = new ReasonCode(idReasonCode);
    		reason.setCode(reasonCode);
    	}catch(Exception ex)
    	{
    		writeInLog ("Reason code " + reasonCode+ " not found !",3);
    		return null;
    	}
    	return reason;
	}
	
	/**
	 * Later createLogFile calls return this log instead of building one.
	 */
	public void setLogFile(RALogFile logFile)
	{
		this.log = logFile;
	}
	
	/**
	 * Closes the given log but leaves the instance field pointing to it, so later writeInLog calls
	 * still target it.
	 */
	public void closeLogFile(RALogFile log)
	{
		try
		{
			if(log != null)
				log.close();
		}catch(Exception ex)
		{
			ExceptionHandlerServer.addToLogOnly("error when close log file " + log.fileName + " error ex " + ex.getMessage());
		}
	}
	
	/**
	 * A route can be imported only while its settlement status is at most 1 and its device status
	 * is not 2. For example, settlement 1 with device status 1 gives true, settlement 2 gives the
	 * in-progress message and false, and settlement 4 gives the complete message and false.
	 */
	protected boolean canBeRouteImported(RouteControl routeControl)
	{
	   	if(routeControl.getSettlementstatus() > 1){
    		if(routeControl.getSettlementstatus() == 2){
    			writeInLog (log,"Route " + routeControl.getRoute().getRouteNumber() + " not imported. Settlement is in progress!",1);
    			return false;
    		}
    		writeInLog (log,"Route " + routeControl.getRoute().getRouteNumber() + " not imported.Settlement in complete!",1);     			
    		return false;
    	}
	   	
	   	if(routeControl.getSettlementstatus() == 3){
    		writeInLog (log,"Route " + routeControl.getRoute().getRouteNumber() + " it is already completed!",1);     			
    		return false;
	   	}
    	
    	// Device status 2 marks a route already imported, which is also the case the import
    	// filters skip through isRouteControlNotImportedFromPocketPC.
    	if(routeControl.getPocketPCStatus() == 2)
    	{
    		writeInLog (log,"Route " + routeControl.getRoute().getRouteNumber() + " it is already imported!",1);     			
    		return false;
    	}
    		
    	return true;
	}
}
