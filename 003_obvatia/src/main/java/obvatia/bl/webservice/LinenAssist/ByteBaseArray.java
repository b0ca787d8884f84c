package obvatia.bl.webservice.LinenAssist;

/**
 * A byte array (a call's recording or a stop's signature) as the handhelds' SOAP service carries it.
 */
public class ByteBaseArray {
}
