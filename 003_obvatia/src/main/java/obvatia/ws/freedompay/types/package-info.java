/**
 * Puts every JAXB type of this package in one XML namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://freeway.freedompay.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
