/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of one invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element INVOICE: one invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "INVOICE", propOrder = {"HEADER", "PAYEE", "RECEIVER", "ROWS", "SUMMARY"})
public class INVOICE {

    @XmlElement(name = "HEADER")
    protected HEADER HEADER;

    @XmlElement(name = "PAYEE")
    protected PAYEE PAYEE;

    @XmlElement(name = "RECEIVER")
    protected RECEIVER RECEIVER;

    @XmlElement(name = "ROWS")
    protected ROWS ROWS;

    @XmlElement(name = "SUMMARY")
    protected SUMMARY SUMMARY;

    public void setHEADER(HEADER value) {
        this.HEADER = value;
    }

    public void setPAYEE(PAYEE value) {
        this.PAYEE = value;
    }

    public void setRECEIVER(RECEIVER value) {
        this.RECEIVER = value;
    }

    public void setROWS(ROWS value) {
        this.ROWS = value;
    }

    public void setSUMMARY(SUMMARY value) {
        this.SUMMARY = value;
    }
}
