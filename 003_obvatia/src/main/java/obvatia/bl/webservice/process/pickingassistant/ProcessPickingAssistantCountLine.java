/*
 * Handles picking assistant count line web service calls and builds the count line response
 * document from a DTOCountLine. doExecute follows a fixed order: it unmarshals the body,
 * unmarshals the header and copies its function onto the request, lets a bean fetched from Main
 * process both, and then marshals that bean's server response as the header response. The static
 * convertToXML fills the generated response types through convertPersistentObjectToXML and
 * marshals them to a string. A null count line gives a response that carries no count line.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantCountLine;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.garment.DTOCountLine;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest.PickingAssistantCountLineRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.PickingAssistantCountLineResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse.PickingAssistantCountLineType;

import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;

/**
 * Processes Request for Downloading a CountLines to a PDA
 * 
 * 
 */

public class ProcessPickingAssistantCountLine extends WebServiceProcess {
	/**
	 * Replaced from Main on each doExecute call; the same bean both processes the request and
	 * supplies the header response afterwards.
	 */
	private InterfaceBOSPickingAssistantCountLine interfaceBOSPickingAssistantCountLine = null;

	@Override
	public WebServiceResponse doExecute (Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {	
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		this.interfaceBOSPickingAssistantCountLine = Main.getBean(InterfaceBOSPickingAssistantCountLine.class);

		String jaxbContext =  PickingAssistantCountLineRequest.class.getPackage().getName();
		// A body or header value that is not a String fails the cast with ClassCastException
		// before any processing.
		PickingAssistantCountLineRequest request = (PickingAssistantCountLineRequest) this.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext =  ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) this.convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());

		// Whatever the bean's processing returns becomes the response body unchanged.
		webServiceResponse.setWebServiceResponse(this.interfaceBOSPickingAssistantCountLine.processPickingAssistantCountLine(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, this.interfaceBOSPickingAssistantCountLine.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Builds the document without a request or session, so it can be called directly with a count
	 * line loaded elsewhere.
	 */
	public static String convertToXML(final DTOCountLine dtoCountLine) throws JAXBException, IOException {
		String jaxbContext =  PickingAssistantCountLineResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PickingAssistantCountLineResponse countLineResponse = (PickingAssistantCountLineResponse) ProcessPickingAssistantCountLine.convertPersistentObjectToXML (objFactory, dtoCountLine);
		String convertedToXML = ProcessPickingAssistantCountLine.convertObjectToXML(jaxbContext, countLineResponse);

		return convertedToXML;
	}

	/**
	 * The count line element is always created but attached only when the DTO is non-null, so a
	 * null DTO yields a response with no count line element at all rather than an empty one.
	 */
	public static PickingAssistantCountLineResponse convertPersistentObjectToXML (ObjectFactory objFactoryResp, final DTOCountLine dtoCountLine) {
		PickingAssistantCountLineResponse countLineResponse = objFactoryResp.createPickingAssistantCountLineResponse();

		PickingAssistantCountLineType countLineType = objFactoryResp.createPickingAssistantCountLineType();

		if (dtoCountLine != null) {
			// The reservation ID and customer number are copied as returned, while every text
			// field goes through ABSUtil.formatXMLString.
			countLineType.setSRG(dtoCountLine.getStockReservationPerGradeID());
			countLineType.setSLUI(ABSUtil.formatXMLString(dtoCountLine.getStockroomLocationUniqueID()));
			countLineType.setAC(ABSUtil.formatXMLString(dtoCountLine.getAreaCode()));
			countLineType.setRC(ABSUtil.formatXMLString(dtoCountLine.getRowCode()));
			countLineType.setLC(ABSUtil.formatXMLString(dtoCountLine.getLocationCode()));
			countLineType.setPC(ABSUtil.formatXMLString(dtoCountLine.getProductCode()));
			countLineType.setPCD(ABSUtil.formatXMLString(dtoCountLine.getProductDescription()));
			countLineType.setSC(ABSUtil.formatXMLString(dtoCountLine.getSizeCode()));
			countLineType.setSCD(ABSUtil.formatXMLString(dtoCountLine.getSizeDescription()));
			countLineType.setGC(ABSUtil.formatXMLString(dtoCountLine.getGradeCode()));
			countLineType.setGD(ABSUtil.formatXMLString(dtoCountLine.getGradeDescription()));
			countLineType.setCNO(dtoCountLine.getCustomerNumber());
			countLineType.setCAN(ABSUtil.formatXMLString(dtoCountLine.getCustomerName()));
			// BigInteger.valueOf takes a long, so each quantity carries over without loss; a
			// counted quantity of 12, for example, becomes the BigInteger 12.
			countLineType.setQUN(BigInteger.valueOf(dtoCountLine.getQtyUnique()));
			countLineType.setQUM(BigInteger.valueOf(dtoCountLine.getQtyUniqueMonif()));
			countLineType.setQNU(BigInteger.valueOf(dtoCountLine.getQtyNonUnique()));
			countLineType.setQTE(BigInteger.valueOf(dtoCountLine.getQtyExpected()));
			countLineType.setQTC(BigInteger.valueOf(dtoCountLine.getQtyCounted()));

			countLineResponse.setCountLine(countLineType);
		}

		return countLineResponse;
	}
}
