/*
 * Lists the weekdays an active stock location takes as one column of localized day names. On add,
 * it offers only the weekdays that no row holds yet. Days are the java.time numbers 1 (Monday) to
 * 7 (Sunday).
 */
package obvatia.forms.scan;

import obvatia.bl.scan.ActiveStockLocationDay;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * The weekdays whose items an active stock location takes; a weekday is taken once.
 */
public class ActiveStockLocationDayTable extends ActiveStockLocationChildTable {

    public final static long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public ActiveStockLocationDayTable(JActiveStockLocation parent) {
        super(parent, new String[] {"colDay"}, new Function[] {row -> dayName(((ActiveStockLocationDay) row).getDayOfWeek())}, true);
    }

    private static String dayName(int dayOfWeek) {
        return DayOfWeek.of(dayOfWeek).getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    protected Object addRow() {
        // Starts from all seven days. With rows for 1 and 3, the choice becomes 2, 4, 5, 6 and 7.
        List<Integer> days = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        for (Object row : getTableModel().getDataArray()) {
            // Integer.valueOf makes this remove the value itself, not the element at that index.
            days.remove(Integer.valueOf(((ActiveStockLocationDay) row).getDayOfWeek()));
        }
        // The days are offered by their full names in the default locale.
        Integer day = choose(res.getString("titleDays"), days, ActiveStockLocationDayTable::dayName);
        if (day == null) {
            return null;
        }
        ActiveStockLocationDay row = new ActiveStockLocationDay();
        row.setDayOfWeek(day);
        return row;
    }
}
