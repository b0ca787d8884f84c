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
  /** For an invoice script: the written file's name is &lt;prefix&gt;_&lt;invoice number&gt;.&lt;extension&gt;. */
  private String fileNamePrefix;
  private String fileNameExtension;
  /** Where an invoice script's file goes: 0 the plant's PDFEXPORTPATH per debtor, 1 the specific location. */
  private int storeLocation;
  private String specificLocation;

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

  public String getFileNamePrefix() {
    return fileNamePrefix;
  }

  public void setFileNamePrefix(String fileNamePrefix) {
    this.fileNamePrefix = fileNamePrefix;
  }

  public String getFileNameExtension() {
    return fileNameExtension;
  }

  public void setFileNameExtension(String fileNameExtension) {
    this.fileNameExtension = fileNameExtension;
  }

  public int getStoreLocation() {
    return storeLocation;
  }

  public void setStoreLocation(int storeLocation) {
    this.storeLocation = storeLocation;
  }

  public String getSpecificLocation() {
    return specificLocation;
  }

  public void setSpecificLocation(String specificLocation) {
    this.specificLocation = specificLocation;
  }
}
