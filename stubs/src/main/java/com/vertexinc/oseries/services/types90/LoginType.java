/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.types90;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The caller's login: the trusted id the service knows it by.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginType")
public class LoginType {

    @XmlElement(name = "TrustedId")
    protected String trustedId;

    public String getTrustedId() {
        return trustedId;
    }

    public void setTrustedId(String trustedId) {
        this.trustedId = trustedId;
    }
}
