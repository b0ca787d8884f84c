/*
 * Turns packing assistant settings web service calls into responses, and builds the settings
 * response document from a PDASettings object. doExecute unmarshals the request body and then the
 * service header, each with a JAXB context named by its generated package. It hands both to a bean
 * fetched from Main and marshals that bean's server response as the response header. The static
 * convertToXML fills the generated response types through convertPersistenObjectToXML and then
 * marshals the result to a string. The two paths share no state, and the only field is reset at
 * the start of each doExecute call.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PDASettings;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantSettings;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest.PackingAssistantSettingsRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.ContainerIDCodeRangeType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PackingAssistantSettingsResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PackingAssistantSettingsType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PlantDepartmentType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PlantType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Processes a packing assistant settings request
 * 
 */

public class ProcessPackingAssistantSettings extends WebServiceProcess
{
	/**
	 * Set afresh from Main on every doExecute call and read twice in that call, once to process
	 * and once to fetch the header response, so both reads go to the same bean.
	 */
	private InterfaceBOSPackingAssistantSettings interfaceBOSPackingAssistantSettings;
	
	/**
	 * The response body is whatever the bean's processing returns, and the header is the
	 * marshalled server response; any parse or processing failure propagates as an exception.
	 */
	@Override
	public WebServiceResponse doExecute (Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		this.interfaceBOSPackingAssistantSettings = Main.getBean(InterfaceBOSPackingAssistantSettings.class);
		
		String jaxbContext =  PackingAssistantSettingsRequest.class.getPackage().getName();
		// The body is parsed before the header, and both are cast from the request's raw values to
		// String, so a request holding any other type fails here with ClassCastException.
		PackingAssistantSettingsRequest request = (PackingAssistantSettingsRequest) this.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		
		jaxbContext =  ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) this.convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// Records the header's function on the request object the caller passed in.
		webServiceRequest.setFunction(msgHeader.getFunction());
					
		webServiceResponse.setWebServiceResponse(this.interfaceBOSPackingAssistantSettings.processPackingAssistantSettings(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header response is fetched from the bean only after processing has returned.
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, this.interfaceBOSPackingAssistantSettings.getABSServerResponse()));

		return webServiceResponse;
	}
	
	/**
	 * Needs no request or session; a null settings object still gives a response document, with no
	 * child elements.
	 */
	public static String convertToXML(final PDASettings pdaSettings) throws JAXBException, IOException {
		String jaxbContext =  PackingAssistantSettingsResponse.class.getPackage().getName();

		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantSettingsResponse settingsResponse = (PackingAssistantSettingsResponse) ProcessPackingAssistantSettings.convertPersistenObjectToXML(objFactory, pdaSettings);

		String convertedToXML = ProcessPackingAssistantSettings.convertObjectToXML(jaxbContext, settingsResponse);

		return convertedToXML;
	}

	/**
	 * With null settings an empty response is returned, with no settings, plant, code range or
	 * department elements. Otherwise the plant department, mobile device, plant and plant address
	 * must all be non-null, because they are dereferenced without checks.
	 */
	public static PackingAssistantSettingsResponse convertPersistenObjectToXML (ObjectFactory objFactoryResp, PDASettings pdaSettings)	{
		PackingAssistantSettingsResponse settingsResponse = objFactoryResp.createPackingAssistantSettingsResponse();

		if (pdaSettings == null) {
			return settingsResponse;
		}

		PackingAssistantSettingsType settingsType = objFactoryResp.createPackingAssistantSettingsType();
		PlantType plantType = objFactoryResp.createPlantType();
		ContainerIDCodeRangeType containerIDCodeRangeType = objFactoryResp.createContainerIDCodeRangeType();
		PlantDepartmentType plantDepartmentType = objFactoryResp.createPlantDepartmentType();

		// Values in this block are copied exactly as the getters return them; only the plant, code
		// range and department text fields below pass through ABSUtil.formatXMLString.
		settingsType.setDNC(pdaSettings.getDelNoteAddForCounting()); 		//USES.DNC
		settingsType.setPDID(pdaSettings.getPlantDepartment().getID());		//USES.PDID
		settingsType.setACS(pdaSettings.isAllowScanContainers()); 			//USES.ACS
		settingsType.setDNPP(pdaSettings.getDelNotePrintAndProcessing()); 	//USES.DNPP
		settingsType.setMDID(pdaSettings.getMobileDevice().getID()); 		//USES.MDID
		settingsType.setDNENR(pdaSettings.isDelNoteReqEmployeeNumber()); 	//USES.DNENR
		settingsType.setAORD(pdaSettings.getAcceptOtherRouteDay()); 		//USES.AORD
		settingsType.setOPI(pdaSettings.getOutscanPoolItems()); 			//USES.OPI
		settingsType.setPCS(pdaSettings.isPrintContainerSticker()); 		//USES.PCS
		settingsType.setSPN(pdaSettings.getScanPackingNote()); 				//USES.SPN
		settingsType.setASB(pdaSettings.isAllowScanBundles()); 				//USES.ASB
		settingsType.setPOF(pdaSettings.getPrintOrderForm()); 				//USES.POF
		settingsResponse.setSettings(settingsType);

		//<USES.PLT>
		plantType.setPID(pdaSettings.getPlant().getID());
		plantType.setPN(ABSUtil.formatXMLString(pdaSettings.getPlant().getName()));
		plantType.setS(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getStreet()));
		plantType.setC(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getCity()));
		plantType.setZIP(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getZipCode()));
		plantType.setST(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getState()));
		settingsResponse.setPlant(plantType);

		//<USES.CIDC>
		containerIDCodeRangeType = objFactoryResp.createContainerIDCodeRangeType();
		// getCIDR returns the JAXB live list, so adding to it fills the range element; an empty
		// code range list still puts an empty range element on the response.
		List	cidrList = containerIDCodeRangeType.getCIDR();
		// The raw double cast gets past generics only at compile time; at run time the returned
		// collection must really be an ArrayList, or a ClassCastException is thrown.
		for (UniqueIdConfiguration uc : (ArrayList<UniqueIdConfiguration>) (ArrayList) pdaSettings.getAllContainerIDCodeRanges()) {
			ContainerIDCodeRangeType.CIDR cid = objFactoryResp.createContainerIDCodeRangeTypeCIDR();
			// Narrowing to short keeps the low 16 bits, so a length of 40000 would be sent as
			// -25536, while lengths up to 32767 pass unchanged.
			cid.setL((short) uc.getLength());
			cid.setMINR(ABSUtil.formatXMLString(uc.getMinimumRange()));
			cid.setMAXR(ABSUtil.formatXMLString(uc.getMaximumRange()));
			cidrList.add(cid);
		}
		settingsResponse.setContainerIDCodeRange(containerIDCodeRangeType);

		//<USES.PLTDPT>
		plantDepartmentType = objFactoryResp.createPlantDepartmentType();
		// Uses the same live-list pattern as the code ranges, with each department becoming one PD
		// entry that holds its ID, code and description; no departments gives an empty element.
		List pdList = plantDepartmentType.getPD();
		for (PlantDepartment pd : (ArrayList<PlantDepartment>) (ArrayList) pdaSettings.getAllPlantDepartments()) {
			PlantDepartmentType.PD pdT = objFactoryResp.createPlantDepartmentTypePD();
			pdT.setPDIDS(pd.getID());
			pdT.setPDC(ABSUtil.formatXMLString(pd.getCode()));
			pdT.setPDD(ABSUtil.formatXMLString(pd.getDescription()));
			pdList.add(pdT);
		}
		settingsResponse.setPlantDepartments(plantDepartmentType);

		return settingsResponse;
	}
}
