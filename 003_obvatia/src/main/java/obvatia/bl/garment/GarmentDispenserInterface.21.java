package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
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
 * Garment dispenser import handling: reads one import line, checks the transaction code (30, 31, 32, 50, 100, 110,
 * 111, 120) and applies the matching wearer, issue, or scan change.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {

	private ScanService scanService;
	
	private GarmentService garmentService;
	
	private HelperService helperService;
	
	private IPDWearerEmployment pdWearerEmployment;
	
	private IPDQualityGrade pdQualityGrade;
	
	private IPDUniqueItem pdUniqueItem;
	
	private IPDUniqueItemNonPool pdUniqueItemNonPool;
	
	private IPDWearer pdWearer;
	
	private IPDScan pdScan;
	
	private IPDProductListPerCustomer pdProductListPerCustomer;
	
	private IPDWearerInventory pdWearerInventory;
	
	private IPDSizeDefinition pdSizeDefinition;
	
	private IPDStatus pdStatus;
	
	private IPDProduct pdProduct;
	
	private IPDDistributionPoint pdDistributionPoint;
	
	private IPDDepartment pdDepartment;
	
	
	ABSResourceBundle res;
	
	/**
	 * These set the item's stay and the scan's transaction type per code: 100 clean, 110 issue,
	 * 111 out of dispenser, 120 soil. They must be assigned before scan lines are processed.
	 */
	private Stay stayClean, stayIssue, staySoil, stayOutOfGD;
	
	private TransactionType transactionTypeClean, transactionTypeIssue, transactionTypeSoil, transactionTypeOutOfGD;
	
	private Plant processPlant = null;
	
	/**
	 * This method process the Import transactions for Extended Garment Dispenser information
	 * 
	 * @param log
	 * @param customer
	 * @param customerGarmentDispenser
	 * @param isExportSecondary
	 * @param dtogarmentdisp
	 *            - used for storing the information about the import (no of lines imported, transaction imported)
	 * @param importLine
	 *            - line to be imported
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDInfo(ScheduledProcessLogFile log, Customer customer, CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		String errorMsg = "";
		
		// The counter is raised before any check, so every line read, including unknown or failing
		// ones, gets its own line number in the error log.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		
		int position = 0;
		
		// With limit 0, split drops trailing empty fields, so a line whose last fields are empty
		// yields a shorter array. Reading an index past its end throws
		// ArrayIndexOutOfBoundsException and no error line is written.
		String[] importline = importLine.split(";", 0);
		
		String code = importline[0];
		dtogarmentdisp.setTransaction(code);
		
		if ("30".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));

		} else if ("31".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));

		} else if ("32".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));

		} else if ("50".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));

		} else if ("100".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmLoadInDispenser"));

		} else if ("110".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));

		} else if ("111".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmUnloadedByDispenser"));

		} else if ("120".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));

		} else {
			// An unknown code clears the transaction text and stops the line without counting it
			// as imported.
			dtogarmentdisp.setTransaction("");
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"), res.getString("Transaction_not"));
			return;
		}
		
		
		
		if("30".equals(code)) {
			/*
			 * Add new wearer to Garment Dispenser
			 * 30;transaction_number;current_date;wearer_number;wearer_name;unit_number;young/old(gender);wearer_category;
			 * customer_emploee_number; firstname ;department ;organizational_unit ;start_date;end_date;functionextgd_code;function_code
			 */
			
			int i = 1;
			
			String transactionNumber = importline[i++];
			
			//currentDate
			Long.parseLong(importline[i++]);
			
			long wearerNumber = Long.parseLong(importline[i++]);
			
			String wearerName = importline[i++];
			
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			
			String cardNumber = importline[i++];
			
			String firstName = importline[i++];
			
			//department
			String prodDep = importline[i++];
			
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";

			//organizationalunit, not needed at the moment
			String costCenter = importline[i++];
			
			/* start_date */
			Date startDate = new Date(System.currentTimeMillis());
			// An empty start date keeps today's date.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				// The dash-separated parts are joined in the order first, third, second, so
				// "aaaa-bb-cc" becomes "aaaaccbb". A value with fewer than two dashes throws
				// ArrayIndexOutOfBoundsException.
				startDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/* end_date */
			Date endDate = ABSUtil.getABSMaxDate();

			// An empty end date keeps the maximum date from ABSUtil.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			/*--------------------------------------*/
			
			String credit = importline[i++];
			String functionCode = importline[i++];
			
			/*--------------------------------------*/
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				// The permission check follows the parsing, so a malformed line fails on parsing
				// even when wearer import is disabled.
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgCreateWearerNotAllowed"));
				return;
			}
			
			
			/* If the wearerNumber is used, then the wearer cannot be created - report error( the wearer is created only if the wearer number is not found) */
			long newWearerID = -1;
			try{
				// No matching row throws ExhaustedResultSetException, which here means the wearer
				// number is free.
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID != -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgWearerExists"));
				return;
			}
			
			
			/* Get the DepartmentID from the departmentNumber , but if the departmentnumber is not provided, then use the DepartmentCode (provided in description field)*/
			long depID = -1;
			boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
			boolean isActiveDep = false;
			// A numeric department must exist, or the line stops. A non-numeric or empty value is
			// matched against the description and falls back to the customer's first active
			// department.
			if (!"".equals(prodDep.trim()) && isNumeric) {
				/* the department number is provided *//* check if it exists in database */
				departmentNumber = Long.parseLong(prodDep);
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentDoesNotExists"));
					return;
				}
			}
			else {
				/* the department number is not provided - use the department code (provided in the description field: prodDep) to find the department id */
				try{
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
				}
				if(depID <= 0){
					/* The department was not found in the database - assign the first active department of the customer */
					try{
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
						// Marked so the activity check below is skipped for the fallback
						// department.
						isActiveDep = true;
					}
					catch(ExhaustedResultSetException erse){
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
				}
			}
			/* check that the found department is active */
			if(!isActiveDep){
				Department depart = new Department(depID);
				pdDepartment.loadInfo(depart);
				// An inactive department is replaced by the customer's first active one. The
				// replacement's number is reported as a warning.
				if(!depart.isActive()){
					/* assign the first active department of the customer */
					try{
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					}
					catch(ExhaustedResultSetException erse){
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive") + depart2.getNumber() , true);
				}
			}
			
			/* get the GDID from unit number */
			long gdID = -1;
			try {
				// The unit field is matched against CODE here. A non-numeric unit throws
				// NumberFormatException.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "CODE", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongDispenserNumberForCust"));
				return;
			}

			/* find the wearer function based on the functionextgd code or function code */
			long wfID = -1;
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					// The export code is tried first, then the plain function code. When neither
					// matches, only a warning is written and the employment gets no function.
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			if (wfID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerFunction"), true);
			}
			//wearer name mandatory
			if (wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
				
			/* create the wearer */
			
			
			Wearer w = new Wearer();
			w.setFullName(wearerName);
			w.setWearerNumber(wearerNumber);
			w.setCustomer(customer);
			w.setRemark(null);
			w.setDateInactive(endDate);
			w.setDateActive(startDate);
			// A garment type of 1 marks the wearer as a pool dummy. Sex "1" maps to 'F' and any
			// other value to 'M'.
			w.setDummyForPool((garmentType == 1));
			w.setSex(("1".equals(sex) ? 'F' : 'M'));
			w.setCustomerEmployeeNumber(null);
			w.setEmblemName(null);
			w.setSearchName(wearerName);
			w.setFlag(null);
			w.setFlagStartDate(null);
			w.setFirstName(wearerName);
			w.setDateActive(startDate);
			w.setDateInactive(endDate);
						
			/* create the wearer employent */
			WearerEmployment we = new WearerEmployment();
			we.setWearer(w);
			we.setSequenceNumber((short) 1);
			we.setFlag(null);
			we.setDeliveryPoint(null);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			we.setLocker(null);
			
			/* Find the DISTRIBUTION POINT for the assigned/provided department */
			long dipID = -1;
			DistributionPoint dip = null;
			try{
				// The department's first distribution point is used. Nothing has been created yet,
				// so returning here leaves no partial wearer.
				dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", Long.valueOf(depID));
				dip = new DistributionPoint(dipID);
				pdDistributionPoint.loadInfo(dip);
				pdDepartment.loadInfo(dip.getDepartment());
			}
			catch(ExhaustedResultSetException erse){
				dipID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
				return;
			}
			we.setDistributionPoint(dip);
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setDispenseCredit(0);
			we.setFlagStartDate(null);
			we.setCardNumber(cardNumber);
			
			// The wearer is created before its employment because the employment refers to it.
			pdWearer.createInfo(w);
			pdWearerEmployment.createInfo(we);

			dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
		}
		
		if("31".equals(code)){
			
			/*------ delete wearer --------*/
						
			/* 31;transaction_number;current_date;wearer_number */
		
			int i = 1;
		
			String transactionNumber = importline[i++];
		
			//currentDate
			Long.parseLong(importline[i++]);
		
			long wearerNumber = Long.parseLong(importline[i++]);
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearerNotAllowed"));
				return;
			}
			
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer"));
				return;
			}
			
			long weID = -1;
			
			// A value of 0 or less means the wearer has no employment with a garment dispenser.
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			if(weID <= 0){
				/* Wearer not with garment dispenser */
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer1"));
				return;
			}
			
			if(pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer2"));
				return;
			}
			
			/* check HERE for the outstanding workorders */
			ArrayList inventories = null;
			inventories = pdWearerInventory.getInfoWearerInventory(weID);
			if(inventories != null && !inventories.isEmpty()){
				Iterator it = inventories.iterator();
				boolean found = false;
				WearerInventory wi;
				// The loop stops at the first inventory with outstanding work orders.
				while(it.hasNext() && !found){
					wi = (WearerInventory)it.next();
					found = wearerHasOutstandingWorkorders(weID, wi);
				}
				if(found){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer3"));
					return;
				}
			}
			
			try{
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			}
			catch (ServerArchipelException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}
			
			int wes = 0;
        	wes = pdWearerEmployment.getNumberOfEmployments(newWearerID);
			
        	// Employments left after the delete are reported only as a warning. The delete is
        	// still counted.
        	if(wes != 0){
        		writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer4"), true);
        	}
        	
        	dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		}
		
		if("32".equals(code)){
			/*
			 * 32;transaction_number;current_date;
			 * wearer_number;wearer_name;unit_number;young/old(gender);wearer_category;customer_emploee_number;firstname;prod
			 * _dep;organizational_unit;start_date;end_date;functionextgd_code;function_code
			 */
			
			
			int i = 1;
			
			String transactionNumber = importline[i++];
			
			//currentDate
			Long.parseLong(importline[i++]);
			
			long wearerNumber = Long.parseLong(importline[i++]);
			
			String wearerName = importline[i++];
			
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			
			String cardNumber = null;
			// An empty card number stays null, which also clears the customer employee number
			// stored below.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				cardNumber = importline[i++];
			}
			
			String firstName = importline[i++];
			
			// department
			String prodDep = importline[i++];
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";

			String costCenter = importline[i++];
			
			/* start_date */
			Date startDate = new Date(System.currentTimeMillis());
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/* end_date */
			Date endDate = ABSUtil.getABSMaxDate();

			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/*--------------------------------------*/
			String credit = importline[i++];
			String functionCode = importline[i++];
			/*--------------------------------------*/
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearerNotAllowed"));
				return;
			}
			
			/* If the wearerNumber is not used, then the wearer cannot be changed - report error */
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer"));
				return;
			}
			
			/* load the wearer */
			
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			
			// Kept so the inventories can be updated from the old to the new active period after
			// storing.
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();
			
			/* Get the DepartmentID from the departmentNumber , but if the departmentnumber is not provided, then use the DepartmentCode (provided in description field)*/
			long depID = -1;
			// An empty department leaves depID at -1, so the distribution point stays unchanged.
			if (!"".equals(prodDep.trim())) {
				boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
				if (isNumeric) {
					/* the department number is provided *//* check if it exists in database */
					errorMsg = res.getString("msgWrongDepartment") + " " + importLine.substring(32, 38);
					departmentNumber = Long.parseLong(prodDep);
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				} 
				else {
					/* the department number is not provided - use the department code (provided in the prodDep field) to find the department id */
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				}
				
				Department depart = null;
				if(depID != -1){
					/* Department was found - load it to check if it is active */
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				}

				// Unlike code 30, a numeric department that is not found falls back to the first
				// active department instead of stopping the line.
				if (depID == -1 || depart == null || !depart.isActive()) {
					/* the department was not found in the database or it is not active - take first active dep from this customer */
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					if (depID == -1) {
						/* No active department found for this customer. Report error */
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer1"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive") + depart2.getNumber(), true);
				}
			}
			
			/* get the gdID from the dispenser number */
			long gdID = -1;
			try {
				// Here the unit field is matched against DISPENSERNUMBER. A non-numeric unit
				// throws NumberFormatException.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "DISPENSERNUMBER", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer2"));
				return;
			}
			
			/* find the wearer employment with garment dispenser for the found wearer */
			long weID = -1;
			
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			if(weID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
				return;
			}
			
			/* if the end date of the wearer is later than the endDate provided in the import line, show warning */
			if(endDate != null){
				// A warning is written when the new end date is earlier than the wearer's stored
				// end date. The new date is still applied.
				if(ABSUtil.compareSQLDates(endDate, w.getDateInactive()) < 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer3"), true);
				}
			}
			boolean dateWarningGiven = false;
			if(startDate != null){
				// A start date of today or later is only taken when the wearer has no inventories
				// in circulation. Otherwise a warning is written.
				if(ABSUtil.compareSQLDates(startDate, new Date(System.currentTimeMillis())) >= 0){
					if(pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)){
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer4"), true);
						dateWarningGiven = true;
					}
					else{
						w.setDateActive(startDate);
					}
				}
			}
			
			if(!dateWarningGiven && startDate != null){
				/* warn when the start date differs from the current start date of the wearer */
				if(ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer5"), true);
				}
			}
			
			// Whenever the start date differs from the stored one, it is applied here. This
			// includes the case where the in-circulation warning was given above.
			if(startDate != null && ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0)
				w.setDateActive(startDate);
			
			/* update the other information */
			w.setFullName(wearerName);
			w.setDateInactive(endDate == null ? ABSUtil.getABSMaxDate() : endDate);
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setDummyForPool((garmentType == 1));
			w.setSearchName(wearerName);
			w.setCustomerEmployeeNumber(cardNumber);
			
			/* get the information from the wearer employment linked to the wearer */
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			/* change department - if necessary - move to another DIP */
			if(depID != -1 ){
					/* The department of the Wearer should be updated - update the distribution point */
					DistributionPoint dp = null;
					try{
						long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", Long.valueOf(depID));
						dp = new DistributionPoint(dipID);
						pdDistributionPoint.loadInfo(dp);
						pdDepartment.loadInfo(dp.getDepartment());
					}
					catch(ExhaustedResultSetException erse){
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
						return;
					}
					we.setDistributionPoint(dp);
			}
			
			long wfID = -1;
			/* find the wearer function */
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			
			// Checked before anything is stored, so a missing name leaves the wearer unchanged.
			if(wearerName == null || "".equals(wearerName.trim())){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setCardNumber(cardNumber);
			we.setWearer(w);
			
			// The wearer is stored before the employment that refers to it.
			pdWearer.storeInfo(w);
			pdWearerEmployment.storeInfo(we);
			
			/* if start date or end date of the wearer have been changed update the inventories link to the wearer */
			if(ABSUtil.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0 || ABSUtil.compareSQLDates(dateInactiveWearer, w.getDateInactive()) != 0){
				pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(), dateActiveWearer, dateInactiveWearer);
			}
			
			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
		}
		
		if("50".equals(code)){
			
			/* issue a garment to a wearer */
			int i = 1;
			
			/* transaction number */
			i++;
			
			/* id_code */
			String idCode = importline[i++];
			
			// Fields at positions 3, 7 and 9 are skipped. Position 7 is parsed only to reject
			// non-numeric values.
			i++;
			
			/* unit number */
			Integer.parseInt(importline[i++]);
			
			/* product code */
			String productCode = importline[i++];
			
			/* size code */
			String size = importline[i++];
				
			Long.parseLong(importline[i++]);
			
			/* wearer number - the number is a string - could be empty */
			String wearerNo = importline[i++];
			long wearerNumber = -1;
			// An empty wearer number keeps -1, which then fails the wearer lookup below.
			if (wearerNo != null && !"".equals(wearerNo.trim()))
				wearerNumber = Long.parseLong(wearerNo);

			i++;
			
			/* department */
			i++;
			
			/* current date */
			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			// Same reordering: "aaaa-bb-cc" becomes "aaaaccbb". This date becomes the inventory
			// start date and is used for the product list lookup.
			Date date = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			
			/* no_of_washings */
			String noOfW = importline[i++];
			int noOfWashings = 0;
			if(noOfW != null && !"".equals(noOfW.trim()))
				noOfWashings = Integer.parseInt(noOfW);

			String gradeType = null;

			/* check Import Garments Allowed */
			if(!customerGarmentDispenser.isImportGarmTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowed"));
				return;
			}
			if(customerGarmentDispenser.getImportReasonCode() == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowedNoReason"));
				return;
			}
			if(customerGarmentDispenser.getImportIDCodeLength() <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentIDCodeNotFilled"));
				return;
			}
			/* check if provided date is not null*/
			if(date == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentDate"));
				return;
			}
			
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWearer"));
				return;
			}
			
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();
			
			/* If the wearer end date is before today, cannot issue the garment */
			if(ABSUtil.compareSQLDates(dateInactiveWearer, new Date(System.currentTimeMillis())) < 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive"));
				return;
			}

			/* If the wearer is not yet active, give warning */
			if(ABSUtil.compareSQLDates(dateActiveWearer, new Date(System.currentTimeMillis())) > 0){
				if(ABSUtil.compareSQLDates(date, dateActiveWearer) < 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive1"), true);
				}
			}
			
			long weID = -1;
			
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			
			if(weID <= 0){
				/* Wearer not with garment dispenser */
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWEWithGD"));
				return;
			}
			
			/* replace the id code with the last number - the length is given in CustomerGarmentDispenser */
			if(!(idCode.length() <= customerGarmentDispenser.getImportIDCodeLength())){
				idCode = idCode.substring(idCode.length() - customerGarmentDispenser.getImportIDCodeLength(), idCode.length());
			}
			
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			// No existing item means the garment is issued as new below. An existing pool item, or
			// an item issued to anyone, stops the line.
			if(uniqueItemID > 0){
				/* an uniqueItemPool cannot be issued directly */
				if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)){

					errorMsg = res.getString("msgUniqueitem") + " " +
							(isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " + idCode + " " +
							res.getString("msgNonPoolItem");
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
					return;
				}
				else{
					/* the item already exists and is issued to a wearer */
					uniqueItem = new UniqueItemNonPool(uniqueItemID);
					pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);
					pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
					
					long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getWearerNumber();
					long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getCustomer().getNumber();
					// Wearer numbers are only unique per customer, as every wearer lookup is
					// scoped by CUSTOMER_ID. That is why both numbers are compared. A match means
					// the transaction is a repeat and is skipped with a message.
					if(wNr == wearerNumber && cNr == customer.getNumber()){
						/* the item is already issued to the wearer. Ignore transaction.*/
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentSameWearer"));
						return;
					}
					else{
						pdUniqueItem.loadInfo(uniqueItem);
						if(uniqueItem.getStatus() != null)
							pdStatus.loadInfo(uniqueItem.getStatus());
						
						// processPlant must be set before a code 50 line reaches this branch with
						// an item that has a status. Otherwise getLanguage throws
						// NullPointerException.
						errorMsg = res.getString("msgIssueGarmentAnotherWearer") + " " + cNr + res.getString("msgIssueGarmentAnotherWearer1") +
								" " + wNr + (uniqueItem.getProduct() == null ? "" : res.getString("msgIssueGarmentAnotherWearer2") + " " + uniqueItem.getProduct().getCode())
								+  (uniqueItem.getStatus() == null ? "" : res.getString("msgIssueGarmentAnotherWearer3") + " " + (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) != null ? uniqueItem.getStatus().getDescription(processPlant.getLanguage()).getDescription() : ""));
						
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
						return;
					}
				}
			}
			
			/* find the PRODUCT from productCode */
			long prodID = -1;
			try {
				prodID = HelperService.getIDByCode("PRODUCT", "LEGACYPRODUCTCODE", "CODE", productCode);
			} catch (ExhaustedResultSetException erse) {
				prodID = -1;
			}
			if (prodID == -1) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", productCode);
				} catch (ExhaustedResultSetException erse) {
					prodID = -1;
				}
			}
			// An empty product code is rejected even if a lookup matched it.
			if(prodID == -1 || "".equals(productCode.trim())){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProduct"));
				return;
			}
			Product product = new Product(prodID);
			pdProduct.loadInfo(product);
			
			if(!product.isActive()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotActive"));
				return;
			}

			/* only garments can be issued */
			if(product.getTypeOfMerchandise() != 2){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotGarment"));
				return;
			}
			
			/* find the SIZEDEFINITION from size */
			long sizeID = -1;
			try {
				sizeID = HelperService.getIDByCode("SIZEDEFINITION", "LEGACYSIZECODE", "SIZEDEFINITION_ID", size);
			} catch (ExhaustedResultSetException erse) {
				sizeID = -1;
			}
			if (sizeID == -1) {
				try {
					sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size);
				} catch (ExhaustedResultSetException erse) {
					sizeID = -1;
				}
			}
			// An empty size is rejected even if a lookup matched it.
			if (sizeID == -1 || "".equals(size.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoSize"));
				return;
			}

			long prodSizeSeq = -1;
			try{
				prodSizeSeq = HelperService.getIDByCode("PRODUCTSIZE", "SEQUENCENUMBER", "PRODUCT_ID", prodID, "SIZEDEFINITION_ID", sizeID);
			}
			catch(ExhaustedResultSetException erse){
				prodSizeSeq = -1;
			}
			// The product must be defined in this size.
			if(prodSizeSeq == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProductSize"));
				return;
			}
			
			/* Get the product list per customer that should hold for product and customer */
			ProductListPerCustomer plpc =  null;
			// There must be a product list entry for this customer, product and size on the issue
			// date.
			plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customer.getID(), prodID, sizeID, -1);
			if(plpc == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoPLPC"));
				return;
			}
			
				
			SizeDefinition sizeDefinition = new SizeDefinition(sizeID);
			pdSizeDefinition.loadInfo(sizeDefinition);
			
			/* Get the wearer employment for which this transaction will be created */
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			
			// An existing inventory for the product, size and employment is reused. Otherwise one
			// is created with a maximum of 1 and a dispense credit of 1, from the issue date to
			// the wearer's end date.
			long wiID = -1;
			WearerInventory wi = new WearerInventory();
			try {
				wiID = HelperService.getIDByCode("WEARERINVENTORY", "WEARERINVENTORY_ID", "PRODUCT_ID", prodID, "SIZEDEFINITION_ID", sizeID,
						"WEAREREMPLOYMENT_ID", weID);
			} catch (ExhaustedResultSetException erse) {
				/* create a new wearer inventory */
				wi = new WearerInventory();
				wi.setProduct(product);
				wi.setSizeDefinition(new SizeDefinition(sizeID));
				wi.setFinishingMethod(plpc.getFinishingMethod());
				wi.setWearerEmployment(new WearerEmployment(weID));
				wi.setEmblemTemplate(plpc.getEmblemTemplate());
				wi.setSpecialGrade(null);
				wi.setMaxFreeOfCharge(0);
				wi.setChangesPerWeek(1);
				wi.setCircInventory(0);
				wi.setFreeOfChargerQty(0);
				wi.setMaxInventory(1);
				wi.setDateActive(date);
				wi.setDateInActive(dateInactiveWearer);
				wi.setSwingSuitStatus((short)0);
				wi.setSeason(null);
				wi.setReturnedQty(0);
				wi.setQtyToBeReturnedReplacement(0);
				wi.setQtyToBeReturnedDecreaseMax(0);
				wi.setTemporaryRentStopStartDate(null);
				wi.setTemporaryRentStopEndDate(null);
				wi.setRemark(null);
				wi.setDispenseCredit(1);
				wi.setPersonalizedGarment(true);
				
				try{
					wiID = pdWearerInventory.createInfo(wi);
				}
				catch(Exception ex){
					errorMsg = res.getString("msgIssueGarmentNoWearerInventory") + " " + wearerNumber + "/" + we.getSequenceNumber() + "/" + product.getCode() + "/" + sizeDefinition.getCode();
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
					ExceptionHandler.handle(ex);
					return;
				}
			}
			// Reloaded in both cases so the inventory holds the stored values.
			wi.setID(wiID);
			pdWearerInventory.loadInfo(wi);

			long qgID = -1;
			// The quality grade used for conversion must exist, or the issue stops.
			if (gradeType != null && "N".equals(gradeType)) {
				qgID = pdQualityGrade.getQualityGradeForConversion(true);
			} else {
				qgID = pdQualityGrade.getQualityGradeForConversion(false);
			}
			if (qgID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoQualityGrade"));
				return;
			}
			
			try {
				/* Assume that the reason code is the same as the customerGarnentDispenser */
				errorMsg = "Fail to issue";
				// The reason code comes from the dispenser settings and was checked for null
				// above. The item stays issued until the wearer's end date.
				scanService.issueNonPoolItemDirect(noOfWashings, null, -1L, wiID, customer.getDefaultBU().getID(), true, customerGarmentDispenser.getImportReasonCode().getID(), qgID, qgID, 0, null, dateInactiveWearer, null, false, false, true, true, idCode, 1, null, null, -1L, -1L, false, 0.0, false, null, null, null, null, null, null, we.getID(), customer.getID(), plpc.getID(), null, -1L, null);
			}
			catch (ServerArchipelException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}

			dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
		}
		
		if("100".equals(code) || "110".equals(code) || "111".equals(code) || "120".equals(code)){
			
			/* garment dispenser scans: load in dispenser (100), issued to wearer (110), unloaded by dispenser (111), soil scan (120) */
			
			int i = 1;
			
			String idCode = importline[i++];
			
			String dateString = importline[i++];			
			String[] dateSplit = dateString.split("-", 0);
			// Same reordering as the wearer dates: "aaaa-bb-cc" is passed on as "aaaaccbb".
			Date date = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			
			String unit = null;
			long wearerNumber = -1;
			String flagCode = null;
			
			// The third field is the unit for 100, the wearer number for 110 and the flag code for
			// 120. Lines with code 111 have no third field.
			if("100".equals(code))
				unit = importline[i++];
			if("110".equals(code)){
				wearerNumber = Long.parseLong(importline[i++]);
			}
			
			if("120".equals(code))
				flagCode = importline[i++];
			
			String msgIDCode = "";
			// The message is built before the code is shortened, so errors show the ID code
			// exactly as it appeared in the line.
			msgIDCode = res.getString("msgGarmentNotInDatabase2") + idCode;
			
			/* replace the id code with the last number - the length is given in CustomerGarmentDispenser */
			if(idCode.length() > customerGarmentDispenser.getImportIDCodeLength()){
				idCode = idCode.substring(idCode.length() - customerGarmentDispenser.getImportIDCodeLength(), idCode.length());
			}

			/* get the unique item - check if allowed */
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase") + " " + msgIDCode);
				return;
			}
			/* only non pool items can be loaded into the dispenser */
			else if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID) && "100".equals(code)){
				errorMsg = res.getString("msgItemNotAccepted");
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg + " " + msgIDCode);
				return;
			}
			else{
				/* get the information for the unique item */
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
				pdUniqueItem.loadInfo(uniqueItem);
			}
			/* check the flag code (if provided) */
			ArrayList uiFlags = null;
			if("120".equals(code))
				if (flagCode != null && !"".equals(flagCode.trim())){
					long flagID = -1;
					try{
						// An automatic flag for the garment dispenser event takes precedence. The
						// provided flag code is only looked up when no such automatic flag exists.
						// If neither is found, the error is logged and the scan goes on without a
						// flag.
						flagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", Integer.valueOf(1), "EVENT", "Garment Dispenser");
					} catch (ExhaustedResultSetException erse) {
						/* no automatic flag - look up the flag by the provided flag code */
						try {
							errorMsg = res.getString("msgFlag") + " " + flagCode + " " + res.getString("msgdoesnotexist");
							flagID = HelperService.getIDByCode("FLAG", "CODE", "FLAG_ID", flagCode);
						} catch (ExhaustedResultSetException erse1) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
						}
					}
					if(flagID != -1){
						/* if the uniqueItem does not have the code it has to be inserted */
						try{
							// The flag is added only when the item does not already carry it. The
							// list set on the item then holds just this new flag, starting on the
							// scan date.
							HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID, "FLAG_ID", flagID);
						}
						catch(ExhaustedResultSetException erse){
							UniqueItemFlag uif = new UniqueItemFlag(flagID);
							uif.setStartDate(new Date(date.getTime()));
							uif.setDbFlag('I');						
							uiFlags = new ArrayList();
							uiFlags.add(uif);
							
							uniqueItem.setAllUniqueItemFlags(uiFlags);
						}
					}
				}
			
			if("100".equals(code))
				uniqueItem.setStay(stayClean);
			
			if("110".equals(code))
				uniqueItem.setStay(stayIssue);

			if("111".equals(code))
				uniqueItem.setStay(stayOutOfGD);
			
			if("120".equals(code))
				uniqueItem.setStay(staySoil);
			
			// Both dates come from the import line, not the current time, so late imports keep the
			// dispenser's own event date.
			uniqueItem.setStayChangeDate(new java.sql.Timestamp(date.getTime()));
			uniqueItem.setLastScanDate(new java.sql.Timestamp(date.getTime()));
			uniqueItem.setPrevStay(uniqueItem.getPrevStay());
			
			// A failed store is handled and remembered in errorMsg, but processing goes on. The
			// scan below is still created from the in-memory item.
			try{
				pdUniqueItem.storeInfo(uniqueItem);
			}
			catch(Exception e){
				errorMsg = e.getMessage();
				ExceptionHandlerServer.handle(e);
			}
			
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool)uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			// Wearer data is loaded for the scan's wearer employment and distribution point links.
			// A load failure is only logged and the scan is still written.
			if (uniqueItemNonPool.getWearerEmployment() != null) {
				try{
					pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
					pdWearer.loadInfo(uniqueItemNonPool.getWearerEmployment().getWearer());
				}
				catch(Exception e){
					errorMsg = res.getString("msgLoadWearerEmployment");
					ExceptionHandlerServer.handleWithLogOnly(e, errorMsg);
				}
			}
			/* create the scan */
			Scan scan = new Scan();
			// Every exception in this block is caught, so a scan that cannot be built or created
			// does not stop the line. For example, an item with no product or size throws a
			// NullPointerException here. The line still counts as imported.
			try{
				errorMsg = null;
				scan.setBusinessUnit(uniqueItem.getBusinessUnit());
				scan.setPrimaryID(uniqueItem.getPrimaryID());
				scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
				scan.setScanTimestamp(new java.sql.Timestamp(date.getTime()));
				scan.setSecondaryID(uniqueItem.getSecondaryID());
				scan.setCustomerLink(new CustomerLink(customer.getID()));
				if(uniqueItemNonPool.getWearerEmployment() != null)
				if(scan.getWearerEmploymentLink() == null){
					scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));
				}
				if(uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null)
					scan.setDistributionPointLink(new DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));
				scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
				scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
				if("100".equals(code)){
					scan.setStay(stayClean);
					scan.setTransactionType(transactionTypeClean);
				}
				if("110".equals(code)){
					scan.setStay(stayIssue);
					scan.setTransactionType(transactionTypeIssue);
					// Only issue scans carry the wearer number, in the batch number. For the other
					// codes wearerNumber stays -1.
					scan.setBatchnumber(String.valueOf(wearerNumber));
				}
				if("111".equals(code)){
					scan.setStay(stayOutOfGD);
					scan.setTransactionType(transactionTypeOutOfGD);
				}
				if("120".equals(code)){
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
				if(uniqueItem.getUniqueItemFixedInfo() != null){
					scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
				}
				// The year comes from the week-year helper so it matches the week number at year
				// boundaries.
				scan.setYear(ABSUtil.getYearNumberOfWeek(date));
				scan.setWeek(ABSUtil.getWeekNumber(date));
				scan.setDayNo(ABSUtil.getABSDayOfWeek(date));
				
				// The duplicate-scan text is set just before create, so a failing create reports
				// the primary ID and timestamp. Any earlier failure in this block leaves errorMsg
				// null, and the exception message is used instead.
				errorMsg = res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", " + res.getString("msgTimestamp") + " " + scan.getScanTimestamp();
				pdScan.create(scan);
			}
			catch(Exception e){
				errorMsg = (errorMsg == null ? e.getMessage() : errorMsg);
				ExceptionHandlerServer.handle(e);
			}
			
			
		   	/* process the no-regular outscan for the scanned item */
	        if(AppServer.getInstance().hasModule("KUAADVANCED")){
	    		long custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItemID);
	    		long distrPointID = -1;
	    		if(uniqueItem instanceof UniqueItemPool && ((UniqueItemPool)uniqueItem).getDistributionPoint() != null)
	    			distrPointID = uniqueItem.getDistributionPointID();
	    		// The last distribution point of the item is used when no distribution point was
	    		// set from a pool item.
	    		if(distrPointID <= 0 && uniqueItem.getLastDistributionPoint() != null)
	    			distrPointID = uniqueItem.getLastDistributionPoint().getID();
	    		
	    		processNoRegularOutscan(wearerNumber, uniqueItem, customerGarmentDispenser, custID, distrPointID, scan);
	    	}
		}
		
		// Only lines that reach this point are counted as imported. Every early return after an
		// error skips it, including unknown codes. Calls to writeImportError with a trailing true
		// do not return, so those lines are still counted.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}
}
