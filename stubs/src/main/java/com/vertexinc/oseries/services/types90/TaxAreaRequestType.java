/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.types90;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxAreaRequestType")
public class TaxAreaRequestType {

    @XmlElement(name = "TaxAreaLookup")
    protected TaxAreaLookupType taxAreaLookup;

    public TaxAreaLookupType getTaxAreaLookup() {
        return taxAreaLookup;
    }

    public void setTaxAreaLookup(TaxAreaLookupType taxAreaLookup) {
        this.taxAreaLookup = taxAreaLookup;
    }
}
