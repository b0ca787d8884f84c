/*
 * Handles the contact web-service call and turns contact records into the contact response XML.
 * doExecute unmarshals the request body and the service header from XML strings, copies the
 * header's function onto the request, hands both to the InterfaceBOSContact bean, and marshals
 * that bean's server response as the reply header. The static convertToXML and
 * convertPersistenObjectToXML pair builds the response body from a list of Contact objects in one
 * of two shapes. One is a short call list holding call number and status; the other is a full
 * contact list with creation, follow-up, progress, closing, person and link details.
 */
package obvatia.bl.webservice.process.contact;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.contact.InterfaceBOSContact;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.contactrequest.ContactRequest;
import obvatia.webservice.generated.xmlbindings.contactresponse.ContactCallType;
import obvatia.webservice.generated.xmlbindings.contactresponse.ContactResponse;
import obvatia.webservice.generated.xmlbindings.contactresponse.ContactType;
import obvatia.webservice.generated.xmlbindings.contactresponse.ObjectFactory;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessContact extends WebServiceProcess
{	 
	public ProcessContact() {
	}

	/**
	 * The bean is fetched from Main on every call and used twice. The reply header is read from
	 * that same bean only after processContact has run on it.
	 */
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
			throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		InterfaceBOSContact interfaceBOSContact = Main.getBean(InterfaceBOSContact.class);
		String jaxbContext = ContactRequest.class.getPackage().getName();
		// The one jaxbContext variable is reassigned to the package name of each binding class
		// before each conversion, so every unmarshal or marshal uses the context of the type it
		// handles.
		ContactRequest request = (ContactRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());		
		// The function named in the header is recorded on the request before processing starts, so
		// it is already set if processContact throws.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSContact.processContact(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, 
				interfaceBOSContact.getABSServerResponse()));
		return webServiceResponse;
	}
	
	/**
	 * Wraps convertPersistenObjectToXML with a fresh ObjectFactory and marshals the result with
	 * the ContactResponse package as context. isRetrieveMode decides which of the two lists the
	 * XML carries.
	 */
	public static String convertToXML(ArrayList<Contact> contacts, boolean isRetrieveMode) throws JAXBException, IOException{
		String jaxbContext = ContactResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		ContactResponse contactResponse = convertPersistenObjectToXML(objFactory, contacts, isRetrieveMode);
		String convertedToXML = convertObjectToXML(jaxbContext, contactResponse);
		return convertedToXML;		
	}
	
	public static ContactResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList<Contact> contacts, boolean isRetrieveMode){
		ContactResponse contactResponse = objFactoryResp.createContactResponse();
		// A null or empty list yields a response object with neither list filled, not null.
		if(contacts == null || contacts.isEmpty()){	
			return contactResponse;
		}else{
			// Outside retrieve mode only the call number and status go out, in the call list, and
			// the detail list stays empty.
			if(!isRetrieveMode){
				for(Contact contact : contacts) {
					ContactCallType contactCallType = objFactoryResp.createContactCallType();
					contactCallType.setCallNumber(contact.getCallNumber());					
					// Status codes map 1 to New, 2 to Follow up needed and 3 to In Progress. Any
					// other value, such as 0 or 7, maps to Closed. The retrieve branch repeats
					// this mapping, so both copies must change together.
					if(contact.getStatus() == 1)
						contactCallType.setStatus("New");
					else if(contact.getStatus() == 2)
						contactCallType.setStatus("Follow up needed");
					else if(contact.getStatus() == 3)
						contactCallType.setStatus("In Progress");
					else
						contactCallType.setStatus("Closed");
					contactResponse.getContactCallList().add(contactCallType);
				}
			} else {
				for(Contact contact: contacts){
					ContactType contactType = objFactoryResp.createContactType();
					ContactType.ContactCreation contactcreation = objFactoryResp.createContactTypeContactCreation();
					// Every retrieved contact gets a creation block. The follow-up, progress and
					// closing blocks are added only when the matching user is set.
					contactcreation.setNewDate(ABSUtil.fromTimestampToXMLGregorianCalendar(contact.getNewDate()));
					contactcreation.setCreationUserName(contact.getCreatedByUser().getName());
					contactType.setContactCreation(contactcreation);	
					if(contact.getFollowUpByUser() != null){
						ContactType.ContactFollowUp contactFollowUp = objFactoryResp.createContactTypeContactFollowUp();
						contactFollowUp.setFollowUpUserName(contact.getFollowUpByUser().getName());
						// The follow-up date passes through an intermediate Date before becoming
						// an XML calendar. The progress and closing dates are converted straight
						// from their timestamps.
						contactFollowUp.setFollowUpDate(ABSUtil.fromDateToXMLGregorianCalendar(ABSUtil.fromTimestampToDate(contact.getFollowUpDate())));
						// Unlike the creation block, the follow-up, progress and closing blocks
						// are passed through the factory's one-argument create method before being
						// set.
						contactType.setContactFollowUp(objFactoryResp.createContactTypeContactFollowUp(contactFollowUp));  
					}
					if(contact.getInProgressByUser() != null){
						ContactType.ContactInProgress contactInProgress = objFactoryResp.createContactTypeContactInProgress();
						contactInProgress.setInProgressUserName(contact.getInProgressByUser().getName());
						contactInProgress.setInProgressDate(ABSUtil.fromTimestampToXMLGregorianCalendar(contact.getInProgressDate()));
						contactType.setContactInProgress(objFactoryResp.createContactTypeContactInProgress(contactInProgress)); 
					}
					if(contact.getClosedByUser() != null){
						ContactType.ContactClosing contactClosing = objFactoryResp.createContactTypeContactClosing();
						contactClosing.setClosingUserName(contact.getClosedByUser().getName());
						contactClosing.setClosingDate(ABSUtil.fromTimestampToXMLGregorianCalendar(contact.getCloseDate()));
						contactType.setContactClosing(objFactoryResp.createContactTypeContactClosing(contactClosing));  
					}
					ContactType.ContactPerson contactPerson = objFactoryResp.createContactTypeContactPerson();
					// A linked contact person is sent by number alone. Only when there is no link
					// is the free-text name sent, so the two are never both present.
					if(contact.getContactPerson() != null){
						contactPerson.setContactPersonNumber(contact.getContactPerson().getContactPersonNumber());
					}else{
						contactPerson.setContactPersonName(contact.getContactPersonName());
					}
					contactType.setContactPerson(contactPerson);
					// Customer, department, business unit and category are each optional; a
					// missing link leaves that element unset.
					if(contact.getCustomerLink() != null)
						contactType.setCustomerNumber(contact.getCustomerLink().getCustomerNumber());
					if(contact.getDepartmentLink() != null)
						contactType.setDepartmentNumber(contact.getDepartmentLink().getDepartmentNumber());
					if(contact.getBusinessUnit() != null)
						contactType.setBusinessUnitCode(contact.getBusinessUnit().getCode());
					if(contact.getContactCategory() != null)
						contactType.setContactCategoryCode(contact.getContactCategory().getCode());
					contactType.setCallNumber(contact.getCallNumber());
					if(contact.getStatus() == 1)
						contactType.setStatus("New");
					else if(contact.getStatus() == 2)
						contactType.setStatus("Follow up needed");
					else if(contact.getStatus() == 3)
						contactType.setStatus("In Progress");
					else
						contactType.setStatus("Closed");
					// Priority 1 maps to Low and 2 to Medium. Anything else, including 0 or 5,
					// maps to High.
					if(contact.getPriority() == 1)
						contactType.setPriority("Low");
					else if(contact.getPriority() == 2)
						contactType.setPriority("Medium");
					else
						contactType.setPriority("High");
					
					contactType.setContactNotes(contact.getContactNotes());
					contactType.setAttachement(contact.getAttachment());
					contactType.setShowOnRouteList(contact.isShowOnRouteAssistant());
					contactResponse.getContactList().add(contactType);
				}
			}
		}
		return contactResponse;
	}
}
