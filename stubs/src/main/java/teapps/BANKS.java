/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the bank accounts of the payee, with only the members that the TEAPPS export
 * calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The element BANKS: the bank accounts of the payee.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BANKS")
public class BANKS {
}
