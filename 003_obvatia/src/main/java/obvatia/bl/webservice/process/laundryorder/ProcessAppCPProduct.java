/*
 * Handles the AppCPProduct web service call. doExecute unmarshals the request body and the service
 * header from XML, copies the header's function onto the incoming request, and passes both to a
 * business bean looked up through Main. It then stores the bean's result as the response body and
 * marshals the bean's ABSServiceResponse as the response header. The static convertToXML and
 * convertPersistenObjectToXML pair turns a list of ProductListPerDistributionPoint entries into an
 * AppCPProductResponse and marshals it to an XML string.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPProduct;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.appcpproductrequest.AppCPProductRequest;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.AppCPProductResponse;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.PLP;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

public class ProcessAppCPProduct extends WebServiceProcess {

	/**
	 * Reassigned on every doExecute call and used for both the processing step and the header
	 * response of that call.
	 */
	private InterfaceBOSAppCPProduct interfaceBOSAppCPProduct;

	public ProcessAppCPProduct() {
	}

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSAppCPProduct = Main.getBean(InterfaceBOSAppCPProduct.class);

		String jaxbContext;

		//Get jaxbContext from AppCPProductRequest
		jaxbContext = AppCPProductRequest.class.getPackage().getName();
		// The JAXB context is named by the generated request package. The cast throws
		// ClassCastException if the body's root element does not bind to AppCPProductRequest.
		AppCPProductRequest request = (AppCPProductRequest) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceRequest());

		//Get jaxsbContext from ABSServiceHeader
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is recorded on the request before processing starts.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSAppCPProduct.processAppCPProduct(session, request,msgHeader));

		//Get jaxsbContext from ABSServiceResponse
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Reads the header response from the bean only after processAppCPProduct has run, so it
		// reflects that call. This line must stay after the processing step.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSAppCPProduct.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * This method will convert a productListPerDistributionPoint list to xml.
	 *
	 * @param productListPerDistributionPointList is a result from productListPerDistributionPoint list objects.
	 * @param webUserLanguageID is the id for the language of the user, use during retrieving language specific details.
	 * @throws Exception throws by jaxb convert object to xml.
	 * @return a string xml presentation, a product xml list.
	 */
	public static String convertToXML(ArrayList productListPerDistributionPointList, long webUserLanguageID) throws Exception {
		String jaxbContext;

		jaxbContext = AppCPProductResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		// The object tree is built before marshalling, so the response package's context can
		// marshal it.
		AppCPProductResponse appCPProductResponseType = convertPersistenObjectToXML(objFactory,productListPerDistributionPointList, webUserLanguageID);

		String convertedToXML = convertObjectToXML(jaxbContext, appCPProductResponseType);
		return convertedToXML;
	}

	/**
	 * Creates a AppCPProductResponse PLP list.
	 *
	 * @param objFactoryResp is a empty instance of a XML Object
	 * @param productListPerDistributionPointList a PLP object list
	 * @param webUserLanguageID is id for language of the webuser.
	 * @return a AppCPProductResponse PLP list.
	 */
	public static AppCPProductResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList productListPerDistributionPointList, long webUserLanguageID){
		// A null list returns this response with no PLP elements.
		AppCPProductResponse appCPProductResponse = objFactoryResp.createAppCPProductResponse();
		PLP plPType = objFactoryResp.createPLP();
		String laundryCode ;
		if(productListPerDistributionPointList != null){
			// The database code is read once before the loop and decides below whether LO is
			// filled.
			laundryCode = AppServer.getInstance().getDatabaseCode();
			for (Object pdplp : productListPerDistributionPointList) {
				// Every element must be a ProductListPerDistributionPoint, or the cast throws
				// ClassCastException.
				ProductListPerDistributionPoint pldp = (ProductListPerDistributionPoint) pdplp;
				plPType = objFactoryResp.createPLP();
				// Numeric IDs become BigInteger through their decimal text. For example, ID 42
				// gives "42", which gives 42.
				plPType.setPID(DatatypeConverter.parseInteger(String.valueOf(pldp.getID())));
				// The description is looked up for the user's language. When no description exists
				// for it, null is passed to formatXMLString2 instead of the text.
				plPType.setPD(ABSUtil.formatXMLString2((pldp.getProduct().getDescription(new Language(webUserLanguageID))) != null ? pldp.getProduct().getDescription(new Language(webUserLanguageID)).getDescription() : null));
				plPType.setSID(DatatypeConverter.parseInteger(String.valueOf(pldp.getSizeDefinition().getID())));
				plPType.setSD(ABSUtil.formatXMLString2((pldp.getSizeDefinition().getDescription(new Language(webUserLanguageID))) != null ? pldp.getSizeDefinition().getDescription(new Language(webUserLanguageID)).getDescription(): null));
				plPType.setFMID(DatatypeConverter.parseInteger(String.valueOf(pldp.getFinishingMethod().getID())));
				plPType.setFMD(ABSUtil.formatXMLString2((pldp.getFinishingMethod().getDescription(new Language(webUserLanguageID))) != null ? pldp.getFinishingMethod().getDescription(new Language(webUserLanguageID)).getDescription() : null));
				plPType.setO(DatatypeConverter.parseInteger(String.valueOf(pldp.getOnSiteQuantity())));
				plPType.setMQ(DatatypeConverter.parseInteger(String.valueOf(pldp.getAdjustCircInventory())));
				plPType.setAD(DatatypeConverter.parseInteger(String.valueOf(pldp.getFreeOfChargeQuantity())));
				//add the LO for the BDE database
				if ("BDE".equals(laundryCode)){
					// LO is set only when the database code equals "BDE". In all other cases the
					// element leaves it unset.
					plPType.setLO(DatatypeConverter.parseInteger(String.valueOf(pldp.getHolydayUsageFactor())));
				}
				// A new PLP is created for each entry, so no two list elements share an object.
				appCPProductResponse.getPLP().add(plPType);
			}
		}
		return appCPProductResponse;
	}
}
