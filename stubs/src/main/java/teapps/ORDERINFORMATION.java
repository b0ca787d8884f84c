/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of an order that an invoice refers to, with only the members that the TEAPPS
 * export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ORDERINFORMATION: an order that an invoice refers to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ORDERINFORMATION", propOrder = {"ORDERTYPE", "ORDERNUMBER"})
public class ORDERINFORMATION {

    @XmlElement(name = "ORDERTYPE")
    protected String ORDERTYPE;

    @XmlElement(name = "ORDERNUMBER")
    protected String ORDERNUMBER;

    public void setORDERTYPE(String value) {
        this.ORDERTYPE = value;
    }

    public void setORDERNUMBER(String value) {
        this.ORDERNUMBER = value;
    }
}
