package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so per-run state such as the process plant
 * is not shared.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject
{

	/**
	 * The session is captured once, when the instance is created.
	 */
	private Session session = AppServer.getCurrentSession();

	private IPDUniqueItem pdUniqueItem;
	private IPDRaggedItem pdRaggedItem;

	private IPDProduct pdProduct;

	private IPDPlant pdPlant;
	ABSResourceBundle res;
	private Plant processPlant = null;

	/**
	 *  Builds the export record (type "1") that adds a wearer.
	 * 
	 *@return                the quoted, comma separated record line
	 */
	private String getAddWearer(
		long wearerNr,
		String wName,
		Wearer w,
		long deptNr,
		String garmDispCode,
		Customer cust,
		String functionCode,
		String sex,
		ScheduledProcessLogFile log,
		long maxGarmNr,
		long gdID,
		String adminNr,
		int gdInterface
		) throws ServerArchipelException
	{
		String hlpStr = "";
		try
		{
			hlpStr = "\"1\",";
			hlpStr += getWearerNumber( wearerNr, gdID, log );
			// When a dispenser ID is given, the caller's admin number is written as it is;
			// otherwise it is taken from the wearer.
			if (gdID != -1) {
				hlpStr += "\"" + adminNr + "\",";
			} else {
				hlpStr += getAdminNr(w, gdID, log);
			}
			hlpStr += getExportStr(wName, 40) + ",";
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getFunctionCode(functionCode, gdID, log, gdInterface);
			hlpStr += "\"" + sex + "\",";
			hlpStr += getCustNr(cust, gdID, log);
			if (deptNr > 999L) {
				log.addMessageLinePlusNewLine("\t" + res.getString("Dept_BigValue") + " " + deptNr + " " + res.getString("GarmentDisp_BigValue"));
				// Departments above 999 keep only their first three digits, so 12345 is exported
				// as "123". The full value is logged first.
				hlpStr += "\"" + String.valueOf(deptNr).trim().substring(0, 3) + "\",";				
			} else {
				hlpStr += "\"" + String.valueOf(deptNr).trim() + "\",";				
			}
			if (maxGarmNr > 999L) {
				log.addMessageLinePlusNewLine("\t" + res.getString("MaxNrOfGarm") + " " + maxGarmNr);
				// The maximum garment count is cut the same way, so 1500 becomes "150". This is
				// the last field and takes no trailing comma.
				hlpStr += "\"" + String.valueOf(maxGarmNr).substring( 0, 3) + "\"";
			} else {
				hlpStr += "\"" + maxGarmNr + "\"";
			}
		} catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handleWithLogOnly ( e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace( 0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}
			catch (ServerArchipelException ex)
			{
				ExceptionHandlerServer.handleWithLogOnly ( ex, ex.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 *  Builds the export record (type "2") that issues a garment to a wearer.
	 * 
	 *@return                the quoted, comma separated record line
	 */
	private String getIssueGarmentsToWearer(
		long wearerNr,
		Wearer w,
		String primaryID,
		String prodCode,
		String sizeCode,
		String garmDispCode,
		Customer cust,
		long gdID,
		String orgProdCode,
		ScheduledProcessLogFile log
	) throws ServerArchipelException
	{
		String hlpStr = "";
		try
		{
			hlpStr = "\"2\",";
			hlpStr += getWearerNumber( wearerNr, gdID, log);
			hlpStr += getAdminNr(w, gdID, log);
			hlpStr += getPrimaryID(primaryID, gdID, log);
			hlpStr += getProductCode(prodCode, gdID, log);
			// export the short decription to the export file side.
			long prodID = -1L;
			// The product link ID is looked up only for a non-empty original product code. A
			// failed lookup leaves -1, which gives an empty description field.
			if (orgProdCode != null && !"".equals(orgProdCode)) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT_LINK","CODE","PRODUCT_LINK_ID",orgProdCode);				
				} catch (Exception e) {
					prodID = -1L;
					
					if (gdID != -1) {
						log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("ProdDesc") + " " + orgProdCode);
					} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("ProdDesc") + " " + orgProdCode);
					}
				}
			} 
			
			if (prodID != -1) {
				long plantLanguageID = -1;
				// The description language comes from the process plant when one is set, otherwise
				// from the session's current business unit plant. The plant's language is loaded
				// on demand when it is not yet set.
				if (processPlant == null) {
					try {
						if (session.getCurrentBusinessUnit() != null && session.getCurrentBusinessUnit().getPlant() != null ) {
				    		if (session.getCurrentBusinessUnit().getPlant().getLanguage() == null ) {
				    			pdPlant.loadInfo ( session.getCurrentBusinessUnit().getPlant());
				    		}
				    		plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
						} 
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant") + " started manually ");
					}				
				} else {
					try {
			    		if (processPlant.getLanguage() == null ) {
			    			pdPlant.loadInfo ( processPlant);
			    		}
			    		plantLanguageID = processPlant.getLanguage().getID();
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant"));
					}
				}
			    // Without a resolved language the description is left empty, so the record keeps
			    // the same number of fields.
			    if (plantLanguageID != -1) {					
					hlpStr += "\"" + pdProduct.getLinkDescription(prodID, plantLanguageID) + "\",";
			    } else {
					hlpStr += "\"\",";			    	
			    }
			} else {
				hlpStr += "\"\",";
			}
			if (sizeCode == null) {
				hlpStr += "\"\",";				
			} else if (sizeCode.length() > 4) {
				hlpStr += "\"" + sizeCode.substring(0, 4) + "\",";				
				if (gdID != -1) {
					log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
				} else {
					log.addMessageLinePlusNewLine("\t" + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
				}
			} else {
				hlpStr += "\"" + sizeCode + "\",";				
			}
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getCustNr(cust, gdID, log);
			// Four empty closing fields with no trailing comma end the issue record.
			hlpStr += "\"\",\"\",\"\",\"\"";
		} catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handleWithLogOnly ( e,
					res.getString(" proxyPL_Message87")
						+ ABSUtil.getPrintStackTrace( 0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}
			catch (ServerArchipelException ex)
			{
				
			}
		}
		return hlpStr;
	}

	/**
	 *  Counts the garment transactions that qualify for the export.
	 */
	private int getNrOfTransactionsOK(
		Customer customer,
		ArrayList transactions,
		ArrayList grades,
		boolean exportSecondary
		) throws ServerArchipelException
	{
		int numberOfTransactionsOK = 0;
		for ( Iterator it3 = transactions.iterator(); it3.hasNext(); )
		{
			GDTransaction gdTrans = (GDTransaction)it3.next();

			// wearer and material transaction types are not counted
			if (gdTrans.getGdTransactionType() == 31
				|| gdTrans.getGdTransactionType() == 32
				|| gdTrans.getGdTransactionType() == 33
				|| gdTrans.getGdTransactionType() == 34
				|| gdTrans.getGdTransactionType() == 40
				|| gdTrans.getGdTransactionType() == 41
				|| gdTrans.getGdTransactionType() == 42
				|| gdTrans.getGdTransactionType() == 50
				|| gdTrans.getGdTransactionType() == 51
				|| gdTrans.getGdTransactionType() == 52 
			) 
			{
				continue;
			}

			long dispenserNr = 0;
			if (gdTrans.getGarmentDispenserCode() != null && !"".equals(gdTrans.getGarmentDispenserCode()))
			{
				try
				{
					dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",
											Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
				}
				catch (ExhaustedResultSetException e)
				{
					// A dispenser code that has no dispenser for this customer excludes the
					// transaction.
					continue;
				}
			}			
			boolean isNewGrade = false;
			try {
				isNewGrade = isGradeNew(gdTrans.getGradeCode(), grades);
			} catch (Exception e) {
				continue;
			}

			UniqueItem ui = null;
			RaggedItem rag = null;
			if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID()))
			{
				try
				{
					// The primary ID is tried as a unique item first and then as a ragged item. It
					// counts only if one of them is found.
					ui = pdUniqueItem.getUniqueItemByIDCode ( gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
				} catch (Exception e)
				{
					rag = (RaggedItem) pdRaggedItem.getRaggedItem( gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
					if ( rag == null)
					{
						continue;
					}
				}
			}
			String secondaryID = "";
			secondaryID = gdTrans.getSecondaryID();
			// When secondary IDs are exported, an item counts only if the transaction or the item
			// has a secondary ID. Transactions without a primary ID skip this check.
			if (exportSecondary && ui != null) {
				if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
					// no secondary
					continue;
				} else {
					secondaryID = ui.getSecondaryID();
				}
			}
			if (exportSecondary && rag != null) {
				if ((secondaryID == null || "".equals(secondaryID))  && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))){
					// no secondary
					continue;
				} else {
					secondaryID = rag.getSecondaryID();
				}
			}
			numberOfTransactionsOK++;
		}

		return numberOfTransactionsOK;
	}
}
