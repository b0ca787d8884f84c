/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the article of a row, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ARTICLE: the article of a row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ARTICLE", propOrder = {"ARTICLEID", "ARTICLENAME"})
public class ARTICLE {

    @XmlElement(name = "ARTICLEID")
    protected ArtCType ARTICLEID;

    @XmlElement(name = "ARTICLENAME")
    protected String ARTICLENAME;

    public void setARTICLEID(ArtCType value) {
        this.ARTICLEID = value;
    }

    public void setARTICLENAME(String value) {
        this.ARTICLENAME = value;
    }
}
