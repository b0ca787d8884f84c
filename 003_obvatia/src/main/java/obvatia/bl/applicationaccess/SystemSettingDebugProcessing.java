/*
 * Reads a plant's debug system settings from a semicolon-separated UTF-8 file and turns a setting
 * back into a line of such a file. importSystemSettingsPerPlantForDebug resolves the file name
 * against ServerMgr's debug folder, splits each line with splitLine, fills a SystemSetting from
 * the four columns and stores the SystemSettingMin built from it under the setting's name.
 * toCsvLine writes the same four columns, and quote escapes a field so that splitLine reads the
 * same text back, except that a null value comes back as an empty string.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.ServerMgr;
import obvatia.exceptions.ExceptionHandlerServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Reads and writes the CSV files of system settings (HEADER, then name;type;value;Y/N) used for debugging.
 */
@Service
@Scope("prototype")
public class SystemSettingDebugProcessing {

    private static final Logger log = Logger.getLogger(SystemSettingDebugProcessing.class);

    /** The first line of a file. */
    public static final String HEADER = "NAME;TYPE;VALUE;USEDASDEFAULT";

    /**
     * Shared by toCsvLine, quote and splitLine, so the writer and the reader always agree on the
     * column boundary.
     */
    private static final char SEPARATOR = ';';

    /**
     * Reads the settings of a file in the folder of the debug system settings.
     * @param fileName the file's name in ServerMgr's folder of debug system settings
     * @return the settings by name
     * @throws IOException when the file can't be read
     */
    public Map<String, SystemSettingMin> importSystemSettingsPerPlantForDebug(String fileName) throws IOException {
        File file = new File(ServerMgr.getInstance().getPathForDebugSystemSettings(), fileName);
        // Keyed by setting name, so when a name appears on two lines the later line replaces the
        // earlier one.
        Map<String, SystemSettingMin> result = new HashMap<String, SystemSettingMin>();
        // The reader is closed even when reading fails; a missing file or malformed UTF-8 ends the
        // method with an IOException and returns no map.
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                // Blank lines are skipped anywhere, but the header only on the first line,
                // compared after trimming and ignoring case.
                if (line.trim().isEmpty() || (lineNo == 1 && line.trim().equalsIgnoreCase(HEADER))) {
                    continue;
                }
                List<String> fields = splitLine(line);
                // Fields after the fourth are ignored; a line with fewer than four or with an
                // empty name is logged and skipped, and reading goes on.
                if (fields.size() < 4 || fields.get(0).isEmpty()) {
                    log.warn("Debug system settings " + file + ", line " + lineNo + " skipped: " + line);
                    continue;
                }
                SystemSetting ss = new SystemSetting();
                ss.setName(fields.get(0));
                // Only the first character of the type column is kept, so "Integer" gives 'I'; an
                // empty column falls back to a string.
                ss.setType(fields.get(1).isEmpty() ? SystemSetting.TYPE_STRING : fields.get(1).charAt(0));
                ss.setValue(fields.get(2));
                // Only "Y" or "y" marks the setting as used as default; "N", empty or any other
                // text gives false.
                ss.setUsedAsDefault("Y".equalsIgnoreCase(fields.get(3)));
                // The value is converted here, so a value that doesn't fit its type is reported to
                // the error log and stored as null instead of stopping the import.
                result.put(ss.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), ss));
            }
        }
        log.info(result.size() + " debug system settings read from " + file);
        return result;
    }

    /**
     * @param ss a setting
     * @return the setting as a line of a file
     */
    public static String toCsvLine(SystemSetting ss) {
        // For name a;b, type I, value 5 and used as default this gives "a;b" in quotes, then
        // ;I;5;Y.
        return quote(ss.getName()) + SEPARATOR + ss.getType() + SEPARATOR + quote(ss.getValue())
                + SEPARATOR + (ss.isUsedAsDefault() ? "Y" : "N");
    }

    private static String quote(String text) {
        if (text == null) {
            return "";
        }
        // A field with neither separator nor quote is written bare, so most lines stay unquoted.
        if (text.indexOf(SEPARATOR) < 0 && text.indexOf('"') < 0) {
            return text;
        }
        // The text is wrapped in quotes and each quote inside is doubled, which splitLine turns
        // back into a single quote.
        return '"' + text.replace("\"", "\"\"") + '"';
    }

    /**
     * A quote switches quoted mode on and the next lone quote switches it off; inside it
     * separators are kept and two quotes give one. For "a;b";c the result is [a;b, c], and x;
     * gives [x, ""].
     */
    private static List<String> splitLine(String line) {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == SEPARATOR) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field is added after the loop, so a line without a separator yields one field,
        // and an unclosed quote keeps the rest of the line in that field.
        fields.add(field.toString());
        return fields;
    }
}
