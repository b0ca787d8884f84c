package obvatia.bl.billing;

/**
 * A safety check answered on the handheld, as the route import reads it.
 */
public class SafetyXML extends SafetyCheckXML {
}
