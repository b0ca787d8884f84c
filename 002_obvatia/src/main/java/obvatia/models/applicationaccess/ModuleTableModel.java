/*
 * Fills a module table from the LicenseInfo_Res bundle and each module's own properties.
 * getValueAt maps every column index to one property, turning the numeric option type into a label
 * and choosing the description by the default locale's language. getColumnName and getColumnClass
 * use the same index constants, so all three must change together.
 */
package obvatia.models.applicationaccess;

import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.util.Locale;

/**
 * Read-only table of modules with five columns. Each row is cast to obvatia.bl.Module, so every
 * row object must be one.
 */
public class ModuleTableModel extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("LicenseInfo_Res");
    /**
     * Captured once when the model is built, so a later change of the default locale does not
     * switch the description column.
     */
    private String language = Locale.getDefault().getLanguage();

    /** Creates a new instance of ModuleTableModel */
    public ModuleTableModel() {
        super();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        obvatia.bl.Module module = (obvatia.bl.Module) getObjectAt(rowIndex);
        switch (columnIndex) {
            case COL_TYPE: {
                // Option types 1, 2 and 3 each get their own label; any other value, for example 0
                // or 4, falls through to the tailor customization text.
                switch (module.getOptionType()) {
                    case 1:
                        return res.getString("Standard_Module");
                    case 2:
                        return res.getString("Optional_Module");
                    case 3:
                        return res.getString("Interface_Module");
                    default:
                        return res.getString("Tailor_Customization");
                }
            }

            case COL_CODE:
                return module.getCode();

            case COL_DESCRIPTION:
                // A language of "nl" or "de" (case ignored) picks the matching description; every
                // other language, such as "fr", gets the English one.
                if ("NL".equalsIgnoreCase(language)) {
                    return module.getNLDescription();
                } else if ("DE".equalsIgnoreCase(language)) {
                    return module.getDELDescription();
                }
                return module.getENDescription();

            case COL_PARAMETER:
                return module.getValue();

            case COL_ENDDATE:
                return module.getExpireDate();

            default:
                return null;
        }
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        //not implemented
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public int getColumnCount() {
        return 5;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case COL_TYPE:
                return res.getString("Type");
            case COL_CODE:
                return res.getString("moduleCode");
            case COL_DESCRIPTION:
                return res.getString("moduleName");
            case COL_PARAMETER:
                return res.getString("Parameter");
            case COL_ENDDATE:
                return res.getString("Demo_End_Date");
            default:
                return "";
        }
    }

    /**
     * The end-date column reports java.sql.Date so the table can render and sort it as a date; the
     * other four columns report String.
     */
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case COL_ENDDATE:
                return Date.class;
            default:
                return String.class;
        }
    }

    /**
     * Column order used by getValueAt, getColumnName and getColumnClass; the highest index, 4,
     * matches getColumnCount returning 5.
     */
    private static final int COL_TYPE = 0;
    private static final int COL_CODE = 1;
    private static final int COL_DESCRIPTION = 2;
    private static final int COL_PARAMETER = 3;
    private static final int COL_ENDDATE = 4;
}
