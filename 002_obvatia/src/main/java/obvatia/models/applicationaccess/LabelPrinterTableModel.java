/*
 * Lists label printers in an eleven-column table that cannot be edited in place. getValueAt,
 * getColumnName, getColumnClass and getColumnProperty all switch on the same column numbers 0 to
 * 10, so a column must be added or moved in all four. Column 5 holds how the print file is
 * generated. Its declared class is the nested GenerateFileRBBtnGroup, whose options give the
 * meaning of each stored number.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

public class LabelPrinterTableModel extends ABSPOTableModel {

    ABSResourceBundle res = ABSResourceBundle.getBundle("LabelPrinters_Res");

    public Object getValueAt(int row, int col) {
        // Column 4 returns null when no print engine is set; columns 0 and 1 expect every printer
        // to have a plant.
        LabelPrinter labelprinter = (LabelPrinter) getObjectAt(row);
        switch (col){
            case 0 : return labelprinter.getPlant().getCode();
            case 1 : return labelprinter.getPlant().getName();
            case 2 : return labelprinter.getCode();
            case 3 : return labelprinter.getDescription();               
            case 4 : return labelprinter.getLabelPrintEngine() == null ? null :labelprinter.getLabelPrintEngine().getDescription();               
            case 5 : return labelprinter.getGeneratePrintFile();
            case 6 : return labelprinter.getPrintDirectory();               
            case 7 : return labelprinter.isDefaultLabelPrinter();
            // One server proxy lookup per cell, to turn the stored user ID into a name.
            case 8 : return ProxyAppServer.getInstance().getSysUserName(labelprinter.getSystemUserID());
            case 9 : return labelprinter.getTimestamp();
            case 10 : return labelprinter.isActiveLabelPrinter();               
            default : return null;
        }
    }

    /**
     * Every cell is read-only, regardless of row or column.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getColumnCount() {
        return 11;
    }

    public String getColumnName(int col) {
        switch (col) {
			case 0 : return res.getString("colPlantCode");
			case 1 : return res.getString("colPlantName");                
			case 2 : return res.getString("colCode");
			case 3 : return res.getString("colDescription");
			case 4 : return res.getString("colEngine");
			case 5 : return res.getString("lblGeneratePrintFileBy");
			case 6 : return res.getString("colDirectory");                
			case 7 : return res.getString("colDefault");                
			case 8 : return res.getString("colSystem_User");
			case 9 : return res.getString("colTimestamp");
                        case 10: return res.getString("colActiveLabelPrinter");
			default: return "";
        }
    }

    public Class getColumnClass(int col) {
        switch (col){
            case 0 : return (String.class);
            case 1 : return (String.class);
            case 2 : return (String.class);
            case 3 : return (String.class);
            case 4 : return (String.class);
            case 5 : return (GenerateFileRBBtnGroup.class);
            case 6 : return (String.class);
            case 7 : return (Boolean.class);
            case 8 : return (String.class);
            case 9 : return (Timestamp.class);                
            case 10 : return (Boolean.class);            
            default: return (String.class);
        }
    }

    /**
     * Options for where the print file is generated: 0 server, 1 client, and 2 web portal, which
     * is offered only when the PWBINTERNET module is present.
     */
    public static class GenerateFileRBBtnGroup extends ABSRBBtnGroupModel {

        public GenerateFileRBBtnGroup() {
            ABSResourceBundle res = ABSResourceBundle.getBundle("LabelPrinters_Res");
	    boolean hasPwbWeb = ProxyAppServer.getInstance().hasModule("PWBINTERNET");
            // The array size must equal the number of options written below: 3 with the web
            // module, 2 without. A mismatch would leave an empty slot or throw on index 2.
            if(hasPwbWeb) {
                optionValues = new int[3];
                optionText = new String[3];                
            } else {
                optionValues = new int[2];
                optionText = new String[2];                
            }
            optionValues[0] = 0;  
            optionText[0] = res.getString("rbGeneratePrintFileByServer");
            optionValues[1] = 1;  
            optionText[1] = res.getString("rbGeneratePrintFileByClient");
            int idx = 2;
            if(hasPwbWeb) {
                optionValues[idx] = 2;  
                optionText[idx] = res.getString("rbGeneratePrintFileByWebPortal");
                idx++;                
            }
	}
    }

    /**
     * Property name for each column; the plant, user and timestamp columns have none (null).
     * Column 4 uses a dotted path into the print engine, and column 5 is given in upper case.
     */
    public String getColumnProperty(int col) {
        switch (col){
            case 0 : return null;
            case 1 : return null;
            case 2 : return "code";
            case 3 : return "description";
            case 4 : return "labelPrintEngine.description";
            case 5 : return "GENERATEPRINTFILE";
            case 6 : return "printDirectory";
            case 7 : return "defaultLabelPrinter";
            case 8 : return null;
            case 9 : return null;
            case 10 : return "active";
            default: return null;
        }
    }

}
