package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup its own instance, so the name/content pairs added to
 * xmlFileReturned stay with the instance that built them.
 */
@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

    /**
     * Export Configuration: Plant, RouteMan, Truck and some system settings
     * @param plant Plant
     * @param employee Employee
     * @param route RouteControl
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportConfigXML(Plant plant, Employee employee, RouteControl route) throws ServerArchipelException {
        try {            
            // Any exception in this method, such as a null address, country or currency, is logged
            // and turns the whole result into an empty string, never a partial document.
            String line = "<Config>\r\n"+
                        "<FileVersion>11.10</FileVersion>\r\n" +
                        "<PlantNumber>"+getTextToExport(plant.getCode())+"</PlantNumber>\r\n"+
                        "<PlantName>"+getTextToExport(plant.getName());            
            
            line = line + "</PlantName>\r\n"+
                        "<PlantAddress>"+getTextToExport(plant.getAddress().getStreet())+"</PlantAddress>\r\n";
                        line = line + "<PlantCity>"+getTextToExport(plant.getAddress().getCity())+"</PlantCity>\r\n";
                        line = line+"<PlantState>"+getTextToExport(plant.getAddress().getState())+"</PlantState>\r\n";
                        line = line+"<PlantZip>"+getTextToExport(plant.getAddress().getZipCode())+"</PlantZip>\r\n";                        
                        line = line+"<PriceDecimals>"+plant.getCountry().getDefaultCurrency().getDecimals()+"</PriceDecimals>\r\n";
                        
                        line = line+"<RouteManNumber>"+employee.getEmployeeNumber()+"</RouteManNumber>\r\n"+
                        "<RouteManName>"+getTextToExport(employee.getName())+"</RouteManName>\r\n";
                        
                        // Truck code and description
                        if(route.getTruck()!= null)
                            line = line + "<TruckCode>"+ getTextToExport(route.getTruck().getCode()) +"</TruckCode>\r\n"+
                            "<TruckDescription>"+ getTextToExport(route.getTruck().getDescription()) +"</TruckDescription>\r\n";
                        else
                            line = line + "<TruckCode></TruckCode>\r\n"+
                            "<TruckDescription></TruckDescription>\r\n";

                        // Allow to change adjusted delivery qty
                        boolean bSettlementAdjDelQty = false;
                        String setSetAdjDelQty = "N";
                        // Each setting read below falls back to its default (false, or 0 for the
                        // wearer number) when the lookup fails. The failure is only logged, and
                        // the element is still written, as N or 0.
                        try{bSettlementAdjDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,"Error when determine system setting SETTLEMENTADJDELIVERQTY ! "+exx.getMessage());}
                        setSetAdjDelQty = (bSettlementAdjDelQty) ? "Y": "N";
                        line = line + "<AllowAdjustmentDelQty>"+ setSetAdjDelQty +"</AllowAdjustmentDelQty>\r\n";
                        
                        String setBklModuleActive = "N";
                        if(BKLModuleActive){
                            setBklModuleActive = "Y";
                        }else {
                            setBklModuleActive ="N";
                        }
                        line = line + "<GarmentOrderingActive>" + setBklModuleActive +"</GarmentOrderingActive>\r\n";
                        boolean bwearerinvprice = false;
                        String swearerinvprice="N";
                        try{bwearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant,"WEARERINVENTPRICE");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                        swearerinvprice = (bwearerinvprice) ? "Y": "N";
                        line = line +"<WearerInventoryPrice>"+ swearerinvprice+"</WearerInventoryPrice>\r\n";
                    boolean bAllowInvoiceAdjust = false;
                    String setAllowInvoiceAdjust = "N";
                    try{bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                    setAllowInvoiceAdjust = (bAllowInvoiceAdjust) ? "Y" : "N";
                    // LaundryCode is written before AllowInvoiceAdjust even though the flag was
                    // read first. The element order in the output follows these appends, not the
                    // reads.
                    line= line+ "<LaundryCode>" + laundryCode + "</LaundryCode>\r\n";
                    line = line +"<AllowInvoiceAdjust>"+ setAllowInvoiceAdjust +"</AllowInvoiceAdjust>\r\n";
                    // Default wearer number
                    int icfvalue= 0;
                    // A failed or missing DEFAULTWEARERNR is exported as 0.
                    try{icfvalue = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");}catch (Exception exx){ExceptionHandlerServer.handleWithLogOnly(exx,exx.getMessage());}
                    line = line +"<DefaultWearernr>"+ icfvalue+"</DefaultWearernr>\r\n";
                    // Voice recording
                    boolean voiceholding = false;
                    try {voiceholding = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");} catch (Exception exx) {ExceptionHandlerServer.handleWithLogOnly(exx, exx.getMessage());}

                    line = line + "<VoiceRecording>" + ((voiceholding) ? "Y" : "N") + "</VoiceRecording>\r\n";
                    // ID code lengths
                    line = line +"<IDCodeLengths>\r\n";
                    // Each distinct ID length becomes one tab-indented Length element, for example
                    // lengths 8 and 12 give two Length lines. An empty list leaves IDCodeLengths
                    // with no children.
                    ArrayList lengthsID = pdUniqueIdConfiguration.getAllDistinctIDLengths(plant.getID(), 1);
                    Iterator it = lengthsID.iterator();
                    StringBuilder strLineSB = new StringBuilder();
                    while (it.hasNext()) {
                        // The list must hold Integer values. Any other type throws here and the
                        // whole config export returns an empty string.
                        Integer lengthID = (Integer) it.next();
                        strLineSB.append("\t<Length>"+lengthID+"</Length>\r\n");
                    }
                    line = line + strLineSB.toString();
                    line = line + "</IDCodeLengths>\r\n";
                    line = line + "</Config>\r\n";
                    return line;
        }catch(Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
            writeInLog(ex.getMessage());
            return "";
        }
}

        /**
     * Export adjust/delivery reason codes
     * @param plantLanguage Language
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportAdjReasonsXML(Language plantLanguage) throws ServerArchipelException{
        try{
            SelectionCriteria sc = new SelectionCriteria();
            // These criteria must stay the same as in exportAdjReasonsZipXML so both formats
            // export the same reason codes.
            sc.addCondition("exportToHandHeld", 1, "Y", 9);
                sc.addCondition("invoiceAdjustment", 3, 0, 9);
            ArrayList al = new ArrayList();
            String line = "";
            try{
                // If the read fails, al stays an empty list and an empty AdjReasons element is
                // returned.
                al = pdReasoncode1.getCollection(sc);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}

            line = "<AdjReasons>\r\n";
            Iterator it = al.iterator();
            while(it.hasNext()) {
                ReasonCode reasonCode = (ReasonCode) it.next();
                // UndeliverableReason is Y only when invoiceAdjustment equals 1.
                // InventoryAdjReason is Y when the code is a garment or linen reason.
                // LossChargeReason is always N.
                line = line +"\t<AdjReason>\r\n"+
                                "<ReasonCode>"+getTextToExport(reasonCode.getCode())+"</ReasonCode>\r\n"+
                                "\t<ReasonDescription>"+getTextToExport(getDescriptionToExport(reasonCode, plantLanguage))+"</ReasonDescription>\r\n"+
                                "\t<UndeliverableReason>"+((reasonCode.getInvoiceAdjustment() == 1) ? "Y": "N")+"</UndeliverableReason>\r\n"+
                                "\t<InventoryAdjReason>"+( (!reasonCode.isGarmentReason() && !reasonCode.isLinenReason()) ? "N" : "Y") +"</InventoryAdjReason>\r\n"+
                                "\t<LossChargeReason>N</LossChargeReason>\r\n"+
                                "\t<BillingAdjReason>"+((reasonCode.isAffectCurrentInvoice()) ? "Y": "N")+"</BillingAdjReason>\r\n"+
                                "\t<OrderingReason>"+((reasonCode.isAffectNextInvoice()) ? "Y": "N")+"</OrderingReason>\r\n"+
                          "\t</AdjReason>\r\n";
            }
            line = line + "</AdjReasons>\r\n";
            return line;
        }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());return "";}
    }

    // Export Adj Reasons to zip xml format
    /**
     * Export adjust/delivery reason codes
     * @param plantLanguage Language
     * @return StringBuffer
     * @throws ServerArchipelException
     */
    public StringBuffer exportAdjReasonsZipXML(Language plantLanguage) throws ServerArchipelException {
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("exportToHandHeld", 1, "Y", 9);
                // Same criteria as exportAdjReasonsXML. Keep the two in step.
                sc.addCondition("invoiceAdjustment", 3, 0, 9);
            ArrayList al = new ArrayList();
            StringBuffer line = new StringBuffer("");
            try {
                // A failed read leaves al empty, giving an AdjReasons element with no children.
                al = pdReasoncode1.getCollection(sc);
            } catch (Exception ex) {
                writeInLog(log,ex.getMessage());
                ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());

            }

            // Zip format builds every tag as ST + name + ED, and closing tags put "/" before the
            // name.
            line.append( ST + "AdjReasons" + ED);
            Iterator it = al.iterator();
            ReasonCode reasonCode = null;
            while (it.hasNext()) {
                reasonCode = (ReasonCode) it.next();
                line.append( ST + "AdjReason" + ED +
                        ST + "ReasonCode" + ED + getTextToExport(reasonCode.getCode()) + ST + "/ReasonCode" + ED +
                        ST + "ReasonDescription" + ED +
                        getDescriptionToExport(reasonCode, plantLanguage) + ST + "/ReasonDescription" + ED +
                        ST + "UndeliverableReason" + ED + ((reasonCode.getInvoiceAdjustment() == 1) ? "Y" : "N") + ST + "/UndeliverableReason" + ED +
                        ST + "InventoryAdjReason" + ED + ( (!reasonCode.isGarmentReason() && !reasonCode.isLinenReason()) ? "N" : "Y") + ST + "/InventoryAdjReason" + ED +
                        ST + "LossChargeReason" + ED + "N" + ST + "/LossChargeReason" + ED +
                        ST + "BillingAdjReason" + ED + ((reasonCode.isAffectCurrentInvoice()) ? "Y" : "N") + ST + "/BillingAdjReason" + ED +
                        ST + "OrderingReason" + ED + ((reasonCode.isAffectNextInvoice()) ? "Y" : "N") + ST + "/OrderingReason" + ED + ST + "/AdjReason" + ED);
            }
            line.append(ST + "/AdjReasons" + ED);
            return line;
        } catch (Exception ex) {
            writeInLog(log,ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
        }
        // Unlike the plain XML variant, a failure here returns null instead of an empty result.
        return null;
    }

        /**
     * to extract the contact categories to the HandHeld Device.
     * Adds the used file name and its content into the collection xmlFileReturned.
     * @param plant Plant
     * @return StringBuffer - Collection
     * @throws ServerArchipelException
     */
    public StringBuffer exportContactCategory(Plant plant) throws ServerArchipelException{
        try{
            StringBuffer line = new StringBuffer("");
            try{
                // The format follows isUsedZip, and either variant's output is registered under
                // the same file name.
                if(isUsedZip()){
                    line= exportContactCategoryZipXML(plant);
                }else{
                    line= new StringBuffer(exportContactCategoryXML(plant));
                }
            }catch(Exception e){writeInLog(e.getMessage());ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());}
            // xmlFileReturned holds alternating entries, a file name followed by its content.
            // These two adds must stay together and in this order.
            xmlFileReturned.add("ContactCategory.xml");
            xmlFileReturned.add(line.toString());
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return null;
    }

    /**
     * Return string buffer Content "ContactCategory.xml"
     * @param plant Plant
     * @return StringBuffer - XML content
     * @throws ServerArchipelException
     */
    public StringBuffer exportContactCategoryZipXML(Plant plant) throws ServerArchipelException{
        try{
            StringBuffer line = new StringBuffer("");
            line.append(ST+"ContactCategories"+ED);
            ArrayList contactCategories = new ArrayList();
            try{
                // A null result is allowed and produces an empty ContactCategories element.
                contactCategories = pdContactCategory.getCollection(null);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            if(contactCategories!=null){
                Iterator it = contactCategories.iterator();
                ContactCategory cc = null;
                while(it.hasNext()){
                    cc = (ContactCategory)it.next();
                    // Categories with no description in the plant's language are left out of the
                    // export.
                    if(cc.getDescription(plant.getLanguage()) == null ){
                        continue;
                    }
                    // The zip format uses the short tag names C and Desc, while the plain format
                    // uses Code and Description, so a field change has to be made in both methods.
                    line.append(ST+"ContactCategory"+ED+
                                ST+"C"+ED + getTextToExport(cc.getCode()) + ST+"/C"+ED+
                                ST+"Desc"+ED +
                                ((cc.getDescription(plant.getLanguage()) != null) ? getTextToExport(cc.getDescription(plant.getLanguage()).getDescription()) : "" ) +
                                ST+"/Desc"+ED+
                                ST+"/ContactCategory"+ED);
                }
            }
            line.append(ST+"/ContactCategories"+ED);
            return line;
        }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
        return null;
    }

    /**
     * Return string buffer Content "ContactCategory.xml"
     * @param plant Plant
     * @return String - XML content
     * @throws ServerArchipelException
     */
    public String exportContactCategoryXML(Plant plant) throws ServerArchipelException{
        try{
            String line = "";
            line = "<ContactCategories>\r\n";
            ArrayList contactCategories = new ArrayList();
            try{
                // A failed read leaves the list empty, and a null result skips the loop. Either
                // way the output is an empty ContactCategories element.
                contactCategories = pdContactCategory.getCollection(null);
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            if(contactCategories!=null){
                Iterator it = contactCategories.iterator();
                StringBuilder lineSB = new StringBuilder();
                while(it.hasNext()){
                    ContactCategory cc = (ContactCategory)it.next();
                    // Categories with no description in the plant's language are skipped, the same
                    // as in the zip variant.
                    if(cc.getDescription(plant.getLanguage()) == null ){
                        continue;
                    }
                    lineSB.append("<ContactCategory>\r\n<Code>"+getTextToExport(cc.getCode())+"</Code>\r\n");
                    String descr = (cc.getDescription(plant.getLanguage()) != null) ? cc.getDescription(plant.getLanguage()).getDescription() : "" ;
                    lineSB.append("<Description>"+getTextToExport(descr)+"</Description>\r\n</ContactCategory>\r\n");
                }
                line = line + lineSB.toString();
            }
            line = line + "</ContactCategories>\r\n";
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return "";
    }

    /**
     * Export safety checks to HandHeld
     * @param safetyChecks ArrayList - Collection SafetyCheck
     */
    public void exportSafetyChecks(ArrayList safetyChecks){
        try{
            StringBuffer line = new StringBuffer("");
            try{
                if(isUsedZip()){
                    line= exportSafetyChecksZipXML(safetyChecks);
                }else{
                    line= new StringBuffer(exportSafetyChecksXML(safetyChecks));
                }
            }catch(Exception ex){writeInLog(ex.getMessage());ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());}
            // Safety.xml is registered even when building failed, with empty content in that case.
            xmlFileReturned.add("Safety.xml");
            xmlFileReturned.add(line.toString());
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
    }

    /**
     * Builds the zip-format safety check list. It always starts with an empty TruckID element, and
     * Ok and NM are always exported as N. The short tags SafCk, Des and NM correspond to
     * SafetyCheck, Description and NeedMaintenance in exportSafetyChecksXML. A null list or an
     * element that is not a SafetyCheck makes this return null.
     */
    public StringBuffer exportSafetyChecksZipXML(ArrayList safetyChecks){
        try{
            StringBuffer line = new StringBuffer(ST+"SafetyChecks"+ED + ST +"TruckID/"+ED);
            Iterator it = safetyChecks.iterator();
            SafetyCheck sc = null;
            while(it.hasNext()){
                sc = (SafetyCheck)it.next();
                line.append(ST+"SafCk"+ED+
                            ST+"Code"+ED+
                            getTextToExport(sc.getCode())+
                            ST+"/Code"+ED+
                            ST+"Des"+ED+
                            getTextToExport(sc.getDescription())+
                            ST+"/Des"+ED+
                            ST+"Ok"+ED+"N"+ST+"/Ok"+ED+
                            ST+"NM"+ED+"N"+ST+"/NM"+ED+
                            ST+"/SafCk"+ED
                );
            }
            line.append(ST+"/SafetyChecks"+ED);
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return null;
    }

    /**
     * Builds the plain XML safety check list, with an empty TruckID and Ok and NeedMaintenance
     * always set to N. A null list or an element that is not a SafetyCheck makes this return an
     * empty string.
     */
    public String exportSafetyChecksXML(ArrayList safetyChecks){
        try{
            String line = "";
            line = "<SafetyChecks>\r\n<TruckID></TruckID>\r\n";
            Iterator it = safetyChecks.iterator();
            StringBuilder lineSB = new StringBuilder();
            while(it.hasNext()){
                SafetyCheck sc = (SafetyCheck)it.next();
                lineSB.append("\t<SafetyCheck>\r\n"+
                          "\t\t<Code>"+getTextToExport(sc.getCode())+"</Code>\r\n"+
                          "\t\t<Description>"+getTextToExport(sc.getDescription())+"</Description>\r\n"+
                          "\t\t<Ok>N</Ok>\r\n\t\t<NeedMaintenance>N</NeedMaintenance>\r\n"+
                          "\t</SafetyCheck>\r\n");
            }
            line = line + lineSB.toString() + "</SafetyChecks>\r\n";
            return line;
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
        return "";
    }

    /**
     * to export the Call to the HandHeld device.
     * Adds the used file name and its content into the collection xmlFileReturned.
     * @param call Contact
     */
    public void exportCall(Contact call){
        try{
            StringBuffer line = new StringBuffer("");
            try{
                // The same isUsedZip switch as the other exports decides the format of the call
                // file.
                if(isUsedZip()){
                    line= exportCallZipXML(call);
                }else{
                    line= new StringBuffer(exportCallXML(call));
                }
            }catch(Exception e){ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());writeInLog(e.getMessage());}
            // The file name carries the call number, so call 42 becomes Call_42.xml. If call is
            // null, this line throws, the outer catch logs it, and nothing is added to
            // xmlFileReturned.
            xmlFileReturned.add("Call_"+call.getCallNumber()+".xml");
            xmlFileReturned.add(line.toString());
        }catch(Exception ex){ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());writeInLog(ex.getMessage());}
    }

}
