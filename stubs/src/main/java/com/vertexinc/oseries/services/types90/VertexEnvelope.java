/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.types90;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The message of the service, both ways: the caller's login and request, the service's response.
 */
@XmlRootElement(name = "VertexEnvelope")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"login", "taxAreaRequest", "taxAreaResponse"})
public class VertexEnvelope {

    @XmlElement(name = "Login")
    protected LoginType login;
    @XmlElement(name = "TaxAreaRequest")
    protected TaxAreaRequestType taxAreaRequest;
    @XmlElement(name = "TaxAreaResponse")
    protected TaxAreaResponseType taxAreaResponse;

    public LoginType getLogin() {
        return login;
    }

    public void setLogin(LoginType login) {
        this.login = login;
    }

    public TaxAreaRequestType getTaxAreaRequest() {
        return taxAreaRequest;
    }

    public void setTaxAreaRequest(TaxAreaRequestType taxAreaRequest) {
        this.taxAreaRequest = taxAreaRequest;
    }

    public TaxAreaResponseType getTaxAreaResponse() {
        return taxAreaResponse;
    }

    public void setTaxAreaResponse(TaxAreaResponseType taxAreaResponse) {
        this.taxAreaResponse = taxAreaResponse;
    }
}
