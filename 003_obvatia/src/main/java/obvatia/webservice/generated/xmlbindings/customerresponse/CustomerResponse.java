package obvatia.webservice.generated.xmlbindings.customerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer of the CUSTOMER function. Only its empty form, the body of an error answer, is in the
 * project so far.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CustomerResponse")
public class CustomerResponse {
}
