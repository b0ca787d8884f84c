/*
 * Central list of jar file names shared across modules, grouped by comments into server, client,
 * API and web jars. Each server jar has a patch counterpart whose name adds the prefix "patch" to
 * the same base name.
 */
package obvatia.bl;

public interface IJarNames {

  // ********************* SERVER ****************************************
  public static final String SERVER_API_JAR = "server-api.jar";
  public static final String SERVER_COMMON_JAR = "server-common.jar";
  public static final String SERVER_IMPL_JAR = "server-impl.jar";
  /**
   * Patch counterparts of the three server jars above, for example server-api.jar pairs with
   * patchserver-api.jar.
   */
  public static final String PATCH_SERVER_API_JAR = "patchserver-api.jar";
  public static final String PATCH_SERVER_COMMON_JAR = "patchserver-common.jar";
  public static final String PATCH_SERVER_IMPL_JAR = "patchserver-impl.jar";

  // ********************* CLIENT ****************************************
  public static final String CLIENT = "client.jar";

  /**
   * Patch counterpart of CLIENT, built the same way by prefixing "patch".
   */
  public static final String PATCH_CLIENT = "patchclient.jar";

  public static final String TS = "ts.jar";

  public static final String REPORT_SERVER = "reportserver.jar";


  public static final String RESOURCES = "resources.jar";
  public static final String ICONS = "icons.jar";
  
  // *********************** API JARs *********************************

  public static final String ABS_COMM_API = "ABSCommAPI.jar";
  /**
   * These file names keep the mixed-case ABS prefix, unlike every other literal here, which is
   * lower case.
   */
  public static final String ABS_SNMP_AGENT = "ABSSnmpAgent.jar";
  public static final String ABS_FAX_API = "ABSFaxAPI.jar";
  public static final String ABS_MAIL_API = "ABSMailAPI.jar";
  
  // ******************* WEB API **************************************************
  public static final String UHF_SERVER = "uhfserver.jar";
  /**
   * File names do not follow the constant names uniformly: some keep the web prefix and others
   * drop it, and WEB_CLIENTAPI has a hyphen, so always use the literal value.
   */
  public static final String WEB_ABS_PORTAL = "webabsportal.jar";
  public static final String WEB_ABSWS4MOBILE = "absws4mobile.jar";
  public static final String WEB_UHF_MONITOR = "uhfmonitor.jar";
  public static final String WEB_CLIENTX = "webclientx.jar";
  public static final String WEB_CLIENTAPI = "webclient-api.jar";
  public static final String WEB_CLIENTRESIDENTIALDELIVERY = "webclientresidentialdelivery.jar";
  public static final String WEB_CLIENTROUTERETURNS = "webclientroutereturns.jar";
  public static final String WEB_REST_SERVICES = "absrestservices.jar";
}
