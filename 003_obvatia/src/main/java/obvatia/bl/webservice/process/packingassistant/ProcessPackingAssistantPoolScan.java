/*
 * Serves the packing-assistant pool scan request and builds the XML answer for one scan. doExecute
 * unmarshals the body and header, copies the header function onto the request, runs the business
 * bean, and marshals the bean's server response as the response header. The static convertToXML
 * wraps convertPersistenObjectToToXML, which fills a response with the packing note, status, item
 * and bundle IDs. It also adds optional flag, product and packing note line sections, each left
 * out when its input is null. All descriptions come from the one language built from languageID.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPoolScan;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest.PackingAssistantPoolScanRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantFlagType;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantPackingNoteLineType;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantPoolScanResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantProductType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public class ProcessPackingAssistantPoolScan extends WebServiceProcess
{
	/**
	 * Business bean, looked up again on every doExecute call; its server response is read after
	 * processing to form the header.
	 */
	private InterfaceBOSPackingAssistantPoolScan interfaceBOSPackingAssistantPoolScan;

	@SuppressWarnings("unchecked")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantPoolScan = Main.getBean(InterfaceBOSPackingAssistantPoolScan.class);
		/*
		 * Unmarshalling Packingassistantpoolscanrequest request
		 */
		String jaxbContext = PackingAssistantPoolScanRequest.class.getPackage().getName();
		// The request body must be a String of XML for the pool scan request binding package,
		// otherwise the cast throws.
		PackingAssistantPoolScanRequest request = (PackingAssistantPoolScanRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		/*
		 * Unmarshalling ABSServiceHeader request
		 */
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied onto the request before the business call.
		webServiceRequest.setFunction(msgHeader.getFunction());

		/*
		 * Process the request
		 */
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantPoolScan.processPackingAssistantPoolScan(session, request, msgHeader));
		/*
		 * Marshalling ABSServiceHeader response
		 */
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Fetched from the bean only after processing has returned, then marshalled with the
		// service response binding package.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantPoolScan.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Converts a pool scan result to a xml format.
	 * 
	 * @param packingNoteID
	 *            the packing note id
	 * @return the string converted
	 * @throws Exception
	 *             the exception
	 */
	public static String convertToXML(long packingNoteID, String statusCode, long uniqueItemID, long uniqueBundleID, List flagList, UniqueItemPool uiPool, PackingNoteLine pnl, long languageID) throws Exception
	{
		// Context path is the package of the generated pool scan response classes.
		String jaxbContext = PackingAssistantPoolScanResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantPoolScanResponse poolscanResponseType = convertPersistenObjectToToXML(objFactory, packingNoteID, statusCode, uniqueItemID, uniqueBundleID, flagList, uiPool, pnl, languageID);

		String convertedToXML = convertObjectToXML(jaxbContext, poolscanResponseType);

		return convertedToXML;
	}

	/**
	 * Converts a pool scan result to a PackingAssistantPoolScanResponse Object.
	 * 
	 * @param objFactoryResp
	 *            the objFactoryResp
	 * @param packingNoteID
	 *            the packing note id
	 * @return the PackingAssistantPoolScanResponse converted object
	 */
	public static PackingAssistantPoolScanResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, long packingNoteID, String statusCode, long uniqueItemID, long uniqueBundleID, List flagList,
			UniqueItemPool uiPool, PackingNoteLine pnl, long languageID)
	{
		// This single Language object serves every description lookup below: flags, product, size
		// definition and finishing method.
		final Language language = new Language(languageID);
		PackingAssistantPoolScanResponse packingAssistantPoolScanResponse = objFactoryResp.createPackingAssistantPoolScanResponse();
		// The container types are created up front but attached to the response only inside their
		// null checks.
		PackingAssistantFlagType packingAssistantFlagType = objFactoryResp.createPackingAssistantFlagType();
		PackingAssistantPackingNoteLineType packingAssistantPackingNoteLineType = objFactoryResp.createPackingAssistantPackingNoteLineType();
		PackingAssistantProductType packingAssistantProductType = objFactoryResp.createPackingAssistantProductType();

		packingAssistantPoolScanResponse.setPackingNoteID(packingNoteID);
		// Only the status code among these four values is text, so only it passes through
		// ABSUtil.formatXMLString.
		packingAssistantPoolScanResponse.setStatusCode(ABSUtil.formatXMLString(statusCode));
		packingAssistantPoolScanResponse.setUniqueItemID(uniqueItemID);
		packingAssistantPoolScanResponse.setUniqueBundleID(uniqueBundleID);

		// A null flagList leaves out the flag element; an empty list still attaches it with no
		// entries.
		if (flagList != null)
		{
			// flagList is declared as List but cast to ArrayList, so another List implementation,
			// or an element that is not a UniqueItemFlag, throws ClassCastException.
			for (UniqueItemFlag uiFlag : (ArrayList<UniqueItemFlag>) flagList)
			{
				PackingAssistantFlagType.PAF pafType = objFactoryResp.createPackingAssistantFlagTypePAF();
				pafType.setFC(ABSUtil.formatXMLString(uiFlag.getCode()));
				// The description is looked up twice; when none exists for this language, D stays
				// null instead of an empty string.
				pafType.setD(uiFlag.getDescription(language) != null ? ABSUtil.formatXMLString(uiFlag.getDescription(language).getDescription()) : null);
				pafType.setFT(ABSUtil.formatXMLString(uiFlag.getFreeText()));
				pafType.setP(uiFlag.getPriority());
				pafType.setC(ABSUtil.formatXMLString(uiFlag.getColor()));
				// The transfer value is narrowed to short, so only values within the short range
				// come through unchanged.
				pafType.setA((short) uiFlag.getTransfer());
				packingAssistantFlagType.getPAF().add(pafType);
			}

			packingAssistantPoolScanResponse.setFlag(packingAssistantFlagType);
		}

		// A pool adds exactly one product entry; product, size definition and finishing method are
		// dereferenced without checks and must all be present.
		if (uiPool != null)
		{
			PackingAssistantProductType.PR prType = objFactoryResp.createPackingAssistantProductTypePR();
			prType.setPC(ABSUtil.formatXMLString(uiPool.getProduct().getCode()));
			prType.setPD(uiPool.getProduct().getDescription(language) != null ? ABSUtil.formatXMLString(uiPool.getProduct().getDescription(language).getDescription()) : null);
			prType.setSD(uiPool.getSizeDefinition().getDescription(language) != null ? ABSUtil.formatXMLString(uiPool.getSizeDefinition().getDescription(language).getDescription()) : null);
			prType.setFMD(uiPool.getFinishingMethod().getDescription(language) != null ? ABSUtil.formatXMLString(uiPool.getFinishingMethod().getDescription(language).getDescription()) : null);

			packingAssistantProductType.getPR().add(prType);

			packingAssistantPoolScanResponse.setProduct(packingAssistantProductType);
		}

		// A null line leaves out the packing note line element entirely.
		if (pnl != null)
		{
			PackingAssistantPackingNoteLineType.PAPNL papnlType = objFactoryResp.createPackingAssistantPackingNoteLineTypePAPNL();
			papnlType.setPNLID(pnl.getID());
			// Each quantity is turned into its decimal text and parsed back with
			// DatatypeConverter.parseUnsignedInt, giving the long value the unsigned int fields
			// take; a to-be-delivered amount of 12 becomes "12", then 12L.
			papnlType.setQO(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getToBeDeliveredAmount())));
			papnlType.setQD(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getDeliveredAmount())));
			// Without a product list per customer, both the minimum and the maximum fall back to
			// "0" and read 0 in the output.
			papnlType.setMINQ(DatatypeConverter.parseUnsignedInt(pnl.getProductListPerCustomer() != null ? String.valueOf(pnl.getProductListPerCustomer().getMinQtyToDeliver()) : "0"));
			papnlType.setMAXQ(DatatypeConverter.parseUnsignedInt(pnl.getProductListPerCustomer() != null ? String.valueOf(pnl.getProductListPerCustomer().getMaxQtyToDeliver()) : "0"));

			// Scanned bundles go through the same text-and-parse conversion as the quantities.
			papnlType.setSB(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getScannedBundles())));

			packingAssistantPackingNoteLineType.getPAPNL().add(papnlType);

			packingAssistantPoolScanResponse.setPackingnoteline(packingAssistantPackingNoteLineType);
		}

		return packingAssistantPoolScanResponse;
	}
}
