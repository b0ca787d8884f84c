package obvatia.bl;

/**
 * The server jars whose version is checked at the server start, each with its jar and patch jar.
 */
public enum VersionEnum {

    SERVER_API(IJarNames.SERVER_API_JAR, IJarNames.PATCH_SERVER_API_JAR),
    SERVER_COMMON(IJarNames.SERVER_COMMON_JAR, IJarNames.PATCH_SERVER_COMMON_JAR),
    SERVER_IMPL(IJarNames.SERVER_IMPL_JAR, IJarNames.PATCH_SERVER_IMPL_JAR);

    private final String jarName;
    private final String patchJarName;

    private VersionEnum(String jarName, String patchJarName) {
        this.jarName = jarName;
        this.patchJarName = patchJarName;
    }

    /**
     * Bare file name of the jar, see IJarNames.
     */
    public String getJarName() {
        return jarName;
    }

    /**
     * Bare file name of the jar's patch, see IJarNames.
     */
    public String getPatchJarName() {
        return patchJarName;
    }
}
