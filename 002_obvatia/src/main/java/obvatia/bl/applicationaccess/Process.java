package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A process that can be scheduled for a plant (PROCESS row), e.g. an export or a clean-up job.
 */
public class Process extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  public Process(long id) {
    super(id);
  }
}
