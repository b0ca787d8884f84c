package obvatia.bl.billing;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Builds the route assistant web service responses: the PDA route data download
 * and the generation of the configuration XML.
 */
@Scope("prototype")
@Service
public class RouteAssistantWebServices extends RouteAssistantEUWS  {
	
	/**
	 * initPD always runs, but the system settings are only loaded when a plant is given, so a null
	 * plant leaves them at whatever they were before.
	 */
	public void initialize(Plant plant) throws ServerArchipelException {
		initPD();
		if(plant!=null)
			fillSystemSettings(plant);
	}
	
	/**
	 * Returns the xmlReturned field itself. It holds "configXML" and "adjreasonXML" on success. It
	 * is empty when validation fails, no route control is found or no business unit is found. The
	 * outcome of validation is reported only through msgResponse, not through the map.
	 */
	@Override
	@AbsTransactional
	public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {		
		Timestamp today = new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory = new ObjectFactory();
		// xmlReturned is a field, so it is cleared first to keep results from an earlier call on
		// this instance out of this response.
		xmlReturned.clear();
		try {
			// The response starts as OK and is only overwritten when isValidRequest reports a
			// problem.
			msgResponse = objFactory.createABSServiceResponse();
			msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
			msgResponse.setMessage(" ");
			msgResponse.setResponseCode("OK");
			msgResponse.setCode(" ");
			
			// A positive status is a warning and a negative one an error; zero lets the download
			// go ahead.
			int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA");

			if (status!=0) {
				if (status > 0) {
					msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
					msgResponse.setResponseCode("WARNING");
					String codeError = "";
					// Statuses 1 to 4 map to PDA001 to PDA004. Any other positive status leaves
					// the code empty, and the message is looked up for the empty code.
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
					msgResponse.setResponseCode("ERROR");
					msgResponse.setCode("PDA005");
					msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
				}
				// This return is inside the try, so the finally block still logs END and closes
				// the log. No commit or rollback runs on this path.
				return xmlReturned;		
			}
			writeInLog("START downloadRouteData US for plant "+ plantCode + " and mobile " + pdaCode +" at : "+ sdftLogUS.format(today), 1);			
			// Uses the plant field, not plantCode; plantCode only goes to isValidRequest and the
			// log line.
			fillSystemSettings(plant);				
			setVersionPDA(versionPDA);
			debugLevel = getDebugLevel(plant);
			// Stops without committing; the empty map is returned and the finally block still
			// runs.
			if (routeControlList == null || routeControlList.isEmpty()) {
				writeInLog(" No route control found !", 1);
				return xmlReturned;
			}
			// Only the first route control in the list is exported and marked as sent.
			RouteControl routeControl = (RouteControl) routeControlList.get(0);
			writeInLog("Retrieve businessunit for routeControl ID " + routeControl.getID(), 1);
			session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));
			if (session.getCurrentBusinessUnit() == null) {
				writeInLog("No businessunit found for routeControl ID " + routeControl.getID() + " .Download data process will be stopped. Please check data ! ", 1);
				return xmlReturned;
			}
			session.getCurrentBusinessUnit().setPlant(plant);
			writeInLog("Found businessunit with code " + session.getCurrentBusinessUnit().getCode(), 1);
			// configuration and adjustreason
			if (isUsedZip()) {				
				// exportConfigZipXML returns null on any failure, so "configXML" can be present
				// with a null value.
				xmlReturned.put("configXML", exportConfigZipXML(plant, routeControl.getDriver(), routeControl));
				xmlReturned.put("adjreasonXML", exportAdjReasonsZipXML(plant.getLanguage()));
			}
			else {
				xmlReturned.put("configXML", exportConfigXML(plant, routeControl.getDriver(), routeControl));
				xmlReturned.put("adjreasonXML", exportAdjReasonsXML(plant.getLanguage()));
			}				
			// route control data
			if (isUsedZip()) 
				exportRouteControlZipXML(null, routeControl, false, plant, plant.getLanguage(), log);
			else 
				exportRouteControlXML(null, routeControl, false, plant, plant.getLanguage());
			// The route has been sent, so update status in the database
			try {
				// A status update failure is only logged. The transaction is still committed
				// below, and the exported data is still returned.
				routeControl.setPocketPCStatus(1);
				pdRouteControl.storeInfo(routeControl);	
				updateMobileDevice(versionPDA);
				writeInLog(" Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLogUS.format(routeControl.getDrivingDate()) +" successfully downloaded ", 1);					
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage());
				writeInLog("Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage(),3);
			}			
			// Only reached when every export step ran without throwing.
			Transaction.commit();
		}
		catch (Exception ex) {
			writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
			// Any exception rolls back the status update, but whatever entries were already put
			// into xmlReturned are still returned.
			Transaction.rollback();
		}
		finally {
			writeInLog("END downloadRouteData " + sdftLogUS.format(today), 1);
			// The log is closed after every call, including the early returns above.
			if (log != null)
				log.close();
		}		
		return xmlReturned;
	}	
	
	/**
	 * Builds the Config element as one flat string wrapped in the ST and ED markers. Plant names,
	 * addresses, the employee name and truck fields go through getTextToExport. The version,
	 * employee number, laundryCode, default wearer number and ID lengths are appended as they are.
	 * Any exception, for example from a plant without an address or a null employee, ends in a
	 * null return, not a thrown error.
	 */
	public StringBuffer exportConfigZipXML(Plant plant, Employee employee, RouteControl routeControl) throws ServerArchipelException {
		try {
			StringBuffer strLine = new StringBuffer();
			strLine.append(IRouteAssistantBasicWebServices.ST + "Config" + IRouteAssistantBasicWebServices.ED);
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
			// With no default currency for the country, PriceDecimals is exported as 0.
			strLine.append(IRouteAssistantBasicWebServices.ST + "PriceDecimals" + IRouteAssistantBasicWebServices.ED
					+ (plant.getCountry().getDefaultCurrency() != null ? plant.getCountry().getDefaultCurrency().getDecimals() : "0")
					+ IRouteAssistantBasicWebServices.ST + "/PriceDecimals" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "RouteManNumber" + IRouteAssistantBasicWebServices.ED
					+ employee.getEmployeeNumber() + IRouteAssistantBasicWebServices.ST + "/RouteManNumber" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "RouteManName" + IRouteAssistantBasicWebServices.ED
					+ getTextToExport(employee.getName()) + IRouteAssistantBasicWebServices.ST + "/RouteManName" + IRouteAssistantBasicWebServices.ED);
			if (routeControl.getTruck() != null) {
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckCode" + IRouteAssistantBasicWebServices.ED + getTextToExport(routeControl.getTruck()
						.getCode())
						+ IRouteAssistantBasicWebServices.ST + "/TruckCode" + IRouteAssistantBasicWebServices.ED);
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckDescription" + IRouteAssistantBasicWebServices.ED
						+ getTextToExport(routeControl.getTruck().getDescription()) + IRouteAssistantBasicWebServices.ST + "/TruckDescription"
						+ IRouteAssistantBasicWebServices.ED);
			}
			else {
				// Without a truck, both elements are still written, but as self-closing empty
				// tags, e.g. ST + "TruckCode/" + ED.
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckCode/" +  IRouteAssistantBasicWebServices.ED);
				strLine.append(IRouteAssistantBasicWebServices.ST + "TruckDescription/" +  IRouteAssistantBasicWebServices.ED);
			}				
			boolean settlementAdjDelQty = false;
			String setAdjDelQty = "N";
			// Each setting lookup below is guarded on its own. A failure is logged and the flag
			// falls back to N, or 0 for the wearer number, and building the XML continues.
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
			// LaundryCode is written before AllowInvoiceAdjust, even though the invoice adjust
			// setting is read first.
			strLine.append(IRouteAssistantBasicWebServices.ST + "LaundryCode" + IRouteAssistantBasicWebServices.ED + laundryCode
					+ IRouteAssistantBasicWebServices.ST + "/LaundryCode" + IRouteAssistantBasicWebServices.ED);
			strLine.append(IRouteAssistantBasicWebServices.ST + "AllowInvoiceAdjust" + IRouteAssistantBasicWebServices.ED + setAllowInvoiceAdjust
					+ IRouteAssistantBasicWebServices.ST + "/AllowInvoiceAdjust" + IRouteAssistantBasicWebServices.ED);

			// 	get defaultwearer nr
			int defaultWearerNr = 0;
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
			// Writes one Length element per distinct ID length for the plant. An empty list still
			// produces an empty IDCodeLengths element.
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

			
			strLine.append(IRouteAssistantBasicWebServices.ST + "/Config" + IRouteAssistantBasicWebServices.ED);
			
			return strLine;
		}
		catch (Exception ex) {
			// The caller receives null here and stores it in the response map as it is.
			writeInLog(log,ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());			
		}
		return null;		
	}
}
