/*
 * Stands in for the client types of the Vertex O Series tax-area lookup service (LookupTaxAreas 9.0),
 * outside code that can't be had here: only the members that the tax-area lookup calls.
 */
package com.vertexinc.oseries.services.types90;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The tax areas found for the address, each with the address as the service knows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxAreaResponseType")
public class TaxAreaResponseType {

    @XmlElement(name = "TaxAreaResult")
    protected List<TaxAreaResultType> taxAreaResult;

    /**
     * @return the results, a live list: add to it to answer
     */
    public List<TaxAreaResultType> getTaxAreaResult() {
        if (taxAreaResult == null) {
            taxAreaResult = new ArrayList<TaxAreaResultType>();
        }
        return taxAreaResult;
    }
}
