/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of one row of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ROW: one row of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ROW", propOrder = {"ROWNUMBER", "ARTICLE", "QUANTITY", "UNIT", "PRICEPERUNIT", "ROWTOTAL", "VAT"})
public class ROW {

    @XmlElement(name = "ROWNUMBER")
    protected String ROWNUMBER;

    @XmlElement(name = "ARTICLE")
    protected ARTICLE ARTICLE;

    @XmlElement(name = "QUANTITY")
    protected QUANTITY QUANTITY;

    @XmlElement(name = "UNIT")
    protected String UNIT;

    @XmlElement(name = "PRICEPERUNIT")
    protected PRICEPERUNIT PRICEPERUNIT;

    @XmlElement(name = "ROWTOTAL")
    protected ROWTOTAL ROWTOTAL;

    @XmlElement(name = "VAT")
    protected VAT VAT;

    public void setROWNUMBER(String value) {
        this.ROWNUMBER = value;
    }

    public void setARTICLE(ARTICLE value) {
        this.ARTICLE = value;
    }

    public void setQUANTITY(QUANTITY value) {
        this.QUANTITY = value;
    }

    public void setUNIT(String value) {
        this.UNIT = value;
    }

    public void setPRICEPERUNIT(PRICEPERUNIT value) {
        this.PRICEPERUNIT = value;
    }

    public void setROWTOTAL(ROWTOTAL value) {
        this.ROWTOTAL = value;
    }

    public void setVAT(VAT value) {
        this.VAT = value;
    }
}
