package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A packing note as the put-up documents print it: its number, its customer's department, and the
 * print settings of its customer and route. The generation of the put-up documents reports each note
 * it generated as one progress message (getProcessedMessage), from which extractVO reads the note back.
 */
public class PackingNoteVO implements Serializable {

    public final static long serialVersionUID = 1L;

    private static final String MESSAGE_START = " [";
    private static final String MESSAGE_END = "]";
    private static final String SEPARATOR = ";";

    private long id;
    private long noteNumber;
    private long departmentID = -1L;
    /** The note's place among the notes of its department, from 1. */
    private int sequence;
    /** How many put-up reports the customer prints per note; 0 none. */
    private int putUpReportPerCustomer;
    /** How many delivery notes the customer prints for bulk put-up items; 0 none. */
    private int delnoteForBulkputupItems;
    private int origin;
    private long bulkPackingNoteID = -1L;
    /** Whether the customer's language translates the descriptions. */
    private boolean translateDescription;
    /** The code of the customer's language. */
    private String code;
    private boolean putUpReportPerRoute;
    private boolean putUpReportPerDepot;
    /** Whether the note prints the packing note report, rather than the optimized load document. */
    private boolean useOldPackingNoteReport;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getPutUpReportPerCustomer() {
        return putUpReportPerCustomer;
    }

    public void setPutUpReportPerCustomer(int putUpReportPerCustomer) {
        this.putUpReportPerCustomer = putUpReportPerCustomer;
    }

    public int getDelnoteForBulkputupItems() {
        return delnoteForBulkputupItems;
    }

    public void setDelnoteForBulkputupItems(int delnoteForBulkputupItems) {
        this.delnoteForBulkputupItems = delnoteForBulkputupItems;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public long getBulkPackingNoteID() {
        return bulkPackingNoteID;
    }

    public void setBulkPackingNoteID(long bulkPackingNoteID) {
        this.bulkPackingNoteID = bulkPackingNoteID;
    }

    public boolean isTranslateDescription() {
        return translateDescription;
    }

    public void setTranslateDescription(boolean translateDescription) {
        this.translateDescription = translateDescription;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isPutUpReportPerRoute() {
        return putUpReportPerRoute;
    }

    public void setPutUpReportPerRoute(boolean putUpReportPerRoute) {
        this.putUpReportPerRoute = putUpReportPerRoute;
    }

    public boolean isPutUpReportPerDepot() {
        return putUpReportPerDepot;
    }

    public void setPutUpReportPerDepot(boolean putUpReportPerDepot) {
        this.putUpReportPerDepot = putUpReportPerDepot;
    }

    public boolean isUseOldPackingNoteReport() {
        return useOldPackingNoteReport;
    }

    public void setUseOldPackingNoteReport(boolean useOldPackingNoteReport) {
        this.useOldPackingNoteReport = useOldPackingNoteReport;
    }

    /**
     * @return the progress message that reports the note as generated: a text for the user followed
     *         by the note's values in brackets
     */
    public String getProcessedMessage(String text) {
        return text + MESSAGE_START + String.join(SEPARATOR, String.valueOf(id), String.valueOf(noteNumber),
                String.valueOf(departmentID), String.valueOf(putUpReportPerCustomer), String.valueOf(delnoteForBulkputupItems),
                String.valueOf(origin), String.valueOf(bulkPackingNoteID), code == null ? "" : code, flag(translateDescription),
                flag(putUpReportPerRoute), flag(putUpReportPerDepot), flag(useOldPackingNoteReport)) + MESSAGE_END;
    }

    private static String flag(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * @param o a PackingNoteVO, a PackingNote, or the progress message of a generated note
     * @return the note as a PackingNoteVO
     */
    public static PackingNoteVO extractVO(Object o) {
        if (o instanceof PackingNoteVO) {
            return (PackingNoteVO) o;
        }
        if (o instanceof PackingNote) {
            return ((PackingNote) o).createVO();
        }
        String message = (String) o;
        String[] values = message.substring(message.lastIndexOf(MESSAGE_START) + MESSAGE_START.length(), message.lastIndexOf(MESSAGE_END))
                .split(SEPARATOR, -1);
        PackingNoteVO vo = new PackingNoteVO();
        vo.setID(Long.parseLong(values[0]));
        vo.setNoteNumber(Long.parseLong(values[1]));
        vo.setDepartmentID(Long.parseLong(values[2]));
        vo.setPutUpReportPerCustomer(Integer.parseInt(values[3]));
        vo.setDelnoteForBulkputupItems(Integer.parseInt(values[4]));
        vo.setOrigin(Integer.parseInt(values[5]));
        vo.setBulkPackingNoteID(Long.parseLong(values[6]));
        vo.setCode(values[7]);
        vo.setTranslateDescription("Y".equals(values[8]));
        vo.setPutUpReportPerRoute("Y".equals(values[9]));
        vo.setPutUpReportPerDepot("Y".equals(values[10]));
        vo.setUseOldPackingNoteReport("Y".equals(values[11]));
        return vo;
    }

    /** When the note was created or last changed. */
    private Timestamp timestamp;

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
