/*
 * Exchanges route data with a handheld route client. Builder methods render plants, reason codes,
 * provision groups, contact categories, calls, opening hours, route controls and stops as
 * attribute-style XML strings. Import methods parse XML sent back by the device and apply it to
 * route controls, stops, calls, signatures, visit proofs and delivery quantities. processTrans20
 * is the import entry point: it parses transaction groups, sends each transaction to the route,
 * stop or delivery handler, and returns "N" at the first failure. fillBussHrs fills the inherited
 * bussHrsList, which getBussHrsXML later reads, so the order of those calls matters.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactWav;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.DeliveryOrPickUp;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ProvisionGroup;
import obvatia.bl.scan.ProofOfVisitHistory;
import obvatia.bl.scan.ScanService;
import obvatia.bl.webservice.LinenAssist.ByteBaseArray;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;
import obvatia.util.XMLHelper;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base that leans on inherited state: the log writer, debugLevel, session, plant,
 * formatters (sdf, tf, sdftLog), configuration flags and the pd* data access objects. It also uses
 * inherited helpers such as getNameValue, writeInLog and isUsedZip.
 */
public abstract class RouteAssistantEUWS extends RouteAssistantBasicWebServices {

	/**
	 * Transaction IDs of stop transactions, matched in processStop20Trans. Their ranges matter
	 * there: IDs 3 to 5 trigger a stop store after the switch. IDs up to 8, plus 11, load the stop
	 * before the switch. Route transactions use their own IDs 1 and 2 in processRoute20Trans.
	 */
	private static final int STOPTRANS_ARRIVED = 3;
	private static final int STOPTRANS_DEPART = 4;
	private static final int STOPTRANS_UND = 5;
	private static final int STOPTRANS_NEW = 6;
	private static final int STOPTRANS_CALLNEW = 7;
	private static final int STOPTRANS_CALLUPD = 8;
	/**
	 * Also the lower bound of the open range (9 and above) whose stop ID is read from the
	 * transaction in processStop20Trans.
	 */
	private static final int DELTRANS_VIZITPROOF = 9;
	private static final int STOPTRANS_SIGN = 10;
	private static final int STOPTRANS_TMPNEW = 11;
	private static final int STOPTRANS_GPS = 12;
	private static final int STOPTRANS_SOILSCAN = 13;
	private static final int STOPTRANS_SOILCOUNT = 14;
	private static final int STOPTRANS_SIGNSCAN = 15;

	/**
	 * Writes level-5 diagnostics about imported call and stop arrays, and returns at once when
	 * debugLevel is 0 or lower. Only the IDs are written, never the byte contents. Arrays of
	 * mismatched length are logged but still accepted.
	 */
	protected void writeInLogCallStop(String[] callID, String[] stopID, byte[][] voice, byte[][] signature){
	
		if( debugLevel <= 0)
			return;
		
		if(callID == null || callID.length <= 0)
			writeInLog("no imported callID array strings  ", 5);
		
		if(voice == null || voice.length <= 0)
			writeInLog("no imported voice array bytes  ", 5);
		
		if(stopID == null || stopID.length <= 0)
			writeInLog("no imported stopID array strings  ", 5);
		
		if(signature == null || signature.length <= 0)
			writeInLog("no imported signature array bytes  ", 5);
		
		// Each ID is followed by a comma and two spaces, so callID {"7","9"} is logged as "7,  9,
		// ".
		if(callID != null && voice != null ){
			ByteBaseArray voiceCurrent = null;
			String callStr = "";
			if(voice.length != callID.length)
				writeInLog("data imported : callID array strings does not have the same length with voice array bytes ", 5);
			StringBuilder result = new StringBuilder("");
			for (int d = 0; d < callID.length; d++)
				ABSUtil.concatenateStringsToStringBuilder(result, new String[]{callID[d]+",  "});
			callStr += result.toString();
			
			writeInLog("data imported : callID array strings : " + callStr, 5);
			
		}
		
		// The stop IDs are logged only when signature data came with them, just as the call IDs
		// above need voice data.
		if(stopID != null && signature != null ){
			log.write("");
			ByteBaseArray voiceCurrent = null;
			String stopStr = "";
			if(signature.length != stopID.length)
				writeInLog("data imported : stopID array strings does not have the same length with signature array bytes!! ", 5);
			StringBuilder result = new StringBuilder("");
			for (int d = 0; d < stopID.length; d++)
				ABSUtil.concatenateStringsToStringBuilder(result, new String[]{stopID[d]+",  "});
			stopStr += result.toString();
			
			writeInLog("data imported : stopID array strings : " + stopStr, 5);
			
		}
					
		
	
	}

	/**
	 * Emits one Config element: plant identity and address, then the inherited settings, with each
	 * boolean written as "Y" or "N". An IDCodeLengths child then holds one Len element per
	 * distinct ID length configured for the plant. On any exception the error is logged and the
	 * text built so far is returned.
	 */
	public String getConfigXML(Plant plant) throws ServerArchipelException{
		
		String result = headerXML;
		try{	
			
			result += "<Config" + getNameValue("Plant", plant.getCode()) +
							getNameValue("Name", plant.getName()) +
							getNameValue("Address", plant.getAddress().getStreet()) +
							getNameValue("Zip", plant.getAddress().getZipCode()) +
							getNameValue("City", plant.getAddress().getCity()) +
							getNameValue("Phone", plant.getPhoneNo()) +
							getNameValue("Fax", plant.getFaxNo()) +
							getNameValue("SyncTimer", syncTimer) +
							getNameValue("AutoSyncStop", autoSyncStop ? "Y" : "N") +
							getNameValue("AutoSyncRoute", autoSyncRoute ? "Y" : "N") +
							getNameValue("Laundry", laundryCode) +
							getNameValue("GarmentOrdering", garmentOrdering ? "Y" : "N") +
							getNameValue("VoiceRecord", voiceRecord ? "Y" : "N") + 
							getNameValue("DefaultWearerNr", defaultWearerNr) + 
							getNameValue("EditDelQty", editDelQty ? "Y" : "N")+
							">";
			result += "<IDCodeLengths>";
			
			// A null or empty result leaves the element empty, giving
			// "<IDCodeLengths></IDCodeLengths></Config>".
			ArrayList<Integer> lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
			StringBuilder resultLen = new StringBuilder("");
			if(lengthsID != null && !lengthsID.isEmpty()){
				Iterator<Integer> it = lengthsID.iterator();
				while(it.hasNext()){
					Integer lengthID = it.next();
					ABSUtil.concatenateStringsToStringBuilder(resultLen, new String[]{"<Len>"+lengthID+"</Len>"});
				}
			}
			result += resultLen.toString() + "</IDCodeLengths></Config>";
		}catch (Exception e){
			writeInLog("Error when build configXML String ! "+e.getMessage(), 3, e);
		}
		return result;
		
	}
	
	/**
	 * Lists the reason codes that are flagged for export in one AdjReason element each. Desc is
	 * the description in the plant language, or empty when none exists. Undeliver and Order mirror
	 * isCustomerUndelivered and isGarmentReason as "Y" or "N".
	 */
	public String getAdjReasonXML(Plant plant) throws ServerArchipelException {
		String result = headerXML;
		try{
			SelectionCriteria sc = new SelectionCriteria();
			// Both export columns are given to one SelectionCriteria with value "Y". The numeric
			// arguments are passed through as SelectionCriteria expects them.
			sc.addCondition("exportToHandHeld", 1, "Y", 9);
			sc.addCondition("exporttoRA", 1, "Y", 9);
			ArrayList<ReasonCode> reasonCodeList = pdReasoncode1.getCollection(sc);
				
			result += "<AdjReasons>";
			Iterator<ReasonCode> it = reasonCodeList.iterator();
			StringBuilder resultAdj = new StringBuilder("");
			while(it.hasNext()){
				ReasonCode reasonCode = it.next();
				ABSUtil.concatenateStringsToStringBuilder(resultAdj, new String[]{
					"<AdjReason"+ getNameValue("ID", String.valueOf(reasonCode.getID())) +
									getNameValue("Desc", reasonCode.getDescription(plant.getLanguage()) != null ? 
														reasonCode.getDescription(plant.getLanguage()).getDescription() : "") + 
									getNameValue("Undeliver", reasonCode.isCustomerUndelivered() ? "Y" : "N" ) + 
									getNameValue("Order", reasonCode.isGarmentReason() ? "Y" : "N" ) +
									"/>" });	
			}
			result+=resultAdj.toString() + "</AdjReasons>";
		}catch (Exception ex){
			writeInLog("Error when build AdjReasonXML String ! "+ex.getMessage(), 3, ex);
		}
		return result;
	}
	
	/**
	 * Lists every provision group, since null criteria are passed. Note that the ID attribute
	 * carries the group code, not its numeric ID.
	 */
	public String getProvisionGroupsXML() throws ServerArchipelException{
		
		String result = headerXML;
		try{
			ArrayList<ProvisionGroup> pgList = pdProvisionGroup.getCollection(null);
			result += "<ProvisionGroups>";
			Iterator<ProvisionGroup> it = pgList.iterator();
			StringBuilder resultProvisionGroup = new StringBuilder("");
			while(it.hasNext()){
				ProvisionGroup provisionGroup = it.next();
				ABSUtil.concatenateStringsToStringBuilder(resultProvisionGroup, new String[]{"<Grp" + getNameValue("ID", provisionGroup.getCode()) + 
																					getNameValue("Desc", provisionGroup.getDescription()) +
																					"/>"
						});
				
			}
			result+=resultProvisionGroup.toString() + "</ProvisionGroups>";
			
		}catch(Exception ex){
			writeInLog("Error when build ProvisionGroupsXML String ! "+ex.getMessage(), 3);
		}
		return result;		
	}
	
	/**
	 * Lists contact categories as Code/Description pairs in the plant language. A failure is
	 * logged and the partial string is returned.
	 */
	public String getContractCategoriesXML(Plant plant) throws ServerArchipelException {
		String result = headerXML;
		try{
			result += "<ContactCategories>";
			ArrayList<ContactCategory> contactCategories = pdContactCategory.getCollection(null);
			StringBuilder resultCC = new StringBuilder("");
			if(contactCategories != null){
				Iterator<ContactCategory> it = contactCategories.iterator();
				while(it.hasNext()){
					ContactCategory cc = it.next();
					// Categories without a description in the plant language are left out
					// entirely. So the null fallback in the Description attribute below never
					// yields "" here.
					if(cc.getDescription(plant.getLanguage()) == null)
						continue; 
					ABSUtil.concatenateStringsToStringBuilder(resultCC, new String[]{"<ContactCategory"});
					ABSUtil.concatenateStringsToStringBuilder(resultCC, new String[]{getNameValue("Code", cc.getCode()) + 
																			getNameValue("Description", cc.getDescription(plant.getLanguage()) != null ? 
																					cc.getDescription(plant.getLanguage()).getDescription() : "") +
																			"/>"});
				}
			}
			result += resultCC.toString() + "</ContactCategories>";
			
		}catch(Exception ex){
			writeInLog("Error when build ContractCategoriesXML String ! "+ex.getMessage(), 3);
		}
		return result;
	}
	
	/**
	 * Emits one CallData element per Contact. Each holds a single Call element with new date,
	 * contact person number, category code, status and both note fields. Calls that passed through
	 * getStopRouteIDXML carry their call number as ID, so CallID is the call number for them. A
	 * null or empty list still gives a closed, empty ImportData element.
	 */
	public String getCallXML(ArrayList callList) {
		String result = headerXML;
		try{
			
			result += "<ImportData>";
			
			if(callList == null || callList.isEmpty()){
				result += "</ImportData>";
				return result;
			}
			
			Iterator it = callList.iterator();
			while(it.hasNext()){
				// The raw list is cast element by element. A non-Contact entry throws, which the
				// catch logs, and the partial string is returned.
				Contact call = (Contact)it.next();
			result += "<CallData" + getNameValue("CallID", call.getID()) + ">" +
					  "<Calls>" +
					  "<Call" + getNameValue("NewDate", sdf.format(call.getNewDate())) + 
									getNameValue("Person", call.getContactPerson() == null ? "" : call.getContactPerson().getContactPersonNumber()+"") + 	 
									getNameValue("Category", call.getContactCategory() != null ? call.getContactCategory().getCode() : "") +
									getNameValue("Status", call.getStatus()) +
									getNameValue("Notes", call.getContactNotes()) +
									getNameValue("FollowupNotes", call.getFollowUpNotes()) +
					  "/>" +
					  "</Calls></CallData>";										
			}
			
			result += "</ImportData>";
			
		}catch(Exception ex){
			writeInLog("Error when build CallXML String ! "+ex.getMessage(), 3);
		}
		return result;
		
	}
	
	/**
	 * Counts stops that carry a reason code. For example, 5 stops of which 2 have a reason code
	 * give 2. A null or empty list gives 0.
	 */
	protected int getUndeliveredStops(ArrayList stops){
		
		int result = 0;
		if(stops != null && !stops.isEmpty()){
			Iterator it = stops.iterator();
			while(it.hasNext()){
				Stop s = (Stop)it.next();
				if(s.getReasonCode() != null)
					result++;
			}
		}
		return result;
	}
	
	/**
	 * For each stop, fetches its delivery point with opening hours. It keeps only points that have
	 * at least one opening hour and appends them to the inherited bussHrsList. The list is never
	 * cleared here, so repeated calls accumulate entries. The first exception ends the loop and is
	 * logged.
	 */
	protected void fillBussHrs(ArrayList stops) throws ServerArchipelException{
		if(stops != null && !stops.isEmpty()){
			try{
				Iterator itStops = stops.iterator();
				while(itStops.hasNext()) {
					Stop s = (Stop)itStops.next();
					DeliveryPoint dp = pdRouteStop.getBussHrsPerStop(s);
					if(!(dp == null || dp.getOpeningHours() == null || dp.getOpeningHours().size() == 0)) {
						// The code field is reused to carry the stop ID, which getBussHrsXML
						// writes out as the StopID attribute.
						dp.setCode(String.valueOf(s.getID()));
						bussHrsList.add(dp);
					}
				}
			}catch (Exception e){
				writeInLog("Error when build BussHrXML String ! "+e.getMessage(), 3);
			}
		}
		
	}
	
	/**
	 * The default form wraps the output in ImportData. The other overload lets a caller embed the
	 * fragment in its own envelope.
	 */
	protected String getBussHrsXML(){
		return getBussHrsXML(true);
	}
	
	/**
	 * Renders every entry of bussHrsList as a BussHoursData element, with optional break times and
	 * one Day element per opening hour. Unlike the other builders, no headerXML is prefixed and
	 * nothing is caught here.
	 */
	protected String getBussHrsXML(boolean addHeaderStr){
		String result = "";
		if(addHeaderStr)
			result = "<ImportData>";
		Iterator itBHrs = bussHrsList.iterator();
		StringBuilder resultDelPoint = null;
		while(itBHrs.hasNext()){
			DeliveryPoint dp = (DeliveryPoint) itBHrs.next();
			// A fresh builder per delivery point is appended to the result string once its Day
			// elements are complete.
			resultDelPoint = new StringBuilder("");
			ABSUtil.concatenateStringsToStringBuilder(resultDelPoint, new String[]{"<BussHoursData " + getNameValue("StopID", dp.getCode()) + ">" +
				"<BussHrs> <Hrs" + getNameValue("BreakStart", dp.getBreakStartTime() == null ? "" : tf.format(dp.getBreakStartTime())) +
								  getNameValue("BreakEnd", dp.getBreakEndTime() == null ? "" : tf.format(dp.getBreakEndTime())) +
								  ">"});
			
			Iterator itDPH = dp.getOpeningHours().iterator();
			while(itDPH.hasNext()){
				DeliveryPointOpeningHour dph = (DeliveryPointOpeningHour)itDPH.next();
				// The start time is formatted without a null check. Only the break times and the
				// end time fall back to "".
				ABSUtil.concatenateStringsToStringBuilder(resultDelPoint, new String[]{"<Day" + getNameValue("Day", dph.getDay().getID()) +
						getNameValue("Start", tf.format(dph.getStartTime())) +
						getNameValue("End", dph.getEndTime() == null ? "" : tf.format( dph.getEndTime())) + "/>"});
				
			}
			result+=resultDelPoint.toString() + "</Hrs>" + "</BussHrs></BussHoursData> ";
		}
		if(addHeaderStr)
			result += "</ImportData>";
        return result;
		
	}

	/**
	 * Builds one self-closing Route element. Driver is 0 and driver and truck texts are empty when
	 * none is assigned. Status is "1" once a start time exists and "0" before. The three counters
	 * come from the stops list. Because result is assigned only after the whole expression
	 * succeeds, an exception returns "".
	 */
	protected String getRouteControlXML(RouteControl rc, ArrayList stops) {
		String result = "";
		try{
			
			result = "<Route" + getNameValue("ID", String.valueOf(rc.getID())) + 
										getNameValue("Date", sdf.format(rc.getDrivingDate())) + 
										getNameValue("Number", rc.getRoute().getRouteNumber()) + 
										getNameValue("Desc", rc.getRoute().getDescription()) + 
										getNameValue("Driver", rc.getDriver() != null ? rc.getDriver().getEmployeeNumber() : 0L) + 
										getNameValue("DriverName", rc.getDriver() != null ? rc.getDriver().getName() : "") +
										getNameValue("Truck", rc.getTruck() != null ? rc.getTruck().getCode() : "") + 
										getNameValue("TruckDesc", rc.getTruck() != null ? rc.getTruck().getDescription() : "") +
										getNameValue("Mileage", ABSUtil.roundUp(rc.getStartMileage())) +
										getNameValue("Status", rc.getStartTime() == null ? "0" : "1") + 
										getNameValue("TotalStops", stops == null ? 0 : stops.size() ) +
										getNameValue("VisitedStops", getVisitedStops(stops)) + 
										getNameValue("UndeliverStops", getUndeliveredStops(stops)) + "/>";
		}catch (Exception ex){
			writeInLog("Error when build RouteControlnXML String ! "+ex.getMessage(), 3);
		}
		return result;
	}
	
	/**
	 * Counts stops that have an arrival time but no reason code. An undeliverable stop gets both
	 * an arrival time and a reason code in processStop20Trans, so it counts in getUndeliveredStops
	 * and never here. For example, stops {arrived, arrived+reason, not arrived} give 1.
	 */
	protected int getVisitedStops(ArrayList stops){
		
		int result = 0;
		if(stops != null && !stops.isEmpty()){
			Iterator it = stops.iterator();
			while(it.hasNext()){
				Stop s = (Stop)it.next();
				if(s.getArrivalTime() != null && s.getReasonCode() == null)
					result++;
			}
		}
		return result;
	}
	
	/**
	 * Builds a Stop element with customer, visit address, contact person, instructions and flags,
	 * then ContactPersons and Calls children. It also records each call in the inherited callsXML
	 * list. Any exception resets the result to "", so a half-built stop is never returned.
	 */
	public String getStopRouteIDXML(Stop s, Plant plant){
		
		String result = "";
		try{
		
			result = "<Stop" + getNameValue("ID", String.valueOf(s.getID())) +
				  			   getNameValue("Number", s.getStopNumber()) +
				  			   getNameValue("CustID", s.getCustomer().getID()) +
				  			   getNameValue("CustNr", s.getCustomer().getNumber()) +
				  			   getNameValue("CustName", s.getCustomer().getName()) + 
			  				   getNameValue("Addr1", s.getCustomer().getVisitAddress().getStreet()) +
			  				   getNameValue("Addr2", s.getCustomer().getVisitAddress().getStreet2()) +
			  				   getNameValue("Zip", s.getCustomer().getVisitAddress().getZipCode()) +
		  				   	   getNameValue("City", s.getCustomer().getVisitAddress().getCity());
			// Stops without a route stop get empty contact person attributes. They are also
			// flagged Emergency and given StopType 4 further down.
			if(s.getRouteStop() != null)
			  				   result += getNameValue("CPName", s.getRouteStop().getContactPerson() == null ? "" : s.getRouteStop().getContactPerson().getName()) +
			  				   getNameValue("CPPhone", s.getRouteStop().getContactPerson() == null ? "" : s.getRouteStop().getContactPerson().getPhone()) +
			  				   getNameValue("CPMobile", s.getRouteStop().getContactPerson() == null ? "" : s.getRouteStop().getContactPerson().getMobilePhone());
			else
				result += getNameValue("CPName", "") + getNameValue("CPPhone", "") + getNameValue("CPMobile", "");
				
			result += getNameValue("DeliveryInstr", s.getRouteListInstructions()) +
					  getNameValue("DrivingInstr", s.getCustomer().getCustomerRouteInfo().getRouteDescription()) + 
					  getNameValue("SatisfacSurvey", s.isSatisfacSurvey() ? "Y" : "N" ) +
					  getNameValue("SignatureReq", s.getCustomer().isSignatureRequired() ? "Y" : "N" ) +
					  getNameValue("LockerMgmnt", s.getCustomer().isLockerManagement() ? "Y" : "N" ) +
					  getNameValue("Emergency", s.getStatus() == 3 || s.getRouteStop() == null  ? "Y" : "N" ) +
					  getNameValue("CustomerRanking", s.getCustomer().getCustomerRanking() == null ? "" : s.getCustomer().getCustomerRanking().getRanking());			
					  
			// A reason code outranks an arrival time: a stop with both gets Status 2, one with
			// only an arrival time gets 1, and one with neither gets 0.
			if(s.getReasonCode() != null)
				result += getNameValue("Status", 2);
			else if(s.getArrivalTime() != null)
				result += getNameValue("Status", 1);
			else 
				result += getNameValue("Status", 0 );
			
			if(s.getRouteStop() == null)
				result += getNameValue("StopType", 4);
			else
				result += getNameValue("StopType", s.getRouteStop().getStopType() );
			
			// The flag is inverted: a customer that suppresses printing gets DelNote="N".
			result += getNameValue("DelNote", s.getCustomer().isSuppressPrintDelNote() ? "N" : "Y");
			result += ">";
			
			result += "<ContactPersons>";
			ArrayList cpList = s.getContactPersons();
			StringBuilder resultContactPerson = new StringBuilder("");
			if(cpList != null && !cpList.isEmpty()){
				Iterator itCP = cpList.iterator();
				while(itCP.hasNext()){
					ContactPerson cp = (ContactPerson)itCP.next();
					ABSUtil.concatenateStringsToStringBuilder(resultContactPerson, new String[]{"<ContactPerson" +
								getNameValue("Number", cp.getContactPersonNumber()) +
								getNameValue("Name", cp.getName()) +
								getNameValue("Function", cp.getContactPersonFunction().getDescription(plant.getLanguage()) != null ?
										cp.getContactPersonFunction().getDescription(plant.getLanguage()).getDescription() : "" ) + "/>"}
					);
				}
			}
			result += resultContactPerson.toString() + "</ContactPersons>";
			
			result += "<Calls>";
			ArrayList callList = s.getCalls();
			StringBuilder resultCall = new StringBuilder("");
			if(callList != null && !callList.isEmpty()){
				Iterator itCall = callList.iterator();
				while(itCall.hasNext()){
					Contact call = (Contact)itCall.next();
					// The call's ID is overwritten with its call number before the duplicate
					// check. Both the contains test and the later CallID output therefore use that
					// value.
					call.setID(call.getCallNumber());
					if(!callsXML.contains(call))
						callsXML.add(call);
					ABSUtil.concatenateStringsToStringBuilder(resultCall, new String[]{"<Call" + getNameValue("ID", call.getCallNumber()) + "/>"});
				}
			}
			result += resultCall.toString() + "</Calls></Stop>";
		}catch (Exception ex){
			result = "";
			writeInLog("Error when build RouteControlnXML String ! "+ex.getMessage(), 3);
		}	
		
		return result;
		
	}

	/**
	 * Runs the raw argument through the inherited getImportText and returns the result. When
	 * debugLevel is at least 1 and the text is non-empty, it is logged with a timestamp.
	 */
	protected String importSyncTrans(String args) {
		
		args = getImportText(args);
		if(debugLevel >= 1 && !"".equals(args)){
			log.write("");
			Timestamp today = new Timestamp(System.currentTimeMillis());
			writeInLog("data imported at  " + sdftLog.format(today) + "  xml string :" + args, 5);
		}
		return args;
		
	}
	/**
	 * Creates a new Contact for a stop and, when a recording exists, a ContactWav for it. Failures
	 * in the category, contact person, follow-up and create steps are only logged, and the method
	 * still returns true so the import goes on. Failures while loading the route control, customer
	 * or business unit, or while parsing the status, propagate to the caller.
	 */
	protected boolean addCallTrans(Stop stop, String callID, String person, String category, String status, String notes, String[] callListID, byte[][] voice, ArrayList callsWav ) throws Exception{

		log.write("add new call: stopID=" + stop.getID() + " callID=" + callID + " person=" + person + " category=" + category + " status=" + status + " notes=" + notes);
		byte[] voiceCurrent = null;
		for (int d = 0; callListID != null && d < callListID.length; d++)
			if (callListID[d].equals(callID)) {
				voiceCurrent = voice[d];
				break;
			}
		// The recording is looked up in callsWav by call number. It stays null when no entry
		// matches.
		voiceCurrent = getCurrentVoice(callsWav, callID);
		String msgError = "";
		Contact contact = new Contact();
		msgError = "load routecontrol:  routeControlID= " + stop.getRouteControl().getID() + " for transaction ID = 7" ;
		pdRouteControl.loadInfo(stop.getRouteControl());
		pdCustomer.loadInfo(stop.getCustomer());
		
		// The customer's default business unit must be loaded here because its code names the
		// sequence used next.
		pdBusinessUnit.loadInfo(stop.getCustomer().getDefaultBU());
		BusinessUnit bu = stop.getCustomer().getDefaultBU();
		log.write("bu determined for call is : for customer number " + stop.getCustomer() + " default BU " +  bu.getCode());
		
		// Call numbers come from a sequence per business unit. For a unit with code X1 the
		// sequence is SEQ_CONTACTMGR_X1.
		long callNumber = pdContact.getSequenceNextVal("SEQ_CONTACTMGR_"  + bu.getCode());
		contact.setCallNumber(callNumber);
		
		contact.setCustomerLink(new CustomerLink(stop.getCustomer().getID()));
		contact.setNewDate(new Timestamp(stop.getRouteControl().getDrivingDate().getTime()));
		contact.setFollowUpDate(ABSUtil.getABSMaxTimestamp());
		// A non-numeric status throws NumberFormatException. That escapes this method and makes
		// processStop20Trans return "N".
		contact.setStatus(Integer.parseInt(status));
		// The in-progress and close dates get the driving date only for status 3 and 4
		// respectively. Otherwise they get the ABS maximum timestamp, as the follow-up date does.
		contact.setInProgressDate(contact.getStatus() == 3 ? new Timestamp(stop.getRouteControl().getDrivingDate().getTime()) : ABSUtil.getABSMaxTimestamp());
		contact.setCloseDate(contact.getStatus() == 4 ? new Timestamp(stop.getRouteControl().getDrivingDate().getTime()) :ABSUtil.getABSMaxTimestamp());
		long ccID = -1L;
		try{
			msgError = "Fail to find contact category code : abort add call transaction ID = 7" + category;
			// If the category code is unknown, the contact is still created, just without a
			// category.
			ccID = HelperService.getIDByCode("CONTACTCATEGORY", "CODE", "CONTACTCATEGORY_ID", category);
			contact.setContactCategory(new ContactCategory(ccID));
		}catch (Exception ex){
			writeInLog(msgError + ": exception msg : " + ex.getMessage(), 3, ex);
		}
		
		long cpID = -1L;
		// The contact person is looked up only when the value is all digits, within the stop's
		// customer. Otherwise cpID stays -1 and no contact person is set.
		if (ABSUtil.containsJustDigits(person)){
			try{
				msgError = "Fail to find contact person number = " + person;
				cpID = HelperService.getIDByCode("CONTACTPERSON", "CONTACTPERSON_ID", "CONTACTPERSONNUMBER", person, "CUSTOMER_ID", stop.getCustomer().getID());
			}catch(Exception ex){
				writeInLog(msgError + "  exception msg : " + ex.getMessage(), 3, ex);
			}
		}
		contact.setBusinessUnit(bu);
		try{
			if(cpID != -1L){
				msgError = "Fail to load contact personID = " + cpID;
				contact.setContactPerson(new ContactPerson(cpID));
				pdContactPerson.loadInfo(contact.getContactPerson());
				contact.setContactPersonName(contact.getContactPerson().getName());
			}
			// The creating user is the session user, but the creator name shown is the route
			// driver's name from pdEmployee.
			contact.setCreatedByUser(session.getSysUserProfile());
			
			msgError = "Fail to set route driver name ";
			Employee employee = pdEmployee.getRCDriver(stop.getRouteControl().getID());
			contact.setCreatedByUserName(employee.getName());
			contact.setFollowUpByUser(null);
			contact.setFollowUpByUserName(null);
			
			// Only status "2" assigns follow-up, to the system user of the route's manager. The
			// route is loaded first so that its manager is available. With any other status the
			// follow-up user stays null.
			if (String.valueOf(2).equals(status) && stop.getRouteControl() != null && stop.getRouteControl().getRoute() != null){
				pdRoute.load(stop.getRouteControl().getRoute());
				if (stop.getRouteControl().getRoute().getRouteManager() != null) {
					SysUserProfile systemUser = pdSysUserProfile.getSystemUserByEmployee(stop.getRouteControl().getRoute().getRouteManager().getEmployeeNumber(), false);
					contact.setFollowUpByUser(systemUser);
	   				contact.setFollowUpByUserName(systemUser != null?systemUser.getName(): null);
				}
			}
			contact.setBusinessUnit(bu);
		}
		catch (Exception ex){
			writeInLog( "  exception msg : " + ex.getMessage(), 3, ex);
		}
		contact.setContactNotes(notes);
		contact.setShowOnRouteAssistant(false);	
		contact.setStop(stop);
		
		long idCall;
		try{
			// The recording is stored only after the contact exists, because ContactWav is keyed
			// by the new contact's ID.
			idCall = pdContact.create(contact);
			if(voiceCurrent != null){
				ContactWav wav = new ContactWav(idCall);
				wav.setContactWav(voiceCurrent);
				pdContactWav.create(wav);
			}
		}catch (Exception ex){
			writeInLog("Fail to create contact call number "+ contact.getCallNumber() + " exception msg : " + ex.getMessage(), 3, ex);
		}
		
		return true;
		
	}
	
	/**
	 * Linear search over CallXML entries, returning the voice message of the first entry whose
	 * call number equals callID, or null.
	 */
	private byte[] getCurrentVoice(ArrayList callsWav, String callID){
		
		if(callsWav != null){
			Iterator call = callsWav.iterator();
			while(call.hasNext()){
				CallXML callXML = (CallXML)call.next();
				if(callXML.getCallNumber().equals(callID))
					return callXML.getVoiceMessage();
			}
		}
		return null;
	}
	
	/**
	 * Updates an existing call found by call number. Status changes set the matching date only
	 * when the status actually changes into 2, 3 or 4. For example, going from 3 to 4 sets the
	 * close date, while 4 to 4 leaves it alone. Returns false when the call cannot be loaded or
	 * stored.
	 */
	protected boolean updateCallTrans(String date, String callID, String person, String category, String status, String notes, String[] callListID, byte[][] voice, ArrayList callsWav) throws Exception{

		log.write("update call: callID=" + callID  + " date=" + date + " person=" + person + " category=" + category + " status=" + status + " followUpNotes=" + notes);
		byte[] voiceCurrent = null;
		for (int d = 0; callListID != null && d < callListID.length; d++)
			if (callListID[d].equals(callID)) {
				voiceCurrent = voice[d];
				break;
			}
		voiceCurrent = getCurrentVoice(callsWav, callID);
		String msgError = "";
		
		// The device date is used for the follow-up, in-progress and close dates below.
		Date dateSql = getDateValueNode(date);
		//get the call
		msgError = "fail to load call callNumber= " + callID + " for transaction ID = 8";
		long id = 0L;
		Contact call = null;
		try {
			// Long.valueOf throws NumberFormatException for a non-numeric call number. Only
			// ServerArchipelException is caught here, so that error propagates.
			id = HelperService.getIDByCode("CONTACT", "CALLNUMBER", "CONTACT_ID", Long.valueOf(callID));
			call = new Contact(id);
			pdContact.load(call);
		} catch (ServerArchipelException e) {
			writeInLog(msgError, 3);
			return false;
		}
			
			// The most recent stop of the call's customer sets the session business unit and
			// becomes the call's stop. It may be null, in which case the session is left
			// unchanged.
			Stop stop = pdStop.getRecentStopForPDA(call.getCustomerLink().getID());
			if(stop != null){
				session.setBusinessUnit(pdBusinessUnit.getBusinessUnitOfStop(stop.getID()));
				session.getCurrentBusinessUnit().setPlant(plant);
			}
			
			int prevStatus = call.getStatus(); 
			call.setStatus(Integer.parseInt(status));
			if (call.getStatus() == 2 && prevStatus != 2) {
				// The follow-up date combines the device date with the time
				// ABSUtil.fromLongToTime(0L) gives. The follow-up user is cleared and then
				// reassigned to the route manager when a route is known.
				call.setFollowUpDate(ABSUtil.getSQLTimestamp(dateSql, ABSUtil.fromLongToTime(0L)));
				call.setFollowUpByUser(null);
				call.setFollowUpByUserName(null);
				if(String.valueOf(2).equals(status) && stop != null && stop.getRouteControl() != null && stop.getRouteControl().getRoute() != null){
					pdRoute.load(stop.getRouteControl().getRoute());
					if (stop.getRouteControl().getRoute().getRouteManager() != null) {
						SysUserProfile systemUser = pdSysUserProfile.getSystemUserByEmployee(stop.getRouteControl().getRoute().getRouteManager().getEmployeeNumber(), false);
						call.setFollowUpByUser(systemUser);
		   				call.setFollowUpByUserName(systemUser != null?systemUser.getName(): null);
					}
				}
			}
    		if (call.getStatus() == 3 && prevStatus != 3)
    			call.setInProgressDate(new Timestamp(dateSql.getTime()));
    		if (call.getStatus() == 4 && prevStatus != 4)
    			call.setCloseDate(new Timestamp(dateSql.getTime()));
    		
    		long ccID = -1L;
    		try{
    			ccID = HelperService.getIDByCode("CONTACTCATEGORY", "CODE", "CONTACTCATEGORY_ID", category);
    			call.setContactCategory(new ContactCategory(ccID));
    		}catch (Exception ex){
    			msgError = "Fail to find contact category code " + category;
    			writeInLog(msgError, 3);
    		}
    		
    		long cpID = -1L;
    		// As in addCallTrans, only an all-digit person value is resolved. A lookup failure is
    		// logged and leaves the previous contact person in place.
    		if (ABSUtil.containsJustDigits(person)){
    			try{
    				cpID = HelperService.getIDByCode("CONTACTPERSON", "CONTACTPERSON_ID", "CONTACTPERSONNUMBER", person, "CUSTOMER_ID", call.getCustomerLink().getID());
    				call.setContactPerson(new ContactPerson(cpID));
    				pdContactPerson.loadInfo(call.getContactPerson());
    				
    				call.setContactPersonName(call.getContactPerson().getName());
    				
    			}catch (Exception ex){
    				msgError = "Fail to find contact person number " + person;
    				writeInLog(msgError, 3);
    			}
    		}
    		
			call.setFollowUpNotes(notes);
			call.setStop(stop);
			// The call is stored before the recording. A recording only updates an existing
			// ContactWav record: if load finds none, the error is logged and the call update still
			// counts as success.
			try{
				pdContact.store(call);
				if(voiceCurrent != null){
					ContactWav wav = new ContactWav(call.getID());
						try{
							msgError = "fail to load contact wav records on callNumber " + call.getCallNumber();
							pdContactWav.load(wav);
							wav.setContactWav(voiceCurrent);
							msgError = "Fail to update contact call number " + call.getCallNumber();
							pdContactWav.store(wav);
						}catch (Exception ex){
							writeInLog(msgError, 3);
						}
					
				}
				return true;
			}catch (Exception ex){
				msgError = "Fail to update contact call number " + call.getCallNumber() + " exception msg : " + ex.getMessage();
				writeInLog(msgError, 3);
				return false;
			}
		
	}
	
	/**
	 * Takes the signature bitmap for this stop from the first SignXML whose stop ID matches.
	 * Missing entries and null bitmaps both return true without storing, so the import continues.
	 * Only a failing createStopSignature gives false. delSignatures must not be null;
	 * processStop20Trans checks this before calling.
	 */
	protected boolean createSignature20(long stopID, String personIdentification, ArrayList delSignatures) throws Exception {
	
		log.write("create signature: stopID=" + stopID + " personIdentification=" + personIdentification);
		byte[] signatureCurrent = null;
		Iterator it = delSignatures.iterator();
		SignXML objXml = null;
		boolean signFound = false;
		while(it.hasNext()) {
			objXml = (SignXML)it.next();
			if (objXml.getStopID() == stopID) {
				signFound = true;
				break;
			}
		}
		// The objXml null test covers an empty list, where the loop never runs.
		if (!signFound || objXml == null) {
			writeInLog("create signature abort signature for stopID = " + stopID + " is not filled! ", 3);
			return true;
		}
		signatureCurrent = objXml.getSignBmp();
		String msgError = "";
		try {
			InternalImage image = new InternalImage();
			image.setInternalImageSize(signatureCurrent != null?signatureCurrent.length:0);
			image.setInternalImageData(signatureCurrent);
			if(signatureCurrent != null){
					pdStop.createStopSignature(stopID, personIdentification, image);
			}
			return true;
		}catch (Exception ex){
			msgError = "Fail to create/ update signature delivery for stopID " + stopID;
			writeInLog(msgError, 3);
			return false;
		}
	   
	}	
	
	/**
	 * Array form of createSignature20: the signature is the element at the same index as the stop
	 * ID in stopListID, compared as a string. With no match nothing is stored and true is
	 * returned, logged only when debugLevel is at least 1.
	 */
	protected boolean createSignature(long stopID, String personIdentification, String[] stopListID, byte[][] signature) throws Exception{
		
		log.write("create signature: stopID=" + stopID + " personIdentification=" + personIdentification);
		byte[] signatureCurrent = null;
		for (int d = 0; stopListID != null && d < stopListID.length; d++)
			if (stopListID[d].equals(String.valueOf(stopID))) {
				signatureCurrent = signature[d];
				break;
			}
		String msgError = "";
				
		if(signatureCurrent == null && debugLevel >= 1){
			writeInLog("create signature abort signature for stopID = " + stopID + " is not filled! ", 3);
			return true;
		}
		try{
			InternalImage image = new InternalImage();
			image.setInternalImageSize(signatureCurrent != null?signatureCurrent.length:0);
			image.setInternalImageData(signatureCurrent);
			if(signatureCurrent != null){
					pdStop.createStopSignature(stopID, personIdentification, image);
			}
			return true;
		}catch (Exception ex){
			msgError = "Fail to create/ update signature delivery for stopID " + stopID;
			ExceptionHandlerServer.handleWithLogOnly(ex, msgError);
			writeInLog(msgError, 3);
			return false;
		}
		
	}
	
	/**
	 * Records a proof-of-visit for a distribution point, found from the stop, department code and
	 * consumption point code. Missing inputs return true without a record so the device import
	 * continues. A unique-constraint clash turns the insert into an update of the existing record.
	 * Every path returns true; errors are only logged.
	 */
	protected boolean createProffOfVisitHistory(long stopID, String deptCode, String consCode, String barcode, String scanYN, String dateTime) throws Exception{
		
		log.write("create proof of visit history : stopID =" + stopID + " deptCode="+ deptCode  + " consPoint= " + consCode + " barcode=" + barcode + " scanYN="+scanYN+" dateTime="+dateTime);
		if(deptCode == null || "".equals(deptCode) || consCode == null || "".equals(consCode) || barcode == null || dateTime == null || scanYN == null){
			log.write("no proof of visit history is created because data input is invalid : stopID = " + stopID + "deptCode = "  + deptCode + " ConsumptionCode =" + consCode + " barcode = " + barcode  + "datetime = " + dateTime + " scanYN = "  + scanYN);
			return true; //do not throw exception in order to continue the import on PDA 
		}
		String strError = "";
		ProofOfVisitHistory pvh = null;
		long dplLink = -1;
		try{
			strError = "Fail to determine distribution point, it does not exist ";
			
			// A -1 result is only logged. The record below is still built with link -1.
			dplLink = pdDistributionPoint.getDistributionPointForPDA(stopID, getLongValueNode(deptCode), getLongValueNode(consCode));
			if(dplLink == -1)
				writeInLog(strError, 3);
			
			strError = "Fail to create proofOfVisitHistory, check if already exits a record with the same distributionPointID = " + dplLink + " and dateTimeVisit =" + getTimestampValueNode(dateTime);
			pvh = new ProofOfVisitHistory();
			// Barcodes are cut to at most 12 characters, so a 15-character barcode keeps its first
			// 12 and a 9-character one is kept whole.
			pvh.setBarcode(barcode.substring(0, Math.min(12, barcode.length())));
			pvh.setDistributionPointLink(new DistributionPointLink(dplLink));
			pvh.setScanned("Y".equals(scanYN) ? true : false);
			pvh.setStop(new Stop(stopID));
			pvh.setVisitDateTime(getTimestampValueNode(dateTime));
			pdProofOfVisitHistory.create(pvh);
		}catch (UniqueConstrainedException uex){
			try{
				// The existing row is found by distribution point link and visit time, the same
				// pair the constraint message names. Its ID is then reused so storeInfo overwrites
				// it.
				long id = HelperService.getIDByCode("PROOFOFVISITHISTORY", "PROOFOFVISITHISTORY_ID", "DISTRIBUTIONPOINT_LINK_ID", String.valueOf(dplLink), "VISITDATETIME", pvh.getVisitDateTime());
				pvh.setID(id);
				pdProofOfVisitHistory.storeInfo(pvh);
			}catch (Exception upde){
				strError = "Fail to update proofOfVisitHistory";
				ExceptionHandlerServer.handleWithLogOnly(upde, strError);
				writeInLog(strError + " " + upde.getMessage(), 3);
			}
		}catch (Exception ex){
			strError = "Fail to create or update proofOfVisitHistory ";
			ExceptionHandlerServer.handleWithLogOnly(ex, strError);
			writeInLog(strError + " " + ex.getMessage(), 3);
		}
		return true;
	}
	
	/**
	 * The sign of the ID picks the source. A positive value is a packing note line ID. A negative
	 * value is a straight even return ID, with -42 meaning return 42. Zero logs and returns null.
	 * When a route control is found its info is loaded; otherwise null is returned after logging.
	 */
	protected RouteControl getRouteControlForDel(long packingNoteLineID) throws Exception{
		
		long pnlID = -1;
		long straightEvenReturnID = -1;
		String msgError = "";
		RouteControl rc = null;
		
		if(packingNoteLineID == 0){
			msgError = " id of delivery transaction is empty, no import is done !";
			writeInLog(msgError, 3);
			return rc;
		}
		
		if(packingNoteLineID > 0){
			pnlID = packingNoteLineID;
		}else{
			straightEvenReturnID = Math.abs(packingNoteLineID);
		}
		
		if(pnlID > 0){
			rc = pdPackingNoteLine.getRouteControlPerPackingNoteLine(pnlID);
			if(rc != null){
				writeInLog("determine route control ID = " + rc.getID() + " for packingNoteLineID = " + packingNoteLineID, 5);
			}else{
				writeInLog("Error route control determined is null for packingNoteLineID = " + packingNoteLineID + " , processing delivery not abort, but please check the reason!!!", 3);
				//do not return immediately;
			}
		}else {
			rc = pdStraightEvenReturn.getRouteControlPerStraightEvenReturn(straightEvenReturnID);
			if(rc != null){
				writeInLog(msgError, 5);
			}else{
				writeInLog("Error route control determined is null  for straightEvenReturnID = " + straightEvenReturnID + " , processing delivery not abort but please check the reason!", 5);
				//do not return immediately;
			}
		}
		if(rc != null){
			pdRouteControl.loadInfo(rc);
		}else {
			return null;
		}
		
		return rc;
	}
	
	
	/**
	 * Maps the children of a Route node onto a RouteControlXML, ignoring unknown names and
	 * whitespace text nodes. Each Stop child under Stops is parsed with the short-tag or long-tag
	 * parser depending on isUsedZip. The three strings are passed through so that invoices, calls
	 * and signatures can be resolved by number.
	 */
	protected RouteControlXML getRouteControlXML(Node routeControlNode, String invoiceString, String callString, String signString) throws Exception {
		RouteControlXML rc = new RouteControlXML();
		NodeList nodeList = routeControlNode.getChildNodes();
		Node node;
		for (int i = 0; i < nodeList.getLength(); i++){
			node = nodeList.item(i);
			if ("ID".equals(node.getNodeName()))
				rc.setID(XMLHelper.getLongValue(node));
			else if ("VoucherAmount".equals(node.getNodeName()))
				rc.setVoucherAmount(XMLHelper.getDoubleValueNoLocalePDA(node));
			else if ("StartTime".equals(node.getNodeName()))
				rc.setStartTime(XMLHelper.getTimeValue(node));
			else if ("EndTime".equals(node.getNodeName()))
				rc.setEndTime(XMLHelper.getTimeValue(node));
			else if ("StartMileage".equals(node.getNodeName()))
				rc.setStartMileage(XMLHelper.getDoubleValueNoLocalePDA(node));
			else if ("EndMileage".equals(node.getNodeName()))
				rc.setEndMileage(XMLHelper.getDoubleValueNoLocalePDA(node));
			else if ("SafetyRemarks".equals(node.getNodeName())) {
				// An element with no children means an empty remark, which is stored as null
				// rather than "".
				if (node.hasChildNodes())
					rc.setSafetyRemarks(node.getChildNodes().item(0).getNodeValue());
				else
					rc.setSafetyRemarks(null);
			}
			else if ("Date".equals(node.getNodeName()))
				rc.setDateRoute(XMLHelper.getDateValue(node));
			else if("Stops".equals(node.getNodeName())) {
				NodeList stopNodeList = node.getChildNodes();
				rc.setAllStops(new ArrayList<StopXML>(stopNodeList.getLength()));
				for (int j = 0; j < stopNodeList.getLength(); j++) {
					Node stopNode = stopNodeList.item(j);
					if (stopNode == null || !"Stop".equals(stopNode.getNodeName()))
						continue;
					if(isUsedZip())
						rc.getAllStops().add(getStopZipXML(stopNode, invoiceString, callString, signString));
					else
						rc.getAllStops().add(getStopXML(stopNode, invoiceString, callString, signString));
				}
			}
		}
		return rc;
	}
	
	/**
	 * Short-tag variant of getStopXML (AT, DT, TM, VM, SR, Invs, Cs). SR must come before Invs in
	 * document order, because the flag is read while the invoices are parsed. If SR follows Invs,
	 * the invoices are imported as not requiring a signature.
	 */
	protected StopXML getStopZipXML(Node stopNode, String invoiceString, String callString, String signString) throws Exception {
		StopXML stop = new StopXML();
		NodeList nodeList = stopNode.getChildNodes();
		boolean bIsSignatureRequired = false;
		Node node;
		
		for (int i = 0; i < nodeList.getLength(); i++){
			node = nodeList.item(i);
			if ("ID".equals(node.getNodeName()))
				stop.setID(XMLHelper.getLongValue(node));
			else if ("CustID".equals(node.getNodeName()))
				stop.setCustID(XMLHelper.getLongValue(node));
			else if ("AT".equals(node.getNodeName()))
				stop.setArrivalTime(XMLHelper.getTimeValue(node));
			else if ("DT".equals(node.getNodeName()))
				stop.setDepartureTime(XMLHelper.getTimeValue(node));
			else if ("TM".equals(node.getNodeName()))
				stop.setTravelMinutes(XMLHelper.getIntValue(node));
			else if ("VM".equals(node.getNodeName()))
				stop.setVisitMinutes(XMLHelper.getIntValue(node));
			else if ("SR".equals(node.getNodeName())) {
				if (node.hasChildNodes())
					bIsSignatureRequired = "Y".equals(node.getChildNodes().item(0).getNodeValue());
			}
			else if ("Invs".equals(node.getNodeName())) {
				NodeList invNodeList = node.getChildNodes();
				stop.setAllInvoices(new ArrayList<InvoiceHeaderXML>(invNodeList.getLength()));
				for (int j = 0; j < invNodeList.getLength(); j++) {
					Node invNode = invNodeList.item(j);
					if (invNode == null || !"Inv".equals(invNode.getNodeName()))
						continue;
					// The node value is an invoice number, resolved against invoiceString. An
					// unmatched number adds a null entry to the list.
					stop.getAllInvoices().add(importInvoiceXML(XMLHelper.getLongValue(invNode), bIsSignatureRequired, invoiceString, signString));
				}
			}
			else if ("Cs".equals(node.getNodeName())) {
				NodeList invNodeList = node.getChildNodes();
				stop.setAllCalls(new ArrayList<CallXML>(invNodeList.getLength()));
				for (int j = 0; j < invNodeList.getLength(); j++) {
					Node callNode = invNodeList.item(j);
					if (callNode == null || !"C".equals(callNode.getNodeName()))
						continue;
					// Each call node holds a call number, resolved against callString. Unmatched
					// or unparsable calls add null entries.
					stop.getAllCalls().add(importCallXML(XMLHelper.getStringValue(callNode), callString));
				}
			}
		}
		return stop;
	}
	
	/**
	 * Long-tag variant of getStopZipXML. The same ordering rule applies: SignatureRequired must
	 * come before Invoices to affect them.
	 */
	protected StopXML getStopXML(Node stopNode, String invoiceString, String callString, String signString) throws Exception {
		StopXML stop = new StopXML();
		NodeList nodeList = stopNode.getChildNodes();
		boolean bIsSignatureRequired = false;
		Node node;
		
		for (int i = 0; i < nodeList.getLength(); i++){
			node = nodeList.item(i);
			if ("StopID".equals(node.getNodeName()))
				stop.setID(XMLHelper.getLongValue(node));
			else if ("CustID".equals(node.getNodeName()))
				stop.setCustID(XMLHelper.getLongValue(node));
			else if ("ArrivalTime".equals(node.getNodeName()))
				stop.setArrivalTime(XMLHelper.getTimeValue(node));
			else if ("DepartureTime".equals(node.getNodeName()))
				stop.setDepartureTime(XMLHelper.getTimeValue(node));
			else if ("TravelMinutes".equals(node.getNodeName()))
				stop.setTravelMinutes(XMLHelper.getIntValue(node));
			else if ("VisitMinutes".equals(node.getNodeName()))
				stop.setVisitMinutes(XMLHelper.getIntValue(node));
			else if ("SignatureRequired".equals(node.getNodeName())) {
				if (node.hasChildNodes())
					bIsSignatureRequired = "Y".equals(node.getChildNodes().item(0).getNodeValue());
			}
			else if ("Invoices".equals(node.getNodeName())) {
				NodeList invNodeList = node.getChildNodes();
				stop.setAllInvoices(new ArrayList<InvoiceHeaderXML>(invNodeList.getLength()));
				for (int j = 0; j < invNodeList.getLength(); j++) {
					Node invNode = invNodeList.item(j);
					if (invNode == null || !"Invoice".equals(invNode.getNodeName()))
						continue;
					stop.getAllInvoices().add(importInvoiceXML(XMLHelper.getLongValue(invNode), bIsSignatureRequired, invoiceString, signString));
				}
			}
			else if ("Calls".equals(node.getNodeName())) {
				NodeList invNodeList = node.getChildNodes();
				stop.setAllCalls(new ArrayList<CallXML>(invNodeList.getLength()));
				for (int j = 0; j < invNodeList.getLength(); j++) {
					Node callNode = invNodeList.item(j);
					if (callNode == null || !"Call".equals(callNode.getNodeName()))
						continue;
					stop.getAllCalls().add(importCallXML(XMLHelper.getStringValue(callNode), callString));
				}
			}
		}
		return stop;
	}
	
	/**
	 * Re-parses the whole invoiceString under AllInvData on every call and picks the first entry
	 * whose first attribute equals the invoice number. Its first child becomes the header. When a
	 * signature is required and one is found for the number, it is attached. Returns null for an
	 * empty string, no match or a parse error (logged).
	 */
	protected InvoiceHeaderXML importInvoiceXML(long invoiceNumber, boolean bIsSignatureRequired, String invoiceString, String invSignString) throws Exception{
		  if(invoiceString == null || "".equals(invoiceString))
			  return null;
		  try {
			  NodeList nodeList = XMLHelper.parseArgs(invoiceString, "AllInvData", getCharsetName()); 
			  //parse the xml and return the node list
			  Node invData;
			  
			  for (int i = 0; i < nodeList.getLength(); i++) {
				  invData = nodeList.item(i);
				  if (invData.getAttributes().item(0).getNodeValue().equals(String.valueOf(invoiceNumber))){
					  //invoiceXML contain only INV record
					  InvoiceHeaderXML invoiceXML = null;
					  if (isUsedZip())
					  	invoiceXML = XMLHelper.getInvoiceHeaderZipXML(invData.getChildNodes().item(0));
					  else
					  	invoiceXML = XMLHelper.getInvoiceHeaderXML(invData.getChildNodes().item(0));
					  if (bIsSignatureRequired){
						  String signFile = importSignXML(String.valueOf(invoiceNumber), invSignString);
						  if(signFile != null && !"".equals(signFile)){
							  invoiceXML.setSignatureStr(signFile);
							  return invoiceXML;
						  }
					  }//no signature found, return invoiceXML with signature as null
					  return invoiceXML;
				  }
			  }
			  return null;
		  } catch(Exception e) {
			  writeInLog("Error when parse xml args \n  :  " + invoiceString, 3);
			  return null;
		  }
	}
	
	/**
	 * Same lookup pattern as importInvoiceXML over AllSignData, returning the signature text of
	 * the first entry whose first attribute equals the invoice number. Returns null when the
	 * string is empty, nothing matches or parsing fails.
	 */
	protected String importSignXML(String invNumber, String invSignString) throws Exception{
		if(invSignString == null || "".equals(invSignString))
			return null;
		try{
			NodeList nodeList = XMLHelper.parseArgs(invSignString, "AllSignData", getCharsetName());
			Node node;
			
			for(int i=0; i<nodeList.getLength() ;i++){
				node = nodeList.item(i);
				if(node.getAttributes().item(0).getNodeValue() != null && node.getAttributes().item(0).getNodeValue().equals(String.valueOf(invNumber))) {
					String signFile = XMLHelper.getSignXML(node.getChildNodes().item(0));
					return signFile ;
				}		
			}
			return null;
		}catch(Exception e){
			writeInLog("Error when parse invSignString xml args \n  :  " + invSignString, 3); 
			return null;
		}
	}

	/**
	 * Same lookup pattern over AllCallData. The matched entry's first child is parsed with the
	 * short-tag or long-tag reader, then stamped with the requested call number, which
	 * getCurrentVoice later matches on.
	 */
	protected CallXML importCallXML(String callNumber, String callString) throws Exception{
		if(callString == null || "".equals(callString))
			return null;
		try{
			NodeList nodeList = XMLHelper.parseArgs(callString, "AllCallData", getCharsetName());
			Node node;
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				if (node.getAttributes().item(0).getNodeValue() != null && node.getAttributes().item(0).getNodeValue().equals(String.valueOf(callNumber))){
					CallXML callXML = null;
					if(isUsedZip())
						callXML = XMLHelper.getCallZipXML(node.getChildNodes().item(0));
					else
						callXML = XMLHelper.getCallXML(node.getChildNodes().item(0));
				
					callXML.setCallNumber(callNumber);
					return callXML;
				}
			}
			return null;
		}catch(Exception e){ //if exception found, remove sound nodes for a shorter exception log
			String calls = callString;
			int idxWavStart;
			int idxWavEnd;
			
			// Each <Wav>…</Wav> section is cut out before logging, so "a<Wav>xyz</Wav>b" is logged
			// as "ab". The loop stops if a closing tag is missing or comes before the opening one.
			while(calls.indexOf("<Wav>") > 0){
				idxWavStart = calls.indexOf("<Wav>");
				idxWavEnd = calls.indexOf("</Wav>");
				if(idxWavEnd < idxWavStart)
					break;
				calls = calls.substring(0, idxWavStart) + calls.substring(idxWavEnd + 6, calls.length());
			}
			
			writeInLog("Error when parse callString xml args \n  :  " + calls, 3);
			return null;
		}
	}

	
	/**
	 * Parses a batch of route, stop or delivery transactions into one HeaderStopRouteTransXML per
	 * group. It collects the Transaction children of each group's first child and tags the group
	 * with its first attribute. Groups whose route was already imported, or whose stop was already
	 * visited, are dropped. Empty input gives null; parse errors are logged and rethrown with the
	 * input attached.
	 */
	private ArrayList getStopRouteTransactions(String args, boolean routeYN, boolean stopYN, boolean delivYN) throws Exception {
		ArrayList result = new ArrayList();
		
		if (args == null || "".equals(args))
			return null;
		try {
			String strHeader = "";
			// The flags are checked in order and the last true one wins. If more than one is set,
			// delivYN overrides stopYN, which overrides routeYN.
			if (routeYN)
				strHeader = "AllRouteTransData";
			
			if (stopYN)
				strHeader = "AllStopTransData";
			
			if (delivYN)
				strHeader = "AllDelivTransData";
			
			NodeList stopHederData = XMLHelper.parseArgs(args, strHeader, getCharsetName()); 
			for (int j = 0; j < stopHederData.getLength(); j++) {
				HeaderStopRouteTransXML stopHeaderCust = new HeaderStopRouteTransXML();

				Node stopdata = stopHederData.item(j);
				NodeList nodeList = stopdata.getChildNodes().item(0).getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node2 = nodeList.item(i);
					if ("Transaction".equals(node2.getNodeName())) {
						stopHeaderCust.addStop(XMLHelper.getStopTransactionXML(node2, routeYN, stopYN, delivYN));
					}
					
				}
				
				if (stopYN || delivYN || routeYN) {
					stopHeaderCust.setStop_Route(stopdata.getAttributes().item(0).getNodeValue());
				}
				//skip routes already imported from the PDA and stops already visited
				if(	(stopHeaderCust.getRouteID() > 0L && !pdRouteControl.isRouteControlNotImportedFromPocketPC(stopHeaderCust.getRouteID())) ||
					(stopHeaderCust.getStopID() != -1 && stopHeaderCust.getRouteID() != 0 && stopHeaderCust.getRouteID() != -1 && pdStop.isStopVisited(stopHeaderCust.getRouteID(), stopHeaderCust.getStopID()))) {
					continue;
				}
				
				result.add(stopHeaderCust);
				
			}
			return result;
		} catch (Exception e) {
			writeInLog("Error when parse flagString xml args \n  :  " + args, 3, e);
			throw new Exception("Error when parse xml args \n  :  " + args, e);
		}
	}
	
	/**
	 * Import entry point, returning "Y" or "N". Transactions run in document order and the first
	 * "N" ends the import. For deliveries, processDelivery20Trans writes back a route's collected
	 * quantities only when the next transaction belongs to another route. The last route is
	 * therefore written after the loop. Any uncaught exception is logged and yields "N".
	 */
	protected String processTrans20(String plantCode, String mobileCode, String args, boolean routeYN, boolean stopYN, boolean delivYN, ArrayList callWavs, ArrayList signBmp) throws Exception{
		
		String result = "Y";
		try{
			Timestamp today = new Timestamp(System.currentTimeMillis());
			if (routeYN)
				writeInLog("START IMPORT OF RouteXML " + sdftLog.format(today));
			
			if (stopYN)
				writeInLog("START IMPORT OF StopXML " + sdftLog.format(today));
			
			if (delivYN)
				writeInLog("START IMPORT OF DeliveryXML " + sdftLog.format(today));
			
			args = importSyncTrans(args);
			if(args == null || "".equals(args)){
				sendEmptyStrInLogs(routeYN, stopYN, false);
				return result;
			}
			
			ArrayList stopRouteTrans = getStopRouteTransactions(args, routeYN, stopYN, delivYN);
			
			if(stopRouteTrans == null || stopRouteTrans.isEmpty()){	
				sendEmptyStrInLogs(routeYN, stopYN, delivYN);
				return result;
			}	
			Iterator it = stopRouteTrans.iterator();
			// Carries the loaded route control and its delivery and pick-up list from one delivery
			// transaction to the next.
			DeliveryTransactionProcessed prevResult = new DeliveryTransactionProcessed();
			while(it.hasNext()){
				HeaderStopRouteTransXML headerTrans = (HeaderStopRouteTransXML)it.next();
				Iterator itStops = headerTrans.getTransStops().iterator();
				while(itStops.hasNext()){
					StopRouteTransactionXML transXML = (StopRouteTransactionXML)itStops.next();
					if (stopYN)
						result = processStop20Trans(transXML.getID(), transXML, callWavs, signBmp, mobileCode);
					else if (routeYN)
						result = processRoute20Trans(transXML);
					else if(delivYN)
						prevResult = processDelivery20Trans(transXML, plantCode, mobileCode, prevResult);
					
					// An early "N" returns before the final write-back, so delivery quantities
					// collected for the current route are not stored.
					if("N".equals(result) || (delivYN && "N".equals(prevResult.getResultProcessYN())))
						return "N";
				}
			}
			
			// Writes back the quantities collected for the last route. A failure here turns the
			// result into "N".
			if("Y".equals(result) && delivYN && prevResult.getRouteControl() != null && prevResult.getDelProcessedArray() != null && prevResult.getDelProcessedArray().size() > 0){
				//process/update last route of packingNoteLineID.
				try{
					writeInLog("update all delivery and pickUps ", 5);
					straightEvenReturnProcessing.updateAllDeliveriesAndPickUps(prevResult.getRouteControl(), prevResult.getDelProcessedArray(), true);
				}catch (ServerArchipelException ex){
					writeInLog("Error when process / update all delivery and pickUps \\n exception msg : " + ex.getOriginalMessage(), 3, ex);
					result = "N";
				}catch (Exception e){
					writeInLog("Error when process / update all delivery and pickUps \\n exception msg : " + e.getMessage(), 3, e);
					result = "N";
				}
			}
			
			today = new Timestamp(System.currentTimeMillis());
			if (routeYN)
				writeInLog("END IMPORT OF RouteXML " + sdftLog.format(today));
			
			if (stopYN)
				writeInLog("END IMPORT OF StopXML " + sdftLog.format(today));
			
			if (delivYN)
				writeInLog("END IMPORT OF DeliveryXML " + sdftLog.format(today));
			return result;
	 }catch (Exception e){
		 writeInLog(e.getMessage(), 3, e);
		 result = "N";
	 }
	 return result;
	}	
	
	/**
	 * Applies one delivery transaction to the in-memory delAndPickUpsList and returns the same
	 * list, changed in place. The ID sign and scID choose between a packing note line, a straight
	 * even return and a soil count line. The loop stops at the first record that takes a quantity.
	 * Nothing is stored here; the caller writes the list back later.
	 */
	private ArrayList processDeliveryTrans(long packingNoteLineID, String freqCode, int delQty, String pickQty, ArrayList delAndPickUpsList, long scID) throws Exception{
		
		long pnlID = -1; //packingNoteLineID
		long straightEvenReturnID = -1;
		String msgError = "";
		if(debugLevel >= 1)
			writeInLog("import delivery transaction : packingNoteLineID = " + packingNoteLineID + " FreqCode=" + freqCode + " delQty= " + delQty + " pickQty= " + pickQty + " soilcountID= " + scID, 5);
		
		// Both IDs zero means nothing identifies the line, so the list is returned unchanged.
		if(packingNoteLineID == 0 && scID == 0){
			msgError = " id of delivery transaction is empty, no import is done !";
			writeInLog(msgError, 3);
			ExceptionHandlerServer.addToLogOnly(msgError);
			return delAndPickUpsList;
		}
		
		// A negative ID counts as a straight even return only when scID is 0. With a soil count
		// both pnlID and straightEvenReturnID stay -1, so only the soil-count-only branch below
		// can match.
		if(packingNoteLineID > 0){
			pnlID = packingNoteLineID;
		}else if(scID == 0){
			straightEvenReturnID = Math.abs(packingNoteLineID);
		}

		long dsID = -1;
		int pickUpQty = 0;
		// Parsed outside any try: a non-numeric pick quantity throws out of the method.
		if (pickQty != null && !"".equals(pickQty))
			pickUpQty = Integer.parseInt(pickQty);
		
		long sID = -1;
		long fmID = -1;
		long pID = -1;
		long distrPID = -1;
		long stopID = -1;
		
		if(pnlID > 0){ //processing delivery / pickup only the packing note line is not null
			
			if(freqCode != null && !"".equals(freqCode)){
				try{
					 // An unknown frequency code leaves dsID at -1, which disables the
					 // scheme-specific pick-up branch below.
					 dsID = HelperService.getIDByCode("DELIVERYSCHEME", "CODE", "DELIVERYSCHEME_ID", freqCode);
					 writeInLog("determine delivery schemeID = " + dsID + " for freq = " + freqCode, 5);
				}catch (Exception ex){
					msgError = "Fail to find delivery scheme code " + freqCode + " : exception msg = " + ex.getMessage();
					ExceptionHandlerServer.handleWithLogOnly(ex, msgError);
					writeInLog(msgError, 3);
				}
			}
				
			// The packing note line supplies the five keys (product, size, finishing method,
			// distribution point, stop) used to match pick-up records.
			PackingNoteLine pnl = new PackingNoteLine(pnlID);
			pdPackingNoteLine.load(pnl);
			pdPackingNote.load(pnl.getPackingNote());
			sID = pnl.getSizeDefinition().getID();
			pID = pnl.getProduct().getID();
			fmID = pnl.getFinishingMethod().getID();
			distrPID = pnl.getPackingNote().getDistributionPoint().getID();
			if(pnl.getPackingNote().getStop() != null)
				stopID = pnl.getPackingNote().getStop().getID();
		}else if(straightEvenReturnID > 0) { //processing pick up
			StraightEvenReturn ser = new StraightEvenReturn(straightEvenReturnID);
			pdStraightEvenReturn.loadInfo(ser);
		}
		
			  
		writeInLog("import packingNoteID = " + pnlID + " with : pID =" + pID + " sID = " + sID + " fmID=" + fmID + " distrPointID = " + distrPID + " stopID =" + stopID + " straightEvenReturnID=" + straightEvenReturnID + " soilCountLineID = " + scID , 5);

		try{
			msgError = "Error when import delivery/ pickup information ";
			boolean importQty = false;
			DeliveryOrPickUp deliveryOrPickUp;
			Iterator itDelAndPickUp = delAndPickUpsList.iterator();
			while(itDelAndPickUp.hasNext()){
				deliveryOrPickUp = (DeliveryOrPickUp)itDelAndPickUp.next();
				//serve processing of del qty here
				if(pnlID > 0 && deliveryOrPickUp.getPackingNoteLine() != null && deliveryOrPickUp.getPackingNoteLine().getID() == pnlID){
					// Delivered quantities are applied only when editDelQty is set. Whether or not
					// the delivery scheme matches, the quantity is set and flagged 'U'; only the
					// log text differs.
					if(editDelQty){
						if(dsID > -1 && deliveryOrPickUp.getDeliveryScheme() != null && deliveryOrPickUp.getDeliveryScheme().getID() == dsID){
							writeInLog("set del qty = " + delQty + " for packingNoteLine ID = " + pnlID + " and deliveryschemeID = " + dsID, 5);
							deliveryOrPickUp.setQtyDelivered(delQty);
							deliveryOrPickUp.setDbFlagPNLPDS('U');
							importQty = true;
						}else{
							deliveryOrPickUp.setQtyDelivered(delQty);
							deliveryOrPickUp.setDbFlagPNLPDS('U');
							writeInLog("set del qty = " + delQty + " for packingNoteLine ID = " + pnlID, 5);
							importQty = true;
						}
					}
				}
				//serve processing of pick up qty here
				//update here the soil count call
				if(pickQty != null && !"".equals(pickQty)){
					if(pnlID> 0 && deliveryOrPickUp.getProduct().getID() == pID && deliveryOrPickUp.getSizeDefinition().getID() == sID &&
					   deliveryOrPickUp.getFinishingMethod().getID() == fmID && deliveryOrPickUp.getDistributionPoint().getID() == distrPID && deliveryOrPickUp.getStop().getID() == stopID){
						
						// With a matching scheme, an existing record (ID above 0) is updated with
						// flag 'U'. A record with ID -1 is marked 'I' for insert. Other IDs are
						// left alone.
						if(dsID > -1 && deliveryOrPickUp.getDeliveryScheme() != null && deliveryOrPickUp.getDeliveryScheme().getID() == dsID){
							if(deliveryOrPickUp.getID() > 0){
								importQty = true;
								writeInLog("set pickup qty = " + pickUpQty + " for straightEvenReturn ID = " + deliveryOrPickUp.getID() +" and deliveryschemeID = " + dsID, 5);
								deliveryOrPickUp.setQtyReturned(pickUpQty);
								deliveryOrPickUp.setDbFlag('U');	
							}else if(deliveryOrPickUp.getID() == -1){ //only insert pickup qty if id = -1
								importQty = true;
								writeInLog("insert pick up qty " + pickQty + " for straightEvenReturnID = " + straightEvenReturnID, 5);
								deliveryOrPickUp.setDbFlag('I');
								deliveryOrPickUp.setQtyReturned(pickUpQty);
							}
						}else if(deliveryOrPickUp.getSoilCountLine() != null) {
							 // The pick-up is added to the existing count, with -999 treated as no
							 // count yet. A count of -999 plus 5 gives 5, and a count of 3 plus 5
							 // gives 8. Quantities of 0 or -999 are skipped.
							 if(pickUpQty != 0 && (!"".equals(pickQty)) && pickUpQty != -999){
								importQty = true;
								writeInLog("set pickup qty for SoilCountLine  " + pickUpQty, 5);
								deliveryOrPickUp.getSoilCountLine().setDbFlag('U');
								
								int prevCountedQty = deliveryOrPickUp.getSoilCountLine().getCounted() != -999 ? deliveryOrPickUp.getSoilCountLine().getCounted() : 0;
								deliveryOrPickUp.getSoilCountLine().setCounted(prevCountedQty + pickUpQty);
							}else {
								writeInLog("skip updating pickup qty for SoilCountLine  " + pickUpQty, 5);
							}
						}else{
							//find the soilcountLine in order to update the counter.
							Iterator itDelAndPickUpSameProduct = delAndPickUpsList.iterator();
							while(itDelAndPickUpSameProduct.hasNext()){
								DeliveryOrPickUp deliveryOrPickUpSameProduct = (DeliveryOrPickUp)itDelAndPickUpSameProduct.next();
								if(deliveryOrPickUpSameProduct.getSoilCountLine() != null && deliveryOrPickUp.getProduct().getID() == deliveryOrPickUpSameProduct.getProduct().getID() && 
								   deliveryOrPickUp.getSizeDefinition().getID() == deliveryOrPickUpSameProduct.getSizeDefinition().getID() &&
								   deliveryOrPickUp.getFinishingMethod().getID() == deliveryOrPickUpSameProduct.getFinishingMethod().getID() &&
								   deliveryOrPickUp.getDistributionPoint().getID() == deliveryOrPickUpSameProduct.getDistributionPoint().getID() && deliveryOrPickUp.getStop().getID() == deliveryOrPickUpSameProduct.getStop().getID()){
										int prevCountedQty = deliveryOrPickUpSameProduct.getSoilCountLine().getCounted() != -999 ? deliveryOrPickUpSameProduct.getSoilCountLine().getCounted() : 0;
										deliveryOrPickUpSameProduct.getSoilCountLine().setCounted(prevCountedQty + pickUpQty);
								   }
							}
						}
					}
					// A straight even return matches by its own ID or through the record's linked
					// returns. If the record was already flagged 'U' in this import, the quantity
					// accumulates: 4 returned earlier plus 3 gives 7. Otherwise the new quantity
					// replaces the old one.
					if(straightEvenReturnID  > 0 && (deliveryOrPickUp.getID() == straightEvenReturnID || deliveryOrPickUp.getLinkedStrEvenReturnRecords() != null && deliveryOrPickUp.isSERInLinkList(straightEvenReturnID) )){
						if(deliveryOrPickUp.getLinkedStrEvenReturnRecords() != null && deliveryOrPickUp.isSERInLinkList(straightEvenReturnID) && deliveryOrPickUp.getID() != straightEvenReturnID){
							importQty = true;
							writeInLog("set pick up qty " + pickQty + " for straightEvenReturnID = " + straightEvenReturnID + " in link with deliveryOrPickUp.getID() " + deliveryOrPickUp.getID(), 5);
							if(deliveryOrPickUp.getDbFlag() == 'U'){
								deliveryOrPickUp.setQtyReturned(deliveryOrPickUp.getQtyReturned() + pickUpQty);
								writeInLog(" update - set pick up qty " + deliveryOrPickUp.getQtyReturned() + pickUpQty);
							}else{
								deliveryOrPickUp.setQtyReturned(pickUpQty);
							}
							deliveryOrPickUp.setDbFlag('U');
						}else{
							importQty = true;
							writeInLog("set pick up qty " + pickQty + " for straightEvenReturnID = " + straightEvenReturnID, 5);
							if(deliveryOrPickUp.getDbFlag() == 'U'){
								deliveryOrPickUp.setQtyReturned(deliveryOrPickUp.getQtyReturned() + pickUpQty);
								writeInLog(" update - set pick up qty " + deliveryOrPickUp.getQtyReturned() + pickUpQty);
							}else{
								deliveryOrPickUp.setQtyReturned(pickUpQty);
							}
							deliveryOrPickUp.setDbFlag('U');
						}
					}
				}
				
				// Soil-count-only lines set the counted value from the keypad count plus the
				// pick-up. A keypad count of 2 and a pick-up of 5 give 7; a keypad count of -999
				// gives just 5. Unlike the branch above, this replaces the counted value instead
				// of adding to it.
				if(scID != 0 && pickQty != null && pickUpQty != 0 && (!"".equals(pickQty)) && pickUpQty != -999 && 
					deliveryOrPickUp.getSoilCountLine() != null && deliveryOrPickUp.getSoilCountLine().getID() == scID){
					writeInLog("set pickup qty only for SoilCountLine  " + pickUpQty, 5);
					importQty = true;
					deliveryOrPickUp.getSoilCountLine().setDbFlag('U');
					if(deliveryOrPickUp.getSoilCountLine().getCountKeyPad() == -999)
						deliveryOrPickUp.getSoilCountLine().setCounted(pickUpQty);
					else
						deliveryOrPickUp.getSoilCountLine().setCounted(pickUpQty + deliveryOrPickUp.getSoilCountLine().getCountKeyPad());
				}
				
				// Only the first record that takes a quantity is updated, so duplicate matches
				// later in the list are left alone.
				if(importQty)
					break;
			}
			if(!importQty) 
				writeInLog(" product is not imported, PLEASE CHECK the reason!!   packingNoteID = " + pnlID + " with : pID =" + pID + " sID = " + sID + " fmID=" + fmID + " distrPointID = " + distrPID + " stopID =" + stopID + " straightEvenReturnID=" + straightEvenReturnID + " soilCountID = " + scID + " delQty= " + delQty + " pickQty= " + pickQty, 5);
			
			return delAndPickUpsList;
		}catch (Exception ex){
			writeInLog(msgError + "error : " + ex.getMessage(), 3, ex);
			return delAndPickUpsList;
		}
	}
	
	/**
	 * Applies a route start (transaction 1) or end (any other ID) to the route control and stores
	 * it. On end, it also updates truck mileage, works out the return date and, for transaction 2,
	 * processes the route's deliveries and pick-ups. A ServerArchipelException from the outer
	 * steps gives "N"; a duplicate route control is only logged.
	 */
	private String processRoute20Trans(StopRouteTransactionXML transXML) throws Exception{
		String msgError = "";
		try{
		//UPDATE ROUTE CONTROL RECORD
			Date returnDate = null;
			boolean hasReturnDate = false;
			long reliefDriverNumber = -1;
			Date drivingDate = null;
			
			long routeID = transXML.getRouteID();
		    Time time;
		    double mileage;
		    
		    if(transXML.getID() == 1L){
		    	time = XMLHelper.getTimeValue(transXML.getStartTime());
		    	mileage = transXML.getStartMileage();
		    	reliefDriverNumber = transXML.getReliefDriverNumber();
		    	drivingDate = ABSUtil.getDate(transXML.getDrivingDate(), "yyyyMMdd");
		    }else{
		    	time = XMLHelper.getTimeValue(transXML.getEndTime());
		    	if (!"".equals(transXML.getEndDate())) {
		    		hasReturnDate = true;
		    		returnDate = ABSUtil.getDate(transXML.getEndDate(), "yyyyMMdd");
		    	}
		    	mileage = transXML.getEndMileage();
		    }
		    
		    RouteControl rc = new RouteControl(routeID);
		
			msgError += "load route:  routeID= " + routeID + "  transaction ID = " + String.valueOf(transXML.getID());
			pdRouteControl.loadInfo(rc);
			// The session business unit must be set before storing. It takes the first unit of the
			// route's plant, whose plant is then replaced by the inherited plant.
			session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
			//set as well the actual plant used during processing
			session.getCurrentBusinessUnit().setPlant(plant);	
			
			if(debugLevel >= 1){
				writeInLog("");
				writeInLog("import transaction ID = " + transXML.getID() + " start time/ end time = " + time + " Start Mileage/ End Mileage = " + mileage, 5);
				writeInLog("update route control ID " + routeID, 5);
			}
			
			double valueMileage = 0.0;
			try{
				//fix mileage before it is retrieved as double
				String strMileageMask = ABSUtil.getFixLengthDouble(mileage, 9, false, '.', 6);
				if(strMileageMask != null && !"".equals(strMileageMask)){
					strMileageMask = strMileageMask.replaceAll(",", ".");
				}
				valueMileage = getDoubleValueNode(strMileageMask);
			}catch (Exception ex){
				writeInLog("Error msg: mileage ", 3, ex);
			}
			
			if(transXML.getID() == 1L){
				rc.setStartTime(time);
				rc.setStartMileage(valueMileage);
				if(drivingDate != null)
					rc.setDrivingDate(drivingDate);
				// The driver is replaced only when relief drivers are enabled and the device sent
				// a positive employee number. It is the employee found for that number in the
				// route's plant.
				if(reliefDriver && reliefDriverNumber > 0){
					 rc.setReliefDriver(true);
					 //determine relief driver by employee number
					 Employee reliefEmployee = pdEmployee.getEmployeeForReliefDriverAndPlant(reliefDriverNumber, rc.getPlant().getID());
					 rc.setDriver(reliefEmployee);
				}
			}else{
				rc.setReturnTime(time);
				rc.setEndMileage(valueMileage);
				rc.setPocketPCStatus(2);
				rc.setVoucherAmount(transXML.getVoucherAmount());
				// With hasKNT set, the email status becomes 1 when some stop of the route needs a
				// PDF created, and 0 otherwise.
				if(hasKNT){
					boolean b = pdStop.hasRCStopsWithEmailStatusNeedsToCreatePDF(rc.getID());
					//if false do 0 - that means don't create
					rc.setEmailStatusCNTUsageRPT(b ? 1 : 0);
				}
				
					// Truck mileage errors, including a route without a truck, are logged and do
					// not stop the end-of-route import.
					try{
					pdTruck.updateTruckMileage(rc.getTruck().getCode(), rc.getPlant().getID(), valueMileage);
					} catch (Exception e) {
						writeInLog("Truck Mileage was not updated on route import due an error !\n exception msg : " + e.getMessage(), 3, e);
					}
				
					// The return date is the driving date when ABSUtil.compareTimes(start, return)
					// is 0 or less. Otherwise it is the next day, so driving date D becomes D+1.
					// An explicit end date from the device then overrides both.
					if (rc.getReturnTime() != null && ABSUtil.compareTimes(rc.getStartTime(), rc.getReturnTime()) <= 0)
						rc.setReturnDate(rc.getDrivingDate());
					else
						rc.setReturnDate(ABSUtil.getDatePlusDays(rc.getDrivingDate(), 1));
				  
					if (hasReturnDate)
						rc.setReturnDate(returnDate);
								
			}
			
			msgError += "transaction id= " + transXML.getID() + " store route control routecontrolID = " + routeID;
			try {
				pdRouteControl.store(rc);
			} catch (UniqueConstrainedException uce) {
				//The route control already exists, Log the information
	    		writeInLog(" Route control already exists for date " + rc.getDrivingDate()
						+ " It is possible that the date was changed on PDA side. " + uce.getMessage(), 3, uce);
	    	}
			
			if(transXML.getID() == 2L){
				msgError += "process straight even exchage ";
				try{
					//processing delivery or pickup
					ArrayList srList = straightEvenReturnProcessing.getAllDeliveriesAndPickUps(rc, -1, -1, true, true, false, null);
					straightEvenReturnProcessing.updateAllDeliveriesAndPickUps(rc, srList, true);
					straightEvenReturnProcessing.processDeliveriesAndPickUps(rc, srList, true);
					
				}catch (ServerArchipelException ex){
					writeInLog(msgError + " " + ex.getOriginalMessage(), 3, ex);
				}catch (Exception e){
					writeInLog(msgError + " exception msg : " + e.getMessage(), 3, e);
					return "N";
				}
			}
		}catch (ServerArchipelException e){
			writeInLog(msgError + "\n exception msg : " + e.getMessage(), 3, e);
			return "N";
		}
		
		return "Y";
	}
	
	/**
	 * Applies one stop transaction, selected by its ID. Missing stop IDs give "N", except for call
	 * updates, which find their stop through the call. A stop that cannot be loaded is skipped
	 * with "Y". Handlers that only record data (visit proof, signature, GPS, scans, counts) do not
	 * load the Stop object. Any exception yields "N" and, for ID 6, records a failed stop-number
	 * change request.
	 */
	private String processStop20Trans(long id, StopRouteTransactionXML transXML, ArrayList callsWavs, ArrayList signBmps, String mobileCode) throws Exception {
		String msgError = "";
		String result = "Y";
		Stop stop = null;
		String newStopNr = "";
		
		try{
			long stopID = transXML.getStopID();
			RouteStop rs=null;
			
			String callID ="";
			String  person = "";
			String category = "";
			String notes = "";
			String date = "";
			if( (id >= STOPTRANS_ARRIVED && id <= STOPTRANS_CALLUPD ) ||  (id >= DELTRANS_VIZITPROOF)){		
				stopID = transXML.getStopID();
			}
			
			Time timeNode = null;
			
			if(debugLevel >= 1){
				writeInLog("");
				writeInLog("import stop " + transXML.getStopID()  + " transaction ID =  " + id, 5);
			}
			
			if( id != STOPTRANS_CALLUPD && stopID == 0){
				writeInLog("stopID is invalid : stopID = " + stopID + " transaction ID = " + id + " not imported", 3);
				return "N";
			}
			// The session business unit follows the stop, and its plant is replaced by the
			// inherited plant, before any handler runs.
			if(stopID != 0){
				session.setBusinessUnit(pdBusinessUnit.getBusinessUnitOfStop(stopID));
				if(session.getCurrentBusinessUnit() != null)
					session.getCurrentBusinessUnit().setPlant(plant);
			}   
    
			// Only IDs up to 8, plus 11, use the Stop object. For all other IDs stop stays null,
			// and their handlers work from stopID alone.
			if (id <= STOPTRANS_CALLUPD || id == STOPTRANS_TMPNEW) {
	    	  // Load the existing Stop Object
				stop = new Stop(stopID);
				msgError = "load stop:  stopID= " + stopID + " for transaction ID = " + id;
				
				try{
					pdStop.loadInfo(stop);
				}catch (NoDataFoundException ndfe){
				   msgError = "load stop: NoDataFoundException stopID= " + stopID + " for transaction ID = " + id;
				   writeInLog(msgError, 3);
				   return result;
			    }
			}
			
			if(id == STOPTRANS_NEW && stop.getRouteStop() != null){
				msgError = "load routestop:  routestopID= " + stop.getRouteStop().getID() + " for transaction ID = 6";
				rs = new RouteStop(stop.getRouteStop().getID());
				pdRouteStop.loadInfo(rs);
			}
			
			switch ((int) id) {
				// Arrival clears the reason code, so a stop that was marked undeliverable counts
				// as visited again in getVisitedStops.
				case STOPTRANS_ARRIVED :		//arrived
			
					stop.setArrivalTime(XMLHelper.getTimeValue(transXML.getArrivalTime())); //setter for timestamp arrived on stop
					stop.setTravelMinutes(transXML.getTravelMinutes());
					stop.setReasonCode(null);// when stop status is marked arrived, udpdate the reason code to null
					writeInLog("store stop: stop ID =  " + stopID + " ArrivalTime = "+ transXML.getArrivalTime() + " TravelMinutes = " + stop.getTravelMinutes(), 5);
					result = "Y";
					break;
				case STOPTRANS_DEPART :			//depart
					stop.setDepartureTime(XMLHelper.getTimeValue(transXML.getDepartureTime())); //setter for timestamp departure date in stop
					stop.setVisitMinutes(transXML.getVisitMinutes()); //set visit minuts  per stop
					writeInLog("store stop: stop ID =  " + stopID + " DepartureTime = "+ transXML.getDepartureTime() + " VisitMinutes = " + stop.getVisitMinutes(), 5);
					stop.setReasonCode(null);
					result = "Y";
					break;
				// Arrival and departure both take the transaction's arrival time and both minute
				// counts become 0. The stop is stored here and again after the switch. Packing
				// notes and straight even returns are updated only when settlement is inactive,
				// but packing notes are unlinked again after the switch either way.
				case STOPTRANS_UND :			//undeliverable
					stop.setDepartureTime(XMLHelper.getTimeValue(transXML.getArrivalTime())); 
					stop.setArrivalTime(XMLHelper.getTimeValue(transXML.getArrivalTime())); 
					stop.setTravelMinutes(0); 
					stop.setVisitMinutes(0);
					stop.setReasonCode(getAdjustmentReason(transXML.getReasonCode()));
					if(hasKNT)
						stop.setEmailStatusCNTUsageRpt(0);
					msgError = "stop transaction id= " + id + " store stop stopID = " + stopID;
					pdStop.storeInfo(stop);
					result = "Y";
					if(!getSettlementActive()) {
						pdPackingNote.updatePackingNotesForCancelStop(stop.getID());
						pdStraightEvenReturn.updateStraightEvenReturnForUndeliverableStop(stop.getID());
					}
					
					writeInLog("store stop: stop ID =  " + stopID + " ArrivalTime = "+ transXML.getArrivalTime() + " ReasonCodeID = " + (stop.getReasonCode() != null ? stop.getReasonCode().getID() : "-1"), 5);
					break;
				// Only remembers the requested number. The change request is created after the
				// switch by processNewStop with status 0.
				case STOPTRANS_NEW :			//permanent change approval!
					//create the request for changing the existing stop nr
					if(transXML.getNewStopNr() != null && !"".equals(transXML.getNewStopNr()))
						newStopNr = transXML.getNewStopNr();
					result = "Y";
					break;
				case STOPTRANS_CALLNEW:		//new call
					result = addCallTrans(stop, transXML.getCallNumber(), transXML.getPerson(), transXML.getCategory(), 
					String.valueOf(transXML.getStatus()), transXML.getNotes(), null, null, callsWavs) ? "Y" : "N";
					break;
				case STOPTRANS_CALLUPD:		//update call
					result = updateCallTrans(transXML.getDate(), transXML.getCallNumber(), transXML.getPerson(), transXML.getCategory(), 
					String.valueOf(transXML.getStatus()), transXML.getFollowNotes(), null, null, callsWavs) ? "Y" :"N";
					break;
				case DELTRANS_VIZITPROOF : //proof of visit history with or without scan.
					// createProffOfVisitHistory returns true on every path, so this only fails if
					// it throws.
					if(createProffOfVisitHistory(stopID, transXML.getDptCode(), transXML.getConsCode(), transXML.getBarcode(), transXML.getScanYN(), transXML.getTimeScan()))
						result = "Y";
					else
						result = "N";
					break;
				case STOPTRANS_SIGN :		//signature
					String personIdentification = transXML.getInitials();
					 // When no signature bitmaps were sent, the case is skipped and the result
					 // stays "Y".
					 if(signBmps != null && !signBmps.isEmpty()){ //if the signature is not filled, the method will simply skip its import without returning "N" 
						 try{
							if(createSignature20(stopID, personIdentification, signBmps)){
								try{
									//update the packingnote associated with stopID
									if(transXML.getPNList() != null) {
										// Each inner list holds the packing note number at index
										// 0. Without a list, all packing notes of the stop are
										// updated.
										ArrayList packingNotes = transXML.getPNList();
										Iterator it = packingNotes.iterator();
										while(it.hasNext()) {
											ArrayList pnt = (ArrayList)it.next();
											String pnNumber = (String)pnt.get(0);
											pdPackingNote.updatePackingNoteSignature(stopID, Long.parseLong(pnNumber));
										}
									} else
										pdPackingNote.updatePackingNoteSignature(stopID);
									result = "Y";
								}catch (Exception ex){
									msgError = "Failed to update packingnote signature delivery for stopID " + stopID;
									writeInLog(msgError, 3);
									result = "N";
								}
							}else
								result = "N";
					 }catch (Exception ex){
						 result = "N";
					 }
				 }
				 break;
				case STOPTRANS_TMPNEW :			//temporary stop
					//set the new stop number on stop
					if(transXML.getNewStopNr() != null && !"".equals(transXML.getNewStopNr()))
						stop.setStopNumber(Integer.parseInt(transXML.getNewStopNr()));
					result = "Y";
					break;
				case STOPTRANS_GPS :		//gps
					// A DeliverySignature record that carries only the GPS values for the stop.
					DeliverySignature delivSig = new DeliverySignature();
					delivSig.setStop(new Stop(stopID));
					delivSig.setGpsTime(transXML.getGpsTime());
					delivSig.setGpsLength(transXML.getGpsLength());
					delivSig.setGpsWidth(transXML.getGpsWidth());
					pdStop.createStopSignature(delivSig);
					result = "Y";
					break;
				case STOPTRANS_SOILSCAN:	//on-site soil scans
					ArrayList soilScans = transXML.getSoilScans();
					if(soilScans != null){
						// Soil scans write to their own log file, which is closed afterwards.
						// Processing errors are logged and handled, and the transaction still
						// returns "Y".
						RALogFile log = new RALogFile(session.getCurrentBusinessUnit().getPlant(), String.valueOf(mobileCode), session, "RouteAssistant", "On Site Soil Scan");
						writeInLog(log, "On siteSoil Scan ", 1);
						writeInLog(log, "Mobile Device " + mobileCode, 1);
						try{
							ScanService scanService = (ScanService) Main.getBean(ScanService.class);
							scanService.processOnSiteSoilScan(log, soilScans, stopID, mobileCode);
						}catch (ServerArchipelException sae){
							writeInLog(log, "Error while processing on site soil scans.Please check ServerErrorLog file.", 3);
							ExceptionHandlerServer.handle(sae);
						}
						closeLogFile(log);
					}
					result = "Y";
					break;
				case STOPTRANS_SOILCOUNT:	//massive update of soilcountlines with counted qty got on PocketPC
					pdSoilTicketLine.updateSoilTicketLine(transXML.getSoilCounts());
					result = "Y";
					break;
				case STOPTRANS_SIGNSCAN :		//creates deliverysignature record for barcode imported
					if(createDeliverySignatureForScanBarcode(stopID, transXML.getBarcode(), transXML.getTimeScan(), transXML.getScanYN()))
						result = "Y";
					else
						result = "N";
					break;
			}
			
			// A failed handler returns before any of the follow-up stores below.
			if("N".equals(result))
				return "N";
			
			//for id STOPTRANS_ARRIVED(3), STOPTRANS_DEPART(4), STOPTRANS_UND(5) a stop store invocation has to be done
			if (id >= STOPTRANS_ARRIVED &&
				id <= STOPTRANS_UND) {
				msgError = "stop transaction id= " + id + " store stop stopID = " + stopID;
				pdStop.storeInfo(stop);
				// Packing notes are unlinked from an undeliverable stop even when settlement is
				// active. A failure here gives "N".
				if(id == STOPTRANS_UND){
					try{
						msgError =  "error when unlink the packingNotes to the stopID= " + stopID;
						pdPackingNote.updatePackingNotesForCancelStop(stopID);
					}catch (Exception e){
						writeInLog(msgError + " exception msg : " + e.getMessage(), 3, e);
						return "N";
					}
				}
			}
			if(id == STOPTRANS_TMPNEW){
				msgError = "temporary stop transaction id= " + id + " store stop : stopID = " + stopID + " with new stopNr = " + newStopNr;
				pdStop.store(stop);
			}else if(id == STOPTRANS_NEW && newStopNr != null && !"".equals(newStopNr)){
				processNewStop(stop, newStopNr, 0);
			}
			return "Y";
		}catch (Exception e){
			writeInLog(msgError + " exception msg : " + e.getMessage(), 3, e);
			// For a failed stop-number change, a request is still created, with status 3, provided
			// the stop was loaded.
			if(id == STOPTRANS_NEW){
				if(stop == null)
					writeInLog(" RouteAssistantTransaction for approving PermanentStopChange will not be created! ");
				else
					processNewStop(stop, newStopNr, 3);
			}
		}
		return "N";
	}
	
	/**
	 * Creates a RouteAssistantTransaction of type 5 with the given status. It records the stop,
	 * its route control and the customer's default business unit. The active date is the route's
	 * driving date plus 7 days, so driving date D becomes D+7. An empty number gives 0. Errors are
	 * logged and not rethrown.
	 */
	private void processNewStop(Stop stop, String newStopNr, int status) throws Exception{
		String msgError = "Stop transaction id = 6(PermanentStopChange), stopID = " + stop.getID() + "routeStopID = "+ (stop.getRouteStop() != null ? stop.getRouteStop().getID() : -1L) + " new stopNr = " + newStopNr;
		try{
			RouteAssistantTransaction ra = new RouteAssistantTransaction();
			ra.setTransactionType(5);
			ra.setStatus(status);
			ra.setImportTimestamp(new Timestamp(System.currentTimeMillis()));
			ra.setProcessedByUser(new SysUserProfile(0L));
			ra.setCancelledByUser(new SysUserProfile(0L));
			CustomerLink cl = new CustomerLink(stop.getCustomer().getID());
			ra.setCustomerLink(cl);
			Customer customer = new Customer(stop.getCustomer().getID());
			pdCustomer.loadCustomerShortInfo(customer);
			ra.setBusinessUnit(customer.getDefaultBU());
			RouteControl rc = stop.getRouteControl();
			ra.setRouteControl(rc);
			// The reloaded route control is used only for its driving date. The transaction keeps
			// the stop's own route control object.
			rc = pdRouteControl.loadRouteControlMinInfo(rc.getID());
			ra.setDateActive(ABSUtil.getDatePlusDays(rc.getDrivingDate(), 7));
			ra.setStop(stop);
			ra.setSystemUserID(stop.getSystemUserID());
			ra.setTimestamp(new Timestamp(System.currentTimeMillis()));
			ra.setNewStopNumber(newStopNr != null && !"".equals(newStopNr) ? Integer.parseInt(newStopNr) : 0); //set the new stop number to the route assistant transaction;
			pdRouteAssistantTransaction.create(ra);
		}catch (Exception ex){
			writeInLog(msgError + " exception msg while creating RouteAssistantTransaction for approving PermanentStopChange : " + ex.getMessage(), 3, ex);
		}
		
	}
	
	private DeliveryTransactionProcessed processDelivery20Trans(StopRouteTransactionXML stopRouteTransactionXML, String plantCode, String mobileCode, DeliveryTransactionProcessed prevResult) throws Exception{
		String id = stopRouteTransactionXML.getLineID();
		RouteControl rc = null;
		DeliveryTransactionProcessed resultObj = new DeliveryTransactionProcessed();
		
		//line ids prefixed with "*" refer to soil count lines
		long delID = -1;
		long scID = 0;
		if(id.indexOf("*") < 0){
			delID = getLongValueNode(id);
			rc = getRouteControlForDel(delID);
		}else{
			scID = getLongValueNode(id.substring(1, id.length()));
			rc = pdRouteControl.getRouteControlforPDA(plantCode, mobileCode, scID);
			try{
				if(rc != null){
					pdRouteControl.loadInfo(rc);
					writeInLog("Route control determined for soil count id " + scID + "  routeID = " + rc.getID(), 5);
				}else{
					writeInLog("Error route control determined is null for soil count id " + scID + " , processing delivery not abort, but please check the reason!!!", 3);
				}
			}catch (Exception e){
				String msgError = "Error when load route control, processing delivery abort! ";
				writeInLog(msgError + e.getMessage(), 3, e);
				return resultObj;
			}
		}
		
		// Without a route control, the previous route and list are passed on unchanged, so the
		// next transaction continues with them.
		if(rc == null){
			resultObj.setRouteControl(prevResult.getRouteControl());
			resultObj.setDelProcessedArray(prevResult.getDelProcessedArray());
			return resultObj;
		}else{
			resultObj.setRouteControl(rc);
		}
		
		// The first delivery transaction loads the route's delivery and pick-up list once, after
		// setting the business unit for the processor. It stores the list in both objects so later
		// transactions of the same route reuse it.
		if(prevResult.getRouteControl() == null){
			writeInLog("determine all delivery and pickUps for route controlID " + rc.getID() + " : ", 5);

			//determine the delivery and pick record found for this delivery
			session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
			straightEvenReturnProcessing.setActualBusinessUnit(session.getCurrentBusinessUnit());
			
			writeInLog("determine all delivery and pickUps for route controlID " + rc.getID() + " and BUID = : " + (session.getCurrentBusinessUnit() != null ? session.getCurrentBusinessUnit().getID() : -1L), 5);
			ArrayList delAndPickUpsList = straightEvenReturnProcessing.getAllDeliveriesAndPickUps(rc, -1, -1, true, true,false, session.getCurrentBusinessUnit());
				Iterator itDelAndPickUp = delAndPickUpsList.iterator();
				DeliveryOrPickUp deliveryOrPickUp;
				while(itDelAndPickUp.hasNext()){
					deliveryOrPickUp = (DeliveryOrPickUp)itDelAndPickUp.next();
					writeInLog("   deliveryOrPickUp record serID = "+ deliveryOrPickUp.getID() + " packingNoteID = " + (deliveryOrPickUp.getPackingNoteLine() != null ? deliveryOrPickUp.getPackingNoteLine().getID() : -1L) + " pID =" + deliveryOrPickUp.getProduct().getID() + " sID = " + deliveryOrPickUp.getSizeDefinition().getID() + " fmID=" + deliveryOrPickUp.getFinishingMethod().getID() + " distrPointID = " + deliveryOrPickUp.getDistributionPoint().getID() + " stopID =" + deliveryOrPickUp.getStop().getID() + "deliveryOrPickUp.getSoilCount() = " + deliveryOrPickUp.getSoilCountLine(), 5);
				}
				resultObj.setDelProcessedArray(delAndPickUpsList);
				prevResult.setDelProcessedArray(delAndPickUpsList);
		}else if(prevResult.getRouteControl().getID() != rc.getID()){
			//process/update last route of packingNoteLineID.
			try{
				writeInLog("update all delivery and pickUps ", 5);
				straightEvenReturnProcessing.updateAllDeliveriesAndPickUps(prevResult.getRouteControl(), prevResult.getDelProcessedArray(), true);
			}catch (ServerArchipelException ex){
				writeInLog("Error when process / update all delivery and pickUps  " + ex.getOriginalMessage(), 3, ex);
				return resultObj;
			}catch (Exception e){
				writeInLog("Error when process / update all delivery and pickUps  " + e.getMessage(), 3, e);
				return resultObj;
			}
			
			session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(rc.getID()));
			straightEvenReturnProcessing.setActualBusinessUnit(session.getCurrentBusinessUnit());
			prevResult.setDelProcessedArray(straightEvenReturnProcessing.getAllDeliveriesAndPickUps(rc, -1, -1, true, true, false, session.getCurrentBusinessUnit()));
		}
		
		String freqCode = "";
		int qtyDel = 0;
		String qtyPick = "";
		
		freqCode = stopRouteTransactionXML.getFreqCode();
		qtyDel = stopRouteTransactionXML.getDelQty();
		qtyPick = stopRouteTransactionXML.getPickQty();
		
		// The shared list is changed in place and handed on through resultObj, which
		// processTrans20 passes back in as prevResult.
		resultObj.setDelProcessedArray(processDeliveryTrans(delID, freqCode, qtyDel,  qtyPick, prevResult.getDelProcessedArray(), scID));
		resultObj.setResultProcessYN("Y");
		
		return resultObj;
	}
	
	/**
	 * Records a scanned barcode as a DeliverySignature without person, image or GPS data, then
	 * marks the stop's packing notes as signed. Missing inputs return true without a record.
	 * Errors in either step are only logged; the method always returns true so the device import
	 * continues.
	 */
	protected boolean createDeliverySignatureForScanBarcode(long stopID, String barcode, String dateTime, String scanYN) throws Exception{
		log.write("create deliverysignature record for sign barcode : stopID =" + stopID  + " barcode=" + barcode + " dateTime=" + dateTime + " scanYN="+scanYN);
		if(barcode == null || dateTime == null || scanYN == null){
			log.write("no delivery signature is created because data input is invalid : stopID = " + stopID + " barcode = "  + barcode + " scanYN = "  + scanYN + "datetime = " + dateTime);
			return true; //do not throw exception in order to continue the import on PDA 
		}
		String personIdentification = null;
		String strError = "";
		DeliverySignature ds = null;
		try{
			ds = new DeliverySignature();
			ds.setStop(new Stop(stopID));
			ds.setPersonIdentification(personIdentification);
			// As in the proof-of-visit history, the barcode is cut to at most 12 characters.
			ds.setBarcode(barcode.substring(0, Math.min(12, barcode.length())));
			ds.setScannedYN("Y".equals(scanYN) ? true : false);
			ds.setScanTimestamp(getTimestampValueNode(dateTime));
			
			ds.setSignature(null);
			ds.setGpsTime(null);
			ds.setGpsWidth(null);
			ds.setGpsLength(null);
			
			pdStop.createStopSignature(ds);
		}catch (Exception ex){
			strError = "Fail to create or update deliverysignature ";
			ExceptionHandlerServer.handleWithLogOnly(ex, strError);
			writeInLog(strError + " " + ex.getMessage(), 3);
		}
		try{
			// Runs even when creating the signature record failed above.
			pdPackingNote.updatePackingNoteSignature(stopID);
		}catch (Exception ex){
			strError = "Failed to update packingnote signature delivery for stopID " + stopID;
			writeInLog(strError, 3);
		}
		return true;
		
	}
}
