/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.lookuptaxareas90;

import com.vertexinc.oseries.services.types90.ObjectFactory;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The port of the service: one operation, the envelope in and out.
 */
@WebService(name = "LookupTaxAreasWS90", targetNamespace = "urn:vertexinc:oseries:services:LookupTaxAreas:9:0")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ObjectFactory.class})
public interface LookupTaxAreasWS90 {

    @WebMethod(operationName = "LookupTaxAreas90")
    @WebResult(name = "VertexEnvelope", targetNamespace = "urn:vertexinc:o-series:tps:9:0", partName = "part1")
    public VertexEnvelope lookupTaxAreas90(
            @WebParam(name = "VertexEnvelope", targetNamespace = "urn:vertexinc:o-series:tps:9:0", partName = "part1") VertexEnvelope part1);
}
