package obvatia.bl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import obvatia.bl.session.AppServer;
import obvatia.exceptions.JarNotFoundException;
import obvatia.proxy.MobileAppCode;

import org.apache.log4j.Logger;

/**
 * Reads the versions of the product's jars from their manifests and compares them.
 */
public class Version {

    private static final Logger log = Logger.getLogger(Version.class);

    private static final Version instance = new Version();

    private static final String MANIFEST = "META-INF/MANIFEST.MF";

    /**
     * Manifest attribute with the jar's version: major.minor.micro, or major.minor.micro.patchNo
     * for a patch jar.
     */
    private static final String ATTRIBUTE_VERSION = "Implementation-Version";

    /**
     * Manifest attribute with the hash of the build the jar was made from.
     */
    private static final String ATTRIBUTE_HASH = "Build-Hash";

    /**
     * A patch jar's name is its jar's name with this prefix, see IJarNames.
     */
    private static final String PATCH_PREFIX = "patch";

    /**
     * Version of this build (keys "version" and "hash"), beside this class. Used for a server jar
     * that is not on the class path under its own name, as when all classes run from one module.
     */
    private static final String BUILD_VERSION_RESOURCE = "version.properties";

    /**
     * System property that gives the server version by hand, major.minor.micro[.patchNo].
     */
    private static final String VERSION_MANUAL_PROPERTY = "obvatia.version";

    /**
     * The jar names in the order IJarNames declares them. fillVersion takes a position in this list
     * (13 ABSSnmpAgent.jar, 14 ABSFaxAPI.jar, 15 ABSMailAPI.jar, 16 uhfserver.jar).
     */
    private static final String[] JAR_NAMES = {
        IJarNames.SERVER_API_JAR,
        IJarNames.SERVER_COMMON_JAR,
        IJarNames.SERVER_IMPL_JAR,
        IJarNames.PATCH_SERVER_API_JAR,
        IJarNames.PATCH_SERVER_COMMON_JAR,
        IJarNames.PATCH_SERVER_IMPL_JAR,
        IJarNames.CLIENT,
        IJarNames.PATCH_CLIENT,
        IJarNames.TS,
        IJarNames.REPORT_SERVER,
        IJarNames.RESOURCES,
        IJarNames.ICONS,
        IJarNames.ABS_COMM_API,
        IJarNames.ABS_SNMP_AGENT,
        IJarNames.ABS_FAX_API,
        IJarNames.ABS_MAIL_API,
        IJarNames.UHF_SERVER,
        IJarNames.WEB_ABS_PORTAL,
        IJarNames.WEB_ABSWS4MOBILE,
        IJarNames.WEB_UHF_MONITOR,
        IJarNames.WEB_CLIENTX,
        IJarNames.WEB_CLIENTAPI,
        IJarNames.WEB_CLIENTRESIDENTIALDELIVERY,
        IJarNames.WEB_CLIENTROUTERETURNS,
        IJarNames.WEB_REST_SERVICES
    };

    private final VersionDto versionManualArgument;

    private Version() {
        String manual = System.getProperty(VERSION_MANUAL_PROPERTY);
        versionManualArgument = (manual == null || manual.trim().isEmpty()) ? null : new VersionDto(manual, null);
    }

    public static Version getInstance() {
        return instance;
    }

    /**
     * The server version given by hand (system property obvatia.version), or null when the versions
     * are to be read from the jars.
     */
    public VersionDto getVersionManualArgument() {
        return versionManualArgument;
    }

    /**
     * Reads the version of a server jar and of its patch.
     * @param errorLog where reading errors are written
     * @param jar      the server jar
     * @return element 0 the jar's version; element 1 its patch's version, when the patch jar is there
     * @throws JarNotFoundException when neither the jar nor the build's version is found
     */
    public ArrayList<VersionDto> fillServerVersion(Logger errorLog, VersionEnum jar) throws JarNotFoundException {
        ArrayList<VersionDto> versions = new ArrayList<VersionDto>(2);
        versions.add(readVersionOrBuildVersion(errorLog, jar.getJarName()));
        VersionDto patch = readManifestVersion(errorLog, jar.getPatchJarName());
        if (patch != null) {
            versions.add(patch);
        }
        return versions;
    }

    /**
     * Reads the version of the resources jar.
     * @param errorLog where reading errors are written
     * @throws JarNotFoundException when neither the jar nor the build's version is found
     */
    public VersionDto fillResourcesVersion(Logger errorLog) throws JarNotFoundException {
        return readVersionOrBuildVersion(errorLog, IJarNames.RESOURCES);
    }

    /**
     * Reads the version of a jar and of its patch ("patch" + the jar's name).
     * @param errorLog where reading errors are written
     * @param jarIndex position of the jar in IJarNames' order (see JAR_NAMES)
     * @return element 0 the jar's version, element 1 its patch's version when the patch jar is
     *         there; null when the jar is not on the class path
     */
    public ArrayList<VersionDto> fillVersion(Logger errorLog, int jarIndex) {
        String jarName = JAR_NAMES[jarIndex];
        VersionDto base = readManifestVersion(errorLog, jarName);
        if (base == null) {
            log.info(jarName + " not found, its version is not checked");
            return null;
        }
        ArrayList<VersionDto> versions = new ArrayList<VersionDto>(2);
        versions.add(base);
        VersionDto patch = readManifestVersion(errorLog, PATCH_PREFIX + jarName);
        if (patch != null) {
            versions.add(patch);
        }
        return versions;
    }

    /**
     * Checks that the patch (element 1), when there is one, is compatible with its base (element 0).
     * @return true when there is no patch or the patch is compatible
     */
    public static boolean compareBaseAndPatchVersions(ArrayList<VersionDto> versions) {
        if (versions == null || versions.size() < 2) {
            return true;
        }
        return versions.get(1).isVersionCompatibleTo(versions.get(0));
    }

    /**
     * Checks a component's versions against the server's: the bases must be compatible, both or
     * neither must have a patch, and patches must be compatible. Unless noRevision is set, a
     * component version with a hash must also have the server's hash.
     * @param serverVersions element 0 the server's version, element 1 its patch if any
     * @param versions       element 0 the component's version, element 1 its patch if any
     * @param noRevision     true to skip the hash comparison
     * @return true when the versions match; false also when either list is null or empty
     */
    public static boolean compareVersions(ArrayList<VersionDto> serverVersions, ArrayList<VersionDto> versions, boolean noRevision) {
        if (serverVersions == null || serverVersions.isEmpty() || versions == null || versions.isEmpty()) {
            return false;
        }
        if (!matches(serverVersions.get(0), versions.get(0), noRevision)) {
            return false;
        }
        boolean serverPatched = serverVersions.size() > 1;
        boolean patched = versions.size() > 1;
        if (serverPatched != patched) {
            return false;
        }
        return !patched || matches(serverVersions.get(1), versions.get(1), noRevision);
    }

    private static boolean matches(VersionDto serverVersion, VersionDto version, boolean noRevision) {
        return serverVersion.isVersionCompatibleTo(version)
                && (noRevision || version.getHash() == null || version.getHash().equals(serverVersion.getHash()));
    }

    /**
     * The version in the jar's manifest, else the version of this build.
     */
    private VersionDto readVersionOrBuildVersion(Logger errorLog, String jarName) throws JarNotFoundException {
        VersionDto version = readManifestVersion(errorLog, jarName);
        if (version == null) {
            version = readBuildVersion(errorLog);
            if (version == null) {
                throw new JarNotFoundException(jarName);
            }
            log.info(jarName + " not found, the build version " + version + " is used for it");
        }
        return version;
    }

    /**
     * The version in the manifest of the jar with that bare file name on the class path.
     * @return null when no such jar is on the class path or its manifest has no version
     */
    private VersionDto readManifestVersion(Logger errorLog, String jarName) {
        try {
            Enumeration<URL> manifests = Version.class.getClassLoader().getResources(MANIFEST);
            while (manifests.hasMoreElements()) {
                URL url = manifests.nextElement();
                if (!jarName.equalsIgnoreCase(jarNameOf(url))) {
                    continue;
                }
                try (InputStream in = url.openStream()) {
                    Attributes attributes = new Manifest(in).getMainAttributes();
                    String version = attributes.getValue(ATTRIBUTE_VERSION);
                    if (version == null) {
                        errorLog.error("The manifest of " + jarName + " has no " + ATTRIBUTE_VERSION);
                        return null;
                    }
                    return new VersionDto(version, attributes.getValue(ATTRIBUTE_HASH));
                }
            }
        } catch (IOException e) {
            errorLog.error("The manifest of " + jarName + " cannot be read", e);
        }
        return null;
    }

    /**
     * Bare file name of the jar that holds a manifest, e.g. server-impl.jar for
     * jar:file:/opt/server/lib/server-impl.jar!/META-INF/MANIFEST.MF; null when it is not in a jar.
     */
    private static String jarNameOf(URL manifestUrl) {
        String path = manifestUrl.getPath();
        int separator = path.lastIndexOf("!/");
        if (separator < 0) {
            return null;
        }
        String jarPath = path.substring(0, separator);
        return jarPath.substring(jarPath.lastIndexOf('/') + 1);
    }

    /**
     * The version of this build, from BUILD_VERSION_RESOURCE; null when it is not there.
     */
    private VersionDto readBuildVersion(Logger errorLog) {
        try (InputStream in = Version.class.getResourceAsStream(BUILD_VERSION_RESOURCE)) {
            if (in == null) {
                errorLog.error(BUILD_VERSION_RESOURCE + " not found");
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            String version = properties.getProperty("version");
            if (version == null) {
                errorLog.error(BUILD_VERSION_RESOURCE + " has no version");
                return null;
            }
            return new VersionDto(version, properties.getProperty("hash"));
        } catch (IOException e) {
            errorLog.error(BUILD_VERSION_RESOURCE + " cannot be read", e);
            return null;
        }
    }

    /**
     * Whether the server works with a handheld app of this version: the app's major and minor
     * versions must be the server's (e.g. app 1.0.7 with server 1.0.2).
     * @param appCode    the app, named in the log when it is refused
     * @param appVersion the app's version, major.minor.micro
     * @return false also when the app sends no version
     */
    public static boolean isAndroidAppVersionCompatible(MobileAppCode appCode, String appVersion) {
        VersionDto serverVersion = AppServer.getInstance().getServerVer();
        boolean compatible = appVersion != null && !appVersion.trim().isEmpty()
                && new VersionDto(appVersion, null).isVersionCompatibleTo(serverVersion);
        if (!compatible) {
            log.info("The " + appCode + " app of version " + appVersion + " does not work with the server of version " + serverVersion);
        }
        return compatible;
    }
}
