/*
 * Shows the colours a search found in a three-column table, one Color per row, with headers from
 * the ColorSearchDialog_Res bundle.
 */
package obvatia.models.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.product.Color;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Table of the colours a colour search finds: code, description (in the user's language when the
 * colour has it) and whether it is a customer's own colour.
 */
public class ColorTableModelForSearch extends ABSPOTableModel {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ColorSearchDialog_Res");

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("lblCode");
            case 1:
                return res.getString("lblDescription");
            case 2:
                return res.getString("lblCustomColor");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        // Only column 2, the custom-colour flag, is Boolean; code and description are text.
        return col == 2 ? Boolean.class : String.class;
    }

    public Object getValueAt(int row, int col) {
        // The row object must be a Color, or the cast fails.
        Color color = (Color) getObjectAt(row);
        switch (col) {
            case 0:
                return color.getCode();
            case 1:
                // Looks up the description in the current language; when the colour has none, it
                // falls back to the colour's own getDescription() instead of leaving the cell
                // empty.
                DescriptionObject description = color.getDescription(ABSSettings.getCurrentLanguage());
                return description != null ? description.getDescription() : color.getDescription();
            case 2:
                return color.isCustomColor();
            default:
                return null;
        }
    }
}
