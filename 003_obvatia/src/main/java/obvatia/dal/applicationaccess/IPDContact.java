package obvatia.dal.applicationaccess;

import obvatia.util.SelectionCriteria;
import obvatia.bl.applicationaccess.Contact;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the contacts with customers.
 */
public interface IPDContact {

    /**
     * Adds the contact; a contact without a call number gets its new id as call number.
     * @return the new contact's id
     */
    public long genericCreate(Contact contact) throws ServerArchipelException;

    /**
     * @return the contacts of the customer, with the names of their users, the numbers of their
     *         customer, department and contact person, and the codes of their business unit and
     *         category; the newest first
     */
    public ArrayList<Contact> getContactsOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @param status             the status of the contacts; 0 for every contact that isn't closed
     * @param createdBySysUserID only the contacts that this user created; -1 for everybody's
     * @return the contacts, the newest first
     */
    public ArrayList<Contact> getContactsForMonitor(int status, long createdBySysUserID) throws ServerArchipelException;

    /**
     * Gives the contact the status, with the user and the time of the follow-up (2), of taking it
     * in hand (3) or of its closing (4).
     */
    public void updateStatus(long contactID, int status, long sysUserID) throws ServerArchipelException;

    /**
     * Creates the contact with its Route Assistant info (dates, follow-up, names, stop).
     * @return its id
     */
    public long create(Contact contact) throws ServerArchipelException;

    /**
     * Writes the contact with its Route Assistant info.
     */
    public void store(Contact contact) throws ServerArchipelException;

    /**
     * Loads the contact with its stop and voice recording.
     */
    public void load(Contact contact) throws ServerArchipelException;

    /**
     * @return the next value of the sequence
     */
    public long getSequenceNextVal(String sequenceName) throws ServerArchipelException;

    /**
     * @return the contacts whose columns meet the criteria
     */
    public ArrayList<Contact> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
