package obvatia.callback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's one callback manager. It keeps the progress that the processes report
 * (ProxyCallbackProgressListener) under the name of their client's callback object, until the client
 * has read the end of the process.
 */
public class CallbackManager implements ICallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();

    /** The progress of a process since its client asked last. */
    private static class Progress {
        final ArrayList<String> messages = new ArrayList<String>();
        int units;
        int unitsDone;
        boolean finished;
    }

    private final HashMap<String, Progress> progressByName = new HashMap<String, Progress>();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    private Progress get(String name) {
        Progress progress = progressByName.get(name);
        if (progress == null) {
            progress = new Progress();
            progressByName.put(name, progress);
        }
        return progress;
    }

    public synchronized void addMessage(String name, String message) {
        get(name).messages.add(message);
    }

    public synchronized void setUnits(String name, int units) {
        get(name).units = units;
        get(name).unitsDone = 0;
    }

    public synchronized void incrementUnits(String name) {
        get(name).unitsDone++;
    }

    public synchronized void endProcess(String name) {
        get(name).finished = true;
    }

    /**
     * @return what the process reported since the last call; once the end has been read, the process
     *         is forgotten
     */
    public synchronized CallbackProgress getProgress(String name) {
        Progress progress = get(name);
        CallbackProgress read = new CallbackProgress(new ArrayList<String>(progress.messages), progress.units, progress.unitsDone,
                progress.finished);
        progress.messages.clear();
        if (progress.finished) {
            progressByName.remove(name);
        }
        return read;
    }
}
