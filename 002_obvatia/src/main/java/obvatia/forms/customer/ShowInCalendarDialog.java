/*
 * Shows a non-modal dialog with a delivery calendar for one customer and for the department of a
 * standard delivery's distribution point. The constructor points the calendar at the customer and
 * department, builds a year spinner with a Show button, and draws the calendar's current year
 * once. Each press of Show redraws the calendar for the spinner's year through showYear.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Shows in a calendar how much was delivered per week of a year to the distribution point of a
 * customer's standard delivery (ABSCalendarDelivery); the year can be changed.
 */
public class ShowInCalendarDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ShowInCalendar_Res");

    final ABSCalendarDelivery calendar = new ABSCalendarDelivery();
    final JSpinner spYear;
    private final transient Customer customer;
    private final transient StandardDelivery standardDelivery;

    /**
     * @param owner the window the calendar is opened from
     */
    public ShowInCalendarDialog(Window owner, Customer customer, StandardDelivery standardDelivery) {
        super(owner, ModalityType.MODELESS);
        this.customer = customer;
        this.standardDelivery = standardDelivery;
        setTitle(res.getString("title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The calendar is created by a field initializer, so it already exists here and its year
        // seeds the spinner, which steps by one between 1990 and 2999.
        spYear = new JSpinner(new SpinnerNumberModel(calendar.getYear(), 1990, 2999, 1));
        // The "#" pattern shows the year as plain digits without a grouping separator.
        spYear.setEditor(new JSpinner.NumberEditor(spYear, "#"));
        JButton btnShow = new JButton(res.getString("btnShow"));
        btnShow.addActionListener(e -> showYear());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(res.getString("lblYear")));
        top.add(spYear);
        top.add(btnShow);
        calendar.setCustomer(customer);
        calendar.setDepartment(standardDelivery.getDistributionPoint().getDepartment());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(calendar), BorderLayout.CENTER);
        showYear();
        setSize(900, 520);
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the deliveries of the year chosen.
     */
    void showYear() {
        // The spinner range keeps the value well inside a short, so the narrowing loses nothing.
        short year = ((Number) spYear.getValue()).shortValue();
        calendar.setYear(year);
        // The year is set on the calendar and its data read for the customer, department and
        // distribution point before the chart is redrawn.
        calendar.prepareChartData(customer.getID(), standardDelivery.getDistributionPoint().getDepartment().getID(), null, null,
                standardDelivery.getDistributionPoint().getID(), year);
        calendar.redrawChart();
    }
}
