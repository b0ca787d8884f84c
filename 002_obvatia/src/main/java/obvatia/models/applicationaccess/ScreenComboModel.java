/*
 * Shows dialog screens as a one-column table model with a localized screen name, built either
 * empty or from a given list. getValueAt asks each dialog for its description in the current
 * application language. When none is stored, it falls back to one of several fixed description
 * fields chosen by the language code.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.customer.Language;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;

public class ScreenComboModel extends ABSPOTableModel {
    /** Creates a new instance of ScreenComboModel */
    public ScreenComboModel() {
        super();
    }

    public ScreenComboModel(ArrayList data) {
        super(data);
    }


    public int getColumnCount() {
        return 1;
    }

    /**
     * Loaded lazily on the first getColumnName call and then reused.
     */
    ABSResourceBundle res;
    public String getColumnName(int columnIndex) {
        if (res==null) 
                res = ABSResourceBundle.getBundle("Workstation_Res");
        switch (columnIndex) {
            case 0:
                return res.getString("lblScreen");
        }
        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row equal to nullValue yields an empty cell instead of being cast to Dialogs.
        if (getObjectAt(rowIndex).equals(nullValue))
            return null;
        Dialogs dlg = (Dialogs)getObjectAt(rowIndex);
        switch (columnIndex) {
            case 0: {
                Language currentLanguage = ABSSettings.getCurrentLanguage();
                DescriptionObject descObj = dlg.getDescription(currentLanguage);
                if (descObj != null)
                    return descObj.getDescription();
                else {
                    // Only the first two letters of the language code are compared, so "de_CH"
                    // selects the third description. The code must be at least two characters long
                    // or substring throws. Unmatched languages use the plain description.
                    if ("NL".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2)))
                        return dlg.getDescription2();
                    else if ("DE".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2)))
                        return dlg.getDescription3();
                    else if ("FR".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2)))
                        return dlg.getDescription4();
                    else if ("DA".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2)))
                        return dlg.getDescription5();
                    else if ("ES".equalsIgnoreCase(currentLanguage.getCode().substring(0, 2)))
                        return dlg.getDescription6();
                    else
                        return dlg.getDescription();
                }
            }
        }
        return null;
    }
}
