package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;
import obvatia.bl.Module;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.mua.MUASettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The manager of the users, user groups, workstations, settings and other application-access data, as clients call it.
 */
public interface IApplicationAccessMgr extends IGenericManager {

    /**
     * Stores the rows of values of a report run, which the report reads.
     * @return the id of the report run, for the report's parameter PARAM_REPORT_RUN_ID
     */
    public long createReportParams(ArrayList<ReportParam> parameters) throws ServerArchipelException;

    /**
     * Adds the plant process to the application server that the client is connected to (to its
     * cluster under the new scheduling mechanism), which schedules it at once.
     * @return the new plant process's ID
     */
    public long addPlantProcess(PlantProcess plantProcess) throws ServerArchipelException;

    /**
     * Stores the plant process; its application server schedules it again as it is now.
     */
    public void updatePlantProcess(PlantProcess plantProcess) throws ServerArchipelException;

    /**
     * Stops the plant process on the application server and deletes it.
     */
    public void deletePlantProcess(long plantProcessID) throws ServerArchipelException;

    /**
     * Starts a run of the plant process at once, beside its schedule.
     */
    public void startPlantProcess(long plantProcessID) throws ServerArchipelException;

    /**
     * Stops the processes that the application server has scheduled and schedules its active
     * processes again, as the database holds them.
     * @return the processes scheduled now, with their plant
     */
    public ArrayList<PlantProcess> restartProcesses() throws ServerArchipelException;

    /**
     * @return whether the application-server cluster has a master whose heartbeat is alive
     */
    public boolean isClusterUp(long appServerClusterID) throws ServerArchipelException;

    /**
     * @return the host name of the application server that the client is connected to
     */
    public String getApplicationServerHostName() throws ServerArchipelException;

    /**
     * @return the port of the application server that the client is connected to
     */
    public int getApplicationServerPortNumber() throws ServerArchipelException;

    /**
     * @return the processes that have logged runs (log jobs) since the date, by description
     */
    public ArrayList<Process> getProcessesForProcessLog(Timestamp fromDate) throws ServerArchipelException;

    /**
     * @return the database scripts with their code and description, by code
     */
    public ArrayList<DatabaseScript> getAllDatabaseScripts() throws ServerArchipelException;

    /**
     * @return the languages, by code
     */
    public ArrayList<Language> getAllLanguages() throws ServerArchipelException;

    /**
     * @return the business units with their plants
     */
    public ArrayList<BusinessUnit> getAllBusinessUnits() throws ServerArchipelException;

    /**
     * @return the print engines of the label printers
     */
    public ArrayList<LabelPrintEngine> getAllLabelPrintEngines() throws ServerArchipelException;

    /**
     * @return the printers of the report server
     */
    public ArrayList<Printer> getAllPrinters() throws ServerArchipelException;

    /**
     * @return the predefined reports, each with the screen that prints it
     */
    public ArrayList<PredefinedReportSettings> getAllPredefinedReports() throws ServerArchipelException;

    /**
     * @return the modules the licences give the plant of the user's business unit; none without a
     *         licence
     */
    public ArrayList<Module> getLicensedModules() throws ServerArchipelException;

    /**
     * @return the customer's My Uniform Assistant settings
     */
    public ArrayList<MUASettings> getMUASettingsForCustomer(long customerID) throws ServerArchipelException;

    /**
     * @param status the status of the contacts; 0 for every contact that isn't closed
     * @return the contacts the user follows in the contact monitor
     */
    public ArrayList<Contact> getContactsForMonitor(int status) throws ServerArchipelException;

    /**
     * Adds a new contact, created now by the user.
     * @return the new contact's id
     */
    public long addContact(Contact contact) throws ServerArchipelException;

    /**
     * Moves a contact on to follow-up needed (2), in progress (3) or closed (4).
     */
    public void changeContactStatus(long contactID, int status) throws ServerArchipelException;

    /**
     * @return the workstation with this code, with its business unit and plant; null when there is none
     */
    public Workstation getWorkstationByNumber(String stationNumber) throws ServerArchipelException;

    /**
     * @param sc conditions on "active" (Y or N) and "businessunit" (the business unit's ID)
     * @return the users that meet them, with their ID, name and full name only
     */
    public ArrayList<SysUserProfile> getSystemUsersMinimalInfo(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * Keeps a preference of the web clients for the user of the session (e.g. CURRENT_BU).
     */
    public void saveSystemUserPreference(String name, String value) throws ServerArchipelException;

    /**
     * @return when the wearer was last active in the My Uniform Assistant, in milliseconds since
     *         1970; 0 when the wearer never was
     */
    public long getLastWebActiveTimestamp(long wearerID) throws ServerArchipelException;

    /**
     * @return the customer's My Uniform Assistant settings, by name
     */
    public HashMap<String, String> getSettingsForCustomer(long custId) throws ServerArchipelException;
}
