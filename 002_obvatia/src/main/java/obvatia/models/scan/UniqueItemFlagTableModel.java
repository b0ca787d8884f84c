/*
 * Lists the flags set on a unique item in a four-column Swing table, one UniqueItemFlag per row,
 * with headers from the MaintainUnique_Res bundle.
 */
package obvatia.models.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

/**
 * Table of the flags set on a unique item: code, description in the user's language, note and the
 * date from which the flag is set.
 */
public class UniqueItemFlagTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainUnique_Res");

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("colCode");
            case 1:
                return res.getString("colDescription");
            case 2:
                return res.getString("colFreeText");
            case 3:
                return res.getString("colStartDate");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        // Only the start date in column 3 is typed, as java.sql.Date; code, description and free
        // text are strings.
        return col == 3 ? Date.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        // The row object must be a UniqueItemFlag, or the cast fails.
        UniqueItemFlag flag = (UniqueItemFlag) getObjectAt(row);
        switch (col) {
            case 0:
                return flag.getCode();
            case 1:
                // Takes the description in the current language; when the flag has none in that
                // language, the cell is null, with no fallback to another text.
                DescriptionObject description = flag.getDescription(ABSSettings.getCurrentLanguage());
                return description == null ? null : description.getDescription();
            case 2:
                return flag.getFreeText();
            case 3:
                return flag.getStartDate();
            default:
                return null;
        }
    }
}
