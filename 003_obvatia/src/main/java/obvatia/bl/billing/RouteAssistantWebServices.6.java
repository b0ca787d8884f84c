package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service 
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {
	
	/**
	 * Builds the handheld download for one route control. With createFileYN set, each export
	 * writes its own file and xmlFileReturned gets the route file as a name entry followed by a
	 * content entry. Otherwise every section is stored as a fragment in xmlReturned under a fixed
	 * key. The method returns xmlFileReturned, which is set to null whenever an exception is
	 * caught below.
	 */
	public ArrayList exportRouteControlZipXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage, RALogFile log) throws ServerArchipelException {
	    ProxyCallbackProgressListener proxyPL = null;
	    Timestamp today = new Timestamp(System.currentTimeMillis());
	    debugLevel = getDebugLevel(plant);
	    
	    if (pl!=null) {
			proxyPL = new ProxyCallbackProgressListener(pl);
			proxyPL.startProcess();			
			proxyPL.setNoOfUnitsBar(1);
			proxyPL.setMessage("Export configuration");
			proxyPL.setMessage("Export adjustment reasons");
			proxyPL.setMessage("Export Route "+routeControl.getRoute().getRouteNumber()+" "+sdftLogUS.format(routeControl.getDrivingDate()));
			// A log file is created only on the callback path. When pl is given, the finally block
			// closes the log, whether it was passed in or created here.
			if (log==null){
				log = createLogFile(session.getCurrentBusinessUnit().getPlant(), String.valueOf(routeControl.getDriver().getPDANumber()), "Create log files for active Aync", session, "RouteAssistant", "Download to PDA");			
			}
			this.writeInLog(log, "START downloadRouteData at  "+sdftLogUS.format(today), 1);
		}	
	    
	    if(debugLevel>=1) {
		    writeInLog(log, "Export configuration", 5);
			writeInLog(log, "Export adjustment reasons", 5);
			writeInLog(log, "Export Route "+routeControl.getRoute().getRouteNumber()+" "+sdftLogUS.format(routeControl.getDrivingDate()));
	    }
	    
		try {
			
			ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
			
			if (createFileYN){
				// Only file mode resets the list, because only file mode adds entries to it in
				// this method.
				this.xmlFileReturned.clear();
			}
						
			StringBuffer lineCalls =  new StringBuffer("");
			StringBuffer lineInvoices =  new StringBuffer("");

			StringBuffer lineDepartments = new StringBuffer("");
			StringBuffer lineFunctions = new StringBuffer("");
			StringBuffer lineLockers = new StringBuffer("");
			StringBuffer lineEmblemTmps = new StringBuffer("");
			StringBuffer lineWearers = new StringBuffer("");
			StringBuffer lineCustProds = new StringBuffer("");

			StringBuffer lineCustContracts = new StringBuffer("");
			
			// Opens the Route and Stops elements, which are closed after the stop loop. Times and
			// mileages are always written as zero values here. TotalStops is 0 when no stops were
			// loaded.
			StringBuffer lineStop = new StringBuffer(ST+"Route"+ED+
							ST+"ID"+ED+routeControl.getID()+ST+"/ID"+ED+
							ST+"Date"+ED+sdf.format(routeControl.getDrivingDate())+ST+"/Date"+ED+
							ST+"RouteNumber"+ED+routeControl.getRoute().getRouteNumber()+ST+"/RouteNumber"+ED+
							ST+"RouteDescription"+ED+this.getTextToExport(routeControl.getRoute().getDescription())+ST+"/RouteDescription"+ED+
							ST+"PrebilledAmountCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePreBilled())+ST+"/PrebilledAmountCharge"+ED+
							ST+"PrebilledAmountCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPreBilled())+ST+"/PrebilledAmountCOD"+ED+
							ST+"PlusAdjustmentsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePlusAdj())+ST+"/PlusAdjustmentsCharge"+ED+
							ST+"PlusAdjustmentsCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPlusAdj())+ST+"/PlusAdjustmentsCOD"+ED+
							ST+"MinusAdjustmentsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeMinusAdj())+ST+"/MinusAdjustmentsCharge"+ED+
							ST+"MinusAdjustmentsCOD"+ED+this.floatFormat.format(routeControl.getTotalCodMinusAdj())+ST+"/MinusAdjustmentsCOD"+ED+
							ST+"TotalUndeliveredCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeUndelivered())+ST+"/TotalUndeliveredCharge"+ED+
							ST+"TotalUndeliveredCOD"+ED+this.floatFormat.format(routeControl.getTotalCodUndelivered())+ST+"/TotalUndeliveredCOD"+ED+
							ST+"PayThisAmountCharge"+ED+this.floatFormat.format(routeControl.getTotalChargePayThisAmnt())+ST+"/PayThisAmountCharge"+ED+
							ST+"PayThisAmountCOD"+ED+this.floatFormat.format(routeControl.getTotalCodPayThisAmnt())+ST+"/PayThisAmountCOD"+ED+
							ST+"TotalCollectionsCharge"+ED+this.floatFormat.format(routeControl.getTotalChargeCollections())+ST+"/TotalCollectionsCharge"+ED+
							ST+"TotalCollectionsCOD"+ED+this.floatFormat.format(routeControl.getTotalCashCollected())+ST+"/TotalCollectionsCOD"+ED+
							ST+"VoucherAmount"+ED+this.floatFormat.format(routeControl.getVoucherAmount())+ST+"/VoucherAmount"+ED+
							ST+"StartTime"+ED+"00:00"+ST+"/StartTime"+ED+ 
							ST+"EndTime"+ED+"00:00"+ST+"/EndTime"+ED+ 
							ST+"StartMileage"+ED+"0"+ST+"/StartMileage"+ED+ 
							ST+"EndMileage"+ED+"0"+ST+"/EndMileage"+ED+ 
							ST+"SafetyRemarks"+ED+ this.getTextToExport(routeControl.getSafetyRemarks()) + ST + "/SafetyRemarks" + ED +
							ST+"TotalStops"+ED+(stops==null?0:stops.size())+ST+"/TotalStops"+ED+
							ST+"SettledStops"+ED+"0"+ST+"/SettledStops"+ED+ST+"Stops"+ED);

			if(stops!=null){
				if(proxyPL!=null){
					if(BKLModuleActive){
						// One subunit per stop. With BKL active, the extra three cover the flags
						// step, the finishing methods step and the closing increment after the
						// contract products export. If stops is null, the subunit bar is never
						// sized.
						proxyPL.setNoOfSubunitsBar(stops.size()+3);						
					} else {
						proxyPL.setNoOfSubunitsBar(stops.size());
					}
				}
				Iterator it = stops.iterator();
				Stop stop = null;
				while(it.hasNext()){
					stop = (Stop)it.next();

					if(proxyPL!=null){
						proxyPL.incrementSubUnitsBar();
						proxyPL.setMessage("\tExport Stop "+stop.getStopNumber());
					}
					
					if(debugLevel>=1){
					    writeInLog(log, "\tExport Stop "+stop.getStopNumber()+" for customer "+stop.getCustomer().getNumber(), 5);
					}
					
					stop.setRouteControl(routeControl);

					// The invoice list is walked twice: first to total the prebilled amount for
					// PT, then to export each invoice.
					ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));
					double payAmount = 0.0;
					Iterator itInvoices = invoices.iterator();
					InvoiceHeader ih = null;
					while(itInvoices.hasNext()){
						ih = (InvoiceHeader)itInvoices.next();
						payAmount += ih.getPreBilledAmount();
					}

					Address address = null;
					// The delivery point address takes precedence over the customer's visit
					// address. With neither, the address fields are written empty.
					if (stop.getDeliveryPoint() != null){
						address = stop.getDeliveryPoint().getDeliveryAddress();
					} else {
						address = stop.getCustomer().getVisitAddress();
					}
					lineStop.append(ST+"Stop"+ED+
							ST+"ID"+ED+stop.getID()+ST+"/ID"+ED+
							ST+"StopNu"+ED+stop.getStopNumber()+ST+"/StopNu"+ED+
							ST+"CustID"+ED+stop.getCustomer().getID()+ST+"/CustID"+ED+
							ST+"CNr"+ED+stop.getCustomer().getNumber()+ST+"/CNr"+ED+
							ST+"CNa"+ED+this.getTextToExport(stop.getCustomer().getName())+ST+"/CNa"+ED+
							ST+"CA1"+ED+this.getTextToExport(address != null ? address.getStreet() : "")+ST+"/CA1"+ED+
							ST+"CA2"+ED+this.getTextToExport(address != null ? address.getStreet2() : "")+ST+"/CA2"+ED+
							ST+"Cit"+ED+this.getTextToExport(address != null ? address.getCity() : "")+ST+"/Cit"+ED+
							ST+"Sta"+ED+this.getTextToExport(address != null ? address.getState() : "")+ST+"/Sta"+ED+
							ST+"Zip"+ED+this.getTextToExport(address != null ? address.getZipCode() : "")+ST+"/Zip"+ED);

					ContactPerson contactPerson = null;
					// Contact precedence is the stop, then the route stop, then a contact built
					// from the customer phone number alone. With none of these, empty self-closing
					// tags keep the element set fixed.
					if (stop.getContactPerson() != null) {
						contactPerson = stop.getContactPerson();
					} else if (stop.getRouteStop() != null && stop.getRouteStop().getContactPerson() != null) {
						contactPerson = stop.getRouteStop().getContactPerson();
					} else if (stop.getCustomer() != null && stop.getCustomer().getPhoneNo() != null) {
						contactPerson = new ContactPerson();
						contactPerson.setName("");
						contactPerson.setPhone(stop.getCustomer().getPhoneNo());
						contactPerson.setMobilePhone("");
					}
					if (contactPerson != null) {
						lineStop.append(ST+"CPN"+ED + this.getTextToExport(contactPerson.getName()) + ST + "/CPN" + ED +
								ST + "CPP" + ED + this.getTextToExport(contactPerson.getPhone()) + ST + "/CPP" + ED +
								ST + "CPM" + ED + this.getTextToExport(contactPerson.getMobilePhone()) + ST+"/CPM"+ED);
					} else {
						lineStop.append(ST + "CPN/" + ED +
								ST + "CPP/" + ED +
								ST + "CPM/" + ED);
					}
					String sDeliveryInstr = stop.getRouteListInstructions();
					if(sDeliveryInstr!=null && (sDeliveryInstr.length() > 0)){
						// Truncation to 300 characters happens before getTextToExport, so the
						// exported text can grow past 300 once converted. Example: a 450-character
						// instruction keeps its first 300 characters.
						lineStop.append(ST + "DeI" + ED + this.getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + ST+"/DeI"+ED);
					} else {
						lineStop.append(ST + "DeI/" + ED);
					}
					lineStop.append(ST + "DrI" + ED + this.getTextToExport(stop.getCustomer().getCustomerRouteInfo().getRouteDescription()) + ST + "/DrI" + ED +                            
                                    ST + "Und/" + ED +
                                    ST + "AT" + ED + "00:00" + ST + "/AT" + ED+ 
                                    ST + "DT" + ED + "00:00" + ST + "/DT" + ED+ 
                                    ST + "TM" + ED + "0" + ST + "/TM" + ED+ 
                                    ST + "VM" + ED + "0" + ST + "/VM" + ED+ 
                                    ST + "PT" + ED + this.floatFormat.format(payAmount) +ST+"/PT"+ED+
                                    ST + "TCC" + ED + "0" + ST + "/TCC" + ED);
					
					String satisfactionSurvey = "N";
					// A failing survey lookup is logged and leaves SS at "N" instead of aborting
					// the stop.
					try{
						if(pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(), new Date(System.currentTimeMillis()), true)){
							satisfactionSurvey = "Y";
						}
					} catch (Exception ex){
						this.writeInLog(log, ex.getMessage(), 3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}						
					
					lineStop.append(ST+"SS"+ED+satisfactionSurvey+ST+"/SS"+ED+
									ST+"SR"+ED+(stop.getCustomer().isSignatureRequired() ? "Y" : "N")+ST+"/SR"+ED);

					//GET last payment//
					Date lastPaymentDate = null;
					double lastPaymentAmount = 0.0;
					String lastPaymentNumber = "";
					
					//Get the aging information
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("open", 1, "null", 9);
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("not_child_consolid", 1, "null", 9);
					
					ArrayList data = null;
					ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);
					
					sc = new SelectionCriteria();
					sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
					sc.addCondition("DebitCredit", 1, "C", 9);
					
					// If this query fails, data stays null and LD, LN and LA are written as empty,
					// empty and zero.
					try{
					    data = pdARTransaction.getCollection(sc);
					} catch (Exception ex){
						this.writeInLog(log, ex.getMessage(), 3);
						ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					}
					if (data!= null && (!data.isEmpty())){
						Iterator itAg = data.iterator();
						while (itAg.hasNext()) {
							ARTransaction at = (ARTransaction) itAg.next(); 
							// Keeps the transaction with the latest date; on equal dates the first
							// one read stays. If the newer transaction has no remit
							// identification, the number from the older one is kept while the date
							// and amount move on.
							if(ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0){
								lastPaymentDate = at.getArtransactionDate();
								
								if(at.getRemitIdentification()!= null){
									lastPaymentNumber = at.getRemitIdentification();
								}
								
								lastPaymentAmount = at.getAmount(); 
							}
						}
					}
					

					// A90 merges the 90 and 120 day buckets, e.g. 100.00 plus 50.00 is written as
					// 150.00.
					lineStop.append(ST+"Ag"+ED+this.floatFormat.format(arAgingControlDTO.getAmountCurrent())+ST+"/Ag"+ED+
								ST+"A30"+ED+this.floatFormat.format(arAgingControlDTO.getAmount30())+ST+"/A30"+ED+
								ST+"A60"+ED+this.floatFormat.format(arAgingControlDTO.getAmount60())+ST+"/A60"+ED+"\r\n"+
								ST+"A90"+ED+this.floatFormat.format(arAgingControlDTO.getAmount90()+arAgingControlDTO.getAmount120())+ST+"/A90"+ED+
								ST+"OC"+ED+this.floatFormat.format(arAgingControlDTO.getAmountUnapplied())+ST+"/OC"+ED+
								ST+"LD"+ED+(lastPaymentDate!=null?sdf.format(lastPaymentDate):"")+ST+"/LD"+ED+
								ST+"LN"+ED+lastPaymentNumber+ST+"/LN"+ED+
								ST+"LA"+ED+this.floatFormat.format(lastPaymentAmount)+ST+"/LA"+ED+
								ST+"LM"+ED+ (stop.getCustomer().isLockerManagement() ? "Y" : "N") + ST + "/LM" + ED);
					ArrayList contactPersons = this.pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
					if (contactPersons != null) {
						Iterator it2 = contactPersons.iterator();
						lineStop.append(ST+"CPs"+ED);
						ContactPerson cp = null;
						while (it2.hasNext()) {
							cp = (ContactPerson)it2.next();
							lineStop.append(ST+"CP"+ED +
									ST+"Nr"+ED+cp.getContactPersonNumber()+ST+"/Nr"+ED+
									ST+"M"+ED+this.getTextToExport(cp.getName())+ST+"/M"+ED+
									ST+"F"+ED+(cp.getContactPersonFunction().getDescription(currentLanguage)!=null ? this.getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()) : "")+ST+"/F"+ED+
									ST+"/CP"+ED);
						}
						lineStop.append(ST+"/CPs"+ED);
					}
					

					sc = new SelectionCriteria();
					sc.addCondition("status", 2, Integer.valueOf(4), 9);
					sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
					sc.addCondition("showonroutelist", 1, "Y", 9);
					sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);
					ArrayList calls = pdContact.getCollection(sc);
					if (calls != null) {
						Iterator it3 = calls.iterator();
						lineStop.append(ST+"Cs"+ED);
						while (it3.hasNext()) {
							Contact c = (Contact)it3.next();
							lineStop.append(ST+"C"+ED+c.getCallNumber()+ST+"/C"+ED);
							// In fragment mode, call details collect in lineCalls keyed by a
							// CallNr attribute. In file mode each call is exported separately.
							if (!createFileYN) {
								lineCalls.append(ST + "CallD CallNr =" + "\"" + c.getCallNumber() + "\"" + ED + exportCallZipXML(c) + ST + "/CallD" + ED);
							} else {
								exportCall(c);
							}
						}
						lineStop.append(ST+"/Cs"+ED);
					}

					lineStop.append(ST+"SI"+ED+"0"+ST+"/SI"+ED+ST+"Invs"+ED);
					itInvoices = invoices.iterator();
					
					
					while(itInvoices.hasNext()){
						ih = (InvoiceHeader)itInvoices.next();
						
						ArrayList allSpecialCharges = new ArrayList();
                        try {
                            allSpecialCharges = this.pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            this.writeInLog(log, ex.getMessage(), 3);
                        }

                        // An invoice with more than five special charges is left out of both the
                        // Invs list and the invoice export. Its prebilled amount was still added
                        // to PT above, so PT can exceed the sum of the exported invoices. If
                        // loading the charge codes fails, the list stays empty and the invoice is
                        // exported with no special charges.
                        if(allSpecialCharges.size() <= 5){
							lineStop.append(ST+"Inv"+ED+ih.getInvoiceNumber()+ST+"/Inv"+ED);
							if(createFileYN){
								this.exportInvoice(ih, allSpecialCharges);
							} else {
								lineInvoices.append(exportInvoiceZipXML(ih, allSpecialCharges, false));
							}
						} else {
							if(proxyPL!=null){
								proxyPL.setMessage("Invoice "+ih.getInvoiceNumber()+" not exported. There are more than 5 special charges.");
							}
							this.writeInLog("Invoice "+ih.getInvoiceNumber()+" not exported. There are more than 5 special charges.", 1);
						}
					}
					lineStop.append(ST+"/Invs"+ED+ST+"/Stop"+ED);

					// Customer-level data is exported once per customer, even when the customer
					// has several stops. exportedCusts is a field and is not reset in this method,
					// so customers exported by an earlier call on the same instance are skipped
					// too. The continue comes after the Stop element is closed, so the stop XML is
					// always complete.
					if(exportedCusts.contains(stop.getCustomer())) continue;
					if(createFileYN){
						this.exportDepartment(stop.getCustomer().getID());
						this.exportFunction(stop.getCustomer().getID());
						this.exportLocker(stop.getCustomer().getID());
						this.exportEmblemTemplate(stop.getCustomer().getID());
						this.exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());
						this.exportWearer(stop.getCustomer().getID(), routeControl.getDrivingDate());
						this.exportCustomerContracts(stop);
					} else {
						lineDepartments.append(exportDepartmentZipXML(stop.getCustomer().getID(), false));
						StringBuffer tmpBuffer = exportFunctionZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineFunctions.append(tmpBuffer.toString());
						tmpBuffer = exportLockerZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineLockers.append(tmpBuffer.toString());
						tmpBuffer = exportEmblemTemplateZipXML(stop.getCustomer().getID(), false);
						if(tmpBuffer!=null) lineEmblemTmps.append(tmpBuffer.toString());
						tmpBuffer = exportCustomerProductsZipXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
						if(tmpBuffer!=null) lineCustProds.append(tmpBuffer.toString());
						tmpBuffer = exportWearerZipXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
						if(tmpBuffer!=null) lineWearers.append(tmpBuffer.toString());						
						tmpBuffer = exportCustomerContractsXML(stop, false);
						if(tmpBuffer!=null) lineCustContracts.append(tmpBuffer.toString());						
					}
					exportedCusts.add(stop.getCustomer());
					
					if (countMaxWearers){
						if(proxyPL!=null){
							proxyPL.setMessage("Maximum "+ this.maxwearerspda+" wearers exported for customer: "+stop.getCustomer().getNumber());
						}
						this.writeInLog(log, "Maximum "+ this.maxwearerspda+" wearers exported for customer: "+stop.getCustomer().getNumber(), 1);
						
					}
				}
			}
			lineStop.append(ST+"/Stops"+ED+ST+"/Route"+ED);

			// Safety checks are considered only when the truck has a non-empty code.
			if(routeControl.getTruck().getCode() != null && !"".equals(routeControl.getTruck().getCode())){
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
				sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
				ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
				if(checks!=null){
					Iterator it4 = checks.iterator();
					SafetyCheckPerTruck sct = null;
					ArrayList toExport = null;
					while(it4.hasNext()){
						sct = (SafetyCheckPerTruck)it4.next();
						// A last check date equal to the ABS max date is exported whatever the
						// driving date.
						if(ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate())==0){
							if (toExport==null) toExport = new ArrayList();
							toExport.add(sct.getSafetyCheck());
						} else {
							Date date = sct.getLastCheckDate();
							// Frequency 0, 1 and 2 add 1, 7 and 30 days to the last check date.
							// Any other value adds nothing, so the check is due from the last
							// check date itself. Example: last checked on the 1st with frequency 1
							// gives the 8th, so a route driven on the 8th or later includes it.
							switch (sct.getSafetyCheck().getFrequency()){
							case 0:
								date = ABSUtil.getDatePlusDays(date, 1);
								break;
							case 1:
								date= ABSUtil.getDatePlusDays(date, 7);
								break;
							case 2:
								date= ABSUtil.getDatePlusDays(date, 30);
								break;								
							}
							//Export if the last check date + the frequency of the check <= the driving date
							if(ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date)>=0){
								if (toExport==null) toExport = new ArrayList();
								toExport.add(sct.getSafetyCheck());								
							}
						}
					}
					// When no check is due, no safety checks file or fragment is produced.
					if(toExport!=null){
						if(createFileYN){
							this.exportSafetyChecks(toExport);
						} else {
							xmlReturned.put("safetyChecksXML", exportSafetyChecksZipXML(toExport));
						}
					}
				}
			}
			
			if (createFileYN){
				// The file name entry must come right before its content entry.
				this.xmlFileReturned.add("Route_"+routeControl.getRoute().getRouteNumber()+"_"+sdf.format(routeControl.getDrivingDate())+".xml");
				this.xmlFileReturned.add(lineStop.toString());				

				this.exportContactCategory(plant);
				
			} else {
				xmlReturned.put("contactCategoriesXML", exportContactCategoryZipXML(plant));			
				xmlReturned.put("routeXML", lineStop);

				xmlReturned.put("callsXML", lineCalls);

				xmlReturned.put("departmentsXML", lineDepartments);
				xmlReturned.put("functionsXML", lineFunctions);

				xmlReturned.put("lockersXML", lineLockers);

				xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);

				xmlReturned.put("wearersXML", lineWearers);

				xmlReturned.put("customerProductsXML", lineCustProds);

				xmlReturned.put("customerContractsXML", lineCustContracts);
				
				xmlReturned.put("invoicesXML", lineInvoices);
			}
			
			if(BKLModuleActive){
				if (createFileYN){
					this.exportFlags(plant);
				} else {
					xmlReturned.put("flagsXML", exportFlagsZipXML(plant));
				}
				if(proxyPL!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export Flags");
				}
				if(debugLevel>=1){
				    writeInLog(log, "Export Flags", 5);
				}			

				if (createFileYN){
					this.exportFinishingMethods(plant);
				} else {
					xmlReturned.put("finishingMethodsXML", exportFinishingMethodsZipXML(plant));
				}
				
				if(proxyPL!=null){
					proxyPL.incrementSubUnitsBar();
					proxyPL.setMessage("Export FinishingMethods");
				}
				if(debugLevel>=1){
				    writeInLog(log, "Export FinishingMethods", 5);
				}			
				
				if(proxyPL!=null) proxyPL.setMessage("Export Products");
				if(debugLevel>=1){
				    writeInLog(log, "Export Products", 5);
				}			
				
				if(createFileYN){
					this.exportProducts();
				} else {
					xmlReturned.put("productsXML", exportProductsZipXML());
				}
				
				
			}

			if(createFileYN){
				this.exportDeliveryScheme();
			} else {
				xmlReturned.put("delSchemeXML", this.exportDelSchemeXML());
			}
			
			//Product/Contract Relation
			if(createFileYN){
				this.exportProductContracts();
			} else {
				xmlReturned.put("contractProductsXML", exportProductContractsXML(false));
			}
			
			if(proxyPL!=null){
				proxyPL.incrementSubUnitsBar();	
			}
		} catch (ProcessCancelledException pce) {
			// A cancelled process returns null without logging.
			this.xmlFileReturned = null;
		} catch (IOException ex) {
			this.xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			this.writeInLog(log, ex.getMessage(), 3);
		} catch (Exception ex) {
			this.xmlFileReturned = null;
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			this.writeInLog(log, ex.getMessage(), 3);
		} finally {
			// Ending the progress, the END log line and closing the log happen only when a
			// callback was given.
			if(proxyPL!=null){
				proxyPL.endProcess(session);
				this.writeInLog("END downloadRouteData at : " + sdftLogUS.format(today), 1);
				if (log!=null){
					log.close();
				}
			}
			// Returning here also swallows any other throwable raised above
			return this.xmlFileReturned;
		}
	}

}
