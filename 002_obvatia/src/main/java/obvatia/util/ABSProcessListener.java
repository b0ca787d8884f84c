package obvatia.util;

/**
 * Is told when a long process that runs in the background (a generation with its progress dialog)
 * starts and when it has finished.
 */
public interface ABSProcessListener {

    public void processStarted();

    public void processFinished();
}
