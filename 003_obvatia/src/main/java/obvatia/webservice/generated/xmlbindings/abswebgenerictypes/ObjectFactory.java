package obvatia.webservice.generated.xmlbindings.abswebgenerictypes;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of the types that several services' answers share.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public DateTimeStamp createDateTimeStamp() {
        return new DateTimeStamp();
    }
}
