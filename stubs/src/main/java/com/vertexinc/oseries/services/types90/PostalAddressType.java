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
 * A postal address: the main division is the state, the sub-division the county.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PostalAddressType", propOrder = {"streetAddress1", "streetAddress2", "city", "mainDivision", "subDivision",
        "postalCode", "country"})
public class PostalAddressType {

    @XmlElement(name = "StreetAddress1")
    protected String streetAddress1;
    @XmlElement(name = "StreetAddress2")
    protected String streetAddress2;
    @XmlElement(name = "City")
    protected String city;
    @XmlElement(name = "MainDivision")
    protected String mainDivision;
    @XmlElement(name = "SubDivision")
    protected String subDivision;
    @XmlElement(name = "PostalCode")
    protected String postalCode;
    @XmlElement(name = "Country")
    protected String country;

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMainDivision() {
        return mainDivision;
    }

    public void setMainDivision(String mainDivision) {
        this.mainDivision = mainDivision;
    }

    public String getSubDivision() {
        return subDivision;
    }

    public void setSubDivision(String subDivision) {
        this.subDivision = subDivision;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
