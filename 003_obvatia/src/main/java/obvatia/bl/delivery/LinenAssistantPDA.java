/*
 * Serves a handheld counting device and its emulator in two directions. The export methods walk
 * plant, device, customers, days, routes, departments, distribution points and products, and
 * return them as one nested tree. The import methods take the device's upload and turn it into
 * internet orders, occupancy updates, allocation calls and count-sequence changes, optionally
 * processing the orders afterwards. A third group works on containers: it checks a plant
 * connection, reports the stock state of a container's distribution point, and turns clean counts
 * into packing notes or delivery variations. The entry points report expected failures through
 * status codes that start at STATUS_UNEXPECTED and are overwritten as checks pass. The constructor
 * supplies the session and resource bundle, while log and debugLevel are set by the logging
 * variants and read by the lookup and order helpers, so those helpers need a log file opened
 * first.
 */
package obvatia.bl.delivery;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.LinenAssist.CP;
import obvatia.bl.webservice.LinenAssist.CPU;
import obvatia.bl.webservice.LinenAssist.CleanCountStruct;
import obvatia.bl.webservice.LinenAssist.ConsPointUploadParam;
import obvatia.bl.webservice.LinenAssist.ConsumptionPointParam;
import obvatia.bl.webservice.LinenAssist.ContainerStruct;
import obvatia.bl.webservice.LinenAssist.Cust;
import obvatia.bl.webservice.LinenAssist.CustomerParam;
import obvatia.bl.webservice.LinenAssist.DayParam;
import obvatia.bl.webservice.LinenAssist.DayW;
import obvatia.bl.webservice.LinenAssist.DepartmentParam;
import obvatia.bl.webservice.LinenAssist.DepartmentUploadParam;
import obvatia.bl.webservice.LinenAssist.Dept;
import obvatia.bl.webservice.LinenAssist.DeptU;
import obvatia.bl.webservice.LinenAssist.DistributionPointStruct;
import obvatia.bl.webservice.LinenAssist.Download;
import obvatia.bl.webservice.LinenAssist.InputProcessContainer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownload;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam;
import obvatia.bl.webservice.LinenAssist.LinenParam;
import obvatia.bl.webservice.LinenAssist.PackingNoteLineStruct;
import obvatia.bl.webservice.LinenAssist.PackingNoteStruct;
import obvatia.bl.webservice.LinenAssist.PlantStruct;
import obvatia.bl.webservice.LinenAssist.Prd;
import obvatia.bl.webservice.LinenAssist.PrdU;
import obvatia.bl.webservice.LinenAssist.ProductParam;
import obvatia.bl.webservice.LinenAssist.ProductUploadParam;
import obvatia.bl.webservice.LinenAssist.RouteParam;
import obvatia.bl.webservice.LinenAssist.RouteW;
import obvatia.bl.webservice.LinenAssist.StockLevelStruct;
import obvatia.bl.webservice.LinenAssist.Upload;
import obvatia.bl.webservice.LinenAssist.UploadInfoParam;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDay;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDContainerScan;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStockCountDevice;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.delivery.IPDStockCountScheduleDist;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Service that contains methods used in the Route Assistant. Methods are used to export data from the
 *  system to the PDA emulator and methods are also used to import data to the system from the 
 *  PDA emulator
 * 
 */
@Service
@Scope("prototype")
public class LinenAssistantPDA implements MethodObject {
	/**
	 * Both version thresholds are compared with String.compareTo, so the test is lexicographic.
	 * Against FILEVERSION_3, "3" and "4.2" pass and "2.9" fails. "10" also fails, because '1'
	 * sorts before '3'.
	 */
	private static final String FILEVERSION_2 = "2"; 
	private static final String FILEVERSION_3 = "3"; 
	
    /**
     * Result codes for the export and import entry points. Export methods put them in the status
     * field of the returned struct, and import methods return them as their long result.
     * STATUS_ALLOCATIONNOTPROCESSED is returned only by processAllocation.
     */
    public static final int STATUS_UNEXPECTED = -1; 
    public static final int STATUS_ORDERSNOTPROCESSED = -4;
    public static final int STATUS_ALLOCATIONNOTPROCESSED = -5;
    public static final int STATUS_OK = 0; 
    public static final int STATUS_INVALIDPLANT = 1; 
    public static final int STATUS_PDACODENOTFOUND = 2; 
    public static final int STATUS_PDANOTSETUP = 3; 
    public static final int STATUS_NODATAFOUND = 4; 
    public static final int STATUS_UNSUPPORTEDVERSION = 5; 
    public static final int STATUS_ORDERSEXIST = 6; // import: the internet order was processed already
    public static final int STATUS_PRODNOTCURRENTBU = 7;
    
    /**
     * Result codes for the container methods, which reuse the values 2 to 7 of the group above.
     * From those methods a 2 means a missing container, while from the export and import methods
     * it means an unknown device code. The container methods also use STATUS_OK, STATUS_UNEXPECTED
     * and STATUS_INVALIDPLANT from the first group.
     */
    public static final int STATUS_CONTAINERNOTFOUND = 2; 
    public static final int STATUS_CONTAINERNOTACTIVE = 3; 
    public static final int STATUS_NODISTRPOINT = 4; 
    public static final int STATUS_NOSTOCKEXISTS = 5; 
    public static final int STATUS_EXISTPACKINGNOTE = 6;
    public static final int STATUS_PRODPROCESSID = 7; 
    
    /**
     * Session captured once when the instance is built. It gives the language for the resource
     * bundle, the locale for stay and status lookups, and the business unit whose plant settings
     * processContainerCounts reads. processContainerCounts also switches it to the processing
     * business unit before generating packing notes.
     */
    private Session session; 
    /**
     * Data-access objects used throughout the class. The methods below call them without null
     * checks, so each must be set before any entry point runs.
     */
    private IPDPlant pdPlant;
    private IPDMobileDevice pdMobileDevice; 
    private IPDStockCountDevice pdStockCountDevice; 
    private IPDDistributionPoint pdDistributionPoint;
    private IPDDepartment pdDepartment; 
    private IPDInternetOrder pdInternetOrder;
    private IPDProductListPerCustomer pdProductListPerCustomer; 
    private IPDLanguage pdLanguage;
    private IPDCustomer pdCustomer;
    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    private IPDProduct pdProduct;

    private IPDUniqueIdConfiguration pdUniqueIdConfiguration;

    private IPDContainer pdContainer; 
    private IPDStockCountScheduleDist pdStockCountScheduleDist;
    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

    private IPDPackingNote pdPackingNote; 
    private IPDPackingNoteLine pdPackingNoteLine; 
    private IPDStockCountSchedule pdStockCountSchedule;
    private IPDDeliveryVariations pdDeliveryVariations;
    private IPDContainerScan pdContainerScan;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDDay pdDay;
    private IPDStop pdStop;
    private IPDRouteStop pdRouteStop;
    private IPDRouteControl pdRouteControl;
    /**
     * Per-call log file. exportData4, exportData5 and importData4 replace it at their start and
     * close it in their finally blocks. getPlant, getMobileDevice, isValidPlantCode,
     * isValidMobileCode, createInternetOrder, createInternetOrderLines and the allocation helpers
     * all write to it, so they need an open log before they can report anything.
     */
    protected LALogFile log = null;
  
    /**
     * Resource bundle read only for the "Error_setting" prefix that starts the messages logged
     * when a plant setting cannot be read.
     */
    protected ABSResourceBundle res;
    /**
     * Value of the plant's DEBUG_LEVEL setting, loaded by importData4.
     * createOrUpdateReAllocationDeliveryHistory logs each successful allocation only when it is 6
     * or higher. It stays 0 on a new instance when the setting cannot be read.
     */
    protected int debugLevel = 0;

    /**
     * billingService resolves the stop of a newly created route control in processContainerCounts.
     * stockCountingService processes the uploaded internet orders in the import methods.
     */
    private BillingService billingService;
    private StockCountingService stockCountingService;

    
    /**
     * Creates a new <code>LinenAssistantPDA</code> instance
     * 
     */
    public LinenAssistantPDA() throws ServerArchipelException {
		// The class is a Spring prototype bean, so each lookup builds a new instance and runs this
		// constructor, binding it to the session current at that moment. The bundle locale pairs
		// the lower-cased code of the session language with the JVM's default country: language
		// code "FR" with default country "CA" gives fr_CA.
		session = AppServer.getCurrentSession();
		res = ABSResourceBundle.getBundle("RouteAssistantWebServices_Res", new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
	}
    
    /**
     * Write data to the PDA emulator (online mode)
     * 
     * @param plantCode
     * @param pdaCode
     * @param version
     * @return 
     */
    public LinenAssistantDownload exportData3(String plantCode, String pdaCode, String version) throws ServerArchipelException {
        // Builds the full export tree for one device in online mode, without a log file and
        // without the allocation flag and holiday factor of the later versions. The lookups run in
        // a fixed order (plant, device, customers) because each query is filtered by the result of
        // the one before it.
        LinenAssistantDownload returnValue = new LinenAssistantDownload();
        try {
            // Any return taken from a catch block below leaves this -1 in place. Only the last
            // statement of the try sets STATUS_OK.
            returnValue.setStatusCode(STATUS_UNEXPECTED);
            boolean ok = true;

            // One SelectionCriteria serves both lookups. resetConditions drops the plant condition
            // before the device conditions are added; without the reset, the device query would
            // also be filtered on the plant code.
            SelectionCriteria sc = new SelectionCriteria(); 
            ArrayList plants = null; 
            Plant plant; 
            // A null or empty plant code and a query with no match both give STATUS_INVALIDPLANT.
            // A query that throws returns at once with -1.
            if (plantCode != null && plantCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("code", 1, plantCode, 9);  
                    plants = pdPlant.getCollection(sc);
                    if (plants == null || plants.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_INVALIDPLANT); 
                return returnValue;
            }
            // When several plants share the code, the first row of the result is used. plants
            // cannot be null here, because ok stayed true.
            plant = (Plant)plants.get(0);
            plants = null;
            ok = true; 

            ArrayList mobileDevices = null; 
            MobileDevice mobileDevice; 
            // The device is looked up by plant ID and device code together, so the same device
            // code registered under another plant is not found.
            if (pdaCode != null && pdaCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                    sc.addCondition("code", 1, pdaCode, 9);  
                    mobileDevices = pdMobileDevice.getCollection(sc);
                    if (mobileDevices == null || mobileDevices.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_PDACODENOTFOUND); 
                return returnValue;
            }
            // As with the plant, only the first matching device is used.
            mobileDevice = (MobileDevice)mobileDevices.get(0);
            mobileDevices = null; 
            // A device that exists but is not flagged as a linen assistant is rejected with
            // STATUS_PDANOTSETUP before any customer data is read.
            if (!mobileDevice.isLinenAssistant()) { 
                returnValue.setStatusCode(STATUS_PDANOTSETUP); 
                return returnValue;
            }
            ok = true;
            ArrayList stockCountDevices = null;
            try { 
                // Each returned row is a StockCountDevice whose stock count schedule leads to a
                // customer. No rows means nothing is assigned to the device, reported as
                // STATUS_NODATAFOUND.
                stockCountDevices = pdStockCountDevice.getCustomers(mobileDevice.getID() );
                if (stockCountDevices == null || stockCountDevices.isEmpty()) { 
                    ok = false; 
                }
            }
            catch (Exception ex) { 
                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                return returnValue;
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_NODATAFOUND);
                return returnValue; 
            }
            Download ret = new Download(); 
            // The Download is attached to the result before the tree is filled. A failure further
            // down therefore still returns it, partly built, together with status -1.
            returnValue.setLinen(ret);
            ret.setFileVersion(version);
            ret.setPlantName(plant.getName());
            ret.setPlantNumber(plant.getCode());
            // Street and second street are joined with one space after null is mapped to "". A
            // street "A" without a second street yields "A " with a trailing space.
            ret.setPlantAddress(getString(plant.getAddress().getStreet()) + " " + getString(plant.getAddress().getStreet2()));
            ret.setPlantCity(plant.getAddress().getCity());
            ret.setPlantState(getString(plant.getAddress().getState()));
            ret.setPlantZip(plant.getAddress().getZipCode());
            // Each level of the tree follows one pattern: the wrapper is appended to its parent
            // list first and removed again with remove(size() - 1) when it ends up without
            // children. Because nothing else is appended in between, the removal always hits the
            // entry just added.
            ArrayList customers = new ArrayList(); 
            long saveCust = 0; 
            for (int i = 0; i < stockCountDevices.size(); i++) {
                StockCountDevice stockCountDevice = (StockCountDevice)stockCountDevices.get(i); 
                // The customer is reached through the row's stock count schedule. A row whose
                // schedule or customer is missing throws and ends the export with -1.
                Customer customer = stockCountDevice.getStockCountSchedule().getCustomer();
                Cust cp = null; 
                // A new customer entry is built only when the ID differs from the previous row's.
                // Consecutive rows for one customer therefore produce one entry, while rows for
                // the same customer that are not adjacent produce separate entries.
                if (saveCust != customer.getID() ) {
                    cp = new Cust(); 
                    customers.add(cp); 
                    cp.setcustID(customer.getID()); 
                    cp.setcustName(customer.getName());
                    cp.setcustNr(customer.getNumber());
                    cp.setOcc(customer.isImportOccupancyHHT() ? "Y" : "N"); 
                    cp.setNegStck(customer.isAllowNegativeStockCount() ? "Y" : "N");                        
                    saveCust = customer.getID(); 
                    // -1 replaces the customer's language ID when that language does not translate
                    // descriptions. getDays and getDistributionPoints receive this value together
                    // with the plant language ID.
                    long customerLanguageID = customer.getLanguage().getID(); 
                    pdLanguage.loadInfo(customer.getLanguage()); 
                    if (!customer.getLanguage().isTranslateDescription()) { 
                        customerLanguageID = -1; 
                    }
                    ok = true;
                    ArrayList daysArray = null;
                    try { 
                        // Days are read for this device and customer. A failed query aborts the
                        // whole export, not just this customer.
                        daysArray = pdStockCountDevice.getDays(mobileDevice.getID(), customer.getID(), customerLanguageID, plant.getLanguage().getID());
                        if (daysArray == null || daysArray.isEmpty()) { 
                            ok = false; 
                        }
                    }
                    catch (Exception ex) { 
                        ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                        return returnValue;
                    }
                    // With no days, the customer entry added above is dropped and the loop moves
                    // to the next row.
                    if (!ok) { 
                        customers.remove(customers.size() - 1);
                    }
                    else { 
                        ArrayList days = new ArrayList(); 
                        for (int d = 0; d < daysArray.size(); d ++) { 
                            Day day = (Day)daysArray.get(d);
                            DayW dp = new DayW();
                            days.add(dp);
                            dp.setDayID(day.getID());
                            dp.setDayNr(day.getDayNumber());
                            // The day text comes from the first entry of the description list. A
                            // null list gives "", while an empty list makes get(0) throw, which
                            // ends the export through the outer catch with status -1.
                            DescriptionObject descObj = (day.getAllDescriptions() == null) ? null : (DescriptionObject)day.getAllDescriptions().get(0); 
                            if (descObj == null) { 
                                dp.setDayDesc(""); 
                            }
                            else { 
                                dp.setDayDesc(descObj.getDescription());
                            }
                            ok = true;
                            ArrayList routesArray = null;
                            try {                            
                                // Routes are selected by device, customer and day; a failed query
                                // again aborts the whole export.
                                routesArray= pdStockCountDevice.getRoutes(mobileDevice.getID(), customer.getID(), day.getID());
                                if (routesArray == null || routesArray.isEmpty()) { 
                                    ok = false; 
                                }
                            }
                            catch (Exception ex) { 
                                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                return returnValue;
                            }
                            if (!ok) { 
                                days.remove(days.size() - 1);
                            } 
                            else { 
                                ArrayList routes = new ArrayList(); 
                                for (int r = 0; r < routesArray.size(); r ++) { 
                                    // Each route is a StockCountSchedule; its ID, code and
                                    // description become the route entry.
                                    StockCountSchedule route = (StockCountSchedule)routesArray.get(r); 
                                    RouteW routeParam = new RouteW();
                                    routes.add(routeParam);
                                    routeParam.setRouteID(route.getID());
                                    routeParam.setRouteC(route.getCode());
                                    routeParam.setRouteD(route.getDescription());
                                    ok = true;
                                    ArrayList deptArray = null; 
                                    try {
                                        // Departments are read per schedule ID. A schedule without
                                        // departments is removed from the routes list.
                                        deptArray = pdStockCountDevice.getDepartments(route.getID() );
                                        if (deptArray == null || deptArray.isEmpty()) { 
                                            ok = false; 
                                        }
                                    }
                                    catch (Exception ex) { 
                                        ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                        return returnValue;
                                    }
                                    if (!ok) { 
                                        routes.remove(routes.size() - 1);
                                    }
                                    else { 

                                        ArrayList departments = new ArrayList(); 
                                        for (int dept = 0; dept < deptArray.size(); dept ++) { 
                                            Department department = (Department)deptArray.get(dept);
                                            Dept deptParam = new Dept();
                                            departments.add(deptParam);
                                            deptParam.setDeptID(department.getID());
                                            deptParam.setDeptName(department.getDescription());
                                            deptParam.setDeptNr(department.getNumber());
                                            deptParam.setOcc(department.getOccupancy());
                                            ArrayList distributionPointArray = null; 
                                            try { 
                                                // All distribution points of the department are
                                                // loaded with the flag true. A department without
                                                // any is removed at once, and the loop moves on.
                                                distributionPointArray = pdDistributionPoint.loadAll(department.getID(), true);
                                                if (distributionPointArray == null || distributionPointArray.isEmpty())  {
                                                    departments.remove(departments.size() - 1);
                                                    continue;
                                                }
                                            }
                                            catch (Exception ex) { 
                                                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                                return returnValue;
                                            }


                                            // Sorting by distribution point number sets the order
                                            // the device shows them in: numbers 7, 2 and 5 become
                                            // 2, 5, 7.
                                            Collections.sort(distributionPointArray,new ComparatorDistributionPoints());

                                            ArrayList distributionPoints = new ArrayList();
                                            for (int x = 0; x < distributionPointArray.size(); x ++) { 
                                                DistributionPoint distributionPoint = (DistributionPoint)distributionPointArray.get(x); 
                                                CP cpParam = new CP();
                                                distributionPoints.add(cpParam);
                                                cpParam.setcpID(distributionPoint.getID());
                                                cpParam.setcpNr(distributionPoint.getDistributionPointNumber());
                                                cpParam.setcpName(distributionPoint.getDescription());
                                                ArrayList pldpArray = null; 
                                                try { 
                                                    // Products are read per customer, point and day,
                                                    // with the same two language IDs that were passed to
                                                    // getDays.
                                                    pldpArray = pdStockCountDevice.getDistributionPoints(cp.getcustID(), cpParam.getcpID(), dp.getDayID(), customerLanguageID, plant.getLanguage().getID());											
                                                    if (pldpArray == null || pldpArray.isEmpty()) { 
                                                        distributionPoints.remove(distributionPoints.size() - 1);
                                                        continue;
                                                    }
                                                }
                                                catch (Exception ex) { 
                                                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                                    return returnValue;
                                                }

                                                ArrayList products = new ArrayList(); 
                                                // The result alternates entries: an even index holds
                                                // a ProductListPerDistributionPoint and the next odd
                                                // index its norm stock quantity as a Double. A list
                                                // of six entries yields three products, read at 0, 2
                                                // and 4, with quantities at 1, 3 and 5. An
                                                // odd-length list makes get(y + 1) throw on its last
                                                // element.
                                                for (int y = 0; y < pldpArray.size(); y += 2) { 
                                                    ProductListPerDistributionPoint plpd = (ProductListPerDistributionPoint)pldpArray.get(y); 
                                                    Prd productParam= new Prd();
                                                    products.add(productParam);
                                                    productParam.setI(plpd.getID());
                                                    productParam.setC(plpd.getProduct().getCode());
                                                    // Product, size and finishing texts each take the
                                                    // last entry of their description list, whereas the
                                                    // day text takes the first. An empty list here
                                                    // throws and aborts the export.
                                                    productParam.setD(((DescriptionObject)plpd.getProduct().getAllDescriptions().get(plpd.getProduct().getAllDescriptions().size() - 1)).getDescription());
                                                    productParam.setS(((DescriptionObject)plpd.getSizeDefinition().getAllDescriptions().get(plpd.getSizeDefinition().getAllDescriptions().size() - 1)).getDescription());
                                                    productParam.setF(((DescriptionObject)plpd.getFinishingMethod().getAllDescriptions().get(plpd.getFinishingMethod().getAllDescriptions().size() - 1)).getDescription());
                                                    // Ordering method 1 is sent as "N", and every other
                                                    // value as "Y".
                                                    productParam.setO( (plpd.getOrderingMethod() == 1) ? "N" : "Y");
                                                    Double normStockQty = (Double)pldpArray.get(y + 1); 
                                                    productParam.setN(normStockQty);
                                                }
                                                if (!products.isEmpty()) { 
                                                    cpParam.setPrds(products);
                                                }
                                                else { 
                                                    distributionPoints.remove(distributionPoints.size() - 1);
                                                }
                                                // Once their contents are copied into wrappers, the
                                                // query lists are cleared and the locals set to
                                                // null. The tree holds only the new wrapper objects.
                                                pldpArray.clear();
                                                pldpArray = null; 
                                                products = null; 
                                                cpParam = null; 
                                                distributionPoint = null; 
                                            }
                                            // Emptiness rolls upward. A point without products has
                                            // already been removed, a department without points is
                                            // removed here, and the same check repeats for routes,
                                            // days and customers, so the device never receives an
                                            // empty branch.
                                            if (!distributionPoints.isEmpty()) { 
                                                deptParam.setcps(distributionPoints);
                                            }
                                            else { 
                                                departments.remove(departments.size() - 1);
                                            }
                                            distributionPointArray.clear();
                                            distributionPointArray = null; 
                                            distributionPoints = null; 
                                            deptParam = null; 
                                            department = null; 
                                        }
                                        if (!departments.isEmpty()) { 
                                            routeParam.setDepts(departments);
                                        }
                                        else { 
                                            routes.remove(routes.size() - 1);
                                        }
                                        deptArray.clear();
                                        deptArray = null; 
                                        departments = null; 
                                        routeParam = null; 
                                    }
                                }
                                if (!routes.isEmpty()) { 
                                    dp.setRoutesArray(routes);
                                }
                                else { 
                                    days.remove(days.size() - 1);
                                }
                                routesArray.clear();
                                routesArray = null; 
                                routes = null; 
                                dp = null; 
                            }
                        }
                        if (!days.isEmpty()) { 
                            cp.setDaysArray(days);
                        }
                        else { 
                            customers.remove(customers.size() - 1);
                        }
                        daysArray.clear();
                        daysArray = null; 
                        cp = null; 
                        days = null; 
                    }
                }
            }
            // When every customer was pruned, no customer array is set at all and the status is
            // still STATUS_OK. The device then receives only the plant header.
            if (!customers.isEmpty()) { 
                ret.setCustsArray(customers);
            }

            stockCountDevices.clear();
            stockCountDevices = null; 
            customers = null; 
            returnValue.setStatusCode(STATUS_OK);

        } catch (Exception ex) {
            // Unexpected failures end here, such as an empty description list or an odd-length
            // product list. The status stays -1 and the error is only logged.
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting data to PDA!"); 
        }
        
      
        return returnValue;
    }
    
    /**
     * Write data to the PDA emulator, with logging into a log file
     * @param plantCode
     * @param pdaCode
     * @param version
     * @return
     * @throws ServerArchipelException
     */
    public LinenAssistantDownload exportData4(String plantCode, String pdaCode, String version) throws ServerArchipelException {
        // Same walk as exportData3, plus a log file per call, an allocation flag per customer, the
        // holiday usage factor per product and a three-argument distribution point load. The log
        // is opened before the try, so the finally block that closes it always finds it set.
        LinenAssistantDownload returnValue = new LinenAssistantDownload();
        log = new LALogFile(plantCode, pdaCode , "Export_" ,"Start export data Linen Assistant");
        try {
            returnValue.setStatusCode(STATUS_UNEXPECTED);
            boolean ok = true;

            SelectionCriteria sc = new SelectionCriteria(); 
            ArrayList plants = null; 
            Plant plant; 
            if (plantCode != null && plantCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("code", 1, plantCode, 9);  
                    plants = pdPlant.getCollection(sc);
                    if (plants == null || plants.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_INVALIDPLANT); 
                return returnValue;
            }
             
            plant = (Plant)plants.get(0);
            // Written only after the plant is found; a missing plant is reported through the
            // status alone.
            log.write("Plant code found " + plantCode);
            plants = null;
            ok = true; 

            ArrayList mobileDevices = null; 
            MobileDevice mobileDevice; 
            if (pdaCode != null && pdaCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                    sc.addCondition("code", 1, pdaCode, 9);  
                    mobileDevices = pdMobileDevice.getCollection(sc);
                    if (mobileDevices == null || mobileDevices.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    // This log line is written only when the device query throws. A device that is
                    // simply not found returns STATUS_PDACODENOTFOUND without a log entry.
                    log.write("Mobile code not found "+ pdaCode );   
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_PDACODENOTFOUND); 
                return returnValue;
            }
            mobileDevice = (MobileDevice)mobileDevices.get(0);
            mobileDevices = null; 
            if (!mobileDevice.isLinenAssistant()) { 
                returnValue.setStatusCode(STATUS_PDANOTSETUP); 
                return returnValue;
            }

            log.write("Mobile code found "+ pdaCode );   
            
            log.write("Export customers " );
            ok = true;
            ArrayList stockCountDevices = null;
            try { 
                // Only a failed query is logged; an empty customer list returns STATUS_NODATAFOUND
                // without a log line.
                stockCountDevices = pdStockCountDevice.getCustomers(mobileDevice.getID() );
                if (stockCountDevices == null || stockCountDevices.isEmpty()) { 
                    ok = false; 
                }
            }
            catch (Exception ex) { 
                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                log.write("Customers not found per mobile device" );   
                return returnValue;
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_NODATAFOUND);
                return returnValue; 
            }            
            
            Download ret = new Download(); 
            returnValue.setLinen(ret);
            ret.setFileVersion(version);
            ret.setPlantName(plant.getName());
            ret.setPlantNumber(plant.getCode());
            ret.setPlantAddress(getString(plant.getAddress().getStreet()) + " " + getString(plant.getAddress().getStreet2()));
            ret.setPlantCity(plant.getAddress().getCity());
            ret.setPlantState(getString(plant.getAddress().getState()));
            ret.setPlantZip(plant.getAddress().getZipCode());
            ArrayList customers = new ArrayList(); 
            long saveCust = 0; 
            for (int i = 0; i < stockCountDevices.size(); i++) {
                StockCountDevice stockCountDevice = (StockCountDevice)stockCountDevices.get(i); 
                Customer customer = stockCountDevice.getStockCountSchedule().getCustomer();
                Cust cp = null; 
                if (saveCust != customer.getID() ) {
                    cp = new Cust(); 
                    customers.add(cp); 
                    cp.setcustID(customer.getID()); 
                    cp.setcustName(customer.getName());
                    cp.setcustNr(customer.getNumber());
                    cp.setOcc(customer.isImportOccupancyHHT() ? "Y" : "N"); 
                    cp.setNegStck(customer.isAllowNegativeStockCount() ? "Y" : "N");                        
                    // "Y" only for allocation method 2, the WEB/PDA method referred to in
                    // exportData5; every other method sends "N".
                    cp.setAllocYN(customer.getAllocationMethod() == 2 ? "Y" : "N");
                    saveCust = customer.getID(); 
                    long customerLanguageID = customer.getLanguage().getID(); 
                    pdLanguage.loadInfo(customer.getLanguage()); 
                    if (!customer.getLanguage().isTranslateDescription()) { 
                        customerLanguageID = -1; 
                    }
                    ok = true;
                    ArrayList daysArray = null;
                    
                    try { 
                        daysArray = pdStockCountDevice.getDays(mobileDevice.getID(), customer.getID(), customerLanguageID, plant.getLanguage().getID());
                        if (daysArray == null || daysArray.isEmpty()) { 
                            ok = false; 
                        }
                    }
                    catch (Exception ex) { 
                        ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                        // This failure reaches the log file. The route and department query
                        // failures further down go only to the central handler.
                        log.write(ex,"Export pdStockCountDevice.getDays Error " );   
                        return returnValue;
                    }
                    if (!ok) { 
                        customers.remove(customers.size() - 1);
                    }
                    else { 
                        log.write("Export Days for customer " + customer.getNumber() );   
                        ArrayList days = new ArrayList(); 
                        for (int d = 0; d < daysArray.size(); d ++) { 
                            Day day = (Day)daysArray.get(d);
                            DayW dp = new DayW(); 
                            days.add(dp);
                            dp.setDayID(day.getID());
                            dp.setDayNr(day.getDayNumber());
                            DescriptionObject descObj = (day.getAllDescriptions() == null) ? null : (DescriptionObject)day.getAllDescriptions().get(0); 
                            if (descObj == null) { 
                                dp.setDayDesc(""); 
                            }
                            else { 
                                dp.setDayDesc(descObj.getDescription());
                            }
                            log.write("Export Routes per day " + dp.getDayNr()+" "+dp.getDayDesc() );   
                            ok = true;
                            ArrayList routesArray = null;
                            try {                            
                                routesArray= pdStockCountDevice.getRoutes(mobileDevice.getID(), customer.getID(), day.getID());
                                if (routesArray == null || routesArray.isEmpty()) { 
                                    ok = false; 
                                }
                            }
                            catch (Exception ex) { 
                                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                return returnValue;
                            }
                            if (!ok) { 
                                days.remove(days.size() - 1);
                            } 
                            else { 
                                ArrayList routes = new ArrayList(); 
                                for (int r = 0; r < routesArray.size(); r ++) { 
                                    StockCountSchedule route = (StockCountSchedule)routesArray.get(r); 
                                    RouteW routeParam = new RouteW(); 
                                    routes.add(routeParam);
                                    routeParam.setRouteID(route.getID());
                                    routeParam.setRouteC(route.getCode());
                                    routeParam.setRouteD(route.getDescription());
                                    ok = true;
                                    ArrayList deptArray = null; 
                                    try {
                                        deptArray = pdStockCountDevice.getDepartments(route.getID() );
                                        if (deptArray == null || deptArray.isEmpty()) { 
                                            ok = false; 
                                        }
                                    }
                                    catch (Exception ex) { 
                                        ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                        return returnValue;
                                    }
                                    if (!ok) { 
                                        routes.remove(routes.size() - 1);
                                    }
                                    else { 

                                        log.write("Export Departments per route " +route.getCode());   
                                        ArrayList departments = new ArrayList(); 
                                        for (int dept = 0; dept < deptArray.size(); dept ++) { 
                                            Department department = (Department)deptArray.get(dept);
                                            Dept deptParam = new Dept(); 
                                            departments.add(deptParam);
                                            deptParam.setDeptID(department.getID());
                                            deptParam.setDeptName(department.getDescription());
                                            deptParam.setDeptNr(department.getNumber());
                                            deptParam.setOcc(department.getOccupancy());
                                            ArrayList distributionPointArray = null; 
                                            try { 
                                                // This load passes an extra flag, false, where
                                                // exportData3 uses the two-argument load; its effect
                                                // lies in the data-access layer.
                                                distributionPointArray = pdDistributionPoint.loadAll(department.getID(), true,false);
                                                if (distributionPointArray == null || distributionPointArray.isEmpty())  {
                                                    departments.remove(departments.size() - 1);
                                                    continue;
                                                }
                                            }
                                            catch (Exception ex) { 
                                                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                                return returnValue;
                                            }


                                            Collections.sort(distributionPointArray,new ComparatorDistributionPoints());

                                            ArrayList distributionPoints = new ArrayList();
                                            for (int x = 0; x < distributionPointArray.size(); x ++) { 
                                                DistributionPoint distributionPoint = (DistributionPoint)distributionPointArray.get(x); 
                                                CP cpParam = new CP(); 
                                                distributionPoints.add(cpParam);
                                                cpParam.setcpID(distributionPoint.getID());
                                                cpParam.setcpNr(distributionPoint.getDistributionPointNumber());
                                                cpParam.setcpName(distributionPoint.getDescription());
                                                ArrayList pldpArray = null; 
                                                try { 
                                                    pldpArray = pdStockCountDevice.getDistributionPoints(cp.getcustID(), cpParam.getcpID(), dp.getDayID(), customerLanguageID, plant.getLanguage().getID());
                                                    if (pldpArray == null || pldpArray.isEmpty()) { 
                                                        distributionPoints.remove(distributionPoints.size() - 1);
                                                        continue;
                                                    }
                                                }
                                                catch (Exception ex) { 
                                                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                                    return returnValue;
                                                }

                                                ArrayList products = new ArrayList(); 
                                                for (int y = 0; y < pldpArray.size(); y += 2) { 
                                                    ProductListPerDistributionPoint plpd = (ProductListPerDistributionPoint)pldpArray.get(y); 
                                                    Prd productParam= new Prd(); 
                                                    products.add(productParam);
                                                    productParam.setI(plpd.getID());
                                                    productParam.setC(plpd.getProduct().getCode());
                                                    productParam.setD(((DescriptionObject)plpd.getProduct().getAllDescriptions().get(plpd.getProduct().getAllDescriptions().size() - 1)).getDescription());
                                                    productParam.setS(((DescriptionObject)plpd.getSizeDefinition().getAllDescriptions().get(plpd.getSizeDefinition().getAllDescriptions().size() - 1)).getDescription());
                                                    productParam.setF(((DescriptionObject)plpd.getFinishingMethod().getAllDescriptions().get(plpd.getFinishingMethod().getAllDescriptions().size() - 1)).getDescription());
                                                    productParam.setO( (plpd.getOrderingMethod() == 1) ? "N" : "Y");
                                                    Double normStockQty = (Double)pldpArray.get(y + 1); 
                                                    productParam.setN(normStockQty);
                                                    // The holiday usage factor of the product list entry
                                                    // is sent with each product, which exportData3 does
                                                    // not do.
                                                    productParam.setQ(plpd.getHolydayUsageFactor());
                                                }
                                                if (!products.isEmpty()) { 
                                                    cpParam.setPrds(products);
                                                }
                                                else { 
                                                    distributionPoints.remove(distributionPoints.size() - 1);
                                                }
                                                pldpArray.clear();
                                                pldpArray = null; 
                                                products = null; 
                                                cpParam = null; 
                                                distributionPoint = null; 
                                            }
                                            if (!distributionPoints.isEmpty()) { 
                                                deptParam.setcps(distributionPoints);
                                            }
                                            else { 
                                                departments.remove(departments.size() - 1);
                                            }
                                            distributionPointArray.clear();
                                            distributionPointArray = null; 
                                            distributionPoints = null; 
                                            deptParam = null; 
                                            department = null; 
                                        }
                                        if (!departments.isEmpty()) { 
                                            routeParam.setDepts(departments);
                                        }
                                        else { 
                                            routes.remove(routes.size() - 1);
                                        }
                                        deptArray.clear();
                                        deptArray = null; 
                                        departments = null; 
                                        routeParam = null; 
                                    }
                                }
                                if (!routes.isEmpty()) { 
                                    dp.setRoutesArray(routes);
                                }
                                else { 
                                    days.remove(days.size() - 1);
                                }
                                routesArray.clear();
                                routesArray = null; 
                                routes = null; 
                                dp = null; 
                            }
                        }
                        if (!days.isEmpty()) { 
                            cp.setDaysArray(days);
                        }
                        else { 
                            customers.remove(customers.size() - 1);
                        }
                        daysArray.clear();
                        daysArray = null; 
                        cp = null; 
                        days = null; 
                    }
                }
            }
            if (!customers.isEmpty()) { 
                ret.setCustsArray(customers);
            }

            stockCountDevices.clear();
            stockCountDevices = null; 
            customers = null; 
            returnValue.setStatusCode(STATUS_OK);
            log.write("End export ");

        } catch (Exception ex) {
            // Errors are written both to this call's log file and to the central handler. The
            // status stays -1.
            log.write(ex,"Error exporting data to PDA!"); 
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting data to PDA!"); 
            return returnValue;
        } finally {
            // Runs on every exit from the try, including the early status returns, so each call
            // closes the file it opened.
            log.closeFile();
        }
      
        return returnValue;
    }

    /**
     * Looks up a plant by code. It returns null for a null or empty code, for no match and for a
     * failed query, so callers cannot tell these cases apart. It writes to log on success and on
     * query failure, so log must be open before the call.
     */
    private Plant getPlant(String plantCode) {
        boolean ok=true;
        SelectionCriteria sc=new SelectionCriteria();
        ArrayList plants = null;
        Plant plant=null;
        if (plantCode != null && !"".equals(plantCode)) {
            try { 
                sc.resetConditions();
                sc.addCondition("code", 1, plantCode, 9);  
                plants = pdPlant.getCollection(sc);
                if (plants == null || plants.isEmpty()) { 
                    ok=false;
                }
            }
            catch (Exception ex) { 
                log.write(ex,"Error when determine plant " + plantCode);   
                return null;
            }
        }
        else { 
            ok =false;
        }
        if (!ok) { 
            return null;
        }
        // Of several plants with the same code, the first one returned is used.
        plant = (Plant) plants.get(0);
        log.write("Plant code found " + plantCode);   

        return plant;
    }
    
    /**
     * Returns the device with the given code within the plant, or null when the code is empty,
     * nothing matches or the query throws. A null plant makes plant.getID() throw inside the try,
     * which is logged and also gives null. Only the exception path writes to log.
     */
    public MobileDevice getMobileDevice(String pdaCode, Plant plant) {
        ArrayList mobileDevices=null;
        MobileDevice mobileDevice=null;
        SelectionCriteria sc = new SelectionCriteria(); 
        boolean ok=true;
 
        if (pdaCode != null && !"".equals(pdaCode)) {
            try { 
                sc.resetConditions();
                sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                sc.addCondition("code", 1, pdaCode, 9);  
                mobileDevices = pdMobileDevice.getCollection(sc);
                if (mobileDevices == null || mobileDevices.isEmpty()) { 
                    ok=false;
                }
            }
            catch (Exception ex) { 
                log.write(ex,"Mobile code not found "+ pdaCode );   
                return null;
            }
        }
        else { 
            ok=false;
        }
        if (!ok) { 
            return null;
        }
        mobileDevice = (MobileDevice)mobileDevices.get(0);
 
        return mobileDevice;
    }
    
    
    /**
     * Export in the layout of exportData4, but departments and points are fetched by one query per
     * route, and newer devices get a replenishment type per route. The plant and device lookups go
     * through getPlant and getMobileDevice, which turn query failures into null. A failed query
     * here therefore yields STATUS_INVALIDPLANT or STATUS_PDACODENOTFOUND instead of -1.
     */
    public LinenAssistantDownload exportData5(String plantCode, String pdaCode, String version)
    throws ServerArchipelException {
        LinenAssistantDownload returnValue = new LinenAssistantDownload();
        log = new LALogFile(plantCode, pdaCode , "Export_" ,"Start export data Linen Assistant");
        try {
            returnValue.setStatusCode(STATUS_UNEXPECTED);
            boolean ok = true;

            Plant plant=getPlant(plantCode);

            if (plant==null) {
                returnValue.setStatusCode(STATUS_INVALIDPLANT);
                return returnValue;
            }
            ok=true;
            MobileDevice mobileDevice = getMobileDevice(pdaCode, plant);
            if (mobileDevice==null) {
                returnValue.setStatusCode(STATUS_PDACODENOTFOUND);
                return returnValue;
            }
            if (!mobileDevice.isLinenAssistant()) { 
                returnValue.setStatusCode(STATUS_PDANOTSETUP); 
                return returnValue;
            }


            log.write("Mobile code found "+ pdaCode );   
            
            log.write("Export customers " );
            ok = true;
            ArrayList stockCountDevices = null;
            try { 
                stockCountDevices = pdStockCountDevice.getCustomers(mobileDevice.getID() );
                if (stockCountDevices == null || stockCountDevices.isEmpty()) { 
                    ok = false; 
                }
            }
            catch (Exception ex) { 
                // This failure goes only to the call's log file; unlike exportData4, the central
                // handler is not called.
                log.write(ex,"Customers not found per mobile device" );   
                return returnValue;
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_NODATAFOUND);
                return returnValue; 
            }            
            
            // The version is parsed as a decimal number, so "6.1" gives 6.1. A null version or
            // text such as "v6" leaves 0.0, which turns off the replenishment override below.
            double versionPDA = 0.0;
            try {
                versionPDA = Double.parseDouble(version);
            }
            catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex,"version number exception " + version);
            }
            // The header is filled through the Download constructor with the same values
            // exportData4 sets one by one: version, plant code, name, joined street lines, city,
            // state and zip.
            Download ret = new Download(version, plant.getCode(),plant.getName(),
                              getString(plant.getAddress().getStreet()) + " " + getString(plant.getAddress().getStreet2()),
            		          plant.getAddress().getCity(),getString(plant.getAddress().getState()),plant.getAddress().getZipCode());

            returnValue.setLinen(ret);
            
            ArrayList customers = new ArrayList(); 
            long saveCust = 0; 
            for (int i = 0; i < stockCountDevices.size(); i++) {
                StockCountDevice stockCountDevice = (StockCountDevice)stockCountDevices.get(i); 
                Customer customer = stockCountDevice.getStockCountSchedule().getCustomer();
                Cust cp = null; 
                if (saveCust != customer.getID() ) {
                    // The customer entry carries ID, number, name and the two Y/N flags, but no
                    // allocation flag. Allocation method 2 reaches the device only through the
                    // replenishment type override below.
                    cp = new Cust(customer.getID(), customer.getNumber(),customer.getName(),
                         (customer.isImportOccupancyHHT() ? "Y" : "N"),
                         (customer.isAllowNegativeStockCount() ? "Y" : "N")); 
                    customers.add(cp); 
                    
                    saveCust = customer.getID(); 
                    long customerLanguageID = customer.getLanguage().getID(); 
                    pdLanguage.loadInfo(customer.getLanguage()); 
                    if (!customer.getLanguage().isTranslateDescription()) { 
                        customerLanguageID = -1; 
                    }
                    ok = true;
                    ArrayList daysArray = null;
                    
                    try { 
                        daysArray = pdStockCountDevice.getDays(mobileDevice.getID(), customer.getID(), customerLanguageID, plant.getLanguage().getID());
                        if (daysArray == null || daysArray.isEmpty()) { 
                            ok = false; 
                        }
                    }
                    catch (Exception ex) { 
                        log.write(ex,"Export pdStockCountDevice.getDays Error " );   
                        return returnValue;
                    }
                    if (!ok) { 
                        customers.remove(customers.size() - 1);
                    }
                    else { 
                        log.write("Export Days for customer " + customer.getNumber() );   
                        ArrayList days = new ArrayList(); 
                        for (int d = 0; d < daysArray.size(); d ++) { 
                            Day day = (Day)daysArray.get(d);
                            DayW dp = new DayW(day.getID(), day.getDayNumber()); 
                            days.add(dp);
                            DescriptionObject descObj = (day.getAllDescriptions() == null) ? null : (DescriptionObject)day.getAllDescriptions().get(0); 
                            if (descObj == null) { 
                                dp.setDayDesc(""); 
                            }
                            else { 
                                dp.setDayDesc(descObj.getDescription());
                            }
                            log.write("Export Routes per day " + dp.getDayNr()+" "+dp.getDayDesc() );   
                            ok = true;
                            ArrayList routesArray = null;
                            try {                            
                                routesArray= pdStockCountDevice.getRoutes(mobileDevice.getID(), customer.getID(), day.getID());
                                if (routesArray == null || routesArray.isEmpty()) { 
                                    ok = false; 
                                }
                            }
                            catch (Exception ex) { 
                                log.write(ex,"Export pdStockCountDevice.getRoutes Error " );   
                                return returnValue;
                            }
                            if (!ok) { 
                                days.remove(days.size() - 1);
                            } 
                            else { 
                                ArrayList routes = new ArrayList(); 
                                for (int r = 0; r < routesArray.size(); r ++) { 
                                    StockCountSchedule route = (StockCountSchedule)routesArray.get(r);
                                    
                                    // use the replenishment type from the route; replace it with auto allocation when customer allocation method is WEB/PDA
                                    int replenishType=route.getReplenishmentType();
                                    // Worked case: with version 6.1, a route of replenishment type
                                    // 1 and a customer on allocation method 2, the device receives
                                    // type 2. With version 6.0, or a customer on another method,
                                    // type 1 is sent unchanged. Types other than 1 are never
                                    // changed.
                                    if (versionPDA>=6.1 && replenishType==1 ) {
                                        if (customer.getAllocationMethod()==2) {
                                            replenishType=2;
                                        }
                                    }
                                    
                                    // The route entry carries the possibly overridden type, while
                                    // the schedule itself keeps its stored one.
                                    RouteW routeParam = new RouteW(route.getID(),route.getCode(),route.getDescription(),replenishType); 
                                    routes.add(routeParam); 
                                    ok = true;
                                    List  <DistributionPoint> deptsAndDistrPointsArray = null; 
                                    try {
                                        // One query per route returns its distribution points,
                                        // each linked to its department. Departments are rebuilt
                                        // from these links rather than loaded separately.
                                        deptsAndDistrPointsArray = pdStockCountDevice.getDepartmentAndDistributionPointForLA(route.getID() );
                                        if (deptsAndDistrPointsArray == null || deptsAndDistrPointsArray.isEmpty()) { 
                                            ok = false; 
                                        }
                                    }
                                    catch (Exception ex) { 
                                        log.write(ex,"Export pdStockCountDevice.getDepartments Error " );   
                                        return returnValue;
                                    }
                                    if (!ok) { 
                                        routes.remove(routes.size() - 1);
                                    }
                                    else { 

                                        log.write("Export Departments per route " +route.getCode());   
                                        ArrayList <Dept> departments = new ArrayList<Dept>(); 
                                        // Each department is built once, at its first point in the
                                        // list, and that pass collects all of its points. Later
                                        // points of the same department are skipped as long as the
                                        // department is still in the list. With points A and B in
                                        // department 1 and C in department 2, A builds department
                                        // 1 with A and B, B is skipped, and C builds department 2.
                                        boolean found = false;
                                        for (DistributionPoint departmentPart: deptsAndDistrPointsArray) {
                                            Department department = departmentPart.getDepartment();                                            
                                            Dept deptParam = new  Dept(department.getID(), department.getNumber(), 
                                               department.getDescription(), department.getOccupancy()); 
                                            found=false;
                                            for (Dept dpt: departments) {
                                                if (dpt.getDeptID() == deptParam.getDeptID()) found=true;
                                            }
                                            
                                            if (found) continue;
                                            
                                            departments.add(deptParam);
                                            
                                            ArrayList distributionPoints=new ArrayList();
                           
                                            // The whole route list is scanned again for each
                                            // department and filtered by department ID. No sort is
                                            // applied here, so points keep the order the query
                                            // returned them in.
                                            for (DistributionPoint distributionPoint: deptsAndDistrPointsArray) { 

                                                if (distributionPoint.getDepartment().getID() != department.getID()) {
                                                	continue;
                                                }
                                                
                                                CP cpParam = new CP(distributionPoint.getID(),distributionPoint.getDistributionPointNumber(),distributionPoint.getDescription()); 
                                                distributionPoints.add(cpParam);                                                  
                                                ArrayList pldpArray = null; 
                                                try { 
                                                    // getDistributionPointsForLAPDA returns the same
                                                    // alternating layout of product list entry and norm
                                                    // stock quantity as in exportData3.
                                                    pldpArray = pdStockCountDevice.getDistributionPointsForLAPDA(cp.getcustID(), cpParam.getcpID(), dp.getDayID(), customerLanguageID, plant.getLanguage().getID());
                                                    if (pldpArray == null || pldpArray.isEmpty()) { 
                                                        distributionPoints.remove(distributionPoints.size() - 1);
                                                        continue;
                                                    }
                                                }
                                                catch (Exception ex) { 
                                                    log.write(ex,"Export pdStockCountDevice.getDistributionPoints Error " );   
                                                    return returnValue;
                                                }

                                                ArrayList products = new ArrayList(); 
                                                for (int y = 0; y < pldpArray.size(); y += 2) { 
                                                    ProductListPerDistributionPoint plpd = (ProductListPerDistributionPoint)pldpArray.get(y); 
                                                    Prd productParam= new Prd(plpd.getID(), plpd.getProduct().getCode(), 
                                                            ((DescriptionObject)plpd.getProduct().getAllDescriptions().get(plpd.getProduct().getAllDescriptions().size() - 1)).getDescription(),
                                                            ((DescriptionObject)plpd.getFinishingMethod().getAllDescriptions().get(plpd.getFinishingMethod().getAllDescriptions().size() - 1)).getDescription(),
                                                            ((DescriptionObject)plpd.getSizeDefinition().getAllDescriptions().get(plpd.getSizeDefinition().getAllDescriptions().size() - 1)).getDescription(),
                                                            (plpd.getOrderingMethod() == 1) ? "N" : "Y");
                                                    products.add(productParam);
                                                    Double normStockQty = (Double)pldpArray.get(y + 1); 
                                                    productParam.setN(normStockQty);
                                                    productParam.setQ(plpd.getHolydayUsageFactor());
                                                }
                                                if (!products.isEmpty()) { 
                                                    cpParam.setPrds(products);
                                                }
                                                else { 
                                                    distributionPoints.remove(distributionPoints.size() - 1);
                                                }
                                                pldpArray.clear();
                                                pldpArray = null; 
                                                products = null; 
                                                cpParam = null; 
                                                distributionPoint = null; 
                                            }
                                            if (!distributionPoints.isEmpty()) { 
                                                deptParam.setcps(distributionPoints);
                                            }
                                            else { 
                                                departments.remove(departments.size() - 1);
                                            }
                                            // The source list is not cleared per department here,
                                            // because the department loop is still iterating over
                                            // it. Clearing it inside that loop would make the
                                            // for-each throw ConcurrentModificationException on
                                            // its next step, so it is cleared once after the loop.
                                            distributionPoints = null; 
                                            deptParam = null; 
                                            department = null; 
                                        }
                                        if (!departments.isEmpty()) { 
                                            routeParam.setDepts(departments);
                                        }
                                        else { 
                                            routes.remove(routes.size() - 1);
                                        }
                                        deptsAndDistrPointsArray.clear();
                                        deptsAndDistrPointsArray = null; 
                                        departments = null; 
                                        routeParam = null; 
                                    }
                                }
                                if (!routes.isEmpty()) { 
                                    dp.setRoutesArray(routes);
                                }
                                else { 
                                    days.remove(days.size() - 1);
                                }
                                routesArray.clear();
                                routesArray = null; 
                                routes = null; 
                                dp = null; 
                            }
                        }
                        if (!days.isEmpty()) { 
                            cp.setDaysArray(days);
                        }
                        else { 
                            customers.remove(customers.size() - 1);
                        }
                        daysArray.clear();
                        daysArray = null; 
                        cp = null; 
                        days = null; 
                    }
                }
            }
            if (!customers.isEmpty()) { 
                ret.setCustsArray(customers);
            }

            stockCountDevices.clear();
            stockCountDevices = null; 
            customers = null; 
            returnValue.setStatusCode(STATUS_OK);
            log.write("End export ");

        } catch (Exception ex) {
            // Errors go only to the log file. The status stays -1, and the finally block still
            // closes the file.
            log.write(ex,"Error exporting data to PDA!"); 
            return returnValue;
        } finally {
            log.closeFile();
        }
      
        return returnValue;
    }
     
    /**
     * Write data to the PDA emulator (online mode)
     * 
     * @param plantCode
     * @param pdaCode
     * @param version
     * @return 
     */
    
    public LinenAssistantDownloadReturnParam exportData(String plantCode, String pdaCode, String version) throws ServerArchipelException {
        // Oldest export, building LinenParam wrappers with spelled-out field names. Unlike the
        // numbered versions it does not group customers: every device row creates its own customer
        // entry. A customer on several rows therefore appears several times, each time with its
        // full day tree.
        LinenAssistantDownloadReturnParam returnValue = new LinenAssistantDownloadReturnParam();
        try {
            returnValue.setStatusCode(STATUS_UNEXPECTED);
            boolean ok = true;

            SelectionCriteria sc = new SelectionCriteria(); 
            ArrayList plants = null; 
            Plant plant; 
            if (plantCode != null && plantCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("code", 1, plantCode, 9);  
                    plants = pdPlant.getCollection(sc);
                    if (plants == null || plants.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_INVALIDPLANT); 
                return returnValue;
            }
            plant = (Plant)plants.get(0);
            plants = null;
            ok = true; 

            ArrayList mobileDevices = null; 
            MobileDevice mobileDevice; 
            if (pdaCode != null && pdaCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                    sc.addCondition("code", 1, pdaCode, 9);  
                    mobileDevices = pdMobileDevice.getCollection(sc);
                    if (mobileDevices == null || mobileDevices.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_PDACODENOTFOUND); 
                return returnValue;
            }
            mobileDevice = (MobileDevice)mobileDevices.get(0);
            mobileDevices = null; 
            if (!mobileDevice.isLinenAssistant()) { 
                returnValue.setStatusCode(STATUS_PDANOTSETUP); 
                return returnValue;
            }
            ok = true;
            ArrayList stockCountDevices = null;
            try { 
                stockCountDevices = pdStockCountDevice.getCustomers(mobileDevice.getID() );
                if (stockCountDevices == null || stockCountDevices.isEmpty()) { 
                    ok = false; 
                }
            }
            catch (Exception ex) { 
                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                return returnValue;
            }
            if (!ok) { 
                returnValue.setStatusCode(STATUS_NODATAFOUND);
                return returnValue; 
            }
            LinenParam ret = new LinenParam(); 
            returnValue.setLinen(ret);
            ret.setFileVersion(version);
            ret.setPlantName(plant.getName());
            ret.setPlantNumber(plant.getCode());
            ret.setPlantAddress(getString(plant.getAddress().getStreet()) + " " + getString(plant.getAddress().getStreet2()));
            ret.setPlantCity(plant.getAddress().getCity());
            ret.setPlantState(getString(plant.getAddress().getState()));
            ret.setPlantZip(plant.getAddress().getZipCode());
            ArrayList customers = new ArrayList(); 
    
            // One customer entry per StockCountDevice row, built before its days are known and
            // removed again when none are found.
            for (int i = 0; i < stockCountDevices.size(); i++) {
                StockCountDevice stockCountDevice = (StockCountDevice)stockCountDevices.get(i); 
                Customer customer = stockCountDevice.getStockCountSchedule().getCustomer();
                CustomerParam cp = new CustomerParam();
                customers.add(cp); 
                cp.setCustomerID(customer.getID());
                cp.setCustomerName(customer.getName());
                cp.setCustomerNumber(customer.getNumber());
                cp.setRecordOccupancy(customer.isImportOccupancyHHT() ? "Y" : "N"); 
                cp.setAllowNegativeStockcount(customer.isAllowNegativeStockCount() ? "Y" : "N");                        
                long customerLanguageID = customer.getLanguage().getID(); 
                pdLanguage.loadInfo(customer.getLanguage()); 
                if (!customer.getLanguage().isTranslateDescription()) { 
                    customerLanguageID = -1; 
                }
                ok = true;
                ArrayList daysArray = null;
                try { 
                    daysArray = pdStockCountDevice.getDays(mobileDevice.getID(), customer.getID(), customerLanguageID, plant.getLanguage().getID());
                    if (daysArray == null || daysArray.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
                if (!ok) { 
                    customers.remove(customers.size() - 1);
                }
                else { 
                    ArrayList days = new ArrayList(); 
                    for (int d = 0; d < daysArray.size(); d ++) { 
                        Day day = (Day)daysArray.get(d);
                        DayParam dp = new DayParam(); 
                        days.add(dp);
                        dp.setDayID(day.getID());
                        dp.setDayNumber(day.getDayNumber());
                        DescriptionObject descObj = (day.getAllDescriptions() == null) ? null : (DescriptionObject)day.getAllDescriptions().get(0); 
                        if (descObj == null) { 
                            dp.setDayDescription(""); 
                        }
                        else { 
                            dp.setDayDescription(descObj.getDescription());
                        }
                        ok = true;
                        ArrayList routesArray = null;
                        try {                            
                            routesArray= pdStockCountDevice.getRoutes(mobileDevice.getID(), customer.getID(), day.getID());
                            if (routesArray == null || routesArray.isEmpty()) { 
                                ok = false; 
                            }
                        }
                        catch (Exception ex) { 
                            ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                            return returnValue;
                        }
                        if (!ok) { 
                            days.remove(days.size() - 1);
                        } 
                        else { 
                            ArrayList routes = new ArrayList(); 
                            for (int r = 0; r < routesArray.size(); r ++) { 
                                StockCountSchedule route = (StockCountSchedule)routesArray.get(r); 
                                RouteParam routeParam = new RouteParam(); 
                                routes.add(routeParam);
                                routeParam.setRouteID(route.getID());
                                routeParam.setRouteCode(route.getCode());
                                routeParam.setRouteDescription(route.getDescription());
                                ok = true;
                                ArrayList deptArray = null; 
                                try {
                                    deptArray = pdStockCountDevice.getDepartments(route.getID() );
                                    if (deptArray == null || deptArray.isEmpty()) { 
                                        ok = false; 
                                    }
                                }
                                catch (Exception ex) { 
                                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                    return returnValue;
                                }
                                if (!ok) { 
                                    routes.remove(routes.size() - 1);
                                }
                                else { 

                                    ArrayList departments = new ArrayList(); 
                                    for (int dept = 0; dept < deptArray.size(); dept ++) { 
                                        Department department = (Department)deptArray.get(dept);
                                        DepartmentParam deptParam = new DepartmentParam(); 
                                        departments.add(deptParam);
                                        deptParam.setDeptID(department.getID());
                                        deptParam.setDeptName(department.getDescription());
                                        deptParam.setDeptNumber(department.getNumber());
                                        deptParam.setOccupation(department.getOccupancy());
                                        ArrayList distributionPointArray = null; 
                                        try { 
                                            distributionPointArray = pdDistributionPoint.loadAll(department.getID(), true);
                                            if (distributionPointArray == null || distributionPointArray.isEmpty())  {
                                                departments.remove(departments.size() - 1);
                                                continue;
                                            }
                                        }
                                        catch (Exception ex) { 
                                            ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                            return returnValue;
                                        }


                                        // Points are sorted by number here as in exportData3,
                                        // before the products per point are read.
                                        Collections.sort(distributionPointArray,new ComparatorDistributionPoints());

                                        ArrayList distributionPoints = new ArrayList();
                                        for (int x = 0; x < distributionPointArray.size(); x ++) { 
                                            DistributionPoint distributionPoint = (DistributionPoint)distributionPointArray.get(x); 
                                            ConsumptionPointParam cpParam = new ConsumptionPointParam(); 
                                            distributionPoints.add(cpParam);
                                            cpParam.setConspntID(distributionPoint.getID());
                                            cpParam.setConspntNumber(distributionPoint.getDistributionPointNumber());
                                            cpParam.setConspntName(distributionPoint.getDescription());
                                            ArrayList pldpArray = null; 
                                            try { 
                                                // Uses the same alternating product and quantity
                                                // layout, with the customer ID just copied into the
                                                // wrapper.
                                                pldpArray = pdStockCountDevice.getDistributionPoints(cp.getCustomerID(), cpParam.getConspntID(), dp.getDayID(), customerLanguageID, plant.getLanguage().getID());											
                                                if (pldpArray == null || pldpArray.isEmpty()) { 
                                                    distributionPoints.remove(distributionPoints.size() - 1);
                                                    continue;
                                                }
                                            }
                                            catch (Exception ex) { 
                                                ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                                                return returnValue;
                                            }

                                            ArrayList products = new ArrayList(); 
                                            for (int y = 0; y < pldpArray.size(); y += 2) { 
                                                ProductListPerDistributionPoint plpd = (ProductListPerDistributionPoint)pldpArray.get(y); 
                                                ProductParam productParam= new ProductParam(); 
                                                products.add(productParam);
                                                productParam.setProductListID(plpd.getID());
                                                productParam.setCode(plpd.getProduct().getCode());
                                                productParam.setDescription(((DescriptionObject)plpd.getProduct().getAllDescriptions().get(plpd.getProduct().getAllDescriptions().size() - 1)).getDescription());
                                                productParam.setSize(((DescriptionObject)plpd.getSizeDefinition().getAllDescriptions().get(plpd.getSizeDefinition().getAllDescriptions().size() - 1)).getDescription());
                                                productParam.setFinMethod(((DescriptionObject)plpd.getFinishingMethod().getAllDescriptions().get(plpd.getFinishingMethod().getAllDescriptions().size() - 1)).getDescription());
                                                productParam.setOrder( (plpd.getOrderingMethod() == 1) ? "N" : "Y");
                                                Double normStockQty = (Double)pldpArray.get(y + 1); 
                                                productParam.setNormStockQty(normStockQty);
                                            }
                                            if (!products.isEmpty()) { 
                                                cpParam.setProducts(products);
                                            }
                                            else { 
                                                distributionPoints.remove(distributionPoints.size() - 1);
                                            }
                                            pldpArray.clear();
                                            pldpArray = null; 
                                            products = null; 
                                            cpParam = null; 
                                            distributionPoint = null; 
                                        }
                                        if (!distributionPoints.isEmpty()) { 
                                            deptParam.setConsumptionPoints(distributionPoints);
                                        }
                                        else { 
                                            departments.remove(departments.size() - 1);
                                        }
                                        distributionPointArray.clear();
                                        distributionPointArray = null; 
                                        distributionPoints = null; 
                                        deptParam = null; 
                                        department = null; 
                                    }
                                    if (!departments.isEmpty()) { 
                                        routeParam.setDepartments(departments);
                                    }
                                    else { 
                                        routes.remove(routes.size() - 1);
                                    }
                                    deptArray.clear();
                                    deptArray = null; 
                                    departments = null; 
                                    routeParam = null; 
                                }
                            }
                            if (!routes.isEmpty()) { 
                                dp.setRoutesArray(routes);
                            }
                            else { 
                                days.remove(days.size() - 1);
                            }
                            routesArray.clear();
                            routesArray = null; 
                            routes = null; 
                            dp = null; 
                        }
                    }
                    if (!days.isEmpty()) { 
                        cp.setDaysArray(days);
                    }
                    else { 
                        customers.remove(customers.size() - 1);
                    }
                    daysArray.clear();
                    daysArray = null; 
                    cp = null; 
                    days = null; 
                }
            }
            // As in the other exports, a fully pruned tree still ends with STATUS_OK and carries
            // only the plant header.
            if (!customers.isEmpty()) { 
                ret.setCustomersArray(customers);
            }

            stockCountDevices.clear();
            stockCountDevices = null; 
            customers = null; 
            returnValue.setStatusCode(STATUS_OK);

        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting data to PDA!"); 
        }
      
        return returnValue;
    }
    
    /**
     * Read data from the PDA emulator and create internet orders for the consumption points.
     * When confirmYN is "Y" (file version 3 or higher) the internet orders are processed.
     * 
     * @param plantCode
     * @param pdaCode
     * @param version
     * @param confirmYN
     * @param uploadInfo
     * @return long status code:
     *			0  ... successful (status_ok)
     *			1  ... invalid plantcode (status_invalidplant)
     *			2  ... mobil device pdacode not found (status_pdacodenotfound)
     *			6  ... internet order already processed (status_ordersexist)
     *			-1 ... other ex (status_unexpected)
     *			-4 ... error when processing the internet orders (status_ordersnotprocessed)
     * @throws ServerArchipelException
     */
     
    public long importData3(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws ServerArchipelException {
        // Imports one upload. For each uploaded point it creates or reuses the internet order for
        // the next occurrence of the uploaded day and adds a line per product. It can then process
        // the customer's orders. Orders, lines and occupancy changes are written through the
        // methods of this class annotated with REQUIRES_NEW propagation.
        long returnValue = STATUS_UNEXPECTED;
        try 
        {
             // The plant and device lookups repeat the export pattern, but the device is only
             // checked for existence; its linen assistant flag is not tested.
             boolean ok = true;
 
             SelectionCriteria sc = new SelectionCriteria(); 
             ArrayList plants = null; 
             Plant plant; 
             if (plantCode != null && plantCode.length() != 0) {
                 try { 
                     sc.resetConditions();
                     sc.addCondition("code", 1, plantCode, 9);  
                     plants = pdPlant.getCollection(sc);
                     if (plants == null || plants.isEmpty()) { 
                         ok = false; 
                     }
                 }
                 catch (Exception ex) { 
                     ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                     return returnValue;
                 }
             }
             else { 
                 ok = false; 
             }
             if (!ok) 
             { 
                 returnValue = STATUS_INVALIDPLANT; 
                 return returnValue;
             }
             plant = (Plant)plants.get(0);
             plants = null;
             
             ok = true; 

             ArrayList mobileDevices = null; 
             if (pdaCode != null && pdaCode.length() != 0) {
                 try { 
                     sc.resetConditions();
                     sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                     sc.addCondition("code", 1, pdaCode, 9);  
                     mobileDevices = pdMobileDevice.getCollection(sc);
                     if (mobileDevices == null || mobileDevices.isEmpty()) { 
                         ok = false; 
                     }
                 }
                 catch (Exception ex) { 
                     ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                     return returnValue;
                 }
             }
             else { 
                 ok = false; 
             }
             if (!ok)  
             { 
                 returnValue = STATUS_PDACODENOTFOUND; 
                 return returnValue;
             }
            
            Date orderdate = null;

            // The order date is the next date whose ABS weekday equals the uploaded day, today
            // included. With today on day 3, day 5 adds 2 days, day 3 adds none, and day 1 adds 7
            // - 3 + 1 = 5 days.
            Calendar cal = Calendar.getInstance();
            Date today = new Date(cal.getTimeInMillis());
            int dayNumberToday = ABSUtil.getABSDayOfWeek(today);
            if (dayNumberToday <= uploadInfo.getDayNr()) { 
                cal.add(Calendar.DAY_OF_YEAR, uploadInfo.getDayNr() - dayNumberToday);
            }
            else { 
                cal.add(Calendar.DAY_OF_YEAR, 7 - dayNumberToday + uploadInfo.getDayNr());
            }
            orderdate = new Date(cal.getTimeInMillis());
   
            boolean importOccupancyHHT = false;

            // The customer is loaded from the uploaded ID. Its occupancy flag decides whether
            // department occupancy is imported, and its language is the first choice for line
            // descriptions.
            Customer customer = new Customer(uploadInfo.getCustID());
            pdCustomer.loadInfo(customer);
            importOccupancyHHT = customer.isImportOccupancyHHT(); 

            DeptU [] departments = uploadInfo.getDepts();
            
            // A null array of departments, points or products simply skips that level.
            for (int d = 0; departments != null && d < departments.length; d ++) { 
                DeptU departmentParam = departments[d]; 
                
                if (importOccupancyHHT) { 
                    // The result replaces returnValue: the same value on success and -1 on
                    // failure. A -1 does not last, since the check after the loops turns every
                    // value except STATUS_ORDERSEXIST into STATUS_OK.
                    returnValue = self(this).setOccupancyDeptForImportHHT(returnValue, departmentParam);
                }

                CPU [] consPointParams = departmentParam.getcps();
                for (int c = 0; consPointParams != null && c < consPointParams.length; c ++) { 
                    CPU consPointParam = consPointParams[c]; 
                    
                    InternetOrder internetOrder; 
                    // A fresh order with status 2 and the order date. The catch below treats a
                    // UniqueConstrainedException from creation as an existing order and looks that
                    // order up by date and point.
                    internetOrder = new InternetOrder(); 
                    internetOrder.setDistributionPoint(new DistributionPoint(consPointParam.getcpID()));
                    internetOrder.setStatus(2);
                    internetOrder.setDate(orderdate);

                    try { 
                        self(this).createInternetOrderForConsPoint(internetOrder);
                    }
                    catch (UniqueConstrainedException uce) { 
                        // internet order already exists
                        sc.resetConditions();
                        sc.addCondition("date", 1, orderdate, 9);  
                        sc.addCondition("distributionPoint", 1, Long.valueOf(consPointParam.getcpID()), 9);  
                        ArrayList internetOrdersArray = pdInternetOrder.getCollection(sc);
                        if (!internetOrdersArray.isEmpty()) 
                        { 
                            internetOrder = (InternetOrder)internetOrdersArray.get(0);
                            // An order already at status 3 or higher is left alone. The result
                            // becomes STATUS_ORDERSEXIST, and none of the point's products are
                            // added.
                            if(internetOrder.getStatus() >= 3) 
                            {
                                returnValue = STATUS_ORDERSEXIST;
                                continue; 
                            }
                            // A lower-status order is stored again with status 2 and then receives
                            // the uploaded lines like a new one.
                            self(this).storeInternetOrderForImportData(internetOrder);
                        }
                    }
                    catch (Exception ex) { 
                        // Any other creation failure goes to the full exception handler, and the
                        // point is skipped without changing the status.
                        ExceptionHandlerServer.handle(ex);
                        continue;
                    }
                    
                    PrdU [] productParams = consPointParam.getPrds();
                    for (int p = 0; productParams != null && p < productParams.length; p ++) { 
                        PrdU productParam = productParams[p];
                        
                        ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(productParam.getI());
                        ProductListPerCustomer plpc = null; 
                        int qty;
                        try {
                            // plpc may be null; the code and description choices below then fall
                            // back to the product itself. A failed load of the product list entry
                            // skips only this product.
                            pdProductListPerDistributionPoint.load(plpdp);
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(orderdate, uploadInfo.getCustID(), plpdp.getProduct().getID(), plpdp.getSizeDefinition().getID(), plpdp.getFinishingMethod().getID());
                            qty = 0;
                        }
                        catch (Exception ex3) { 
                            ExceptionHandlerServer.handleWithLogOnly(ex3, "");
                            continue;
                        }
                        try {
                            // The uploaded string must parse as an integer. "12" gives 12, while
                            // "", null or "1.5" skip this product with a log entry.
                            qty = Integer.parseInt(productParam.getQ());
                        }
                        catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, "Error when convert qty in order to create Internet Order Line qty = " + productParam.getQ());
                            continue;
                        }
                        InternetOrderLine internetOrderLine = new InternetOrderLine(); 
                        internetOrderLine.setID(internetOrder.getID());
                        internetOrderLine.setProduct(new Product(plpdp.getProduct().getID()));
                        // The customer's custom code, when present, replaces the product code on
                        // the line.
                        internetOrderLine.getProduct().setCode((plpc != null && plpc.getCustomCode() != null) ? plpc.getCustomCode() : plpdp.getProduct().getCode());                            
                        // Description precedence: the customer's custom description, else the
                        // product text in the customer language, else in the plant language. When
                        // all three are missing, the description object holds null.
                        DescriptionObject objDesc = plpdp.getProduct().getDescription(customer.getLanguage());
                        String desc = null; 
                        if (objDesc != null) { 
                            desc = objDesc.getDescription();
                        }
                        if (desc == null) { 
                            objDesc = plpdp.getProduct().getDescription(plant.getLanguage());
                            if (objDesc != null) { 
                                desc = objDesc.getDescription();
                            }
                        }
                        DescriptionObject descObj = new  DescriptionObject('X', null, ((plpc != null && plpc.getCustomDescription() != null) ? plpc.getCustomDescription() :  desc));
                        internetOrderLine.getProduct().addDescription(descObj);
                        internetOrderLine.setSizeDefinition(plpdp.getSizeDefinition());
                        internetOrderLine.setFinishingMethod(plpdp.getFinishingMethod());
                        // "Y" gives line type 2; anything else, null included, gives type 1.
                        internetOrderLine.setType(("Y".equals(productParam.getO())) ? 2 : 1);
                        internetOrderLine.setFixedAmount( "Y".equals(productParam.getX()));
                        internetOrderLine.setDeliveryVariationID(-999L);                                                
                        
                        internetOrderLine.setQuantity(qty);
                       
                        // A ServerArchipelException from storing a line is not caught here. It
                        // ends the whole import through the outer catch, which returns the status
                        // reached so far.
                        self(this).storeInternetOrderLineForImportData(internetOrder, internetOrderLine);
                    }
                }
            }
            // Since -1 is not STATUS_ORDERSEXIST, this condition reduces to returnValue !=
            // STATUS_ORDERSEXIST: every outcome except an already processed order is reported as
            // STATUS_OK.
            if (returnValue == STATUS_UNEXPECTED || returnValue != STATUS_ORDERSEXIST)
            { 
                returnValue = STATUS_OK;
            }

            // Orders are processed only when three things hold: the import ended OK or with
            // already processed orders, the version passes the lexicographic check against "3",
            // and confirmYN is exactly "Y". A lower-case "y" does not count.
            if (  (returnValue == STATUS_ORDERSEXIST || returnValue == STATUS_OK)
                  && 
                  version.compareTo(FILEVERSION_3) >= 0 
                  && 
                  "Y".equals(confirmYN) 
               )
            {
                try 
                {
                    // Processing is requested for the uploaded customer ID and committed right
                    // after. A failure turns the result into STATUS_ORDERSNOTPROCESSED, whatever
                    // it was before.
                    stockCountingService.processInternetOrdersWithTrans(null,uploadInfo.getCustID(),"",-1,true,null,null);
                    Transaction.commit();
                } 
                catch (Exception e)
                {
                    returnValue = STATUS_ORDERSNOTPROCESSED; 
                    ExceptionHandlerServer.handleWithLogOnly(e, "Error process internet orders");
                }
             }
   
        } 
        catch (ServerArchipelException exImport) 
        {
            // Only ServerArchipelException is caught here; runtime exceptions such as a failed
            // cast leave the method.
            ExceptionHandlerServer.handleWithLogOnly(exImport, "Error importing data from PDA!"); 
            return returnValue;
        }
      
        return returnValue;
    }
    
    /**
    * Store internet order line information 
    * @param internetOrder
    * @param internetOrderLine
    * @throws ServerArchipelException
    */ 
   @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
   public void storeInternetOrderLineForImportData(InternetOrder internetOrder, InternetOrderLine internetOrderLine) throws ServerArchipelException
   {
       // The order ID is taken from the order object, and addInternetOrderLine decides whether the
       // line is updated or inserted.
       addInternetOrderLine(internetOrder.getID(), internetOrderLine);
   }
  
   /**
    * Stores the internet order with status 2 and commits right away
    * @param internetOrder 
    * @throws ServerArchipelException
    */ 
     @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
     public void storeInternetOrderForImportData(InternetOrder internetOrder) throws ServerArchipelException
     {
        // Status 2 is forced before storing. A failed store is only logged, so the caller goes on
        // adding lines to the order as if it had been stored.
        try { 
            internetOrder.setStatus(2);
            pdInternetOrder.store(internetOrder);
        }
        catch (Exception ex2)
        { 
            ExceptionHandlerServer.handleWithLogOnly(ex2, "");
        }
    }
     
     /**
      * Copies the uploaded occupancy onto the department with the uploaded ID. It returns the
      * incoming status unchanged on success and -1 on failure. ExhaustedResultSetException gives
      * -1 without any log entry; other ServerArchipelExceptions are logged first.
      */
     @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
     public long setOccupancyDeptForImportHHT(long returnValue, DeptU departmentParam)
     {
         Department dept = new Department(departmentParam.getDeptID());
         try 
         {
             pdDepartment.load(dept);
             dept.setOccupancy(departmentParam.getOcc());
             pdDepartment.store(dept);
             return returnValue;
         }
         catch (ExhaustedResultSetException ers)
         {
             returnValue = STATUS_UNEXPECTED;    //-1 -->status_unexpected
             return returnValue;
         }
         catch (ServerArchipelException sae)
         { 
             ExceptionHandlerServer.handleWithLogOnly(sae, "");
             returnValue = STATUS_UNEXPECTED;    //-1 -->status_unexpected
             return returnValue;
         }
     }
     
     
     /**
     *   Returns the plant for the plant code
     * 
     * @param plantCode
     * @return plant, otherwise null 
     */ 
    
    private  Plant isValidPlantCode(String plantCode) {
    	
        // Same lookup as getPlant without the success log line. It returns null for an empty code,
        // no match or a query error, and only the error is written to log.
        SelectionCriteria sc=new SelectionCriteria();
        
        if (plantCode == null || plantCode.length() == 0) { 
            return null;
        }
        
        try {
            // A fresh SelectionCriteria is built per call, so no reset is needed before the
            // condition is added.
            sc.addCondition("code", 1, plantCode, 9);  
            ArrayList plants = pdPlant.getCollection(sc);
            if (plants == null || plants.isEmpty()) { 
                return null;
            }
            Plant plant = (Plant)plants.get(0);
            return plant;
        }
        catch (Exception ex) {
            log.write(ex,"Fail to find plant code "+plantCode);    
            return null;
        }
       
    }
    
    
 
    /**
    *   Returns Mobile device if exists
    * 
    * @param plantID
    * @param mobileCode
    * @return mobile device , otherwise null 
    */ 
   private  MobileDevice isValidMobileCode(long plantID,String mobileCode) {
       // Finds the device by plant ID and code. Like isValidPlantCode, it logs only query errors,
       // and it does not check the linen assistant flag.
       ArrayList mobileDevices=null;
       SelectionCriteria sc=new SelectionCriteria();
       if (mobileCode == null || mobileCode.length() == 0) { 
           return null;
       }
       try {
           sc.addCondition("plant", 1, Long.valueOf(plantID), 9);  
           sc.addCondition("code", 1, mobileCode, 9);  
           mobileDevices = pdMobileDevice.getCollection(sc);
           if (mobileDevices == null || mobileDevices.isEmpty()) { 
               return null;
           }
       }
       catch (Exception ex) {
           log.write(ex," Error when determine mobile device code");    
           return null;
       }
      
      return (MobileDevice)mobileDevices.get(0);
   }
   
   
   /**
   *  Creates an Internet order belonging to a consumption point OR gets
   *  the existing internet order for the count date.
   *  The ID of the returned order is -3 when the existing order is already processed
   *  and -2 when storing or creating failed.
   */ 
  private  InternetOrder  createInternetOrder(CPU consPointParam, DeptU departmentParam,
        Date countdate, long customerID)
  throws ServerArchipelException 
  {
      InternetOrder internetOrder; 
      internetOrder = new InternetOrder(); 
      SelectionCriteria sc = new SelectionCriteria();
      
      // Prefix for the skip messages. It names the point and department IDs so that a skipped
      // order can be traced in the log.
      String msgSkip=" Skip InternetOrder process for : Consumption Point ID  "+consPointParam.getcpID()+" / Department ID " + departmentParam.getDeptID();
      
      DistributionPoint distributionPoint = new DistributionPoint(consPointParam.getcpID());
      // The distribution point gets the uploaded department attached before the order is created,
      // so the order refers to both.
      distributionPoint.setDepartment(new Department(departmentParam.getDeptID()));
    
      internetOrder.setDistributionPoint(distributionPoint);
      internetOrder.setStatus(2);
      internetOrder.setDate(countdate);
      
      try { 
          createInternetOrderForConsPoint(internetOrder);
          Transaction.commit();
          log.write("\tCreate internet Order for Consumption Point ID "+consPointParam.getcpID()+" on date "+countdate+ " internet order ID= "+ internetOrder.getID());
           
      }
      catch (UniqueConstrainedException uce) { 
          // The failed insert is rolled back before the existing order is read. The lookup uses
          // count date, customer and point through the four-argument getCollection.
          Transaction.rollback();
          sc.addCondition("date", 1, countdate, 9);  
          sc.addCondition("distributionPoint", 1, Long.valueOf(consPointParam.getcpID()), 9);  
          // skip the order if it is already processed, otherwise store it again with status 2
          ArrayList internetOrdersArray=pdInternetOrder.getCollection(countdate,customerID,-1,consPointParam.getcpID());
          if (internetOrdersArray != null && !internetOrdersArray.isEmpty()) 
          { 
              internetOrder = (InternetOrder)internetOrdersArray.get(0);
              // At status 3 or higher the ID becomes -3, which makes importData4 report
              // STATUS_ORDERSEXIST and add no lines for this point.
              if(internetOrder.getStatus() >= 3 ) {
                  internetOrder.setID(-3L); 
                  log.write("\tOrder internet found already processed, "+ msgSkip);
              }
              else{
                  try{
                      // Otherwise the status is reset to 2 and stored with its own commit. A
                      // failure there rolls back and marks the order with -2.
                      internetOrder.setStatus(2);
                      pdInternetOrder.storeInfo(internetOrder);
                      Transaction.commit();
                      log.write("\tSave internet Order for Consumption Point ID "+consPointParam.getcpID()+" internet order ID= "+ internetOrder.getID());
                  }
                  catch (Exception ex2)
                  { 
                      Transaction.rollback();
                      internetOrder.setID(-2L);
                      log.write(ex2,"\tError when store internet Order, "+msgSkip);                   
                  }
              }
          }
      }
      catch (Exception ex) { 
          // Any other creation error marks the order with -2. importData4 then skips order
          // processing for this point, though allocation can still run there.
          internetOrder.setID(-2L);
          log.write(ex,"\tError when create an internet order "+msgSkip );      
      }
      
      return internetOrder;
  }
  
  /**
   * Returns true as soon as one product of the point carries a non-null, non-empty value in the
   * string field that createInternetOrderLines parses into the line quantity. A null or empty
   * product array gives false.
   */
  private boolean isQtyEnteredPerCP_Dept(CPU consPointParam) 
  {
      PrdU [] productParams = consPointParam.getPrds();
      
      for (int p = 0; productParams != null && p < productParams.length; p ++) { 
          PrdU productParam = productParams[p];
          
          if (productParam.getQ() == null || "".equals(productParam.getQ())) { 
              continue; 
          }
          return true; 
      }
      return false; 
  }

  /**
   * Returns true when at least one product has a non-zero value in the integer field that
   * createOrUpdateReAllocationDeliveryHistory passes as the allocation amount; negative values
   * count as entered. A null array gives false.
   */
  private boolean isAllocationEnteredPerCP_Dept(CPU consPointParam) 
  {
      PrdU [] productParams = consPointParam.getPrds();
      
      for (int p = 0; productParams != null && p < productParams.length; p ++) { 
          PrdU productParam = productParams[p];
          if (productParam.getA() == 0) { 
              continue; 
          }
          else 
          {
              return true; 
          }
      }
      return false; 
  }
  
  /**
   * Read data from the PDA, create internet orders for the consumption points with entered quantities,
   * process allocation and update the count sequence, with logging into a log file.
   * When confirmYN is "Y" (file version 3 or higher) the created internet orders are processed.
   */
 
   public long importData4(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws ServerArchipelException {
       // Logged import whose behaviour depends on the device version and the customer's schedule.
       // It creates internet orders only for points with entered values and passes allocation
       // amounts to the allocation processor. It also updates occupancy and count sequences, and
       // processes only the orders it created itself.
       long returnValue = STATUS_UNEXPECTED;
       // plantID stays -1 when the ID lookup fails; it serves only to decide whether that failure
       // is logged.
       long plantID=-1;
       try {
   		   // The log is opened inside the try. The finally block writes to it and closes it on
   		   // every path, including the early returns for plant and device.
   		   this.log = new LALogFile(plantCode, pdaCode , "Import_" ,"Start import Linen Assistant");
   		   
   		   // Collects the orders created or reopened in this call; processing at the end is
   		   // restricted to this list.
   		   ArrayList orderListCreated=new ArrayList();
    	     
    	   Plant plant=isValidPlantCode(plantCode);
           
           if (plant==null) {
               this.log.write("Status invalid Plant code, import stoped! ");   
               returnValue=STATUS_INVALIDPLANT; 
               return returnValue;
           }
           
           // Only getIDByCode can throw into this catch, since getDebugLevel handles its own
           // errors. When it throws, debugLevel keeps its previous value, which is 0 on a new
           // instance.
           try // determine plantID and debuglevel
           {  
        	   plantID=HelperService.getIDByCode("PLANT","CODE","PLANT_ID", plantCode);  
        	   debugLevel=getDebugLevel(plant);
           }
           catch (Exception ex)
           {
               if (plantID==-1) ExceptionHandlerServer.addToLogOnly("no plants found for plant code = "+plantCode);
           }
           
           // When the upload asks for it, its string form is saved through
           // LALogFile.saveXMLIntoFiles under plant and device code, once the device check has
           // passed.
           boolean writeInXmlFiles=uploadInfo.getWriteXML();
           
           MobileDevice mobileDevice=isValidMobileCode(plant.getID() ,pdaCode);
           if (mobileDevice==null) {
        	   this.log.write("Status invalid PDA Code, import stoped! ");   
               returnValue=STATUS_PDACODENOTFOUND; 
               return returnValue;
           }
           
           // write into XML file only when necessary
           if (writeInXmlFiles) {
        	    String uploadStr = uploadInfo.toString();
        	    LALogFile.saveXMLIntoFiles(plant.getCode(),pdaCode, uploadStr);
        	}
            
           // Takes the integer part of the version, so "6.1" gives 6 and "5" gives 5. A null or
           // non-numeric version leaves -1, which switches off both the version 5 and the version
           // 6 rules below.
           int versionMajor=-1;
           try { 
    	   	   versionMajor = Double.valueOf(version).intValue();
           }
           catch (Exception ex) {
        	  ExceptionHandlerServer.handleWithLogOnly(ex,"version number exception "+version); 
           }
           
           this.log.write("Version PDA LinenAssistant is "+versionMajor);
           
           Date orderdate = null;
           Date countdate=null;
   
           // Order date and count date start as the same date. When today matches the uploaded day
           // it is today, and when the uploaded day is exactly one below today it is yesterday.
           // Otherwise it is the next occurrence ahead: today 2 with day 6 gives 4 days ahead, and
           // today 6 with day 3 gives 7 - 6 + 3 = 4 days ahead.
           Calendar cal = Calendar.getInstance();
           Date today = new Date(cal.getTimeInMillis());
           int dayNumberToday = ABSUtil.getABSDayOfWeek(today);
           if (dayNumberToday != uploadInfo.getDayNr()) {
               if (dayNumberToday-uploadInfo.getDayNr()==1) { 
                   // use orderdate yesterday
                   cal.add(Calendar.DAY_OF_YEAR, -1);
               }
               else {
                   if (dayNumberToday <= uploadInfo.getDayNr()) { 
                       cal.add(Calendar.DAY_OF_YEAR, uploadInfo.getDayNr() - dayNumberToday);
                   }
                   else { 
                       cal.add(Calendar.DAY_OF_YEAR, 7 - dayNumberToday + uploadInfo.getDayNr());
                   }
               }
           }
           
           orderdate = new Date(cal.getTimeInMillis());
           countdate = new Date(cal.getTimeInMillis());
           this.log.write("Order date is "+orderdate+", Count date is "+countdate);
    
           boolean importOccupancyHHT = false;
    
           Customer customer = new Customer(uploadInfo.getCustID());
           pdCustomer.loadInfo(customer);
           
           boolean processOrdersFromPDA=false;
    
           // The bulk department is the customer's bulk delivery department, or its first
           // department when none is set. bulkDP is the first point of that department; it stays
           // -1 when there is no department or the lookup fails, and it is passed to every
           // allocation call.
           long bulkDeptID=pdCustomer.getBulkDeliveryDepartment(uploadInfo.getCustID());
           long bulkDP=-1;
           if (bulkDeptID==-1) {
               bulkDeptID=pdDepartment.getFirstDepartmentIdForCustomer(uploadInfo.getCustID());
           }
           if (bulkDeptID!=-1) {
               try {
                   bulkDP=pdDistributionPoint.getFirstDistributionPointOfDepartment(bulkDeptID, false);
               }
               catch (Exception ex) {
                  this.log.write(ex,"No bulk distribution point found! ");
               }
           }
           
           importOccupancyHHT = customer.isImportOccupancyHHT(); 
    
           boolean createInternetOrder=true;
           // The upload's route ID is used as the stock count schedule ID. This sc is a
           // StockCountSchedule, not the SelectionCriteria seen elsewhere, and it is loaded only
           // for version 6 and higher.
           long stockCountScheduleID=uploadInfo.getRouteID();
           StockCountSchedule sc=new StockCountSchedule();
           sc.setID(stockCountScheduleID);
           
           // Both flags start true only for allocation method 2.
           boolean determineCountDate=customer.getAllocationMethod()==2;
           boolean isForAllocation=customer.getAllocationMethod()==2;
           
           // From version 6 the schedule refines the flags. The count date comes from the device
           // only when its delivery day determination is 1, allocation applies only for
           // replenishment type 1, and orders are created only for type 0. Below version 6,
           // createInternetOrder stays true and allocation depends on the customer alone.
           if (versionMajor>=6) {
               // some more tests per route
               pdStockCountSchedule.loadInfo(sc);
               if (determineCountDate) {
                   determineCountDate=sc.getDeliveryDayDetermination()==1;
               }
               isForAllocation=isForAllocation && sc.getReplenishmentType()==1;
               // internet orders are only created for replenishment type 0
               if (sc.getReplenishmentType()==0) {
                   createInternetOrder=true;
               }
               else {
                   createInternetOrder=false;
               }
           }
           
           if (determineCountDate) {
        	   //read countdate from the PDA
        	   String scountdate=uploadInfo.getCountDate();
        	   if (scountdate != null && !"".equals(scountdate) ) {
        		   // The device's count date is read as eight digits: four for the year, two for
        		   // the month and two for the day, and the month goes to getDateFromYearMonthDay
        		   // minus one. A shorter string makes substring throw, and letters make parseInt
        		   // throw; the ServerArchipelException catch handles neither.
        		   int year = Integer.parseInt(scountdate.substring(0, 4));
                   int month  = Integer.parseInt(scountdate.substring(4, 6));
                   int day  = Integer.parseInt(scountdate.substring(6, 8));
                   countdate = ABSUtil.getDateFromYearMonthDay( year,  month-1 , day);
                   this.log.write("Countdate recalculated when allocation methid is WEB_PDA "+countdate);
                   
        	   }
        	   else
        		   this.log.write("Please check Countdate is empty !!! "+countdate);
           }
           
           // For allocation on a day other than the uploaded one, the count date moves back from
           // today to the latest past occurrence of the uploaded day, replacing any date from the
           // device. Today 5 with day 2 goes back 3 days; today 2 with day 5 goes back 7 - 5 + 2 =
           // 4 days.
           if (isForAllocation && dayNumberToday != uploadInfo.getDayNr()) {
               cal.setTime(today);
               if (dayNumberToday>uploadInfo.getDayNr()) {
                   cal.add(Calendar.DAY_OF_YEAR, (dayNumberToday-uploadInfo.getDayNr())*-1 );
               }
               else {
                   cal.add(Calendar.DAY_OF_YEAR, (7-uploadInfo.getDayNr()+dayNumberToday )*-1 );
               }
               countdate = new Date(cal.getTimeInMillis());
           }
           
           
            DeptU [] departments = uploadInfo.getDepts();
            for (int d = 0; departments != null && d < departments.length; d ++) { 
                DeptU departmentParam = departments[d]; 
                this.log.write("process department deptID " + departmentParam.getDeptID());   
                
                if (importOccupancyHHT) { 
                    // An occupancy failure ends the import at once with -1. Orders already created
                    // for earlier departments are then not processed.
                    if (self(this).storeOccupancyDeptForImportHHT(STATUS_OK,departmentParam)==STATUS_UNEXPECTED) return STATUS_UNEXPECTED;
                }

                CPU [] consPointParams = departmentParam.getcps();
                for (int c = 0; consPointParams != null && c < consPointParams.length; c ++) { 
                    CPU consPointParam = consPointParams[c]; 
                    this.log.write("\tProcess Consumption Point ID " + consPointParam.getcpID());   
                    
                    PrdU [] productParams = consPointParam.getPrds();
                   
                    // Orders are considered only for points where at least one product has a
                    // non-empty entry.
                    boolean delQtyEntered=isQtyEnteredPerCP_Dept(consPointParam);
                    
                    InternetOrder internetOrder = null;
                    boolean processInternetOrders=false;
                    
                    // create it when requested by stockcountschedule and quantities are entered
                    if (delQtyEntered) {
                        // createInternetOrder signals outcomes through sentinel IDs instead of
                        // throwing. -3 marks an already processed order and sets
                        // STATUS_ORDERSEXIST, and -2 marks a failed create or store. Only other
                        // IDs are queued for processing.
                        if (createInternetOrder) {
                            internetOrder = createInternetOrder(consPointParam, departmentParam,countdate, uploadInfo.getCustID());
                            processInternetOrders=true;
                            if (internetOrder.getID()==-3L) {
                                returnValue = STATUS_ORDERSEXIST;
                                processInternetOrders=false;
                            }
                            else if (internetOrder.getID()==-2L) {
                                processInternetOrders=false;
                            }
                            else {
                                orderListCreated.add(internetOrder);
                            }
                        }
                        else {
                            processInternetOrders=false;
                        }
                    }
                    
                    // Products are visited when an order is open for this point or when at least
                    // one product carries an allocation amount. Either check fails for a null
                    // product array, so productParams is not null inside this block, which the
                    // count-sequence loop relies on.
                    if (processInternetOrders && internetOrder!=null ||
                        isAllocationEnteredPerCP_Dept(consPointParam)) 
                    { 
                        
                        ArrayList iolinesList=null;
                        for (int p = 0; productParams != null && p < productParams.length; p ++) { 
                            
                            PrdU productParam = productParams[p];
                            // Without an open order, products with a zero allocation amount are
                            // skipped; with an open order, every product is visited.
                            if ((!processInternetOrders || internetOrder==null) && productParam.getA()==0) 
                            { 
                                continue; 
                            }
                            ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(productParam.getI());
                            ProductListPerCustomer plpc = null; 
                            try {
                                pdProductListPerDistributionPoint.load(plpdp);
                                // The customer entry is looked up for the count date rather than
                                // the order date. The two differ when the count date came from the
                                // device or was moved back for allocation.
                                plpc = pdProductListPerCustomer.getProductListPerCustomer(countdate, uploadInfo.getCustID(), plpdp.getProduct().getID(), plpdp.getSizeDefinition().getID(), plpdp.getFinishingMethod().getID());
                            }
                            catch (Exception ex3) { 
                               this.log.write(ex3,"Error when determine product list per customer, product is skiped prodID = " +productParam.getI()+" Qty " + productParam.getQ());    
                               continue;
                            }
                            
                            if (processInternetOrders && internetOrder!=null) {
                                // The line is stored inside createInternetOrderLines. The list
                                // only gathers what was returned and is attached to the order
                                // object after the product loop.
                                InternetOrderLine iol=createInternetOrderLines(internetOrder, plpdp, plpc, customer,plant, productParam);
                                if (iolinesList!=null) iolinesList.add(iol);
                                else {
                                    iolinesList=new ArrayList();
                                    iolinesList.add(iol);
                                }
                            }
                            
                            // Called for every visited product; it acts only when allocation
                            // applies and the product's allocation amount is non-zero.
                            self(this).createOrUpdateReAllocationDeliveryHistory(uploadInfo, countdate, customer, bulkDeptID, bulkDP, sc, isForAllocation, departmentParam, consPointParam, productParam, plpdp);
                            
                        }
                        if (iolinesList!=null && iolinesList.isEmpty()==false) {
                            internetOrder.setInternetOrderLines(iolinesList);
                        }
                        //update count sequence when products have been changed 
                        boolean orderHasChanged = false;
                        // A point's count sequence is rewritten only from version 5 on, and only
                        // when at least one product carries the flag "Y" in either letter case.
                        // Null entries and null flags are ignored.
                        for (int q=0; q<productParams.length; q++) 
                        {
                            if (productParams[q] != null) 
                                if (productParams[q].getH() != null) 
                                    if ("Y".equalsIgnoreCase(productParams[q].getH())) 
                                        orderHasChanged = true;
                        }
                        if (versionMajor>=5 && orderHasChanged)
                            self(this).updateCountSequenceForDP(consPointParam, productParams);
                    } 
                } 
            }
            this.log.write("confirm internet orders confirmYN = "+confirmYN);   
            // Same normalization as in importData3: every result except STATUS_ORDERSEXIST becomes
            // STATUS_OK, including the -1 start value.
            if (returnValue == STATUS_UNEXPECTED || returnValue != STATUS_ORDERSEXIST) { 
                returnValue = STATUS_OK;
            }
    
            // Processing needs the lexicographic version check against "3", confirmYN exactly "Y"
            // and at least one order created or reopened in this call. Unlike importData3, it does
            // not run merely because earlier orders exist, and only the listed orders are passed
            // on.
            if (   version.compareTo(FILEVERSION_3) >= 0 
                  && 
                   "Y".equals(confirmYN)
                   &&
                   orderListCreated!=null && // don't even process when no orders have been created!
                   !orderListCreated.isEmpty()){
                try {
                    this.log.write("Start  process Internet Orders  ");
                    this.log.setOrderList(orderListCreated);
                    stockCountingService.processInternetOrdersWithTrans(null,uploadInfo.getCustID(),"",-1,true,null,this.log,orderListCreated);
                    this.log.write("End process Internet Order!");
                    Transaction.commit();
                } catch (Exception e) {
                    // A processing failure replaces STATUS_OK or STATUS_ORDERSEXIST with
                    // STATUS_ORDERSNOTPROCESSED and is recorded both centrally and in the log
                    // file.
                    returnValue = STATUS_ORDERSNOTPROCESSED; 
                    ExceptionHandlerServer.handleWithLogOnly(e, "Error process internet orders");
                    this.log.write(e,"Error process internet orders");
                }
    
            }
       } catch (ServerArchipelException exImport) {
           // Only ServerArchipelException is mapped to -1 here. Runtime exceptions pass through
           // once the finally block has closed the log.
           returnValue = STATUS_UNEXPECTED;
           ExceptionHandlerServer.handleWithLogOnly(exImport, "Error importing data from PDA!"); 
           this.log.write(exImport,"Error importing data from PDA!");  
           return returnValue;
       }finally{
    	   // Runs after every path, including the early returns, so the closing line always
    	   // appears in the file.
    	   this.log.write("End process Import Data!");
           this.log.closeFile();
       }
      
        return returnValue;
    }
   
   /**
    * Logging variant of setOccupancyDeptForImportHHT using loadInfo and storeInfo. importData4
    * passes STATUS_OK and stops the import when -1 comes back. Unlike the older variant, an
    * ExhaustedResultSetException is also written to the log.
    */
   @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
   public long storeOccupancyDeptForImportHHT(long returnValue, DeptU departmentParam) {
       Department dept = new Department(departmentParam.getDeptID());
       try 
       {
           pdDepartment.loadInfo(dept);
           dept.setOccupancy(departmentParam.getOcc());
           pdDepartment.storeInfo(dept); 
           log.write("Store Occupancy for department dept ID " + departmentParam.getDeptID() + " department number " + dept.getNumber());
       }
       catch (ExhaustedResultSetException ers)
       {
           returnValue = STATUS_UNEXPECTED;    //-1 -->status_unexpected
           log.write("Error Unexpected : Store Occupancy for department dept ID " + departmentParam.getDeptID() + " department number " + dept.getNumber());
       }
       catch (ServerArchipelException sae)
       { 
           returnValue = STATUS_UNEXPECTED;    //-1 -->status_unexpected
           this.log.write(sae,"Error Unexpected : Store Occupancy for department dept ID " + departmentParam.getDeptID() + " department number " + dept.getNumber());

       }
       return returnValue;
      }
   
   /**
    * Updates the count sequence of the products of a consumption point;
    * the update of the existing products is retried up to 3 times.
    * @param consPointParam
    * @param productParams
    * @throws ServerArchipelException
    */
   @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
   public void updateCountSequenceForDP(CPU consPointParam, PrdU[] productParams) throws ServerArchipelException
   {
       // Locks the point's product list rows first, then runs three renumbering calls in a fixed
       // order. The uploaded products come first with 5001, then all of the point's products with
       // 5000 and productParams.length + 1 + 5000, and finally the uploaded products again with
       // -5000 and true. With four uploaded products, the middle call receives 5000 and 5005.
       try {
           pdProductListPerDistributionPoint.selectWithLockCountSequenceForDistribPoint(consPointParam.getcpID());
           
   	       // Temporarily gives very high sequences to the uploaded products
   	       pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams, 5001,false);
   	       
   	       // The middle call is tried at most three times, with a one-second pause after each
   	       // failure. After the third failure the loop ends and the final call runs anyway.
   	       int tryIdx = 0;
   		   while(tryIdx < 3){
   			try{ 
   				 pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(consPointParam.getcpID(), 5000,(productParams.length+1+5000));
   			}catch (Exception ex1) {					
   				log.write(ex1, "Error when update Count Sequence for existing products!");
   						
   				//If changeCountSequenceForDistribPoint failed, wait for about 1s and try again
   				try { Thread.sleep(1000);
   				} catch (InterruptedException ie) {
   					// Restores the interrupt flag so that callers further up can still see the
   					// interruption; the retry loop then continues.
   					Thread.currentThread().interrupt();
   				}
   				
   				tryIdx++;
   				continue;
   			}
   			break;
   		}
   		
   		pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams,-5000,true);
          
       } catch (Exception ex){
           // Any failure, including from the lock or the final call, is only logged. Nothing is
           // rethrown, so the import continues with the next point.
           this.log.write(ex,"Error when update Count Sequence!"); 
       }
   }
   
   
   /**
    * Passes one product's allocation amount to processAllocation when allocation applies and the
    * amount is non-zero. The same string field that feeds the order quantity is handed over as
    * onHandString. Failures are logged and swallowed, so the remaining products of the point still
    * run.
    */
   @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
   public void createOrUpdateReAllocationDeliveryHistory(Upload uploadInfo, Date countdate, Customer customer, long bulkDeptID, long bulkDP, StockCountSchedule sc, boolean isForAllocation, DeptU departmentParam, CPU consPointParam, PrdU productParam, ProductListPerDistributionPoint plpdp) throws ServerArchipelException
   {
       try { 
           if (isForAllocation && productParam.getA() != 0) {

        	   // allocation without error (successful) processallocation returns 0
               if (processAllocation(uploadInfo.getCustID(), productParam.getA(), countdate, consPointParam.getcpID(), 
              		 plpdp.getProduct().getID(), plpdp.getSizeDefinition().getID(), plpdp.getFinishingMethod().getID(),bulkDP,sc,productParam.getQ(),plpdp.getID())==STATUS_OK) {
                   // Successful allocations are logged only at debug level 6 or higher; a result
                   // other than STATUS_OK is not logged here.
                   if (debugLevel>=6) {
                	   this.log.write("\t\tDelivery history created/updated for CP "+consPointParam.getcpID()+" for product"+
                			   plpdp.getProduct().getCode()+" qty ="+ productParam.getA());   
                   }
               }
           }   
       }
       catch (Exception ex) 
       {
           this.log.write(ex,"Error when Process Allocation ");  
       }
   }
   
   /**	
    * 
    * @param customerID
    * @param allocQty
    * @param delDate
    * @param idDP
    * @param idProd
    * @param idSize
    * @param idFinMethod
    * @param bulkDpID
    * @param sc
    * @param onHandString
    * @param plpdID
    * @return
    * @throws ServerArchipelException
    */
  public long processAllocation(long customerID, int allocQty, Date delDate, long idDP, long idProd, long idSize, long idFinMethod, long bulkDpID, StockCountSchedule sc, String onHandString, long plpdID)
      throws ServerArchipelException 
    {
        // Works out on-hand and par level, then hands both, with the allocation amount, to
        // AllocationProcessor.processReallocateWindowsPDA. It returns STATUS_OK, or
        // STATUS_ALLOCATIONNOTPROCESSED when that call throws.
        long returnValue = STATUS_OK;
        
        // The processor is fetched from the bean container on each call.
        AllocationProcessor allocationProcessor=Main.getBean(AllocationProcessor.class);
        int onHand=0;
        int parLevel=0;
        try 
        {
            // "7" gives 7. Null or non-numeric text gives 0, because Integer.parseInt rejects both
            // with NumberFormatException.
            onHand=Integer.parseInt(onHandString);
        } catch (NumberFormatException e) {   
            onHand=0;
        }
        catch (NullPointerException e2) {   
            onHand=0;
        }

        try {
            // The par level is the standard delivery quantity of the product list entry for the
            // ABS weekday of the delivery date.
            parLevel=pdProductListPerDistributionPoint.getStandardDelQtyForPLPD(plpdID, ABSUtil.getABSDayOfWeek(delDate) );
        }catch (NumberFormatException e) {   
            parLevel=0;
        }
        catch (NullPointerException e2) {   
            parLevel=0;
        }
        
        
        try {
            this.log.write("Calling allocationProcessor.processReallocate "+ idProd +" "+parLevel+ " "+onHand+ " "+ allocQty +" "+customerID);
            // A null schedule is passed as -1; the remaining arguments -1 and true are fixed
            // values.
            allocationProcessor.processReallocateWindowsPDA(delDate, sc != null ? sc.getID() : -1, idDP, bulkDpID,idProd, idSize, idFinMethod, parLevel,onHand,allocQty , -1, customerID, true);  
        }
        catch (Exception e1) 
        {
           returnValue = STATUS_ALLOCATIONNOTPROCESSED;
           this.log.write(e1,"Error calling allocationProcessor.processReallocate");
        }
        
        return returnValue;
    }
   
    
    /**
     * Same as importData4
     */
	public long importData5(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo) throws ServerArchipelException {
		// Delegates unchanged to importData4, so both names share one behaviour.
		return importData4(plantCode,  pdaCode,  version,  confirmYN,  uploadInfo);
	}
	
    /**
     * Read data from the PDA emulator and create orders for the consumption points
     * 
     * @param plantCode
     * @param pdaCode
     * @param uploadInfo
     * @return 
     */
	public long importData(String plantCode, String pdaCode, UploadInfoParam uploadInfo) throws ServerArchipelException {
        // Import for the older UploadInfoParam layout. It has the same plant and device checks,
        // order date rule and order reuse as importData3, but the quantity arrives as a number and
        // no order processing follows.
        long returnValue = STATUS_UNEXPECTED;
        try { 

            boolean ok = true;

            SelectionCriteria sc = new SelectionCriteria(); 
            ArrayList plants = null; 
            Plant plant; 
            if (plantCode != null && plantCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("code", 1, plantCode, 9);  
                    plants = pdPlant.getCollection(sc);
                    if (plants == null || plants.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue = STATUS_INVALIDPLANT; 
                return returnValue;
            }
            plant = (Plant)plants.get(0);
            plants = null;
            ok = true; 

            ArrayList mobileDevices = null; 
            if (pdaCode != null && pdaCode.length() != 0) {
                try { 
                    sc.resetConditions();
                    sc.addCondition("plant", 1, Long.valueOf(plant.getID()), 9);  
                    sc.addCondition("code", 1, pdaCode, 9);  
                    mobileDevices = pdMobileDevice.getCollection(sc);
                    if (mobileDevices == null || mobileDevices.isEmpty()) { 
                        ok = false; 
                    }
                }
                catch (Exception ex) { 
                    ExceptionHandlerServer.handleWithLogOnly(ex, ""); 
                    return returnValue;
                }
            }
            else { 
                ok = false; 
            }
            if (!ok) { 
                returnValue = STATUS_PDACODENOTFOUND; 
                return returnValue;
            }
            Date orderdate = null;

            Calendar cal = Calendar.getInstance();
            Date today = new Date(cal.getTimeInMillis());
            int dayNumberToday = ABSUtil.getABSDayOfWeek(today);
            // Same next-occurrence rule as importData3: today 4 with day 4 stays today, and with
            // day 2 it goes 7 - 4 + 2 = 5 days ahead.
            if (dayNumberToday <= uploadInfo.getDayNumber()) { 
                cal.add(Calendar.DAY_OF_YEAR, uploadInfo.getDayNumber() - dayNumberToday);
            }
            else { 
                cal.add(Calendar.DAY_OF_YEAR, 7 - dayNumberToday + uploadInfo.getDayNumber());
            }
            orderdate = new Date(cal.getTimeInMillis());
   
            boolean importOccupancyHHT = false;

            Customer customer = new Customer(uploadInfo.getCustomerID());
            pdCustomer.loadInfo(customer);
            importOccupancyHHT = customer.isImportOccupancyHHT(); 

            DepartmentUploadParam [] departments = uploadInfo.getDepartments();
            for (int d = 0; departments != null && d < departments.length; d ++) { 
                DepartmentUploadParam departmentParam = departments[d]; 
                if (importOccupancyHHT) { 
                    // Uses the DepartmentUploadParam variant of the occupancy update. A -1 from it
                    // later becomes STATUS_OK, like every value except STATUS_ORDERSEXIST.
                    returnValue = self(this).setOccupancyDepartmentForImportHHT(returnValue,departmentParam);
                }

                ConsPointUploadParam [] consPointParams = departmentParam.getConsumptionPoints();
                for (int c = 0; consPointParams != null && c < consPointParams.length; c ++) { 
                    ConsPointUploadParam consPointParam = consPointParams[c]; 
                    InternetOrder internetOrder; 
                    internetOrder = new InternetOrder(); 
                    internetOrder.setDistributionPoint(new DistributionPoint(consPointParam.getConspntID()));
                    internetOrder.setStatus(2);
                    internetOrder.setDate(orderdate);

                    try { 
                        self(this).createInternetOrderForConsPoint(internetOrder);
                    }
                    catch (UniqueConstrainedException uce) { 
                        //Internet order already exists. It can not be reprocessed if already processed! 
                        sc.resetConditions();
                        sc.addCondition("date", 1, orderdate, 9);  
                        sc.addCondition("distributionPoint", 1, Long.valueOf(consPointParam.getConspntID()), 9);  
                        ArrayList internetOrdersArray = pdInternetOrder.getCollection(sc);
                        if (!internetOrdersArray.isEmpty()) 
                        { 
                            internetOrder = (InternetOrder)internetOrdersArray.get(0);
                            if(internetOrder.getStatus() >= 3) 
                            {
                                returnValue = STATUS_ORDERSEXIST;
                                continue; 
                            }
                            self(this).storeInternetOrderForImportData(internetOrder);
                        }
                    }
                    catch (Exception ex) { 
                        ExceptionHandlerServer.handle(ex);
                        continue;
                    }
                    ProductUploadParam [] productParams = consPointParam.getProducts();
                    for (int p = 0; productParams != null && p < productParams.length; p ++) { 
                        ProductUploadParam productParam = productParams[p];
                        ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(productParam.getProductListID());
                        ProductListPerCustomer plpc = null; 
                        try {
                            pdProductListPerDistributionPoint.load(plpdp);
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(orderdate, uploadInfo.getCustomerID(), plpdp.getProduct().getID(), plpdp.getSizeDefinition().getID(), plpdp.getFinishingMethod().getID());
                        }
                        catch (Exception ex3) { 
                            ExceptionHandlerServer.handleWithLogOnly(ex3, "");
                            continue;
                        }
                        InternetOrderLine internetOrderLine = new InternetOrderLine(); 
                        internetOrderLine.setID(internetOrder.getID());
                        internetOrderLine.setProduct(new Product(plpdp.getProduct().getID()));
                        internetOrderLine.getProduct().setCode((plpc != null && plpc.getCustomCode() != null) ? plpc.getCustomCode() : plpdp.getProduct().getCode());                            
                        DescriptionObject objDesc = plpdp.getProduct().getDescription(customer.getLanguage());
                        String desc = null; 
                        if (objDesc != null) { 
                            desc = objDesc.getDescription();
                        }
                        if (desc == null) { 
                            objDesc = plpdp.getProduct().getDescription(plant.getLanguage());
                            if (objDesc != null) { 
                                desc = objDesc.getDescription();
                            }
                        }
                        DescriptionObject descObj = new  DescriptionObject('X', null, ((plpc != null && plpc.getCustomDescription() != null) ? plpc.getCustomDescription() :  desc));
                        internetOrderLine.getProduct().addDescription(descObj);
                        internetOrderLine.setSizeDefinition(plpdp.getSizeDefinition());
                        internetOrderLine.setFinishingMethod(plpdp.getFinishingMethod());
                        internetOrderLine.setType(("Y".equals(productParam.getOrder())) ? 2 : 1);
                        internetOrderLine.setFixedAmount( "Y".equals(productParam.getFixed()));
                        internetOrderLine.setDeliveryVariationID(-999L);                                                
      
                        // The quantity is used as received, with no parsing step, unlike
                        // importData3.
                        internetOrderLine.setQuantity( productParam.getQuantity());
                         
                        self(this).storeInternetOrderLineForImportData(internetOrder, internetOrderLine);
                    }
                }
            }
            if (returnValue == STATUS_UNEXPECTED || returnValue != STATUS_ORDERSEXIST)
            { 
                returnValue = STATUS_OK;
            }

        } catch (Exception exImport) {
            // This catch takes every exception type, so a runtime failure also returns the status
            // reached so far.
            ExceptionHandlerServer.handleWithLogOnly(exImport, "Error importing data from PDA!"); 
            return returnValue;
        }
      
        return returnValue;
    }
    
    /**
     * 
     * @param internetOrder
     * @throws ServerArchipelException
     */
    @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
    public void createInternetOrderForConsPoint(InternetOrder internetOrder)
    throws ServerArchipelException 
    {   
    	// Inserts the order; the meaning of the false flag lies in the data-access layer. Callers
    	// treat a UniqueConstrainedException from here as an existing order for the same point and
    	// date.
    	pdInternetOrder.create(internetOrder, false);
    }
                        
    /**
     * Same as setOccupancyDeptForImportHHT for the older upload type, reading the value through
     * getOccupation.
     */
    @AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
    public long setOccupancyDepartmentForImportHHT(long returnValue, DepartmentUploadParam departmentParam)
    {
        Department dept = new Department(departmentParam.getDeptID());
        try 
        {
            pdDepartment.load(dept);
            dept.setOccupancy(departmentParam.getOccupation());
            pdDepartment.store(dept);
            return returnValue;
        }
        catch (ExhaustedResultSetException ers)
        {
            returnValue = STATUS_UNEXPECTED;    
            return returnValue;
        }
        catch (ServerArchipelException sae)
        { 
            ExceptionHandlerServer.handleWithLogOnly(sae, "");
            returnValue = STATUS_UNEXPECTED;    
            return returnValue;
        }
    }
    /**
     * Read data from the PDA emulator and create orders for the consumption points.
     * For file version 2 or higher with confirmYN "Y" the internet orders are processed.
     * 
     * @param plantCode
     * @param pdaCode
     * @param version
     * @param confirmYN
     * @param uploadInfo
     * @return 
     */
    
    public long importData2(String plantCode, String pdaCode, String version, String confirmYN, UploadInfoParam uploadInfo) throws ServerArchipelException {
        // Runs importData first. It processes orders only when that import ended with STATUS_OK or
        // STATUS_ORDERSEXIST, the version passes the lexicographic check against "2" and confirmYN
        // is "Y".
        long returnValue = importData(plantCode, pdaCode, uploadInfo);
        if ((returnValue == STATUS_ORDERSEXIST || returnValue == STATUS_OK) && 
             version.compareTo(FILEVERSION_2) >= 0 && 
             "Y".equals(confirmYN) ){

            // The inner block catches ServerArchipelException and the outer one every other
            // exception; both set STATUS_ORDERSNOTPROCESSED.
            try {
                ArrayList all = null;
                try {
                       all = stockCountingService.processInternetOrdersWithTrans(null,uploadInfo.getCustomerID(),"",-1,true,null,null);
                       Transaction.commit();
                   } 
                   catch (ServerArchipelException ex) {
                       all = null;
                       returnValue = STATUS_ORDERSNOTPROCESSED; 
                       ExceptionHandlerServer.handleWithLogOnly(ex, "Error process internet orders");
                   }
            } catch (Exception e) {
                returnValue = STATUS_ORDERSNOTPROCESSED; 
                ExceptionHandlerServer.handleWithLogOnly(e, "Error process internet orders");
            }

        }
        return returnValue;
    }
    
    /**
     * Builds, stores and commits one line for an open order. It returns null without storing
     * anything when the product has no entered value.
     */
    private InternetOrderLine createInternetOrderLines(InternetOrder internetOrder, ProductListPerDistributionPoint plpdp, ProductListPerCustomer plpc, 
            Customer customer, Plant plant, PrdU productParam) throws ServerArchipelException 
    { 
        if (productParam.getQ()==null ||
            "".equals(productParam.getQ()) ) 
        { 
            return null;
        } 
        
        // Norm stock and standard delivery amounts are read for the weekday of the order's date,
        // converted from Calendar numbering to the ABS one.
        Calendar cal = Calendar.getInstance();
        cal.setTime(internetOrder.getDate());
        int dayOfWeek =  ABSUtil.fromJavaToABSDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
        
        int qty=0;
        try{
            // Unlike importData3, an unparsable value does not skip the product: it is logged and
            // the line is stored with quantity 0.
            qty=Integer.parseInt(productParam.getQ());
        }
        catch (Exception ex) {
        	this.log.write(ex,"Error when convert qty in order to create Internet Order Line qty = " +productParam.getQ());  
        }
        
        InternetOrderLine internetOrderLine = new InternetOrderLine(); 
        internetOrderLine.setID(internetOrder.getID());
        internetOrderLine.setProduct(new Product(plpdp.getProduct().getID()));
        // Code and description follow the same precedence as in importData3: custom code, then
        // custom description, then customer language, then plant language.
        internetOrderLine.getProduct().setCode((plpc != null && plpc.getCustomCode() != null) ? plpc.getCustomCode() : plpdp.getProduct().getCode());                            
        DescriptionObject objDesc = plpdp.getProduct().getDescription(customer.getLanguage());
        String desc = null; 
        if (objDesc != null) { 
            desc = objDesc.getDescription();
        }
        if (desc == null) { 
            objDesc = plpdp.getProduct().getDescription(plant.getLanguage());
            if (objDesc != null) { 
                desc = objDesc.getDescription();
            }
        }
        DescriptionObject descObj = new  DescriptionObject('X', null, ((plpc != null && plpc.getCustomDescription() != null) ? plpc.getCustomDescription() :  desc));
        internetOrderLine.getProduct().addDescription(descObj);
        internetOrderLine.setSizeDefinition(plpdp.getSizeDefinition());
        internetOrderLine.setFinishingMethod(plpdp.getFinishingMethod());
        internetOrderLine.setType(("Y".equals(productParam.getO())) ? 2 : 1);
        internetOrderLine.setFixedAmount( "Y".equals(productParam.getX()));
        internetOrderLine.setDeliveryVariationID(-999L);                                                
        // Two extra lookups fill the line's norm stock and standard delivery amounts for that
        // weekday.
        internetOrderLine.setNormStockAmount(pdProductListPerDistributionPoint.getNormStockQtyForPLPD(plpdp.getID(), dayOfWeek));
        internetOrderLine.setStandardDeliveryAmount(pdProductListPerDistributionPoint.getStandardDelQtyForPLPD(plpdp.getID(), dayOfWeek ));                            
        
        internetOrderLine.setQuantity(qty);
 
        try { 
            // Store and commit happen per line. A failure rolls back and is logged, and the
            // unsaved line object is still returned.
            addInternetOrderLine(internetOrder.getID(), internetOrderLine);
            Transaction.commit();
            log.write("\t\tCreate / Save Internet Order Line for Product " +internetOrderLine.getProduct().getCode()+
            		 " Size "+internetOrderLine.getSizeDefinition().getCode()+
            		 " Finishing Method "+internetOrderLine.getFinishingMethod().getCode()+
            		 " Order Line id = " +internetOrderLine.getID()); 
        }
        catch (Exception ex) 
        { 
            Transaction.rollback();
            log.write(ex,"Error when create Internet Order Line " ); 
        }
        return internetOrderLine;
    }
    
    
    /**
     * Upserts a line keyed by order, product, size and finishing method. When an existing line ID
     * above zero is found, it is reused and the line stored with false; otherwise the line is
     * created with true and takes the returned ID. A failed lookup is only logged and leads to the
     * create path.
     */
    public void addInternetOrderLine(long internetOrderID, InternetOrderLine internetOrderLine) throws ServerArchipelException {
        long id = -1;
          try { 
              id = HelperService.getIDByCode("INTERNETORDERLINE", "INTERNETORDERLINE_ID", 4, new String[] {
            		  "INTERNETORDER_ID", "PRODUCT_LINK_ID",
            		  "SIZEDEFINITION_LINK_ID", "FINISHINGMETHOD_ID"
              }, new Object[] { 
                      Long.valueOf(internetOrderID), Long.valueOf(internetOrderLine.getProduct().getID()), Long.valueOf(internetOrderLine.getSizeDefinition().getID()), Long.valueOf(internetOrderLine.getFinishingMethod().getID()) 
              });
          }
          catch (ServerArchipelException sae) 
          {
              ExceptionHandlerServer.handleWithLogOnly(sae, sae.getMessage());
          }
          if (id>0) {
              internetOrderLine.setID(id);
              pdInternetOrder.createOrStoreLine(internetOrderID, internetOrderLine, false);
          }
          else {
              internetOrderLine.setID(pdInternetOrder.createOrStoreLine(internetOrderID, internetOrderLine, true)); 
          }
      }
    
    
   /**
    * Maps null to "" so that string joins never print "null".
    */
   static String getString(String s) { 
        return (s == null) ? "" : s; 
    }
    
    
    
    /**
     * Orders distribution points by number, ascending. Equal numbers compare as 0, and
     * Collections.sort is stable, so such points keep their previous relative order.
     */
    static class ComparatorDistributionPoints implements Comparator {

    	public ComparatorDistributionPoints() {}

        @Override
        public int compare(Object o1, Object o2) {
            DistributionPoint dp1 = (DistributionPoint)o1;
            DistributionPoint dp2 = (DistributionPoint)o2;

            if (dp1.getDistributionPointNumber() == dp2.getDistributionPointNumber() ) return 0;
            if (dp1.getDistributionPointNumber() < dp2.getDistributionPointNumber() )  return -1;
            return 1;
        }
    }
    
    /**
     * Verifies the connection with the PDA emulator by confirming the plant code. 
     * 
     * @param plantCode
     * @param version
     * @return
     * @throws ServerArchipelException
     */
    public PlantStruct exchangeCartAssistTestConnection(String plantCode, String version) throws ServerArchipelException{
		// Connection check: resolves the plant by code, fills its name and address, and attaches
		// the distinct ID lengths from the unique-ID configuration.
		PlantStruct returnValue = new PlantStruct();
        try 
        {
            returnValue.setStatusCode(STATUS_UNEXPECTED);
            long plantID = 0;
            Plant plant = null;
            
            try 
            {
            	// Resolving the ID and loading the plant share one catch, so an unknown code and a
            	// failed load both give STATUS_INVALIDPLANT.
            	plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);       
            	plant = new Plant(plantID);
                pdPlant.load(plant);
            }
            catch (Exception e) 
            {
            	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            	returnValue.setStatusCode(STATUS_INVALIDPLANT);
            	return returnValue;
            }
            
            returnValue.setFileVersion(version);
            returnValue.setPlantCode(plant.getCode());
            returnValue.setPlantName(plant.getName());
            returnValue.setPlantAddress(getString(plant.getAddress().getStreet()) + " " + getString(plant.getAddress().getStreet2()));
            returnValue.setPlantCity(plant.getAddress().getCity());
            // The state is copied without getString here, so a missing state stays null instead of
            // "".
            returnValue.setPlantState(plant.getAddress().getState());
            returnValue.setPlantZip(plant.getAddress().getZipCode());            

            // A null or empty list of ID lengths is reported as STATUS_CONTAINERNOTFOUND, and the
            // plant data already filled stays in the result.
            ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(-1, 3);            
            if (lengthsID == null || lengthsID.isEmpty()) 
            {
            	returnValue.setStatusCode(STATUS_CONTAINERNOTFOUND); 
            	return returnValue;
            }
            
            returnValue.setIDCodeRangesArray(lengthsID);
            	
            returnValue.setStatusCode(STATUS_OK);
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting exchangecart assistant data to PDA!"); 
        }
		return returnValue;
	}
    
    
	/**
     * Read data from the PDA emulator 
     * 
     * @param plantCode
     * @param containerIDCode
     * @param countDayID
     * @param version
     * @return 
	 * @throws ServerArchipelException 
     */		
	public ContainerStruct getContainerStockInfo(String plantCode, String containerIDCode, int countDayID, String version) throws ServerArchipelException {
		// Takes a container's ID code and checks that the container is active and assigned to a
		// distribution point with a delivery day for the count day. It then returns either the
		// container's open packing note or the point's stock lines.
		ContainerStruct returnValue = new ContainerStruct();
        try 
        {
        	returnValue.setStatusCode(STATUS_UNEXPECTED);
        	returnValue.setVersion(version);
            Calendar cal = Calendar.getInstance();
            Date today = new Date(cal.getTimeInMillis());
            long plantID = 0;
            long containerID = 0;
            Container container = null;
            DistributionPoint dp = null;
            
            try 
            {
            	// Only the plant ID is resolved, not the plant itself; a lookup failure gives
            	// STATUS_INVALIDPLANT.
            	plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);       
            }
            catch (Exception e) 
            {
            	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            	returnValue.setStatusCode(STATUS_INVALIDPLANT);
            	return returnValue;
            }
            
            try 
            {
            	// Everything from here to the end of the block shares one catch. Any failure after
            	// this point, not only a missing container, is therefore reported as
            	// STATUS_CONTAINERNOTFOUND.
            	containerID = HelperService.getIDByCode("CONTAINER", "PRIMARYID", "CONTAINER_ID", containerIDCode);       
                container = new Container(containerID);
                pdContainer.loadInfo(container);
                returnValue.setContainerID(container.getID());
                
                // Active means the activation date is today or earlier and the deactivation date
                // is after today; a container deactivated today counts as inactive.
                if (ABSUtil.compareSQLDates(container.getDateActive(), today) <= 0 && 
                		ABSUtil.compareSQLDates(container.getDateInactive(), today) > 0) 
                {
                    // Has one of the required distribution points
                    if (container.getDistributionPoint() == null && container.getLastDistributionPoint() == null) 
                    {
                    	returnValue.setStatusCode(STATUS_NODISTRPOINT);
                        return returnValue;
                    }
                    else
                    {
	                    // Get the first one
	                    if (container.getDistributionPoint() != null) 
	                    {
	                        // The current point wins over the last one when both are set.
	                        dp = new DistributionPoint(container.getDistributionPoint().getID());
	                        pdDistributionPoint.loadRelatedInfo(dp);
	                    }
	                    else if (container.getLastDistributionPoint() != null) 
	                    {
	                        dp = new DistributionPoint(container.getLastDistributionPoint().getID());
	                        pdDistributionPoint.loadRelatedInfo(dp);
	                    }
	                    // When the loaded point's department carries no customer, department and
	                    // customer are loaded explicitly before their IDs are read below.
	                    if (dp != null && dp.getDepartment().getCustomer() == null) 
	                    {
	                        pdDepartment.loadInfo(dp.getDepartment());
	                        pdCustomer.loadInfo(dp.getDepartment().getCustomer());
	                    }
	
	                    // Get the delivery day
	                    ArrayList deliveryDayResults = pdStockCountScheduleDist.getDeliveryDay(dp.getDepartment().getCustomer().getID(), countDayID, dp.getID());
	                    // The delivery day query runs per customer, count day and point. A null
	                    // result becomes -1 and is reported as STATUS_NOSTOCKEXISTS, while an
	                    // empty list makes get(0) throw and ends in STATUS_CONTAINERNOTFOUND.
	                    long deliveryDay = (deliveryDayResults == null) ? -1 : ((Long)deliveryDayResults.get(0)).longValue();
	                    if (deliveryDay == -1) 
	                    {
	                    	//No delivery day found for the distribution point
	                       	returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
	                        return returnValue;
	                    }
	                    // Yes, we have all required info; make PDA DataModel objects
	                    Stay stayContainer=new Stay(AppServer.getInstance().getStayID(2, 10, session.getLocale()));
	                    DistributionPointStruct distrPoint = new DistributionPointStruct(dp.getDepartment().getCustomer().getID(), dp.getDepartment().getCustomer().getNumber(), dp.getDepartment().getCustomer().getName(), dp.getDepartment().getID(), dp.getDepartment().getNumber(), dp.getDepartment().getDescription(), dp.getID(), dp.getDistributionPointNumber(), dp.getDescription());
	                    returnValue.setDistrPointStruct(distrPoint);
	                    
	                    // The container's stay is compared with the stay returned by getStayID for
	                    // fixed arguments. Only when they match is an existing packing note looked
	                    // for.
	                    if (container.getStay().getID() == stayContainer.getID()) {
		                    // 1. check if packing note belonging to the container exists...                   
		                   	try
		                   	{
		                   		// A packing note for the container's last note number in its
		                   		// business unit is returned as is, with STATUS_EXISTPACKINGNOTE. A
		                   		// failed lookup is logged, and the method falls through to the
		                   		// stock lines.
		                   		PackingNoteStruct pn = pdPackingNote.getNoteNumber_PDAInfo(container.getLastNoteNumber(), container.getBusinessUnit().getID());
			                    
			                    if (pn != null) 
			                    {	                    	
			                       	returnValue.setPackingNote(pn);
			                       	returnValue.setStatusCode(STATUS_EXISTPACKINGNOTE);
			                        return returnValue;
			                    }
		                   	}
		                   	catch (Exception ex) 
		                   	{
		                   		ExceptionHandlerServer.handleWithLogOnly(ex, "Error determining packingNote!");
		                   	}
	                    }
	                    // 2. get StockLines
	                    boolean allocation = pdProductListPerDistributionPoint.existsStockCountScheduleAllocation(countDayID,dp.getDepartment().getCustomer().getID(), dp.getID());
	                    // Whether an allocation schedule exists for count day, customer and point
	                    // decides which kind of stock lines is loaded.
	                    ArrayList list = pdProductListPerDistributionPoint.getStockLines(dp.getID(), countDayID, plantID,allocation);
	                    if (list != null && ! list.isEmpty()) { 
	                    	StockLevelStruct stock = (StockLevelStruct)list.get(0);
	                       	
	                 	   // Only the first stock line's own status is checked.
	                 	   // STATUS_PRODPROCESSID there ends the answer with that status and no
	                 	   // stock lines.
	                 	   if (stock.getStatusCode()==STATUS_PRODPROCESSID) {
	                    		returnValue.setStatusCode(STATUS_PRODPROCESSID);
		                        return returnValue;
	                    	}
	                    	
	                    }
	
	                    // 3. fill out rest of container info
	                    returnValue.setStatusCode(STATUS_OK);
	                    // A null or empty stock list still gives STATUS_OK.
	                    returnValue.setStockLevelsArray(list);
                    }
                } 
                else 
                {
                	returnValue.setStatusCode(STATUS_CONTAINERNOTACTIVE);
                    return returnValue;
                }
            } 
            catch (Exception e) 
            {
                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                // Because of the shared catch, an inactive-date comparison, delivery-day or
                // stock-line failure also surfaces here as a missing container.
                returnValue.setStatusCode(STATUS_CONTAINERNOTFOUND);
                return returnValue;
            }
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting exchangecart assistant data to PDA!"); 
        }
		return returnValue;
	}
	
	/**
	 * Turns clean counts from the device into deliveries for one container and distribution point.
	 * With an allocation schedule it builds one packing note directly from the standard delivery
	 * amounts. Otherwise it records a processed internet order and creates delivery variations,
	 * lets the packing note generator build the note, and moves the container to the stay returned
	 * by getStayID when it is not already there. Both paths answer with the packing note and the
	 * point's current stock lines.
	 */
	public ContainerStruct processContainerCounts(InputProcessContainer processContainer) throws ServerArchipelException {
		ContainerStruct returnValue = new ContainerStruct();
        try 
        {
        	returnValue.setStatusCode(STATUS_UNEXPECTED);
        	returnValue.setVersion(processContainer.getVersion());
            Calendar cal = Calendar.getInstance();
            Date today = new Date(cal.getTimeInMillis());
            SelectionCriteria sc = new SelectionCriteria();
            long plantID = 0;
            long containerID = 0;
            Container container = null;
            DistributionPoint dp = null;
            BusinessUnit buProcess = null;
            
            try 
            {
            	plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", processContainer.getPlantCode());       
            }
            catch (Exception e) 
            {
            	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            	returnValue.setStatusCode(STATUS_INVALIDPLANT);
            	return returnValue;
            }

            try 
            {
            	try
	            {
	            	// The container comes by numeric ID here, not by ID code as in
	            	// getContainerStockInfo.
	            	containerID = processContainer.getContainerID();       
	                container = new Container(containerID);
	                pdContainer.loadInfo(container);
	            } 
	            catch (Exception e) 
	            {
	                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	                returnValue.setStatusCode(STATUS_CONTAINERNOTFOUND);
	                return returnValue;
	            }
            	returnValue.setContainerID(container.getID());
            	
            	try
            	{
            		// Load distributionPoint and customer 
            		dp = new DistributionPoint(processContainer.getDistribPointID());
            		// A point that cannot be loaded is reported as STATUS_CONTAINERNOTACTIVE.
            		pdDistributionPoint.loadRelatedInfo(dp);
            		if (dp.getDepartment().getCustomer() == null) 
            		{
            			pdDepartment.loadInfo(dp.getDepartment());
            			pdCustomer.loadInfo(dp.getDepartment().getCustomer());
            		}
            	} catch (Exception e) 
	            {
	                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	                returnValue.setStatusCode(STATUS_CONTAINERNOTACTIVE);
	                return returnValue;
	            }
            	
            	// A point without norm stock for the count day is reported as STATUS_NODISTRPOINT.
            	if (!pdProductListPerDistributionPoint.existsNormStockAmount(dp.getID() , processContainer.getCountDay()))
            	{
            		returnValue.setStatusCode(STATUS_NODISTRPOINT);
                    return returnValue;
            	}
            	
            	//get countdate
            	Date countDate=null;
                // Next occurrence of the count day, today included: today 6 with count day 1 gives
                // 7 - 6 + 1 = 2 days ahead.
                int countDay = ABSUtil.getABSDayOfWeek(today);
                if (countDay <= processContainer.getCountDay()) { 
                    cal.add(Calendar.DAY_OF_YEAR, processContainer.getCountDay() - countDay);
                }
                else { 
                    cal.add(Calendar.DAY_OF_YEAR, 7 - countDay + processContainer.getCountDay());
                }
                countDate = new Date(cal.getTimeInMillis());
            	
            	long deliveryDay = -1;
            	Date deliveryDateVar = null;
            	
           		// The delivery date used for notes, variations and stops comes from the schedule
           		// for this point and count date.
           		deliveryDateVar = pdStockCountScheduleDist.getDeliveryDateVarManualDetermination(dp, countDate);
           		
           		returnValue.setDistrPointStruct(new DistributionPointStruct(dp.getDepartment().getCustomer().getID(), dp.getDepartment().getCustomer().getNumber(), dp.getDepartment().getCustomer().getName(), dp.getDepartment().getID(), dp.getDepartment().getNumber(), dp.getDepartment().getDescription(), dp.getID(), dp.getDistributionPointNumber(), dp.getDescription()));
                
           		boolean allocation = pdProductListPerDistributionPoint.existsStockCountScheduleAllocation(processContainer.getCountDay(), dp.getDepartment().getCustomer().getID(), dp.getID());
           		// Allocation path. It requires at least one clean count, otherwise
           		// STATUS_NOSTOCKEXISTS, and it returns from inside this block in every case.
           		if (allocation) 
           		{
           			if (processContainer.getCleanCounts() == null || processContainer.getCleanCounts().length <= 0)
           			{
           				returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
                        return returnValue;
           			}
           			
           			// firstTime limits the packing note header to one creation attempt, made at
           			// the first product whose clean count is below its standard amount.
           			boolean firstTime = true;
           			ProductListPerDistributionPoint plpd = null;
           			BusinessUnit buInvoice = null;
           			BusinessUnit buInternal = null;
           			PackingNote pn = null;
           			Stop stop = null;
           			long pnId = -1;
           			
           			for (int i = 0; i < processContainer.getCleanCounts().length; i ++) 
           			{ 
           				CleanCountStruct count = processContainer.getCleanCounts()[i];
	        			plpd = new ProductListPerDistributionPoint(count.getPlpdID());
	        			pdProductListPerDistributionPoint.loadInfo(plpd);
	        			
	        			// get Standard Delivery Amount
	        			StandardDeliveryLine sdl = pdStandardDeliveryLine.getDataForPDAExchangeCartAssistant(plpd.getID(), deliveryDateVar);
	        			// The standard amount is the first amount of the standard delivery line
	        			// for the delivery date. A product whose clean count reaches it gets no
	        			// line.
	        			int sdaAmount = ((AmountPerDay)sdl.getAllAmounts().get(0)).getAmount();
	        			//if cleancount < SDA create a packing note line
	        			if (count.getCleanCount() < sdaAmount)
	        			{
	        				// firstTime becomes false after the first attempt even when the header
	        				// creation threw. pnId then stays -1, and the final check ends with
	        				// STATUS_NOSTOCKEXISTS.
	        				if (firstTime) 
		        			{
	                            try {
		        					buProcess = pdProduct.getProcessBusinessUnit(dp.getDepartment().getCustomer().getID(), plpd.getProduct().getID());
		        					buInvoice = pdProduct.getInvoiceBusinessUnit(dp.getDepartment().getCustomer().getID(), plpd.getProduct().getID());
		        					buInternal = pdProduct.getInternalProcessingBusinessUnitForProduct(buProcess.getID(), dp.getDepartment().getCustomer().getID(),plpd.getProduct().getID());
		                            RouteControl routeControl = null;
					        		Route route = null;
					        		// An existing stop for customer, delivery date and delivery
					        		// point supplies the route control and route directly.
					        		stop = pdStop.getStopForCustomerForDate(dp.getDepartment().getCustomer().getID(), deliveryDateVar, false, dp.getDeliveryPoint().getID(), -1);
					        		
					        		if (stop == null)
					        		{
					        			// Without a stop, the plant setting ROUTECONTROLCREATION
					        			// decides whether a route control may be created; only the
					        			// values 2 and 4 allow it.
					        			int val=AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "ROUTECONTROLCREATION");
					        			boolean createRouteControl=val==2 ||
					        										  val==4;
					        			
					        			if (createRouteControl) {
					        			
						        			// The route stop is searched for the point's delivery
						        			// point first, then again with -2 in place of the
						        			// delivery point ID, both within the processing
						        			// business unit.
						        			RouteStop rs = pdRouteStop.getRouteStopForCustomerForDate(dp.getDepartment().getCustomer().getID(), deliveryDateVar, dp.getDeliveryPoint().getID(), buProcess.getID());
						            		if (rs == null) 
						            		{//check if there is an all day route
						            			rs = pdRouteStop.getRouteStopForCustomerForDate(dp.getDepartment().getCustomer().getID(), deliveryDateVar, -2L, buProcess.getID());
						            		}
						            		
						              		if (rs != null) {
						              			route = rs.getRoute();
						              		}
						        		
						              		if (route != null) {
						              			routeControl = pdRouteControl.getRouteControlForRouteAndDate(route.getID(), deliveryDateVar);
						              		}
						            		
						              		// When a route exists without a route control for the
						              		// date, the packing note generator creates one, and
						              		// billingService then resolves the customer's stop on
						              		// it.
						              		if (route != null && routeControl == null && createRouteControl) {
						        				
						              		    PackingNoteGenerator packingNoteGenerator = Main.getBean(PackingNoteGenerator.class);
						              			
						        				routeControl = packingNoteGenerator.createNewRouteControl(session, pdRouteControl, route, deliveryDateVar);
						        			}		
						        			if (routeControl != null) {
						        				stop = billingService.getStopForRouteControlAndCustomer(dp.getDepartment().getCustomer(),routeControl, rs);
						        			}
					        			}
					        		}
					        		else 
					        		{
					        			routeControl = stop.getRouteControl();
					        			route = routeControl.getRoute();
					        		}
				                    // The header starts with ID -1; create returns the stored ID
				                    // into pnId.
				                    pn = new PackingNote(-1L);
				                    pn.setProductionDate(today);
				                    pn.setDeliveryDate(deliveryDateVar);
				                    pn.setStatus(new Status(AppServer.getInstance().getStatusID("PN", "10", session.getLocale())));
				                    // The point's packing remark is copied only while the delivery
				                    // date is on or before the remark end date.
				                    if (ABSUtil.compareSQLDates(deliveryDateVar, dp.getPackRemarkEndDate()) <= 0)
				                    	pn.setRemark(dp.getRemarkOnPackingNote());
				                    pn.setDistributionPoint(dp);
				                    pn.setDeliveryPoint(dp.getDeliveryPoint());
				                    pn.setPlantDepartment(new PlantDepartment(sdl.getStandardDelivery().getPlantDepartment().getID()));
				                    pn.setTransportArticle(sdl.getStandardDelivery().getTransportArticle());
				                    pn.setProcessBU(buProcess);
				                    if (route != null)
				                    {
					        			pn.setRoute(route);
					        			pn.setDeadline(route.getPackingDeadLine());
				                    }
					     			pn.setCleanReturn(sdl.getStandardDelivery().isCleanReturn());
				                    pn.setSequenceNumber((byte) 1);
				                    pn.setOccupancy(dp.getDepartment().getOccupancy());
									pn.setInvoiceBU(buInvoice);
									if (routeControl != null)
										pn.setRouteControl(routeControl);
									
									pn.setOriginalDate(deliveryDateVar);
									pn.setEndDateForUse(deliveryDateVar);
									pn.setOrigin(0);			        			
									// The stop number is 0 when no stop was found.
									pn.setStopNumber(stop != null ? stop.getStopNumber() : 0);
									pn.setDayNumber(ABSUtil.getABSDayOfWeek(deliveryDateVar));			
									pn.setCorrectedNoteNumber(0L);
									pn.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));										
									if (stop != null)
										pn.setStop(stop);				
									pn.setStraightEvenReturn(false);
									pn.setNoOfGarmentsInLocker(0);
									pn.setNoOfLockers(0);
									pn.setWeek(ABSUtil.getWeekNumber(deliveryDateVar));
									pn.setYear(Integer.parseInt(ABSUtil.getYYWK(deliveryDateVar)));
									pn.setInternalProcessingBU( buInternal);		
									pn.setCreationSystemUserID(AppServer.getCurrentSysUserID());
									pnId = pdPackingNote.create(pn);
	        					}catch (ServerArchipelException sae) {
	        						ExceptionHandlerServer.handle(sae);
	        					}
		        				firstTime = false;
		        			}
	        				
	        				// Each product below its standard amount gets a line. With standard 20
	        				// and clean count 12, the variation is -12 and the amount to deliver
	        				// is 8.
	        				PackingNoteLine pnl = new PackingNoteLine(-1L);
	        				pnl.setPackingNote(new PackingNote(pnId));
	        				Product prod = sdl.getProductListPerDistrPoint().getProduct();
		        			pnl.setProduct(prod);
		                    pnl.setPackingSequence(prod.getPackingSequence());
	        				pnl.setStandardAmount(sdaAmount);
	        				pnl.setVariationAmount(- count.getCleanCount());
		                    pnl.setToBeDeliveredAmount(sdaAmount - count.getCleanCount());
		                    pnl.setSizeDefinition(sdl.getProductListPerDistrPoint().getSizeDefinition());
		                    pnl.setFinishingMethod(sdl.getProductListPerDistrPoint().getFinishingMethod());
		                    
		                    // Set delivered amount
	                        int forcePickingFromStock = 0;
	                        try 
	                        {
	                            // Two plant settings and two modules decide whether the delivered
	                            // amount starts at 0 or equals the amount to deliver. A setting
	                            // that cannot be read counts as 0.
	                            forcePickingFromStock = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "FORCEPICKINGFROMSTOCK");
	                        }
	                        catch (Exception ex) 
	        				{
	                        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting") + " FORCEPICKINGFROMSTOCK");
	                        	forcePickingFromStock = 0;
	                        }
	
	                        int fillDeliveredAmount = 0;
	                        try 
	                        {
	                        	fillDeliveredAmount = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "FILLDELIVEREDAMOUNT");
	                        }
	                        catch (Exception ex) 
	        				{
	                        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting") + " FILLDELIVEREDAMOUNT");
	                        	fillDeliveredAmount = 0;
	                        }
	
	                        boolean hasOrderBasedSorting = AppServer.getInstance().hasModule("ORDERBASEDSORTING");
	                        boolean hasUniqueBundles = AppServer.getInstance().hasModule("UNIQUEBUNDLES");
	
	                        // The delivered amount starts at 0 in these cases: passive-stock
	                        // products of merchandise type 3 when picking from stock is forced;
	                        // type 2 products in a plant department coded METRIC when
	                        // ORDERBASEDSORTING is present; unique pool items with a packing
	                        // amount or pack flag when UNIQUEBUNDLES is present; unique pool items
	                        // when FILLDELIVEREDAMOUNT is 0, or when it is 1 and they are coded
	                        // uniquely for the customer; and every product when it is 2.
	                        if ((prod.getTypeOfMerchandise() == 3 && prod.isRecordPassiveStock() && forcePickingFromStock == 1) ||
	                            (prod.getTypeOfMerchandise() == 2 && hasOrderBasedSorting && "METRIC".equalsIgnoreCase(sdl.getStandardDelivery().getPlantDepartment().getCode())) ||
	                            (hasUniqueBundles && prod.isUniquePoolItem() && (prod.getPackingAmount() > 0 || prod.isPack())) ||
	                            ((fillDeliveredAmount == 0) && prod.isUniquePoolItem()) ||
	                            ((fillDeliveredAmount == 1) && prod.isUniquePoolItem() && sdl.getProductListPerCustomer() != null && sdl.getProductListPerCustomer().isCodeUniquely()) ||
	                            fillDeliveredAmount == 2)
	                        {
	                            pnl.setDeliveredAmount(0);
	                        }
	                        else {
	                            pnl.setDeliveredAmount(pnl.getToBeDeliveredAmount());
	                        }
	
	                        // Price, discount and cost price are zero on these lines.
	                        pnl.setPrice(0.00);
	                        pnl.setDiscount((byte) 0);
	                        pnl.setLocation(sdl.getLocation());
	                    
	                        if (sdl.getProductListPerCustomer() != null) 
	                        {
	                        	pnl.setCustomCode(sdl.getProductListPerCustomer().getCustomCode());
	                    		pnl.setCustomDesc(sdl.getProductListPerCustomer().getCustomDescription());
	                        }
	                        pnl.setAutoReplacementQty(0);
	                        pnl.setReplacementQty(0);
	                        pnl.setUpdateRentQty(0);
	                        pnl.setOrigin(0);
	                        pnl.setPutUpType(prod.getPutUpType());
	                        pnl.setNoChargeFirstIssue(0);
	                        pnl.setNoChargeActiveSeason(0);
	                        pnl.setPriceCOG(0.00);
	                        pnl.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
	                        pdPackingNoteLine.create(pnl);
	                    }
           			}
           			// A result is built only when the header was stored. Otherwise the answer is
           			// STATUS_NOSTOCKEXISTS, which also covers the case where no product fell below
           			// its standard amount.
           			if (pnId > 0) 
           			{
           				PackingNoteVO pnVO = pn.createVO();	

        				// The day description is read in the language with code EN_US when that
        				// code resolves, and in the plant language of the processing unit
        				// otherwise.
        				Day d = null;
        				try 
        				{
        					d = new Day(ABSUtil.getABSDayOfWeek(deliveryDateVar));
        					pdDay.loadInfo(d);
        				}
        				catch (Exception e) 
        				{
        					ExceptionHandlerServer.handle(e);
        				}
        				
        				// buProcess was set before the header was created, so it is available
        				// whenever pnId is positive.
        				Language language = buProcess.getPlant().getLanguage();
        				
            			long lgID = 0;
            	        try 
            	        {
            	        	lgID = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "EN_US");
            	        }
            	        catch (Exception e) 
            	        {
            	            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            	            lgID = 0;
            	        }	   
            	        
        				Language lg = null;
        				if (lgID != 0)
        					lg = new Language(lgID);
        				else
        					lg = language;
        					
        				returnValue.setPackingNote(getFromPackingNote(pnVO, dp.getID(), language, deliveryDateVar, lg != null ? d.getDescription(lg).getDescription() : ""));
        				
        				// 2. get StockLines
        				returnValue.setStockLevelsArray(pdProductListPerDistributionPoint.getStockLines(dp.getID(), processContainer.getCountDay(), plantID,false));
        				returnValue.setStatusCode(STATUS_OK);
        				return returnValue;
        			}
        			else
        			{
        				returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
                        return returnValue;
        			}
           		}

                // Non-allocation path. A status 3 order is recorded for the point and count date;
                // an existing order below status 3 is raised to 3, and a failure storing it ends
                // with STATUS_NOSTOCKEXISTS.
                InternetOrder internetOrder = new InternetOrder();
                internetOrder.setDistributionPoint(dp);
                internetOrder.setStatus(3);
                internetOrder.setDate(countDate);
                try { 
                    createInternetOrderForConsPoint(internetOrder);
                }
                catch (UniqueConstrainedException uce) { 
                 	//Internet order already exists. It can not be reprocessed if already processed! 
                    sc.resetConditions();
                    sc.addCondition("date", 1, countDate, 9);  
                    sc.addCondition("distributionPoint", 1, Long.valueOf(dp.getID()), 9);  
                    ArrayList internetOrdersArray = pdInternetOrder.getCollection(sc);
                    if (!internetOrdersArray.isEmpty()) 
                    { 
                        internetOrder = (InternetOrder)internetOrdersArray.get(0);
                        if(internetOrder.getStatus() < 3)
                        { 
                            try 
                            {
                                internetOrder.setStatus(3);
                                pdInternetOrder.store(internetOrder);
                            } 
                            catch (Exception ex2)
                            {  
                                ExceptionHandlerServer.handleWithLogOnly(ex2, "  internet order can not be stored with status processed ");  
                                returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
                                return returnValue;
                            }
                        }
                    }
                }
                
	            //Update delivery variations and set 'processed = Y' for any existing lines belonging to the distribution point 
	            try
	            { 	 
		            // Before new variations are written, the point's variations still marked
		            // unprocessed with origin 1, 3, 6 or 7, plus 2 for allocation method 2, are
		            // marked processed one by one. A failure is logged and processing continues.
		            sc.resetConditions();
		            sc.addCondition("distributionpoint_id", 1, Long.valueOf(dp.getID()), 9);  
		            sc.addCondition("origin", 2, Integer.valueOf(1), 9);  
		            sc.addCondition("origin", 2, Integer.valueOf(3), 9);
		            sc.addCondition("origin", 2, Integer.valueOf(6), 9);
		            sc.addCondition("origin", 2, Integer.valueOf(7), 9);
		            if(dp.getDepartment().getCustomer().getAllocationMethod() == 2)
		            { 
		            	sc.addCondition("origin", 2, Integer.valueOf(2), 9);  
		            }
		            sc.addCondition("processed", 1, "N", 9);

		            ArrayList delVars = pdDeliveryVariations.getCollection(sc);
		            if (delVars != null && ! delVars.isEmpty()) 
		            {
		                Iterator itdelVars = delVars.iterator();
		                while (itdelVars.hasNext()) 
		                {
		                    DeliveryVariations delVar = (DeliveryVariations)itdelVars.next();
		                    delVar.setProcessed(true);
		                    pdDeliveryVariations.storeInfo(delVar);
		                }
		            }
	            } 
	            catch (Exception ex) 
	            {
	                ExceptionHandlerServer.handleWithLogOnly(ex, "  update delivery variation error  ");
	            }

	            // createDelVar becomes true once any variation attempt returns true; it is passed
	            // into each call and handed back.
	            boolean createDelVar = false;
	            if (processContainer.getCleanCounts() != null)
	            {
		            for (int i = 0; i < processContainer.getCleanCounts().length; i ++) 
		            {
		            	CleanCountStruct count = processContainer.getCleanCounts()[i];
		            	long plpdID = count.getPlpdID();
		            	ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(plpdID);
		            	pdProductListPerDistributionPoint.loadInfo(plpd);
		            	
	                    // Norm stock is read for the count date's weekday, and only counts at or
	                    // below it produce a variation.
	                    int normStock = pdProductListPerDistributionPoint.getNormStockAmount(dp.getID(), plpd.getProduct().getID(),plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID(),ABSUtil.getABSDayOfWeek(countDate));
                        
	                    if (count.getCleanCount() <= normStock) 
	                    {
	                        // buProcess is determined once for the distribution point
	                        if (buProcess == null) {
	                            // buProcess is resolved once, from the first qualifying product,
	                            // and reused for the rest of the point.
	                            try {
	                                buProcess = pdProduct.getProcessBusinessUnit(dp.getDepartment().getCustomer().getID(), plpd.getProduct().getID());
	                            }catch(Exception e) {
	        						ExceptionHandlerServer.handle(e);
	                            }
	                        }

	                        if (buProcess != null)
	                        {
	                        	// A product loaded without a code has its details loaded before
	                        	// the variation is built.
	                        	if (plpd.getProduct() != null && (plpd.getProduct().getCode() == null || "".equals(plpd.getProduct().getCode()))) {
	                        		try {
	                        		    pdProduct.loadInfo(plpd.getProduct());
	                        		} catch (Exception ex) {
	        						    ExceptionHandlerServer.handle(ex);
	                            	    }
	                            }
	                        	
		                        createDelVar = self(this).createDeliveryVariationsForContainerCounts(today, dp,deliveryDateVar, internetOrder,createDelVar,count, plpd, normStock);
	                        }
	                    }
		            }
	            }
	            
	            // When no variation was produced, the answer is STATUS_NOSTOCKEXISTS.
	            if (!createDelVar) 
	            {
	                returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
	                return returnValue;
	            }

                ArrayList<DistributionPoint> distrPoint = new ArrayList<DistributionPoint>();
                distrPoint.add(dp);
	            
	            // Past the check above, buProcess is not null, because variations are attempted
	            // only with a non-null unit. The unit and its plant are loaded and made the
	            // session's business unit before the generator runs.
	            if (buProcess != null)
	            	pdBusinessUnit.load(buProcess);
	            if (buProcess != null && buProcess.getPlant() != null)
	            	pdPlant.load(buProcess.getPlant());

	            if (buProcess != null)	            
	            	session.setBusinessUnit(buProcess);
	            
	            // Create packingnotes
	            ArrayList packNotes = Main.getBean(PackingNoteGenerator.class).generatePackingNotes(null, buProcess.getID(),	distrPoint, deliveryDateVar, new Date(System.currentTimeMillis()),
	            		new Time(System.currentTimeMillis()), false, true, -1, false, false);
	            // Packing notes are generated for this one point and delivery date; no result
	            // means STATUS_NOSTOCKEXISTS.
	            if (packNotes == null || packNotes.isEmpty()) 
	            {
	            	returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
	                return returnValue;
	            }
	            
	            try 
	            {
	            	// fill out info
	            	PackingNoteVO pnVO = null;
	            	// The generator's first result may be a VO or a PackingNote; either way pnVO
	            	// ends up as a VO.
	            	Object pn = packNotes.get(0);
	            	if (pn instanceof PackingNoteVO)
	            		pnVO = (PackingNoteVO)pn;
	            	else if (pn instanceof PackingNote)
	            		pnVO = ((PackingNote)pn).createVO();
	            	//Change container status

	                    Stay stayContainer=new Stay(AppServer.getInstance().getStayID(2, 10, session.getLocale()));
		                // The container moves only when it is not yet in that stay. It takes the
		                // processing unit, keeps the point only as its last point, gets new stay
		                // and scan times and the new note number, and a scan is stored and
		                // committed.
		                if (container.getStay().getID() != stayContainer.getID()) {
			                container.setLastBusinessUnit(container.getBusinessUnit());
			                container.setBusinessUnit(buProcess);
			                container.setLastDistributionPoint(new DistributionPointLink(dp.getID()));
			                container.setDistributionPoint(null);
			                container.setPrevStay(container.getStay());
			                container.setStay(stayContainer);
			                container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			                container.setLastInScanDate(new Timestamp(System.currentTimeMillis()));
			                
			                // Days since the last outbound scan are added to the running total
			                // when that scan date exists.
			                if (container.getLastOutScanDate() != null) {
			                    container.setNumberOfDaysAtCustPrev(container.getNumberOfDaysAtCustPrev() +
			                            ABSUtil.getDaysBetween(new Date(Calendar.getInstance().getTimeInMillis()),new Date(container.getLastOutScanDate().getTime())));   
			                }
			                container.setLastNoteNumber(pnVO.getNoteNumber());
			                pdContainer.store(container);
			
			                // Create container scan
			                ContainerScan containerScan = container.makeScan(session.toUserSession(), 511L);
			                pdContainerScan.create(containerScan);
			                Transaction.commit();
		                }
	                
	                Day d = null;
    				try 
    				{
    					d = new Day(ABSUtil.getABSDayOfWeek(deliveryDateVar));
    					pdDay.loadInfo(d);
    				}
    				catch (Exception e) 
    				{
    					ExceptionHandlerServer.handle(e);
    				}
                    
    				Language language = buProcess.getPlant().getLanguage();
                    
        			long lgID = 0;
        	        try 
        	        {
        	        	lgID = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", "EN_US");
        	        }
        	        catch (Exception e) 
        	        {
        	            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        	            lgID = 0;
        	        }		                    
					Language lg = null;
    				if (lgID != 0)
    					lg = new Language(lgID);
    				else
    					lg = language;
    					
    				returnValue.setPackingNote(getFromPackingNote(pnVO, dp.getID(), language, deliveryDateVar, lg != null ? d.getDescription(lg).getDescription() : ""));
                
    				// 2. get StockLines
    				returnValue.setStockLevelsArray(pdProductListPerDistributionPoint.getStockLines(dp.getID(), processContainer.getCountDay(), plantID,false));
                returnValue.setStatusCode(STATUS_OK);
                return returnValue;
	                
                } catch (Exception e) {
                	// A failure after generation rolls back, goes to the full handler and ends
                	// with status -1.
                	Transaction.rollback();
                    ExceptionHandlerServer.handle(e);
                    return returnValue;
                }
            }
            catch (Exception e) 
            {
                // Other failures in the container block are reported as STATUS_NOSTOCKEXISTS.
                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                returnValue.setStatusCode(STATUS_NOSTOCKEXISTS);
                return returnValue;
            }
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, "Error exporting exchangecart assistant data to PDA!"); 
        }
		return returnValue;
	}
	
	/**
	 * For one product count, stores a delivery variation, using the existing one when creation
	 * fails, and adds an order line linked to it. It returns true once it got that far, even if
	 * the line insert failed; an earlier failure returns the incoming flag.
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public boolean createDeliveryVariationsForContainerCounts(Date today, DistributionPoint dp, Date deliveryDateVar, InternetOrder internetOrder, 
			boolean createDelVar, CleanCountStruct count, ProductListPerDistributionPoint plpd, int normStock) throws ServerArchipelException { 
		try {     
        	DeliveryVariations delVar = setDeliveryVariationInfo(dp, deliveryDateVar, count, plpd, normStock);
        	
        	long idDevVar;
        	try 
        	{ // if creation fails, use the existing delivery variation
        		pdDeliveryVariations.create(delVar);
        		idDevVar = delVar.getID();
        	}
        	catch (Exception e) 
        	{
        		ExceptionHandlerServer.addToLog(e.getMessage());
        		idDevVar = pdDeliveryVariations.getUnique(delVar);
        	}
        	InternetOrderLine iol = setInternetOrder(internetOrder, plpd, idDevVar);

        	// Looks back from today for a positive norm stock: today's weekday first, then the day
        	// before, and so on. It stops when a positive value appears or getDaysBetween(today,
        	// startDate) reaches 7. If today's value is 0 and yesterday's is 15, the line gets
        	// norm stock 15 and quantity 15 minus the clean count.
        	int normStockcurrent=-1;
        	Date startDate=today;
        	// look back up to 7 days for a positive norm stock
        	while (normStockcurrent<=0 && 
        			ABSUtil.getDaysBetween(today, startDate)<7) 
        	{
        		normStockcurrent=pdProductListPerDistributionPoint.getNormStockAmount(dp.getID(), plpd.getProduct().getID(),plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID(),ABSUtil.getABSDayOfWeek(startDate));
        		startDate=ABSUtil.getDatePlusDays(startDate, -1);
        	}
        	
        	// Without a positive value the line's norm stock stays unset, while the quantity still
        	// uses the last value read.
        	if (normStockcurrent>0) iol.setNormStockAmount(normStockcurrent);
        	iol.setQuantity(normStockcurrent-count.getCleanCount());
        	
			try 
	        {
        		// The product description in the session language is attached before the line is
        		// inserted.
        		String description = pdProduct.getDescription(iol.getProduct().getID(), session.getCurrentLanguage().getID());
        		
        		iol.getProduct().addDescription( new DescriptionObject('X', null, description));
	            
	        	pdInternetOrder.createLine(internetOrder.getID(), iol);
	            
	        }catch (Exception ex) 
	        {
	        	ExceptionHandlerServer.addToLog(ex.getMessage());
	        }

	        // Reached even when the line insert failed, since that failure is caught just above.
	        createDelVar = true;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
			return 	createDelVar;
		} 
	
	/**
	 * Builds a line from the product list entry and links it to the variation ID. With a null
	 * order the line stays empty.
	 */
	public  InternetOrderLine setInternetOrder(InternetOrder internetOrder, ProductListPerDistributionPoint plpd, long idDevVar)
	{
		InternetOrderLine iol = new InternetOrderLine();
    	if (internetOrder != null) 
        {
        	iol.setType(plpd.getOrderingMethod());
        	iol.setProduct(plpd.getProduct());
            iol.setSizeDefinition(plpd.getSizeDefinition());
            iol.setFinishingMethod(plpd.getFinishingMethod());
            iol.setFixedAmount(false);
            iol.setDeliveryVariationID(idDevVar);
        }
		return iol;
	}
	
     /**
      * Builds a variation of origin 2 for the delivery date, with amount norm stock minus clean
      * count: norm 30 and clean 25 give 5. It is unprocessed, not fixed and tied to no packing
      * note.
      */
     public  DeliveryVariations setDeliveryVariationInfo(DistributionPoint dp, Date deliveryDateVar, CleanCountStruct count, ProductListPerDistributionPoint plpd, int normStock)
	{
    	DeliveryVariations delVar = null;
           //Create delivery variation 
            delVar = new DeliveryVariations();
            delVar.setDistributionPoint(dp);
            delVar.setProduct(plpd.getProduct());
            delVar.setSizeDefinition(plpd.getSizeDefinition());
            delVar.setFinishingMethod(plpd.getFinishingMethod());
            delVar.setPackingNote(null);
            delVar.setCauseNote(null);
            delVar.setOrigin(2);
            delVar.setDeliveryDate(deliveryDateVar);
            delVar.setAmount(normStock - count.getCleanCount());
            delVar.setFixedAmount(false);
            delVar.setReference(null);
            delVar.setProcessed(false);
            delVar.setUpdateRentQty(false);
            delVar.setAdjustmentReason(null);
            delVar.setEndDate(null);
            return delVar;
    }
	
	/**
	 * Converts a packing note into the device structure. It first rewrites each line's packing
	 * sequence from the point's own sequence and commits, then reloads the lines ordered by that
	 * sequence, so the device receives them in the point's order.
	 */
	private  PackingNoteStruct getFromPackingNote(PackingNoteVO pn, long dpID, Language language, Date deliveryDate, String dayDelivery) throws ServerArchipelException {
		PackingNoteStruct pnStruct = new PackingNoteStruct();
		pnStruct.setPackingNoteID(pn.getID());
		pnStruct.setPackingNoteNumber(pn.getNoteNumber());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(deliveryDate.getTime()); 
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// The delivery text is the day name, a space, and the date as month/day/year; the
		// timestamp uses month/day/year hours:minutes.
		pnStruct.setDeliveryDate(dayDelivery + " " + df.format(deliveryDate));
		df = new SimpleDateFormat("MM/dd/yyyy HH:mm");		
		pnStruct.setTimestamp(df.format(pn.getTimestamp()));		
		
		try  {
			List pnlLines = pdPackingNoteLine.loadAll(pn.getID());
			if (pnlLines != null && !pnlLines.isEmpty()) 
			{
				Iterator it = pnlLines.iterator();
				while (it.hasNext()) 
				{
					PackingNoteLine pnline = (PackingNoteLine)it.next();
					pnline.setPackingSequence(pdProductListPerDistributionPoint.getSeqPLPDP_PDA(dpID, pnline.getProduct().getID(), 
							pnline.getSizeDefinition().getID(), pnline.getFinishingMethod().getID()));  
					
					// Lines are stored one by one and committed once after the loop. A failure
					// anywhere rolls back and returns the structure with whatever was filled
					// before it.
					pdPackingNoteLine.store(pnline); //commit at end
				}
			} 
			Transaction.commit();
			
			// The reload query sorts by packingsequence, so the order matches the sequences just
			// written.
			pnlLines = pdPackingNoteLine.loadAll(pn.getID(),
						" select packingnoteline_id     from packingnoteline  where packingnote_id = ? order by packingsequence");		
			PackingNoteLine pnline;
			PackingNoteLineStruct pnlLineStruct;
			
			ArrayList pnlLinesStruct = new ArrayList();
			if (pnlLines != null && !pnlLines.isEmpty()) 
			{
				Iterator it = pnlLines.iterator();
				while (it.hasNext()) 
				{
					pnline = (PackingNoteLine)it.next();
					pnlLineStruct = new PackingNoteLineStruct();
					pnlLineStruct.setID(pnline.getID());
					pnlLineStruct.setFMCode(pnline.getFinishingMethod().getCode());
					// A description missing in the given language becomes "".
					pnlLineStruct.setFMDescription(pnline.getFinishingMethod().getDescription(language) != null ? pnline.getFinishingMethod().getDescription(language).getDescription() : ""); 
					pnlLineStruct.setProductCode(pnline.getProduct().getCode());
					pnlLineStruct.setProductDescription(pnline.getProduct().getDescription(language) != null ? pnline.getProduct().getDescription(language).getDescription() : "");
					pnlLineStruct.setSizeCode(pnline.getSizeDefinition().getCode());
					pnlLineStruct.setSizeDescription(pnline.getSizeDefinition().getDescription(language) != null ? pnline.getSizeDefinition().getDescription(language).getDescription() : "");
					pnlLineStruct.setToBeDeliveredAmount(pnline.getToBeDeliveredAmount());
	                try 
	                {
	                	pnlLineStruct.setPackingSeq(pnline.getPackingSequence());
	                }catch (Exception ex) {
	                	ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
	                }
	                
	                pnlLinesStruct.add(pnlLineStruct);
				}			
				pnStruct.setPackingNoteLinesArray(pnlLinesStruct);
			}	 
		}catch (Exception ex) {
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage() + " Error when fill pnlines !");
		}
		return pnStruct;
	}
	
	
	/**
	 * Orders line structures by packing sequence, ascending; equal sequences compare as 0.
	 */
	protected static class MyPNLComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) { 
            PackingNoteLineStruct pnl1 = (PackingNoteLineStruct)o1;
            PackingNoteLineStruct pnl2 = (PackingNoteLineStruct)o2;
            if (pnl1.getPackingSeq() > pnl2.getPackingSeq()) { 
                return 1;
            }
            if (pnl1.getPackingSeq() < pnl2.getPackingSeq()) { 
                return -1;
            }
   
            return 0;
        }
    }
	/**
	 * Reads the plant's DEBUG_LEVEL setting. Any failure is logged with the bundle prefix and
	 * gives 0.
	 */
	protected int getDebugLevel(Plant plant) {
        int  debugLvl=0;
        try {
            debugLvl=AppServer.getInstance().getIntSettingValue(plant, "DEBUG_LEVEL");
        } 
        catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting") + " DEBUG_LEVEL");
            debugLvl=0;
        }
        return debugLvl;
        
    }
}
