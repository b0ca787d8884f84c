package obvatia.dal.session;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders script files by their names' parts between the dots (a run of dots parts them once),
 * numeric parts by their value: so Script_05.10.02.99.sql comes before Script_05.10.02.100.sql.
 * This is the order in which the update scripts run.
 */
public class FileComparator implements Comparator<File>, Serializable {

    public final static long serialVersionUID = 1L;

    @Override
    public int compare(File f1, File f2) {
        String[] parts1 = f1.getName().split("\\.+");
        String[] parts2 = f2.getName().split("\\.+");
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            int result;
            if (parts1[i].matches("\\d+") && parts2[i].matches("\\d+")) {
                result = Long.compare(Long.parseLong(parts1[i]), Long.parseLong(parts2[i]));
            } else {
                result = parts1[i].compareToIgnoreCase(parts2[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(parts1.length, parts2.length);
    }
}
