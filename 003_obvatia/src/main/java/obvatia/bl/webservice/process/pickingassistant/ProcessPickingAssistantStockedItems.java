/*
 * Serves the picking-assistant stocked-items call and builds its response XML. doExecute
 * unmarshals body and header, sets the request's function from the header, and delegates to a bean
 * from Main. It then marshals that bean's server response as the response header. The static
 * convertToXML and convertPersistentObjectToXML turn a DTOMoveItems, a location with its move-item
 * lines, into the generated response object and then into an XML string. They do not use the
 * instance field.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockedItems;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.garment.DTOMoveItemLine;
import obvatia.dto.garment.DTOMoveItems;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest.PickingAssistantStockedItemsRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse.PickingAssistantMoveItemLinesType;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse.PickingAssistantStockedItemsResponse;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantStockedItems extends WebServiceProcess {

	/**
	 * Package-private and overwritten with a fresh lookup from Main on each doExecute call.
	 */
	InterfaceBOSPickingAssistantStockedItems interfaceBOSPickingAssistantStockedItems;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception {
		String jaxbContext;
		ABSServiceHeader msgHeader;
		PickingAssistantStockedItemsRequest request;
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPickingAssistantStockedItems = Main.getBean(InterfaceBOSPickingAssistantStockedItems.class);

		jaxbContext = PickingAssistantStockedItemsRequest.class.getPackage().getName();
		request = (PickingAssistantStockedItemsRequest) convertXMLToObject(jaxbContext,
				(String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,
				(String) webServiceRequest.getWebServiceHeaderRequest());

		// The request is given the header's function before the bean runs, so it already carries
		// that value while the call is processed.
		webServiceRequest.setFunction(msgHeader.getFunction());

		webServiceResponse.setWebServiceResponse(
				interfaceBOSPickingAssistantStockedItems.processPickingAssistantStockedItems(session, request, msgHeader));

		// The header response is taken from the bean only after
		// processPickingAssistantStockedItems has run on it.
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(
				convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantStockedItems.getABSServerResponse()));

		return webServiceResponse;

	}

	/**
	 * Builds the response object with convertPersistentObjectToXML and marshals it using the
	 * response class's package as the JAXB context; the declared JAXBException and IOException are
	 * passed to the caller.
	 */
	public static String convertToXML(DTOMoveItems dtoMoveItemsList) throws JAXBException, IOException {

		String jaxbContext = PickingAssistantStockedItemsResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PickingAssistantStockedItemsResponse settingsResponse = convertPersistentObjectToXML(objFactory,
				dtoMoveItemsList);
		String convertedToXML = convertObjectToXML(jaxbContext, settingsResponse);
		return convertedToXML;

	}

	/**
	 * Maps a DTOMoveItems onto a fresh response from the given factory. When the DTO is null, or
	 * its line list is null or empty, the response comes back with no location codes and no
	 * MoveItemLines element set, never null.
	 */
	public static PickingAssistantStockedItemsResponse convertPersistentObjectToXML(
			ObjectFactory objFactoryResp, DTOMoveItems dtoMoveItemsList) {

		PickingAssistantStockedItemsResponse uniqueStockItemResponse = objFactoryResp
				.createPickingAssistantStockedItemsResponse();
		PickingAssistantMoveItemLinesType moveItemLineList = objFactoryResp
				.createPickingAssistantMoveItemLinesType();
		// if the dtoMoveItemsList is empty, return an empty response
		if (dtoMoveItemsList != null && dtoMoveItemsList.getMoveItemLines() != null
				&& !dtoMoveItemsList.getMoveItemLines().isEmpty()) {
			uniqueStockItemResponse.setAreaCode(ABSUtil.formatXMLString(dtoMoveItemsList.getAreaCode()));
			uniqueStockItemResponse.setRowCode(ABSUtil.formatXMLString(dtoMoveItemsList.getRowCode()));
			uniqueStockItemResponse.setLocationCode(ABSUtil.formatXMLString(dtoMoveItemsList.getLocationCode()));
			uniqueStockItemResponse.setStockroomLocationUniqueID(
					ABSUtil.formatXMLString(dtoMoveItemsList.getStockroomLocationUniqueID()));

			// The cast requires getMoveItemLines to return an ArrayList; any other List
			// implementation raises ClassCastException here.
			ArrayList<DTOMoveItemLine> itemList = (ArrayList<DTOMoveItemLine>) dtoMoveItemsList.getMoveItemLines();
			// populate the MoveItemLine elements from the DTOMoveItemList
			for (DTOMoveItemLine mil : itemList) {
				// Null entries are skipped, so the output can hold fewer lines than the DTO: three
				// entries with one null give two MoveItemLine elements.
				if (mil != null) {
					PickingAssistantMoveItemLinesType.MoveItemLine moveItemLine = objFactoryResp
							.createPickingAssistantMoveItemLinesTypeMoveItemLine();

					moveItemLine.setSRG(mil.getStockReservationPerGradeID());
					moveItemLine.setPC(ABSUtil.formatXMLString(mil.getProductCode()));
					moveItemLine.setPCD(ABSUtil.formatXMLString(mil.getProductDescription()));
					moveItemLine.setSC(ABSUtil.formatXMLString(mil.getSizeCode()));
					moveItemLine.setSCD(ABSUtil.formatXMLString(mil.getSizeDescription()));
					moveItemLine.setGC(ABSUtil.formatXMLString(mil.getGradeCode()));
					moveItemLine.setGD(ABSUtil.formatXMLString(mil.getGradeDescription()));
					moveItemLine.setCNO(mil.getCustomerNumber());
					// A null customer name is written as an empty string instead of being passed
					// to formatXMLString; the other text fields go to formatXMLString unchecked.
					moveItemLine.setCAN(
							(mil.getCustomerName()) != null ? ABSUtil.formatXMLString(mil.getCustomerName()) : "");
					moveItemLine.setCUO(ABSUtil.formatXMLString(mil.getCustomerOwned()));
					// Each quantity is converted to BigInteger for the XML integer fields, so a
					// unique quantity of 5 is written as QUN 5.
					moveItemLine.setQUN(BigInteger.valueOf(mil.getQtyUnique()));
					moveItemLine.setQUM(BigInteger.valueOf(mil.getQtyUniqueMonif()));
					moveItemLine.setQNU(BigInteger.valueOf(mil.getQtyNonUnique()));
					moveItemLine.setQUC(BigInteger.valueOf(mil.getQtyUniqueCalculated()));

					moveItemLineList.getMoveItemLine().add(moveItemLine);
				}
			}
			// The lines container is attached only after every line has been added, and it can
			// still be empty if every entry was null.
			uniqueStockItemResponse.setMoveItemLines(moveItemLineList);
		}
		return uniqueStockItemResponse;
	}

}
