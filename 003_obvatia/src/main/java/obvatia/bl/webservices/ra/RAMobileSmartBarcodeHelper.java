package obvatia.bl.webservices.ra;

import obvatia.bl.HelperService;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.PDUniqueItemNonPool;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the unique item of a smart barcode (a wearer's label of 10 digits) that a Route Assistant
 * handheld scanned on its route and the server doesn't know yet: the wearer's garment of the
 * transaction's wearer inventory, picked up at the stop (status UI 70, stay 1/29), and its scan.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RAMobileSmartBarcodeHelper {

	private IPDWearerInventory pdWearerInventory;
	private IPDScan pdScan;

	/**
	 * @param returned true for the return import, false for the replacement import
	 * @return the new item of the transaction's smart barcode, not saved yet
	 */
	public UniqueItemNonPool createUniqueItemNonPool(RouteTransaction rt, TransactionDTO trans, boolean returned) throws ServerArchipelException {
		Session session = AppServer.getCurrentSession();
		Timestamp scanTS = ABSUtil.fromLongToTimestamp(trans.getCreationTimestamp());
		UniqueItemNonPool uinp = new UniqueItemNonPool();
		uinp.setPrimaryID(rt.getStringValue1());
		uinp.setBusinessUnit(session.getCurrentBusinessUnit());
		long custID = HelperService.getIDByCode("STOP", "STOP_ID", "CUSTOMER_ID", trans.getStopID());
		uinp.setCustomer(new Customer(custID));
		uinp.setRelatedCustomer(new Customer(custID));
		uinp.setWearerEmployment(new WearerEmployment(rt.getWearer().getID()));
		uinp.setWearerInventory(rt.getWearerInventory());
		pdWearerInventory.loadProdSizeFmIDs(uinp.getWearerInventory());
		uinp.setProduct(uinp.getWearerInventory().getProduct());
		uinp.setSizeDefinition(uinp.getWearerInventory().getSizeDefinition());
		uinp.setFinishingMethod(uinp.getWearerInventory().getFinishingMethod());
		uinp.setPoolItem(2);
		uinp.setCreatedByRA(returned ? PDUniqueItemNonPool.CREATED_BY_RETURN : PDUniqueItemNonPool.CREATED_BY_REPLACE);
		uinp.setStatus(new Status(AppServer.getInstance().getStatusID("UI", "70", session.getLocale())));
		uinp.setStatusChangeDate(scanTS);
		uinp.setStay(new Stay(AppServer.getInstance().getStayID(1, 29, session.getLocale())));
		uinp.setStayChangeDate(scanTS);
		uinp.setLastScanDate(scanTS);
		uinp.setCustomerOwned(false);
		return uinp;
	}

	/**
	 * @return the fixed info of the new item: no issue yet and no quality grade
	 */
	public UniqueItemFixedInfo createUniqueItemFixedInfo(RouteTransaction rt, TransactionDTO trans, UniqueItemNonPool uinp) {
		return new UniqueItemFixedInfo();
	}

	/**
	 * Records the scan (transaction type 18, a garment returned on the route) of the new item at the
	 * stop, on the route of the transaction's route control.
	 */
	public void createScanForSmartBarcodeItem(RouteTransaction rt, TransactionDTO trans, UniqueItemNonPool uinp) throws ServerArchipelException {
		Date day = rt.getDateValue1() != null ? rt.getDateValue1() : new Date(trans.getCreationTimestamp());
		Scan scan = new Scan();
		scan.setBusinessUnit(uinp.getBusinessUnit());
		scan.setPrimaryID(uinp.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uinp.getID()));
		scan.setScanTimestamp(ABSUtil.fromLongToTimestamp(trans.getLongDate1() != null ? trans.getLongDate1() : trans.getCreationTimestamp()));
		scan.setCustomerLink(new CustomerLink(uinp.getCustomer().getID()));
		scan.setWearerEmploymentLink(new WearerEmploymentLink(uinp.getWearerEmployment().getID()));
		scan.setProductLink(new ProductLink(uinp.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uinp.getSizeDefinition().getID()));
		scan.setStay(uinp.getStay());
		scan.setScanStation(AppServer.getCurrentSession().getWorkstationCode());
		scan.setStatus(uinp.getStatus());
		scan.setTransactionType(new TransactionType(18L));
		scan.setReasonCode(rt.getReasonCode());
		scan.setRoute(new Route(HelperService.getIDByCode("ROUTECONTROL", "ROUTECONTROL_ID", "ROUTE_ID", rt.getRouteControl().getID())));
		scan.setYear(ABSUtil.getYearNumberOfWeek(day));
		scan.setWeek(ABSUtil.getWeekNumber(day));
		scan.setDayNo(ABSUtil.getABSDayOfWeek(day));
		pdScan.create(scan);
	}
}
