package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerRouteInfo;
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

/**
 * Prototype scope gives every injection its own instance. This matters because the log,
 * xmlFileReturned and xmlReturned fields hold state for a single export run.
 */
@Service
@Scope(value="prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

    /**
     * Exports one route control for a handheld. When createFileYN is true, each export* call
     * writes a file and the route file name and content are added to xmlFileReturned. Otherwise
     * the XML fragments go into the xmlReturned map. Returns xmlFileReturned, which is null after
     * cancellation or any failure.
     */
    public ArrayList exportRouteControlXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage) throws ServerArchipelException {

        ProxyCallbackProgressListener proxyPL=null;
        //close and recreate log in order to clear data
        if (log!=null) {
            // The log is closed and dropped so that each run starts a fresh file. It is recreated
            // only when a progress callback is given; otherwise log stays null for the whole run.
            log.close();
            log=null;
        }

        Timestamp today = new Timestamp(System.currentTimeMillis());
        if(pl!=null) {
            proxyPL=new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(1);
            proxyPL.setMessage("Export adjustment reasons");
            proxyPL.setMessage("Export configuration");
            proxyPL.setMessage("Export Route " + routeControl.getRoute().getRouteNumber() + sdftLogUS.format(routeControl.getDrivingDate()));
            if (log==null) {
                 log = createLogFile(session.getCurrentBusinessUnit().getPlant(),
                String.valueOf(routeControl.getDriver().getPDANumber()), "Create log files for active Aync", session, "RouteAssistant", "Download to PDA");
            }

            writeInLog(log, "START downloadRouteData at  " + sdftLogUS.format(today),1);
        }
        writeInLog(log, "Export adjustment reasons", 5);
        writeInLog(log, "Export configuration",5);
        writeInLog(log,"Export Route " + routeControl.getRoute().getRouteNumber() + sdftLogUS.format(routeControl.getDrivingDate()));
        try{
            ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
            // Only file mode clears the file list. XML mode writes its results into xmlReturned
            // instead.
            if (createFileYN) xmlFileReturned.clear();

            String lineCalls = "";
            String lineInvoices = "";
            String lineDepartments = "";
            String lineFunctions = "";
            String lineLockers = "";
            String lineEmblemTmps = "";
            String lineWearers = "";
            String lineCustProds = "";



            // Start and end times, mileage and settled stops are always written as zero here.
            // TotalStops is 0 when no stop list is loaded.
            String lineStop = "<Route>\r\n" +
                    "<ID>" + routeControl.getID() + "</ID>\r\n" +
                    "<Date>" + sdf.format(routeControl.getDrivingDate()) + "</Date>\r\n" +
                    "<RouteNumber>" + routeControl.getRoute().getRouteNumber() + "</RouteNumber>\r\n"+
                    "<RouteDescription>" + getTextToExport(routeControl.getRoute().getDescription()) + "</RouteDescription>\r\n" +
                    "<PrebilledAmountCharge>" + floatFormat.format(routeControl.getTotalChargePreBilled()) + "</PrebilledAmountCharge>\r\n" +
                    "<PrebilledAmountCOD>" + floatFormat.format(routeControl.getTotalCodPreBilled()) + "</PrebilledAmountCOD>\r\n" +
                    "<PlusAdjustmentsCharge>" + floatFormat.format(routeControl.getTotalChargePlusAdj()) + "</PlusAdjustmentsCharge>\r\n" +
                    "<PlusAdjustmentsCOD>" + floatFormat.format(routeControl.getTotalCodPlusAdj()) + "</PlusAdjustmentsCOD>\r\n" +
                    "<MinusAdjustmentsCharge>" + floatFormat.format(routeControl.getTotalChargeMinusAdj()) + "</MinusAdjustmentsCharge>\r\n" +
                    "<MinusAdjustmentsCOD>" + floatFormat.format(routeControl.getTotalCodMinusAdj()) + "</MinusAdjustmentsCOD>\r\n" +
                    "<TotalUndeliveredCharge>" + floatFormat.format(routeControl.getTotalChargeUndelivered()) + "</TotalUndeliveredCharge>\r\n" +
                    "<TotalUndeliveredCOD>" + floatFormat.format(routeControl.getTotalCodUndelivered()) + "</TotalUndeliveredCOD>\r\n" +
                    "<PayThisAmountCharge>" + floatFormat.format(routeControl.getTotalChargePayThisAmnt()) + "</PayThisAmountCharge>\r\n" +
                    "<PayThisAmountCOD>" + floatFormat.format(routeControl.getTotalCodPayThisAmnt()) + "</PayThisAmountCOD>\r\n" +
                    "<TotalCollectionsCharge>" + floatFormat.format(routeControl.getTotalChargeCollections()) + "</TotalCollectionsCharge>\r\n" +
                    "<TotalCollectionsCOD>" + floatFormat.format(routeControl.getTotalCashCollected()) + "</TotalCollectionsCOD>\r\n" +
                    "<VoucherAmount>" + floatFormat.format(routeControl.getVoucherAmount()) + "</VoucherAmount>\r\n" +
                    "<StartTime>00:00</StartTime>\r\n" +
                    "<EndTime>00:00</EndTime>\r\n" +
                    "<StartMileage>0</StartMileage>\r\n" +
                    "<EndMileage>0</EndMileage>\r\n" +
                    "<SafetyRemarks>" + getTextToExport(routeControl.getSafetyRemarks()) + "</SafetyRemarks>\r\n" +
                    "<TotalStops>" + (stops==null?0: stops.size()) + "</TotalStops>\r\n" +
                    "<SettledStops>0</SettledStops>\r\n<Stops>\r\n";



            if (stops!=null) {
                if (proxyPL!=null) {
                    if (BKLModuleActive) {
                        // With the BKL module active the bar gets three extra subunits. They are
                        // used by the increments after flags, after finishing methods and at the
                        // very end.
                        proxyPL.setNoOfSubunitsBar(stops.size()+3);
                    } else {
                        proxyPL.setNoOfSubunitsBar(stops.size());
                    }
                }
                for (Iterator it = stops.iterator(); it.hasNext();) {
                    Stop stop = (Stop) it.next();
                    if (proxyPL!=null) {
                        proxyPL.incrementSubUnitsBar();
                        proxyPL.setMessage("\tExport Stop " + stop.getStopNumber());
                    }
                    writeInLog(log, "Export Stop " + stop.getStopNumber(),5);

                    stop.setRouteControl(routeControl);

                    // Only invoices with the status looked up as ("IN", "3") are exported.
                    // PayTotal is the sum of their pre-billed amounts, so 40.00 and 60.50 give
                    // 100.50.
                    ArrayList invoices = pdInvoiceHeader.getInvoicesForStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));
                    double payAmount = 0;
                    for (Iterator itInvoices = invoices.iterator(); itInvoices.hasNext();) {
                        InvoiceHeader ih = (InvoiceHeader) itInvoices.next();
                        payAmount += ih.getPreBilledAmount();
                    }


                    // A failed load is ignored. The object then keeps only the customer ID, and
                    // DrivingInstructions comes from that unloaded object.
                    CustomerRouteInfo customerRouteInfo = new CustomerRouteInfo(stop.getCustomer().getID());
                    try{
                        pdCustomerRouteInfo.load(customerRouteInfo);
                    } catch (Exception e) {
                    }

                    lineStop += "\t<Stop>\r\n" +
                            "\t\t<StopID>" + stop.getID() + "</StopID>\r\n" +
                            "\t\t<StopNumber>" + stop.getStopNumber() + "</StopNumber>\r\n" +
                            "\t\t<CustID>" + stop.getCustomer().getID() + "</CustID>\r\n" +
                            "\t\t<CustomerNumber>" + stop.getCustomer().getNumber() + "</CustomerNumber>\r\n" +
                            "\t\t<CustomerName>" + getTextToExport(stop.getCustomer().getName()) + "</CustomerName>\r\n" +
                            "\t\t<CustomerAddress1>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet():"") + "</CustomerAddress1>\r\n" +
                            "\t\t<CustomerAddress2>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getStreet2():"") + "</CustomerAddress2>\r\n" +
                            "\t\t<CustomerCity>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getCity():"") + "</CustomerCity>\r\n" +
                            "\t\t<CustomerState>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getState():"") + "</CustomerState>\r\n" +
                            "\t\t<CustomerZipcode>" + getTextToExport(stop.getCustomer().getVisitAddress()!=null?stop.getCustomer().getVisitAddress().getZipCode():"") + "</CustomerZipcode>\r\n";
                    // Without a route stop or contact person, the three contact elements are still
                    // written, just empty.
                    if (stop.getRouteStop() !=null && stop.getRouteStop().getContactPerson()!=null ) {
                        lineStop += "\t\t<ContactPersonName>" + getTextToExport(stop.getRouteStop().getContactPerson().getName()) + "</ContactPersonName>\r\n";
                        lineStop += "\t\t<ContactPersonPhone>" + getTextToExport(stop.getRouteStop().getContactPerson().getPhone()) + "</ContactPersonPhone>\r\n";
                        lineStop += "\t\t<ContactPersonMobile>" + getTextToExport(stop.getRouteStop().getContactPerson().getMobilePhone()) + "</ContactPersonMobile>\r\n";

                    }else {
                        lineStop += "\t\t<ContactPersonName></ContactPersonName>\r\n";
                        lineStop += "\t\t<ContactPersonPhone></ContactPersonPhone>\r\n";
                        lineStop += "\t\t<ContactPersonMobile></ContactPersonMobile>\r\n";
                    }

                    String sDeliveryInstr = stop.getRouteListInstructions();
                    if (sDeliveryInstr!=null && sDeliveryInstr.length()>0) {
                        // Instructions are cut to at most 300 characters before escaping. A
                        // 450-character text exports its first 300 characters.
                        lineStop += "\t\t<DeliveryInstructions>" + getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + "</DeliveryInstructions>\r\n";
                    }else {
                        lineStop += "\t\t<DeliveryInstructions></DeliveryInstructions>\r\n";
                    }

                    lineStop += "\t\t<DrivingInstructions>" + getTextToExport(customerRouteInfo.getRouteDescription()) + "</DrivingInstructions>\r\n" +
                            "\t\t<UndeliverReasonCode></UndeliverReasonCode>\r\n" +
                            "\t\t<ArrivalTime>00:00</ArrivalTime>\r\n" +
                            "\t\t<DepartureTime>00:00</DepartureTime>\r\n" +
                            "\t\t<TravelMinutes>0</TravelMinutes>\r\n" +
                            "\t\t<VisitMinutes>0</VisitMinutes>\r\n" +
                            "\t\t<PayTotal>" + floatFormat.format(payAmount) + "</PayTotal>\r\n" +
                            "\t\t<TotalCashCollected>0</TotalCashCollected>\r\n";

                    String satisfactionSurvey = "N";
                    // If the survey lookup fails, the error is logged and the flag stays "N".
                    try {
                        if (pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(),
                            new Date(System.currentTimeMillis()), true)) {
                            satisfactionSurvey = "Y";
                        }
                    } catch (Exception ex) {
                        writeInLog(ex.getMessage(),3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    lineStop += "\t\t<SatisfactionSurvey>"+ satisfactionSurvey +"</SatisfactionSurvey>\r\n" +
                            "\t\t<SignatureRequired>"+ (stop.getCustomer().isSignatureRequired()?"Y":"N")+"</SignatureRequired>\r\n" ;

                    Date lastPaymentDate = null;
                    double lastPaymentAmount = 0;
                    String lastPaymentNumber = "";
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
                    data = null;
                    // If loading AR transactions fails, the error is logged and the last-payment
                    // fields export as empty date, empty number and zero amount.
                    try {
                        data = pdARTransaction.getCollection(sc);
                    } catch (Exception ex) {
                        writeInLog(ex.getMessage(),3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    if (data!=null && !data.isEmpty()) {
                        for (Iterator itAg = data.iterator(); itAg.hasNext();) {
                            ARTransaction at = (ARTransaction)itAg.next();
                            // Keeps the transaction with the latest date; on equal dates the first
                            // one seen wins. A newer payment without a remit id keeps the previous
                            // payment's number but takes its own date and amount.
                            if (ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0) {
                                lastPaymentDate = at.getArtransactionDate();
                                if (at.getRemitIdentification()!=null) {
                                    lastPaymentNumber = at.getRemitIdentification();
                                }
                                lastPaymentAmount = at.getAmount();
                            }
                        }
                    }

                    lineStop += "\t\t<AgingCurrent>"+floatFormat.format(arAgingControlDTO.getAmountCurrent()) +"</AgingCurrent>\r\n" +
                            "\t\t<Aging30>"+floatFormat.format(arAgingControlDTO.getAmount30()) +"</Aging30>\r\n" +
                            "\t\t<Aging60>"+floatFormat.format(arAgingControlDTO.getAmount60()) +"</Aging60>\r\n" +
                            "\t\t<Aging90>"+floatFormat.format(arAgingControlDTO.getAmount90()+arAgingControlDTO.getAmount120()) +"</Aging90>\r\n" +
                            "\t\t<OpenCredit>"+floatFormat.format(arAgingControlDTO.getAmountUnapplied()) + "</OpenCredit>\r\n" +
                            "\t\t<LastPaymentDate>"+ (lastPaymentDate!=null?sdf.format(lastPaymentDate):"") +"</LastPaymentDate>\r\n" +
                            "\t\t<LastPaymentNumber>"+ lastPaymentNumber +"</LastPaymentNumber>\r\n" +
                            "\t\t<LastPaymentAmount>"+ floatFormat.format(lastPaymentAmount) +"</LastPaymentAmount>\r\n" +
                            "\t\t<LockerManagement>"+(stop.getCustomer().isLockerManagement()?"Y":"N")+"</LockerManagement>\r\n" ;
                    // contact persons
                    ArrayList contactPersons = pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
                    // When no contact person list is returned, the whole ContactPersons element is
                    // omitted rather than written empty.
                    if (contactPersons!=null) {
                        Iterator it2 = contactPersons.iterator();
                        lineStop += "\t\t<ContactPersons>\r\n";
                        StringBuilder lineStopSB = new StringBuilder();
                        while(it2.hasNext()) {
                            ContactPerson cp = (ContactPerson)it2.next();
                            // The contact person's function must be non-null; only its description
                            // for the current language may be missing, which exports an empty
                            // Function.
                            lineStopSB.append("\t\t\t<ContactPerson>\r\n" +
                                "\t\t\t\t<Number>"+cp.getContactPersonNumber()+"</Number>\r\n" +
                                "\t\t\t\t<Name>"+getTextToExport(cp.getName())+"</Name>\r\n" +
                                "\t\t\t\t<Function>" + ((cp.getContactPersonFunction().getDescription(currentLanguage)!=null)?getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()):"") + "</Function>\r\n" +
                                "\t\t\t</ContactPerson>\r\n");
                        }
                        lineStop += lineStopSB.toString() + "\t\t</ContactPersons>\r\n" ;

                    }
                    // Calls
                    sc = new SelectionCriteria();
                    sc.addCondition("status", 2, Integer.valueOf(4), 9);
                    sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("showonroutelist", 1, "Y", 9);
                    sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);

                    ArrayList calls = pdContact.getCollection(sc);
                    // As with contact persons, a null call list omits the Calls element entirely.
                    if (calls!=null) {
                        Iterator it3 = calls.iterator();
                        lineStop += "\t\t<Calls>\r\n";
                        // The builder starts with the route text built so far and replaces
                        // lineStop after the loop. In XML mode each call's full CallData block is
                        // embedded inline in the route; in file mode only the opening Calls tag is
                        // added and each call is exported separately.
                        StringBuilder sb = new StringBuilder(lineStop);
                        while (it3.hasNext()) {
                            Contact c = (Contact)it3.next();
                            lineStop += "\t\t\t<Call>" + c.getCallNumber() + "</Call>\r\n" ;
                            if (!createFileYN) {
                                ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t", "<CallData CallNr =\"",
                                    String.valueOf(c.getCallNumber()), "\"", ">", "\t", "\t", exportCallXML(c), "\t",
                                    "</CallData>"});
                            }else {
                                exportCall(c);
                            }


                        }
                        lineStop = sb.toString();
                        lineStop += "\t\t</Calls>\r\n" ;
                    }

                    // Invoices
                    lineStop += "\t\t<SignedInvoices>0</SignedInvoices>\r\n" +
                            "\t\t<Invoices>\r\n";
                    StringBuilder sb = new StringBuilder(lineStop);

                    for (Iterator itInvoices = invoices.iterator(); itInvoices.hasNext();) {
                        InvoiceHeader ih = (InvoiceHeader) itInvoices.next();
                        ArrayList allSpecialCharges = new ArrayList();
                        try {
                            allSpecialCharges = pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            writeInLog(ex.getMessage(),3);
                        }
                        // If loading the special charges fails, the list stays empty, so the
                        // invoice passes the limit check and is exported with no special charges.
                        int totalSpecialCharges = allSpecialCharges.size();
                        // An invoice with more than five special charges is left out completely,
                        // including its Invoice number entry. It still counts towards PayTotal,
                        // because payAmount was summed earlier over every invoice.
                        if (totalSpecialCharges <= 5) {
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t", "\t", "\t",
                                "<Invoice>", String.valueOf(ih.getInvoiceNumber()), "</Invoice>","\r\n"});
                            // The header is reloaded in full only after its number has been
                            // appended, and only for invoices that pass the limit check.
                            ih = (InvoiceHeader)billingService.getInvoiceHeader(ih.getID());
                            if (createFileYN) {
                                exportInvoice(ih, allSpecialCharges);
                            } else {
                                lineInvoices += exportInvoiceXML(ih, allSpecialCharges, false);
                            }
                        } else {
                            if (proxyPL!=null) {
                                proxyPL.setMessage("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.");
                            }
                            writeInLog("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.",1);
                            ExceptionHandlerServer.addToLogOnly("Invoice " + ih.getInvoiceNumber() + " not exported. There are more than 5 special charges.");
                        }
                    }
                    lineStop = sb.toString();
                    lineStop += "\t\t</Invoices>\r\n" +
                            "\t</Stop>\r\n";


                    // In file mode each customer's master data is exported to its own files.
                    // Otherwise the XML is collected per customer, one tab-prefixed fragment per
                    // stop.
                    if (createFileYN) {
                        exportDepartment(stop.getCustomer().getID());
                        exportFunction(stop.getCustomer().getID());
                        exportLocker(stop.getCustomer().getID());
                        exportEmblemTemplate(stop.getCustomer().getID());

                        exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());

                        exportWearer(stop.getCustomer().getID(),routeControl.getDrivingDate());
                    } else {
                        lineDepartments += "\t\t" + exportDepartmentXML(stop.getCustomer().getID(), false);
                        lineFunctions += "\t\t" + exportFunctionXML(stop.getCustomer().getID(), false);
                        lineLockers += "\t\t" + exportLockerXML(stop.getCustomer().getID(), false);
                        lineEmblemTmps += "\t\t" + exportEmblemTemplateXML(stop.getCustomer().getID(), false);
                        lineCustProds += "\t\t" + exportCustomerProductsXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                        lineWearers += "\t\t" + exportWearerXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                    }
                    // Checked after the wearer export for each stop and reported per customer.
                    if (countMaxWearers) {
                        if (proxyPL!=null) {
                            proxyPL.setMessage("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                        }
                        writeInLog("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                    }

                }
            }
            lineStop +=
                    "</Stops>\r\n" +
                    "</Route>\r\n";

            // Safety checks are looked up only when the truck has a non-empty code. The plant
            // comes from the route control, not from the plant parameter.
            if (routeControl.getTruck().getCode()!=null && !"".equals(routeControl.getTruck().getCode()) ) {
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
                sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
                ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
                if (checks!=null) {
                    Iterator it4 = checks.iterator();
                    ArrayList toExport =null;
                    while(it4.hasNext()) {
                        SafetyCheckPerTruck sct = (SafetyCheckPerTruck)it4.next();
                        // A last-check date equal to ABSUtil.getABSMaxDate() exports the check no
                        // matter what its frequency is.
                        if (ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate())==0) {
                            if (toExport==null) {
                                toExport=new ArrayList();
                            }
                            toExport.add(sct.getSafetyCheck());
                        }else{
                            Date date = sct.getLastCheckDate();
                            // frequency: 0 = daily, 1 = weekly, 2 = monthly
                            switch(sct.getSafetyCheck().getFrequency()) {
                                case 0:
                                    date = ABSUtil.getDatePlusDays(date, 1);
                                    break;
                                case 1:
                                    date = ABSUtil.getDatePlusDays(date, 7);
                                    break;
                                case 2:
                                    // A month is counted as 30 days. A monthly check last done on
                                    // day 1 is due again from day 31.
                                    date = ABSUtil.getDatePlusDays(date, 30);
                                    break;
                            }
                            // A check is due when the driving date is on or after the computed
                            // date. An unknown frequency leaves the last check date unchanged, so
                            // the check is due from that date onward.
                            if (ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date)>=0) {
                                if (toExport==null) {
                                    toExport=new ArrayList();
                                }
                                toExport.add(sct.getSafetyCheck());
                            }
                        }
                    }
                    //if some safety checks are to be exported, do it
                    if (toExport!=null) {
                        if (createFileYN) {
                            exportSafetyChecks(toExport);
                        }else {
                            xmlReturned.put("safetyChecksXML", exportSafetyChecksXML(toExport));
                        }
                    }

                }
            }

            // File name and content are added as a consecutive pair: name first, then the route
            // XML.
            if (createFileYN) {
                xmlFileReturned.add("Route_"+routeControl.getRoute().getRouteNumber()+ "_" + sdf.format(routeControl.getDrivingDate()) + ".xml");
                xmlFileReturned.add(lineStop.toString());
                exportContactCategory(plant);
            } else {
                xmlReturned.put("contactCategoriesXML", exportContactCategoryXML(plant));
                xmlReturned.put("routeXML", lineStop);
                xmlReturned.put("callsXML", lineCalls);
                xmlReturned.put("departmentsXML", lineDepartments);
                xmlReturned.put("functionsXML", lineFunctions);
                xmlReturned.put("lockersXML", lineLockers);
                xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);
                xmlReturned.put("wearersXML", lineWearers);
                xmlReturned.put("customerProductsXML", lineCustProds);
                xmlReturned.put("invoicesXML", lineInvoices);
            }

            // The flags, finishing methods and products exports run only with the BKL module
            // active. They match the three extra subunits reserved for the progress bar.
            if (BKLModuleActive) {
                if (createFileYN) {
                    exportFlags(plant);
                } else {
                    xmlReturned.put("flagsXML", exportFlagsXML(plant));
                }

                if (proxyPL!=null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export Flags");
                }
                writeInLog("Export FinishingMethods",5);
                if (createFileYN) {
                    exportFinishingMethods(plant);
                } else {
                    xmlReturned.put("finishingMethodsXML", exportFinishingMethodsXML(this.plant));
                }

                if (proxyPL!=null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export FinishingMethods");
                }
                if (proxyPL!=null) {
                    proxyPL.setMessage("Export Products");
                }
                writeInLog("Export Products", 5);
                if (createFileYN) {
                    exportProducts();
                } else {
                    xmlReturned.put("productsXML", exportProductsXML());
                }
            }
            if (proxyPL!=null) {
                proxyPL.incrementSubUnitsBar();
            }
        } catch (ProcessCancelledException pce) {
            // Cancelling sets the result to null without logging, so a cancelled run returns no
            // files at all rather than a partial set.
            xmlFileReturned = null;//to be sure no files will be returned
        } catch (IOException fne) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(fne, fne.getMessage());

        } catch (Exception e) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());

        } finally {
            // Ends the progress process and writes the END log line even after a failure or
            // cancellation.
            if(proxyPL!=null) {
                proxyPL.endProcess(session);
            }
            writeInLog("END downloadRouteData at : " + sdftLogUS.format(today),1);
            if (log!=null) {
                log.close();
            }
            // Returning from finally discards any exception still in flight, so callers never see
            // one from this method. Any failure or cancellation shows up only as a null result.
            return xmlFileReturned;
        }
    }

}
