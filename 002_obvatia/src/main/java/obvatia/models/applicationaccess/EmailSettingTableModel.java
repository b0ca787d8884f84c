/*
 * Presents e-mail settings as table rows and builds the list of document types a user can pick
 * when editing them. init declares nine columns, and mapObjectToRow turns one EmailSetting into a
 * row in that same order. It turns the document type number into localized text through
 * getDocumentTypes and the system user ID into a name through the application server proxy.
 * DocumentTypeRBBtnGroup asks the same proxy which modules and settings are active, sizes its
 * option arrays from that, and fills them with document type numbers paired with the same
 * localized text, so the table and the choice list label each type identically.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.customer.CustomerCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.table.ABSDefaultTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.sql.Timestamp;
import java.util.ArrayList;

public class EmailSettingTableModel extends ABSDefaultTableModel{
    
    /**
     * Resource bundle for column headers and document type names; it is transient, so it is left
     * out if the model is serialized.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("EmailSetting_Res");
    
    public EmailSettingTableModel()
    {
       init();
    }

    /**
     * Column order here is the contract for mapObjectToRow: each added column matches the list
     * position of one value there, so adding, removing or moving a column means changing both. The
     * ID column is the only one passed false as the fourth argument, and it has no property name;
     * the user and timestamp columns also carry null as their property name.
     */
    public void init() {
        addColumn("Column_0", "ID",Long.class,false, null);
        addColumn("Column_1", res.getString("Document_Type"),String.class, true, "documentType");
        addColumn("Column_2", res.getString("From_Account"), String.class, true, "fromAccount");
        addColumn("Column_3", res.getString("Subject"), String.class, true, "subject");
        addColumn("Column_4", res.getString("CC"), String.class, true, "toCC");
        addColumn("Column_5", res.getString("BCC"), String.class, true, "toBCC");
        addColumn("Column_6", res.getString("Delay"), String.class, true, "Delay");
        addColumn("Column_7", res.getString("System_User"), String.class, true,null);
        addColumn("Column_8", res.getString("Timestamp"), Timestamp.class, true, null);                
    }

    /**
     * Builds one row for a setting; obj must be an EmailSetting or the cast throws
     * ClassCastException.
     */
    protected ArrayList mapObjectToRow(Object obj) {
        ArrayList row = new ArrayList();
        EmailSetting emailSetting = (EmailSetting) obj;
        row.add(emailSetting.getID());
        row.add(getDocumentTypes(res, emailSetting.getDocumentType()));
        row.add(emailSetting.getFromAccount());
        row.add(emailSetting.getSubject());
        row.add(emailSetting.getToCC());
        row.add(emailSetting.getToBCC());
        row.add(emailSetting.getDelay());
        // One server proxy lookup per row, to turn the stored user ID into a display name.
        row.add(ProxyAppServer.getInstance().getSysUserName(emailSetting.getSystemUserID()));
        row.add(emailSetting.getTimestamp());
        return row;
    }

    /**
     * Maps a stored document type number to its localized label. The numbers are not contiguous:
     * 7, 11, 29, 30 and 32 have no case, so they fall to the default and show the
     * Unknown_Document_Type text, like 0, negatives and anything above 36. For example 35 gives
     * the diagnostics label, while 7 gives the unknown label. Being static, it is shared by the
     * table rows and by DocumentTypeRBBtnGroup.
     */
    public static String getDocumentTypes(ABSResourceBundle res,int index) {
        switch (index) {
            case 1:
                return res.getString("Invoice");
            case 2:
                return res.getString("Statement");
            case 3:
                return res.getString("PurchaseOrder");
            case 4:
                return res.getString("ForgotPassword");                
            case 5:
                return res.getString("webWorkOrder");                                                
            case 6:
                return res.getString("invoiceJobChecklist");
            case 8:
                return res.getString("logMessage");
            case 9:
                return res.getString("deliveryNoteConsignmentNote");
            case 10:
                return res.getString("stockCountOrder");
            case 12:
                return res.getString("proofOfDelivery");
            case 13:
                return res.getString("onSiteSoilScan");
            case 14:
                return res.getString("ShipmentList");
            case 15:
                return res.getString("CommissionReport");
            case 16:
                return res.getString("WearerWebLoginCredentials");
            case 17:
                return res.getString("RecalculationNormStockLevels");
            case 18:
                return res.getString("RecalculationStandardDeliveries");
            case 19:
                return res.getString("IncidentalInventory");
            case 20:
                return res.getString("ContainerUsageReport");
            case 21:
                return res.getString("ProcessedORPacks");
            case 22:
                return res.getString("UnattendedUHFReaderStatusChanged");
            case 23:
                return res.getString("futurePlannedDeliveries");                
            case 24:
                return res.getString("clientInvoices");                                
            case 25:
                return res.getString("overuseNotification");                                
            case 26:
                return res.getString("stockReservationQtyCheck");                                                
            case 27:
                return res.getString("MUA_NewPin");
            case 28:
                return res.getString("MUA_PasswordChange");
            case 31:
                return res.getString("MUA_WelcomeEmail");
            case 33:
                return res.getString("importPaymentNotification");
            case 34:
                return res.getString("customerPOException");
            case 35:
                return res.getString("diagnostics");
            case 36:
                return res.getString("CreditCardPaymentNotification");
            default:
                return res.getString("Unknown_Document_Type");
        }
    }

    /**
     * Option list for choosing a document type: optionValues holds the type numbers and optionText
     * the matching labels at the same index, so both arrays are filled in step.
     */
    public static class DocumentTypeRBBtnGroup extends ABSRBBtnGroupModel {

         ABSResourceBundle res = ABSResourceBundle.getBundle("EmailSetting_Res");

        /**
         * Works in two passes over the same conditions: first it counts how many options apply to
         * size the arrays, then it fills them using a running index. Every condition that adds to
         * nrmax must write the same number of entries in the fill pass. Otherwise the arrays
         * either overflow with ArrayIndexOutOfBoundsException or end with unfilled slots.
         */
        public DocumentTypeRBBtnGroup() {
            boolean hasInvoiceJob = ProxyAppServer.getInstance().hasModule("INVOICEJOBS");
            boolean hasInterTrade = ProxyAppServer.getInstance().hasModule("INTERTRADE");
            boolean hasLVMInternet = ProxyAppServer.getInstance().hasModule("LVMINTERNET");
            boolean hasOMDINTERFACE = ProxyAppServer.getInstance().hasModule("OMDINTERFACE");
            boolean hasRouteAssistantSoilScan = ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTSOILSCAN");
            boolean hasShipmentList = ProxyAppServer.getInstance().hasModule("SHIPMENTLIST");
            boolean hasCommission = ProxyAppServer.getInstance().hasModule("COMMISSION");
            // Stays 0 if the setting cannot be read; the failure is only logged, and 0 keeps the
            // commission report option out.
            int commissionExtension = 0;
            try {
                commissionExtension = ProxyAppServer.getInstance().getIntegerSettingValue("COMMISSIONEXTENSION");
            } catch(Exception ex) {
                ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
            }            
            boolean hasBKLInternet = ProxyAppServer.getInstance().hasModule("BKLINTERNET");
            boolean hasWearerWeb = ProxyAppServer.getInstance().hasModule("WEARERWEB");
            boolean hasAverageBasedNormStock = ProxyAppServer.getInstance().hasModule("AVERAGEBASEDNORMSTOCK");
            boolean hasAverageBasedStandards = ProxyAppServer.getInstance().hasModule("AVERAGEBASEDSTANDARDS");
            boolean hasKNT = ProxyAppServer.getInstance().hasModule("KNT");
            boolean hasORS = ProxyAppServer.getInstance().hasModule("ORS");
            boolean hasIncidentalInventory = ProxyAppServer.getInstance().hasModule("INCIDENTALINVENTORY");
            // Module presence alone is not enough: the block below clears this flag unless the
            // module value is a positive integer.
            boolean hasUHFReaderWithPositiveValue = ProxyAppServer.getInstance().hasModule("UHFREADER");
            if(hasUHFReaderWithPositiveValue) {
                int moduleUHFReaderValue = 0;
                String moduleUHFReaderParameter = ProxyAppServer.getInstance().getModuleValue("UHFREADER");
                // An empty value, zero or a negative number leaves moduleUHFReaderValue at 0; a
                // non-numeric value makes parseInt throw NumberFormatException, which nothing here
                // catches.
                if(moduleUHFReaderParameter.length() > 0 && Integer.parseInt(moduleUHFReaderParameter) > 0) {
                    moduleUHFReaderValue = Integer.parseInt(moduleUHFReaderParameter);
                }
                if(moduleUHFReaderValue == 0) {
                    hasUHFReaderWithPositiveValue = false;
                }
            }
            boolean hasPWBBASIS = ProxyAppServer.getInstance().hasModule("PWBBASIS");
            boolean hasWISBASIS = ProxyAppServer.getInstance().hasModule("WISBASIS");
            boolean hasBKLBASIS = ProxyAppServer.getInstance().hasModule("BKLBASIS");
            // Stays null if the lookup fails; equalsIgnoreCase with null returns false, so the
            // customer-specific stock reservation option is then left out.
            String dbCode = null;
            
            try { dbCode = ProxyAppServer.getInstance().getDatabaseCode();} catch (Exception e) {ExceptionHandler.handle(e);};
            
            boolean hasERPINTEGRATION = ProxyAppServer.getInstance().hasModule("ERPINTEGRATION");            
            boolean hasMYUNIFORMASSISTANT = ProxyAppServer.getInstance().hasModule("MYUNIFORMASSISTANT");            
            boolean hasCREDITCARDINTERFACE = ProxyAppServer.getInstance().hasModule("CREDITCARDINTERFACE");            
            // Unlike the commission setting, this read has no try block, so a failure here ends
            // the constructor.
            int ssCREDITCARDGATEWAY = ProxyAppServer.getInstance().getIntegerSettingValue("CREDITCARDGATEWAY");
            // The base count of 8 covers the options added unconditionally: types 1 to 5, 8, 9 and
            // 35. Each later line adds the number of entries its condition writes in the fill
            // pass.
            int nrmax = 8;
            
            if(hasInvoiceJob) nrmax++;
            if(hasLVMInternet) nrmax++;
            if(hasOMDINTERFACE) nrmax++;
            if(hasRouteAssistantSoilScan) nrmax++;
            if(hasShipmentList) nrmax++;
            // The commission report (15) needs both the module and an extension setting of exactly
            // 1; the fill pass below checks the same pair.
            if(hasCommission && commissionExtension == 1) nrmax++;
            if(hasBKLInternet && hasWearerWeb) nrmax++;
            if(hasAverageBasedNormStock) nrmax++;
            if(hasAverageBasedStandards) nrmax++;
            if(hasKNT) nrmax++;
            if(hasLVMInternet && hasORS) nrmax++;
            if(hasIncidentalInventory) nrmax++;            
            if(hasUHFReaderWithPositiveValue) nrmax++;
            if(hasPWBBASIS) nrmax++;
            if(hasBKLBASIS || hasWISBASIS) nrmax++;;
            if(CustomerCode.ANF.getCode().equalsIgnoreCase(dbCode)) nrmax++;
            if(hasInterTrade) nrmax++;
            if(hasERPINTEGRATION) nrmax++;            
            // Three entries, because the MUA module adds types 27, 28 and 31 together.
            if(hasMYUNIFORMASSISTANT) nrmax+=3;            
            if(hasCREDITCARDINTERFACE && ssCREDITCARDGATEWAY == 1) nrmax++;            
            // Example: with no modules and a database code other than ANF, nrmax stays 8 and the
            // list is 1, 2, 3, 4, 5, 8, 9, 35. With only the invoice job module it is 9, and type
            // 6 lands at index 5, right after type 5.
            optionValues = new int[nrmax];
            optionText = new String[nrmax];
            optionValues[0] = 1;
            optionText[0] = getDocumentTypes(res, 1);
            optionValues[1] = 2;
            optionText[1] = getDocumentTypes(res, 2);
            optionValues[2] = 3;
            optionText[2] = getDocumentTypes(res, 3);
            optionValues[3] = 4;
            optionText[3] = getDocumentTypes(res, 4);
            optionValues[4] = 5;
            optionText[4] = getDocumentTypes(res, 5);                
            // From here idx is the next free slot; each optional block writes to it and then
            // post-increments it.
            int idx = 5;
            if(hasInvoiceJob) {
                optionValues[idx] = 6;
                optionText[idx++] = getDocumentTypes(res, 6);
            }
            optionValues[idx] = 8;
            optionText[idx++] = getDocumentTypes(res, 8);
            optionValues[idx] = 9;
            optionText[idx++] = getDocumentTypes(res, 9);
            // Diagnostics (35) is always offered and placed before the module-dependent types, so
            // the list follows this fill order rather than numeric order.
            optionValues[idx] = 35;
            optionText[idx++] = getDocumentTypes(res, 35);
            if(hasLVMInternet) {
                optionValues[idx] = 10;
                optionText[idx++] = getDocumentTypes(res, 10);
            }
            if(hasOMDINTERFACE) {
                optionValues[idx] = 12;
                optionText[idx++] = getDocumentTypes(res, 12);
            }
            if(hasRouteAssistantSoilScan) {
                optionValues[idx] = 13;
                optionText[idx++] = getDocumentTypes(res, 13);
            }
            if(hasShipmentList) {
                optionValues[idx] = 14;
                optionText[idx++] = getDocumentTypes(res, 14);
            }
            if(hasCommission && commissionExtension == 1) {
                optionValues[idx] = 15;
                optionText[idx++] = getDocumentTypes(res, 15);
            }
            if(hasBKLInternet && hasWearerWeb) {
                optionValues[idx] = 16;
                optionText[idx++] = getDocumentTypes(res, 16);
            }
            if(hasAverageBasedNormStock) {
                optionValues[idx] = 17;
                optionText[idx++] = getDocumentTypes(res, 17);
            }
            if(hasAverageBasedStandards) {
                optionValues[idx] = 18;
                optionText[idx++] = getDocumentTypes(res, 18);
            }
            if(hasKNT) {
                optionValues[idx] = 20;
                optionText[idx++] = getDocumentTypes(res, 20);
            }
            if(hasLVMInternet && hasORS) {
                optionValues[idx] = 21;
                optionText[idx++] = getDocumentTypes(res, 21);
            }
            // Incidental inventory (19) is appended after 20 and 21, so its position in the list
            // comes from this sequence, not from the type number.
            if(hasIncidentalInventory) {
                optionValues[idx] = 19;
                optionText[idx++] = getDocumentTypes(res, 19);
            }
            if(hasUHFReaderWithPositiveValue) {
                optionValues[idx] = 22;
                optionText[idx++] = getDocumentTypes(res, 22);
            }    
            if(hasPWBBASIS) {
                optionValues[idx] = 24;
                optionText[idx++] = getDocumentTypes(res, 24);
            }            
            if(hasBKLBASIS || hasWISBASIS) {
                optionValues[idx] = 25;
                optionText[idx++] = getDocumentTypes(res, 25);
            }            
            if(CustomerCode.ANF.getCode().equalsIgnoreCase(dbCode)) {
                optionValues[idx] = 26;
                optionText[idx++] = getDocumentTypes(res, 26);
            }            
            if(hasMYUNIFORMASSISTANT) {
                optionValues[idx] = 27;
                optionText[idx++] = getDocumentTypes(res, 27);
                optionValues[idx] = 28;
                optionText[idx++] = getDocumentTypes(res, 28);
                optionValues[idx] = 31;
                optionText[idx++] = getDocumentTypes(res, 31);
            }            
            if(hasERPINTEGRATION) {
                optionValues[idx] = 33;
                optionText[idx++] = getDocumentTypes(res, 33);
            }                        
            if(hasInterTrade) {
                optionValues[idx] = 34;
                optionText[idx++] = getDocumentTypes(res, 34);
            }             
            if(hasCREDITCARDINTERFACE && ssCREDITCARDGATEWAY == 1) {
                optionValues[idx] = 36;
                optionText[idx++] = getDocumentTypes(res, 36);
            }             
        }
    }
}
