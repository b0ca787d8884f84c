package obvatia.webservice.generated.xmlbindings.departmentresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer of the DEPARTMENT function. Only its empty form, the body of an error answer, is in the
 * project so far.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DepartmentResponse")
public class DepartmentResponse {
}
