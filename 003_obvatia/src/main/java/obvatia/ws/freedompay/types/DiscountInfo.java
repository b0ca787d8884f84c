package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DiscountInfo complex type. None of its elements is sent or read by this program, so
 * it holds none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiscountInfo")
public class DiscountInfo {

}
