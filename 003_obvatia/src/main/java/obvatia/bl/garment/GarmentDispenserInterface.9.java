package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Status;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each user its own instance, so the per-run fields nG1, nG2, exportCustG1
 * and exportCustG2 are not shared. Each instance also gets its own SimpleDateFormat, which is not
 * thread-safe.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {

	protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	
	private IPDGDTransaction pdGDTransaction;
	
	private IPDUniqueItem pdUniqueItem;
	
	private IPDRaggedItem pdRaggedItem;
	
	ABSResourceBundle res;

	
	/**
	 * Writes nothing and returns 0 for dispensers that are not enhanced. Department records (120)
	 * are written before distribution point records (130), and the return value is the total
	 * number of lines written.
	 */
	public int exportTransactionsForEnhancedInterface(ScheduledProcessLogFile log, Customer customer, BufferedWriter file, CustomerGarmentDispenser cgd)
														throws ServerArchipelException, IOException{
		if(!cgd.isEnhanced())
			return 0;
		int nrTransExported=0;
		nrTransExported+=exportDepartmentData(log, customer, file);
		nrTransExported+=exportDistributionPointData(log, customer, file);
		return nrTransExported;
	}
	
	
	/**
	 * Writes one fixed-width "130" line per distribution point not yet exported. Field widths are
	 * 3+6+2+40+12+30+2+30+1, so each line holds 126 characters before CRLF. An over-long field is
	 * cut, a warning is logged, and the cut value is still exported.
	 */
	public int exportDistributionPointData(ScheduledProcessLogFile log, Customer customer, BufferedWriter file) 
															throws ServerArchipelException, IOException {
		// Returns 0 for both a null and an empty result.
		ArrayList<DistributionPoint> distributionPointsNotExported = pdCustomerGarmentDispenser.getDistributionPointsNotExported(customer.getID());

		if(distributionPointsNotExported == null || distributionPointsNotExported.isEmpty()) 
			return 0;
		
		int nrTransExported = 0;
		for(DistributionPoint dp : distributionPointsNotExported) {
			file.write("130");

			String hlpStr = String.valueOf(dp.getDepartment().getNumber()).trim();
			if(hlpStr.length()>6) {
				hlpStr = hlpStr.substring(0,6);
				log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message121")+" "+res.getString("proxyPL_Message83"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 6, ' '));

			hlpStr = String.valueOf(dp.getDistributionPointNumber()).trim();
			if(hlpStr.length()>2) {
				hlpStr = hlpStr.substring(0,2);
				log.addMessageLinePlusNewLine("\t"+res.getString("distribution_point")+" " + res.getString("Number") +" "+ res.getString(" proxyPL_Message86"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 2, ' '));


			// The description, cost center, delivery point and their codes and descriptions must
			// be non-null, because length() is called on each of them.
			hlpStr = dp.getDescription();
			if(hlpStr.length()>40) {
				hlpStr = hlpStr.substring(0,40);
				log.addMessageLinePlusNewLine("\t"+res.getString("distribution_point")+" "
						+res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan40"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 40, ' '));

			hlpStr = dp.getCostCenter().getCode();
			if(hlpStr.length()>12) {
				hlpStr = hlpStr.substring(0,12);
				log.addMessageLinePlusNewLine("\t"+res.getString("CostCenter")+" "+
						res.getString("code")+" "+res.getString("proxyPL_Message712"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 12, ' '));

			hlpStr = dp.getCostCenter().getDescription();
			if(hlpStr.length()>30) {
				hlpStr = hlpStr.substring(0,30);
				log.addMessageLinePlusNewLine("\t"+res.getString("CostCenter")+" "+res.getString(" proxyPL_Message148")+" "+
						res.getString("msgLongerThan30"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 30, ' '));

			hlpStr = dp.getDeliveryPoint().getCode();
			if(hlpStr.length()>2) {
				hlpStr = hlpStr.substring(0,2);
				log.addMessageLinePlusNewLine("\t"+res.getString("DeliveryPoint")+" "+
						res.getString("code")+" "+res.getString(" proxyPL_Message86"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 2, ' '));

			hlpStr = dp.getDeliveryPoint().getDescription();
			if(hlpStr.length()>30) {
				hlpStr = hlpStr.substring(0,30);
				log.addMessageLinePlusNewLine("\t"+res.getString("DeliveryPoint")+" "+
						res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan30"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 30, ' '));

			// An active entry is written as "0" and an inactive one as "1".
			hlpStr = dp.isActive() ? "0" : "1";
			file.write(hlpStr);
			file.write("\r\n");

			nrTransExported++;
		}
		return nrTransExported;
	}
	/**
	 * Writes one "120" line per department not yet exported: 3+6+40+1 gives 50 characters before
	 * CRLF. Numbers longer than 6 characters are cut, for example 1234567 becomes 123456.
	 */
	public int exportDepartmentData(ScheduledProcessLogFile log, Customer customer, BufferedWriter file) 
															throws ServerArchipelException ,IOException {
		ArrayList<Department> departmentsNotExported = pdCustomerGarmentDispenser.getDepartmentsNotExported(customer.getID());
		
		if(departmentsNotExported == null || departmentsNotExported.isEmpty()) 
			return 0;
		
		int nrTransExported = 0;
		for(Department dep : departmentsNotExported) {
			file.write("120");
			String hlpStr = String.valueOf(dep.getNumber()).trim();
			if(hlpStr.length()>6){
				hlpStr = hlpStr.substring(0,6);
				log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message121")+" "+res.getString("proxyPL_Message83"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 6, ' '));

			hlpStr = dep.getDescription();
			if(hlpStr.length()>40) {
				hlpStr = hlpStr.substring(0,40);
				log.addMessageLinePlusNewLine("\t"+res.getString("msgSPDepartment")+" "+res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan40"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 40, ' '));


			hlpStr = dep.isActive() ? "0" : "1";
			file.write(hlpStr);
			file.write("\r\n");

			nrTransExported++;
		}
		return nrTransExported;
	}
	
	/**
	 * Returns the first type-20 transaction whose product code equals prodCode, or null if there
	 * is none. A null prodCode never matches. Every element must be a GDTransaction, or the cast
	 * throws.
	 */
	private GDTransaction checkIssueProdCode(ArrayList transactions, String prodCode){
		// ist transaktion type 20 mit der uebergebenen prod. Nr dabei, dann ist return
		Iterator it = transactions.iterator();
		while (it.hasNext())
		{
			GDTransaction gdTrans = (GDTransaction) it.next();
			if(gdTrans.getGdTransactionType()==20 && gdTrans.getProductCode()!=null && gdTrans.getProductCode().equals(prodCode))
			{
				return gdTrans;
			}
		}	
		return null;
	}
	
	
	/**
	 * Quotes the value after cutting it to posNr characters, for example ("ABCDE",3) gives "ABC"
	 * in quotes. Null or empty input gives two quote characters. Unlike the other field helpers,
	 * no trailing comma is added.
	 */
	private String getExportStr(String strRead,int posNr){
		String hlpStr="\"\"";
		if(strRead==null || "".equals(strRead))
			return "\"\"";
		if(strRead.length()> posNr){
			hlpStr="\"" + strRead.substring(0,posNr) + "\"";
		}else
			hlpStr="\"" +strRead+ "\"";
		return hlpStr;
	}

	
	/**
	 * The dispenser code is cut to 3 characters and followed by a comma. Longer codes are still
	 * exported in cut form, with only a warning logged. A gdID of -1 leaves the log message
	 * without an ID prefix.
	 */
	private String getGarmDispenser(String garmDisp, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException{
		String hlpStr = getExportStr(garmDisp,3) + ",";
		String gdStr = "";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try {
			if (garmDisp != null && !"".equals(garmDisp) && garmDisp.length() > 3)
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("GarmentDisp_NotNumeric1") + " " + garmDisp + " "
						+ res.getString("GarmentDisp_BigValue"));
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}
	/**
	 * Passes -1 as the interface, so the 2-character cut in the full overload never applies.
	 */
	private String getFunctionCode(String funcCode, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException{
		return getFunctionCode(funcCode,gdID,log, -1);
	}
	
	/**
	 * Only digit-only or empty codes are exported, after trimming. Any other code becomes an empty
	 * field with no log entry. For interface 2, "123" becomes "12" in quotes, followed by a comma.
	 */
	private String getFunctionCode(String funcCode, long gdID, ScheduledProcessLogFile log, int gdInterface)throws ServerArchipelException{
		String hlpStr = "";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(funcCode != null){
				funcCode=funcCode.trim();
				if (ABSUtil.containsJustDigits(funcCode) || "".equals(funcCode)){
					if(gdInterface==2 && funcCode.length()>2)
						hlpStr = "\"" + funcCode.substring(0,2)+ "\",";
					else	
						hlpStr = "\"" + funcCode+ "\",";
				}else
					hlpStr = "\"\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}				
		}
		return hlpStr;
	}
	
	/**
	 * Null gives an empty field. IDs longer than 15 characters are cut and a warning is logged.
	 */
	private String getPrimaryID(String primaryID, long gdID, ScheduledProcessLogFile log){
		String hlpStr = "\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if (primaryID == null ) {
				hlpStr = "\"\",";
			} else if (primaryID.length() > 15) {
				hlpStr = "\"" + primaryID.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("PrimaryID_BigStr1") + " " + primaryID + " "
						+ res.getString("PrimaryID_BigStr2"));
			} else
				hlpStr = "\"" + primaryID + "\",";
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}				
		}
		return hlpStr; 
	}
	
	/**
	 * Null or empty gives an empty field. Codes longer than 10 characters are cut, for example
	 * "ABCDEFGHIJK" becomes "ABCDEFGHIJ".
	 */
	private String getProductCode(String prodCode, long gdID, ScheduledProcessLogFile log)
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(prodCode != null && !"".equals(prodCode)){
				if (prodCode.length() > 10) {
					hlpStr = "\"" + prodCode.substring(0, 10) + "\",";
					log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("ProductCode_BigStr1") + " " + prodCode + " "
							+ res.getString("ProductCode_BigStr2"));
				} else
					hlpStr = "\"" + prodCode + "\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	/**
	 * A long can have up to 20 characters, so 1234567890123456 is exported as 123456789012345,
	 * with a warning.
	 */
	private String getWearerNumber(long wearerNr, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			String swearerNr = String.valueOf(wearerNr).trim();
			if (swearerNr.length() > 15) {
				hlpStr = "\"" + swearerNr.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("WearerNr_BigStr") + " " + swearerNr + " "
						+ res.getString("ProductCode_BigStr2"));
			} else
				hlpStr = "\"" + swearerNr + "\",";
			
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	
	/**
	 * Prefers the customer employee number and falls back to the wearer number when it is null or
	 * empty. A null wearer gives an empty field plus a warning.
	 */
	private String getAdminNr(Wearer w, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		gdStr=gdStr+res.getString("msgWarning")+": ";
		try{
			if(w!=null){
				if(w.getCustomerEmployeeNumber()==null || "".equals(w.getCustomerEmployeeNumber()))
					hlpStr="\"" + w.getWearerNumber()+ "\",";
				else
					hlpStr="\"" + w.getCustomerEmployeeNumber()+ "\",";
			}else{
				//fehler
				log.addMessageLinePlusNewLine("\t"+gdStr+res.getString("msgSPWearer") + " " + res.getString("msgNoAdminNr"));
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	private String getCustNr(Customer cust, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(cust!=null){
				String custNr = String.valueOf(cust.getNumber()).trim();
				hlpStr = "\"" + custNr + "\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	// die Datensaetze werden auf exportiert gesetzt.
	private boolean addGDTrans(GDTransaction gdTrans, MyLogFile log, Status statusExported)
			throws ServerArchipelException {
		boolean statusUpd = false;
		try {
			if (ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
				try {
					gdTrans.setStatus(statusExported);
					pdGDTransaction.store(gdTrans);
					statusUpd = true;
				} catch (Exception e) {
					log.write(res.getString("msgErrorChangingStatus") + " : " + gdTrans);
				}
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.write(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (IOException ex) {
			}
		}
		return statusUpd;
	}
	
	// die bessere secondary ID zuweisen.
	private String getSecondaryID(GDTransaction gdTrans){
		String strID="";
		
		strID= gdTrans.getSecondaryID();
		if(strID==null || "".equals(strID)){
			UniqueItem ui=null;
			RaggedItem rag=null;

			if(gdTrans.getPrimaryID()!=null && !"".equals(gdTrans.getPrimaryID())){
				try{
					ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
					if(ui!=null)
						strID=ui.getSecondaryID();
				}catch(Exception e){
					try{
						rag=(RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
						if(rag!=null && "".equals(strID))
						strID=rag.getSecondaryID();
					}catch(Exception e0){
					}
					
				}
			}
		}
		return strID;
	}
	
	

	/**
	 * A null transaction is invalid. Types 20 to 23 need a non-empty secondary ID, and only when
	 * exportSecondary is set. All other types are always valid.
	 */
	private boolean isValidSecondaryID(boolean exportSecondary, GDTransaction gdTrans){
		if(gdTrans==null)
			return false;
		if(gdTrans.getGdTransactionType()!=20 && gdTrans.getGdTransactionType()!=21 &&
		   gdTrans.getGdTransactionType()!=22 && gdTrans.getGdTransactionType()!=23 )
			return true;
		if(!exportSecondary)
			return true;
		String strID=getSecondaryID(gdTrans);
		if(strID!=null && !"".equals(strID))
			return true;
		return false;

	}
	
	
	
	/**
	 * Record counts that go into the G1 and G2 headers. They should match the lines copied from
	 * the files listed in exportCustG1 and exportCustG2.
	 */
	private long nG1, nG2;

	private ArrayList exportCustG1 = null;// contains all customer numbers
	private ArrayList exportCustG2 = null;
	
	
	private void exportInterfaceType(String pathFile, ScheduledProcessLogFile log)
	{
		exportInInterfaceTypeFile(nG1, "G1", exportCustG1, pathFile, log);
		exportInInterfaceTypeFile(nG2, "G2", exportCustG2, pathFile, log);
	}
	
	/**
	 * Builds dirPath/intType/DOWNLOAD/EXP2UNI.TXT. It has a header line of "0", the date as
	 * yyyyMMdd, the time as HHmm and nRecord, followed by each listed customer's own EXP2UNI.TXT.
	 * When nRecord is 0, only the header is written. Elements of arrayRecord must be Long.
	 */
	private void exportInInterfaceTypeFile(long nRecord, String intType,
			ArrayList arrayRecord, String dirPath, ScheduledProcessLogFile log) {
		BufferedWriter f = null;

		String pathFile = dirPath + File.separatorChar + intType
				+ File.separatorChar + "DOWNLOAD";
		File dir = new File(pathFile);

		try {
			boolean folderCreated = false;
			
			
			// If the folder cannot be created, the IOException below is logged only, and no file
			// is written.
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();
				if (!folderCreated) {

					throw new IOException("Failed to create file!");
				}

			}
			pathFile = dir.getPath();
			pathFile = pathFile + File.separatorChar + "EXP2UNI.TXT";
			
			
			// The same charset is used for reading the customer files and writing the combined
			// file, so text is copied through unchanged.
			Charset asciiCharset = getAsciiCharset();
			f = new BufferedWriter(new FileEncodingWriter(pathFile, asciiCharset));
			
			f.write("\"0\",\"" + fmt.format(java.util.Calendar.getInstance().getTime()) + "\",");
			f.write("\"" + timeFormat.format(java.util.Calendar.getInstance().getTime()) + "\",\"" + nRecord + "\"");

			f.write("\r\n");
			
			// A customer file that is missing or unreadable is logged and skipped, while the
			// header count already written stays unchanged.
			if (nRecord > 0) {
				Iterator itCust = arrayRecord.iterator();
				while (itCust.hasNext()) {
					long custNr = ((Long) itCust.next()).longValue();

					String pathCustFile = dirPath + File.separatorChar
							+ String.valueOf(custNr) + File.separatorChar
							+ "DOWNLOAD" + File.separatorChar + "EXP2UNI.TXT";
					BufferedReader input = null;
					try {
						FileInputStream fis=new FileInputStream(pathCustFile);
						input= new BufferedReader(new InputStreamReader(fis, asciiCharset));
						
						String line = null;
						boolean firstLine = true;
						while ((line = input.readLine()) != null) {
							// Skip first line
							if (firstLine) {
								firstLine = false;
								continue;
							}

							// Write line and add CR+LF
							
							f.write(line);
							// Lines are rewritten with CRLF whatever ending the source file used.
							f.write("\r\n");
						}
					} catch (FileNotFoundException ex) {
						try {
							log.addMessageLinePlusNewLine(res
									.getString("msgErrorFileNotFound_") + " "
									+ pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}						
					} catch (IOException ex) {
						try {
							log.addMessageLinePlusNewLine(res
									.getString("msgErrorRead") + " "
									+ pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						}
					} finally {
						try {
							if (input != null)
								input.close();
						} catch (IOException ex) {
						}
					}

				}
			}
			

		} catch (IOException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
		} finally {
			try {
				if (f != null)
					f.close();
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
			}
		}
	}
	
}
