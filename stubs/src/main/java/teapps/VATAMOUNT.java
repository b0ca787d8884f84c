/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the VAT amount of a row, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element VATAMOUNT: the VAT amount of a row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VATAMOUNT", propOrder = {"AMOUNT"})
public class VATAMOUNT {

    @XmlElement(name = "AMOUNT")
    protected List<AmountVatOptional> AMOUNT;

    public List<AmountVatOptional> getAMOUNT() {
        if (AMOUNT == null) {
            AMOUNT = new ArrayList<AmountVatOptional>();
        }
        return AMOUNT;
    }
}
