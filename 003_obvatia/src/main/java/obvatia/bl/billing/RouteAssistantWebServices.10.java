package obvatia.bl.billing;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web service methods for Route Assistant for Handhelds.
 */
@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS{

	public void exportDeliveryScheme() throws Exception {
		/**
		 * exportDeliveryScheme is a sub export
		 */
		if(!hasModuleContract) return;
		try {
			//exportDeliveryScheme
			String filename ="DeliverySchemes.xml";
			// exportDelSchemeXML returns null when it fails or when there is no module contract.
			// Its exceptions are also caught here, so the outer catch sees only failures in adding
			// the result.
			StringBuffer line = new StringBuffer("");
			try {
				line  = exportDelSchemeXML();
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}
			// With the contract module on, an empty scheme list still produces the DSS wrapper. So
			// this skips only the null case, and a file with no schemes is still added.
			if(line == null || "".equals(line.toString()))return; //there are no deliveryschemes, skip this

			// xmlFileReturned holds flat pairs: the file name, then its content. Both adds must
			// stay together and in this order.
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
		try {
			if(!hasModuleContract) return null;
			StringBuffer strLine = new StringBuffer();
			strLine.append(ST + "DSS" + ED);
			Language currentLang = null;
			// The plant's language, or the session language when there is no plant, selects which
			// rows are returned and which descriptions are written.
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
	
	
	public void exportCustomerContracts( Stop stop) throws Exception {
		/**
		 * exportCustomerContracts is a sub export
		 */
		if(!BKLModuleActive) return;
		if(!hasModuleContract) return;
		// This is a string comparison, so "12.99" sorts before "13.00" and the device gets no
		// contract file. When no device is known, the version is not checked.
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
			
			// If no contract data comes back, the buffer stays empty rather than null, and
			// exportCustomerContracts skips the file.
			if(strBuf!=null && strBuf.toString()!=null){
				// As an embedded section, the block carries the customer ID as an attribute. As a
				// separate file, the file name carries the ID and the block uses the CCS wrapper.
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
		try {
			if(!hasModuleContract) return null;
			StringBuffer strLine = new StringBuffer();
			// As a separate file, there is no wrapper, so the content is exactly what
			// getPDAContractProducts returns and may be empty.
			if (!createFileYN)strLine.append(ST + "ProductContractData " + ED);
			long currentLang = -1 ;
			long plantID = -1 ;
			if(plant!=null){
				plantID = plant.getID() ;
				currentLang = plant.getLanguage().getID();
				
			}
			else{ 
				currentLang = session.getCurrentLanguage().getID();
				// Without a plant, the plant comes from the session's current business unit, so
				// that unit must already be set.
				plantID = session.getCurrentBusinessUnit().getPlant().getID() ;
			}
			Timestamp lastTimGetDataSyncPDA = null ;
			// The timestamp of the last load is sent only when the device needs no initial load.
			// For an initial load, or when no device is known, null is passed.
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
		Timestamp today = new Timestamp(System.currentTimeMillis());
		ObjectFactory objFactory =new ObjectFactory();
		// Cleared before anything else so this call's response never carries entries left from an
		// earlier call on the same instance.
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

			int status = isValidRequest(plantCode, pdaCode, false, "Upload from PDA");
			debugLevel = getDebugLevel(plant);
			setVersionPDA(versionPDA);
			
			writeInLog("START " + "import US" + " for plant " + plantCode +" and mobile " + pdaCode + " at : " +sdftLogUS.format(today));		
			// Status 0 means the request passed. A positive status is a warning: 1 maps to PDA001,
			// 2 to PDA002, and any other positive value leaves the code empty. A negative status
			// is an error with PDA005. All non-zero cases return before anything is imported.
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
				while(callstr.indexOf("&lt;Wav&gt;") > 0){
					idxWavStart = callstr.indexOf("&lt;Wav&gt;");  
					idxWavEnd =  callstr.indexOf("&lt;/Wav&gt;");
					callstr = callstr.substring(0, idxWavStart) + callstr.substring(idxWavEnd + 6, callstr.length());
				}
				writeInLog("ContactCall: " + callstr, 5);
				writeInLog("Config: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(), true, false, true), 5);
				writeInLog("Safety: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()), 5);	
				writeInLog("Transaction: " + getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()), 5);	
			}
			
			
			ArrayList routeControls = null;
			boolean callChanged = false;
			// The calls are read through the four-argument getXMLFromWS only when the raw text
			// contains "!quot;". Otherwise the one-argument overload is used.
			if(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls().indexOf("!quot;")>=0) callChanged = true;
			routeControls = importRouteControls(
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getRoutes(), true, false, true),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices(), true, true, true),
					callChanged ? getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls(), true, true, true) : getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()),
					getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()) 			
			);
			// Only the first route control is checked for settlement status and used to choose the
			// business unit. Other routes in the same upload are not looked at here.
			if(routeControls!=null && !routeControls.isEmpty()){
				RouteControlXML rcXML = (RouteControlXML) routeControls.get(0);
				RouteControl rc = new RouteControl(rcXML.getID());
				pdRouteControl.load(rc);
				
				// A settled route (status 2 gives PDA006, above 2 gives PDA007) only sets a
				// warning and does not stop the import. A later PDA005 error replaces this
				// warning.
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
				// The first business unit of the route's plant becomes the session unit. The plant
				// held by this request is then attached to it.
				session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
				if(session.getCurrentBusinessUnit()!=null){
					session.getCurrentBusinessUnit().setPlant(plant);
					writeInLog("Found businessunit with code " +session.getCurrentBusinessUnit().getCode(), 1);
				}else{
					writeInLog("No businessunit found for routeControl ID " +rc.getID() +" .Download data process will be stopped. Please check data ! " , 1);
				}
				
			}
			
			ArrayList safety =null;
			safety = importSafety( getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks(), true, false, true));
            ArrayList garmentFlagsPerCust = null;
            ArrayList garmentToReplacePerCust = null;
            garmentFlagsPerCust = importGarmentFlags(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags(), true, true, true));
            garmentToReplacePerCust = importGarmentToReplace(
            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace(), true, true, true));
            
            ArrayList invTransPerCust = null;
            invTransPerCust = importInvTrans(
            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions(), true, true, true));

			// importConfig returns null when the config is empty or fails to parse.
			// configXML.getVersion() then throws, and the catch below reports PDA005.
			ConfigXML configXML = importConfig(getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getConfigXML(), true, false, true));
			
	            ArrayList invTransContractPerCust = null;
	            invTransContractPerCust = importInvContractTrans(
	            		getXMLFromWS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions(), true, true, true));
			
			routeControls = billingService.uploadRouteControlsFromPocketPC(null, null, routeControls, safety, 
					 															"", 
																				configXML.getVersion(),
																				garmentFlagsPerCust, 
																				garmentToReplacePerCust,
																				invTransPerCust,
																				invTransContractPerCust,
																				log, plantCode, pdaCode);
			// A null result replaces any earlier settlement warning with ERROR PDA005.
			if(routeControls==null){
				msgResponse.setResponseCode("ERROR");
				msgResponse.setCode("PDA005");
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
			}
			
		} catch (Exception ex) {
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
		
		if(routeString!=null && !"".equals(routeString)){
			try{
				ArrayList routeControls = new ArrayList();
				NodeList nodeList = XMLHelper.parseArgs(routeString, "Routes", getCharsetName());
				// There is one RouteControlXML per node under Routes. The full invoice, call and
				// signature strings go to every route.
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
		String atrNodeStr = "";
		if(nodeArt.getAttributes()!=null && nodeArt.getAttributes().getNamedItem("name")!=null){
			atrNodeStr = nodeArt.getAttributes().getNamedItem("name").getNodeValue();
		}
		// A node without a name attribute is compared as "". A mismatch also returns "", so
		// callers cannot tell a mismatch from an empty value.
		if(atrNodeStr.equals(nameNode)){
			// Only the first child node's value is returned, so the node must have a child.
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
