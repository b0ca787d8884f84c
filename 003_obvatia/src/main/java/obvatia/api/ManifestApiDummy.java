package obvatia.api;

/**
 * Class of the server API jar that the server creates to make sure that jar is loaded.
 */
public class ManifestApiDummy {

    public ManifestApiDummy() {
    }
}
