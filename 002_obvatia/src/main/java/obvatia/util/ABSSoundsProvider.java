package obvatia.util;

/**
 * The sounds of the scan screens, as files of the client's sounds folder.
 */
public class ABSSoundsProvider {

    private static final ABSSoundsProvider instance = new ABSSoundsProvider();

    private ABSSoundsProvider() {
    }

    public static ABSSoundsProvider getInstance() {
        return instance;
    }

    /**
     * @return the sound of a failed scan
     */
    public String getErrorScanningSound() {
        return "sounds/errorscanning.wav";
    }
}
