package obvatia.diagnostics.aspectj;

/**
 * Whether the client's calls are traced to aspectj.log during a diagnostics run, and the folder of
 * that log.
 */
public class AspectUtils {

	private static volatile boolean enabled;
	private static volatile String logFolder = "";

	private AspectUtils() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AspectUtils.enabled = enabled;
	}

	public static String getLogFolder() {
		return logFolder;
	}

	/**
	 * @param logFolder the folder of aspectj.log, ending with a separator
	 */
	public static void setLogFolder(String logFolder) {
		AspectUtils.logFolder = logFolder;
	}
}
