package obvatia.bl.webservice.LinenAssist;

/**
 * A byte array as the handheld SOAP services carry it.
 */
public class ByteBaseArray implements java.io.Serializable {
}
