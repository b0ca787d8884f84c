package obvatia.callback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a process that runs on the server has reported since the client asked last: its messages,
 * the units of its bar and those done, and whether it has ended.
 */
public class CallbackProgress implements Serializable {

  public final static long serialVersionUID = 1L;

  private final ArrayList<String> messages;
  private final int units;
  private final int unitsDone;
  private final boolean finished;

  public CallbackProgress(ArrayList<String> messages, int units, int unitsDone, boolean finished) {
    this.messages = messages;
    this.units = units;
    this.unitsDone = unitsDone;
    this.finished = finished;
  }

  /**
   * @return the messages reported since the client asked last, the first first
   */
  public ArrayList<String> getMessages() {
    return messages;
  }

  public int getUnits() {
    return units;
  }

  public int getUnitsDone() {
    return unitsDone;
  }

  /**
   * @return whether the process has ended
   */
  public boolean isFinished() {
    return finished;
  }
}
