/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.lookuptaxareas90;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The service, reached through its WSDL at the address given (read when the service is made).
 */
@WebServiceClient(name = "LookupTaxAreasWSService90", targetNamespace = "urn:vertexinc:oseries:services:LookupTaxAreas:9:0")
public class LookupTaxAreasWSService90 extends Service {

    public static final String NAMESPACE = "urn:vertexinc:oseries:services:LookupTaxAreas:9:0";

    public LookupTaxAreasWSService90(URL wsdlLocation) {
        super(wsdlLocation, new QName(NAMESPACE, "LookupTaxAreasWSService90"));
    }

    @WebEndpoint(name = "LookupTaxAreasPort90")
    public LookupTaxAreasWS90 getLookupTaxAreas90() {
        return super.getPort(new QName(NAMESPACE, "LookupTaxAreasPort90"), LookupTaxAreasWS90.class);
    }
}
