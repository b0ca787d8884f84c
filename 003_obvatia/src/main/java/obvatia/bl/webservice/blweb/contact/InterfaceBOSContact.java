/*
 * Creates or lists the contacts of a customer named by its customer number, under
 * AbsTransactional. The header's mode picks the branch. Update mode builds a contact from the
 * request, resolving each optional number or code to an id, then stores it and answers that single
 * contact. Any other mode answers the customer's stored contacts. Each failure becomes an error
 * code in the answer header and rolls back the call's writes, and every call is logged.
 */
package obvatia.bl.webservice.blweb.contact;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.process.contact.ProcessContact;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.contactrequest.ContactRequest;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The contact web service: in update mode it logs a new contact with a customer and answers its
 * call number and status; otherwise it answers the customer's contacts.
 */
@Service
@Scope("prototype")
public class InterfaceBOSContact extends InterfaceBOSGenericWebSrv {

    private IPDContact pdContact;

    /**
     * Errors are answered, not thrown; the work of a failed call is rolled back.
     * @return the body of the answer (ContactResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processContact(Session session, ContactRequest request, ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            ArrayList<Contact> contacts;
            // Passing -1 leaves recordID at -1 for now; in update mode it is replaced below by the
            // value the create returns, so the log names the new contact.
            boolean updateMode = isUpdateMode(header, -1L);
            // The customer is resolved before the branch, so an unknown customer number ends in
            // ABS001 in both modes and nothing is created.
            long customerID = lookUp("ABS001", "CustomerNumber", request.getCustomerNumber(),
                    "CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", null, null);
            if (updateMode) {
                Contact contact = newContact(session, request, customerID);
                recordID = pdContact.genericCreate(contact);
                contacts = new ArrayList<Contact>();
                contacts.add(contact);
            } else {
                contacts = pdContact.getContactsOfCustomer(customerID);
            }
            // The second argument is true only when the customer's contacts are listed, and false
            // for the answer to a create.
            response = ProcessContact.convertToXML(contacts, !updateMode);
        } catch (ABSWebServiceException webEx) {
            // The exception's message goes into the header as the error code and its additional
            // text as the addition; the call's writes are then rolled back.
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
            Transaction.rollback();
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
            Transaction.rollback();
        } finally {
            try {
                if (response == null) {
                    // After a failure, response is still null, so an empty body is built from null
                    // instead.
                    response = ProcessContact.convertToXML(null, false);
                }
                // Errors while building the empty body or writing the log are only logged, so the
                // method returns without throwing and may return null.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }

    /**
     * @return a new contact of the request, status New, created now by the session's user in its
     *         business unit
     */
    private Contact newContact(Session session, ContactRequest request, long customerID) throws ServerArchipelException,
            ABSWebServiceException {
        // Defaults are filled first, so every field also set below ends with the request's or the
        // session's value.
        Contact contact = new Contact();
        contact.fillDefaultValues();
        contact.setCustomerLink(new Customer(customerID));
        if (request.getDepartmentNumber() != null) {
            // Departments are looked up by customer and number together. For example, number 7 of
            // customer 42 becomes getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", 42,
            // "DEPARTMENTNUMBER", 7); no match gives ABS002.
            contact.setDepartmentLink(new DepartmentLink(lookUp("ABS002", "DepartmentNumber", request.getDepartmentNumber(),
                    "DEPARTMENT", "CUSTOMER_ID", "DEPARTMENT_ID", "DEPARTMENTNUMBER", customerID)));
        }
        // A contact person number wins over a name; the name is copied only when no number is
        // sent, and it may be null.
        if (request.getContactPersonNumber() != null) {
            contact.setContactPerson(new ContactPerson(lookUp("ABS003", "ContactPersonNumber", request.getContactPersonNumber(),
                    "CONTACTPERSON", "CUSTOMER_ID", "CONTACTPERSON_ID", "CONTACTPERSONNUMBER", customerID)));
        } else {
            contact.setContactPersonName(request.getContactPersonName());
        }
        if (request.getContactCategoryCode() != null) {
            // Categories are looked up by code alone, not per customer; an unknown code gives
            // ABS004.
            contact.setContactCategory(new ContactCategory(lookUp("ABS004", "ContactCategoryCode", request.getContactCategoryCode(),
                    "CONTACTCATEGORY", "CODE", "CONTACTCATEGORY_ID", null, null)));
        }
        contact.setPriority(toPriority(request.getPriority()));
        contact.setContactNotes(request.getContactNotes());
        // A missing flag counts as false.
        contact.setShowOnRouteAssistant(Boolean.TRUE.equals(request.isShowOnRouteList()));
        contact.setStatus(Contact.STATUS_NEW);
        contact.setNewDate(new Timestamp(System.currentTimeMillis()));
        contact.setCreatedByUser(session.getSysUserProfile());
        contact.setBusinessUnit(session.getCurrentBusinessUnit());
        return contact;
    }

    /**
     * Finds the id of what a request element names: by the value alone, or (with column2) by the
     * customer and the value.
     * @throws ABSWebServiceException the code, when there is no such row
     */
    private long lookUp(String code, String element, Object value, String table, String column, String idColumn,
            String column2, Object customerID) throws ServerArchipelException, ABSWebServiceException {
        try {
            // The two forms of getIDByCode take their columns in different orders: with one key it
            // is (table, column, idColumn, value), with two it is (table, idColumn, column,
            // customerID, column2, value).
            if (column2 == null) {
                return HelperService.getIDByCode(table, column, idColumn, value);
            }
            return HelperService.getIDByCode(table, idColumn, column, customerID, column2, value);
        } catch (NoDataFoundException ex) {
            // A miss becomes the given code with the element and value, e.g. ABS003,
            // "ContactPersonNumber", " = 12".
            throw new ABSWebServiceException(code, element, " = " + value);
        }
    }

    /**
     * @return the priority of the answer's text: 1 Low, 2 Medium, 3 High; Medium when none is given
     */
    private static int toPriority(String priority) throws ABSWebServiceException {
        // Matching is case-sensitive: "low" or "Urgent" falls through to ABS009 with " = low" or "
        // = Urgent".
        if (priority == null || "Medium".equals(priority)) {
            return 2;
        }
        if ("Low".equals(priority)) {
            return 1;
        }
        if ("High".equals(priority)) {
            return 3;
        }
        throw new ABSWebServiceException("ABS009", "Priority", " = " + priority);
    }
}
