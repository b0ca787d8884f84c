/*
 * Builds a non-modal dialog whose constructor lays out the fields and then calls fill(), which
 * loads the business units from the server and proposes the year and weeks before pack() sizes the
 * window. The Start button calls start(), which checks the choice, hands it to the billing manager
 * in one call and reports the outcome on the status label. The dialog keeps no state besides its
 * widgets, so each start reads the fields afresh.
 */
package obvatia.forms.billing;

import obvatia.bl.plant.BusinessUnit;
import obvatia.callback.CallbackObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Starts the turnover forecast of a business unit of the session's plant for weeks of a year: the
 * invoices of each week are simulated and their turnover stored per turnover group. It proposes the
 * session's business unit and the four weeks from next week on.
 */
public class TurnoverForecastDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("TurnoverForecast_Res");

    final JComboBox<BusinessUnit> cmbBusinessUnit = new JComboBox<BusinessUnit>();
    /**
     * The initial 2000 is only a placeholder; fill() always overwrites it with the proposed week
     * year.
     */
    final JSpinner spnYear = new JSpinner(new SpinnerNumberModel(2000, 2000, 2999, 1));
    /**
     * 53 is the upper bound because a week year can have 53 weeks.
     */
    final JSpinner spnFromWeek = new JSpinner(new SpinnerNumberModel(1, 1, 53, 1));
    final JSpinner spnToWeek = new JSpinner(new SpinnerNumberModel(1, 1, 53, 1));
    final JCheckBox chkSkip = new JCheckBox(res.getString("chkSkip"));
    final JButton btnStart = new JButton(res.getString("btnStart"));
    /**
     * A single space rather than empty text gives the label a height, so pack() leaves room for
     * later messages.
     */
    final JLabel lblStatus = new JLabel(" ");

    public TurnoverForecastDialog(Frame owner) {
        super(owner, res.getString("title"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        cmbBusinessUnit.setRenderer((list, bu, index, selected, focus) -> new JLabel(bu == null ? "" : bu.getCode() + " " + bu.getDescription()));
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(res.getString("lblBusinessUnit")));
        fields.add(cmbBusinessUnit);
        fields.add(new JLabel(res.getString("lblYear")));
        fields.add(spnYear);
        fields.add(new JLabel(res.getString("lblFromWeek")));
        fields.add(spnFromWeek);
        fields.add(new JLabel(res.getString("lblToWeek")));
        fields.add(spnToWeek);
        fields.add(new JLabel());
        fields.add(chkSkip);
        // Pattern "0" shows the year without a grouping separator, e.g. 2999 instead of 2,999.
        spnYear.setEditor(new JSpinner.NumberEditor(spnYear, "0"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnStart);
        btnStart.addActionListener(e -> start());
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        fill();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Lists the business units of the session's plant and proposes the weeks.
     */
    private void fill() {
        BusinessUnit current = ProxyAppServer.getInstance().getUserSession().getCurrentBusinessUnit();
        try {
            SelectionCriteria sc = new SelectionCriteria();
            // Restricts the query to the plant of the session's current business unit.
            sc.addCondition("plantID", 1, Long.valueOf(current.getPlant().getID()), 9);
            ArrayList<BusinessUnit> units = ProxyAppServer.getInstance().getBillingMgr().genericGetAll(sc, BusinessUnit.class);
            for (BusinessUnit bu : units) {
                cmbBusinessUnit.addItem(bu);
                // Matched by ID rather than by object, since the list holds the instances the
                // server returned.
                if (bu.getID() == current.getID()) {
                    cmbBusinessUnit.setSelectedItem(bu);
                }
            }
        } catch (Exception ex) {
            // On failure the combo may stay empty, but the weeks below are still proposed.
            ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
        }
        // Week year and week come from the same calendar, so around the turn of the year a week
        // numbered 1 is paired with the following year.
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
        int fromWeek = nextWeek.get(Calendar.WEEK_OF_YEAR);
        spnYear.setValue(Integer.valueOf(nextWeek.getWeekYear()));
        spnFromWeek.setValue(Integer.valueOf(fromWeek));
        // The range is capped at the year's last week, e.g. from week 51 in a 52-week year gives
        // min(54, 52) = 52.
        spnToWeek.setValue(Integer.valueOf(Math.min(fromWeek + 3, nextWeek.getWeeksInWeekYear())));
    }

    /**
     * Makes the forecast of the chosen business unit and weeks.
     */
    void start() {
        BusinessUnit bu = (BusinessUnit) cmbBusinessUnit.getSelectedItem();
        int year = ((Integer) spnYear.getValue()).intValue();
        int fromWeek = ((Integer) spnFromWeek.getValue()).intValue();
        int toWeek = ((Integer) spnToWeek.getValue()).intValue();
        // Equal weeks are accepted and mean a single week.
        if (bu == null || fromWeek > toWeek) {
            lblStatus.setText(res.getString("msgChooseWeeks"));
            return;
        }
        try {
            // The call runs directly in the button's listener, so the status text is set only
            // after the server returns.
            ProxyAppServer.getInstance().getBillingMgr().generateTurnoverForecast(new CallbackObject(), bu, new Date(System.currentTimeMillis()),
                    year, fromWeek, toWeek, chkSkip.isSelected());
            // The year is passed as a String so MessageFormat does not insert a grouping
            // separator; the weeks go in as numbers.
            lblStatus.setText(MessageFormat.format(res.getString("msgDone"), bu.getCode(), String.valueOf(year), fromWeek, toWeek));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
        }
    }
}
