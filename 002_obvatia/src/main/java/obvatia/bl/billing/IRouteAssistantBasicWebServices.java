package obvatia.bl.billing;

/**
 * The Route Assistant handheld services. The text they export carries the tag brackets as the
 * markers ST and ED, which the handheld (and the desktop export, when it writes plain XML) turn
 * back into "<" and ">".
 */
public interface IRouteAssistantBasicWebServices {

    /** Stands for "<" in the exported text. */
    public static final String ST = "!lt;";

    /** Stands for ">" in the exported text. */
    public static final String ED = "!gt;";
}
