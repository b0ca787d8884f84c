/*
 * Handles the web-service call that lists a customer's departments with their distribution points,
 * plus the products kept per distribution point. doExecute unmarshals the body and header, records
 * the header function, runs the InterfaceBOSAppCPDepartment bean, and marshals its server response
 * as the reply header. convertPersistenObjectToXML groups distribution points under department
 * entries. Separately, it emits one product entry per ProductListPerDistributionPoint, with
 * descriptions in the web user's language.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPDepartment;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest.AppCPDepartmentRequest;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.AppCPDepartmentResponse;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.CCP;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.DEP;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse.PLP;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

public class ProcessAppCPDepartment extends WebServiceProcess
{
	
	/**
	 * Assigned from Main on each doExecute call and used there both to process the request and to
	 * fetch the server response for the header.
	 */
	private InterfaceBOSAppCPDepartment interfaceBOSAppCPDepartment;
	
	public ProcessAppCPDepartment()
	{	      
	}

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
			throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSAppCPDepartment = Main.getBean(InterfaceBOSAppCPDepartment.class);
		String jaxbContext = AppCPDepartmentRequest.class.getPackage().getName();
		AppCPDepartmentRequest request = (AppCPDepartmentRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());		
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSAppCPDepartment.processAppCPDepartment(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, 
				interfaceBOSAppCPDepartment.getABSServerResponse()));
		return webServiceResponse;
	}
	
	/**
	 * Delegates building to convertPersistenObjectToXML and marshals with the
	 * AppCPDepartmentResponse package as context. webUserLanguageID picks the language of the
	 * product, size and finishing descriptions.
	 */
	public static String convertToXML(ArrayList distributionPointList,ArrayList pldpList, long webUserLanguageID) throws Exception {
		String jaxbContext = AppCPDepartmentResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		AppCPDepartmentResponse appCPDateResponseType = convertPersistenObjectToXML(objFactory,distributionPointList,pldpList, webUserLanguageID);
		String convertedToXML = convertObjectToXML(jaxbContext, appCPDateResponseType);
		return convertedToXML;
	}

	
	public static AppCPDepartmentResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp,
			ArrayList distributionPointList,ArrayList pldpList, long webUserLanguageID) {		
		AppCPDepartmentResponse appCPDepartmentResponse  = objFactoryResp.createAppCPDepartmentResponse();
		DEP departmentType=objFactoryResp.createDEP();
		CCP ccpType=objFactoryResp.createCCP();
		// Starts at -1 so the first distribution point always opens a department entry, as long as
		// no department has that ID.
		long prevDepID = -1;
		if (distributionPointList != null) {		 
				for (Iterator<DistributionPoint> iterator = distributionPointList.iterator(); iterator.hasNext();) {
				DistributionPoint cp = iterator.next();
				// Grouping only compares with the previous point, so the list must arrive sorted
				// by department. IDs 7, 7, 9 give two entries, with the first holding two points.
				// IDs 7, 9, 7 give three entries, with department 7 appearing twice.
				if(prevDepID != cp.getDepartment().getID()){
					departmentType = objFactoryResp.createDEP();
					departmentType.setDEPD(ABSUtil.formatXMLString2(cp.getDepartment()
							.getDescription()));
					// Numeric IDs become BigInteger by parsing their decimal text, which
					// DatatypeConverter.parseInteger accepts for any long value.
					departmentType.setDEPID(DatatypeConverter.parseInteger(""+cp.getDepartment().getID()));
					departmentType.setDEPNR(DatatypeConverter.parseInteger(""+cp.getDepartment().getNumber()));
					appCPDepartmentResponse.getDEP().add(departmentType);
					
				}
				ccpType = objFactoryResp.createCCP();
				ccpType.setCPD(ABSUtil.formatXMLString2(cp.getDescription()));
				ccpType.setCPID(DatatypeConverter.parseInteger(""+cp.getID()));				
				ccpType.setCPNR(DatatypeConverter.parseInteger(""+cp.getDistributionPointNumber()));
				// The counted flag is sent as 1 when set and 0 otherwise.
				ccpType.setCPCT(DatatypeConverter.parseInteger(""+(cp.isCounted()?1l:0l)));
				// Each point is added to the department entry most recently opened, which is the
				// one for its own department when the list is sorted.
				departmentType.getCCP().add(ccpType);				
				prevDepID = cp.getDepartment().getID();		    
			}
		}
		if(pldpList != null){
			PLP plPType = objFactoryResp.createPLP(); 
			// The database code is read once before the loop and decides, for every product entry
			// alike, whether LO is filled.
			String laundryCode = AppServer.getInstance().getDatabaseCode();
			for(Iterator<ProductListPerDistributionPoint> iterator = pldpList.iterator(); iterator.hasNext();){
				ProductListPerDistributionPoint pldp = iterator.next();
				plPType = objFactoryResp.createPLP();
				plPType.setPID(DatatypeConverter.parseInteger(String.valueOf(pldp.getID())));
				// Each description is looked up for a Language built from webUserLanguageID. When
				// no description exists for that language, null is passed to formatXMLString2 in
				// place of the text.
				plPType.setPD(ABSUtil.formatXMLString2(pldp.getProduct().getDescription(new Language(webUserLanguageID)) != null ? pldp.getProduct().getDescription(new Language(webUserLanguageID)).getDescription() : null));
				plPType.setSID(DatatypeConverter.parseInteger(String.valueOf(pldp.getSizeDefinition().getID())));
				plPType.setSD(ABSUtil.formatXMLString2(pldp.getSizeDefinition().getDescription(new Language(webUserLanguageID)) != null ? pldp.getSizeDefinition().getDescription(new Language(webUserLanguageID)).getDescription() : null));
				plPType.setFMID(DatatypeConverter.parseInteger(String.valueOf(pldp.getFinishingMethod().getID())));
				plPType.setFMD(ABSUtil.formatXMLString2(pldp.getFinishingMethod().getDescription(new Language(webUserLanguageID)) != null ? pldp.getFinishingMethod().getDescription(new Language(webUserLanguageID)).getDescription() : null));
				// The quantities are converted through their string form to BigInteger, like the
				// IDs above.
				plPType.setO(DatatypeConverter.parseInteger(String.valueOf(pldp.getOnSiteQuantity())));
				plPType.setMQ(DatatypeConverter.parseInteger(String.valueOf(pldp.getAdjustCircInventory())));
				plPType.setAD(DatatypeConverter.parseInteger(String.valueOf(pldp.getFreeOfChargeQuantity())));
				// LO only for BDE
				if ("BDE".equals(laundryCode)) {
					plPType.setLO(DatatypeConverter.parseInteger(String.valueOf(pldp.getHolydayUsageFactor())));
				}
				
				appCPDepartmentResponse.getPLP().add(plPType);
			}
		}
		return appCPDepartmentResponse;
		}
}
