package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the stays, transaction types and resource
 * bundle held in fields are not shared between callers.
 */
@Service
@Scope(value = "prototype")
public class GarmentDispenserInterface implements MethodObject {

	private GarmentService garmentService;
	private HelperService helperService;

	/**
	 * The session is captured when the instance is created, and its plant is later used to read
	 * settings.
	 */
	private Session session = AppServer.getCurrentSession();
	
	private 	IPDCustomer 				pdCustomer;
	private   IPDWearerEmployment 		pdWearerEmployment;
	private     IPDCustomerGarmentDispenser      pdCustomerGarmentDispenser;  
	private     IPDGarmentDispenser                       pdGarmentDispenser;  
	private 	IPDUniqueItem				pdUniqueItem; 
	private 	IPDUniqueItemNonPool		pdUniqueItemNonPool;
	private 	IPDWearer					pdWearer;
	private 	IPDScan						pdScan;
	private   IPDWearerInventory          pdWearerInventory;
	private     IPDDeliveryVariations             pdDeliveryVariations;
	private     IPDDistributionPoint              pdDistributionPoint;
	private     IPDDepartment                             pdDepartment;
	private   IPDInternetOrder                        pdInternetOrder;

    ABSResourceBundle res;

	/**
	 * Used only for codes 110 and 120, where they set the item's stay and the scan's stay and
	 * transaction type.
	 */
	private Stay stayIssue;
	private Stay staySoil;
	private TransactionType transactionTypeIssue;
	private TransactionType transactionTypeSoil;

	/**
	 * Handles one semicolon-separated import line. Field 0 selects the transaction: 30 add, 31
	 * delete, 32 change wearer, 110 issue, 120 soil, 150 stock count. Rejected lines are logged
	 * through writeImportError and the method returns without updating the success counters.
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDInfoWNC(ScheduledProcessLogFile log, boolean isExportSecondary,
													  DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		String errorMsg = "";
		// The line counter goes up before any check, so it counts every line, rejected ones
		// included. Line 941 counts only lines that reach the end, and the difference is stored as
		// the error count.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		int position = 0;
		// The limit -1 keeps trailing empty fields, so empty columns at the end still take a slot
		// and the index counting below stays aligned; "30;1;;" gives four elements, not two. A
		// missing column still throws ArrayIndexOutOfBoundsException.
		String[] importline = importLine.split(";", -1);
		String code = importline[0];
		dtogarmentdisp.setTransaction(code);
		// The localized transaction name replaces the code, and later error messages report it.
		if("30".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
		}else
		if("31".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
		}else
		if("32".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
		}else
		if("110".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));
		}else
		if("120".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));
		}else	
		if("150".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transStockCount"));
		} else {
			// An unknown code is logged and skipped before any parsing, so it counts only toward
			// errors.
			dtogarmentdisp.setTransaction("");
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return;
		}

		//import add new wearer garment dispenser transaction
		if("30".equals(code)) {
			int i = 1; 

			String transactionNumber =importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);
			//import user
			long wearerNumber = Long.parseLong(importline[i++]);
			String wearerName = importline[i++];
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType= Long.parseLong(importline[i++]);
			String cardNumber = importline[i++];
			String firstName = importline[i++];
			//import wearerEmployment
			String prodDep = importline[i++];
			long departmentNumber = -1;
			if(prodDep == null) {
				prodDep = "";
			}
			String costCenter = importline[i++];
			Date startDate = new Date(System.currentTimeMillis());
			// The index must move past an empty column too; otherwise every later field would
			// shift by one. An empty start date means today and an empty end date means the
			// maximum date.
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				// The date parts are joined in the order 0, 2, 1, so "AAAA-BB-CC" is passed on as
				// the 8-character string "AAAACCBB".
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			Date endDate = ABSUtil.getABSMaxDate();
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			String credit = importline[i++];
			//import user function
			String functionCode = importline[i++];
			//validate disp
			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			// A non-positive interface type means the customer has no dispenser setup. The line is
			// rejected before any wearer is looked up.
			if(pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if(!customerGarmentDispenser.isImportWearerTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgCreateWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			// ExhaustedResultSetException means no matching row. For an add, that is the case that
			// lets the line go on.
			try {
				//check wearer
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
						"WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if(newWearerID != -1) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWearerExists"));
				return;
			}
			long depID = -1;
			boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
			boolean isActiveDep = false;
			// A purely numeric department is looked up by number, and a miss rejects the line.
			// Anything else, empty included, is looked up by description and falls back to the
			// customer's first active department.
			if(!"".equals(prodDep.trim()) && isNumeric) {
				departmentNumber = Long.parseLong(prodDep);
				//department number
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentDoesNotExists"));
					return;
				}
			} else {
				//department description
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
				}
				if(depID <= 0) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
						// Setting the flag skips the active check below for the fallback
						// department.
						isActiveDep = true;
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}					
				}
			}
			//export WARN if department inactive
			if(!isActiveDep) {
				Department depart = new Department(depID);
				pdDepartment.loadInfo(depart);
				if(!depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						//department in Import is Inactive, no active department found
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					//department from Import is INACTIVE, instead first active department with number was used
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive")+depart2.getNumber(), true);
				}
			}
			//validate garment dispenser
			long gdID = -1;
			try {
				// The unit column is matched against CODE here, but against DISPENSERNUMBER in the
				// change branch. A non-numeric unit throws NumberFormatException, which is not
				// caught here.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "CODE", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongDispenserNumberForCust"));
				return;
			}
			//get wearerFunction
			long wfID = -1;
			if(functionCode != null && !"".equals(functionCode.trim())) {
				try {
					// EXPORTGDCODE is tried first, then CODE. If neither matches, only a warning
					// is logged and the employment is stored without a function.
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch(ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			if(wfID == -1) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),  res.getString("msgWrongWearerFunction"), true);
			}

			//create new wearer and wearer employment
			if(wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			//Create new wearer			
			Wearer w = new Wearer();
			w.setFullName(wearerName);
			w.setWearerNumber(wearerNumber);
			w.setCustomer(customer);	
			w.setRemark(null);
			w.setDateInactive(endDate);
			w.setDateActive(startDate);
			// A garment type of 1 marks the wearer as the pool dummy; any other number does not.
			w.setDummyForPool(garmentType == 1);
			// "1" gives 'F'; every other value, empty included, gives 'M'.
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setCustomerEmployeeNumber(null);
			w.setEmblemName(null);
			w.setSearchName(wearerName);			
			w.setFlag(null);
			w.setFlagStartDate(null);
			w.setFirstName(wearerName);
			w.setDateActive(startDate);
			w.setDateInactive(endDate);

			//Create wearer employment
			WearerEmployment we = new WearerEmployment();
			we.setWearer(w);
			// A new wearer always starts with employment sequence 1 and zero dispense credit.
			we.setSequenceNumber((short)1);

			we.setFlag(null);
			we.setDeliveryPoint(null);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			we.setLocker(null);

			long dipID = -1;	
			DistributionPoint dip = null;
			try {
				// The first distribution point of the chosen department is used. A department
				// without one rejects the line, and nothing has been stored yet.
				dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", depID);
				dip = new DistributionPoint(dipID);
				pdDistributionPoint.loadInfo(dip);
				pdDepartment.loadInfo(dip.getDepartment());
			} catch (ExhaustedResultSetException ex) {
				dipID = -1;
				// department has no DIP
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
				return;
			}
			we.setDistributionPoint(dip);
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));				
			we.setDispenseCredit(0);
			we.setFlagStartDate(null);
			we.setCardNumber(cardNumber);
			//store wearer
			pdWearer.createInfo(w);
			//create wearerEmployment
			pdWearerEmployment.createInfo(we);
			dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
		}

		//import delete garment dispenser transaction
		if("31".equals(code)) {
			int i = 1; 

			String transactionNumber = importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);	
			long wearerNumber = Long.parseLong(importline[i++]);

			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			if (pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if (customerGarmentDispenser.isImportWearerTrans() == false) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
						"WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer"));
				return;
			}
			//we need just one
			long weID = -1;
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			if(weID <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer1"));
				return;
			}
			//check delete if wearer has inventories in circulation
			if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer2"));
				return;
			}

			// do not delete wearer if wearer has inventories with outstanding work orders
			ArrayList inventories = null;
			inventories  = pdWearerInventory.getInfoWearerInventory(weID);
			if(inventories != null && !inventories.isEmpty()){
				Iterator it = inventories.iterator();
				boolean found = false;
				WearerInventory wi;
				// The loop stops at the first inventory with outstanding work orders.
				while(it.hasNext() && !found) {
					wi = (WearerInventory) it.next();
					found = wearerHasOutstandingWorkorders(weID, wi);
				}
				if (found){
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer3"));
					return;
				}
			}
			// delete wearer
			try {
				/*
				 * The wearer employment and the wearer with history and inventories should
				 * be deleted
				 */
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			} catch (ServerArchipelException ex) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}
			//check number of wearerEmploymnet
			//it should be 0;
			long recCount = pdWearerEmployment.getNumberOfEmployments(newWearerID);
			if(recCount != 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer4"), true);
			}
			//set counter for deleted successfully operation
			dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		}

		//import change garment dispenser transaction
		if("32".equals(code)) {
			int i = 1;

			String transactionNumber = importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);
			long wearerNumber = Long.parseLong(importline[i++]);
			String wearerName = importline[i++];
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			String cardNumber = null;
			// An empty card column leaves cardNumber null, and that null is what the stored
			// employment ends up with.
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				cardNumber = importline[i++];
			}
			String firstName = importline[i++];

			String prodDep = importline[i++];
			long departmentNumber = -1;
			if(prodDep == null) {
				prodDep = "";
			}

			String costCenter = importline[i++];
			Date startDate = new Date(System.currentTimeMillis());
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}

			Date endDate = ABSUtil.getABSMaxDate();
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			String credit = importline[i++];

			//import user function
			String functionCode = importline[i++];

			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			if(customer == null) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			if (pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if(customerGarmentDispenser.isImportWearerTrans() == false) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if(newWearerID == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer"));
				return;
			}
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			// The original dates are kept to decide at the end whether the wearer's inventories
			// need moving.
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();

			long depID = -1;
			// An empty department column leaves depID at -1, and the employment keeps its current
			// distribution point.
			if(!"".equals(prodDep.trim())) {
				boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
				if (isNumeric) {
					//department number
					errorMsg = res.getString("msgWrongDepartment") + " "+ prodDep;
					departmentNumber = Long.parseLong(prodDep);
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				} else {
					//department description
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				}
				Department depart = null;
				if(depID!=-1) {						
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				}
				// A department that is missing or inactive is replaced by the customer's first
				// active department, with a warning rather than a rejection.
				if(depID == -1 || depart==null || !depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					if(depID == -1){
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer1"));
						return;					
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),  res.getString("msgDepartmentInactive")+depart2.getNumber(), true);
				}
			}
			long gdID = -1;
			try {
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "DISPENSERNUMBER", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer2"));
				return;
			}

			long weID = -1;
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			if(weID <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
				return;
			}				
			//warn if the new inactive date is earlier than the current one
			if(endDate != null && ABSUtil.compareSQLDates(endDate, w.getDateInactive()) < 0){
				writeImportError(log, dtogarmentdisp.getCrtLine() , importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer3"), true);
			}
			//a start date from today on is only taken over directly when the wearer has no inventories in circulation
			boolean dateWarningGiven = false;
			// A start date of today or later is taken over here only when the wearer has nothing
			// in circulation; otherwise a warning is logged.
			if (startDate != null && ABSUtil.compareSQLDates(startDate,	new Date(System.currentTimeMillis())) >= 0) {
				if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)) {
					writeImportError(log,	dtogarmentdisp.getCrtLine(), importLine,	dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer4"), true);
					dateWarningGiven = true;
				} else {					
					w.setDateActive(startDate);
				}
			}
			// Any other change of start date gets its own warning unless the one above was already
			// given.
			if (!dateWarningGiven && startDate != null	&& ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
						dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer5"), true);
			}

			if(startDate != null && ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0) { // startDate is honoured even after a warning
				w.setDateActive(startDate);
			}
			
			//Set wearer with the info from import
			w.setFullName(wearerName);
			// A null end date is stored as the maximum date, so the wearer never ends up with no
			// inactive date.
			w.setDateInactive(endDate == null ? ABSUtil.getABSMaxDate() :
				endDate);
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setDummyForPool(garmentType == 1);
			w.setSearchName(wearerName);
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			we.setGarmentDispenser(new GarmentDispenser(gdID));  
			if(depID != -1){
				DistributionPoint dp = null;
				try {
					long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", depID);
					dp = new DistributionPoint(dipID);
					pdDistributionPoint.loadInfo(dp);
					pdDepartment.loadInfo(dp.getDepartment());
				} catch (ExhaustedResultSetException ex) {
					// department has no DIP
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
					return;
				}
				we.setDistributionPoint(dp);
			}
			//get wearerFunction
			long wfID = -1;
			if(functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch(ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			// The name check comes after the lookups, and nothing is stored before it, so a
			// rejected change leaves the wearer untouched.
			if(wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setCardNumber(cardNumber);
			we.setWearer(w);

			//store wearer and wearerEmployment
			pdWearer.storeInfo(w);
			pdWearerEmployment.storeInfo(we);

			if(ABSUtil.compareSQLDates(dateActiveWearer,w.getDateActive()) != 0 
					|| ABSUtil.compareSQLDates(dateInactiveWearer,w.getDateInactive()) != 0){ // changes time window of wearer moves scans
				pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(),
						dateActiveWearer, dateInactiveWearer);
			}
			//set counter for change successfully operation
			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
		}

		//import issue and soil garment dispenser transactions
		if("110".equals(code) || "120".equals(code)) {
			int i = 1; 
			String idCode = importline[i++];
			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			Date date = getDateFromString(
					String.valueOf(dateSplit[0] + dateSplit[2].substring(0, 2) + dateSplit[1]), 8);
			String unit = null;
			long wearerNumber = -1;
			String flagCode = null;

			if("100".equals(code)) {
				unit = importline[i++]; //in code 100 only		
			}
			// The wearer number is read only when at least one more field follows it; otherwise it
			// stays -1, and -1 is what goes into the scan's batch number.
			if("110".equals(code) && i < importline.length - 1){
				wearerNumber = Long.parseLong(importline[i++]); //in code 110 only
			}
			if("120".equals(code) && i < importline.length - 1){
				flagCode = importline[i++]; //	in code 120 only -> soil flag code (just once)
			}

			//get unique item
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}

			if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID) && "100".equals(code)) {
				errorMsg = res.getString("msgGarmentNotLoadInDispenser");
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
				return;
			}
			// The concrete type decides which load path and which branches below apply, and
			// whether a wearer employment is looked up.
			if(pdUniqueItem.isPoolItem(uniqueItemID)) {
				uniqueItem = new UniqueItemPool(uniqueItemID);
			} else {
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
			}
			pdUniqueItem.load(uniqueItem);
			/*
			 * The unique item should not already be in the issue stay.
			 */
			if(uniqueItem.getStay().getID() == stayIssue.getID()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgItemAlreadyImported"));
				return;
			}		
			//get customer of the imported item			
			CustomerGarmentDispenser customerGarmentDispenser = null;
			long custID = -1;
			long distrPointID = -1;
			DistributionPoint dp = null;
			// Distribution point order: the wearer employment's point for non-pool items, or the
			// pool item's own point. If neither gives a positive ID, the last distribution point
			// is used.
			if(uniqueItem instanceof UniqueItemNonPool
					&& ((UniqueItemNonPool) (uniqueItem)).getWearerEmployment() != null 
					&&((UniqueItemNonPool) (uniqueItem)).getWearerEmployment().getDistributionPoint() != null) {
				distrPointID = uniqueItem.getDistributionPointID();
			} else if (uniqueItem instanceof UniqueItemPool	&& ((UniqueItemPool) uniqueItem).getDistributionPoint() != null){
				distrPointID = uniqueItem.getDistributionPointID();
			}
			if (distrPointID <= 0 && uniqueItem.getLastDistributionPoint() != null) {
				distrPointID = uniqueItem.getLastDistributionPoint().getID();
			}
			if (distrPointID > 0) {
				dp = new DistributionPoint(distrPointID);
				// get DP with department for getting customer
				pdDistributionPoint.load(dp);
			}
			if(uniqueItem != null) {
				// The customer comes from the non-pool item first. When that gives a negative ID
				// it falls back to the customer of the distribution point's department, and an
				// item with neither is rejected.
				custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItemID);
				if (custID < 0 && dp != null) {
					pdDepartment.load(dp.getDepartment());
					if (dp.getDepartment() != null && dp.getDepartment().getCustomer() != null) {
						custID = dp.getDepartment().getCustomer().getID();
					}
				}
				if (custID < 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), 
							res.getString("msgCustomerNotConfiguredForImportWearer"));
					return;
				}
				customerGarmentDispenser = new CustomerGarmentDispenser(custID);
				if (pdCustomerGarmentDispenser.getCGDInterfaceType(custID) <= 0){
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
					return;
				}
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
			}

			/*
			 * set a soil flag with the defined flag from transaction 
			 * and set the soil flag start date with scan date
			 */
			ArrayList uiFlags = null;
			// The flag is looked up first as the automatic flag for the dispenser event and only
			// then by the given code. If neither exists, an error is logged but the line still
			// continues without a flag.
			if("120".equals(code) && flagCode != null && !"".equals(flagCode.trim())) {
				long flagID = -1;
				try {
					// first check the automatic flags linked to event
					flagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", 1, "EVENT", "Garment Dispenser");
				} catch (ExhaustedResultSetException erse) {
					try {
						errorMsg = res.getString("msgFlag") + " "
								+ flagCode + " "
								+ res.getString("msgdoesnotexist");
						flagID = HelperService.getIDByCode("FLAG",
								"CODE", "FLAG_ID", flagCode);
					} catch (ExhaustedResultSetException erse1) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
					}					
				}
				if (flagID != -1){					
					try {
						// A hit means the item already has this flag and nothing is added; only a
						// missing link adds a new one-element flag list, started on the scan date.
						HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID, "FLAG_ID", flagID);
					} catch (ExhaustedResultSetException erse) {
						UniqueItemFlag uif = new UniqueItemFlag(flagID);
						uif.setStartDate(new Date(date.getTime()));
						uif.setDbFlag('I');
						uiFlags = new ArrayList();
						uiFlags.add(uif);
						// set flags, so they are stored at this transaction
						uniqueItem.setAllUniqueItemFlags(uiFlags);
					}
				}
			}
			if("110".equals(code)) { 
				uniqueItem.setStay(stayIssue); 
			} 
			if("120".equals(code)) { 
				uniqueItem.setStay(staySoil);

			} 
			// Stay change and last scan date take the date from the import line, not the current
			// time.
			uniqueItem.setStayChangeDate(new Timestamp(date.getTime()));       //set date directly
			uniqueItem.setLastScanDate(new Timestamp(date.getTime()));         //set date directly
			uniqueItem.setPrevStay(uniqueItem.getPrevStay());

			// A failed store is logged and the line keeps going, so a scan is still created for an
			// item whose new stay may not have been saved.
			try {
				pdUniqueItem.storeInfo(uniqueItem);		
			} catch (Exception e) {
				errorMsg = e.getMessage();
				ExceptionHandlerServer.handle(e);
			}
			WearerEmployment we = null;
			if(!(uniqueItem instanceof UniqueItemPool)){
				UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool)uniqueItem;
				pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
				//load wearer employment and wearer of the item
				if(uniqueItemNonPool.getWearerEmployment() != null){
					try {
						pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
						pdWearer.loadInfo(uniqueItemNonPool.getWearerEmployment().getWearer());
						we = uniqueItemNonPool.getWearerEmployment();
					} catch (Exception e) {
						errorMsg = res.getString("msgLoadWearerEmployment");
						ExceptionHandlerServer.handleWithLogOnly(e, errorMsg);
					}
				}				
			}
			//create scan
			Scan scan = new Scan();			
			try{	
				// Reset to null so the catch below reports the exception's own message when the
				// failure happens before the duplicate-scan message is built. Once line 819 has
				// run, a failure in create is reported as an existing scan.
				errorMsg = null;
				scan.setBusinessUnit(uniqueItem.getBusinessUnit());				
				scan.setPrimaryID(uniqueItem.getPrimaryID());
				scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));					
				scan.setScanTimestamp(new Timestamp(date.getTime()));
				scan.setSecondaryID(uniqueItem.getSecondaryID());
				if(we != null && scan.getWearerEmploymentLink() == null){
					scan.setWearerEmploymentLink(new WearerEmploymentLink(we.getID()));
				}
				scan.setDistributionPointLink(distrPointID > 0 ? new DistributionPointLink(distrPointID) : null );
				scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
				scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
				//transaction type and stay are set depending on holding in transaction
				if ("110".equals(code)) {
					scan.setStay(stayIssue);
					scan.setTransactionType(transactionTypeIssue);
					// The batch number carries the wearer number, -1 when the line had none.
					scan.setBatchnumber(String.valueOf(wearerNumber));
				}
				if ("120".equals(code)) {
					scan.setStay(staySoil);
					scan.setTransactionType(transactionTypeSoil);
				}										
				scan.setPrevStay(uniqueItem.getPrevStay());	
				scan.setScanStation(null);
				scan.setStatus(uniqueItem.getStatus());
				scan.setIssueDate(null);
				scan.setDaysLate(0);
				scan.setReasonCode(null);
				scan.setRoute(null);
				scan.setCustomerOwned(uniqueItem.isCustomerOwned());
				if(uniqueItem.getUniqueItemFixedInfo() != null) {
					scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
				}
				// date of scan is import date -> year is the year of the week
				scan.setYear(ABSUtil.getYearNumberOfWeek(date));
				scan.setWeek(ABSUtil.getWeekNumber(date));
				scan.setDayNo(ABSUtil.getABSDayOfWeek(date));
				errorMsg = res.getString("msgScanExists") +" "
						+ scan.getPrimaryID() + ", "
						+ res.getString("msgTimestamp") +" "
						+ scan.getScanTimestamp();
				pdScan.create(scan);
			} catch (Exception e) {				
				errorMsg = errorMsg == null ? e.getMessage() : errorMsg;
				ExceptionHandlerServer.handle(e);							
			}
			/*
			 * An issued pool item adds one to the delivery variation of its distribution point
			 * when the customer uses general pool ordering.
			 */
			if("110".equals(code)) {
				// customerGarmentDispenser is set whenever this point is reached, since a missing
				// customer returned earlier.
				if(customerGarmentDispenser.getGeneralPoolOrdering() == 1 
						&& uniqueItem.getPoolItem() == 1){
					GarmentDispenser gd = null;
					if(pdCustomerGarmentDispenser.existsCGDForCustomer(custID, -1)){
						gd                        = pdGarmentDispenser.getGarmentDispenserForDeliveryPoint(custID, dp.getDeliveryPoint().getID())   ;                  
					}
					if(distrPointID >0) {
						boolean ssAddORSToExistingPN = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),"ADDORSTOEXISTINGPN");
						// The plant setting applies only to products with pack type 2; every other
						// pack type adds to no existing packing note.
						boolean addToExistingPN          = uniqueItem.getProduct().getPackType() == 2 ? ssAddORSToExistingPN : false;

						int origin = 6;
						Date deliveryDate = new Date(System.currentTimeMillis());

						// There is one delivery variation per distribution point, product, size,
						// finishing method and day. The first issue creates it with amount 1, and
						// later ones add 1.
						DeliveryVariations dv = pdDeliveryVariations.getDeliveryVariationsForIssuePool(distrPointID, uniqueItem.getProduct().getID(), 
								uniqueItem.getSizeDefinition().getID(), uniqueItem.getFinishingMethod().getID(), deliveryDate);
						if (dv == null){
							//create delivery variations
							dv = new DeliveryVariations();
							dv.setDistributionPoint(new DistributionPoint(distrPointID));
							dv.setProduct(new Product(uniqueItem.getProduct().getID()));
							dv.setSizeDefinition(new SizeDefinition(uniqueItem.getSizeDefinition().getID()));
							dv.setFinishingMethod(new FinishingMethod(uniqueItem.getFinishingMethod().getID()));
							dv.setDeliveryDate(deliveryDate);
							dv.setAmount(1);
							dv.setFixedAmount(false);
							dv.setProcessed(false);
							dv.setCauseNote(null);
							dv.setPackingNote(null);
							dv.setOrigin(origin);
							dv.setSoilCountSubType(0);
							dv.setAdjustmentReason(null);
							dv.setUpdateRentQty(false);
							dv.setReference(gd != null ? gd.getCode() : "");
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.create(dv);
						} else {
							dv.setAmount(dv.getAmount() + 1); //QTY There's always just one new item imported
							dv.setUpdateRentQty(false);
							dv.setReference(gd != null ? gd.getCode() : "");
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.store(dv);
						}
					}
				}
				//check no regular outscans
				if(AppServer.getInstance().hasModule("KUAADVANCED")) {
					processNoRegularOutscan(wearerNumber, uniqueItem,
							customerGarmentDispenser, custID, dp.getDeliveryPoint().getID(), scan);	//wearerNumber is batchnumber in our case			
				}
			}
			// The dispenser's import statistics are refreshed after every issue or soil line.
			customerGarmentDispenser.setLastImport(new Date(System.currentTimeMillis()));
			/*
			 * The number of imported lines will be incremented by this programm
			 * the number of errors is lines crt - nrOfImported
			 */
			customerGarmentDispenser.setNumberTransImported(dtogarmentdisp.getNoOfImportedLines());
			// Errors are all lines seen minus lines imported, e.g. 10 lines with 7 imported gives
			// 3. Both counters are read before this line's own import count is added at the end of
			// the method.
			customerGarmentDispenser.setNumberErrors(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
			pdCustomerGarmentDispenser.storeInfo(customerGarmentDispenser);
		}



		//import add stock count garment dispenser transaction
		if("150".equals(code)) {
			int i = 1;

			String idCode = importline[i++];

			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			Date countDate = getDateFromString(
					String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);

			String productCode = importline[i++];
			String sizeCode = null;

			//get unique item
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}

			// Stock counts accept only non-pool items.
			if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
			pdUniqueItemNonPool.load((UniqueItemNonPool)uniqueItem);

			//get DP for importing STOCK_COUNT transaction
			DistributionPoint dp = null;
			// The item's own distribution point is used when it has one; otherwise the point comes
			// from its wearer employment.
			if(uniqueItem.getDistributionPointID() > 0) {
				dp = new DistributionPoint(uniqueItem.getDistributionPointID());
				pdDistributionPoint.load(dp);
			} else {
				//otherwise take the distribution point of the wearer employment
				UniqueItemNonPool uinp = (UniqueItemNonPool)uniqueItem;
				pdUniqueItemNonPool.load(uinp);
				dp = new DistributionPoint(uinp.getWearerEmployment().getDistributionPoint().getID());
			}

			//import stock count
			pdInternetOrder.processImportStockCountTransaction(uniqueItem, dp, countDate, productCode, sizeCode);
		}
		// Reached only by lines that never return early. Lines that only logged a warning, or
		// whose item store or scan create failed under code 110 or 120, are still counted as
		// imported.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}
}
