package obvatia.bl.webservices.ra;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDRouteTransactionType;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import org.apache.log4j.Logger;

/**
 * The base of the Route Assistant imports of the garment transactions a handheld made on its route.
 * A handheld sends them through the application server's bridge, logged in on its workstation: the
 * device is the plant's mobile device of the workstation's code. Each call runs in a transaction of
 * its own.
 */
@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
public abstract class RouteAssistantMobileBasicWS implements MethodObject {

	private static final Logger log = Logger.getLogger(RouteAssistantMobileBasicWS.class);

	/** Route transaction type of a garment to replace. */
	public static final long SCAN_GARMENT_REPLACE_ITEM = 801L;
	/** Route transaction type of a garment to replace whose replacement is charged (the device sent its price). */
	public static final long SCAN_GARMENT_REPLACE_ITEM_CHARGED = 802L;
	/** Route transaction type of a garment to replace by one of another size. */
	public static final long SCAN_GARMENT_REPLACE_SIZE = 803L;
	/** The device's transaction type of a garment to replace by one of another size. */
	public static final int DEVICE_TYPE_REPLACE_SIZE = 2;

	/**
	 * The session is taken when the object is created, not on each call.
	 */
	protected Session session = AppServer.getCurrentSession();
	protected MobileDevice mobileDevice;
	/** Whether the plant has the SMARTBARCODES module: ID codes of 10 digits are smart barcodes. */
	protected boolean hasSmartBarcodes;
	/**
	 * Setting ROUTERETURNITEMREDUCTION: 0 records the garments returned or replaced on the route in
	 * the wearers' inventories.
	 */
	protected int routeReturnItemReduction;
	/** Setting ACTIVATEREPLACEMENTFLAG: a garment to replace gets the replacement flag. */
	protected boolean settingActivateReplacementFlag;

	protected HelperService helperService;
	protected IPDUniqueItemNonPool pdUniqueItem;
	protected IPDUniqueItemNonPool pdUniqueItemNonPool;
	protected IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	protected IPDNonUniqueItem pdNonUniqueItem;
	protected IPDRouteTransaction pdRouteTransaction;
	protected IPDRouteTransactionType pdRouteTransactionType;
	protected IPDStay pdStay;
	protected IPDScan pdScan;
	protected IPDAutomaticFlag pdAutomaticFlag;
	protected IPDUniqueItemFlag pdUniqueItemFlag;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDMobileDevice pdMobileDevice;

	/**
	 * Reads the device of the session's workstation, the module and the settings of its plant.
	 */
	@javax.annotation.PostConstruct
	public void initialize() throws ServerArchipelException {
		Plant plant = session.getCurrentBusinessUnit().getPlant();
		mobileDevice = pdMobileDevice.getMobileDevice(plant.getID(), session.getWorkstationCode());
		hasSmartBarcodes = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "SMARTBARCODES");
		routeReturnItemReduction = Math.max(AppServer.getInstance().getIntSettingValue(plant, "ROUTERETURNITEMREDUCTION"), 0);
		settingActivateReplacementFlag = AppServer.getInstance().getBooleanSettingValue(plant, "ACTIVATEREPLACEMENTFLAG");
	}

	/**
	 * @param charged whether the device sent the price of the replacement
	 * @param deviceType the device's kind of transaction
	 * @return the route transaction type of a garment to replace
	 */
	protected RouteTransactionType getScanGarmentTransaction(boolean charged, int deviceType) {
		if (deviceType == DEVICE_TYPE_REPLACE_SIZE) {
			return new RouteTransactionType(SCAN_GARMENT_REPLACE_SIZE);
		}
		return new RouteTransactionType(charged ? SCAN_GARMENT_REPLACE_ITEM_CHARGED : SCAN_GARMENT_REPLACE_ITEM);
	}

	/**
	 * Logs a message of the import.
	 * @param level 1 a notice, 2 the progress of the import
	 */
	protected void writeMessage(String message, int level) {
		if (level == 1) {
			log.warn(deviceText() + message);
		}
		else {
			log.info(deviceText() + message);
		}
	}

	protected void writeError(String message) {
		ExceptionHandlerServer.addToLogOnly(deviceText() + message);
	}

	protected void writeError(String message, Exception ex) {
		ExceptionHandlerServer.handleWithLogOnly(ex, deviceText() + message);
	}

	private String deviceText() {
		return mobileDevice == null ? "" : "[" + mobileDevice.getCode() + "] ";
	}
}
