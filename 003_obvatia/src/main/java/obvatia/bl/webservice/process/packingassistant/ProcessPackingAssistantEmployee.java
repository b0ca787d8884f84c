package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantEmployee;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest.PackingAssistantEmployeeRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.PackingAssistantEmployeeResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse.PackingAssistantEmployeeType;

import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Handles a packing assistant employee lookup. It parses the request and header XML, lets the
 * InterfaceBOSPackingAssistantEmployee bean process them, and returns the bean's body plus its
 * ABSServiceResponse header.
 */
public class ProcessPackingAssistantEmployee extends WebServiceProcess {

	private InterfaceBOSPackingAssistantEmployee interfaceBOSPackingAssistantEmployee;

	public ProcessPackingAssistantEmployee() {
	}

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// The bean is fetched on every call and overwrites the field.
		interfaceBOSPackingAssistantEmployee = Main.getBean(InterfaceBOSPackingAssistantEmployee.class);

		String jaxbContext;
		//Get jaxbContext from PackingAssistantEmployeeRequest
		jaxbContext = PackingAssistantEmployeeRequest.class.getPackage().getName();
		PackingAssistantEmployeeRequest request = (PackingAssistantEmployeeRequest) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceRequest());

		//Get jaxsbContext from ABSServiceHeader
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied to the request before processing.
		webServiceRequest.setFunction(msgHeader.getFunction());

		//Set outgoing response, with EmployeeResponse
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantEmployee.processPackingAssistantEmployee(session, request, msgHeader));

		//Set outgoing header, with ABSServiceResponse
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header is taken from the bean only after processPackingAssistantEmployee has run.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantEmployee.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * This method will convert employee to xml.
	 *
	 * @param employee that need to be converted
	 * @throws JAXBException throws by jaxb convert object to xml.
	 * @throws IOException throws by jaxb convert object to xml.
	 * @return a string xml presentation, an employee xml.
	 */
	public static String convertToXML(Employee employee) throws JAXBException, IOException {
		// Unlike the other converters, this one declares only JAXBException and IOException.
		String jaxbContext;
		jaxbContext = PackingAssistantEmployeeResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantEmployeeResponse employeeResponse  =  objFactory.createPackingAssistantEmployeeResponse();
		PackingAssistantEmployeeType employeeType  =  convertPersistenObjectToToXML(objFactory, employee);
		// For a null employee this sets null, so the response carries no employee data.
		employeeResponse.setEmployee(employeeType);
		String convertedToXML = convertObjectToXML(jaxbContext, employeeResponse);
		return convertedToXML;
	}

	/**
	 * Creates a employee.
	 *
	 * @param objFactoryResp is a empty instance of a XML Object
	 * @param employee that need to be converted
	 * @return a employee xml conversion, or null when there is no employee.
	 */
	public static PackingAssistantEmployeeType convertPersistenObjectToToXML(ObjectFactory objFactoryResp, Employee employee) {
		// Returns null for a null employee instead of an empty type.
		if(employee == null) return null;

		PackingAssistantEmployeeType employeeType = objFactoryResp.createPackingAssistantEmployeeType();
		employeeType.setEID(employee.getID());
		employeeType.setENR(employee.getEmployeeNumber());
		// Only the name is passed through formatXMLString; the ID and the employee number are
		// copied as is.
		employeeType.setN(ABSUtil.formatXMLString(employee.getName()));
		return employeeType;
	}
}
