/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the rules of a content frame's block, with only the members that the TEAPPS
 * export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element BLOCKRULES: the rules of a content frame's block.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BLOCKRULES", propOrder = {"TRANSACTIONTYPE", "BLOCKACTION", "BLOCKFORMAT", "FORMATVERSION", "CHARACTERSET"})
public class BLOCKRULES {

    @XmlElement(name = "TRANSACTIONTYPE")
    protected String TRANSACTIONTYPE;

    @XmlElement(name = "BLOCKACTION")
    protected String BLOCKACTION;

    @XmlElement(name = "BLOCKFORMAT")
    protected String BLOCKFORMAT;

    @XmlElement(name = "FORMATVERSION")
    protected String FORMATVERSION;

    @XmlElement(name = "CHARACTERSET")
    protected String CHARACTERSET;

    public void setTRANSACTIONTYPE(String value) {
        this.TRANSACTIONTYPE = value;
    }

    public void setBLOCKACTION(String value) {
        this.BLOCKACTION = value;
    }

    public void setBLOCKFORMAT(String value) {
        this.BLOCKFORMAT = value;
    }

    public void setFORMATVERSION(String value) {
        this.FORMATVERSION = value;
    }

    public void setCHARACTERSET(String value) {
        this.CHARACTERSET = value;
    }
}
