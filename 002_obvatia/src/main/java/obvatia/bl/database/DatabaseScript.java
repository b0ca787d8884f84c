package obvatia.bl.database;

import obvatia.bl.PersistentObjectDesc;

/**
 * A database script (DATABASESCRIPT row): SQL statements kept in the database, run as a plant
 * process's pre-script, main process or post-script.
 */
public class DatabaseScript extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  private String code;
  /** The statements, each ended by a semicolon at the end of a line. */
  private String script;

  public DatabaseScript(long id) {
    super(id);
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }
}
