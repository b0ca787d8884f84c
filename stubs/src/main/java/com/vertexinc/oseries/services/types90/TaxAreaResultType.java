/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.types90;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One tax area found: its id, how sure the service is (0 to 100), and the address as the service
 * knows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxAreaResultType")
public class TaxAreaResultType {

    @XmlElement(name = "PostalAddress")
    protected List<PostalAddressType> postalAddress;
    @XmlAttribute(name = "taxAreaId")
    protected BigInteger taxAreaId;
    @XmlAttribute(name = "confidenceIndicator")
    protected Integer confidenceIndicator;

    /**
     * @return the addresses, a live list
     */
    public List<PostalAddressType> getPostalAddress() {
        if (postalAddress == null) {
            postalAddress = new ArrayList<PostalAddressType>();
        }
        return postalAddress;
    }

    public BigInteger getTaxAreaId() {
        return taxAreaId;
    }

    public void setTaxAreaId(BigInteger taxAreaId) {
        this.taxAreaId = taxAreaId;
    }

    public Integer getConfidenceIndicator() {
        return confidenceIndicator;
    }

    public void setConfidenceIndicator(Integer confidenceIndicator) {
        this.confidenceIndicator = confidenceIndicator;
    }
}
