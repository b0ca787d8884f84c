/*
 * Shows sound configurations in a three-column Swing table, one SoundConfiguration per row, all
 * columns as text, with headers from the SoundConfiguration_Res bundle.
 */
package obvatia.models.garment;

import obvatia.bl.garment.SoundConfiguration;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Table of sound configurations: category, event and sound file.
 */
public class SoundConfigurationTableModel extends ABSPOTableModel {

    /**
     * Source of the localized column headers.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("SoundConfiguration_Res");

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("colCategory");
            case 1:
                return res.getString("colDescription");
            case 2:
                return res.getString("colSoundFile");
            default:
                return null;
        }
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        // Column 0 shows the category's description rather than its code, and column 1, headed by
        // colDescription, shows the configuration's own description; other indices give null.
        SoundConfiguration configuration = (SoundConfiguration) getObjectAt(row);
        switch (col) {
            case 0:
                return configuration.getCategoryDescription();
            case 1:
                return configuration.getDescription();
            case 2:
                return configuration.getSoundFile();
            default:
                return null;
        }
    }
}
