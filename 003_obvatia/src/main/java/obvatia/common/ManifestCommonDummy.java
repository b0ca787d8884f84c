package obvatia.common;

/**
 * Class of the server common jar that the server creates to make sure that jar is loaded.
 */
public class ManifestCommonDummy {

    public ManifestCommonDummy() {
    }
}
