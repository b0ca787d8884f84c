package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A flag set on a unique item (UNIQUEITEMFLAG row). Its ID is the flag's.
 */
public class UniqueItemFlag extends Flag {

  public final static long serialVersionUID = 1L;

  /** The unique item that carries the flag. */
  private long uniqueItemID;
  /** What was noted with the flag on this item. */
  private String freeText;
  /** The date from which the flag is set. */
  private Date startDate;
  /** What storing the unique item does with the row: 'I' insert, 'D' delete, ' ' nothing. */
  private char dbFlag = ' ';

  public UniqueItemFlag(long flagID) {
    super(flagID);
  }

  public long getUniqueItemID() {
    return uniqueItemID;
  }

  public void setUniqueItemID(long uniqueItemID) {
    this.uniqueItemID = uniqueItemID;
  }

  public String getFreeText() {
    return freeText;
  }

  public void setFreeText(String freeText) {
    this.freeText = freeText;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public char getDbFlag() {
    return dbFlag;
  }

  public void setDbFlag(char dbFlag) {
    this.dbFlag = dbFlag;
  }

    private String exportGDCode;
    private boolean exportToGarmentDispenser;

    public String getExportGDCode() {
        return exportGDCode;
    }

    public void setExportGDCode(String exportGDCode) {
        this.exportGDCode = exportGDCode;
    }

    public boolean isExportToGarmentDispenser() {
        return exportToGarmentDispenser;
    }

    public void setExportToGarmentDispenser(boolean exportToGarmentDispenser) {
        this.exportToGarmentDispenser = exportToGarmentDispenser;
    }
}
