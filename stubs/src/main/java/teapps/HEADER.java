/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the header of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element HEADER: the header of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HEADER", propOrder = {"INVOICEID", "INVOICETYPE", "METHODOFCHARGE", "INVOICEDATE", "TERMSOFPAYMENT", "CURRENCY", "ORDERINFORMATION", "FREETEXT"})
public class HEADER {

    @XmlElement(name = "INVOICEID")
    protected String INVOICEID;

    @XmlElement(name = "INVOICETYPE")
    protected INCType INVOICETYPE;

    @XmlElement(name = "METHODOFCHARGE")
    protected String METHODOFCHARGE;

    @XmlElement(name = "INVOICEDATE")
    protected INVOICEDATE INVOICEDATE;

    @XmlElement(name = "TERMSOFPAYMENT")
    protected PaymentType TERMSOFPAYMENT;

    @XmlElement(name = "CURRENCY")
    protected CURRENCY CURRENCY;

    @XmlElement(name = "ORDERINFORMATION")
    protected List<ORDERINFORMATION> ORDERINFORMATION;

    @XmlElement(name = "FREETEXT")
    protected List<FtType> FREETEXT;

    public void setINVOICEID(String value) {
        this.INVOICEID = value;
    }

    public void setINVOICETYPE(INCType value) {
        this.INVOICETYPE = value;
    }

    public void setMETHODOFCHARGE(String value) {
        this.METHODOFCHARGE = value;
    }

    public void setINVOICEDATE(INVOICEDATE value) {
        this.INVOICEDATE = value;
    }

    public void setTERMSOFPAYMENT(PaymentType value) {
        this.TERMSOFPAYMENT = value;
    }

    public void setCURRENCY(CURRENCY value) {
        this.CURRENCY = value;
    }

    public List<ORDERINFORMATION> getORDERINFORMATION() {
        if (ORDERINFORMATION == null) {
            ORDERINFORMATION = new ArrayList<ORDERINFORMATION>();
        }
        return ORDERINFORMATION;
    }

    public List<FtType> getFREETEXT() {
        if (FREETEXT == null) {
            FREETEXT = new ArrayList<FtType>();
        }
        return FREETEXT;
    }
}
