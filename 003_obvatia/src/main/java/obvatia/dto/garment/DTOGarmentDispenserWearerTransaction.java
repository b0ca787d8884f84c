/*
 * Holds the working state for reading one dispenser import line about a wearer: the raw line with
 * a read position and field lengths, the values cut from it, the customer, business unit and
 * dispenser objects set for it, and per-operation tallies and flags. Each field other than
 * serialVersionUID has a getter and a setter that only read or assign it, with no checks or
 * conversion. A text field and its typed partner stay independent until the caller sets both:
 * dateStr and date, dateInactive and inactiveDate, dateTime and timeStamp. The two setAndReturn
 * methods store a value and give it back, so one expression can both update this object and use
 * the value.
 */
package obvatia.dto.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A wearer line read from a garment dispenser's import file.
 */
public class DTOGarmentDispenserWearerTransaction implements Serializable {

    /**
     * The serialized form is tied to this fixed value, so changing it makes instances serialized
     * earlier fail to deserialize, while leaving it unchanged after a field change lets old and
     * new shapes be mixed.
     */
    public final static long serialVersionUID = 1L;

    private int crtLine;
    private String importLine;
    private String transaction;
    private String transNr;
    private String code;
    /**
     * position is the read cursor into importLine, and setAndReturnPosition writes this same
     * field, so both paths share one cursor and the last write wins; nothing checks it against
     * totalLength or the line's real length.
     */
    private int position;
    private int totalLength;
    private int noOfRecords;
    private boolean lastLineOK;
    private String errorMsg;
    private Customer customer;
    private BusinessUnit custBU;
    private CustomerGarmentDispenser customerGarmentDispenser;
    /**
     * customerNumber is primitive and reads 0 when never set, while wearerNumber is a Long that
     * reads null, so "not set" can be told apart from zero only for the wearer.
     */
    private long customerNumber;
    private Long wearerNumber;
    /**
     * Declared as Object, this accepts a value of any type; a reader must cast it to whatever type
     * the code that set it used.
     */
    private Object personalNumber;
    private String wearerName;
    private String cardNumber;
    private String sex;
    private String functionCode;
    private String flagCode;
    private String gradeType;
    private String idCode;
    /**
     * The accessors are named getIDCodeLength and setIDCodeLength, so JavaBeans introspection
     * reports the property as IDCodeLength rather than as this field's name.
     */
    private int iDCodeLength;
    private int sizeCodeLength;
    private String size;
    private String prodDep;
    private int dispenserNrPosition;
    private int noWashings1Position;
    /**
     * Each text date and its parsed Date or Timestamp are separate fields; setting one never
     * updates the other, so code that reads date after setting only dateStr gets null.
     */
    private String dateStr;
    private Date date;
    private String dateInactive;
    private Date inactiveDate;
    private String dateReturned;
    private String dateTime;
    private Timestamp timeStamp;
    private TransactionType transactionType;
    /**
     * The list starts empty, so getPosibleTrans returns a usable list on a new object until
     * setPosibleTrans replaces it.
     */
    private ArrayList<String> posibleTrans = new ArrayList<String>();
    /**
     * These tallies are plain ints with no increment method, so adding to one is a get, add and
     * set done by the caller; each starts at 0.
     */
    private int addOpOk;
    private int changeOpOk;
    private int deleteOpOk;
    private int issueOpOk;
    private int ragOpOk;
    private int noOfImportedLines;
    private int noOfImportedFlags;
    /**
     * These flags start false and change only through their setters.
     */
    private boolean BOH;
    private boolean LTS;
    private boolean VOS;
    private boolean noRegularOutscan;
    /**
     * The inscan and outscan flags are set separately, and nothing here stops both from being true
     * at once.
     */
    private boolean processTransAsInscan;
    private boolean processTransAsOutscan;

    public int getCrtLine() {
        return crtLine;
    }

    public void setCrtLine(int crtLine) {
        this.crtLine = crtLine;
    }

    public String getImportLine() {
        return importLine;
    }

    public void setImportLine(String importLine) {
        this.importLine = importLine;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getTransNr() {
        return transNr;
    }

    public void setTransNr(String transNr) {
        this.transNr = transNr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getNoOfRecords() {
        return noOfRecords;
    }

    public void setNoOfRecords(int noOfRecords) {
        this.noOfRecords = noOfRecords;
    }

    /**
     * lastLineOK reads false until a caller sets it.
     */
    public boolean isLastLineOK() {
        return lastLineOK;
    }

    public void setLastLineOK(boolean lastLineOK) {
        this.lastLineOK = lastLineOK;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public BusinessUnit getCustBU() {
        return custBU;
    }

    public void setCustBU(BusinessUnit custBU) {
        this.custBU = custBU;
    }

    public CustomerGarmentDispenser getCustomerGarmentDispenser() {
        return customerGarmentDispenser;
    }

    public void setCustomerGarmentDispenser(CustomerGarmentDispenser customerGarmentDispenser) {
        this.customerGarmentDispenser = customerGarmentDispenser;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public Long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(Long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public Object getPersonalNumber() {
        return personalNumber;
    }

    public void setPersonalNumber(Object personalNumber) {
        this.personalNumber = personalNumber;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }

    public String getGradeType() {
        return gradeType;
    }

    public void setGradeType(String gradeType) {
        this.gradeType = gradeType;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public int getIDCodeLength() {
        return iDCodeLength;
    }

    public void setIDCodeLength(int iDCodeLength) {
        this.iDCodeLength = iDCodeLength;
    }

    public int getSizeCodeLength() {
        return sizeCodeLength;
    }

    public void setSizeCodeLength(int sizeCodeLength) {
        this.sizeCodeLength = sizeCodeLength;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getProdDep() {
        return prodDep;
    }

    public void setProdDep(String prodDep) {
        this.prodDep = prodDep;
    }

    public int getDispenserNrPosition() {
        return dispenserNrPosition;
    }

    public void setDispenserNrPosition(int dispenserNrPosition) {
        this.dispenserNrPosition = dispenserNrPosition;
    }

    public int getNoWashings1Position() {
        return noWashings1Position;
    }

    public void setNoWashings1Position(int noWashings1Position) {
        this.noWashings1Position = noWashings1Position;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(String dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Date getInactiveDate() {
        return inactiveDate;
    }

    public void setInactiveDate(Date inactiveDate) {
        this.inactiveDate = inactiveDate;
    }

    public String getDateReturned() {
        return dateReturned;
    }

    public void setDateReturned(String dateReturned) {
        this.dateReturned = dateReturned;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Timestamp getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Timestamp timeStamp) {
        this.timeStamp = timeStamp;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * The returned list is the one this object holds, so adding to or clearing it changes this
     * object's state.
     */
    public ArrayList<String> getPosibleTrans() {
        return posibleTrans;
    }

    /**
     * The given reference is stored as is; passing null replaces the empty default, and
     * getPosibleTrans then returns null.
     */
    public void setPosibleTrans(ArrayList<String> posibleTrans) {
        this.posibleTrans = posibleTrans;
    }

    public int getAddOpOk() {
        return addOpOk;
    }

    public void setAddOpOk(int addOpOk) {
        this.addOpOk = addOpOk;
    }

    public int getChangeOpOk() {
        return changeOpOk;
    }

    public void setChangeOpOk(int changeOpOk) {
        this.changeOpOk = changeOpOk;
    }

    public int getDeleteOpOk() {
        return deleteOpOk;
    }

    public void setDeleteOpOk(int deleteOpOk) {
        this.deleteOpOk = deleteOpOk;
    }

    public int getIssueOpOk() {
        return issueOpOk;
    }

    public void setIssueOpOk(int issueOpOk) {
        this.issueOpOk = issueOpOk;
    }

    public int getRagOpOk() {
        return ragOpOk;
    }

    public void setRagOpOk(int ragOpOk) {
        this.ragOpOk = ragOpOk;
    }

    public int getNoOfImportedLines() {
        return noOfImportedLines;
    }

    public void setNoOfImportedLines(int noOfImportedLines) {
        this.noOfImportedLines = noOfImportedLines;
    }

    public int getNoOfImportedFlags() {
        return noOfImportedFlags;
    }

    public void setNoOfImportedFlags(int noOfImportedFlags) {
        this.noOfImportedFlags = noOfImportedFlags;
    }

    public boolean isBOH() {
        return BOH;
    }

    public void setBOH(boolean BOH) {
        this.BOH = BOH;
    }

    public boolean isLTS() {
        return LTS;
    }

    public void setLTS(boolean LTS) {
        this.LTS = LTS;
    }

    public boolean isVOS() {
        return VOS;
    }

    public void setVOS(boolean VOS) {
        this.VOS = VOS;
    }

    public boolean isNoRegularOutscan() {
        return noRegularOutscan;
    }

    public void setNoRegularOutscan(boolean noRegularOutscan) {
        this.noRegularOutscan = noRegularOutscan;
    }

    public boolean isProcessTransAsInscan() {
        return processTransAsInscan;
    }

    public void setProcessTransAsInscan(boolean processTransAsInscan) {
        this.processTransAsInscan = processTransAsInscan;
    }

    public boolean isProcessTransAsOutscan() {
        return processTransAsOutscan;
    }

    public void setProcessTransAsOutscan(boolean processTransAsOutscan) {
        this.processTransAsOutscan = processTransAsOutscan;
    }

    /**
     * Keeps the line read and hands it back, so that a read loop can test it.
     */
    public String setAndReturnImportLine(String importLine) {
        // A null argument is stored and returned unchanged, so a read loop that stops on null
        // leaves importLine null after its last pass.
        this.importLine = importLine;
        return importLine;
    }

    /**
     * Moves the position in the line and hands the new position back, for the end of a substring.
     */
    public int setAndReturnPosition(int position) {
        // The value is stored without a range check, so a negative position or one past the end of
        // the line reaches the later substring call as it is.
        this.position = position;
        return position;
    }
}
