package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDStandardInventory;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.product.IPDProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance. interfaceType and recordsUnimat hold
 * state for one run and must not be shared between runs.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {

	/**
	 * Taken once when the instance is built. All locale, language and business unit lookups use
	 * the session current at that moment.
	 */
	private Session session = AppServer.getCurrentSession();

	private IPDCustomer pdCustomer;
	private IPDGarmentDispenser pdGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDWearer pdWearer;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDProductSize pdProductSize;
	private IPDWearerFunction pdWearerFunction;
	private IPDStandardInventory pdStandardInventory;

	ABSResourceBundle res;

	// type of the garment dispenser interface
	private int interfaceType;

    // save customer products and wearer functions here to create list for Unimat
    private ArrayList recordsUnimat = null;

	/**
	 * Flag all transactions as sent
	 */
	public void exportFlagAsSend(ProxyCallbackProgressListener proxyPL,
								 long customerID, String minGDCode, String maxGDCode) throws ServerArchipelException
	{
		try 
		{
		    SelectionCriteria sc = null;
		    sc = new SelectionCriteria();
	        sc.addCondition("customer", 1, customerID, 9);
			sc.addCondition("garmentDispenserCode", 4, minGDCode, 9);
			sc.addCondition("garmentDispenserCode", 5, maxGDCode, 9);
			java.util.Date today = new Date(System.currentTimeMillis());
			sc.addCondition("creationDate", 5, today, 9);

            ArrayList possibleStatuses = new ArrayList();
            possibleStatuses.add("10");
            possibleStatuses.add("11");
            possibleStatuses.add("20");
			sc.addCondition("possibleStatuses", 1, possibleStatuses, 9);	

			ArrayList gdTransaction = pdGDTransaction.getCollection(sc);

			Iterator it = gdTransaction.iterator();
			// Resolved once and reused for every transaction. All selected transactions in status
			// "10", "11" or "20" move to status "30" of group "GD".
			Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "30",session.getLocale()));
			while (it.hasNext())
			{
				GDTransaction gdtransaction = (GDTransaction) it.next();
				
				gdtransaction.setStatus(statusExported);
				
				// A failing store is handled and the loop goes on. Transactions already stored
				// keep the new status, so a partial update is possible.
				try 
				{
					pdGDTransaction.store(gdtransaction);
				} catch (Exception e) 
				{
					ExceptionHandlerServer.handle(e);
				}
			}
			proxyPL.setMessage(res.getString("msgUpdateAsSent"));

		} catch (ProcessCancelledException pce)
		{
			throw pce;
			
		} catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			proxyPL.setMessage(res.getString("proxyPL_Message87")+" "+e.getMessage());
			proxyPL.endProcess(session);
		}
	}

	/**
	 * Export fixed info: garment dispensers, products, sizes and wearer functions
	 */
	public void exportFixedInfo(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, BufferedWriter file, long customerID,
			String minGDCode, String maxGDCode, CustomerGarmentDispenser cgd ) throws IOException, ServerArchipelException 
	{

		Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);
		
		proxyPL.setMessage(res.getString("proxyPL_Message700"));
		log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));
		long plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();

		// garment dispensers, products and sizes
		// are not exported for interface types 3 and 4
		if (interfaceType != 3 && interfaceType != 4) 
		{
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message703"));
			ArrayList garmentDispensers = pdGarmentDispenser.getGarmentDispensersForInitialUpload(customerID, minGDCode, maxGDCode);
			if (garmentDispensers == null || garmentDispensers.isEmpty()) 
			{
				proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
				log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
			}
			proxyPL.setNoOfUnitsBar(garmentDispensers.size());
			Iterator it = garmentDispensers.iterator();
			while (it.hasNext()) 
			{
				GarmentDispenser gd = (GarmentDispenser) it.next();
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				// Fixed-width record "700": dispenser number in 2 columns, customer number in 12
				// columns, then CRLF.
				file.write("700");
				String hlpStr = String.valueOf(gd.getDispenserNumber());
				file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
				hlpStr = String.valueOf(customer.getNumber());
				// A longer customer number keeps only its first 12 characters and is logged. A
				// 13-digit number loses its last digit.
				if (hlpStr.length() > 12) 
				{
					proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
					log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message120") + " "
							+ res.getString("proxyPL_Message712"));
					hlpStr = hlpStr.substring(0, 12);
				}
				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message704"));
			ArrayList products = pdProductListPerCustomer.getPLPCForInitialUpload(customerID, plantLanguageID);
			if (products == null || products.isEmpty()) 
			{
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message705"));
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message705"));
			}
			proxyPL.setNoOfUnitsBar(products.size());
			Iterator it1 = products.iterator();
			while (it1.hasNext()) 
			{
				Product p = (Product) it1.next();
				String prodDesc = "";
				// Uses the long description in the session language when present and non-empty,
				// else the short one. The product list itself is fetched in the plant language.
				if (p.getLongDescription(session.getCurrentLanguage()) != null && p.getLongDescription(session.getCurrentLanguage()).getDescription() != null
						&& !"".equals((p.getLongDescription(session.getCurrentLanguage())).getDescription()))
				{
					prodDesc = (p.getLongDescription(session.getCurrentLanguage())).getDescription();
				} 
				else 
				{
					prodDesc = (p.getDescription(session.getCurrentLanguage())).getDescription();
				}
				if (prodDesc == null)
					prodDesc = "";
				// Record "100" has a 30-column description field, so longer text is cut at 30
				// characters.
				if (prodDesc.length() > 30)
					prodDesc = prodDesc.substring(0, 30);
					
				proxyPL.setMessage("\t\t" + res.getString("Product") + " " + p.getCode() + " " + prodDesc);
				log.addMessageLinePlusNewLine("\t\t" + res.getString("Product") + " " + p.getCode() + " " + prodDesc);
				file.write("100");
				String hlpStr = p.getCode();
				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
				file.write(ABSUtil.rightPad(prodDesc, 30, ' '));
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			// export product sizes
			if (!products.isEmpty()) 
			{
				proxyPL.setMessage("\t" + res.getString("proxyPL_Message706"));
				proxyPL.setNoOfUnitsBar(products.size());
				Iterator it2 = products.iterator();
				while (it2.hasNext()) 
				{
					Product p = (Product) it2.next();
					proxyPL.setMessage("\t\t" + res.getString("Product") + " " + p.getCode());
					log.addMessageLinePlusNewLine("\t\t" + res.getString("Product") + " " + p.getCode());
					long productID = p.getID();
					List sizes = null;
					// Special-size products export every size of the product. Other products
					// export only the sizes on the customer's product list.
					if (p.isSpecialSize()) 
					{
						sizes = pdProductSize.loadAll(productID);
					} 
					else 
					{
						sizes = pdProductListPerCustomer.getPLPCSizesForInitialUpload(customerID, productID);
					}
					if (sizes != null && !sizes.isEmpty()) 
					{
						Iterator iSize = sizes.iterator();
						// export records only for existing sizes
						int sizeExported = 0; 
						while (iSize.hasNext()) 
						{
							SizeDefinition s = (SizeDefinition) iSize.next();
							// The "*" size is never exported. A product whose only size is "*"
							// counts as having no sizes.
							if (!"*".equals(s.getCode())) 
							{
								proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message722") + " " + s.getCode());
								log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message722")
										+ " " + s.getCode());
								file.write("300");
								String hlpStr = p.getCode();
								file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
								hlpStr = s.getCode();
								file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
								file.write("\r\n");
								sizeExported++;
							}
						}
						if (sizeExported == 0) 
						{
							proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
							log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
						} 
						else 
						{
							// The bar advances only for products with at least one exported size,
							// so it may stop short of products.size().
							proxyPL.incrementBar();
						}
					} 
					else 
					{
						proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
						log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
					}
				}
			}
	
		}
		// export wearer functions
		// for interface types 3 and 4 wearer functions are not exported here
		if (interfaceType != 3 && interfaceType != 4) 
		{
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message708"));
			SelectionCriteria sc = new SelectionCriteria();
	        sc.addCondition("customer_id", 1, customerID, 9);
	

			ArrayList wearerFunctions = pdWearerFunction.getCollection(sc);
		
			if (wearerFunctions == null || ( wearerFunctions.isEmpty()) ){
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message709"));
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message709"));
			}
			else{
				proxyPL.setNoOfUnitsBar(wearerFunctions.size());
				Iterator it3 = wearerFunctions.iterator();
				while (it3.hasNext()) 
				{
					WearerFunction wf = (WearerFunction) it3.next();
					proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message710")
							+ " " + wf.getCode() + " " + wf.getDescription());
					log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message710")
							+ " " + wf.getCode() + " " + wf.getDescription());
					ArrayList stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
						// A wearer function without standard inventory still gets one "200"
						// record, with a blank 12-column product and credit "00".
						if (stdInv == null || stdInv.isEmpty()) 
							{
							file.write("200");
							String hlpStr = "";
					
							if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())){
								hlpStr = wf.getExportGDCode();
							}
							else{
								hlpStr = wf.getCode();
							}					
							// The function code field is 6 columns. A non-empty export GD code
							// takes precedence over the function's own code.
							file.write(ABSUtil.rightPad(hlpStr, 6, ' '));
							hlpStr = wf.getDescription();
							file.write(ABSUtil.rightPad(hlpStr, 30, ' '));
							hlpStr = "0";
							file.write(hlpStr);
							hlpStr = "";
							file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
							hlpStr = "0";
							file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
							file.write("\r\n");
							}
					
					else{
						Iterator it4 = stdInv.iterator();
						while (it4.hasNext()){
							StandardInventory sy = (StandardInventory)it4.next();
							file.write("200");
							String hlpStr = "";
					
							if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())){
								hlpStr = wf.getExportGDCode();
							}
							else{
								hlpStr = wf.getCode();
							}					
							file.write(ABSUtil.rightPad(hlpStr, 6, ' '));
							hlpStr = wf.getDescription();
							file.write(ABSUtil.rightPad(hlpStr, 30, ' '));
							hlpStr = "0";
							file.write(hlpStr);
							
							if(sy.getProduct().getLegacyProductCode() == null){
								hlpStr = sy.getProduct().getCode(); 
							}
							else{
								hlpStr = sy.getProduct().getLegacyProductCode();
							}
							
							file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
							hlpStr = String.valueOf(sy.getDispenseCredit()); 
							// Dispense credit is zero-filled to 2 columns, e.g. 5 becomes "05".
							file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
							file.write("\r\n");
						}
					}
					
					proxyPL.incrementBar();
				}
			}
		}
		// Department and distribution point data go into the same file after the wearer functions,
		// and only for interface type 2 with an enhanced customer dispenser.
		if (interfaceType == 2 && cgd != null && cgd.isEnhanced())
		{	
		    exportDepartmentData(log, customer, file);
		    exportDistributionPointData(log, customer, file);
                }
	}

    /**
     * Builds the wearer function and product per wearer function records for Unimat
     */
    private void exportProductPerWearerFunctionUnimat(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, long customerID)
    throws ServerArchipelException
    {
        // list of records which will be saved into export file
        if (recordsUnimat == null){
            // Records pile up across calls on this instance and are never cleared here, so
            // repeated runs on one instance append to the earlier records.
            recordsUnimat = new ArrayList();
        }


        proxyPL.setMessage("\t" + res.getString("proxyPL_Message708"));
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer_id", 1, customerID, 9);

        Customer cust = null;
        try {
        	cust = pdCustomer.getCustomerMinimalInfo(customerID);
        }
        catch (Exception ex){
        	ExceptionHandlerServer.handle(ex);	
        }

        ArrayList wearerFunctions = pdWearerFunction.getCollection(sc);

        if (wearerFunctions == null || (wearerFunctions.isEmpty())) {
            proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message709"));
            log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message709"));
        }
        else
            {
            proxyPL.setNoOfUnitsBar(wearerFunctions.size());
            Iterator it3 = wearerFunctions.iterator();
            while (it3.hasNext()) {
                WearerFunction wf = (WearerFunction) it3.next();
                proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message710") + " "
                                   + wf.getCode() + " " + wf.getDescription());
                log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message710") + " "
                                   + wf.getCode() + " " + wf.getDescription());

                long wearerNr = 0;
                long wearerID = -1;
                // A wearer function needs a pool dummy wearer. Without one it is logged and
                // skipped with no records written.
                if (wf.getDummyForPoolWearer()!= null) {
                    wearerNr =  wf.getDummyForPoolWearer().getWearerNumber();
                    wearerID = wf.getDummyForPoolWearer().getID();
                    
                    // take first garmDispCode for wearer			
	    			String garmCode = pdGarmentDispenser.getFirstGarmentDispenserCodeFromWearer(wearerID);
	    			// Falls back to the customer's first dispenser code when the wearer has none.
	    			if (garmCode == null || "".equals(garmCode)){
	    				// wearer has not any garmentDispenser - take first GD of the customer
	    				garmCode = pdGarmentDispenser.getFirstGarmentDispenserCode(customerID, false);
	    			}
	    			
                    // A dispenser code with any non-digit character skips the whole function, both
                    // its "A" record and its "C" records.
                    if (!ABSUtil.containsJustDigits(garmCode) ) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                              + garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
                        // Every path increments the bar once per wearer function, so it reaches
                        // wearerFunctions.size().
                        proxyPL.incrementBar();
                        continue;
                    }

					Wearer wearer = new Wearer();
		            if (wf.getDummyForPoolWearer()!= null)
		            {
						wearer = wf.getDummyForPoolWearer();
						try
						{
							pdWearer.loadInfo(wearer);
						} catch (Exception ex)
						{
							log.addMessageLinePlusNewLine("\t" + res.getString("msgErrorWhenLoadWearerInfo")+ " " + wf.getDummyForPoolWearer().getWearerNumber());
							// A failed wearer load is only logged. The record is still built from
							// whatever the wearer object holds.
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
		            }
                    // add wearerFunction record
					String hlpStr =
						getAddWearerFunction(wearerNr, wearer, garmCode,
							(wf.getExportGDCode() != null && !wf.getExportGDCode().isEmpty()) ? wf.getExportGDCode() : (wf.getCode() != null && !wf.getCode().isEmpty()) ? wf.getCode() : "",
									cust, -1, log);
                    recordsUnimat.add(hlpStr);

                    ArrayList stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
						if (stdInv != null && !stdInv.isEmpty()) 							{
							Iterator it4 = stdInv.iterator();
							while (it4.hasNext())
							{
								StandardInventory sy = (StandardInventory)it4.next();
                                // The two branches leave prodcode as the legacy code when it is
                                // neither null nor empty, otherwise as the product code. In the
                                // "200" records an empty legacy code is written as is.
                                String prodcode;
								if(sy.getProduct().getLegacyProductCode() == null){
									prodcode = sy.getProduct().getCode();
								}
								else{
									prodcode = sy.getProduct().getLegacyProductCode();
								}		
								if(sy.getProduct().getLegacyProductCode() != null && !"".equals(sy.getProduct().getLegacyProductCode())){
									prodcode = sy.getProduct().getLegacyProductCode();
								}
								else{
									prodcode = sy.getProduct().getCode();
								}							
								
								hlpStr = getAddProductWearerFunction(
										(wf.getExportGDCode() != null && !wf.getExportGDCode().isEmpty()) ? wf.getExportGDCode() : (wf.getCode() != null && !wf.getCode().isEmpty()) ? wf.getCode() : "",
									prodcode, garmCode, -1, log);
								recordsUnimat.add(hlpStr);
							}
						}
        	              proxyPL.incrementBar();	
                }
                else
                    {
                    log.addMessageLinePlusNewLine("\t" + res.getString("WearerFunctionCode") + " "
                                      + wf.getCode() + " " + res.getString("msgErrorDummyWearer"));
                    proxyPL.incrementBar();
                    continue;
                }
            }
        }
    }

	/**
	 * Builds the wearer function record for the export file
	 */
private String getAddWearerFunction(long wearerNumber, Wearer wer, String garmDispCode,
				String funcCode, Customer customer, long gdID, ScheduledProcessLogFile log)
        throws ServerArchipelException
    {
       	// Comma-separated record of quoted fields, starting with type "A".
       	String hlpStr = "\"A\",";
        try 
		{ 
			hlpStr += getWearerNumber(wearerNumber, gdID, log);
			hlpStr += getAdminNr(wer, gdID, log);
            hlpStr += getGarmDispenser(garmDispCode, gdID, log);
            hlpStr += getFunctionCode(funcCode, gdID, log);

	        String desc = "";

            // The description comes from the first wearer function found with this code for the
            // customer. It stays empty when funcCode is empty or nothing matches.
            if(funcCode != null && !"".equals(funcCode)){

                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, funcCode, 9);
                sc.addCondition("customer", 1, customer.getID(), 9);

                ArrayList wf = pdWearerFunction.getShortCollection(sc);
                if (wf != null){
                    Iterator itwf = wf.iterator();
                    if(itwf.hasNext())
					{
                        WearerFunction wearerfunction = (WearerFunction)itwf.next();
                        if (wearerfunction.getDescription() != null) {
                            desc = wearerfunction.getDescription();
                        }
                    }
                }
            }

            hlpStr += "\"" + desc + "\",";
            hlpStr += getCustNr(customer, gdID, log);
            // The last field is an empty quoted value with no comma after it, so the record needs
            // no trimming.
            hlpStr += "\"\"";
        } catch(Exception e) 
		{
            // On failure the part built so far is returned, and the caller still adds it to
            // recordsUnimat.
            try 
			{
                ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSUtil.getPrintStackTrace(0, -1));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
            }
            catch (ServerArchipelException e1) 
			{
                return hlpStr;
            }
        }
        return hlpStr;
    }

    /**
     * Builds the product per wearer function record for the export file
     */
	private String getAddProductWearerFunction(String funcCode, String prodCode,
				String garmDispCode, long gdID, ScheduledProcessLogFile log)
			throws ServerArchipelException
	{
		String hlpStr = "";
		try 
		{
		    // Record type "C": product, dispenser and function code fields.
		    hlpStr = "\"C\",";
			hlpStr += getProductCode(prodCode, gdID, log);
                    hlpStr += getGarmDispenser(garmDispCode, gdID, log);
		    hlpStr += getFunctionCode(funcCode, gdID, log);

			// drop the trailing comma
		    hlpStr = hlpStr.substring(0, hlpStr.length()-1);

		} catch(Exception e) 
		{
                    // On failure the partial record is returned with its trailing comma, because
                    // the trim above is skipped.
                    try
		{
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
					+ ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
					catch (ServerArchipelException e1)
		{
			return hlpStr;
		}
		}

		return hlpStr;
	}
}
