/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the total of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element INVOICETOTAL: the total of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "INVOICETOTAL", propOrder = {"AMOUNT"})
public class INVOICETOTAL {

    @XmlElement(name = "AMOUNT")
    protected List<AmountVatRequired> AMOUNT;

    public List<AmountVatRequired> getAMOUNT() {
        if (AMOUNT == null) {
            AMOUNT = new ArrayList<AmountVatRequired>();
        }
        return AMOUNT;
    }
}
