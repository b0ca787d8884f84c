package obvatia.bl.webservice;

import java.io.Serializable;

/**
 * The web-service action that created or changed a record.
 */
public class WebServiceTransaction implements Serializable {

  public final static long serialVersionUID = 1L;
  private long recordID;
  private long scanId;
  private String webservicetype;

  public void setRecordID(long recordID) {
    this.recordID = recordID;
  }

  public void setScanId(long scanId) {
    this.scanId = scanId;
  }

  public void setWebservicetype(String webservicetype) {
    this.webservicetype = webservicetype;
  }
}
