package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup a new instance, so the error flag and the business unit cache
 * below start empty and are never shared between runs.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {

	private HelperService helperService;
    private IPDUniqueItemNonPool pdUniqueItemNonPool;
    private IPDNonUniqueItem pdNonUniqueItem;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDLocker pdLocker;
    private IPDPlant pdPlant;
    
	ABSResourceBundle res;
	
    private boolean hasProcessedErrors=false;
    
    public void setScanImportGDUnimatInfo(TransactionType transactionType,
			Customer customer, Timestamp timeStamp, long uniqueItemID,
			java.util.Date utilDate, UniqueItem uniqueItem,
			UniqueItemNonPool uniqueItemNonPool, Scan scan){
		scan.setBusinessUnit(uniqueItem.getBusinessUnit());	
		// Station, issue date and reason code are always cleared for these imported scans.
		scan.setScanStation(null);							
		scan.setScanTimestamp(timeStamp);						
		scan.setPrimaryID(uniqueItem.getPrimaryID());		
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());	
		scan.setCustomerLink(new CustomerLink(customer.getID()));
		// An existing distribution point or wearer employment link on the scan is kept and only
		// filled in when absent.
		if (uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null && scan.getDistributionPointLink() == null) {
			scan.setDistributionPointLink(new DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));
		}
		if (uniqueItemNonPool.getWearerEmployment() != null && scan.getWearerEmploymentLink()==null)
			scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));
		scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
	    scan.setStatus(uniqueItem.getStatus());						
	    scan.setStay(uniqueItem.getStay());
	    scan.setPrevStay(uniqueItem.getPrevStay());
	    scan.setIssueDate(null);
	    scan.setReasonCode(null);	
	    scan.setCustomerOwned(uniqueItem.isCustomerOwned());	
	    scan.setYear(ABSUtil.getYearNumberOfWeek(utilDate));
	    scan.setWeek(ABSUtil.getWeekNumber(utilDate));
	    scan.setDayNo(ABSUtil.getABSDayOfWeek(utilDate));
	    // Without fixed info the scan's quality grade is left as it was.
	    if (uniqueItem.getUniqueItemFixedInfo() != null) {
	    	scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
	    }
	    scan.setTransactionType(transactionType);
	}
	private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
			String rejectedReason, Customer customer) throws ServerArchipelException{
		// The customer header is written before the line details.
		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, false);
	}
	private void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
    		String rejectedReason, boolean isWarning, Customer customer) throws ServerArchipelException{
		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, isWarning);
    }
	private void writeImportError(MyLogFile log ,int nrLine, String line, String transaction,
			String rejectedReason, boolean isWarning) throws IOException {
		if (isWarning)
			log.write(ABSUtil.rightPad(res.getString("Warning_in_line"), 30, ' ') +  " : " + nrLine);
		else
			log.write(ABSUtil.rightPad(res.getString("Error_in_line"), 30, ' ') +  " : " + nrLine);
		log.write(ABSUtil.rightPad(res.getString("Original_line"), 30, ' ') +  " : " + line);
		log.write(ABSUtil.rightPad(res.getString("Transaction"), 30, ' ') +  " : " + transaction);
		if (isWarning)
			log.write(ABSUtil.rightPad(res.getString("Warning_Mgs"), 30, ' ') +  " : " + rejectedReason);
		else
			log.write(ABSUtil.rightPad(res.getString("Rejected_Reason"), 30, ' ') +  " : " + rejectedReason);
		log.write("");
	}
	private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
    		String rejectedReason) throws ServerArchipelException{
		writeImportError(log, nrLine, line, transaction, rejectedReason, false);
    }
	
    private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
								  String rejectedReason, boolean isWarning) throws ServerArchipelException{
		// Only errors set the flag. Warnings leave it as it was, so one earlier error stays
		// recorded.
		hasProcessedErrors = isWarning ? hasProcessedErrors : true;

    	// The blank separator goes only to the ASCII file.
    	log.addMessageLineOnlyInASCIIfile("\r\n");
		if (isWarning)
    		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Warning_in_line"), 30, ' ') +  " : " + nrLine, 2);
		else
    		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Error_in_line"), 30, ' ') +  " : " + nrLine, 3);
		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Original_line"), 30, ' ') +  " : " + line);
		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Transaction"), 30, ' ') +  " : " + transaction);
		if (isWarning) {
			log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Warning_Mgs"), 30, ' ') +  " : " + rejectedReason, 2);
		} else {
			log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Rejected_Reason"), 30, ' ') +  " : " + rejectedReason, 3);
		}
    }

    // lowest sequence number not yet used by the wearer inventory's garments
    private int getNextSequenceWI(long wearerInventoryID) throws ServerArchipelException{
    	// Returns the lowest sequence number free in both lists. With n used numbers, some value
    	// in 1..n+1 is always free, so the loop stops at n. For example, used {1,2,4} gives 3, and
    	// used {1,2,3} gives 4.
    	ArrayList nuSequences = pdNonUniqueItem.getUsedSequencesWI(wearerInventoryID);
    	ArrayList uSequences = pdUniqueItemNonPool.getUsedSequencesWI(wearerInventoryID);
    	
    	int totGarments = nuSequences.size()+uSequences.size();
    	
    	for(int i = 1; i <= totGarments; i++){
    		if (!uSequences.contains(i) && !nuSequences.contains(i))
    			return i;
    	}
    	return totGarments+1;
    }
    private String getLegacyCode(String code, int table) {
		// Null or empty codes are returned unchanged without a lookup.
		if(code == null || "".equals(code))
			return code;
		String rtn = "";
		String[] codeFld = new String[1];
		codeFld[0] = "CODE"; // conditional field like code
		String[] codeVal = new String[1];
		codeVal[0] = code;	//value for the conditional field like code
		String tableName = "";
		String fldName = "";
		// Table 1 selects the product legacy code. Any other value selects the size definition.
		if(table == 1){ // product
			tableName = "PRODUCT";
			fldName = "LEGACYPRODUCTCODE";	
		} else {
			tableName = "SIZEDEFINITION";
			fldName = "LEGACYSIZECODE";
		}
		try {
			rtn = (String) HelperService.getObjectByCode(tableName, fldName, 1, codeFld, codeVal);			
		} catch (Exception ex ){
			rtn = "";
		}
		if (rtn == null || "".equals(rtn))
			rtn = code;
		return rtn;
	}
    public void releaseLockers(List employmentList){  
		if (employmentList != null && !employmentList.isEmpty()) {
	        
	        WearerEmployment firstWe = null;

	        Iterator it = employmentList.iterator();
	        while (it.hasNext()) {
	            // con la sequence number a 1 non dovrebbero esserci ambiguita', ma in caso lascio
	        	// il primo che trovo...
                firstWe = (WearerEmployment) it.next();
        		if (firstWe.getSequenceNumber() == 1)
        			break;
            }
            if (firstWe.getLocker() != null) {
                // The locker is released only when no employment with another sequence number
                // points to the same locker ID.
                boolean noWeLinked = true;
                it = employmentList.iterator();
                while (it.hasNext()) {
                    WearerEmployment we = (WearerEmployment) it.next();
            		if (we.getSequenceNumber() != 1)
                        if (we.getLocker() != null && we.getLocker().getID() == firstWe.getLocker().getID()) {
                            noWeLinked = false;
                            break;
                        }
                }
            	if (noWeLinked) {
                    // Status 1 and no connected employment mark the locker as free again.
                    firstWe.getLocker().setLockerStatus((short) 1);
                    firstWe.getLocker().setConnectedWearerEmp(null);
                    try {
                    	pdLocker.store(firstWe.getLocker());
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					}
            	}
           		firstWe.setLocker(null);
            }
    	}
    }
	private HashMap<Long, BusinessUnit> allBus = new HashMap<Long, BusinessUnit>();
	private void loadBusinessUnit(UniqueItem ui) throws ServerArchipelException{
		long buId = ui.getBusinessUnit().getID();
		Long key = buId;
		BusinessUnit value = allBus.get(key);
		// Each business unit and its plant are loaded once per instance. Every item then shares
		// the cached object.
		if (value == null){
			value = new BusinessUnit(buId);
			pdBusinessUnit.loadInfo(value);
			pdPlant.loadInfo(value.getPlant());
			allBus.put(key, value);
		}
		ui.setBusinessUnit(value);
	}
	private Date getSQLDateFromString(String input) {
		java.util.Date result = null;
        // Expects eight digits for year, month and day. SimpleDateFormat is lenient by default, so
        // an out-of-range month or day rolls over instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try{
        	result = df.parse(input);   
        }catch(ParseException pex){
        	// Unparseable input yields null.
        	result = null;
        }
        if (result != null){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(result);
        	return new Date(cal.getTime().getTime());
        }
        return null;
	}
    
}
