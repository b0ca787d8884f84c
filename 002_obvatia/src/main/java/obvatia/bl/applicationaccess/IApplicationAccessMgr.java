package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;
import obvatia.bl.Module;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.mua.MUASettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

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
}
