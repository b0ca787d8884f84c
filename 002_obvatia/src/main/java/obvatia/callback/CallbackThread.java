package obvatia.callback;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

/**
 * Reads the progress of a process that runs on the server, under the name of its callback object,
 * twice a second, and shows it in the process's progress dialog until the process has ended or the
 * dialog was closed.
 */
public class CallbackThread extends Thread {

    private static final long INTERVAL = 500;

    private final JGenerationProgress progressDlg;
    private final CallbackObject callbackObject;

    public CallbackThread(JGenerationProgress progressDlg, CallbackObject callbackObject) {
        super("Callback " + callbackObject.getName());
        setDaemon(true);
        this.progressDlg = progressDlg;
        this.callbackObject = callbackObject;
    }

    public void run() {
        try {
            while (progressDlg.isDisplayable()) {
                Thread.sleep(INTERVAL);
                CallbackProgress progress = ProxyAppServer.getInstance().getAppServerMgr().getCallbackProgress(callbackObject.getName());
                progressDlg.showProgress(progress);
                if (progress.isFinished()) {
                    return;
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Progress of " + callbackObject.getName());
        }
    }
}
