/*
 * Exchanges route data with a PDA: it validates a plant and device, exports one route control with
 * its stops, invoices, calls, customer data, configuration and reference lists, and imports
 * uploaded route data back through billingService. Most exports come in two formats chosen by
 * isUsedZip(): a compact one framed by ST and ED, and a readable XML one with literal tags and
 * CRLF line ends. A createFileYN flag picks the target: true appends file name and content pairs
 * to xmlFileReturned, false puts section buffers into the xmlReturned map under keys such as
 * routeXML or invoicesXML. The exports share instance state such as exportedCusts,
 * exportedProducts, countMaxWearers and log, so they depend on the call order the route exports
 * use. The prototype scope makes the container hand out a new instance for each request.
 */
package obvatia.bl.billing;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import java.io.IOException;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the route assistant web service responses: the PDA route data download
 * and the generation of the configuration XML.
 */
@Scope("prototype")
@Service
public class RouteAssistantWebServices extends RouteAssistantEUWS  {
	
	/**
	 * Prepares the instance before use: initPD runs first, then fillSystemSettings, but only when
	 * a plant is given. With a null plant the setting-driven fields keep whatever values the
	 * instance already had.
	 */
	public void initialize(Plant plant) throws ServerArchipelException {
		initPD();
		if(plant!=null)
			fillSystemSettings(plant);
	}
	
	/**
	 * Builds the complete download for one device and returns the xmlReturned map, keyed by
	 * section name (configXML, adjreasonXML, routeXML and the other keys filled by the route
	 * export). The map is returned in every outcome: empty after a rejected request or a missing
	 * route control or business unit, and partly filled after a failure. The result of validation
	 * travels separately in msgResponse.
	 */
	@Override
	@AbsTransactional
	public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {		
		// One timestamp feeds both the START and the END log line, so both lines show the same
		// instant.
		Timestamp today = new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory = new ObjectFactory();
		// The map is an instance field; clearing it first keeps sections from an earlier call on
		// this instance out of this response.
		xmlReturned.clear();
		try {
			// The response starts as OK with a blank message and code; within this method only the
			// validation branch below replaces these values, while later failures go to the log
			// and to the rollback.
			msgResponse = objFactory.createABSServiceResponse();
			msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
			msgResponse.setMessage(" ");
			msgResponse.setResponseCode("OK");
			msgResponse.setCode(" ");
			
			// isValidRequest returns 0 for an accepted request, a positive number for a warning
			// case and a negative number for an error case; the last argument is the action label
			// it receives. It runs before the plant and routeControlList fields are read below,
			// and this method does not set those fields itself.
			int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA");

			// A non-zero status ends the call with the still empty map. Returning inside the try
			// still runs the finally block, so the END line is logged and the log closed, but
			// neither commit nor rollback is issued.
			if (status!=0) {
				if (status > 0) {
					msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
					msgResponse.setResponseCode("WARNING");
					String codeError = "";
					// Positive statuses 1 to 4 map one to one onto PDA001 to PDA004, and the
					// message text is fetched from ErrorMessages for that code. Any other positive
					// status leaves codeError empty, and that empty code is what gets stored and
					// looked up.
					if (status ==1)
						codeError = "PDA001";
					if (status == 2)
						codeError = "PDA002";
					if (status == 3)
						codeError = "PDA003";
					if (status == 4)
						codeError = "PDA004";
					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
				}										
				else {
					// Every negative status gets the same answer: ERROR with code PDA005 and its
					// message.
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
				}
				return xmlReturned;		
			}
			writeInLog("START downloadRouteData US for plant "+ plantCode + " and mobile " + pdaCode +" at : "+ sdftLogUS.format(today), 1);			
			// Settings are loaded for the validated plant before any export below reads them.
			fillSystemSettings(plant);				
			// Stores the version sent by the device; exportConfigZipXML writes it back as the
			// FileVersion value.
			setVersionPDA(versionPDA);
			// debugLevel decides how much detail the route export logs, for example the per-stop
			// lines written when it is 1 or more.
			debugLevel = getDebugLevel(plant);
			// Only the first route control of the list is exported. With none at all the method
			// logs and returns the empty map, and the finally block still runs.
			if (routeControlList == null || routeControlList.isEmpty()) {
				writeInLog(" No route control found !", 1);
				return xmlReturned;
			}
			RouteControl routeControl = (RouteControl) routeControlList.get(0);
			writeInLog("Retrieve businessunit for routeControl ID " + routeControl.getID(), 1);
			// The business unit is looked up through the route control and stored in the session,
			// where later code reads it, for example when the route export has to create a log
			// file. Without one the download stops with an empty map.
			session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));
			if (session.getCurrentBusinessUnit() == null) {
				writeInLog("No businessunit found for routeControl ID " + routeControl.getID() + " .Download data process will be stopped. Please check data ! ", 1);
				return xmlReturned;
			}
			// Links the session's business unit to the validated plant object, so code that reads
			// the plant through the session gets this instance.
			session.getCurrentBusinessUnit().setPlant(plant);
			writeInLog("Found businessunit with code " + session.getCurrentBusinessUnit().getCode(), 1);
			// configuration and adjustreason
			if (isUsedZip()) {				
				// Configuration and adjustment reasons go into the map in the format chosen by
				// isUsedZip(); the zip builders return StringBuffer and the plain ones String, so
				// the value types in the map differ between the two modes.
				xmlReturned.put("configXML", exportConfigZipXML(plant, routeControl.getDriver(), routeControl));
				xmlReturned.put("adjreasonXML", exportAdjReasonsZipXML(plant.getLanguage()));
			}
			else {
				xmlReturned.put("configXML", exportConfigXML(plant, routeControl.getDriver(), routeControl));
				xmlReturned.put("adjreasonXML", exportAdjReasonsXML(plant.getLanguage()));
			}				
			// route control data
			ArrayList exportedRoute;
			// The route export runs without a callback and with createFileYN false, so it fills
			// xmlReturned with its sections instead of building files. Only the zip variant
			// receives the log; the plain variant closes and drops the current log when it starts.
			if (isUsedZip()) 
				exportedRoute = exportRouteControlZipXML(null, routeControl, false, plant, plant.getLanguage(), log);
			else 
				exportedRoute = exportRouteControlXML(null, routeControl, false, plant, plant.getLanguage());
			// The route export returns xmlFileReturned, which its catch blocks set to null, so a
			// null result means the export failed. Throwing here sends control to the outer catch,
			// which rolls back, and the route is not marked as sent.
			if (exportedRoute == null)
				throw new Exception("Route export failed for route control ID " + routeControl.getID());
			// The route has been sent, so update status in the database
			try {
				// Status, stored route control and device record are updated in this order inside
				// their own try, so a failure in any of them is only logged; the commit below
				// still runs with whatever was stored.
				routeControl.setPocketPCStatus(1);
				pdRouteControl.storeInfo(routeControl);	
				updateMobileDevice(versionPDA);
				writeInLog(" Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLogUS.format(routeControl.getDrivingDate()) +" successfully downloaded ", 1);					
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage());
				writeInLog("Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage(),3);
			}			
			// The commit is reached only after a non-null route export; by then the map holds all
			// sections.
			Transaction.commit();
		}
		catch (Exception ex) {
			writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
			// Any exception from the steps above, including the one thrown for a null route
			// export, rolls back. Sections put into the map before the failure stay there and are
			// returned.
			Transaction.rollback();
		}
		finally {
			// Runs on every exit, including the early returns, so the END line and log.close()
			// happen once per call from this block.
			writeInLog("END downloadRouteData " + sdftLogUS.format(today), 1);
			if (log != null)
				log.close();
		}		
		return xmlReturned;
	}	
	
	/**
	 * Writes the compact Config section: plant identity and address, price decimals, route man,
	 * truck, several plant settings, the distinct ID code lengths, and the contract and
	 * billing-method flags. Each setting is read in its own try, so a failed lookup is logged and
	 * the flag falls back to N or the number to 0. Any other exception, such as a plant without
	 * address, is logged and null is returned; the caller then stores null under configXML.
	 */
	public StringBuffer exportConfigZipXML(Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {
		try {
			StringBuffer strLine = new StringBuffer();
			strLine.append(IRouteAssistantBasicWebServices.ST + "Config" + IRouteAssistantBasicWebServices.ED);
			// FileVersion carries the version stored through setVersionPDA, not a fixed value.
			strLine.append(IRouteAssistantBasicWebServices.ST + "FileVersion" + IRouteAssistantBasicWebServices.ED + getVersionPDA()
					+ IRouteAssistantBasicWebServices.ST + "/FileVersion" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantNumber" + IRouteAssistantBasicWebServices.ED
					+ getTextToExport(plant.getCode()) + IRouteAssistantBasicWebServices.ST + "/PlantNumber" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantName" + IRouteAssistantBasicWebServices.ED
					+ getTextToExport(plant.getName()) + IRouteAssistantBasicWebServices.ST + "/PlantName" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantAddress" + IRouteAssistantBasicWebServices.ED
					+ getTextToExport(plant.getAddress().getStreet()) + IRouteAssistantBasicWebServices.ST + "/PlantAddress"
					+ IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantCity" + IRouteAssistantBasicWebServices.ED + getTextToExport(plant
					.getAddress().getCity())
					+ IRouteAssistantBasicWebServices.ST + "/PlantCity" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantState" + IRouteAssistantBasicWebServices.ED + getTextToExport(plant
					.getAddress().getState())
					+ IRouteAssistantBasicWebServices.ST + "/PlantState" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "PlantZip" + IRouteAssistantBasicWebServices.ED + getTextToExport(plant
					.getAddress().getZipCode())
					+ IRouteAssistantBasicWebServices.ST + "/PlantZip" + IRouteAssistantBasicWebServices.ED);
			// PriceDecimals falls back to 0 when the plant's country has no default currency;
			// otherwise the currency's decimals are written, for example 2.
			strLine.append(IRouteAssistantBasicWebServices.ST + "PriceDecimals" + IRouteAssistantBasicWebServices.ED
					+ (plant.getCountry().getDefaultCurrency() != null ? plant.getCountry().getDefaultCurrency().getDecimals() : "0")
					+ IRouteAssistantBasicWebServices.ST + "/PriceDecimals" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "RouteManNumber" + IRouteAssistantBasicWebServices.ED
					+ employee.getEmployeeNumber() + IRouteAssistantBasicWebServices.ST + "/RouteManNumber" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "RouteManName" + IRouteAssistantBasicWebServices.ED
					+ getTextToExport(employee.getName()) + IRouteAssistantBasicWebServices.ST + "/RouteManName" + IRouteAssistantBasicWebServices.ED);
			// A route without truck still gets TruckCode and TruckDescription, in their
			// self-closing empty form, so the device finds both entries in either case.
			if (routeControl.getTruck() != null) {
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckCode" + IRouteAssistantBasicWebServices.ED + getTextToExport(routeControl.getTruck()
						.getCode())
						+ IRouteAssistantBasicWebServices.ST + "/TruckCode" + IRouteAssistantBasicWebServices.ED);
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckDescription" + IRouteAssistantBasicWebServices.ED
						+ getTextToExport(routeControl.getTruck().getDescription()) + IRouteAssistantBasicWebServices.ST + "/TruckDescription"
						+ IRouteAssistantBasicWebServices.ED);
			}
			else {
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckCode/" +  IRouteAssistantBasicWebServices.ED);
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckDescription/" +  IRouteAssistantBasicWebServices.ED);
			}				
			// The flag stays false and exports N when the setting lookup throws. The same pattern
			// repeats below for WEARERINVENTPRICE, PDAINVOICEADJUST and PDAVOICERECORDING.
			boolean settlementAdjDelQty = false;
			String setAdjDelQty = "N";
			try {
				settlementAdjDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");//$NON-NLS-1$
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error when determine system setting SETTLEMENTADJDELIVERQTY ! " + e.getMessage());
				writeInLog(log,"Error when determine system setting SETTLEMENTADJDELIVERQTY ! " + e.getMessage(),3);
			}
			setAdjDelQty = (settlementAdjDelQty ? "Y" : "N");
			strLine.append(IRouteAssistantBasicWebServices.ST + "AllowAdjustmentDelQty" + IRouteAssistantBasicWebServices.ED + setAdjDelQty
					+ IRouteAssistantBasicWebServices.ST + "/AllowAdjustmentDelQty" + IRouteAssistantBasicWebServices.ED);
			// exporting garment ordering flag
			strLine.append(IRouteAssistantBasicWebServices.ST + "GarmentOrderingActive" + IRouteAssistantBasicWebServices.ED + (BKLModuleActive ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/GarmentOrderingActive" + IRouteAssistantBasicWebServices.ED);
			// exporting wearer inventory price flag			
			boolean wearerinvprice = false;
			String exportwearerinvprice = "N";
			try {
				wearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant, "WEARERINVENTPRICE");//$NON-NLS-1$
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log,e.getMessage(),3);
			}
			exportwearerinvprice = (wearerinvprice ? "Y" : "N");
			strLine.append(IRouteAssistantBasicWebServices.ST + "WearerInventoryPrice" + IRouteAssistantBasicWebServices.ED + exportwearerinvprice
					+ IRouteAssistantBasicWebServices.ST + "/WearerInventoryPrice" + IRouteAssistantBasicWebServices.ED);
			// exporting invoiceadjust flag
			boolean bAllowInvoiceAdjust = false;
			String setAllowInvoiceAdjust = "N";
			try {
				bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");//$NON-NLS-1$
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log,e.getMessage(),3);
			}
			setAllowInvoiceAdjust = (bAllowInvoiceAdjust ? "Y" : "N");
			// LaundryCode is written straight from the laundryCode field without getTextToExport,
			// unlike the text values above, and it is placed before AllowInvoiceAdjust although
			// the invoice-adjust setting was read first.
			strLine.append(IRouteAssistantBasicWebServices.ST + "LaundryCode" + IRouteAssistantBasicWebServices.ED + laundryCode
					+ IRouteAssistantBasicWebServices.ST + "/LaundryCode" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "AllowInvoiceAdjust" + IRouteAssistantBasicWebServices.ED + setAllowInvoiceAdjust
					+ IRouteAssistantBasicWebServices.ST + "/AllowInvoiceAdjust" + IRouteAssistantBasicWebServices.ED);

			// 	get defaultwearer nr
			int defaultWearerNr = 0;
			// DEFAULTWEARERNR is read as an integer setting; a failed lookup exports 0.
			try {
				defaultWearerNr = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");//$NON-NLS-1$
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log,e.getMessage(),3);
			}
			strLine.append(IRouteAssistantBasicWebServices.ST + "DefaultWearernr" + IRouteAssistantBasicWebServices.ED + defaultWearerNr
					+ IRouteAssistantBasicWebServices.ST + "/DefaultWearernr" + IRouteAssistantBasicWebServices.ED);
			// get voice recording flag
			boolean bVoiceRecording = false;
			try {
				bVoiceRecording = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");//$NON-NLS-1$
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				writeInLog(log,e.getMessage(),3);
			}
			strLine.append(IRouteAssistantBasicWebServices.ST + "VoiceRecording" + IRouteAssistantBasicWebServices.ED + (bVoiceRecording?"Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/VoiceRecording" + IRouteAssistantBasicWebServices.ED);			
			// get the different unique id lengthes
			strLine.append(IRouteAssistantBasicWebServices.ST + "IDCodeLengths" + IRouteAssistantBasicWebServices.ED);
			// Asks pdUniqueIdConfiguration for the distinct ID lengths of this plant, with 1
			// passed through as second argument, and writes one Length entry per value in list
			// order. An empty list yields an empty IDCodeLengths wrapper.
			ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
			Iterator it = lengthsID.iterator();
			while(it.hasNext()){
				Integer lengthID = (Integer) it.next();
				strLine.append(IRouteAssistantBasicWebServices.ST + "Length" + IRouteAssistantBasicWebServices.ED + lengthID
						+ IRouteAssistantBasicWebServices.ST + "/Length" + IRouteAssistantBasicWebServices.ED);
			}			
			strLine.append(IRouteAssistantBasicWebServices.ST + "/IDCodeLengths" + IRouteAssistantBasicWebServices.ED);
			
			// exporting contractmodule
			strLine.append(IRouteAssistantBasicWebServices.ST + "ContractModule" + IRouteAssistantBasicWebServices.ED + (hasModuleContract ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/ContractModule" + IRouteAssistantBasicWebServices.ED);			
			// exporting the billingmethod 1
			strLine.append(IRouteAssistantBasicWebServices.ST + "BillingMethod1" + IRouteAssistantBasicWebServices.ED + (billingMethod[0] ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/BillingMethod1" + IRouteAssistantBasicWebServices.ED);
			// exporting the billingmethod 2 : BillingMethod2
			strLine.append(IRouteAssistantBasicWebServices.ST + "BillingMethod2" + IRouteAssistantBasicWebServices.ED + (billingMethod[1] ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/BillingMethod2" + IRouteAssistantBasicWebServices.ED);
			// exporting the billingmethod 3 : BillingMethod3
			strLine.append(IRouteAssistantBasicWebServices.ST + "BillingMethod3" + IRouteAssistantBasicWebServices.ED + (billingMethod[2] ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/BillingMethod3" + IRouteAssistantBasicWebServices.ED);
			// exporting the billingmethod 4 : BillingMethod4
			strLine.append(IRouteAssistantBasicWebServices.ST + "BillingMethod4" + IRouteAssistantBasicWebServices.ED + (billingMethod[3] ? "Y":"N")
					+ IRouteAssistantBasicWebServices.ST + "/BillingMethod4" + IRouteAssistantBasicWebServices.ED);

			
			// ContractModule and the four BillingMethod flags above come from instance fields;
			// billingMethod needs at least four entries, otherwise the index error reaches the
			// catch below and null is returned.
			strLine.append(IRouteAssistantBasicWebServices.ST + "/Config" + IRouteAssistantBasicWebServices.ED);
			
			return strLine;
		}
		catch (Exception ex) {
			// Failures are logged through both writeInLog and the exception handler, and null is
			// returned to the caller.
			writeInLog(log,ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());			
		}
		return null;		
	}

    /**
     * Export Configuration: Plant, RouteMan, Truck and some system settings
     * @param plant Plant
     * @param employee Employee
     * @param route RouteControl
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportConfigXML(Plant plant, Employee employee, RouteControl route) throws ServerArchipelException {
        // Builds the readable Config section with literal tags and CRLF line ends. It differs from
        // the compact builder: FileVersion is the fixed text 11.10, PriceDecimals reads the
        // default currency without a null check, and no ContractModule or BillingMethod entries
        // are written. Errors return an empty string instead of null.
        try {            
            String line = "<Config>\r\n"+
                        "<FileVersion>11.10</FileVersion>\r\n" +
                        "<PlantNumber>"+getTextToExport(plant.getCode())+"</PlantNumber>\r\n"+
                        "<PlantName>"+getTextToExport(plant.getName());            
            
            line = line + "</PlantName>\r\n"+
                        "<PlantAddress>"+getTextToExport(plant.getAddress().getStreet())+"</PlantAddress>\r\n";
                        line = line + "<PlantCity>"+getTextToExport(plant.getAddress().getCity())+"</PlantCity>\r\n";
                        line = line+"<PlantState>"+getTextToExport(plant.getAddress().getState())+"</PlantState>\r\n";
                        line = line+"<PlantZip>"+getTextToExport(plant.getAddress().getZipCode())+"</PlantZip>\r\n";                        
                        // Needs a default currency on the plant's country; without one the
                        // exception reaches the outer catch and the whole result becomes an empty
                        // string.
                        line = line+"<PriceDecimals>"+plant.getCountry().getDefaultCurrency().getDecimals()+"</PriceDecimals>\r\n";
                        
                        line = line+"<RouteManNumber>"+employee.getEmployeeNumber()+"</RouteManNumber>\r\n"+
                        "<RouteManName>"+getTextToExport(employee.getName())+"</RouteManName>\r\n";
                        
                        // Truck code and description
                        if(route.getTruck()!= null)
                            line = line + "<TruckCode>"+ getTextToExport(route.getTruck().getCode()) +"</TruckCode>\r\n"+
                            "<TruckDescription>"+ getTextToExport(route.getTruck().getDescription()) +"</TruckDescription>\r\n";
                        else
                            line = line + "<TruckCode></TruckCode>\r\n"+
                            "<TruckDescription></TruckDescription>\r\n";

                        // Allow to change adjusted delivery qty
                        boolean bSettlementAdjDelQty = false;
                        String setSetAdjDelQty = "N";
                        // A failed lookup here is logged only through the exception handler, not
                        // through writeInLog, and the flag stays N.
                        try{bSettlementAdjDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,"Error when determine system setting SETTLEMENTADJDELIVERQTY ! "+exx.getMessage());}
                        setSetAdjDelQty = (bSettlementAdjDelQty) ? "Y": "N";
                        line = line + "<AllowAdjustmentDelQty>"+ setSetAdjDelQty +"</AllowAdjustmentDelQty>\r\n";
                        
                        String setBklModuleActive = "N";
                        if(BKLModuleActive){
                            setBklModuleActive = "Y";
                        }else {
                            setBklModuleActive ="N";
                        }
                        line = line + "<GarmentOrderingActive>" + setBklModuleActive +"</GarmentOrderingActive>\r\n";
                        boolean bwearerinvprice = false;
                        String swearerinvprice="N";
                        try{bwearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant,"WEARERINVENTPRICE");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                        swearerinvprice = (bwearerinvprice) ? "Y": "N";
                        line = line +"<WearerInventoryPrice>"+ swearerinvprice+"</WearerInventoryPrice>\r\n";
                    boolean bAllowInvoiceAdjust = false;
                    String setAllowInvoiceAdjust = "N";
                    try{bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                    setAllowInvoiceAdjust = (bAllowInvoiceAdjust) ? "Y" : "N";
                    line= line+ "<LaundryCode>" + laundryCode + "</LaundryCode>\r\n";
                    line = line +"<AllowInvoiceAdjust>"+ setAllowInvoiceAdjust +"</AllowInvoiceAdjust>\r\n";
                    // Default wearer number
                    int icfvalue= 0;
                    try{icfvalue = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                    line = line +"<DefaultWearernr>"+ icfvalue+"</DefaultWearernr>\r\n";
                    // Voice recording
                    boolean voiceholding = false;
                    try {voiceholding = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");} catch (Exception exx) {ExceptionHandlerServer.handleWithLogOnly(exx, exx.getMessage());}

                    line = line + "<VoiceRecording>" + ((voiceholding) ? "Y" : "N") + "</VoiceRecording>\r\n";
                    // ID code lengths
                    line = line +"<IDCodeLengths>\r\n";
                    // The Length entries are gathered in a StringBuilder and appended once after
                    // the loop, each indented by a tab.
                    ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
                    Iterator it = lengthsID.iterator();
                    StringBuilder strLineSB = new StringBuilder();
                    while (it.hasNext()) {
                        Integer lengthID = (Integer) it.next();
                        strLineSB.append("\t<Length>"+lengthID+"</Length>\r\n");
                    }
                    line = line + strLineSB.toString();
                    line = line + "</IDCodeLengths>\r\n";
                    line = line + "</Config>\r\n";
                    return line;
        }catch(Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
            writeInLog(ex.getMessage());
            // Errors give an empty string, so the caller still puts a non-null value into the map.
            return "";
        }
}

        /**
     * Export adjust/delivery reason codes
     * @param plantLanguage Language
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportAdjReasonsXML(Language plantLanguage) throws ServerArchipelException{
        // Reads the reason codes for the device and writes one AdjReason block per code. If the
        // query throws, al keeps its empty list and the result is just the AdjReasons wrapper.
        try{
            SelectionCriteria sc = new SelectionCriteria();
            // The criteria select reason codes with exportToHandHeld set to Y plus a condition on
            // invoiceAdjustment; the numeric arguments are handed to SelectionCriteria unchanged.
            sc.addCondition("exportToHandHeld", 1, "Y", 9);
                sc.addCondition("invoiceAdjustment", 3, 0, 9);
            ArrayList al = new ArrayList();
            String line = "";
            try{
                al = pdReasoncode1.getCollection(sc);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}

            line = "<AdjReasons>\r\n";
            Iterator it = al.iterator();
            while(it.hasNext()) {
                ReasonCode reasonCode = (ReasonCode) it.next();
                // Flags per code: UndeliverableReason is Y only when getInvoiceAdjustment() is 1;
                // InventoryAdjReason is Y when the code is a garment or a linen reason, so a
                // garment-only reason gives Y; LossChargeReason is the constant N;
                // BillingAdjReason and OrderingReason follow isAffectCurrentInvoice and
                // isAffectNextInvoice. The description goes through getDescriptionToExport for the
                // plant language and then getTextToExport.
                line = line +"\t<AdjReason>\r\n"+
                                "<ReasonCode>"+getTextToExport(reasonCode.getCode())+"</ReasonCode>\r\n"+
                                "\t<ReasonDescription>"+getTextToExport(getDescriptionToExport(reasonCode, plantLanguage))+"</ReasonDescription>\r\n"+
                                "\t<UndeliverableReason>"+((reasonCode.getInvoiceAdjustment() == 1) ? "Y": "N")+"</UndeliverableReason>\r\n"+
                                "\t<InventoryAdjReason>"+( (!reasonCode.isGarmentReason() && !reasonCode.isLinenReason()) ? "N" : "Y") +"</InventoryAdjReason>\r\n"+
                                "\t<LossChargeReason>N</LossChargeReason>\r\n"+
                                "\t<BillingAdjReason>"+((reasonCode.isAffectCurrentInvoice()) ? "Y": "N")+"</BillingAdjReason>\r\n"+
                                "\t<OrderingReason>"+((reasonCode.isAffectNextInvoice()) ? "Y": "N")+"</OrderingReason>\r\n"+
                          "\t</AdjReason>\r\n";
            }
            line = line + "</AdjReasons>\r\n";
            return line;
        }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());return "";}
    }

    // Export Adj Reasons to zip xml format
    /**
     * Export adjust/delivery reason codes
     * @param plantLanguage Language
     * @return StringBuffer
     * @throws ServerArchipelException
     */
    public StringBuffer exportAdjReasonsZipXML(Language plantLanguage) throws ServerArchipelException {
        // Compact counterpart of exportAdjReasonsXML with the same query and flag rules. Here the
        // description from getDescriptionToExport is written without a further getTextToExport
        // call, and failures return null instead of an empty string.
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("exportToHandHeld", 1, "Y", 9);
                sc.addCondition("invoiceAdjustment", 3, 0, 9);
            ArrayList al = new ArrayList();
            StringBuffer line = new StringBuffer("");
            try {
                al = pdReasoncode1.getCollection(sc);
            } catch (Exception ex) {
                writeInLog(log,ex.getMessage());
                ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());

            }

            line.append( ST + "AdjReasons" + ED);
            Iterator it = al.iterator();
            ReasonCode reasonCode = null;
            while (it.hasNext()) {
                reasonCode = (ReasonCode) it.next();
                line.append( ST + "AdjReason" + ED +
                        ST + "ReasonCode" + ED + getTextToExport(reasonCode.getCode()) + ST + "/ReasonCode" + ED +
                        ST + "ReasonDescription" + ED +
                        getDescriptionToExport(reasonCode, plantLanguage) + ST + "/ReasonDescription" + ED +
                        ST + "UndeliverableReason" + ED + ((reasonCode.getInvoiceAdjustment() == 1) ? "Y" : "N") + ST + "/UndeliverableReason" + ED +
                        ST + "InventoryAdjReason" + ED + ( (!reasonCode.isGarmentReason() && !reasonCode.isLinenReason()) ? "N" : "Y") + ST + "/InventoryAdjReason" + ED +
                        ST + "LossChargeReason" + ED + "N" + ST + "/LossChargeReason" + ED +
                        ST + "BillingAdjReason" + ED + ((reasonCode.isAffectCurrentInvoice()) ? "Y" : "N") + ST + "/BillingAdjReason" + ED +
                        ST + "OrderingReason" + ED + ((reasonCode.isAffectNextInvoice()) ? "Y" : "N") + ST + "/OrderingReason" + ED + ST + "/AdjReason" + ED);
            }
            line.append(ST + "/AdjReasons" + ED);
            return line;
        } catch (Exception ex) {
            writeInLog(log,ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        }
        return null;
    }

        /**
     * to extract the contact categories to the HandHeld Device.
     * Adds the used file name and its content into the collection xmlFileReturned.
     * @param plant Plant
     * @return StringBuffer - Collection
     * @throws ServerArchipelException
     */
    public StringBuffer exportContactCategory(Plant plant) throws ServerArchipelException{
        // Adds the contact categories as a ContactCategory.xml pair to xmlFileReturned, in the
        // format chosen by isUsedZip(), and also returns the content. If the builder throws, the
        // empty buffer is kept and the pair is still added with empty content.
        try{
            StringBuffer line = new StringBuffer("");
            try{
                if(isUsedZip()){
                    line= exportContactCategoryZipXML(plant);
                }else{
                    line= new StringBuffer(exportContactCategoryXML(plant));
                }
            }catch(Exception e){writeInLog(e.getMessage());ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());}
            xmlFileReturned.add("ContactCategory.xml");
            xmlFileReturned.add(line.toString());
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return null;
    }

    /**
     * Return string buffer Content "ContactCategory.xml"
     * @param plant Plant
     * @return StringBuffer - XML content
     * @throws ServerArchipelException
     */
    public StringBuffer exportContactCategoryZipXML(Plant plant) throws ServerArchipelException{
        // Lists the contact categories returned by pdContactCategory for null criteria, as C and
        // Desc entries. Categories without a description in the plant's language are skipped by
        // the check below, so the conditional inside the append never takes its empty branch.
        try{
            StringBuffer line = new StringBuffer("");
            line.append(ST+"ContactCategories"+ED);
            ArrayList contactCategories = new ArrayList();
            try{
                // A failing query leaves the empty list, which gives just the ContactCategories
                // wrapper.
                contactCategories = pdContactCategory.getCollection(null);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            if(contactCategories!=null){
                Iterator it = contactCategories.iterator();
                ContactCategory cc = null;
                while(it.hasNext()){
                    cc = (ContactCategory)it.next();
                    if(cc.getDescription(plant.getLanguage()) == null ){
                        continue;
                    }
                    line.append(ST+"ContactCategory"+ED+
                                ST+"C"+ED + getTextToExport(cc.getCode()) + ST+"/C"+ED+
                                ST+"Desc"+ED +
                                ((cc.getDescription(plant.getLanguage()) != null) ? getTextToExport(cc.getDescription(plant.getLanguage()).getDescription()) : "" ) +
                                ST+"/Desc"+ED+
                                ST+"/ContactCategory"+ED);
                }
            }
            line.append(ST+"/ContactCategories"+ED);
            return line;
        }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
        return null;
    }

    /**
     * Return string buffer Content "ContactCategory.xml"
     * @param plant Plant
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportContactCategoryXML(Plant plant) throws ServerArchipelException{
        // Readable counterpart with Code and Description elements; the same check drops categories
        // without a description in the plant's language. Errors return an empty string.
        try{
            String line = "";
            line = "<ContactCategories>\r\n";
            ArrayList contactCategories = new ArrayList();
            try{
                contactCategories = pdContactCategory.getCollection(null);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            if(contactCategories!=null){
                Iterator it = contactCategories.iterator();
                StringBuilder lineSB = new StringBuilder();
                while(it.hasNext()){
                    ContactCategory cc = (ContactCategory)it.next();
                    if(cc.getDescription(plant.getLanguage()) == null ){
                        continue;
                    }
                    lineSB.append("<ContactCategory>\r\n<Code>"+getTextToExport(cc.getCode())+"</Code>\r\n");
                    String descr = (cc.getDescription(plant.getLanguage()) != null) ? cc.getDescription(plant.getLanguage()).getDescription() : "" ;
                    lineSB.append("<Description>"+getTextToExport(descr)+"</Description>\r\n</ContactCategory>\r\n");
                }
                line = line + lineSB.toString();
            }
            line = line + "</ContactCategories>\r\n";
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return "";
    }

    /**
     * Export safety checks to HandHeld
     * @param safetyChecks ArrayList - Collection SafetyCheck
     */
    public void exportSafetyChecks(ArrayList safetyChecks){
        // Adds the due safety checks as a Safety.xml pair, built in the format chosen by
        // isUsedZip(). The route exports pass the list they collected for the route's truck.
        try{
            StringBuffer line = new StringBuffer("");
            try{
                if(isUsedZip()){
                    line= exportSafetyChecksZipXML(safetyChecks);
                }else{
                    line= new StringBuffer(exportSafetyChecksXML(safetyChecks));
                }
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            xmlFileReturned.add("Safety.xml");
            xmlFileReturned.add(line.toString());
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
    }

    /**
     * Each check is written with Ok and NM set to N, and TruckID is written empty; Code and the
     * description come from the SafetyCheck and pass getTextToExport.
     */
    public StringBuffer exportSafetyChecksZipXML(ArrayList safetyChecks){
        try{
            StringBuffer line = new StringBuffer(ST+"SafetyChecks"+ED + ST +"TruckID/"+ED);
            Iterator it = safetyChecks.iterator();
            SafetyCheck sc = null;
            while(it.hasNext()){
                sc = (SafetyCheck)it.next();
                line.append(ST+"SafCk"+ED+
                            ST+"Code"+ED+
                            getTextToExport(sc.getCode())+
                            ST+"/Code"+ED+
                            ST+"Des"+ED+
                            getTextToExport(sc.getDescription())+
                            ST+"/Des"+ED+
                            ST+"Ok"+ED+"N"+ST+"/Ok"+ED+
                            ST+"NM"+ED+"N"+ST+"/NM"+ED+
                            ST+"/SafCk"+ED
                );
            }
            line.append(ST+"/SafetyChecks"+ED);
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return null;
    }

    /**
     * Readable form of the same data: SafetyCheck elements with Code, Description and the fixed
     * value N for Ok and NeedMaintenance.
     */
    public String exportSafetyChecksXML(ArrayList safetyChecks){
        try{
            String line = "";
            line = "<SafetyChecks>\r\n<TruckID></TruckID>\r\n";
            Iterator it = safetyChecks.iterator();
            StringBuilder lineSB = new StringBuilder();
            while(it.hasNext()){
                SafetyCheck sc = (SafetyCheck)it.next();
                lineSB.append("\t<SafetyCheck>\r\n"+
                          "\t\t<Code>"+getTextToExport(sc.getCode())+"</Code>\r\n"+
                          "\t\t<Description>"+getTextToExport(sc.getDescription())+"</Description>\r\n"+
                          "\t\t<Ok>N</Ok>\r\n\t\t<NeedMaintenance>N</NeedMaintenance>\r\n"+
                          "\t</SafetyCheck>\r\n");
            }
            line = line + lineSB.toString() + "</SafetyChecks>\r\n";
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return "";
    }

    /**
     * to export the Call to the HandHeld device.
     * Adds the used file name and its content into the collection xmlFileReturned.
     * @param call Contact
     */
    public void exportCall(Contact call){
        // Adds one call as a file named Call_ plus the call number plus .xml, in the format chosen
        // by isUsedZip(). The route exports use it in file mode; in map mode they embed the call
        // instead.
        try{
            StringBuffer line = new StringBuffer("");
            try{
                if(isUsedZip()){
                    line= exportCallZipXML(call);
                }else{
                    line= new StringBuffer(exportCallXML(call));
                }
            }catch(Exception e){ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());writeInLog(e.getMessage());}
            xmlFileReturned.add("Call_"+call.getCallNumber()+".xml");
            xmlFileReturned.add(line.toString());
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
    }




	/**
	 * Compact Call section: ND is the new date formatted with sdf, P the contact person's number
	 * or empty when there is none, Cat the category code, S the status, N and FN the contact and
	 * follow-up notes. A call without category makes the build throw, and null is returned.
	 */
	public StringBuffer exportCallZipXML(Contact call) {
		try {
			StringBuffer line=new StringBuffer(ST+"Call"+ED+
					ST+"ND"+ED+sdf.format(call.getNewDate())+ST+"/ND"+ED+	
					ST +"P"+ ED +(call.getContactPerson() == null ? "" : ""+call.getContactPerson().getContactPersonNumber()) +ST +"/P"+ ED +
					ST +"Cat"+ ED +getTextToExport(call.getContactCategory().getCode()) +ST +"/Cat"+ ED +
					ST +"S"+ ED +call.getStatus() +ST +"/S"+ ED +
					ST +"N"+ ED +getTextToExport(call.getContactNotes()) +ST +"/N"+ ED +
					ST +"FN"+ ED +getTextToExport(call.getFollowUpNotes()) +ST +"/FN"+ ED +
					ST +"/Call"+ ED);
			
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * Readable Call section with NewDate, Person, Category, Status, Notes and FollowupNotes, each
	 * on its own tab-indented line. Failures return an empty string.
	 */
	public String exportCallXML(Contact call) {
		try {
			String line="";
			line = "<Call>"+"\r\n"+"\t"+""
					+ "<NewDate>"+sdf.format(call.getNewDate())+"</NewDate>"+"\r\n"+"\t"
					+ "<Person>"+(call.getContactPerson() == null ? "" : 
						""+call.getContactPerson().getContactPersonNumber()) +"</Person>"+"\r\n"+"\t"
					+ "<Category>"+getTextToExport(call.getContactCategory().getCode()) +"</Category>"+"\r\n"+"\t"
					+ "<Status>"+call.getStatus() +"</Status>"+"\r\n"+"\t"
					+ "<Notes>"+getTextToExport(call.getContactNotes()) +"</Notes>"+"\r\n"+"\t"
					+ "<FollowupNotes>"+getTextToExport(call.getFollowUpNotes())
					+"</FollowupNotes>"+"\r\n"
					+ "</Call>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	//<!--Begin Departments-->
	public void exportDepartment(long custID) throws ServerArchipelException {
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer("");
			
			//Departments per customer
			try {
				if(isUsedZip()) 
					line = exportDepartmentZipXML(custID,true);
				else
					line=new StringBuffer(exportDepartmentXML(custID,true));
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (line == null || "".equals(line.toString()))
				return;
			String filename = "Department_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	/*<DeptData CustID ="1234">
		<Dept>
			<DeptID>1015</DeptID>
			<Description>Example</Description>
			<Active>Y</Active>
		</Dept>
	</DeptData>*/
	public String exportDepartmentXML(long custID, boolean createFileYN) throws ServerArchipelException {
		// Builds a customer's departments. With createFileYN true the root is Departments for a
		// separate file; false gives DeptData with a CustID attribute, the form the plain route
		// export appends to departmentsXML. Departments without description are skipped, and
		// Active is Y or N from isActive().
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if (createFileYN) {
				line = line + "<Departments>"+"\r\n";
			} else {
				line = line + "<DeptData CustID =\"" + custID + "\">"+"\r\n";
			}
			String active = "";
			ArrayList departments = new ArrayList();
			try {
				departments = pdDepartment.getInfoCollection(custID,false);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				writeInLog(ex.getMessage());
			}
			// A null list gives an empty string, which the file wrapper treats as nothing to
			// export; a failing query instead leaves the empty list and yields the bare wrapper.
			if (departments == null) {
				return "";
			}
			Department dept;
			Iterator it = departments.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				dept = (Department) it.next();
				if (dept.getDescription() == null) {
					continue;
				}
				lineSB.append("\t"+"<Dept>"+"\r\n"+"\t\t"+"<DeptID>" + dept.getID() 
						+ "</DeptID>"+"\r\n"+"\t\t"+"<Description>"
						+ getTextToExport(dept.getDescription()) + "</Description>"+"\r\n");
				active = dept.isActive() ? "Y" : "N";
				lineSB.append("\t\t"+"<Active>" + active + "</Active>"+"\r\n"+"\t"+"</Dept>"+"\r\n");
			}
			line = line + lineSB.toString();
			if (createFileYN) {
				line = line + "</Departments>"+"\r\n";
			} else {
				line = line + "</DeptData>"+"\r\n";
			}
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	/**
	 * Compact form whose body is a ready buffer from pdDepartment.getInfoPDACollection; a null
	 * body returns null so nothing is added. If that call throws, the result is the opening and
	 * closing wrapper alone. DpD with a CustID attribute is the wrapper used when embedding.
	 */
	public StringBuffer exportDepartmentZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer("");
			if (createFileYN) {
				line.append(ST+"Departments"+ED);
			} else {
				line.append(ST+"DpD CustID =\"" + custID + "\""+ED);
			}
			try {
				StringBuffer lineDept=pdDepartment.getInfoPDACollection(custID);
				if(lineDept == null)
					return null;
				line.append(lineDept);				
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (createFileYN) {
				line.append(ST+"/Departments"+ED);
			} else {
				line.append(ST+"/DpD"+ED);
			}
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Departments-->
	
	public void exportFunction(long custID) throws ServerArchipelException {
            // Adds Function_ plus the customer ID plus .xml with the customer's wearer functions
            // when BKLModuleActive is set, skipping null or empty content.
            if(!BKLModuleActive)
                return;
            
            try {
                StringBuffer line=new StringBuffer("");
                //Functions per customer
                try {
                    
                    if(isUsedZip()) 
                        line = exportFunctionZipXML(custID,true);
                    else
                        line=new StringBuffer(exportFunctionXML(custID,true));
                } catch (Exception e) {
                    writeInLog(e.getMessage(),3);
                    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                }
                if (line == null || "".equals(line.toString()))
                    return;
                String filename = "Function_" + String.valueOf(custID) + ".xml";
                xmlFileReturned.add(filename);
                xmlFileReturned.add(line.toString());
            } catch (Exception ex) {
                writeInLog(ex.getMessage(),3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
	}
	
	//<!--Begin Functions-->
	/*<FctData CustID ="1234">
		<Function>
			<FunctionID>1015</FunctionID>
			<Description>Example</Description>
		</Function>
	</FctData>*/
	public String exportFunctionXML(long custID, boolean createFileYN) throws ServerArchipelException {
		// Readable wearer functions of one customer, selected with a customer condition. An empty
		// or missing list returns an empty string, and functions without description are skipped.
		// The embedded FctData wrapper gets no line break after its opening or closing tag, unlike
		// the Functions file wrapper.
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if (createFileYN)
				line = line + "<Functions>"+"\r\n";
			else
				line = line + "<FctData CustID =\"" + custID + "\">";
			ArrayList functions = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			
			try {
				functions = pdWearerFunction.getShortCollection(sc);			
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (functions == null || functions.isEmpty()) {
				return "";
			}
			WearerFunction wf;
			Iterator it = functions.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				wf = (WearerFunction) it.next();
				if (wf.getDescription() == null)
					continue;
				lineSB.append("\t"+"<Function>"+"\r\n"+"\t\t"+"<FunctionID>" + wf.getID() 
						+ "</FunctionID>"+"\r\n"+"\t\t"+"<Description>"
						+ getTextToExport(wf.getDescription()) + "</Description>"+ "\r\n"+"\t"+ "</Function>"+"\r\n");
			}
			line = line + lineSB.toString();
			if (createFileYN)
				line = line + "</Functions>"+"\r\n";
			else
				line = line + "</FctData>";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/*<FctD CustID ="1234">
	<Fun I="1015" D="Example" />*/
	public StringBuffer exportFunctionZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer("");
			if (createFileYN)
				line.append(ST+"Functions"+ED);
			else
				line.append(ST+"FctD CustID =\"" + custID + "\""+ED);
			ArrayList functions = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			
			try {
				functions = pdWearerFunction.getShortCollection(sc);			
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (functions == null || functions.isEmpty()) {
				return null;
			}
			WearerFunction wf;
			Iterator it = functions.iterator();
			while (it.hasNext()) {
				wf = (WearerFunction) it.next();
				if (wf.getDescription() == null)
					continue;
				line.append(ST+"Fun I=\""+wf.getID()+"\""+" D=\""+getTextToExport(wf.getDescription())+"\" /"+ ED);
			}
			if (createFileYN)
				line.append(ST+"/Functions"+ED);
			else
				line.append(ST+"/FctD"+ED);
			// The list came from getShortCollection in this method and is not used after the loop,
			// so it is cleared before the buffer is returned.
			functions.clear();
			functions = null;
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Functions-->
	//<!--Begin Lockers-->
	public void exportLocker(long custID) throws ServerArchipelException {
		// Adds Locker_ plus the customer ID plus .xml when BKLModuleActive is set, skipping null
		// or empty content.
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer("");
			//Lockers per customer
			try {
				
				if(isUsedZip()) 
					line = exportLockerZipXML(custID,true);
				else
					line=new StringBuffer(exportLockerXML(custID,true));
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (line == null || "".equals(line.toString()))
				return;
			String filename = "Locker_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	/**
	 * Readable lockers of one customer, limited by the lockerStatus condition. Each Locker entry
	 * holds LockerID, Bank and Locker. The query has no try of its own, so a failing getCollection
	 * ends in the outer catch and returns an empty string, the same result as an empty list.
	 */
	public String exportLockerXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if(createFileYN)
				line = "<Lockers>"+"\r\n";
			else
				line = "<LockerData CustID =\""+ custID  + "\">"+"\r\n";
			Locker locker;
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			// only lockers with status 1
			sc.addCondition("lockerStatus",1,1,9);
			ArrayList lockers = pdLocker.getCollection(sc); 
			if(lockers == null || lockers.isEmpty()) 
				return "";
			Iterator it=lockers.iterator();
			StringBuilder lineSB=new StringBuilder();
			while (it.hasNext()) {
				locker=(Locker)it.next();
				lineSB.append("\t"+"<Locker>"+"\r\n"+"\t\t"+"<LockerID>"+locker.getID()
						+"</LockerID>"+"\r\n"+"\t\t"+"<Bank>"+getTextToExport(locker.getBank())
						+"</Bank>"+"\r\n"+"\t\t"+"<Locker>"+getTextToExport(locker.getLocker())
						+"</Locker>"+"\r\n"+"\t"+"</Locker>"+"\r\n");
			}
			line=line+lineSB.toString();
			
			if(createFileYN)
				line = line + "</Lockers>"+"\r\n";
			else
				line = line + "</LockerData>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	/*<LkD CustID ="1234">
	<Lok I="1015" B="Bank" L="locker1" />*/
	public StringBuffer exportLockerZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		// Compact lockers as Lok entries with I, B and L attributes, using the same customer and
		// lockerStatus conditions. An empty or missing list and any failure return null.
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer();
			if(createFileYN)
				line.append(ST+"Lockers"+ED);
			else
				line.append(ST+"LkD CustID =\""+ custID  + "\""+ED);
			Locker locker;
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			sc.addCondition("lockerStatus",1,1,9);
			
			ArrayList lockers = pdLocker.getCollection(sc); 
			if(lockers == null || lockers.isEmpty()) 
				return null;
			Iterator it=lockers.iterator();
			while (it.hasNext()) {
				locker=(Locker)it.next();
				line.append(ST+"Lok I=\""+locker.getID()+"\""+" B=\""+
						getTextToExport(locker.getBank())+"\""+" L=\""+getTextToExport(locker.getLocker())+"\" /"+ ED);
			}
			
			if(createFileYN)
				line.append(ST+"/Lockers"+ED);
			else
				line.append(ST+"/LkD"+ED);
			lockers.clear();
			lockers=null;
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Lockers-->
	public void exportEmblemTemplate(long custID) throws ServerArchipelException {
		// Adds EmblemTemplate_ plus the customer ID plus .xml when BKLModuleActive is set. This
		// wrapper tests the result only for null, so an empty string from the readable builder
		// still adds a pair with empty content.
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer();
			//Emb. templates per customer
			try {
				if(isUsedZip()) 
					line = exportEmblemTemplateZipXML(custID,true);
				else
					line=new StringBuffer(exportEmblemTemplateXML(custID,true));
			
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (line == null) {
				return;
			}			
			String filename = "EmblemTemplate_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	/*<EmbTD CustID ="1234">...</EmbTD>*/
	public StringBuffer exportEmblemTemplateZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		// Compact emblem templates: the body is a buffer from pdEmblemTemplate.getPDACollection
		// for the customer, framed by EmblemTemplates for a file or by EmbTD with CustID when
		// embedded. A null body returns null.
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer();
			if(createFileYN) 
				line.append(ST+"EmblemTemplates"+ED);
			else
				line.append(ST+"EmbTD CustID =\""+ custID  + "\""+ED);
			
			try {
				StringBuffer lineEmb=pdEmblemTemplate.getPDACollection(custID);
				if(lineEmb==null)
					return null;
				line.append(lineEmb);
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			if(createFileYN)
				line.append(ST+"/EmblemTemplates"+ED);
			else
				line.append(ST+"/EmbTD"+ED);
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	/**
	 * Readable emblem templates of one customer with EmblemTemplateID, Description and Active;
	 * templates without description are skipped, and an empty or missing list returns an empty
	 * string.
	 */
	public String exportEmblemTemplateXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line;
			if(createFileYN) 
				line = "<EmblemTemplates>"+"\r\n";
			else
				line = "<EmblemTmpData CustID =\""+ custID  + "\">"+"\r\n";
			String active = "";
			ArrayList emblemTemplates = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			try {
				emblemTemplates = pdEmblemTemplate.getInfoCollection(sc);
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (emblemTemplates == null || emblemTemplates.isEmpty()) {
				return "";
			}
			EmblemTemplate emblem;
			Iterator it = emblemTemplates.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				emblem = (EmblemTemplate) it.next();
				if (emblem.getDescription() == null)
				continue;
				lineSB.append("\t"+"<EmblemTemplate>"+"\r\n"+"\t\t"+"<EmblemTemplateID>" 
						+ emblem.getID()	+ "</EmblemTemplateID>"+"\r\n"+"\t\t"
						+"<Description>"
						+ getTextToExport(emblem.getDescription()) + "</Description>"+"\r\n");
				active = emblem.isActive() ? "Y" : "N";
				lineSB.append("\t\t"+"<Active>" + active + "</Active>"+"\r\n"+"\t"+"</EmblemTemplate>"+"\r\n");
			}
			line = line + lineSB.toString();
			if(createFileYN)
				line = line + "</EmblemTemplates>"+"\r\n";
			else
				line = line + "</EmblemTmpData>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Adds Inv_ plus the invoice number plus .xml, built in the format chosen by isUsedZip(), and
	 * skips null or empty content. Although the method declares Exception, the exceptions raised
	 * inside are caught and logged here.
	 */
	public void exportInvoice(InvoiceHeader invoiceHeader, 
			ArrayList invoiceSpecialCharges) throws Exception {
		try {
			StringBuffer line=new StringBuffer("");
			try {
				if(isUsedZip()) 
					line = exportInvoiceZipXML(invoiceHeader,invoiceSpecialCharges,true);
				else
					line=new StringBuffer(exportInvoiceXML(invoiceHeader,invoiceSpecialCharges,true));
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (line == null || "".equals(line.toString()))
				return;
			xmlFileReturned.add("Inv_" + invoiceHeader.getInvoiceNumber() + ".xml");
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

	/*
	===========================================================================================================================================
							PDA - HANDHELD
	===========================================================================================================================================
	*/

	/******************************************************************************************
							Export Invoice ZipXML 
	******************************************************************************************/
	public StringBuffer exportInvoiceZipXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception{

		// Builds one invoice in compact form. When ABSUtil.getUseOracleExpInvPDA() is true the
		// invoice body comes as finished text from pdInvoiceHeader; otherwise it is assembled here
		// from the header and its lines. With createFileYN false the result is wrapped in InvD
		// carrying the invoice number, for the invoicesXML section. Failures return null.
		try {
			//---- Obtain basic info of the Customer
			Customer customer = new Customer();
			// Fallback customer carrying only the ID, kept when the minimal-info load throws.
			customer.setID(invoiceHeader.getCustomer().getID());
			try {
				customer = pdCustomer.getCustomerMinimalInfoForPDA(invoiceHeader.getCustomer().getID());
			} catch(Exception ex) {
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			// Replaces the customer on the caller's InvoiceHeader, so after this call the caller's
			// object carries the minimal customer.
			invoiceHeader.setCustomer(customer);			
			
			//---- Retrieve the right number of Digits for the Unit Price
			int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
			// The price pattern gets as many fixed decimals as the customer's currency plus one
			// optional digit, rounded half up. With 2 decimals it becomes ###0.00#, so in a locale
			// with a period separator 12.3456 prints 12.346 and 12.5 prints 12.50; with 0 decimals
			// it is ###0.#, so 12 prints 12 and 12.34 prints 12.3.
			String patern = "###0.";
			StringBuilder paternSB = new StringBuilder();
			while(decimals>0){
				paternSB.append("0"); decimals--;
			}
			patern = patern + paternSB.toString();
			DecimalFormat priceFormat = new DecimalFormat(patern+ "#");
	        priceFormat.setRoundingMode(RoundingMode.HALF_UP);

			StringBuffer line = new StringBuffer( "" );			
			
			//------------------------------------
			// The file has to be structured as follows:
			//------------------------------------
			if (ABSUtil.getUseOracleExpInvPDA()){
			//------------------------------------
			// Oracle:
			//------------------------------------
				if (!createFileYN){
					// In the finished-text branch the InvD wrapper is added only when embedding; a
					// file gets the text exactly as returned, after the character replacement
					// below.
					line.append(ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED);
				}

				//-- Invoice
				String expInvoices = pdInvoiceHeader.getExportInvoiceForPDA(
						invoiceHeader.getID(), invoiceSpecialCharges, invoiceHeader.getCustomer().getCurrency().getDecimals(), invoiceHeader.getCustomer().getMinimumInvoiceAmount());
				// The returned text uses literal angle brackets; replacing them with ST and ED
				// makes it match the rest of this buffer. replaceAll takes a regular expression,
				// and a single < or > has no special meaning there.
				expInvoices = expInvoices.replaceAll("<", ST);
				expInvoices = expInvoices.replaceAll(">", ED);
				line.append(expInvoices);
				
				if (!createFileYN){
					line.append(ST + "/InvD" + ED);
				}
			//------------------------------------
			} else {
			// Manual:
			//------------------------------------
				//---- Obtain Invoice Lines
				try {
					// Fills header values and invoice lines; if loading throws, the error is
					// logged and the export continues with whatever the header already held.
					pdInvoiceHeader.loadInfo(invoiceHeader);
					pdInvoiceHeader.loadDetails(invoiceHeader);
				} catch(Exception ex){
					writeInLog(ex.getMessage(), 3);
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}

				//------------------------------
				// Invoice
				if (createFileYN){
					// File mode starts with Invoice; embedded mode wraps it in InvD carrying the
					// invoice number.
					line.append(ST + "Invoice" + ED);
				} else {
					line.append(ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED + ST + "Invoice" + ED);
				}
				//---- ID
				line.append(		       
						ST + "ID" + ED + invoiceHeader.getID() +
						ST  +"/ID" + ED );
				//---- DATE
				line.append(		       
						ST + "DAT" + ED + sdf.format(invoiceHeader.getInvoiceDate()) + 
						ST + "/DAT" + ED );
				//---- INV TYPE
				line.append(		       
						ST + "TYPE" + ED + invoiceHeader.getInvoiceType() + 
						ST + "/TYPE" + ED );
				//---- COD
				line.append(
						ST + "COD" + ED + (invoiceHeader.getOriginalCollectionType()==1 ? "Y" : "N") + 
						ST + "/COD" + ED );
				//---- PAID AMOUNT
				line.append(
						ST + "PAM" + ED + floatFormat.format(invoiceHeader.getPreBilledAmount()) + 
						ST + "/PAM" + ED );
				//---- TOTAL + ADJ.
				line.append(
						ST + "TPL" + ED + floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + 
						ST + "/TPL" + ED );
				//---- TOTAL - ADJ.
				line.append(
						ST + "TMA" + ED + floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + 
						ST + "/TMA" + ED );
				//---- PAY THIS AMOUNT
				line.append(
						ST + "PAY" + ED + floatFormat.format(invoiceHeader.getPayThisAmount()) + 
						ST + "/PAY" + ED );
				//---- Cash Collected
				line.append(
						ST + "COL" + ED + floatFormat.format(invoiceHeader.getCashCollected()) + 
						ST + "/COL" + ED );
				//---- Un-Delivery reason
				line.append(
						ST + "UND/" + ED +
						ST + "PID/" + ED );
				//---- Min Invoice Amount
				line.append(
						ST + "MIN" + ED + floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + 
						ST  +"/MIN" + ED );
				//---- Status
				line.append(
						ST + "STA/" + ED +
						ST + "CHK/" + ED );
				//--- INVOICE LINES
				line.append(
						ST + "IIS" + ED );
				// Lines are written in list order. A line can be an InvoiceLineProduct, an
				// InvoiceLineVarious or neither; the casts below leave the other reference null,
				// and later blocks choose their values by which reference is set.
				if(invoiceHeader.getInvoiceLines()!=null){
					for( Iterator it = invoiceHeader.getInvoiceLines().iterator(); it.hasNext(); ){
						InvoiceLine invoiceLine = (InvoiceLine) it.next();
						InvoiceLineProduct invoiceLineProduct = null;
						InvoiceLineVarious invoiceLineVarious = null;
						if(invoiceLine instanceof InvoiceLineProduct){
							invoiceLineProduct = (InvoiceLineProduct)invoiceLine;
						}
						if(invoiceLine instanceof InvoiceLineVarious){
							invoiceLineVarious = (InvoiceLineVarious)invoiceLine;
						}
						

				        // The line's own special charge codes, compared later against the
				        // invoice's list to fill S1 to S5.
				        ArrayList lineSpecialCharges = pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());

						//---- Start of the Invoice Line
						line.append(
								ST + "IIS_ROW" + ED +			
								//---- ID
								ST + "ID" + ED + invoiceLine.getID() + 
								ST + "/ID" + ED +	
								//---- Line Number
								ST + "N" + ED + invoiceLine.getLineNumber() + 
								ST + "/N" + ED +	
								//---- Type
								ST + "T" + ED + invoiceLine.getInvoiceLineType().getID() + 
								ST + "/T" + ED +	
								//---- Code
								ST + "C" + ED + getTextToExport(invoiceLine.getCode()) + 
								ST + "/C" + ED );	

						//---- Line Description
						if( invoiceLineProduct!=null && invoiceLineProduct.getProduct()!=null 
							&& invoiceLineProduct.getWearerEmployment()!=null  && invoiceLineProduct.getWearerEmployment().getWearer()!=null 
							&& invoiceLine.getInvoiceLineType().getID()==1 
							&& (invoiceLineProduct.getInvoiceLineSubType() == 1 || invoiceLineProduct.getInvoiceLineSubType() == 2) ){

							// A product line of type 1 and subtype 1 or 2 with product, wearer
							// employment and wearer gets the product's short description, a space
							// and the wearer's full name; the short description is written as
							// stored and only the name passes getTextToExport. A null short
							// description leaves just the name.
							String str = null;
							str = invoiceLineProduct.getProduct().getShortDescription();

							line.append(
									ST + "DSC" + ED + (str!=null ? str + " " : "") + getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + 
									ST + "/DSC" + ED );

						} else if( invoiceLine.getInvoiceLineType().getID()==18){
							// Type 18 lines join code and description with a space; all other
							// lines write their own description.
							line.append(
									ST + "DSC" + ED + getTextToExport(invoiceLine.getCode() + " " + invoiceLine.getDescription()) + 
									ST + "/DSC" + ED );
						} else {
							line.append(
									ST + "DSC" + ED + getTextToExport(invoiceLine.getDescription()) + 
									ST + "/DSC" + ED );
						}

						//---- Size Code
						//---- Finishing Method
						//---- Wearer Name
						//---- Wearer Description
						if (invoiceLineProduct!=null){
							// Product lines write the SC and FM codes, empty when the size
							// definition or finishing method is missing; the wearer entries depend
							// on the wearer employment below.
							line.append(
									//---- Size Code
									ST + "SC" + ED + (invoiceLineProduct.getSizeDefinition()!=null ? invoiceLineProduct.getSizeDefinition().getCode() : "") + 
									ST + "/SC" + ED +	
									//---- Finishing Method
									ST + "FM" + ED + (invoiceLineProduct.getFinishingMethod()!=null ? invoiceLineProduct.getFinishingMethod().getCode() : "") + 
									ST + "/FM" + ED );
							//---- Wearer Name
							if (invoiceLineProduct.getWearerEmployment()!=null) {
								// WN is the wearer number and WM the line's own description, not
								// the wearer's name.
								line.append(
										ST + "WN" + ED + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() +
										ST + "/WN" + ED +	
										//---- Wearer Description
										ST + "WM" + ED + getTextToExport(invoiceLineProduct.getDescription()) + 
										ST + "/WM" + ED );

								//---- Bank - Locker
								String bankLocker = "";
								// Bank and locker are joined with a dash only when the bank text
								// is not empty and a locker value exists: bank B2 and locker 14
								// give B2-14, while an empty bank with locker 14 gives 14.
								if (invoiceLineProduct.getWearerEmployment().getLocker()!=null){

									bankLocker = getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
									if(!"".equals(bankLocker) && invoiceLineProduct.getWearerEmployment().getLocker().getLocker()!=null){
										bankLocker+= "-";
									}
									bankLocker+= getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());

								}								
								line.append(
										//---- Bank - Locker
										ST + "WL" + ED + bankLocker + 
										ST + "/WL" + ED );

							} else {								
								// Product lines without wearer employment keep the three wearer
								// entries in empty self-closing form, so the row layout stays the
								// same.
								line.append(
										ST + "WN/" + ED +	
										ST + "WM/" + ED +	
										ST + "WL/" + ED );
							}								
						} else {
							// Lines that are not product lines write SC, FM, WN, WM and WL empty,
							// in the same order as product lines.
							line.append(
									//---- Size Code
									ST + "SC/" + ED + 
									//---- Finishing Method
									ST + "FM/" + ED + 
									//---- Wearer Name
									ST + "WN/" + ED +
									//---- Wearer Description
									ST + "WM/" + ED +
									//---- Bank - Locker
									ST + "WL/" + ED );
						}

						//---- Tax Type
						line.append(
								ST + "TT" + ED + invoiceLine.getTaxType() + 
								ST + "/TT" + ED );

						//---- Billing Method
						long billingmethod = 0;
						// billingmethod is kept for the minimum block further down; other lines
						// write 0 and leave it at 0, which skips that block.
						if (invoiceLineProduct!=null){
							line.append(
									ST + "BM" + ED + invoiceLineProduct.getBillingMethod() + 
									ST + "/BM" + ED );

							billingmethod = invoiceLineProduct.getBillingMethod();
						} else {
							line.append(
									ST + "BM" + ED + "0" + 
									ST + "/BM" + ED );
						}

						//---- Straight Even Return - Source of Minimum
						//---- Soil Count or % of Inventory or % of Billed Quantity
						if (invoiceLineProduct!=null ){
							
							// get the Product List Per Customer
							if ( invoiceLineProduct.getProductListPerCustomer() == null ) {
								// The customer product list is looked up lazily by invoice date,
								// customer, product, size and finishing method, with -1 for a
								// missing part, and stored through both setters so later reads on
								// this line reuse it.
								ProductListPerCustomer plpc = 
								pdProductListPerCustomer.getProductListPerCustomer(
										invoiceLineProduct.getInvoiceHeader().getInvoiceDate(),
										invoiceLineProduct.getInvoiceHeader().getCustomer().getID(), 
										invoiceLineProduct.getProduct() != null ? invoiceLineProduct.getProduct().getID() : -1,
										invoiceLineProduct.getSizeDefinition() != null ? invoiceLineProduct.getSizeDefinition().getID() : -1,
										invoiceLineProduct.getFinishingMethod() != null ? invoiceLineProduct.getFinishingMethod().getID() : -1);
								invoiceLineProduct.setProductListPerCustomer(plpc);
								invoiceLineProduct.setPLPC(plpc);
							}	
							
							// SRC carries the list's source method, and SRP the percentage that
							// matches it: method 2 takes the inventory percentage, 1 the soil
							// count percentage, 4 the billed quantity percentage, and any other
							// method writes 0. Without a list both entries are 0.
							if ( invoiceLineProduct.getProductListPerCustomer() != null ) {								
								line.append(
										ST + "SRC" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcMethod() + 
										ST + "/SRC" + ED );

								//---- get percentage source into the list
								switch ( invoiceLineProduct.getProductListPerCustomer().getSrcMethod()) {
								case 2:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageInventory() + 
											ST + "/SRP" + ED );
									break;

								case 1:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageSoilCount() + 
											ST + "/SRP" + ED );
									break;

								case 4:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageBilledQty() + 
											ST + "/SRP" + ED );
									break;

								default:
									line.append(
											ST + "SRP" + ED + "0" +
											ST + "/SRP" + ED );
									break;
								}

							} else {
								line.append(
										ST + "SRC" + ED + "0" + 
										ST + "/SRC" + ED );
								line.append(
										ST + "SRP" + ED + "0" + 
										ST + "/SRP" + ED );
							}
						} else {
							line.append(
									ST + "SRC" + ED + "0" + 
									ST + "/SRC" + ED );
							line.append(
									ST + "SRP" + ED + "0" + 
									ST + "/SRP" + ED );
						}

						//---- Delivery Scheme					
						if (invoiceLineProduct!=null 
								&& invoiceLineProduct.getDeliverySchemeCode()!=null){
							// FC is the delivery scheme code; product lines without one and all
							// other lines write it empty.
							line.append(
									ST + "FC" + ED + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + 
									ST + "/FC" + ED );
						} else {
							line.append(
									ST + "FC/" + ED );
						}

						//---- Delivered Qty
						//---- Inventory Qty
						if (invoiceLineProduct!=null ){
							// For line types 4 and 3 DQ and IQ use floatFormat. Other product
							// lines use integerFormat, write an empty entry when the quantity
							// equals -999, and force DQ to 0 for types 7 and 8. Lines without
							// product write 0 for both.
							if (invoiceLine.getInvoiceLineType().getID()==4 
									|| invoiceLine.getInvoiceLineType().getID()==3){
								line.append(
										ST + "DQ" + ED + floatFormat.format(invoiceLineProduct.getDeliveredQty()) + 
										ST + "/DQ" + ED+	

										ST + "IQ" + ED + floatFormat.format(invoiceLineProduct.getInventoryQty()) + 
										ST + "/IQ" + ED );
							} else {
								if (invoiceLineProduct.getDeliveredQty()==-999){
									line.append(
											ST + "DQ/" + ED);  
								} else {
									if (invoiceLine.getInvoiceLineType().getID()==7 || invoiceLine.getInvoiceLineType().getID()==8){
										line.append(
												ST + "DQ" + ED + 0 + 
												ST + "/DQ" + ED);	
									} else {
										line.append(
												ST + "DQ" + ED + integerFormat.format(invoiceLineProduct.getDeliveredQty()) + 
												ST + "/DQ" + ED);  
									}
								}
								if (invoiceLineProduct.getInventoryQty()==-999){
									line.append(
											ST + "IQ/" + ED);  
								} else {
									line.append(
											ST + "IQ" + ED + integerFormat.format(invoiceLineProduct.getInventoryQty()) + 
											ST + "/IQ" + ED);  
								}
							}
						} else {
							line.append(
									ST + "DQ" + ED + "0" + 
									ST + "/DQ" + ED+	

									ST + "IQ" + ED + "0" + 
									ST + "/IQ" + ED );
						}


						//---- Billed Qty
						//---- Adjust Billed Qty
						if ( invoiceLine.getInvoiceLineType().getID()!=4 
								&& invoiceLine.getInvoiceLineType().getID()!=3){
							// Billed and adjustment quantities follow the same type split:
							// floatFormat for types 3 and 4, integerFormat for the rest.
							line.append(
									ST + "PBQ" + ED + integerFormat.format(invoiceLine.getBilledQty()) + 
									ST + "/PBQ" + ED +

									ST + "AQ" + ED + integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + 
									ST + "/AQ" + ED );
						} else {
							line.append(
									ST + "PBQ" + ED + floatFormat.format(invoiceLine.getBilledQty()) + 
									ST + "/PBQ" + ED +	

									ST + "AQ" + ED + floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + 
									ST + "/AQ" + ED );					
						}

						//---- Adjust Delivered Qty
						if (invoiceLineProduct!=null ){
							// ADQ is the product line's adjusted delivered quantity; other lines
							// write the literal 0.0.
							line.append(
									ST + "ADQ" + ED + floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + 
									ST + "/ADQ" + ED);
						} else {
							line.append(
									ST + "ADQ" + ED + "0.0" + 
									ST + "/ADQ" + ED);
						}

						// Net unit price after the line discount: price 20 with 15 percent
						// discount gives 20 * 85 / 100 = 17, printed as 17.00 for a two-decimal
						// currency. AA below writes the adjustment amount minus the amount when
						// the line has an adjustment reason, so 45 against 50 gives -5, and the
						// adjustment amount itself otherwise.
						double netPrice=invoiceLine.getPrice()*(100-invoiceLine.getDiscountPercentage())/100;
						
						//---- Amount
						//---- Adjust Amount
						//---- Price		
						line.append(
								ST + "PA" + ED + floatFormat.format(invoiceLine.getAmount()) + 
								ST + "/PA" + ED+	

								ST + "AA" + ED + floatFormat.format(invoiceLine.getAdjustmentReason() != null ? invoiceLine.getAdjustmentAmount() - invoiceLine.getAmount() : invoiceLine.getAdjustmentAmount()) + 
								ST + "/AA" + ED+	

								ST + "PR" + ED + priceFormat.format(netPrice) + 
								ST + "/PR" + ED);		

						//---- % Used (Various)
						//---- Over Amount (Various)
						if (invoiceLineVarious != null ){
							// Various lines add their raw percentage as PC and the formatted over
							// amount as OA; other lines write 0 for both.
							line.append(
									ST + "PC" + ED + invoiceLineVarious.getPercentage()  + 
									ST + "/PC" + ED+	

									ST + "OA" + ED + floatFormat.format(invoiceLineVarious.getOverAmount()) + 
									ST + "/OA" + ED );
						} else {
							line.append(
									ST + "PC" + ED + "0" + 
									ST + "/PC" + ED+	

									ST + "OA" + ED + "0" + 
									ST + "/OA" + ED );
						}

						//---- Adjust Reason
						//---- Allow Extend
						//---- Subject to Minimum
						line.append(
								ST + "ARC" + ED + (invoiceLine.getAdjustmentReason() != null ? invoiceLine.getAdjustmentReason().getCode() : "") + 
								ST + "/ARC" + ED+	

								ST + "E" + ED + (invoiceLine.isExtend() ? "Y" : "N") + 
								ST + "/E" + ED+	

								ST + "SM" + ED + (invoiceLine.isSubjectToMinimum() ? "Y" : "N") + 
								ST + "/SM" + ED );

						// min and max amount
						if ( invoiceLine.getInvoiceLineType().getID() == 16 ) {
							// Type 16 lines also get MINA and MAXA from the customer special
							// charge, the specific one or the default. They appear only when a
							// charge is found and it is not a fixed amount; a value is left empty
							// only when its flag is off and the amount is -999, otherwise it is
							// formatted.
							CustomerSpecialCharge csc  = null;
							try {
								csc = pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(
										invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
							} catch(Exception ex) {
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
							if (csc != null && !csc.isFixedAmount()) {								
								line.append(
										ST + "MINA" + ED + (
												(!csc.isHasMinim() && csc.getMinimumAmount() == -999) ? "" : floatFormat.format(csc.getMinimumAmount())
												) + 
										ST + "/MINA" + ED+	

										ST + "MAXA" + ED + (
												(!csc.isHasMaxim() && csc.getMaximumAmount() == -999) ? "" : floatFormat.format(csc.getMaximumAmount()) 
												)+ 
										ST + "/MAXA" + ED );
							}
						}
						
						//---- Special Charges
						for (int i = 0; i < invoiceSpecialCharges.size(); i++) {
							// Positions follow the invoice's special charge list: with invoice
							// charges [A, B] and a line holding only B, S1 is empty and S2 holds
							// B.
							int index = i + 1;
							if (lineSpecialCharges.contains(invoiceSpecialCharges.get(i))) {
								line.append(
										ST + "S" + index + ED +
										invoiceSpecialCharges.get(i).toString() +
										ST + "/S" + index + ED 
										);
							} else {
								line.append(
										ST + "S" + index + ED + 
										ST + "/S" + index + ED 
										);
							}
						}
						// Empty special charge tags up to five
						for (int i = invoiceSpecialCharges.size(); i < 5; i++) {
							// Pads the S entries up to S5, so with two invoice charges S3, S4 and
							// S5 are written empty. The route exports skip invoices with more than
							// five charges, so from those callers each row ends with exactly five
							// S entries.
							int index = i + 1;
							line.append(
									ST + "S" + index + ED + 
									ST + "/S" + index + ED 
									);
						}
						//---- Other Removal Charges
						//---- Other Removal Qty
						line.append(
								ST + "ORC/" + ED+	

								ST + "OQ" + ED + "0" + 
								ST + "/OQ" + ED );

						//---- Minimum Qty
						//---- Minimum Freq
						//---- Minimum Percentage
						double minQty = 0, minPerc = 0;
						int minFreq = 0;
						ProductListPerCustomer plpc = null;
						// Minimums apply only to type 1 product lines with billing method 2.
						// Without a minimum percentage the minimum quantity is used; otherwise the
						// percentage of the inventory quantity is rounded, so 50 percent of 12
						// gives 6. Lookup failures for the minimum frequency are ignored and leave
						// it at 0.
						if(invoiceLine.getInvoiceLineType().getID()==1 && billingmethod == 2 && invoiceLineProduct != null){
							if(invoiceLineProduct.getMinPercentage() == 0){
								minQty = invoiceLineProduct.getMinQuantity();
							}else{
								minQty = ABSUtil.round((invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty()) / 100, 0);
							}
							minPerc = invoiceLineProduct.getMinPercentage();						
							try {
								plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),
										invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
										invoiceLineProduct.getFinishingMethod().getID());
								if(plpc != null){
									minFreq = plpc.getMinFrequency();
								}
							} catch (Exception ex){
							}
						}							
						line.append(
								ST + "MQ" + ED + integerFormat.format(minQty) + 
								ST + "/MQ" + ED+	

								ST + "MF" + ED + minFreq +
								ST + "/MF" + ED+	

								ST + "MP" + ED + integerFormat.format(minPerc) + 
								ST + "/MP" + ED );

						//---- Straight Even Return
						//---- Qty to Pick
						int ser = 0;
						long qtyToPick = 0;
						// SER applies to type 1 or 2 product lines with product, size and
						// finishing method, reusing the product list the minimum block fetched
						// when there is one. Soil count method 3 gives 0; otherwise SER becomes
						// the soil count method when the list marks straight even exchange. The
						// quantity to pick is requested only for a non-zero SER, using the
						// invoice's stop, and lookup failures leave it at 0.
						if ((invoiceLine.getInvoiceLineType().getID() == 1 
								|| invoiceLine.getInvoiceLineType().getID() == 2) 
								&& invoiceLineProduct != null){
							if(invoiceLineProduct.getProduct() != null && 
									invoiceLineProduct.getSizeDefinition() != null && invoiceLineProduct.getFinishingMethod() != null){
								if(plpc == null){
									try {
										plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),
												invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
												invoiceLineProduct.getFinishingMethod().getID());
									} catch (Exception ex){
									}
								}
								if(plpc != null){
									if(plpc.getSoilCountMethod()== 3) {
										ser = 0;
									}else {
										if(plpc.isStraightEvenExchange()){
											ser = plpc.getSoilCountMethod();
										}
									}
									if(ser != 0){
										try {
											qtyToPick =	pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(), invoiceHeader.getStop().getID(), invoiceLineProduct.getProduct().getID(), 
													invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
										} catch (Exception ex){
										}
									}
								}
							}
						}
						line.append(
								ST + "SER" + ED + integerFormat.format(ser) + 
								ST + "/SER" + ED+	

								ST + "QTP" + ED + integerFormat.format(qtyToPick) + 
								ST + "/QTP" + ED);
						// PQ stays empty when SER is 0 or 1 and repeats the quantity to pick
						// otherwise, so SER 2 with 4 to pick writes 4.
						if (ser==1 || ser==0) {
							line.append(
									ST + "PQ/" + ED
									);
						} else {
							line.append(
									ST + "PQ" + ED + integerFormat.format(qtyToPick) +
									ST + "/PQ" + ED 
									);
						}

						//---- End of the Invoice Line
						line.append(
								ST + "/IIS_ROW" + ED );	
					}
				}
				//--- INVOICE LINES
				line.append(
						ST + "/IIS" + ED );

				//---- End of the Invoice
				line.append(
						ST + "/Invoice" + ED );

				//---- When the content is written to a file, it has no InvD tag
				if (!createFileYN){
					line.append(ST + "/InvD" + ED );
				}
			} //----------------------- END MANUAL -------------------------------------

			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * Readable invoice builder. Unlike the compact one it always assembles the lines itself, loads
	 * the full customer and currency instead of minimal info, writes no TYPE entry, and exports
	 * AdjustmentAmount as stored. Embedded results are wrapped in InvData with the invoice number;
	 * failures return an empty string.
	 */
	public String exportInvoiceXML(InvoiceHeader invoiceHeader,ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception {
		try
		{
        // The placeholders carry only IDs; if loadInfo or load throws, they stay bare and the
        // export continues.
        Customer customer = new Customer();
        customer.setID(invoiceHeader.getCustomer().getID());
        Currency currency = new Currency();
        currency.setID(invoiceHeader.getCustomer().getCurrency().getID());

                try
                {
        		pdCustomer.loadInfo(customer);
        		pdCurrency.load(currency);
                }
                catch(Exception ex){
				    writeInLog(ex.getMessage());
				    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                }

		// The caller's InvoiceHeader keeps the reloaded customer and currency after this call.
		invoiceHeader.setCustomer(customer);
		invoiceHeader.getCustomer().setCurrency(currency);
	    
	    // price pattern with as many fixed decimals as the customer's currency uses
	    int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals() ;
        String patern = "###0.";
        StringBuilder paternSB = new StringBuilder();
        for (; decimals > 0; decimals--) {
            paternSB.append("0" );
        } 
        patern +=  paternSB.toString();
        DecimalFormat priceFormat = new DecimalFormat(patern + "#");
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);	
        
		String line = "";
        
		// The roots match the compact form: Invoice for a file, InvData plus Invoice when
		// embedded.
		if (createFileYN)
			line += "<Invoice>\r\n";
		else{
            line +=	"<InvData InvID =\"" + invoiceHeader.getInvoiceNumber() + "\">\r\n";
            line +=	"<Invoice>\r\n";}
            line +=	"<ID>" + invoiceHeader.getID()  + "</ID>\r\n"            
            + "<InvoiceDate>" + sdf.format(invoiceHeader.getInvoiceDate()) + "</InvoiceDate>\r\n"
            + "<CODInvoice>" + (invoiceHeader.getOriginalCollectionType() == 1 ? "Y" : "N") + "</CODInvoice>\r\n"
			+ "<PrebilledAmount>" + floatFormat.format(invoiceHeader.getPreBilledAmount()) + "</PrebilledAmount>\r\n"
            + "<TotalPlusAdjustments>" + floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + "</TotalPlusAdjustments>\r\n"
            + "<TotalMinusAdjustments>" + floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + "</TotalMinusAdjustments>\r\n"
            + "<PayThisAmount>" + floatFormat.format(invoiceHeader.getPayThisAmount()) + "</PayThisAmount>\r\n"
            + "<CashCollected>" + floatFormat.format(invoiceHeader.getCashCollected()) + "</CashCollected>\r\n"
            + "<UndeliverReasonCode></UndeliverReasonCode>\r\n<PersonIdentification></PersonIdentification>\r\n<MinimumInvoiceAmount>"
            + floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + "</MinimumInvoiceAmount>\r\n<Status></Status>\r\n"
            + "<CheckNumber></CheckNumber>\r\n"
            
            + "<Invoice-Items>\r\n";
         
        if ( invoiceHeader.getInvoiceLines() != null)
       {
			Iterator it = invoiceHeader.getInvoiceLines().iterator();
			while (it.hasNext())
			{
		             InvoiceLine invoiceLine= (InvoiceLine) it.next();
		             InvoiceLineProduct invoiceLineProduct= null;
		             InvoiceLineVarious invoiceLineVarious= null;
		             if (invoiceLine instanceof InvoiceLineProduct)
		            	 invoiceLineProduct= (InvoiceLineProduct) invoiceLine; 
		             if (invoiceLine instanceof InvoiceLineVarious)
		            	 invoiceLineVarious= (InvoiceLineVarious) invoiceLine;

		             ArrayList lineSpecialCharges =pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());
		             
		             line +=  "	<Invoice-Item>" + "\r\n"
		             +"		<LineID>" + invoiceLine.getID() + "</LineID>" + "\r\n"
		             + "		<LineNumber>" + invoiceLine.getLineNumber() + "</LineNumber>\r\n"
		             + "		<LineType>" + invoiceLine.getInvoiceLineType().getID() + "</LineType>\r\n"

		             + "		<Code>" + getTextToExport( invoiceLine.getCode() )+ "</Code>\r\n";

		             String str = null;
		             
		             // Same description rule as the compact builder, but here the short
		             // description with its trailing space also passes getTextToExport.
		             if ((invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getWearerEmployment() != null &&  invoiceLineProduct.getWearerEmployment().getWearer() != null)&&   
		                  (invoiceLine.getInvoiceLineType().getID() == 1) &&
		                  ( (invoiceLineProduct.getInvoiceLineSubType() == 1) || 
		                    (invoiceLineProduct.getInvoiceLineSubType() == 2) ) )
		             {
		            	 str = invoiceLineProduct.getProduct().getShortDescription();
		            	 line +=   "		<Description>" + getTextToExport( (str != null) ? str + " " : "") + getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + "</Description>\r\n";
		             }
		             else
		               if (invoiceLine.getInvoiceLineType().getID() == 18)
		               {
		            	   // Type 18 lines: code and description each pass getTextToExport and are
		            	   // joined by a space.
		            	   line +=   "		<Description>" + getTextToExport( invoiceLine.getCode() )+ " " + getTextToExport(invoiceLine.getDescription()) + "</Description>\r\n";
		               }
		               else
                           line +=   "		<Description>" + getTextToExport(invoiceLine.getDescription()) + "</Description>\r\n";
		             
		             
		             if (invoiceLineProduct != null)
		             {		                
		                line +=   "		<SizeCode>" + ( (invoiceLineProduct.getSizeDefinition() != null) ? getTextToExport(invoiceLineProduct.getSizeDefinition().getCode()) : "")  + "</SizeCode>\r\n"
		                        + "		<FinishingMethodCode>" + ( (invoiceLineProduct.getFinishingMethod() != null) ? getTextToExport(invoiceLineProduct.getFinishingMethod().getCode())  : "") + "</FinishingMethodCode>\r\n";	             
		                if (invoiceLineProduct.getWearerEmployment() != null)
		                {
		                   String bankLocker = ""; 
		                   line +=   "		<WearerNumber>" +  invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber()   + "</WearerNumber>\r\n"
		                           + "		<WearerName>" + getTextToExport(invoiceLineProduct.getDescription())   + "</WearerName>\r\n";
		                   if (invoiceLineProduct.getWearerEmployment().getLocker() != null)
		                   {
		                      // Bank and locker are joined as in the compact builder; the joined
		                      // value passes getTextToExport once more when written.
		                      bankLocker = getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
		                      if ("".equals(bankLocker) == false)
		                         if (invoiceLineProduct.getWearerEmployment().getLocker().getLocker() != null)
		                            bankLocker = bankLocker + "-";
		                      bankLocker = bankLocker + getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());
		                   }
		                   line +=   "		<WearerLocker>" + getTextToExport(bankLocker)  + "</WearerLocker>\r\n";
		                }
		                else
		                {
		                   line +=   "		<WearerNumber></WearerNumber>\r\n" +
		                             "		<WearerName></WearerName>\r\n" +
		                             "		<WearerLocker></WearerLocker>\r\n";		                	
		                }
		             }
		             else
		             {
		                line +=  "		<SizeCode></SizeCode>\r\n" +
		                         "		<FinishingMethodCode></FinishingMethodCode>\r\n" +
		                         "		<WearerNumber></WearerNumber>\r\n" +
		                         "		<WearerName></WearerName>\r\n" +
		                         "		<WearerLocker></WearerLocker>\r\n";
		             }



		             line += "		<TaxType>" + invoiceLine.getTaxType() + "</TaxType>\r\n";
             

		             long billingmethod = 0;
		             if (invoiceLineProduct != null)
		             {
		                line +=  "		<BillingMethod>" + invoiceLineProduct.getBillingMethod() + "</BillingMethod>\r\n";
		                billingmethod=invoiceLineProduct.getBillingMethod();
		             }
		             else
		                line +=  "		<BillingMethod>0</BillingMethod>\r\n";

		             // Each product line gets FrequencyCode, with the delivery scheme code passed
		             // to getTextToExport even when it is null; other lines write it empty.
		             if (invoiceLineProduct != null)
		                line +=  "		<FrequencyCode>" + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + "</FrequencyCode>\r\n";
		             else
		                line +=  "		<FrequencyCode></FrequencyCode>\r\n";

		             

		             if (invoiceLineProduct != null)
		             {
		                // Types 3 and 4 use floatFormat; other product lines use integerFormat
		                // with the -999 and type 7 and 8 rules of the compact builder.
		                if ((invoiceLine.getInvoiceLineType().getID() == 4) || (invoiceLine.getInvoiceLineType().getID() == 3))
		                  line +=   "		<DeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getDeliveredQty())    + "</DeliveredQuantity>\r\n"
		                          + "		<InventoryQuantity>" + floatFormat.format(invoiceLineProduct.getInventoryQty())   + "</InventoryQuantity>\r\n";
		                else
		                {
		                   // -999 is exported as an empty quantity
		                   if (invoiceLineProduct.getDeliveredQty() == -999.0)
		                      line += "		<DeliveredQuantity></DeliveredQuantity>\r\n"; 
		                   else
		                      if ((invoiceLine.getInvoiceLineType().getID() == 7) || (invoiceLine.getInvoiceLineType().getID() == 8))
		                         line += "		<DeliveredQuantity>0</DeliveredQuantity>\r\n"; 
		                      else
		                         line += "		<DeliveredQuantity>" + integerFormat.format(invoiceLineProduct.getDeliveredQty())   + "</DeliveredQuantity>\r\n";

		                   if (invoiceLineProduct.getInventoryQty() == -999.0)
		                      line += "		<InventoryQuantity></InventoryQuantity>\r\n";
		                   else 
		                      line += "		<InventoryQuantity>" + integerFormat.format(invoiceLineProduct.getInventoryQty()) + "</InventoryQuantity>\r\n";
		                }
		             }
		             else
		                line +=  "		<DeliveredQuantity>0</DeliveredQuantity>\r\n" +
		                         "		<InventoryQuantity>0</InventoryQuantity>\r\n";		             

		             // Billed and adjustment quantities use floatFormat for types 4 and 3 and
		             // integerFormat otherwise, as in the compact builder.
		             if ((invoiceLine.getInvoiceLineType().getID() == 4) || (invoiceLine.getInvoiceLineType().getID() == 3) )
		                line +=  "		<PreBilledQuantity>" + floatFormat.format(invoiceLine.getBilledQty())  + "</PreBilledQuantity>\r\n"
		                       + "		<AdjustmentQuantity>" + floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>\r\n";
		             else
		                line +=  "		<PreBilledQuantity>" + integerFormat.format(invoiceLine.getBilledQty())  + "</PreBilledQuantity>\r\n"
		                       + "		<AdjustmentQuantity>" + integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>\r\n";

		             if (invoiceLineProduct != null)
                       line +=    "		<AdjustmentDeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + "</AdjustmentDeliveredQuantity>\r\n";
		             else 
                        line +=    "		<AdjustmentDeliveredQuantity>0.0</AdjustmentDeliveredQuantity>\r\n";
		                        
		             // Net price as in the compact builder; AdjustmentAmount below is written as
		             // stored, without subtracting the amount.
		             double netPrice = invoiceLine.getPrice() * (100.0 - invoiceLine.getDiscountPercentage()) / 100.0;
		             line +=   "		<PrebilledAmount>" + floatFormat.format(invoiceLine.getAmount()) + "</PrebilledAmount>\r\n"
		                     + "		<AdjustmentAmount>" + floatFormat.format(invoiceLine.getAdjustmentAmount()) + "</AdjustmentAmount>\r\n"
		                     + "		<Price>" + priceFormat.format(netPrice) + "</Price>\r\n";


		             if (invoiceLineVarious != null)
		                line +=   "		<Percentage>" + invoiceLineVarious.getPercentage()  + "</Percentage>\r\n"
		                        + "		<OverAmount>" + floatFormat.format(invoiceLineVarious.getOverAmount())  + "</OverAmount>\r\n";
		             else
		                line +=  "		<Percentage>0</Percentage>\r\n" +
		                         "		<OverAmount>0</OverAmount>\r\n";

		             
		             line +=  "		<AdjustmentReasonCode>" + ((invoiceLine.getAdjustmentReason() != null) ? getTextToExport(invoiceLine.getAdjustmentReason().getCode())  : "" ) + "</AdjustmentReasonCode>\r\n"
		                    + "		<Extend>" + (invoiceLine.isExtend() ? "Y" : "N") + "</Extend>\r\n"
		                    + "		<SubjectToMinimum>" + (invoiceLine.isSubjectToMinimum() ? "Y" : "N") + "</SubjectToMinimum>\r\n";


		             // For type 16 charges that are not fixed, MinimumAmount and MaximumAmount are
		             // empty whenever their flag is off, whatever amount is stored.
		             if(invoiceLine.getInvoiceLineType().getID() == 16)
		             {
		            	 
		               CustomerSpecialCharge csc = null;
		    		   try
		    		   {
						csc = pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
		    		   }
			    	   catch(Exception ex){
		               ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					   }
		    		   if(csc != null && !csc.isFixedAmount())
		    		   {
		    			   line +=  "		<MinimumAmount>" + ((csc.isHasMinim()) ? floatFormat.format(csc.getMinimumAmount()) : "" ) + "</MinimumAmount>\r\n"
				                    + "		<MaximumAmount>" + ((csc.isHasMaxim()) ? floatFormat.format(csc.getMaximumAmount()) : "" ) + "</MaximumAmount>\r\n";
		    		   }
		             }
                     // Special charges are appended through a StringBuilder seeded with the text
                     // so far and copied back into line afterwards; each entry is a tab-indented
                     // SpecialChargeCode1 to SpecialChargeCode5 element.
                     StringBuilder sb = new StringBuilder(line);
		             for (int i=0; i < invoiceSpecialCharges.size(); i++)
		             {
                        int index = i+1;
		            	 if(lineSpecialCharges.contains(invoiceSpecialCharges.get(i))){
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">", getTextToExport(invoiceSpecialCharges.get(i).toString()),"</SpecialChargeCode",String.valueOf(index), ">", "\r\n" });
		            		 
		            	 }else{
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">",  "</SpecialChargeCode", String.valueOf(index), ">", "\r\n" });
		            	 }
		             }
                     // pad with empty special charge codes up to five
                     for (int i=invoiceSpecialCharges.size(); i < 5; i++)
                     {
                     int index = i+1;
                 
                     ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">",  "</SpecialChargeCode", String.valueOf(index), ">", "\r\n" });
                     }
                     line = sb.toString();
                     // OrderingReasonCode is written empty and OrderQty as 0 on every line.
                     line += "		<OrderingReasonCode>" + "" + "</OrderingReasonCode>\r\n"
		                   + "		<OrderQty>" + 0 + "</OrderQty>\r\n";
		             
                     double minQty = 0;
                     int    minFreq = 0;
                     double minPerc = 0;
                    ProductListPerCustomer plpc = null;
		            // Same minimum rule as the compact builder; a missing size or finishing method
		            // makes the lookup throw, which is swallowed and leaves MinFreq at 0.
		            if (  invoiceLine.getInvoiceLineType().getID() == 1 &&
		                          billingmethod == 2 &&
		                          invoiceLineProduct != null )
		            {
		                if (invoiceLineProduct.getMinPercentage() == 0.0)
		                   minQty = invoiceLineProduct.getMinQuantity();
		                else
		                {
		                   minQty = ABSUtil.round(invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty() / 100.0 , 0); 
		                }		            	
		                minPerc = invoiceLineProduct.getMinPercentage();
		                
		                try{
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), 
			                   invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
                           invoiceLineProduct.getFinishingMethod().getID());		            	
		                   if (plpc != null)
		                     minFreq = plpc.getMinFrequency();		                   
		                   
		                }
		                catch(Exception e)
		                {
		                }
		            }
                    line += "		<MinQty>" + integerFormat.format(minQty) + "</MinQty>\r\n";
                    line += "		<MinFreq>" + minFreq +  "</MinFreq>\r\n";
                    line +=   "		<MinPerc>" + integerFormat.format(minPerc) + "</MinPerc>\r\n";

                    int ser = 0;
                    long qtyToPick = 0;
		            // SER and quantity to pick follow the compact builder's rules, with its null
		            // checks folded into one condition.
		            if (  (invoiceLine.getInvoiceLineType().getID()==1 || 
                           invoiceLine.getInvoiceLineType().getID()==2) && 
                            invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getSizeDefinition() != null && 
                          invoiceLineProduct.getFinishingMethod() != null                     
                        )
		            {
		                if (plpc == null)
		                {
		                	try{
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), 
			                        invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
                                    invoiceLineProduct.getFinishingMethod().getID());
		                	}
		                	catch(Exception e)
		                	{}
		                }
		                if (plpc != null)
		                {
		                	if(plpc.getSoilCountMethod() != 3)
		                		if (plpc.isStraightEvenExchange())
		                			ser = plpc.getSoilCountMethod();
		                	if(ser!=0)
		                	try{
		                		qtyToPick = pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(),invoiceHeader.getStop().getID(), invoiceLineProduct.getProduct().getID(), 
		                				invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
		                	}
                            catch(Exception e){
                            }
		                	
		                }
		            }
		                   line += "		<SER>" + integerFormat.format(ser) + "</SER>\r\n";
		                   line += "		<QtyToPick>" + integerFormat.format(qtyToPick)+ "</QtyToPick>\r\n";
		                   // PickUpQty stays empty for SER 0 or 1 and repeats the quantity to pick
		                   // otherwise.
		                   if (ser == 1 || ser == 0) line += "		<PickUpQty>" + "" + "</PickUpQty>\r\n";
		                   else  line += "		<PickUpQty>" + integerFormat.format(qtyToPick) + "</PickUpQty>\r\n";
		                    
		            line += "	</Invoice-Item>\r\n";

			}
		   }
           line += "</Invoice-Items>\r\n" +
                   "</Invoice>\r\n";	
		if (!createFileYN)	
		    line+= "</InvData>";
        return line;
		}
		catch(Exception ex){
			writeInLog(ex.getMessage(), 3);
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return "";
		}
	}
	
	/**
	 * Exports one route control in compact form. It writes the Route section with totals and one
	 * Stop per stop, collects calls, invoices and per-customer data, adds due safety checks,
	 * contact categories, delivery schemes and product contracts, plus flags, finishing methods
	 * and products when BKLModuleActive is set. With createFileYN true these become file pairs,
	 * otherwise entries in xmlReturned. It returns xmlFileReturned, which is null after a caught
	 * exception.
	 */
	public ArrayList exportRouteControlZipXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage, RALogFile log) throws ServerArchipelException {
	    ProxyCallbackProgressListener proxyPL = null;
	    Timestamp today = new Timestamp(System.currentTimeMillis());
	    // The debug level is read for the plant passed in, which controls the step lines logged
	    // below.
	    debugLevel = getDebugLevel(plant);
	    
	    // With a callback the progress listener is started and a log is created when none was
	    // passed in; that uses the session's current business unit, so it must be set beforehand.
	    if (pl!=null) {
			proxyPL = new ProxyCallbackProgressListener(pl);
			proxyPL.startProcess();			
			proxyPL.setNoOfUnitsBar(1);
			proxyPL.setMessage("Export configuration");
			proxyPL.setMessage("Export adjustment reasons");
			proxyPL.setMessage("Export Route "+routeControl.getRoute().getRouteNumber()+" "+sdftLogUS.format(routeControl.getDrivingDate()));
			if (log==null){
				log = createLogFile(session.getCurrentBusinessUnit().getPlant(), String.valueOf(routeControl.getDriver().getPDANumber()), "Create log files for active Aync", session, "RouteAssistant", "Download to PDA");			
			}
			this.writeInLog(log, "START downloadRouteData at  "+sdftLogUS.format(today), 1);
		}	
	    
	    // These step lines are written at debugLevel 1 or more, with or without a callback.
	    if(debugLevel>=1) {
		    writeInLog(log, "Export configuration", 5);
			writeInLog(log, "Export adjustment reasons", 5);
			writeInLog(log, "Export Route "+routeControl.getRoute().getRouteNumber()+" "+sdftLogUS.format(routeControl.getDrivingDate()));
	    }
	    
		try {
			
			// Stops come from loadStopInfoForHHT for the route control; a null result still
			// produces a Route section with TotalStops 0.
			ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
			
			// File mode starts a fresh file list; map mode leaves xmlFileReturned as it is and
			// returns it unchanged on success.
			if (createFileYN){
				this.xmlFileReturned.clear();
			}
						
			// One buffer per map section; in map mode each is stored under its own key after the
			// stop loop.
			StringBuffer lineCalls =  new StringBuffer("");
			StringBuffer lineInvoices =  new StringBuffer("");

			StringBuffer lineDepartments = new StringBuffer("");
			StringBuffer lineFunctions = new StringBuffer("");
			StringBuffer lineLockers = new StringBuffer("");
			StringBuffer lineEmblemTmps = new StringBuffer("");
			StringBuffer lineWearers = new StringBuffer("");
			StringBuffer lineCustProds = new StringBuffer("");

			StringBuffer lineCustContracts = new StringBuffer("");
			
			// The Route header carries totals from the route control; StartTime, EndTime,
			// StartMileage, EndMileage and SettledStops get fixed starting values, and the Stops
			// list is opened here and closed after the loop.
			StringBuffer lineStop = new StringBuffer(ST+"Route"+ED+
							ST+"ID"+ED+routeControl.getID()+ST+"/ID"+ED+
							ST+"Date"+ED+sdf.format(routeControl.getDrivingDate())+ST+"/Date"+ED+
							ST+"RouteNumber"+ED+routeControl.getRoute().getRouteNumber()+ST+"/RouteNumber"+ED+
							ST+"RouteDescription"+ED+this.getTextToExport(routeControl.getRoute().getDescription())+ST+"/RouteDescription"+ED+
							ST+"PrebilledAmountCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePreBilled())+ST+"/PrebilledAmountCharge"+ED+
							ST+"PrebilledAmountCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPreBilled())+ST+"/PrebilledAmountCOD"+ED+
							ST+"PlusAdjustmentsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePlusAdj())+ST+"/PlusAdjustmentsCharge"+ED+
							ST+"PlusAdjustmentsCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPlusAdj())+ST+"/PlusAdjustmentsCOD"+ED+
							ST+"MinusAdjustmentsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeMinusAdj())+ST+"/MinusAdjustmentsCharge"+ED+
							ST+"MinusAdjustmentsCOD"+ED+this.floatFormat.format(routeControl.getTotalCodMinusAdj())+ST+"/MinusAdjustmentsCOD"+ED+
							ST+"TotalUndeliveredCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeUndelivered())+ST+"/TotalUndeliveredCharge"+ED+
							ST+"TotalUndeliveredCOD"+ED+this.floatFormat.format(routeControl.getTotalCodUndelivered())+ST+"/TotalUndeliveredCOD"+ED+
							ST+"PayThisAmountCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePayThisAmnt())+ST+"/PayThisAmountCharge"+ED+
							ST+"PayThisAmountCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPayThisAmnt())+ST+"/PayThisAmountCOD"+ED+
							ST+"TotalCollectionsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeCollections())+ST+"/TotalCollectionsCharge"+ED+
							ST+"TotalCollectionsCOD"+ED+this.floatFormat.format(routeControl.getTotalCashCollected())+ST+"/TotalCollectionsCOD"+ED+
							ST+"VoucherAmount"+ED+this.floatFormat.format(routeControl.getVoucherAmount())+ST+"/VoucherAmount"+ED+
							ST+"StartTime"+ED+"00:00"+ST+"/StartTime"+ED+ 
							ST+"EndTime"+ED+"00:00"+ST+"/EndTime"+ED+ 
							ST+"StartMileage"+ED+"0"+ST+"/StartMileage"+ED+ 
							ST+"EndMileage"+ED+"0"+ST+"/EndMileage"+ED+ 
							ST+"SafetyRemarks"+ED+ this.getTextToExport(routeControl.getSafetyRemarks()) + ST + "/SafetyRemarks" + ED +
							ST+"TotalStops"+ED+(stops==null?0:stops.size())+ST+"/TotalStops"+ED+
							ST+"SettledStops"+ED+"0"+ST+"/SettledStops"+ED+ST+"Stops"+ED);

			if(stops!=null){
				if(proxyPL!=null){
					if(BKLModuleActive){
						// Progress sub-units are the stop count, plus 3 when BKLModuleActive is
						// set, for the flags, finishing methods and closing increments below.
						proxyPL.setNoOfSubunitsBar(stops.size()+3);						
					} else {
						proxyPL.setNoOfSubunitsBar(stops.size());
					}
				}
				Iterator it = stops.iterator();
				Stop stop = null;
				while(it.hasNext()){
					stop = (Stop)it.next();

					if(proxyPL!=null){
						proxyPL.incrementSubUnitsBar();
						proxyPL.setMessage("\tExport Stop "+stop.getStopNumber());
					}
					
					if(debugLevel>=1){
					    writeInLog(log, "\tExport Stop "+stop.getStopNumber()+" for customer "+stop.getCustomer().getNumber(), 5);
					}
					
					// Setting the route control on the stop is needed later: the customer contract
					// export reads its ID and driving date from the stop.
					stop.setRouteControl(routeControl);

					// Invoices of the stop in the status returned by getStatusID for IN and 3; PT
					// is the sum of their prebilled amounts, so 120.00 and 30.50 give 150.5 before
					// formatting.
					ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));
					double payAmount = 0.0;
					Iterator itInvoices = invoices.iterator();
					InvoiceHeader ih = null;
					while(itInvoices.hasNext()){
						ih = (InvoiceHeader)itInvoices.next();
						payAmount += ih.getPreBilledAmount();
					}

					Address address = null;
					// The address comes from the delivery point when the stop has one, otherwise
					// from the customer's visit address; a null address writes empty text for all
					// five address entries.
					if (stop.getDeliveryPoint() != null){
						address = stop.getDeliveryPoint().getDeliveryAddress();
					} else {
						address = stop.getCustomer().getVisitAddress();
					}
					lineStop.append(ST+"Stop"+ED+
							ST+"ID"+ED+stop.getID()+ST+"/ID"+ED+
							ST+"StopNu"+ED+stop.getStopNumber()+ST+"/StopNu"+ED+
							ST+"CustID"+ED+stop.getCustomer().getID()+ST+"/CustID"+ED+
							ST+"CNr"+ED+stop.getCustomer().getNumber()+ST+"/CNr"+ED+
							ST+"CNa"+ED+this.getTextToExport(stop.getCustomer().getName())+ST+"/CNa"+ED+
							ST+"CA1"+ED+this.getTextToExport(address != null ? address.getStreet() : "")+ST+"/CA1"+ED+
							ST+"CA2"+ED+this.getTextToExport(address != null ? address.getStreet2() : "")+ST+"/CA2"+ED+
							ST+"Cit"+ED+this.getTextToExport(address != null ? address.getCity() : "")+ST+"/Cit"+ED+
							ST+"Sta"+ED+this.getTextToExport(address != null ? address.getState() : "")+ST+"/Sta"+ED+
							ST+"Zip"+ED+this.getTextToExport(address != null ? address.getZipCode() : "")+ST+"/Zip"+ED);

					ContactPerson contactPerson = null;
					// Contact person precedence: the stop's own, then the route stop's, then a new
					// ContactPerson holding the customer's phone number with empty name and
					// mobile. With none of these the three entries are written empty.
					if (stop.getContactPerson() != null) {
						contactPerson = stop.getContactPerson();
					} else if (stop.getRouteStop() != null && stop.getRouteStop().getContactPerson() != null) {
						contactPerson = stop.getRouteStop().getContactPerson();
					} else if (stop.getCustomer() != null && stop.getCustomer().getPhoneNo() != null) {
						contactPerson = new ContactPerson();
						contactPerson.setName("");
						contactPerson.setPhone(stop.getCustomer().getPhoneNo());
						contactPerson.setMobilePhone("");
					}
					if (contactPerson != null) {
						lineStop.append(ST+"CPN"+ED + this.getTextToExport(contactPerson.getName()) + ST + "/CPN" + ED +
								ST + "CPP" + ED + this.getTextToExport(contactPerson.getPhone()) + ST + "/CPP" + ED +
								ST + "CPM" + ED + this.getTextToExport(contactPerson.getMobilePhone()) + ST+"/CPM"+ED);
					} else {
						lineStop.append(ST + "CPN/" + ED +
								ST + "CPP/" + ED +
								ST + "CPM/" + ED);
					}
					String sDeliveryInstr = stop.getRouteListInstructions();
					// Delivery instructions are cut to their first 300 characters, so a
					// 450-character text exports characters 0 to 299.
					if(sDeliveryInstr!=null && (sDeliveryInstr.length() > 0)){
						lineStop.append(ST + "DeI" + ED + this.getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + ST+"/DeI"+ED);
					} else {
						lineStop.append(ST + "DeI/" + ED);
					}
					CustomerRouteInfo customerRouteInfo = new CustomerRouteInfo(stop.getCustomer().getID());
					// The customer route info is loaded and attached to the customer before DrI
					// reads its route description. A failing load has no try here, so it ends the
					// whole export in the outer catch.
					pdCustomerRouteInfo.load(customerRouteInfo);
					stop.getCustomer().setCustomerRouteInfo(customerRouteInfo);
					// Und, AT, DT, TM, VM and TCC are written with fixed starting values.
					lineStop.append(ST + "DrI" + ED + this.getTextToExport(stop.getCustomer().getCustomerRouteInfo().getRouteDescription()) + ST + "/DrI" + ED +                            
                                    ST + "Und/" + ED +
                                    ST + "AT" + ED + "00:00" + ST + "/AT" + ED+ 
                                    ST + "DT" + ED + "00:00" + ST + "/DT" + ED+ 
                                    ST + "TM" + ED + "0" + ST + "/TM" + ED+ 
                                    ST + "VM" + ED + "0" + ST + "/VM" + ED+ 
                                    ST + "PT" + ED + this.floatFormat.format(payAmount) +ST+"/PT"+ED+
                                    ST + "TCC" + ED + "0" + ST + "/TCC" + ED);
					
					String satisfactionSurvey = "N";
					try{
						// SS is Y when the customer has a survey type for the current system date,
						// not the route's driving date; a failing check is logged and leaves N.
						if(pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(), new Date(System.currentTimeMillis()), true)){
							satisfactionSurvey = "Y";
						}
					} catch (Exception ex){
						this.writeInLog(log, ex.getMessage(), 3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}						
					
					lineStop.append(ST+"SS"+ED+satisfactionSurvey+ST+"/SS"+ED+
									ST+"SR"+ED+(stop.getCustomer().isSignatureRequired() ? "Y" : "N")+ST+"/SR"+ED);

					//GET last payment//
					Date lastPaymentDate = null;
					double lastPaymentAmount = 0.0;
					String lastPaymentNumber = "";
					
					//Get the aging information
					SelectionCriteria sc = new SelectionCriteria();
					// Aging figures come from billingService for the customer's open items under
					// these criteria.
					sc.addCondition("open", 1, "null", 9);
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("not_child_consolid", 1, "null", 9);
					
					ArrayList data = null;
					ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
					
					sc = new SelectionCriteria();
					// Payment candidates are the customer's AR transactions of type 5 on the
					// credit side. A failing query leaves data null and the last-payment values at
					// their defaults.
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
					sc.addCondition("DebitCredit", 1, "C", 9);
					
					try{
					    data = pdARTransaction.getCollection(sc);
					} catch (Exception ex){
						this.writeInLog(log, ex.getMessage(), 3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
					if (data!= null && (!data.isEmpty())){
						Iterator itAg = data.iterator();
						while (itAg.hasNext()) {
							ARTransaction at = (ARTransaction) itAg.next(); 
							// Keeps the transaction whose date compareSQLDates reports as later
							// than the one kept so far; the remit identification replaces the
							// number only when present, so a later payment without one keeps the
							// earlier number.
							if(ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0){
								lastPaymentDate = at.getArtransactionDate();
								
								if(at.getRemitIdentification()!= null){
									lastPaymentNumber = at.getRemitIdentification();
								}
								
								lastPaymentAmount = at.getAmount(); 
							}
						}
					}
					

					// A90 combines the 90 and 120 buckets, so 40 and 60 export as 100. This block
					// also places a CRLF after A60.
					lineStop.append(ST+"Ag"+ED+this.floatFormat.format(arAgingControlDTO.getAmountCurrent())+ST+"/Ag"+ED+
								ST+"A30"+ED+this.floatFormat.format(arAgingControlDTO.getAmount30())+ST+"/A30"+ED+
								ST+"A60"+ED+this.floatFormat.format(arAgingControlDTO.getAmount60())+ST+"/A60"+ED+"\r\n"+
								ST+"A90"+ED+this.floatFormat.format(arAgingControlDTO.getAmount90()+arAgingControlDTO.getAmount120())+ST+"/A90"+ED+
								ST+"OC"+ED+this.floatFormat.format(arAgingControlDTO.getAmountUnapplied())+ST+"/OC"+ED+
								ST+"LD"+ED+(lastPaymentDate!=null?sdf.format(lastPaymentDate):"")+ST+"/LD"+ED+
								ST+"LN"+ED+this.getTextToExport(lastPaymentNumber)+ST+"/LN"+ED+
								ST+"LA"+ED+this.floatFormat.format(lastPaymentAmount)+ST+"/LA"+ED+
								ST+"LM"+ED+ (stop.getCustomer().isLockerManagement() ? "Y" : "N") + ST + "/LM" + ED);
					// CPs lists the customer's contact persons, queried with -1 as second
					// argument, each with the function description in currentLanguage or empty
					// when there is none.
					ArrayList contactPersons = this.pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
					if (contactPersons != null) {
						Iterator it2 = contactPersons.iterator();
						lineStop.append(ST+"CPs"+ED);
						ContactPerson cp = null;
						while (it2.hasNext()) {
							cp = (ContactPerson)it2.next();
							lineStop.append(ST+"CP"+ED +
									ST+"Nr"+ED+cp.getContactPersonNumber()+ST+"/Nr"+ED+
									ST+"M"+ED+this.getTextToExport(cp.getName())+ST+"/M"+ED+
									ST+"F"+ED+(cp.getContactPersonFunction().getDescription(currentLanguage)!=null ? this.getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()) : "")+ST+"/F"+ED+
									ST+"/CP"+ED);
						}
						lineStop.append(ST+"/CPs"+ED);
					}
					

					sc = new SelectionCriteria();
					// Calls are selected by status, customer, the showonroutelist flag and newDate
					// against the driving date. Each call number goes into Cs; map mode also
					// appends a CallD block with the call's content to lineCalls, and file mode
					// writes a separate call file.
					sc.addCondition("status", 2, Integer.valueOf(4), 9);
					sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("showonroutelist", 1, "Y", 9);
					sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);
					ArrayList calls = pdContact.getCollection(sc);
					if (calls != null) {
						Iterator it3 = calls.iterator();
						lineStop.append(ST+"Cs"+ED);
						while (it3.hasNext()) {
							Contact c = (Contact)it3.next();
							lineStop.append(ST+"C"+ED+c.getCallNumber()+ST+"/C"+ED);
							if (!createFileYN) {
								StringBuffer callBuf = exportCallZipXML(c);
								if (callBuf != null) lineCalls.append(ST + "CallD CallNr =" + "\"" + c.getCallNumber() + "\"" + ED + callBuf + ST + "/CallD" + ED);
							} else {
								exportCall(c);
							}
						}
						lineStop.append(ST+"/Cs"+ED);
					}

					// SI starts at 0, and Invs lists the invoice numbers of this stop.
					lineStop.append(ST+"SI"+ED+"0"+ST+"/SI"+ED+ST+"Invs"+ED);
					itInvoices = invoices.iterator();
					
					
					while(itInvoices.hasNext()){
						ih = (InvoiceHeader)itInvoices.next();
						
						ArrayList allSpecialCharges = new ArrayList();
                        try {
                            // If the charge lookup fails, the invoice is exported with an empty
                            // charge list.
                            allSpecialCharges = this.pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            this.writeInLog(log, ex.getMessage(), 3);
                        }

                        // Only invoices with at most five special charges are listed and exported,
                        // matching the five S entries per invoice line; an invoice with six is
                        // skipped and reported to the progress listener and the log.
                        if(allSpecialCharges.size() <= 5){
							lineStop.append(ST+"Inv"+ED+ih.getInvoiceNumber()+ST+"/Inv"+ED);
							if(createFileYN){
								this.exportInvoice(ih, allSpecialCharges);
							} else {
								StringBuffer invoiceBuf = exportInvoiceZipXML(ih, allSpecialCharges, false);
								if (invoiceBuf != null) lineInvoices.append(invoiceBuf);
							}
						} else {
							if(proxyPL!=null){
								proxyPL.setMessage("Invoice "+ih.getInvoiceNumber()+" not exported. There are more than 5 special charges.");
							}
							this.writeInLog("Invoice "+ih.getInvoiceNumber()+" not exported. There are more than 5 special charges.", 1);
						}
					}
					lineStop.append(ST+"/Invs"+ED+ST+"/Stop"+ED);

					// Customer data is exported once per customer: later stops of the same
					// customer still get their Stop entry but skip the sections below.
					// exportedCusts is not cleared in this method, so customers stay recorded
					// across calls on the same instance.
					if(exportedCusts.contains(stop.getCustomer())) continue;
					if(createFileYN){
						// Per-customer data becomes separate files in file mode, or CustID-wrapped
						// sections appended to the map buffers. Customer products run before
						// wearers in both branches; they add to exportedProducts, which the
						// products export reads at the end.
						this.exportDepartment(stop.getCustomer().getID());
						this.exportFunction(stop.getCustomer().getID());
						this.exportLocker(stop.getCustomer().getID());
						this.exportEmblemTemplate(stop.getCustomer().getID());
						this.exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());
						this.exportWearer(stop.getCustomer().getID(), routeControl.getDrivingDate());
						this.exportCustomerContracts(stop);
					} else {
						StringBuffer tmpBuffer = exportDepartmentZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineDepartments.append(tmpBuffer.toString());
						tmpBuffer = exportFunctionZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineFunctions.append(tmpBuffer.toString());
						tmpBuffer = exportLockerZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineLockers.append(tmpBuffer.toString());
						tmpBuffer = exportEmblemTemplateZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineEmblemTmps.append(tmpBuffer.toString());
						tmpBuffer = exportCustomerProductsZipXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
						if(tmpBuffer!=null) lineCustProds.append(tmpBuffer.toString());
						tmpBuffer = exportWearerZipXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
						if(tmpBuffer!=null) lineWearers.append(tmpBuffer.toString());						
						tmpBuffer = exportCustomerContractsXML(stop, false);
						if(tmpBuffer!=null) lineCustContracts.append(tmpBuffer.toString());						
					}
					exportedCusts.add(stop.getCustomer());
					
					// A wearer export that reached maxwearerspda set countMaxWearers; it is
					// reported once here and reset before the next customer.
					if (countMaxWearers){
						if(proxyPL!=null){
							proxyPL.setMessage("Maximum "+ this.maxwearerspda+" wearers exported for customer: "+stop.getCustomer().getNumber());
						}
						this.writeInLog(log, "Maximum "+ this.maxwearerspda+" wearers exported for customer: "+stop.getCustomer().getNumber(), 1);
						countMaxWearers = false;
						
					}
				}
			}
			lineStop.append(ST+"/Stops"+ED+ST+"/Route"+ED);

			// Safety checks are looked up only for a truck with a non-empty code, by that code and
			// the route control's plant.
			if(routeControl.getTruck() != null && routeControl.getTruck().getCode() != null && !"".equals(routeControl.getTruck().getCode())){
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
				sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
				ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
				if(checks!=null){
					Iterator it4 = checks.iterator();
					SafetyCheckPerTruck sct = null;
					ArrayList toExport = null;
					while(it4.hasNext()){
						sct = (SafetyCheckPerTruck)it4.next();
						// A check whose last date equals ABSUtil.getABSMaxDate() is exported
						// whatever its frequency.
						if(ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate())==0){
							if (toExport==null) toExport = new ArrayList();
							toExport.add(sct.getSafetyCheck());
						} else {
							Date date = sct.getLastCheckDate();
							// Otherwise the frequency adds 1, 7 or 30 days to the last check date:
							// a check last done on day 10 with frequency 1 is due from day 17 and
							// exported when the driving date is on or after that. Any other
							// frequency adds nothing, so the check is due from its last date.
							switch (sct.getSafetyCheck().getFrequency()){
							case 0:
								date = ABSUtil.getDatePlusDays(date, 1);
								break;
							case 1:
								date= ABSUtil.getDatePlusDays(date, 7);
								break;
							case 2:
								date= ABSUtil.getDatePlusDays(date, 30);
								break;								
							}
							//Export if the last check date + the frequency of the check <= the driving date
							if(ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date)>=0){
								if (toExport==null) toExport = new ArrayList();
								toExport.add(sct.getSafetyCheck());								
							}
						}
					}
					if(toExport!=null){
						if(createFileYN){
							this.exportSafetyChecks(toExport);
						} else {
							xmlReturned.put("safetyChecksXML", exportSafetyChecksZipXML(toExport));
						}
					}
				}
			}
			
			if (createFileYN){
				// File mode writes the route as Route_ plus route number, an underscore and the
				// driving date formatted with sdf, then adds the contact categories file.
				this.xmlFileReturned.add("Route_"+routeControl.getRoute().getRouteNumber()+"_"+sdf.format(routeControl.getDrivingDate())+".xml");
				this.xmlFileReturned.add(lineStop.toString());				

				this.exportContactCategory(plant);
				
			} else {
				// Map mode stores the compact contact categories and every collected section under
				// fixed keys; empty buffers are stored too, so the keys exist whenever this point
				// is reached.
				xmlReturned.put("contactCategoriesXML", exportContactCategoryZipXML(plant));			
				xmlReturned.put("routeXML", lineStop);

				xmlReturned.put("callsXML", lineCalls);

				xmlReturned.put("departmentsXML", lineDepartments);
				xmlReturned.put("functionsXML", lineFunctions);

				xmlReturned.put("lockersXML", lineLockers);

				xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);

				xmlReturned.put("wearersXML", lineWearers);

				xmlReturned.put("customerProductsXML", lineCustProds);

				xmlReturned.put("customerContractsXML", lineCustContracts);
				
				xmlReturned.put("invoicesXML", lineInvoices);
			}
			
			// With BKLModuleActive set, flags, finishing methods and products follow; products
			// come last because their list is built by the customer product exports in the stop
			// loop.
			if(BKLModuleActive){
				if (createFileYN){
					this.exportFlags(plant);
				} else {
					xmlReturned.put("flagsXML", exportFlagsZipXML(plant));
				}
				if(proxyPL!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export Flags");
				}
				if(debugLevel>=1){
				    writeInLog(log, "Export Flags", 5);
				}			

				if (createFileYN){
					this.exportFinishingMethods(plant);
				} else {
					xmlReturned.put("finishingMethodsXML", exportFinishingMethodsZipXML(plant));
				}
				
				if(proxyPL!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export FinishingMethods");
				}
				if(debugLevel>=1){
				    writeInLog(log, "Export FinishingMethods", 5);
				}			
				
				if(proxyPL!=null) proxyPL.setMessage("Export Products");
				if(debugLevel>=1){
				    writeInLog(log, "Export Products", 5);
				}			
				
				if(createFileYN){
					this.exportProducts();
				} else {
					xmlReturned.put("productsXML", exportProductsZipXML());
				}
				
				
			}

			// Delivery schemes and product contracts are not gated here; their builders check
			// hasModuleContract themselves. The delivery-scheme file uses the compact builder in
			// both formats.
			if(createFileYN){
				this.exportDeliveryScheme();
			} else {
				xmlReturned.put("delSchemeXML", this.exportDelSchemeXML());
			}
			
			//Product/Contract Relation
			if(createFileYN){
				this.exportProductContracts();
			} else {
				xmlReturned.put("contractProductsXML", exportProductContractsXML(false));
			}
			
			if(proxyPL!=null){
				proxyPL.incrementSubUnitsBar();	
			}
		} catch (ProcessCancelledException pce) {
			// Every caught failure, cancellation included, sets xmlFileReturned to null, which
			// downloadRouteDataUS treats as a failed export. Cancellation is neither logged nor
			// passed on.
			this.xmlFileReturned = null;
		} catch (IOException ex) {
			this.xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			this.writeInLog(log, ex.getMessage(), 3);
		} catch (Exception ex) {
			this.xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			this.writeInLog(log, ex.getMessage(), 3);
		} finally {
			// Ending progress, the END log line and closing the log happen only when a callback
			// was given; in the download path the caller closes the log.
			if(proxyPL!=null){
				proxyPL.endProcess(session);
				this.writeInLog("END downloadRouteData at : " + sdftLogUS.format(today), 1);
				if (log!=null){
					log.close();
				}
			}
			// Returning here also swallows any other throwable raised above
			return this.xmlFileReturned;
		}
	}

	/**
	 * Adds the flags export file name and its content to the returned XML files.
	 * @throws Exception
	 */
	public void exportFlags(Plant plant) throws Exception {
		
		// Adds Flags.xml with the non-automatic flags when BKLModuleActive is set; it skips only a
		// null result, and inner failures are logged with writeInLog alone.
		if(!BKLModuleActive) 
			return;
		
		try {
			StringBuffer line = new StringBuffer("");
			try {
				if (isUsedZip()) {
					line = exportFlagsZipXML(plant);
				} else {
					line = new StringBuffer(exportFlagsXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}

			if (line == null)
				return;

			xmlFileReturned.add("Flags.xml");
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
		}
	}

	/**
	 * Compact flag list: one Flag with ID and Des per flag from pdFlag.getAllFlagsNoAutomatic,
	 * whose arguments are passed through as they stand. The description comes from
	 * getDescriptionToExport for the plant language without getTextToExport, and failures return
	 * an empty buffer.
	 */
	public StringBuffer exportFlagsZipXML(Plant plant) throws ServerArchipelException{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try{
			//Flags
			StringBuffer line = new StringBuffer(ST + "Flags" + ED);
			ArrayList flags = new ArrayList();
			try {
				flags = pdFlag.getAllFlagsNoAutomatic((short) 1,true);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				writeInLog(ex.getMessage());
			}

			if (flags == null)
				return line;

			Iterator it = flags.iterator();
			Flag flag = null;
			while (it.hasNext()) {
				flag = (Flag) it.next();
				line.append(ST + "Flag" + ED + ST + "ID" + ED
						+ flag.getID() + ST + "/ID" + ED + ST + "Des" + ED
						+ getDescriptionToExport(flag, plantLanguage) + ST + "/Des" + ED + ST + "/Flag"
						+ ED);

			}

			line.append(ST + "/Flags" + ED);

			flags.clear();
			flags = null;

			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return new StringBuffer("");
		}
		
	}
	
	/**
	 * Readable flag list with FlagID and Description, where the description also passes
	 * getTextToExport. A null list or a failure returns an empty string.
	 */
	public String exportFlagsXML(Plant plant) throws ServerArchipelException
	{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try
		{
			//Flags
			String line = "<Flags>\r\n";
			ArrayList flags = new ArrayList();
			try {
				flags = pdFlag.getAllFlagsNoAutomatic((short) 1, true);
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			if (flags == null)
				return "";
			
			Iterator it = flags.iterator();
			Flag flag = null;
			StringBuilder lineSB = new StringBuilder();
			while( it.hasNext() )
			{
				flag = (Flag)it.next();
			
				lineSB.append( "\t<Flag>\r\n\t\t<FlagID>" + flag.getID() + "</FlagID>\r\n" );
				String desc = getTextToExport(getDescriptionToExport(flag, plantLanguage));
				lineSB.append( "\t\t<Description>" + desc + "</Description>\r\n\t</Flag>\r\n" );
			}
			
			line += lineSB.toString();
			line += "</Flags>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Adds FinishingMethods.xml when BKLModuleActive is set, skipping null or empty content.
	 */
	public void exportFinishingMethods(Plant plant) throws Exception {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			String filename = "FinishingMethods.xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportFinishingMethodsZipXML(plant);
				} else {
					line = new StringBuffer(exportFinishingMethodsXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}

			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
		}
	}

	/**
	 * Compact finishing methods: the body is a ready buffer from
	 * pdFinishingMethod.getPDACollection for the plant language inside FMS. If that call throws,
	 * the FMS wrapper is returned without entries.
	 */
	public StringBuffer exportFinishingMethodsZipXML(Plant plant) throws ServerArchipelException{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try{
			//Finishing methods
			StringBuffer line = new StringBuffer(ST + "FMS" + ED);
			try {
				line.append(pdFinishingMethod.getPDACollection(plantLanguage));
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			line.append(ST + "/FMS" + ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;	
		}
	}
	
	/**
	 * Readable finishing methods matching the active condition Y, each with ID and Desc from
	 * getDescriptionToExport and getTextToExport. No match returns an empty string.
	 */
	public String exportFinishingMethodsXML(Plant plant) throws ServerArchipelException
	{
		
		if(!BKLModuleActive) 
			return "";
		
		Language plantLanguage = plant.getLanguage();
		
		try
		{
			//Finishing methods
			String line = "<FinishingMethods>\r\n";
			ArrayList finMethods = new ArrayList();
			try {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("active", 1, "Y", 9);
				finMethods = pdFinishingMethod.getCollection(sc);
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			if (finMethods == null || finMethods.isEmpty())
				return "";
			
			Iterator it = finMethods.iterator();
			FinishingMethod finMethod = null;
			StringBuilder lineSB = new StringBuilder();
			while( it.hasNext() )
			{
				finMethod = (FinishingMethod)it.next();
			
				lineSB.append( "\t<FinMethod>\r\n\t\t<ID>" + finMethod.getID() + "</ID>\r\n" );
				String desc = getTextToExport(getDescriptionToExport(finMethod, plantLanguage));
				lineSB.append( "\t\t<Desc>" + desc + "</Desc>\r\n\t</FinMethod>\r\n" );
			}
			
			line += lineSB.toString();
			line += "</FinishingMethods>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	
	/**
	 * Adds Products.xml when BKLModuleActive is set. It reads exportedProducts, which the customer
	 * product exports fill, so it has to run after them.
	 */
	public void exportProducts() {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			String filename = "Products.xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportProductsZipXML();
				} else {
					line = new StringBuffer(exportProductsXML());
				}
			} catch (Exception ex) {
				 writeInLog(ex.getMessage());
				 ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	public StringBuffer exportProductsZipXML() {
		
		if(!BKLModuleActive) 
			return null;
		
		try{
			//Products
			StringBuffer line = new StringBuffer(ST + "Products" + ED);
			
			if (exportedProducts == null)
				return null;
			
			Iterator it = exportedProducts.iterator();
			Product p = null;
			ProductSize ps = null;
			while (it.hasNext()) {
				p = (Product) it.next();
				line.append(ST + "P" + ED + ST + "PID" + ED + p.getID()
						+ ST + "/PID" + ED + ST + "C" + ED + getTextToExport(p.getCode())
						+ ST + "/C" + ED + ST + "D" + ED 
						+ getTextToExport(p.getStrDescription()) + ST + "/D" + ED 
						+ ST + "Ss" + ED);
				
				Iterator its = p.getAllProductSizes().iterator();
				StringBuffer sizeLine = new StringBuffer("");
				while (its.hasNext()) {
					ps = (ProductSize) its.next();
					
					sizeLine.append(ST + "S I=\"" + ps.getID() + "\" C=\"" + getTextToExport(ps.getCode()) + "\" /" + ED);
				}
				
				line.append(sizeLine.toString() + ST + "/Ss" + ED + ST + "/P" + ED);
			}

			line.append(ST + "/Products" + ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;	
		}
	}
	
	/**
	 * Readable product list with ProductID, Code, Description and a Sizes list of Size entries;
	 * both builders are reset per product and their text added to line.
	 */
	public String exportProductsXML() {
		
		if(!BKLModuleActive) 
			return "";
		
		try
		{
			String line = "<Products>\r\n";
			if (exportedProducts == null)
				return "";
			
			Iterator it = exportedProducts.iterator();
			Product p = null;
			StringBuilder lineSB = new StringBuilder();
			StringBuilder sizeLineSB = new StringBuilder();
			while (it.hasNext()) {
				p = (Product) it.next();
				// each product is written on its own
				lineSB.setLength(0);
				sizeLineSB.setLength(0);
				lineSB.append("\t<Product>\r\n\t<ProductID>" + p.getID()
						+ "</ProductID>\r\n\t<Code>" + getTextToExport(p.getCode())
						+ "</Code>\r\n\t<Description>" 
						+ getTextToExport(p.getStrDescription()) + "</Description>\r\n" 
						+ "\t<Sizes>\r\n");
				
				Iterator its = p.getAllProductSizes().iterator();
				ProductSize ps = null;
				while (its.hasNext()) {
					ps = (ProductSize) its.next();
					sizeLineSB.append("\t\t<Size SizeID=\"" + ps.getID()
							+ "\" Code=\"" + getTextToExport(ps.getCode()) + "\" />\r\n");
				}
				
				line += lineSB.toString() + sizeLineSB.toString() + "\t</Sizes>\r\n\t</Product>\r\n";
			}
			
			line += "</Products>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Adds Wearer_ plus the customer ID plus .xml for the route date when BKLModuleActive is set,
	 * skipping null or empty content.
	 */
	public void exportWearer(long custID,Date dateRoute) throws Exception {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			String filename = "Wearer_" + String.valueOf(custID) + ".xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportWearerZipXML(custID,dateRoute,true);
				} else {
					line = new StringBuffer(exportWearerXML(custID,dateRoute,true));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}

			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

	/**
	 * Builds the compact (zip) wearer export for one customer. Stops after maxwearerspda wearers
	 * and flags countMaxWearers when that limit is reached.
	 */
	public StringBuffer exportWearerZipXML(long custID, Date dateRoute, boolean createFileYN) throws Exception
	{
		if(!BKLModuleActive)
		{
			return null;
		}
		StringBuffer line = new StringBuffer("");
		try
		{
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "Wearers" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "WeaD CustID =\"" + custID + "\""
						+ IRouteAssistantBasicWebServices.ED);
			}
			String active = "";
			// Wearer employments of the customer on the route date, from getCollectionForPDA.
			ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
			if(wearers != null && !wearers.isEmpty())
			{
				Iterator it = wearers.iterator();
				int count = 0;
				WearerEmployment wemp = null;
				// The loop ends only through a return: after the last wearer the wrapper is closed
				// and returned, and on reaching the limit it is closed early. A null or empty list
				// skips the loop and returns null, so nothing is added for that customer.
				while(true)
				{
					if(!it.hasNext())
					{
						if(createFileYN)
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/Wearers"
									+ IRouteAssistantBasicWebServices.ED);
							return line;
						}
						line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);
						return line;
					}
					wemp = (WearerEmployment) it.next();
					count++;
					// count is raised before the check, so with maxwearerspda 3 three wearers are
					// written and the fourth closes the list; a customer with exactly three
					// wearers does not set countMaxWearers.
					if(count > maxwearerspda)
					{
						if(createFileYN)
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/Wearers"
									+ IRouteAssistantBasicWebServices.ED);
						}
						else
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/WeaD"
									+ IRouteAssistantBasicWebServices.ED);
						}
						// countMaxWearers is only ever set to true here; the route export clears it
						// once it has reported the customer.
						countMaxWearers = true;
						return line;
					}
					// Dpt comes from the employment's distribution point department, so each
					// employment needs a distribution point with a department.
					line.append(IRouteAssistantBasicWebServices.ST + "Wea" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED
							+ wemp.getWearer().getID() + IRouteAssistantBasicWebServices.ST + "/ID"
							+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Nr"
							+ IRouteAssistantBasicWebServices.ED + wemp.getWearer().getWearerNumber()
							+ IRouteAssistantBasicWebServices.ST + "/Nr" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "FM" + IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getFullName()) + IRouteAssistantBasicWebServices.ST
							+ "/FM" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "FN"
							+ IRouteAssistantBasicWebServices.ED + getTextToExport(wemp.getWearer().getFirstName())
							+ IRouteAssistantBasicWebServices.ST + "/FN" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "EmbN" + IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getEmblemName()) + IRouteAssistantBasicWebServices.ST
							+ "/EmbN" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Ad"
							+ IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getCustomerEmployeeNumber())
							+ IRouteAssistantBasicWebServices.ST + "/Ad" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "Dpt" + IRouteAssistantBasicWebServices.ED
							+ wemp.getDistributionPoint().getDepartment().getID() + IRouteAssistantBasicWebServices.ST
							+ "/Dpt" + IRouteAssistantBasicWebServices.ED);
					if(wemp.getWearerFunction() != null)
					{
						line.append(IRouteAssistantBasicWebServices.ST + "FW" + IRouteAssistantBasicWebServices.ED
								+ wemp.getWearerFunction().getID() + IRouteAssistantBasicWebServices.ST + "/FW"
								+ IRouteAssistantBasicWebServices.ED);
					}
					else
					{
						line.append(IRouteAssistantBasicWebServices.ST + "FW/" + IRouteAssistantBasicWebServices.ED);
					}
					if(wemp.getLocker() != null)
					{
						line.append(IRouteAssistantBasicWebServices.ST + "LID" + IRouteAssistantBasicWebServices.ED
								+ wemp.getLocker().getID() + IRouteAssistantBasicWebServices.ST + "/LID"
								+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Bk"
								+ IRouteAssistantBasicWebServices.ED + getTextToExport(wemp.getLocker().getBank())
								+ IRouteAssistantBasicWebServices.ST + "/Bk" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Lk" + IRouteAssistantBasicWebServices.ED
								+ getTextToExport(wemp.getLocker().getLocker()) + IRouteAssistantBasicWebServices.ST
								+ "/Lk" + IRouteAssistantBasicWebServices.ED);
					}
					else
					{
						line.append(IRouteAssistantBasicWebServices.ST + "LID/" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Bk/" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Lk/" + IRouteAssistantBasicWebServices.ED);
					}
					// a wearer is active when the route date lies between its active and inactive dates
					active = "N";
					if(wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0
							&& wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)
					{
						active = "Y";
					}
					line.append(IRouteAssistantBasicWebServices.ST + "A" + IRouteAssistantBasicWebServices.ED + active
							+ IRouteAssistantBasicWebServices.ST + "/A" + IRouteAssistantBasicWebServices.ED);
					line.append(IRouteAssistantBasicWebServices.ST + "I" + IRouteAssistantBasicWebServices.ED);
					// Inventory lines of this employment on the route date; only products passing
					// checkProductIsExported are written, each with product, size, finishing
					// method, maximum inventory, changes per week, emblem template ID or empty,
					// and actual price or 0.
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv != null)
					{
						Iterator itWI = winv.iterator();
						WearerInventory wi = null;
						while(itWI.hasNext())
						{
							wi = (WearerInventory) itWI.next();
							if(checkProductIsExported(wi.getProduct().getID()))
							{
								line.append(IRouteAssistantBasicWebServices.ST + "P"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "I"
										+ IRouteAssistantBasicWebServices.ED + wi.getProduct().getID()
										+ IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "S" + IRouteAssistantBasicWebServices.ED
										+ wi.getSizeDefinition().getID() + IRouteAssistantBasicWebServices.ST + "/S"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "F"
										+ IRouteAssistantBasicWebServices.ED + wi.getFinishingMethod().getID()
										+ IRouteAssistantBasicWebServices.ST + "/F" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "Q" + IRouteAssistantBasicWebServices.ED
										+ wi.getMaxInventory() + IRouteAssistantBasicWebServices.ST + "/Q"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "C"
										+ IRouteAssistantBasicWebServices.ED + wi.getChangesPerWeek()
										+ IRouteAssistantBasicWebServices.ST + "/C" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "T" + IRouteAssistantBasicWebServices.ED
										+ (wi.getEmblemTemplate() != null
										? String.valueOf(wi.getEmblemTemplate().getID()) : "")
										+ IRouteAssistantBasicWebServices.ST + "/T" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "R" + IRouteAssistantBasicWebServices.ED
										+ (wi.getActualPrice() != null
										? floatFormat.format(wi.getActualPrice().getPrice()) : "0")
										+ IRouteAssistantBasicWebServices.ST + "/R" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
							}
						}
					}
					line.append(IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "/Wea" + IRouteAssistantBasicWebServices.ED);
				}
			}
			return null;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * Builds the readable XML wearer export for one customer. Stops after maxwearerspda wearers
	 * and flags countMaxWearers when that limit is reached.
	 */
	public String exportWearerXML(long custID, Date dateRoute, boolean createFileYN) throws Exception
	{
		if(!BKLModuleActive)
		{
			return "";
		}
		String line = "";
		try
		{
			if(createFileYN)
			{
				line = line + "<Wearers>\r\n";
			}
			else
			{
				line = line + "<WearerData CustID =\"" + custID + "\">\r\n";
			}
			String active = "";
			// Readable counterpart with the same limit and flag; a null or empty list returns an
			// empty string.
			ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
			if(wearers != null && !wearers.isEmpty())
			{
				Iterator it = wearers.iterator();
				int count = 0;
				while(true)
				{
					if(!it.hasNext())
					{
						if(createFileYN)
						{
							line = line + "</Wearers>\r\n";
							return line;
						}
						line = line + "</WearerData>\r\n";
						return line;
					}
					WearerEmployment wemp = (WearerEmployment) it.next();
					count++;
					if(count > maxwearerspda)
					{
						if(createFileYN)
						{
							line = line + "</Wearers>\r\n";
						}
						else
						{
							line = line + "</WearerData>\r\n";
						}
						countMaxWearers = true;
						return line;
					}
					line = line + "\t<Wearer>\r\n\t\t<ID>" + wemp.getWearer().getID() + "</ID>\r\n\t\t<Nr>"
							+ wemp.getWearer().getWearerNumber() + "</Nr>\r\n\t\t<FName>"
							+ getTextToExport(wemp.getWearer().getFullName()) + "</FName>\r\n\t\t<FirstName>"
							+ getTextToExport(wemp.getWearer().getFirstName()) + "</FirstName>\r\n\t\t<EmblemName>"
							+ getTextToExport(wemp.getWearer().getEmblemName()) + "</EmblemName>\r\n\t\t<Admin>"
							+ getTextToExport(wemp.getWearer().getCustomerEmployeeNumber()) + "</Admin>\r\n\t\t<Dpt>"
							+ wemp.getDistributionPoint().getDepartment().getID() + "</Dpt>\r\n";
					if(wemp.getWearerFunction() != null)
					{
						line = line + "\t\t<Fun>" + wemp.getWearerFunction().getID() + "</Fun>\r\n";
					}
					else
					{
						line = line + "\t\t<Fun></Fun>\r\n";
					}
					if(wemp.getLocker() != null)
					{
						line = line + "\t\t<LockID>" + wemp.getLocker().getID() + "</LockID>\r\n\t\t<Bank>"
								+ getTextToExport(wemp.getLocker().getBank()) + "</Bank>\r\n\t\t<Lock>"
								+ getTextToExport(wemp.getLocker().getLocker()) + "</Lock>\r\n";
					}
					else
					{
						line = line + "\t\t<LockID></LockID>\r\n\t\t<Bank></Bank>\r\n\t\t<Lock></Lock>\r\n";
					}
					// a wearer is active when the route date lies between its active and inactive dates
					active = "N";
					if(wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0
							&& wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)
					{
						active = "Y";
					}
					line = line + "\t\t<Active>" + active + "</Active>\r\n";
					line = line + "\t\t<Inventory>\r\n";
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv != null)
					{
						Iterator itWI = winv.iterator();
						while(itWI.hasNext())
						{
							WearerInventory wi = (WearerInventory) itWI.next();
							if(checkProductIsExported(wi.getProduct().getID()))
							{
								line = line + "\t\t\t<Product>\r\n\t\t\t\t<PID>" + wi.getProduct().getID()
										+ "</PID>\r\n\t\t\t\t<SID>" + wi.getSizeDefinition().getID()
										+ "</SID>\r\n\t\t\t\t<FID>" + wi.getFinishingMethod().getID()
										+ "</FID>\r\n\t\t\t\t<Qty>" + wi.getMaxInventory() + "</Qty>\r\n\t\t\t\t<Chg>"
										+ wi.getChangesPerWeek() + "</Chg>\r\n\t\t\t\t<TID>" + (wi.getEmblemTemplate()
										!= null ? String.valueOf(wi.getEmblemTemplate().getID()) : "")
										+ "</TID>\r\n\t\t\t\t<Price>" + (wi.getActualPrice() != null
										? floatFormat.format(wi.getActualPrice().getPrice()) : "0")
										+ "</Price>\r\n\t\t\t</Product>\r\n";
							}
						}
					}
					line = line + "\t\t</Inventory>\r\n\t</Wearer>\r\n";
				}
			}
			return "";
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	/**
	 * Adds the customer product export (file name and content) to xmlFileReturned,
	 * using the zip format when zip is in use.
	 */
	public void exportCustomerProducts(Plant plant, long custID, Date dateRoute) throws Exception
	{
		if(!BKLModuleActive)
		{
			return;
		}
		try
		{
			// A build failure goes to the exception handler only, without writeInLog, and leaves
			// the empty buffer, so no file is added.
			String filename = "CustomerProduct_" + String.valueOf(custID) + ".xml";
			StringBuffer line = new StringBuffer("");
			try
			{
				if(isUsedZip())
				{
					line = exportCustomerProductsZipXML(plant, custID, dateRoute, true);
				}
				else
				{
					line = new StringBuffer(exportCustomerProductsXML(plant, custID, dateRoute, true));
				}
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if(line == null || "".equals(line.toString()))
			{
				return;
			}
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

	/**
	 * Readable customer products for the route date in the plant language. Besides building the
	 * text it adds each product not yet present to exportedProducts, which the later products
	 * export reads. Each Prod entry lists the finishing methods found for that product as FID
	 * values.
	 */
	public String exportCustomerProductsXML(Plant plant, long custID, Date dateRoute, boolean createFileYN)
			throws Exception
	{
		if(!BKLModuleActive)
		{
			return "";
		}
		try
		{
			String line = "";
			if(createFileYN)
			{
				line = line + "<CustProducts>\r\n";
			}
			else
			{
				line = line + "<CustProductData CustID =\"" + custID + "\">\r\n";
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID,
					plant.getLanguage().getID(), dateRoute);
			if(custproducts == null || custproducts.isEmpty())
			{
				return "";
			}
			Iterator it = custproducts.iterator();
			StringBuilder lineSB = new StringBuilder();
			while(it.hasNext())
			{
				Product p = (Product) it.next();
				lineSB.append("\t<Prod>\t\t<ProdID>" + p.getID() + "</ProdID>\r\n\t\t<FinMethods>");
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
				Iterator itFM = finMethodProducts.iterator();
				while(itFM.hasNext())
				{
					FinishingMethod fm = (FinishingMethod) itFM.next();
					lineSB.append("\t\t\t<FID>" + fm.getID() + " </FID>");
				}
				lineSB.append("\t\t</FinMethods>\t</Prod>");
				// contains relies on Product.equals, so a product already recorded for an earlier
				// customer is not added twice.
				if(!exportedProducts.contains(p))
				{
					exportedProducts.add(p);
				}
			}
			line = line + lineSB.toString();
			if(createFileYN)
			{
				line = line + "</CustProducts>\r\n";
			}
			else
			{
				line = line + "</CustProductData>\r\n";
			}
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	public StringBuffer exportCustomerProductsZipXML(Plant plant, long custID, Date dateRoute, boolean createFileYN)
			throws Exception
	{
		if(!BKLModuleActive)
		{
			return new StringBuffer("");
		}
		try
		{
			StringBuffer line = new StringBuffer("");
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "CustProducts" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "CPD CustID =\"" + custID + "\""
						+ IRouteAssistantBasicWebServices.ED);
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID,
					plant.getLanguage().getID(), dateRoute);
			if(custproducts == null || custproducts.isEmpty())
			{
				return new StringBuffer("");
			}
			Iterator it = custproducts.iterator();
			Product p = null;
			FinishingMethod fm = null;
			while(it.hasNext())
			{
				p = (Product) it.next();
				line.append(IRouteAssistantBasicWebServices.ST + "P" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED + p.getID()
						+ IRouteAssistantBasicWebServices.ST + "/ID" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
				Iterator itFM = finMethodProducts.iterator();
				while(itFM.hasNext())
				{
					fm = (FinishingMethod) itFM.next();
					line.append(IRouteAssistantBasicWebServices.ST + "F I=\"" + fm.getID() + "\"/"
							+ IRouteAssistantBasicWebServices.ED);
				}
				line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
				if(!exportedProducts.contains(p))
				{
					exportedProducts.add(p);
				}
			}
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "/CustProducts" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "/CPD" + IRouteAssistantBasicWebServices.ED);
			}
			custproducts.clear();
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

    /**
     * Readable route export, parallel to exportRouteControlZipXML, with these differences: it
     * closes and drops the log at the start and closes it at the end, logs step lines whatever
     * debugLevel is, uses getInvoicesForStop and reloads each invoice through billingService,
     * takes the address from the visit address and the contact person from the route stop, does
     * not skip repeated customers, and exports no customer contracts, delivery schemes or product
     * contracts.
     */
    public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage) throws ServerArchipelException {

        ProxyCallbackProgressListener proxyPL=null;
        //close and recreate log in order to clear data
        if (log!=null) {
            log.close();
            log=null;
        }

        Timestamp today = new Timestamp(System.currentTimeMillis());
        if(pl!=null) {
            proxyPL=new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(1);
            proxyPL.setMessage("Export adjustment reasons");
            proxyPL.setMessage("Export configuration");
            proxyPL.setMessage("Export Route " + routeControl.getRoute().getRouteNumber() + sdftLogUS.format(routeControl.getDrivingDate()));
            // A new log is created only with a callback; without one, log stays null for the rest
            // of the run and the writeInLog calls receive null.
            if (log==null) {
                 log = createLogFile(session.getCurrentBusinessUnit().getPlant(),
                String.valueOf(routeControl.getDriver().getPDANumber()), "Create log files for active Aync", session, "RouteAssistant", "Download to PDA");
            }

            writeInLog(log, "START downloadRouteData at  " + sdftLogUS.format(today),1);
        }
        writeInLog(log, "Export adjustment reasons", 5);
        writeInLog(log, "Export configuration",5);
        writeInLog(log,"Export Route " + routeControl.getRoute().getRouteNumber() + sdftLogUS.format(routeControl.getDrivingDate()));
        try{
            ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
            // File mode starts a fresh file list; map mode returns xmlFileReturned unchanged on
            // success.
            if (createFileYN) xmlFileReturned.clear();

            String lineCalls = "";
            String lineInvoices = "";
            String lineDepartments = "";
            String lineFunctions = "";
            String lineLockers = "";
            String lineEmblemTmps = "";
            String lineWearers = "";
            String lineCustProds = "";



            String lineStop = "<Route>\r\n" +
                    "<ID>" + routeControl.getID() + "</ID>\r\n" +
                    "<Date>" + sdf.format(routeControl.getDrivingDate()) + "</Date>\r\n" +
                    "<RouteNumber>" + routeControl.getRoute().getRouteNumber() + "</RouteNumber>\r\n"+
                    "<RouteDescription>" + getTextToExport(routeControl.getRoute().getDescription()) + "</RouteDescription>\r\n" +
                    "<PrebilledAmountCharge>" + floatFormat.format(routeControl.getTotalChargePreBilled()) + "</PrebilledAmountCharge>\r\n" +
                    "<PrebilledAmountCOD>" + floatFormat.format(routeControl.getTotalCodPreBilled()) + "</PrebilledAmountCOD>\r\n" +
                    "<PlusAdjustmentsCharge>" + floatFormat.format(routeControl.getTotalChargePlusAdj()) + "</PlusAdjustmentsCharge>\r\n" +
                    "<PlusAdjustmentsCOD>" + floatFormat.format(routeControl.getTotalCodPlusAdj()) + "</PlusAdjustmentsCOD>\r\n" +
                    "<MinusAdjustmentsCharge>" + floatFormat.format(routeControl.getTotalChargeMinusAdj()) + "</MinusAdjustmentsCharge>\r\n" +
                    "<MinusAdjustmentsCOD>" + floatFormat.format(routeControl.getTotalCodMinusAdj()) + "</MinusAdjustmentsCOD>\r\n" +
                    "<TotalUndeliveredCharge>" + floatFormat.format(routeControl.getTotalChargeUndelivered()) + "</TotalUndeliveredCharge>\r\n" +
                    "<TotalUndeliveredCOD>" + floatFormat.format(routeControl.getTotalCodUndelivered()) + "</TotalUndeliveredCOD>\r\n" +
                    "<PayThisAmountCharge>" + floatFormat.format(routeControl.getTotalChargePayThisAmnt()) + "</PayThisAmountCharge>\r\n" +
                    "<PayThisAmountCOD>" + floatFormat.format(routeControl.getTotalCodPayThisAmnt()) + "</PayThisAmountCOD>\r\n" +
                    "<TotalCollectionsCharge>" + floatFormat.format(routeControl.getTotalChargeCollections()) + "</TotalCollectionsCharge>\r\n" +
                    "<TotalCollectionsCOD>" + floatFormat.format(routeControl.getTotalCashCollected()) + "</TotalCollectionsCOD>\r\n" +
                    "<VoucherAmount>" + floatFormat.format(routeControl.getVoucherAmount()) + "</VoucherAmount>\r\n" +
                    "<StartTime>00:00</StartTime>\r\n" +
                    "<EndTime>00:00</EndTime>\r\n" +
                    "<StartMileage>0</StartMileage>\r\n" +
                    "<EndMileage>0</EndMileage>\r\n" +
                    "<SafetyRemarks>" + getTextToExport(routeControl.getSafetyRemarks()) + "</SafetyRemarks>\r\n" +
                    "<TotalStops>" + (stops==null?0: stops.size()) + "</TotalStops>\r\n" +
                    "<SettledStops>0</SettledStops>\r\n<Stops>\r\n";



            if (stops!=null) {
                if (proxyPL!=null) {
                    if (BKLModuleActive) {
                        proxyPL.setNoOfSubunitsBar(stops.size()+3);
                    } else {
                        proxyPL.setNoOfSubunitsBar(stops.size());
                    }
                }
                for (Iterator it = stops.iterator(); it.hasNext();) {
                    Stop stop = (Stop) it.next();
                    if (proxyPL!=null) {
                        proxyPL.incrementSubUnitsBar();
                        proxyPL.setMessage("\tExport Stop " + stop.getStopNumber());
                    }
                    writeInLog(log, "Export Stop " + stop.getStopNumber(),5);

                    stop.setRouteControl(routeControl);

                    // Invoices come from getInvoicesForStop with the same status; PayTotal is the
                    // sum of their prebilled amounts.
                    ArrayList invoices = pdInvoiceHeader.getInvoicesForStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));
                    double payAmount = 0;
                    for (Iterator itInvoices = invoices.iterator(); itInvoices.hasNext();) {
                        InvoiceHeader ih = (InvoiceHeader) itInvoices.next();
                        payAmount += ih.getPreBilledAmount();
                    }


                    CustomerRouteInfo customerRouteInfo = new CustomerRouteInfo(stop.getCustomer().getID());
                    // A failing load is ignored here, so DrivingInstructions then reads the route
                    // description of an object created with only the customer ID.
                    try{
                        pdCustomerRouteInfo.load(customerRouteInfo);
                    } catch (Exception e) {
                    }

                    lineStop += "\t<Stop>\r\n" +
                            "\t\t<StopID>" + stop.getID() + "</StopID>\r\n" +
                            "\t\t<StopNumber>" + stop.getStopNumber() + "</StopNumber>\r\n" +
                            "\t\t<CustID>" + stop.getCustomer().getID() + "</CustID>\r\n" +
                            "\t\t<CustomerNumber>" + stop.getCustomer().getNumber() + "</CustomerNumber>\r\n" +
                            "\t\t<CustomerName>" + getTextToExport(stop.getCustomer().getName()) + "</CustomerName>\r\n" +
                            "\t\t<CustomerAddress1>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet():"") + "</CustomerAddress1>\r\n" +
                            "\t\t<CustomerAddress2>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet2():"") + "</CustomerAddress2>\r\n" +
                            "\t\t<CustomerCity>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getCity():"") + "</CustomerCity>\r\n" +
                            "\t\t<CustomerState>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getState():"") + "</CustomerState>\r\n" +
                            "\t\t<CustomerZipcode>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getZipCode():"") + "</CustomerZipcode>\r\n";
                    // Only the route stop's contact person is used; without one the three contact
                    // entries are written empty.
                    if (stop.getRouteStop() !=null && stop.getRouteStop().getContactPerson()!=null ) {
                        lineStop += "\t\t<ContactPersonName>" + getTextToExport(stop.getRouteStop().getContactPerson().getName()) + "</ContactPersonName>\r\n";
                        lineStop += "\t\t<ContactPersonPhone>" + getTextToExport(stop.getRouteStop().getContactPerson().getPhone()) + "</ContactPersonPhone>\r\n";
                        lineStop += "\t\t<ContactPersonMobile>" + getTextToExport(stop.getRouteStop().getContactPerson().getMobilePhone()) + "</ContactPersonMobile>\r\n";

                    }else {
                        lineStop += "\t\t<ContactPersonName></ContactPersonName>\r\n";
                        lineStop += "\t\t<ContactPersonPhone></ContactPersonPhone>\r\n";
                        lineStop += "\t\t<ContactPersonMobile></ContactPersonMobile>\r\n";
                    }

                    String sDeliveryInstr = stop.getRouteListInstructions();
                    if (sDeliveryInstr!=null && sDeliveryInstr.length()>0) {
                        // Delivery instructions are cut to 300 characters, as in the compact
                        // export.
                        lineStop += "\t\t<DeliveryInstructions>" + getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + "</DeliveryInstructions>\r\n";
                    }else {
                        lineStop += "\t\t<DeliveryInstructions></DeliveryInstructions>\r\n";
                    }

                    lineStop += "\t\t<DrivingInstructions>" + getTextToExport(customerRouteInfo.getRouteDescription()) + "</DrivingInstructions>\r\n" +
                            "\t\t<UndeliverReasonCode></UndeliverReasonCode>\r\n" +
                            "\t\t<ArrivalTime>00:00</ArrivalTime>\r\n" +
                            "\t\t<DepartureTime>00:00</DepartureTime>\r\n" +
                            "\t\t<TravelMinutes>0</TravelMinutes>\r\n" +
                            "\t\t<VisitMinutes>0</VisitMinutes>\r\n" +
                            "\t\t<PayTotal>" + floatFormat.format(payAmount) + "</PayTotal>\r\n" +
                            "\t\t<TotalCashCollected>0</TotalCashCollected>\r\n";

                    String satisfactionSurvey = "N";
                    try {
                        if (pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(),
                            new Date(System.currentTimeMillis()), true)) {
                            satisfactionSurvey = "Y";
                        }
                    } catch (Exception ex) {
                        writeInLog(ex.getMessage(),3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    lineStop += "\t\t<SatisfactionSurvey>"+ satisfactionSurvey +"</SatisfactionSurvey>\r\n" +
                            "\t\t<SignatureRequired>"+ (stop.getCustomer().isSignatureRequired()?"Y":"N")+"</SignatureRequired>\r\n" ;

                    Date lastPaymentDate = null;
                    double lastPaymentAmount = 0;
                    String lastPaymentNumber = "";
                    SelectionCriteria sc = new SelectionCriteria();
                    sc.addCondition("open", 1, "null", 9);
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("not_child_consolid", 1, "null", 9);
                    ArrayList data = null;
                    ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
                    sc = new SelectionCriteria();
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
                    sc.addCondition("DebitCredit", 1, "C", 9);
                    data = null;
                    try {
                        data = pdARTransaction.getCollection(sc);
                    } catch (Exception ex) {
                        writeInLog(ex.getMessage(),3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    if (data!=null && !data.isEmpty()) {
                        for (Iterator itAg = data.iterator(); itAg.hasNext();) {
                            ARTransaction at = (ARTransaction)itAg.next();
                            if (ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0) {
                                lastPaymentDate = at.getArtransactionDate();
                                if (at.getRemitIdentification()!=null) {
                                    lastPaymentNumber = at.getRemitIdentification();
                                }
                                lastPaymentAmount = at.getAmount();
                            }
                        }
                    }

                    // The aging, last payment and locker entries follow the compact export's
                    // rules, with Aging90 again the sum of the 90 and 120 buckets.
                    lineStop += "\t\t<AgingCurrent>"+floatFormat.format(arAgingControlDTO.getAmountCurrent()) +"</AgingCurrent>\r\n" +
                            "\t\t<Aging30>"+floatFormat.format(arAgingControlDTO.getAmount30()) +"</Aging30>\r\n" +
                            "\t\t<Aging60>"+floatFormat.format(arAgingControlDTO.getAmount60()) +"</Aging60>\r\n" +
                            "\t\t<Aging90>"+floatFormat.format(arAgingControlDTO.getAmount90()+arAgingControlDTO.getAmount120()) +"</Aging90>\r\n" +
                            "\t\t<OpenCredit>"+floatFormat.format(arAgingControlDTO.getAmountUnapplied()) + "</OpenCredit>\r\n" +
                            "\t\t<LastPaymentDate>"+ (lastPaymentDate!=null?sdf.format(lastPaymentDate):"") +"</LastPaymentDate>\r\n" +
                            "\t\t<LastPaymentNumber>"+ getTextToExport(lastPaymentNumber) +"</LastPaymentNumber>\r\n" +
                            "\t\t<LastPaymentAmount>"+ floatFormat.format(lastPaymentAmount) +"</LastPaymentAmount>\r\n" +
                            "\t\t<LockerManagement>"+(stop.getCustomer().isLockerManagement()?"Y":"N")+"</LockerManagement>\r\n" ;
                    // contact persons
                    ArrayList contactPersons = pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
                    if (contactPersons!=null) {
                        Iterator it2 = contactPersons.iterator();
                        lineStop += "\t\t<ContactPersons>\r\n";
                        StringBuilder lineStopSB = new StringBuilder();
                        while(it2.hasNext()) {
                            ContactPerson cp = (ContactPerson)it2.next();
                            lineStopSB.append("\t\t\t<ContactPerson>\r\n" +
                                "\t\t\t\t<Number>"+cp.getContactPersonNumber()+"</Number>\r\n" +
                                "\t\t\t\t<Name>"+getTextToExport(cp.getName())+"</Name>\r\n" +
                                "\t\t\t\t<Function>" + ((cp.getContactPersonFunction().getDescription(currentLanguage)!=null)?getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()):"") + "</Function>\r\n" +
                                "\t\t\t</ContactPerson>\r\n");
                        }
                        lineStop += lineStopSB.toString() + "\t\t</ContactPersons>\r\n" ;

                    }
                    // Calls
                    sc = new SelectionCriteria();
                    sc.addCondition("status", 2, Integer.valueOf(4), 9);
                    sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("showonroutelist", 1, "Y", 9);
                    sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);

                    ArrayList calls = pdContact.getCollection(sc);
                    if (calls!=null) {
                        Iterator it3 = calls.iterator();
                        lineStop += "\t\t<Calls>\r\n";
                        // The builder starts with the route text built so far and replaces
                        // lineStop after the loop. In XML mode each call's full CallData block is
                        // embedded inline in the route; in file mode only the call numbers are
                        // added and each call is exported separately.
                        StringBuilder sb = new StringBuilder(lineStop);
                        while (it3.hasNext()) {
                            Contact c = (Contact)it3.next();
                            sb.append("\t\t\t<Call>" + c.getCallNumber() + "</Call>\r\n");
                            if (!createFileYN) {
                                ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t", "<CallData CallNr =\"",
                                    String.valueOf(c.getCallNumber()), "\"", ">", "\t", "\t", exportCallXML(c), "\t",
                                    "</CallData>"});
                            }else {
                                exportCall(c);
                            }


                        }
                        lineStop = sb.toString();
                        lineStop += "\t\t</Calls>\r\n" ;
                    }

                    // Invoices
                    lineStop += "\t\t<SignedInvoices>0</SignedInvoices>\r\n" +
                            "\t\t<Invoices>\r\n";
                    StringBuilder sb = new StringBuilder(lineStop);

                    for (Iterator itInvoices = invoices.iterator(); itInvoices.hasNext();) {
                        InvoiceHeader ih = (InvoiceHeader) itInvoices.next();
                        ArrayList allSpecialCharges = new ArrayList();
                        try {
                            allSpecialCharges = pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            writeInLog(ex.getMessage(),3);
                        }
                        // Invoices with more than five special charges are skipped as in the
                        // compact export, and here also reported through
                        // ExceptionHandlerServer.addToLogOnly.
                        int totalSpecialCharges = allSpecialCharges.size();
                        if (totalSpecialCharges <= 5) {
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t", "\t", "\t",
                                "<Invoice>", String.valueOf(ih.getInvoiceNumber()), "</Invoice>","\r\n"});
                            // The exported header is the one billingService returns for the ID,
                            // not the one from the stop query.
                            ih = (InvoiceHeader)billingService.getInvoiceHeader(ih.getID());
                            if (createFileYN) {
                                exportInvoice(ih, allSpecialCharges);
                            } else {
                                // Embedded invoices are appended to lineInvoices, each in its own
                                // InvData wrapper.
                                lineInvoices += exportInvoiceXML(ih, allSpecialCharges, false);
                            }
                        } else {
                            if (proxyPL!=null) {
                                proxyPL.setMessage("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.");
                            }
                            writeInLog("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.",1);
                            ExceptionHandlerServer.addToLogOnly("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.");
                        }
                    }
                    lineStop = sb.toString();
                    lineStop += "\t\t</Invoices>\r\n" +
                            "\t</Stop>\r\n";


                    // There is no exportedCusts check here, so the customer sections are built
                    // again for each stop of the same customer.
                    if (createFileYN) {
                        exportDepartment(stop.getCustomer().getID());
                        exportFunction(stop.getCustomer().getID());
                        exportLocker(stop.getCustomer().getID());
                        exportEmblemTemplate(stop.getCustomer().getID());

                        exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());

                        exportWearer(stop.getCustomer().getID(),routeControl.getDrivingDate());
                    } else {
                        // Embedded sections are prefixed with two tabs and use the CustID wrappers
                        // of the readable builders; an empty result adds only the tabs.
                        lineDepartments += "\t\t" + exportDepartmentXML(stop.getCustomer().getID(), false);
                        lineFunctions += "\t\t" + exportFunctionXML(stop.getCustomer().getID(), false);
                        lineLockers += "\t\t" + exportLockerXML(stop.getCustomer().getID(), false);
                        lineEmblemTmps += "\t\t" + exportEmblemTemplateXML(stop.getCustomer().getID(), false);
                        lineCustProds += "\t\t" + exportCustomerProductsXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                        lineWearers += "\t\t" + exportWearerXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                    }
                    // A reached wearer limit is reported once for this stop and the flag reset.
                    if (countMaxWearers) {
                        if (proxyPL!=null) {
                            proxyPL.setMessage("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                        }
                        writeInLog("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                        countMaxWearers = false;
                    }

                }
            }
            lineStop +=
                    "</Stops>\r\n" +
                    "</Route>\r\n";

            // Safety checks use the same due rules as the compact export, but the map entry holds
            // the readable safety text.
            if (routeControl.getTruck()!=null && routeControl.getTruck().getCode()!=null && !"".equals(routeControl.getTruck().getCode()) ) {
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
                sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
                ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
                if (checks!=null) {
                    Iterator it4 = checks.iterator();
                    ArrayList toExport =null;
                    while(it4.hasNext()) {
                        SafetyCheckPerTruck sct = (SafetyCheckPerTruck)it4.next();
                        if (ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate())==0) {
                            if (toExport==null) {
                                toExport=new ArrayList();
                            }
                            toExport.add(sct.getSafetyCheck());
                        }else{
                            Date date = sct.getLastCheckDate();
                            // frequency: 0 = daily, 1 = weekly, 2 = monthly
                            switch(sct.getSafetyCheck().getFrequency()) {
                                case 0:
                                    date = ABSUtil.getDatePlusDays(date, 1);
                                    break;
                                case 1:
                                    date = ABSUtil.getDatePlusDays(date, 7);
                                    break;
                                case 2:
                                    date = ABSUtil.getDatePlusDays(date, 30);
                                    break;
                            }
                            if (ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date)>=0) {
                                if (toExport==null) {
                                    toExport=new ArrayList();
                                }
                                toExport.add(sct.getSafetyCheck());
                            }
                        }
                    }
                    //if some safety checks are to be exported, do it
                    if (toExport!=null) {
                        if (createFileYN) {
                            exportSafetyChecks(toExport);
                        }else {
                            xmlReturned.put("safetyChecksXML", exportSafetyChecksXML(toExport));
                        }
                    }

                }
            }

            // File mode adds the route file and the contact categories file; map mode stores the
            // readable sections under the same keys as the compact export, without
            // customerContractsXML.
            if (createFileYN) {
                xmlFileReturned.add("Route_"+routeControl.getRoute().getRouteNumber()+ "_" + sdf.format(routeControl.getDrivingDate()) + ".xml");
                xmlFileReturned.add(lineStop.toString());
                exportContactCategory(plant);
            } else {
                xmlReturned.put("contactCategoriesXML", exportContactCategoryXML(plant));
                xmlReturned.put("routeXML", lineStop);
                xmlReturned.put("callsXML", lineCalls);
                xmlReturned.put("departmentsXML", lineDepartments);
                xmlReturned.put("functionsXML", lineFunctions);
                xmlReturned.put("lockersXML", lineLockers);
                xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);
                xmlReturned.put("wearersXML", lineWearers);
                xmlReturned.put("customerProductsXML", lineCustProds);
                xmlReturned.put("invoicesXML", lineInvoices);
            }

            // Flags are built from the plant parameter, while the finishing methods below read the
            // plant field.
            if (BKLModuleActive) {
                if (createFileYN) {
                    exportFlags(plant);
                } else {
                    xmlReturned.put("flagsXML", exportFlagsXML(plant));
                }

                if (proxyPL!=null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export Flags");
                }
                writeInLog("Export FinishingMethods",5);
                if (createFileYN) {
                    exportFinishingMethods(plant);
                } else {
                    xmlReturned.put("finishingMethodsXML", exportFinishingMethodsXML(this.plant));
                }

                if (proxyPL!=null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export FinishingMethods");
                }
                if (proxyPL!=null) {
                    proxyPL.setMessage("Export Products");
                }
                writeInLog("Export Products", 5);
                if (createFileYN) {
                    exportProducts();
                } else {
                    xmlReturned.put("productsXML", exportProductsXML());
                }
            }
            if (proxyPL!=null) {
                proxyPL.incrementSubUnitsBar();
            }
        } catch (ProcessCancelledException pce) {
            // Failures set xmlFileReturned to null as in the compact export; the cancellation case
            // is not logged.
            xmlFileReturned = null;//to be sure no files will be returned
        } catch (IOException fne) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(fne, fne.getMessage());

        } catch (Exception e) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());

        } finally {
            // This finally block logs END and closes the log whether or not a callback was given.
            if(proxyPL!=null) {
                proxyPL.endProcess(session);
            }
            writeInLog("END downloadRouteData at : " + sdftLogUS.format(today),1);
            if (log!=null) {
                log.close();
            }
            return xmlFileReturned;
        }
    }

	/**
	 * Adds DeliverySchemes.xml when hasModuleContract is set, built by exportDelSchemeXML in
	 * compact form whatever isUsedZip() returns; null or empty content adds nothing.
	 */
	public void exportDeliveryScheme() throws Exception {
		/**
		 * exportDeliveryScheme is a sub export
		 */
		if(!hasModuleContract) return;
		try {
			//exportDeliveryScheme
			String filename ="DeliverySchemes.xml";
			StringBuffer line = new StringBuffer("");
			try {
				line  = exportDelSchemeXML();
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}
			if(line == null || "".equals(line.toString()))return; //there are no deliveryschemes, skip this

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage() , 3);
		}
	}
	
	/**
	 * Builds the deliveryscheme section for the route assistant.
	 * 
	 * @return a xmlString contains all deliveryschemes section
	 * @throws ServerArchipelException
	 */
	public StringBuffer exportDelSchemeXML() throws ServerArchipelException{
		// Lists delivery schemes for the plant's language, or the session language when the plant
		// field is null, as DS entries with I, C and D. Code and description are written without
		// getTextToExport, and a scheme without description in that language throws, returning
		// null.
		try {
			if(!hasModuleContract) return null;
			StringBuffer strLine = new StringBuffer();
			strLine.append(ST + "DSS" + ED);
			Language currentLang = null;
			if(plant!=null)currentLang = plant.getLanguage();
			else currentLang = session.getCurrentLanguage();
			ArrayList delSchemes = pdDeliveryScheme.getCollectionForPDA(currentLang);
			Iterator it = delSchemes.iterator();
			if(delSchemes != null && !delSchemes.isEmpty()){
				while(it.hasNext()){
					strLine.append(ST + "DS" + ED);
					DeliveryScheme ds = (DeliveryScheme)it.next();
					strLine.append(ST + "I" + ED + ds.getID() + ST + "/I" + ED);
					strLine.append(ST + "C" + ED + ds.getCode() + ST + "/C" + ED);
					strLine.append(ST + "D" + ED +  ds.getDescription( currentLang ).getDescription() + ST + "/D" + ED);
					strLine.append(ST + "/DS" + ED);
				}
			}
			strLine.append(ST + "/DSS" + ED );
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	
	
	/**
	 * Adds Contracts_ plus the customer ID plus .xml when both BKLModuleActive and
	 * hasModuleContract are set and the device's route assistant version is not below 13.00. The
	 * version check uses String.compareTo, comparing character by character, so 12.10 counts as
	 * below 13.00 and skips the export.
	 */
	public void exportCustomerContracts( Stop stop) throws Exception {
		/**
		 * exportCustomerContracts is a sub export
		 */
		if(!BKLModuleActive) return;
		if(!hasModuleContract) return;
		if(mobileDevice!=null && mobileDevice.getRouteAssistantVersion().compareTo("13.00")<0) return;
		try {
			//exportCustomerContracts
			String filename ="Contracts_"+stop.getCustomer().getID()+".xml";
			StringBuffer line = new StringBuffer("");
			try {
				line  = exportCustomerContractsXML( stop ,  true);
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			
			if(line == null ||line.toString() == null|| "".equals(line.toString()))return;
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
			
		} catch (Exception ex) {
			writeInLog(ex.getMessage() , 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	

	/**
	 * Builds the contract section for the customer of the given stop.
	 * 
	 * @param stop the stop whose customer contracts are exported
	 * @param createFileYN true when the section is written as a separate file
	 * @return a xmlString contains the customer contract section
	 * @throws ServerArchipelException
	 */
	public StringBuffer exportCustomerContractsXML(Stop stop, boolean createFileYN) throws ServerArchipelException{
		// Customer contract data for the stop's customer, using the stop's route control ID,
		// driving date and its day from ABSUtil.getABSDayOfWeek, in the plant's or the session's
		// language. The body from pdProductListPerCustomer is wrapped in CCS for a file or
		// CustContractData with CustID when embedded; a null body returns an empty buffer, and a
		// missing contract module returns null.
		try {
			if(!hasModuleContract) return null;
			StringBuffer strLine = new StringBuffer();
			long currentLang = -1 ;
			if(plant!=null)currentLang = plant.getLanguage().getID();
			else currentLang = session.getCurrentLanguage().getID();
			StringBuffer strBuf = pdProductListPerCustomer.getPDAContractCustomer(
																				  stop.getCustomer().getID(),
																				  stop.getCustomer().getNumber(),
																				  stop.getRouteControl().getID(),
																				  stop.getRouteControl().getDrivingDate(),
																				  ABSUtil.getABSDayOfWeek(stop.getRouteControl().getDrivingDate()),
																				  currentLang,
			                                                                      false);
			
			if(strBuf!=null && strBuf.toString()!=null){
				if (!createFileYN)strLine.append(ST + "CustContractData" + " CustID =" +  "\"" + stop.getCustomer().getID() + "\"" + ED);
				else strLine.append(ST + "CCS" + ED);
				strLine.append(strBuf);
				if (!createFileYN)strLine.append(ST + "/CustContractData" + ED);
				else strLine.append(ST + "/CCS" + ED);

			}
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	

	/**
	 * Adds ContractProduct.xml under the same module and version guards as the customer contracts,
	 * skipping null or empty content.
	 */
	public void exportProductContracts() throws Exception {
		/**
		 * exportProductContracts is a sub export
		 */
		if(!BKLModuleActive) return;
		if(!hasModuleContract) return;
		if(mobileDevice!=null && mobileDevice.getRouteAssistantVersion().compareTo("13.00")<0) return;
		try {
			//exportProductContracts
			String filename ="ContractProduct.xml";
			StringBuffer line = new StringBuffer("");
			try {
				line  = exportProductContractsXML( true);
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			
			if(line == null || "".equals(line.toString()))return; 
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
			
		} catch (Exception ex) {
			writeInLog(ex.getMessage() , 3 );
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

	
	
	/**
	 * Builds the ContractData section for the replenishment module of the RA.
	 * 
	 * @param createFileYN true when the section is written as a separate file
	 * @return a xmlString contains all ContractProduct section
	 * @throws ServerArchipelException
	 */
	public StringBuffer exportProductContractsXML( boolean createFileYN) throws ServerArchipelException{
		// Contract products for the plant, in the plant's language, or without a plant field in
		// the session's language and plant. A device that needs no initial load passes its last
		// load start timestamp to the query; otherwise null is passed. The ProductContractData
		// wrapper is added only when embedding.
		try {
			if(!hasModuleContract) return null;
			StringBuffer strLine = new StringBuffer();
			if (!createFileYN)strLine.append(ST + "ProductContractData " + ED);
			long currentLang = -1 ;
			long plantID = -1 ;
			if(plant!=null){
				plantID = plant.getID() ;
				currentLang = plant.getLanguage().getID();
				
			}
			else{ 
				currentLang = session.getCurrentLanguage().getID();
				plantID = session.getCurrentBusinessUnit().getPlant().getID() ;
			}
			Timestamp lastTimGetDataSyncPDA = null ;
			if(mobileDevice!=null && !mobileDevice.isInitialLoadRequired())lastTimGetDataSyncPDA = mobileDevice.getLastLoadStartTimestamp();
			strLine.append(pdProductListPerCustomer.getPDAContractProducts(plantID, lastTimGetDataSyncPDA,currentLang, false));
			if (!createFileYN)strLine.append(ST + "/ProductContractData " + ED);
			return strLine;
		} catch (Exception ex) {
			writeInLog(log, ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	
	/**
	 * This web service is used to upload all PDA data of routes
	 * 
	 * @param pdaDataRequest the uploaded route data of the PDA
	 */	
	@AbsTransactional
	public void uploadRouteDataUS(PDARouteDataUSUploadRequest pdaDataRequest)throws ServerArchipelException {
		// Imports one device upload. After validation it optionally logs the received XML, parses
		// routes with invoices, calls and signatures, warns when the first route control is
		// already settled, imports safety checks, garment flags, garments to replace, inventory
		// and contract transactions and the config, and hands everything to billingService. The
		// outcome is reported only through msgResponse.
		Timestamp today = new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory =new ObjectFactory();
		xmlReturned.clear();

		String plantCode = pdaDataRequest.getPDARouteDataUSUpload().getPlantCode();
		String pdaCode = pdaDataRequest.getPDARouteDataUSUpload().getPDACode();
		
		try {
			//Checks the plant and pdaCode
			msgResponse = objFactory.createABSServiceResponse();
			msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
			msgResponse.setMessage(" ");
			msgResponse.setResponseCode("OK");
			msgResponse.setCode(" ");

			// Validation runs before debugLevel and the version are set; versionPDA here is the
			// instance field, since this method has no version argument.
			int status = isValidRequest(plantCode, pdaCode, false, "Upload from PDA");
			debugLevel = getDebugLevel(plant);
			setVersionPDA(versionPDA);
			
			writeInLog("START " + "import US" + " for plant " + plantCode +" and mobile " + pdaCode + " at : " +sdftLogUS.format(today));		
			// Positive statuses answer WARNING with PDA001 or PDA002; statuses 3 and 4, which the
			// download maps to codes, leave the code empty here. Negative statuses answer ERROR
			// with PDA005. In both cases the method returns before importing anything.
			if(status!=0){
				if(status>0){
					//correct ID, wrong application type or version 
					msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
					msgResponse.setResponseCode("WARNING");
					String codeError="";
					if(status == 1){
						codeError = "PDA001";
					}
					if(status == 2){
						codeError = "PDA002";
					}
					msgResponse.setCode(codeError);
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
					return ;
				}
				else{
					//unknown mobileDevice
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
					return ;
				}
			}
			// The received sections are logged only when debugLevel is above 5.
			if(debugLevel>5){
				writeInLog("Received XML strings :" ,5);
				writeInLog("Routes: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(), true, false, true), 5);
				writeInLog("GarmentFlags: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags(), true, true, true), 5);
				writeInLog("InvTransactions: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions(), true, true, true), 5);
				writeInLog("Invoices: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(), true, true, true), 5);
				writeInLog("GarmToReplace: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace(), true, true, true), 5);
				
				// Only this logged copy has the Wav sections trimmed. The import below reads the
				// calls from the request again, so importRouteControls still gets the audio data.
				// The tags show up escaped as &lt;Wav&gt; because the logged text is escaped XML.
				String callstr = getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true);
				// strip the wav data from the logged calls
				int idxWavStart, idxWavEnd;
				// Each pass removes one Wav block with its tags, so a&lt;Wav&gt;data&lt;/Wav&gt;b
				// becomes ab; an opening tag without a closing one cuts the text at that point.
				while(callstr.indexOf("&lt;Wav&gt;") > 0){
					idxWavStart = callstr.indexOf("&lt;Wav&gt;");  
					idxWavEnd =  callstr.indexOf("&lt;/Wav&gt;", idxWavStart);
					if (idxWavEnd < 0) {
						callstr = callstr.substring(0, idxWavStart);
					} else {
						callstr = callstr.substring(0, idxWavStart) + callstr.substring(idxWavEnd + "&lt;/Wav&gt;".length(), callstr.length());
					}
				}
				writeInLog("ContactCall: " + callstr, 5);
				writeInLog("Config: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(), true, false, true), 5);
				writeInLog("Safety: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()), 5);	
				writeInLog("Transaction: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()), 5);	
			}
			
			
			ArrayList routeControls = null;
			boolean callChanged = false;
			// The calls are read with the four-argument getXMLFromWS, like the other sections,
			// only when their text contains !quot;; otherwise the one-argument form is used.
			if(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls().indexOf("!quot;")>=0) callChanged = true;
			// Routes, invoices, calls and signatures are parsed together; importRouteControls
			// returns null for an empty or unparseable route section.
			routeControls = importRouteControls(
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(), true, false, true),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(), true, true, true),
					callChanged ? getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true) : getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()) 			
			);
			// Only the first route control is checked: settlement status 2 answers WARNING PDA006
			// and anything above 2 answers PDA007, but the import still continues.
			if(routeControls!=null && !routeControls.isEmpty()){
				RouteControlXML rcXML = (RouteControlXML) routeControls.get(0);
				RouteControl rc = new RouteControl(rcXML.getID());
				pdRouteControl.load(rc);
				
				if(rc.getSettlementstatus() > 1 ){
					if(rc.getSettlementstatus() == 2 ){
						msgResponse.setResponseCode("WARNING");
						msgResponse.setCode("PDA006");
						msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA006"));
					}else{
						msgResponse.setResponseCode("WARNING");
						msgResponse.setCode("PDA007");
						msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA007"));
					}
				}
				// The business unit is set from that route control; without one the import goes on
				// and only logs the fact.
				session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
				if(session.getCurrentBusinessUnit()!=null){
					session.getCurrentBusinessUnit().setPlant(plant);
					writeInLog("Found businessunit with code " +session.getCurrentBusinessUnit().getCode(), 1);
				}else{
					writeInLog("No businessunit found for routeControl ID " +rc.getID() +" .Download data process will be stopped. Please check data ! " , 1);
				}
				
			}
			
			ArrayList safety =null;
			// Each remaining section is parsed on its own; safety uses the same getXMLFromWS
			// arguments as routes and config, the others those used for invoices.
			safety = importSafety( getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks(), true, false, true));
            ArrayList garmentFlagsPerCust = null;
            ArrayList garmentToReplacePerCust = null;
            garmentFlagsPerCust = importGarmentFlags(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags(), true, true, true));
            garmentToReplacePerCust = importGarmentToReplace(
            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace(), true, true, true));
            
            ArrayList invTransPerCust = null;
            invTransPerCust = importInvTrans(
            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions(), true, true, true));

			// A missing or unparseable config makes importConfig return null;
			// configXML.getVersion() then throws, and the catch answers ERROR PDA005.
			ConfigXML configXML = importConfig(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(), true, false, true));
			
	            ArrayList invTransContractPerCust = null;
	            invTransContractPerCust = importInvContractTrans(
	            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions(), true, true, true));
			
			// billingService stores the upload, given the parsed lists, the config version, the
			// log and the plant and device codes; a null result answers ERROR PDA005.
			routeControls = billingService.uploadRouteControlsFromPocketPC(null, null, routeControls, safety, 
					 															"", 
																				configXML.getVersion(),
																				garmentFlagsPerCust, 
																				garmentToReplacePerCust,
																				invTransPerCust,
																				invTransContractPerCust,
																				log, plantCode, pdaCode);
			if(routeControls==null){
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode("PDA005");
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
			}
			
		} catch (Exception ex) {
			// Any exception, including one from billingService, is logged and answered with ERROR
			// PDA005; this method issues no explicit commit or rollback.
			writeInLog("Error upload data from ABSSolute ! " + ex.getMessage() , 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error upload data from ABSSolute ! " + ex.getMessage());
			msgResponse.setResponseCode("ERROR");
			msgResponse.setCode("PDA005");
			msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
		}
	}	


	/**
	 * Extracts the RouteControls data from a routestring xml argument
	 * @param routeString the routes node as a string
	 * @param invoiceString the invoices node as a string
	 * @param callString the calls node as a string
	 * @param signString the signatures node as a string
	 * @return the RouteControlXML list, or null when nothing could be parsed
	 * @throws Exception when invalid parms
	 */
	public ArrayList importRouteControls(String routeString, String invoiceString, String callString, String signString) throws Exception{
		
		// Each node that XMLHelper.parseArgs returns for Routes becomes one RouteControlXML, and
		// every route gets the full invoice, call and signature strings. A parse or build failure
		// logs the route text and returns null, as does a null or empty route string.
		if(routeString!=null && !"".equals(routeString)){
			try{
				ArrayList routeControls = new ArrayList();
				NodeList nodeList = XMLHelper.parseArgs(routeString, "Routes", getCharsetName());
				for (int i=0; i< nodeList.getLength(); i++){
					Node node = nodeList.item(i);
					routeControls.add( getRouteControlXML(node, invoiceString, callString, signString) );
				}
				return routeControls;
			}catch(Exception e){
				writeInLog(" while parsing routeString " + routeString ,3);
				return null;
			}
		}		
		return null;
	}

	/**
	 * Gets the text value of the node when its name attribute equals the given name
	 * 
	 * @param nodeArt the xml node
	 * @param nameNode the expected value of the name attribute
	 * @return the text value, or an empty string when the name does not match
	 */
	private String getValueNode(Node nodeArt, String nameNode){
		// The name attribute is read when present; on a match the first child's value is returned.
		// For a node named X with text abc, asking for X gives abc and asking for Y gives an empty
		// string.
		String atrNodeStr = "";
		if(nodeArt.getAttributes()!=null && nodeArt.getAttributes().getNamedItem("name")!=null){
			atrNodeStr = nodeArt.getAttributes().getNamedItem("name").getNodeValue();
		}
		if(atrNodeStr.equals(nameNode)){
			return nodeArt.getChildNodes().item(0).getNodeValue();
		}
		return "";
	}	
	
	/**
	 * Extracts the config data from a config xml argument
	 * 
	 * @param configString the config node as a string
	 * @return the ConfigXML, or null when nothing could be parsed
	 * @throws Exception
	 */
	public ConfigXML importConfig(String configString) throws Exception{
		
		// Parses the config section with the charset from getCharsetName and converts it with
		// XMLHelper.getConfigXML; a parse failure is logged and gives null, as does a null or
		// empty input.
		if(configString!=null && !"".equals(configString)){
			try{
				NodeList nodeList = XMLHelper.parseArgs(configString, "Config", getCharsetName());
				ConfigXML configXML = XMLHelper.getConfigXML( nodeList);
				return configXML;
			}catch(Exception e){
				writeInLog("Error when parse configString xml args \n  :  " + configString, 3);
				return null;
			}
		}	
		return null;
	}		
}
