package obvatia.swing;

/**
 * The form in which a table panel's records are added and changed.
 */
public interface DataEntryFormIC {

    /**
     * Lets the user enter a new record.
     * @return whether a record was created
     */
    public boolean addRecord() throws Exception;

    /**
     * Lets the user change the record of the table's model row.
     * @return whether the record was stored
     */
    public boolean modifyRecord(int modelRow) throws Exception;
}
