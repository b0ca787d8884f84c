package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports one customer's garment dispenser transactions to a text file and writes counts and
 * problems to a scheduled process log.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject
{  
	/**
	 * The session is taken when the instance is created. Prototype scope gives each injection its
	 * own instance.
	 */
	private Session session = AppServer.getCurrentSession();
	private IPDGarmentDispenser pdGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDUniqueItem pdUniqueItem;
	private IPDProductSize pdProductSize;
	private IPDWearerFunction pdWearerFunction;
	private IPDRaggedItem pdRaggedItem;
	private IPDImage pdImage;
	ABSResourceBundle res;
	
	/**
	 * Writes one semicolon-separated line ending in CR/LF per transaction, with a leading record
	 * code chosen by transaction type. nrTransactionRead is a copy, so its increments only feed
	 * the summary line and the caller never sees them.
	 */
	private void writeFileForGDTransactions(List<GDTransaction> transactions,ScheduledProcessLogFile log,Customer customer,
	                                 BufferedWriter file,boolean exportSecondary,long nrTransactionRead,
	                                 String fileName)throws ServerArchipelException {	
		long nrErrors=0;
		long nrTransExported=0;
		ArrayList<Long> gdNATransactions = new ArrayList<Long>();
		try{
        GDTransaction gdTrans;
    	String functionDsc;
    	long dispenserId=0;
    	int sequenceNumber;
        // One exported status is looked up per call and shared by all exported transactions.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "20", session.getLocale()));        
        
        // Null entries are skipped without being stored or counted.
        for(Iterator it2 = transactions.iterator(); it2.hasNext(); ){         	
            gdTrans = (GDTransaction)it2.next();
            if (gdTrans!=null) {
            	// history transactions are not written; they are marked as exported afterwards
                if (gdTrans.getGdTransactionType()==90) {
                	// These are marked exported in one call after the loop rather than stored one
                	// by one, so they get no export date here.
                	gdNATransactions.add(gdTrans.getID());
                	continue;
                }
            	
            	// Reset for every transaction so a dispenser found for an earlier transaction is
            	// not reused when this one has no code.
            	dispenserId=0;
            	if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
            		try {
						dispenserId=HelperService.getIDByCode("GARMENTDISPENSER","GARMENTDISPENSER_ID","CUSTOMER_ID",customer.getID(),"CODE",gdTrans.getGarmentDispenserCode());
					} catch (ExhaustedResultSetException e) {		
						log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
    					nrErrors ++;
    					// Continue skips the store below, so this transaction keeps its current
    					// status.
    					continue;					  
					}
            	}
            	
        		// get UseSecondaryId flag value of garmentdispenser
            	boolean bUseSecondayID=false;
            	// Without a dispenser the secondary-ID flag stays false and all records carry the
            	// primary ID.
            	if (dispenserId > 0) {
            	  GarmentDispenser gd = new GarmentDispenser(dispenserId);
            	  if (gd != null) {
            		  pdGarmentDispenser.loadInfo(gd);
            		  bUseSecondayID = gd.isUseSecondaryID();
            	  }
            	}
        		
                // Transaction type maps to record code, e.g. 10 and 14 give 30, 11 gives 32, 12
                // gives 31, 20 gives 50, 40 gives 20, 41 gives 22, 42 gives 21.
                switch (gdTrans.getGdTransactionType()){
                  case 10 : // adding or modifying a wearer
                  case 11 :
                  case 14 :                  	
                	 // A null or true dummy-for-pool flag writes no line. The transaction still
                	 // falls through to the exported status and counter below.
                	 if (gdTrans.isDummyForPool()!=null && !gdTrans.isDummyForPool()){  
                     	if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
                     		try {
     							HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",customer.getID(),"CODE",gdTrans.getGarmentDispenserCode());
     						} catch (ExhaustedResultSetException e) {		
     							log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
     	    					nrErrors ++;
     	    					continue;					  
     						}
                     	}
                	 
                		// All checks that can skip this transaction run before the first write, so
                		// a skipped transaction never leaves a partial line in the file.
                		file.write((gdTrans.getGdTransactionType()==10 || 
                					gdTrans.getGdTransactionType()==14) ? "30;" : "32;"); 
                		file.write(gdTrans.getID() + ";" +                  // transaction id
                			customer.getNumber() + ";" +                  // customer number
                			gdTrans.getWearerNumber() + ";" +             // wearer number
                			gdTrans.getWearerName() + ";" +               // wearer name
                			gdTrans.getGarmentDispenserCode() + ";");     // garment dispenser code
                		// Any value other than "M", including null, is written as 1.
                		if ("M".equals(gdTrans.getSex())) {
                			file.write("0;");
                		}
                		else {
                			file.write("1;");
                		}
                		// The sequence number on the card is always written as 0.
                		file.write("0;");                                 // sequence nr on card
                		if (gdTrans.getCardNumber() != null) {
                			file.write(gdTrans.getCardNumber());          // wearer card number
                		}
                		file.write(";");                     
                		if (gdTrans.getWearerFirstName() != null) {
                			file.write(gdTrans.getWearerFirstName());     // wearer firstname
                		}	
                		file.write(";");
                		  
                		// A zero or negative department number leaves the field empty; the credit
                		// below follows the same rule.
                		if(gdTrans.getDepartmentNumber()>0){
                			file.write(gdTrans.getDepartmentNumber()+"");  // department number
                		}
                		file.write(";");
                	     
                		if(gdTrans.getCostCenterCode() != null){
                			file.write(gdTrans.getCostCenterCode()+"");        // cost center code
                		}
                		file.write(";");
                		// A date is written only when it is before the ABS maximum date; null or a
                		// date at the maximum leaves the field empty. Date inactive follows the
                		// same rule.
                		if(gdTrans.getWearerDateActive() != null
                			&& ABSUtil.compareSQLDates(gdTrans.getWearerDateActive(),ABSUtil.getABSMaxDate()) < 0){
                			file.write(gdTrans.getWearerDateActive().toString()+""); // date active
                		}
                		file.write(";");
                		if(gdTrans.getWearerDateInactive() != null
                    			&& ABSUtil.compareSQLDates(gdTrans.getWearerDateInactive(),ABSUtil.getABSMaxDate()) < 0){
                			file.write(gdTrans.getWearerDateInactive().toString());// date inactive
                		}
                		file.write(";");
                		if(gdTrans.getCredit() > 0){
                			file.write(gdTrans.getCredit()+"");// credit
                		} 		
                		file.write(";");
                		if (gdTrans.getFunctionCode() != null){               		
                			file.write(gdTrans.getFunctionCode()+"");// wearer function code
                		}  
                		file.write(";");
                		// A record 30 or 32 has 16 fields, each followed by a semicolon: type, id,
                		// customer, wearer, name, dispenser, sex, card sequence, card, first name,
                		// department, cost center, active, inactive, credit, function.
                		file.write("\r\n");  // end of line (CR/LF)                		
                	}  
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 12: // inactivating a wearer                	
                    // Record 31 has four fields and, unlike the other records, no trailing
                    // semicolon.
                    file.write("31;" + gdTrans.getID() + ";" +        // transaction id
                           customer.getNumber() + ";" +               // customer number
                           gdTrans.getWearerNumber() + "\r\n");       // wearer number
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
 					break;
                  case 20: // adding an item
                	UniqueItem ui = null;
                	RaggedItem rag = null;
                	if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID())) {
                	    // Any exception from the unique item lookup falls back to the ragged item
                	    // lookup. When no ragged item exists and exportSecondary is false, the
                	    // line is still written with the primary ID.
                	    try {
                	    	ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                    	} catch (Exception e1) {
                    		rag = (RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
                    		if (rag == null && exportSecondary) {
                    			// unique item not found
                    			log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                    			nrErrors ++;             
                    			continue;
                    		}
                    	}
                	}
               		// The transaction's own secondary ID wins; the item's secondary ID is only
               		// used when the transaction has none.
               		String secondaryID = "";
               		secondaryID = gdTrans.getSecondaryID();
                	if (bUseSecondayID && ui != null) {
                		if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() != null && !"".equals(ui.getSecondaryID()))) {
                			secondaryID = ui.getSecondaryID();
                		}
                	}
                	// The same secondary ID rule applies when the item was found as a ragged item.
                	if (bUseSecondayID && rag != null) {
                		if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() != null && !"".equals(rag.getSecondaryID()))) {
                			secondaryID = rag.getSecondaryID();
                		}
                	}   
                	
              		file.write("50;" + gdTrans.getID() + ";");// transaction id
                	// When the dispenser uses secondary IDs, the secondary ID goes into the first
                	// ID field and the second field stays empty. Otherwise the primary ID goes
                	// first and a non-empty secondary ID second.
                	if (bUseSecondayID && secondaryID != null) {
                		// secondary id
                		file.write(secondaryID);
                	}
                	else {
                		// primary id
                  		file.write(gdTrans.getPrimaryID());
                	}
              		file.write(";");  
              		if (secondaryID != null && !"".equals(secondaryID) && !bUseSecondayID) {
              			file.write(secondaryID);// secondary item ID
              		}
              		file.write(";");  
                	if (gdTrans.isPersonalizedItem()){
                		file.write("0;"); // personalized             	
                	}
                	else {
                		file.write("1;"); // nonpersonalized
                	}
                    file.write(gdTrans.getProductCode() + ";" +         // product code
               			gdTrans.getSizeCode() + ";" +               // size code
               			customer.getNumber() + ";");                // customer number
                    // The wearer number is only written for personalized items with a positive
                    // wearer number.
                    if (gdTrans.getWearerNumber() > 0 && gdTrans.isPersonalizedItem()) {
                    	file.write(gdTrans.getWearerNumber() + "");     // wearer number
                    }
               		file.write(";");
               		file.write(gdTrans.getGarmentDispenserCode() + ";");// garment dispenser code 
                    
                	if (gdTrans.isCustomerOwned()){
                		file.write("0;"); // owned by the customer
                	}
                	else {
                		file.write("1;"); // not owned by the customer
                	}
                    
                    file.write(gdTrans.getLastIssueDate() + ";"); // date of last issue        
                    // Zero washings is written as 0; a negative count leaves the field empty.
                    if (gdTrans.getNumberOfWashings() >= 0) {
                    	file.write(gdTrans.getNumberOfWashings() + ""); // number of washings       
               		}
               		file.write(";");        
               		file.write("\r\n");              
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;               	
                  case 21   : // item returned by customer
                  case 22: // condemn item
                	UniqueItem ui2 = null;
                	RaggedItem rag2 = null;
                	if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID())) {
                	    try {
                	    	ui2=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                    	} catch (Exception e1) {
                    		rag2 = (RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
                    		if (rag2 == null && exportSecondary) {
                    			// unique item not found
                    			log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                    			nrErrors ++;             
                    			continue;
                    		}
                    	}
                	}
                	String secondaryID1 = "";
                	secondaryID1 = gdTrans.getSecondaryID();
                	if (bUseSecondayID && ui2 != null) {
                		if ((secondaryID1 == null || "".equals(secondaryID1)) && (ui2.getSecondaryID() == null || "".equals(ui2.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID1 == null || "".equals(secondaryID1)) && (ui2.getSecondaryID() != null && !"".equals(ui2.getSecondaryID()))) {
                			secondaryID1 = ui2.getSecondaryID();
                		}
                	}
                	if (bUseSecondayID && rag2 != null) {
                		if ((secondaryID1 == null || "".equals(secondaryID1)) && (rag2.getSecondaryID() == null || "".equals(rag2.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID1 == null || "".equals(secondaryID1)) && (rag2.getSecondaryID() != null && !"".equals(rag2.getSecondaryID()))) {
                			secondaryID1 = rag2.getSecondaryID();
                		}
                	} 
                	                	
                    // 21 = item returned by customer
                    if (gdTrans.getGdTransactionType() == 21) {
                      file.write("51;"); 
                    }
                    // 22 = condemn item
                    if (gdTrans.getGdTransactionType() == 22) {                     
                      file.write("52;");
                    }
                    file.write(gdTrans.getID() + ";");         // transaction id
                    // Records 51 and 52 have no separate secondary ID field; the chosen ID is the
                    // only one written.
                    if (bUseSecondayID) {
                    	// secondary id
                    	file.write(secondaryID1);
                    }
                    else {
                    	// primary id
                    	file.write(gdTrans.getPrimaryID());
                    }
                    file.write(";");
                    // The customer number comes from the transaction's own customer, unlike the
                    // other records, which use the customer passed in.
                    file.write(gdTrans.getCustomer().getNumber() + ";"); // customernumber
                    file.write("\r\n");              
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 24: // number of washings changed     
                        file.write("70;" + gdTrans.getID() + ";");
                        if (bUseSecondayID && gdTrans.getSecondaryID() != null) {
                        	file.write(gdTrans.getSecondaryID());
                        }
                        else {
                        	file.write(gdTrans.getPrimaryID());
                        }
                        file.write(";" +  
                         customer.getNumber() + ";" +               // customer number
                         gdTrans.getBatchNumber() + ";" + 			// batch number
                     	 gdTrans.getBatchDate() + ";" + 			// batch date
                         gdTrans.getProductCode() + ";" +           // product code
                         gdTrans.getSizeCode() + ";" +
                  		 gdTrans.getNumberOfWashings() + ";");
                     
                        if (gdTrans.isPersonalizedItem()) {
	                    	file.write("0;"); // personalized             	
	                    }
	                    else {
	                    	file.write("1;"); // nonpersonalized
	                    }
                        if (gdTrans.getWearerNumber() > 0) {
                        	file.write(String.valueOf(gdTrans.getWearerNumber()));  // wearer number
                        }
               			file.write(";");
               			file.write("\r\n");              
                        break;                	            
                                
                  case 30: {
                  	// new product
                  	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
	                    String imageCode;
	                    file.write("10;");                         // transaction type
	                    file.write(gdTrans.getID() + ";" +         // transaction id
	                            customer.getNumber() + ";" + 	   // customer number
	                            gdTrans.getProductCode()  + ";" +  // product code
	                            gdTrans.getProductDescription() + ";" +  // product description
	                            gdTrans.getSizeCode()  + ";");     // description for a product size 
	                    imageCode = pdImage.getImageCodeForProduct(gdTrans.getProductCode());
	                    file.write(imageCode + ";");
	                    file.write("\r\n");                        // end of line (CR/LF);
	                    gdTrans.setStatus(statusExported);
	                    nrTransExported ++;
  					}
  					else {
  						// Product records need a product code. Without one nothing is written and
  						// the transaction is not stored.
  						log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
  						nrErrors ++;
  						continue;
  					}
					break;
                  }
                    
                  case 32: { 
                  	// add pool product
                  	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                  		file.write("11;");                       //transaction type
                  		file.write(gdTrans.getID() + ";" +       //transaction id
                  				customer.getNumber() + ";" +       //customer number
                  				gdTrans.getProductCode()  + ";");  //product code                            
                  		file.write("\r\n");                      //end of line (CR/LF);
                  		gdTrans.setStatus(statusExported);   
                  		nrTransExported ++;                  	
                  	}
                  	else {
                  		log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
						nrErrors ++;
						continue;
                  	}
					break;
                   }                  
                   case 33: {
                    //add or modify pool ProductSize
                   	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                   		file.write("12;");                           // transaction type
                   		file.write(gdTrans.getID() + ";" +     //transaction id
                   				gdTrans.getProductCode() + ";" + // product number
                   				gdTrans.getSizeCode() + ";");    // sizecode
                   		// A sequence number of zero or less leaves its field empty, and the
                   		// customer number keeps its position, e.g. "12;id;P1;S2;;1234;".
                   		sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(gdTrans.getProductCode(), gdTrans.getSizeCode());
                   		if ( sequenceNumber > 0) {
                   			file.write(sequenceNumber + ";" +customer.getNumber() + ";" + "\r\n");  
                   		}
                   		else {
                            file.write(";" + customer.getNumber() + ";" + "\r\n");                 		
                   		}   
                   		gdTrans.setStatus(statusExported);
                   		nrTransExported ++;
                   	}
                   	else {
                   		log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
						nrErrors ++;
						continue;
                   	}
					break;
                  }             
                  case 40: 
                    file.write("20;" + gdTrans.getID() + ";" +         // transaction id
                                customer.getNumber() + ";" +           // Customer number                        
                                gdTrans.getFunctionCode() + ";");  // function code   
                		// When the customer has no description for the function, the function code
                		// is written in its place.
                		functionDsc = pdWearerFunction.getWearerFunctionDescriptionForCustomer(customer.getID(), gdTrans.getFunctionCode());
                    	if (functionDsc != null) {
                    		file.write(functionDsc + ";"); // description
                    	}
                    	else {
                            file.write(gdTrans.getFunctionCode() + ";"); // description                    		
                    	}
                    // A null product code gives an empty field. The credit is always written as
                    // quantity, including 0.
                    file.write((gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" + // product code  
                            gdTrans.getCredit()  + ";");	  // quantity     
               
                    file.write("\r\n");
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 41:                    
                      file.write("22;" + gdTrans.getID() + ";" +           // transaction id
                                  customer.getNumber() + ";" +              // Customer number                        
                                  gdTrans.getFunctionCode() + ";" );  // function code          
                      functionDsc = pdWearerFunction.getWearerFunctionDescriptionForCustomer(customer.getID(), gdTrans.getFunctionCode());
                      if (functionDsc != null) {
                    	  file.write(functionDsc + ";"); // description
                      }
                      else {
                          file.write(gdTrans.getFunctionCode() + ";"); // description                    		
                      }
                      file.write((gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" + // product code  
                              gdTrans.getCredit()  + ";");	  // quantity     
                 
                      file.write("\r\n");
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;
					break;
                  case 42   : 
                      file.write("21;" + gdTrans.getID() + ";" +        //transaction id
                                   customer.getNumber() + ";" +         //customer number
                                   gdTrans.getFunctionCode() + ";" +        //function code  
                                   (gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" +     //product code                      
                                   "\r\n");//end of line (CR/LF) 
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;  
					break;
                  case 92: // GDTRANSTYPE NA  ADD
                	  file.write("200;" + gdTrans.getID() + ";"); // type + transaction-id
                	  if (bUseSecondayID && gdTrans.getSecondaryID() != null) {
                		  file.write(gdTrans.getSecondaryID()); 
                	  }
                	  else {
                		  // A null primary ID is written as an empty field.
                		  file.write(gdTrans.getPrimaryID() != null ? gdTrans.getPrimaryID() : ""); 
                	  }
                      file.write(";" + gdTrans.getCreationDate().toString() + ";" + customer.getNumber() // yyyy-mm-dd
                              + ";");
                      file.write("\r\n");
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;
                      break;
                    // Unknown types get status 60 instead of the exported status and count neither
                    // as exported nor as errors.
                    default:
                		String msg="\t"+res.getString("Transaction_not")+"  - transaction type : "+gdTrans.getGdTransactionType()+"."+res.getString("Line_not_exported");
                		int priority=5;
                		log.addMessageLinePlusNewLine(msg,priority);
                		gdTrans.setStatus(new Status(AppServer.getInstance().getStatusID("GD", "60", session.getLocale())));
                  	break;
                }
               
                // Every transaction that reaches this point gets an export date and is stored,
                // including dummy pool wearers and unknown types. Lines skipped with continue
                // above are neither stored nor counted as read. A store failure is counted as an
                // error and the loop goes on.
                try {
	                gdTrans.setExportDate(new java.sql.Date(System.currentTimeMillis()));
	                nrTransactionRead ++;
	                pdGDTransaction.store(gdTrans);               
                } catch (Exception e) {
					log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus")+" : "+gdTrans);
					nrErrors ++;
				}
            }
        }                    
        log.addMessageLinePlusNewLine(">"+nrTransactionRead+res.getString("msgTransactionRead")+nrTransExported+res.getString("transactions_exported")+" "+nrErrors+" "+res.getString("errors_encountered_"));
        log.addMessageLinePlusNewLine("");
        // This is logged whenever the loop completes, even when errors were counted.
        log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer")+" "+customer.getNumber()+" "+res.getString("msgcreated_succesfully_in")+" "+fileName);
        log.addMessageLinePlusNewLine("");
        if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
        	pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 6);
        }
        }catch (ServerArchipelException | IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e,res.getString(" proxyPL_Message87") +   
                   ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
        }        
    }
	

    
}
