package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the xmlFileReturned list this class fills
 * is not shared between lookups.
 */
@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {




	/**
	 * Compact form of exportCallXML. It uses short tag names between the ST and ED delimiters,
	 * with no line breaks. It returns null on any failure, where exportCallXML returns "".
	 */
	public StringBuffer exportCallZipXML(Contact call) {
		try {
			// getContactCategory() is dereferenced without a null check. A call with no category
			// ends in the catch below, and the whole call is dropped.
			StringBuffer line=new StringBuffer(ST+"Call"+ED+
					ST+"ND"+ED+sdf.format(call.getNewDate())+ST+"/ND"+ED+	
					ST +"P"+ ED +(call.getContactPerson() == null ? "" : ""+call.getContactPerson().getContactPersonNumber()) +ST +"/P"+ ED +
					ST +"Cat"+ ED +getTextToExport(call.getContactCategory().getCode()) +ST +"/Cat"+ ED +
					ST +"S"+ ED +call.getStatus() +ST +"/S"+ ED +
					ST +"N"+ ED +getTextToExport(call.getContactNotes()) +ST +"/N"+ ED +
					ST +"FN"+ ED +getTextToExport(call.getFollowUpNotes()) +ST +"/FN"+ ED +
					ST +"/Call"+ ED);
			
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * Indented, CRLF-separated form of a call. The contact person is exported as its number, or as
	 * an empty element when there is none.
	 */
	public String exportCallXML(Contact call) {
		try {
			String line="";
			line = "<Call>"+"\r\n"+"\t"+""
					+ "<NewDate>"+sdf.format(call.getNewDate())+"</NewDate>"+"\r\n"+"\t"
					+ "<Person>"+(call.getContactPerson() == null ? "" : 
						""+call.getContactPerson().getContactPersonNumber()) +"</Person>"+"\r\n"+"\t"
					+ "<Category>"+getTextToExport(call.getContactCategory().getCode()) +"</Category>"+"\r\n"+"\t"
					+ "<Status>"+call.getStatus() +"</Status>"+"\r\n"+"\t"
					+ "<Notes>"+getTextToExport(call.getContactNotes()) +"</Notes>"+"\r\n"+"\t"
					+ "<FollowupNotes>"+getTextToExport(call.getFollowUpNotes())
					+"</FollowupNotes>"+"\r\n"
					+ "</Call>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	//<!--Begin Departments-->
	public void exportDepartment(long custID) throws ServerArchipelException {
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer("");
			
			//Departments per customer
			try {
				if(isUsedZip()) 
					line = exportDepartmentZipXML(custID,true);
				else
					line=new StringBuffer(exportDepartmentXML(custID,true));
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			// A failure in either builder leaves line as the initial empty buffer (plain path) or
			// null (zip path). Both cases skip the file, so no empty Department file is listed.
			if (line == null || "".equals(line.toString()))
				return;
			String filename = "Department_" + String.valueOf(custID) + ".xml";
			// xmlFileReturned holds filename and content as consecutive pairs. Both adds must stay
			// together and in this order, or later names and contents fall out of step.
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	/*<DeptData CustID ="1234">
		<Dept>
			<DeptID>1015</DeptID>
			<Description>Example</Description>
			<Active>Y</Active>
		</Dept>
	</DeptData>*/
	public String exportDepartmentXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if (createFileYN) {
				line = line + "<Departments>"+"\r\n";
			} else {
				line = line + "<DeptData CustID =\"" + custID + "\">"+"\r\n";
			}
			String active = "";
			ArrayList departments = new ArrayList();
			try {
				departments = pdDepartment.getInfoCollection(custID,false);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				writeInLog(ex.getMessage());
			}
			// A null list yields no output. An empty but non-null list still yields the wrapper
			// tags with no entries, so the caller writes a Department file with no rows.
			if (departments == null) {
				return "";
			}
			Department dept;
			Iterator it = departments.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				dept = (Department) it.next();
				// Entries without a description are left out entirely, not exported with an empty
				// Description element.
				if (dept.getDescription() == null) {
					continue;
				}
				lineSB.append("\t"+"<Dept>"+"\r\n"+"\t\t"+"<DeptID>" + dept.getID() 
						+ "</DeptID>"+"\r\n"+"\t\t"+"<Description>"
						+ getTextToExport(dept.getDescription()) + "</Description>"+"\r\n");
				active = dept.isActive() ? "Y" : "N";
				lineSB.append("\t\t"+"<Active>" + active + "</Active>"+"\r\n"+"\t"+"</Dept>"+"\r\n");
			}
			line = line + lineSB.toString();
			if (createFileYN) {
				line = line + "</Departments>"+"\r\n";
			} else {
				line = line + "</DeptData>"+"\r\n";
			}
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	/**
	 * Zip form of exportDepartmentXML. The entry markup comes ready-built from pdDepartment, and
	 * this method only wraps it. The root is Departments or DpD, depending on createFileYN.
	 */
	public StringBuffer exportDepartmentZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer("");
			if (createFileYN) {
				line.append(ST+"Departments"+ED);
			} else {
				line.append(ST+"DpD CustID =\"" + custID + "\""+ED);
			}
			try {
				// If the collection call throws, the catch below lets the wrapper close around
				// nothing and that is returned. A null result instead returns null, and the caller
				// writes no file.
				StringBuffer lineDept=pdDepartment.getInfoPDACollection(custID);
				if(lineDept == null)
					return null;
				line.append(lineDept);				
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (createFileYN) {
				line.append(ST+"/Departments"+ED);
			} else {
				line.append(ST+"/DpD"+ED);
			}
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Departments-->
	
	public void exportFunction(long custID) throws ServerArchipelException {
            if(!BKLModuleActive)
                return;
            
            try {
                StringBuffer line=new StringBuffer("");
                //Functions per customer
                try {
                    
                    if(isUsedZip()) 
                        line = exportFunctionZipXML(custID,true);
                    else
                        line=new StringBuffer(exportFunctionXML(custID,true));
                } catch (Exception e) {
                    writeInLog(e.getMessage(),3);
                    ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                }
                if (line == null || "".equals(line.toString()))
                    return;
                String filename = "Function_" + String.valueOf(custID) + ".xml";
                xmlFileReturned.add(filename);
                xmlFileReturned.add(line.toString());
            } catch (Exception ex) {
                writeInLog(ex.getMessage(),3);
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
	}
	
	//<!--Begin Functions-->
	/*<FctData CustID ="1234">
		<Function>
			<FunctionID>1015</FunctionID>
			<Description>Example</Description>
		</Function>
	</FctData>*/
	public String exportFunctionXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if (createFileYN)
				line = line + "<Functions>"+"\r\n";
			else
				line = line + "<FctData CustID =\"" + custID + "\">";
			ArrayList functions = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			
			try {
				functions = pdWearerFunction.getShortCollection(sc);			
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			// Unlike departments, an empty function list gives "" (or null in the zip variant), so
			// no Function file is produced for a customer without functions.
			if (functions == null || functions.isEmpty()) {
				return "";
			}
			WearerFunction wf;
			Iterator it = functions.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				wf = (WearerFunction) it.next();
				if (wf.getDescription() == null)
					continue;
				lineSB.append("\t"+"<Function>"+"\r\n"+"\t\t"+"<FunctionID>" + wf.getID() 
						+ "</FunctionID>"+"\r\n"+"\t\t"+"<Description>"
						+ getTextToExport(wf.getDescription()) + "</Description>"+ "\r\n"+"\t"+ "</Function>"+"\r\n");
			}
			line = line + lineSB.toString();
			if (createFileYN)
				line = line + "</Functions>"+"\r\n";
			else
				line = line + "</FctData>";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/*<FctD CustID ="1234">
	<Fun I="1015" D="Example" />*/
	public StringBuffer exportFunctionZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer("");
			if (createFileYN)
				line.append(ST+"Functions"+ED);
			else
				line.append(ST+"FctD CustID =\"" + custID + "\""+ED);
			ArrayList functions = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			
			try {
				functions = pdWearerFunction.getShortCollection(sc);			
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (functions == null || functions.isEmpty()) {
				return null;
			}
			WearerFunction wf;
			Iterator it = functions.iterator();
			while (it.hasNext()) {
				wf = (WearerFunction) it.next();
				if (wf.getDescription() == null)
					continue;
				line.append(ST+"Fun I=\""+wf.getID()+"\""+" D=\""+getTextToExport(wf.getDescription())+"\" /"+ ED);
			}
			if (createFileYN)
				line.append(ST+"/Functions"+ED);
			else
				line.append(ST+"/FctD"+ED);
			functions.clear();
			functions = null;
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Functions-->
	//<!--Begin Lockers-->
	public void exportLocker(long custID) throws ServerArchipelException {
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer("");
			//Lockers per customer
			try {
				
				if(isUsedZip()) 
					line = exportLockerZipXML(custID,true);
				else
					line=new StringBuffer(exportLockerXML(custID,true));
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (line == null || "".equals(line.toString()))
				return;
			String filename = "Locker_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	public String exportLockerXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line = "";
			if(createFileYN)
				line = "<Lockers>"+"\r\n";
			else
				line = "<LockerData CustID =\""+ custID  + "\">"+"\r\n";
			Locker locker;
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			// only lockers with status 1
			sc.addCondition("lockerStatus",1,1,9);
			// This call sits outside any inner try, so a failure goes to the outer catch and the
			// export becomes "". The department and function builders instead continue with an
			// empty list.
			ArrayList lockers = pdLocker.getCollection(sc); 
			if(lockers == null || lockers.isEmpty()) 
				return "";
			Iterator it=lockers.iterator();
			StringBuilder lineSB=new StringBuilder();
			while (it.hasNext()) {
				locker=(Locker)it.next();
				// Lockers are not skipped on a null bank or locker value; every row returned by
				// the query is written.
				lineSB.append("\t"+"<Locker>"+"\r\n"+"\t\t"+"<LockerID>"+locker.getID()
						+"</LockerID>"+"\r\n"+"\t\t"+"<Bank>"+getTextToExport(locker.getBank())
						+"</Bank>"+"\r\n"+"\t\t"+"<Locker>"+getTextToExport(locker.getLocker())
						+"</Locker>"+"\r\n"+"\t"+"</Locker>"+"\r\n");
			}
			line=line+lineSB.toString();
			
			if(createFileYN)
				line = line + "</Lockers>"+"\r\n";
			else
				line = line + "</LockerData>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	/*<LkD CustID ="1234">
	<Lok I="1015" B="Bank" L="locker1" />*/
	public StringBuffer exportLockerZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer();
			if(createFileYN)
				line.append(ST+"Lockers"+ED);
			else
				line.append(ST+"LkD CustID =\""+ custID  + "\""+ED);
			Locker locker;
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			sc.addCondition("lockerStatus",1,1,9);
			
			ArrayList lockers = pdLocker.getCollection(sc); 
			if(lockers == null || lockers.isEmpty()) 
				return null;
			Iterator it=lockers.iterator();
			while (it.hasNext()) {
				locker=(Locker)it.next();
				line.append(ST+"Lok I=\""+locker.getID()+"\""+" B=\""+
						getTextToExport(locker.getBank())+"\""+" L=\""+getTextToExport(locker.getLocker())+"\" /"+ ED);
			}
			
			if(createFileYN)
				line.append(ST+"/Lockers"+ED);
			else
				line.append(ST+"/LkD"+ED);
			lockers.clear();
			lockers=null;
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	//<!--End Lockers-->
	public void exportEmblemTemplate(long custID) throws ServerArchipelException {
		if(!BKLModuleActive)
			return;
		try {
			StringBuffer line=new StringBuffer();
			//Emb. templates per customer
			try {
				if(isUsedZip()) 
					line = exportEmblemTemplateZipXML(custID,true);
				else
					line=new StringBuffer(exportEmblemTemplateXML(custID,true));
			
			} catch (Exception e) {
				writeInLog(e.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			// Only null stops the export here, unlike the other exporters. An empty string from
			// the plain XML path still adds an EmblemTemplate file entry.
			if (line == null) {
				return;
			}			
			String filename = "EmblemTemplate_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	/*<EmbTD CustID ="1234">...</EmbTD>*/
	public StringBuffer exportEmblemTemplateZipXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return null;
		try {
			StringBuffer line=new StringBuffer();
			if(createFileYN) 
				line.append(ST+"EmblemTemplates"+ED);
			else
				line.append(ST+"EmbTD CustID =\""+ custID  + "\""+ED);
			
			try {
				StringBuffer lineEmb=pdEmblemTemplate.getPDACollection(custID);
				if(lineEmb==null)
					return null;
				line.append(lineEmb);
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			if(createFileYN)
				line.append(ST+"/EmblemTemplates"+ED);
			else
				line.append(ST+"/EmbTD"+ED);
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}
	/**
	 * Same shape as exportDepartmentXML, with the Active flag written as Y or N. Unlike
	 * departments, an empty list returns "".
	 */
	public String exportEmblemTemplateXML(long custID, boolean createFileYN) throws ServerArchipelException {
		if(!BKLModuleActive)
			return "";
		try {
			String line;
			if(createFileYN) 
				line = "<EmblemTemplates>"+"\r\n";
			else
				line = "<EmblemTmpData CustID =\""+ custID  + "\">"+"\r\n";
			String active = "";
			ArrayList emblemTemplates = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer",1,custID,9);
			try {
				emblemTemplates = pdEmblemTemplate.getInfoCollection(sc);
			} catch (Exception ex) {
				writeInLog(ex.getMessage(),3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (emblemTemplates == null || emblemTemplates.isEmpty()) {
				return "";
			}
			EmblemTemplate emblem;
			Iterator it = emblemTemplates.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				emblem = (EmblemTemplate) it.next();
				if (emblem.getDescription() == null)
				continue;
				lineSB.append("\t"+"<EmblemTemplate>"+"\r\n"+"\t\t"+"<EmblemTemplateID>" 
						+ emblem.getID()	+ "</EmblemTemplateID>"+"\r\n"+"\t\t"
						+"<Description>"
						+ getTextToExport(emblem.getDescription()) + "</Description>"+"\r\n");
				active = emblem.isActive() ? "Y" : "N";
				lineSB.append("\t\t"+"<Active>" + active + "</Active>"+"\r\n"+"\t"+"</EmblemTemplate>"+"\r\n");
			}
			line = line + lineSB.toString();
			if(createFileYN)
				line = line + "</EmblemTemplates>"+"\r\n";
			else
				line = line + "</EmblemTmpData>"+"\r\n";
			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	/**
	 * Unlike the other exporters, this one does not check BKLModuleActive. The file is named after
	 * the invoice number rather than a customer ID.
	 */
	public void exportInvoice(InvoiceHeader invoiceHeader, 
			ArrayList invoiceSpecialCharges) throws Exception {
		// Every exception is caught and logged here, so the declared throws Exception never
		// reaches the caller from this body.
		try {
			StringBuffer line=new StringBuffer("");
			try {
				if(isUsedZip()) 
					line = exportInvoiceZipXML(invoiceHeader,invoiceSpecialCharges,true);
				else
					line=new StringBuffer(exportInvoiceXML(invoiceHeader,invoiceSpecialCharges,true));
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			if (line == null || "".equals(line.toString()))
				return;
			xmlFileReturned.add("Inv_" + invoiceHeader.getInvoiceNumber() + ".xml");
			xmlFileReturned.add(line.toString());
		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

}
