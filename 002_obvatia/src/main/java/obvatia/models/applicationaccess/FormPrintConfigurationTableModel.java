/*
 * Shows form print configurations in a seven-column table: screen name, report name, preview flag,
 * printer, copies, system user and timestamp. getColumnCount, getColumnName, getValueAtColumn and
 * getColumnClass all switch on the same column numbers 0 to 6, so a new column needs a case in
 * each. Screen and report names are picked by the current language.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IPOChild;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

public class FormPrintConfigurationTableModel extends ABSPOChildTableModel {
    /**
     * Not transient; getColumnName reloads it if the field is null before use.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    public int getColumnCount() {
        return 7;
    }

    public String getColumnName(int col) {
        if (res == null) res =ABSResourceBundle.getBundle("Workstation_Res"); 
        switch (col) {
            case 0:
                return res.getString("lblScreen");
            case 1:
                return res.getString("lblReport");
            case 2:
                return res.getString("lblPreview2");
            case 3:
                return res.getString("lblPrinter");
            case 4:
                return "#" + res.getString("lblCopies");
            case 5:
                return res.getString("lblSystem_user");
            case 6:
                return res.getString("lblTimestamp");
            default:
                return null;
        }
    }

    /**
     * Reads one cell from a FormPrintConfiguration. A NullPointerException anywhere in the chained
     * getters is caught and shown as an empty cell, for example when a configuration has no report
     * settings or dialogs, or when there is no current language.
     */
    protected Object getValueAtColumn(IPOChild poChild, int col) {
        FormPrintConfiguration dpc = (FormPrintConfiguration) poChild;
        try {
            Language currentLanguage = ABSSettings.getCurrentLanguage();
            switch (col) {
                case 0:
                    // Prefers the description object stored for the current language. Only when
                    // there is none does it pick a numbered description by the first two letters
                    // of the language code: NL 2, DE 3, FR 4, DA 5, ES 6, and any other code the
                    // plain description. A code such as nl_BE matches NL because the comparison
                    // ignores case.
                    DescriptionObject descObj = dpc.getPredefinedReportSettings().getDialogs().getDescription(currentLanguage);

                    if (descObj != null) {
                        return descObj.getDescription();
                    } else if ("NL".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription2();
                    } else if ("DE".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription3();
                    } else if ("FR".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription4();
                    } else if ("DA".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription5();
                    } else if ("ES".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription6();
                    } else {
                        return dpc.getPredefinedReportSettings().getDialogs().getDescription();
                    }
                case 1:
                    // Report names exist only for NL, DE and a default; French, Danish or Spanish
                    // users get the English name here even though column 0 has texts for them.
                    if ("NL".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getNlDescription();
                    } else if ("DE".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2))) {
                        return dpc.getPredefinedReportSettings().getGeDescription();
                    } else {
                        return dpc.getPredefinedReportSettings().getEnDescription();
                    }
                case 2:
                    return dpc.isPreview();
                case 3:
                    // The shared printer wins over the local printer when both are set; the cell
                    // is null only if neither is set.
                    if (dpc.getLocalPrinter() == null && (dpc.getPrinter()==null)) {
                        return null;
                    } else if (dpc.getPrinter() == null) {
                        return dpc.getLocalPrinter().getPrinterName();
                    } else {
                        return dpc.getPrinter().getDescription();
                    }
                case 4:
                    return dpc.getNumberOfCopies();
                case 5:
                    return ProxyAppServer.getInstance().getSysUserName(dpc.getSystemUserID());
                case 6:
                    return dpc.getTimestamp();
                default:
                    return null;
            }
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Column 2 is declared Boolean to match the isPreview value, and column 6 Timestamp; all the
     * others are declared String.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return Boolean.class;
            case 3:
                return String.class;
            case 4:
                return String.class;
            case 5:
                return String.class;
            case 6:
                return Timestamp.class;
            default:
                return null;
        }
    }

}
