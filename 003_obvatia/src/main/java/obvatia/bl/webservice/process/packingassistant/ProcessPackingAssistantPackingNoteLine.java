/*
 * Handles the packing-assistant packing-note line request and turns a list of packing note lines
 * into its XML reply. doExecute unmarshals the body and the ABS service header, copies the
 * header's function onto the request, has a bean looked up from Main process them, and marshals
 * that bean's server response as the reply header. The static converters map each line to a PNLT
 * entry with its sequence, product code, descriptions in the given language and quantities. They
 * then add the packing note ID and status code at the top level.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteLine;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest.PackingAssistantPackingnoteLineRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.PackingAssistantPackingNoteLineResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.PackingAssistantPackingNoteLineType;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

public class ProcessPackingAssistantPackingNoteLine extends WebServiceProcess {
    /**
     * Reassigned on every doExecute call; the request is processed before the server response is
     * read from the same bean, and that order must hold.
     */
    private InterfaceBOSPackingAssistantPackingNoteLine interfaceBOSPackingAssistantPackingNoteLine;

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
                                        WebServiceRequest webServiceRequest) throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        interfaceBOSPackingAssistantPackingNoteLine =
                Main.getBean(InterfaceBOSPackingAssistantPackingNoteLine.class);

        String jaxbContext = PackingAssistantPackingnoteLineRequest.class.getPackage().getName();
        PackingAssistantPackingnoteLineRequest request = (PackingAssistantPackingnoteLineRequest)
                convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());

        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(
                jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        // The header's function is set on the request before processing so it is available while
        // the bean works.
        webServiceRequest.setFunction(msgHeader.getFunction());

        webServiceResponse.setWebServiceResponse(
                interfaceBOSPackingAssistantPackingNoteLine.processPackingAssistantPackingNote(session, request, msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
                interfaceBOSPackingAssistantPackingNoteLine.getABSServerResponse()));
        return webServiceResponse;
    }

    /**
     * packingNoteID and statusCode are copied to the top level of the response; language chooses
     * which description translation each line shows.
     */
    public static String convertToXML(ArrayList<PackingNoteLine> pnlList,
                                      long packingNoteID, String statusCode, Language language) throws Exception {
        String jaxbContext = PackingAssistantPackingNoteLineResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();
        PackingAssistantPackingNoteLineResponse packingnoteResponseType =
                convertPersistenObjectToToXML(objFactory, pnlList, packingNoteID,statusCode, language);
        String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponseType);
        return convertedToXML;
    }

    public static PackingAssistantPackingNoteLineResponse convertPersistenObjectToToXML(
            ObjectFactory objFactoryResp, ArrayList pnlList, long packingNoteID, String statusCode, Language language) {
        PackingAssistantPackingNoteLineResponse packingAssistantPackingNoteLineResponse =
                objFactoryResp.createPackingAssistantPackingNoteLineResponse();
        PackingAssistantPackingNoteLineType packingAssistantPackingNoteLineType
                = objFactoryResp.createPackingAssistantPackingNoteLineType();
        // A null list gives an empty line container, while the status code and packing note ID are
        // still set below.
        if(pnlList != null) {
            for (PackingNoteLine pnl : (ArrayList<PackingNoteLine>) pnlList) {
                PackingAssistantPackingNoteLineType.PNLT pnltType =
                        objFactoryResp.createPackingAssistantPackingNoteLineTypePNLT();
                pnltType.setPNLID(pnl.getID());
                // The packing sequence goes through its string form into a BigInteger, so a
                // sequence of 3 becomes BigInteger 3.
                pnltType.setPS(DatatypeConverter.parseInteger(String.valueOf(pnl.getPackingSequence())));
                pnltType.setPC(ABSUtil.formatXMLString(pnl.getProduct().getCode()));
                // PD is the empty string, not null, when the product has no description in this
                // language or that description has no text; the lookup is repeated for the check
                // and for the value.
                pnltType.setPD(pnl.getProduct().getDescription(language) != null &&
                        pnl.getProduct().getDescription(language).getDescription() != null ?
                        ABSUtil.formatXMLString(pnl.getProduct().getDescription(language).getDescription()) : "");
                // Size and finishing descriptions are empty whenever their own description in
                // this language is missing or has no text.
                pnltType.setSD(pnl.getSizeDefinition().getDescription(language) != null &&
                        pnl.getSizeDefinition().getDescription(language).getDescription() != null ?
                        ABSUtil.formatXMLString(pnl.getSizeDefinition().getDescription(language).getDescription()) : "");
                pnltType.setFMD(pnl.getFinishingMethod().getDescription(language) != null &&
                        pnl.getFinishingMethod().getDescription(language).getDescription() != null ?
                        ABSUtil.formatXMLString(pnl.getFinishingMethod().getDescription(language).getDescription()) : "");
                // Amounts go through their string form into DatatypeConverter's unsigned-int
                // parser, which returns a long, so an amount of 12 becomes 12L.
                pnltType.setQO(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getToBeDeliveredAmount())));
                pnltType.setQD(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getDeliveredAmount())));
                // Without a product list per customer, both MINQ and MAXQ fall back to "0" and are
                // parsed as 0; otherwise the list's minimum and maximum quantities to deliver are
                // used.
                pnltType.setMINQ(DatatypeConverter.parseUnsignedInt(pnl.getProductListPerCustomer() != null ?
                        String.valueOf(pnl.getProductListPerCustomer().getMinQtyToDeliver()) : "0"));
                pnltType.setMAXQ(DatatypeConverter.parseUnsignedInt(pnl.getProductListPerCustomer() != null ?
                        String.valueOf(pnl.getProductListPerCustomer().getMaxQtyToDeliver()) : "0"));
                packingAssistantPackingNoteLineType.getPNLT().add(pnltType);
            }
        }
        // The line container is attached even when it has no entries, so the response always
        // carries it.
        packingAssistantPackingNoteLineResponse.setPackingnoteline(packingAssistantPackingNoteLineType);
        // The status code is formatted the same way as the text fields in each line.
        packingAssistantPackingNoteLineResponse.setStatusCode(ABSUtil.formatXMLString(statusCode));
        packingAssistantPackingNoteLineResponse.setPackingNoteID(packingNoteID);
        return packingAssistantPackingNoteLineResponse;
    }
}
