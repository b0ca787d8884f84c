/*
 * Edits one scheduled plant process and sends it through the application-access manager's own
 * plant-process calls. The constructor fills the frequency list and loads every database script
 * into three lists, each led by an empty entry. create takes the plant from the parent object,
 * which setParentObject also passes to the process list. load maps a stored process to the screen
 * and enables the start button unless the form is read-only, and create and store refuse to go on
 * without a chosen process. Scheduled times pass through getTimezoneDiff in both directions, so a
 * value shown and saved again keeps its stored value.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * The form of one plant process: the process, how often it runs and from when, whether it is
 * active, and the database scripts run before it, as it (the database-script process) and after it.
 * A new process belongs to the plant that the form's parent object is; its list offers the processes
 * of that plant. A stored process can be started at once, beside its schedule. The times are
 * entered and shown in the time of the application server.
 */
public class JPlantProcess extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /** The frequency codes of PlantProcess, from the most frequent. */
    private static final Integer[] FREQUENCIES = {1, 2, 3, 10, 20, 30};

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("PlantProcess_Res");

    final ProcessComboBox cmbProcess = ProcessComboBox.createComboBox();
    final JComboBox<Integer> cmbFrequency = new JComboBox<Integer>(FREQUENCIES);
    final JSpinner spScheduled = new JSpinner(new SpinnerDateModel());
    final JCheckBox cbActive = new JCheckBox();
    final JComboBox<DatabaseScript> cmbPreScript = new JComboBox<DatabaseScript>();
    final JComboBox<DatabaseScript> cmbScript = new JComboBox<DatabaseScript>();
    final JComboBox<DatabaseScript> cmbPostScript = new JComboBox<DatabaseScript>();
    final JButton btnStartNow = new JButton();
    /**
     * Set only after a successful start from the button and never reset, so it stays true for the
     * life of the form.
     */
    private boolean processStarted = false;

    public JPlantProcess() {
        cmbFrequency.setRenderer(new ABSListCellRenderer<Integer>(frequency -> res.getString("txtFrequency" + frequency)));
        // Daily is preselected for a new process; it is found only if the constant equals one of
        // the listed codes.
        cmbFrequency.setSelectedItem(PlantProcess.FREQUENCY_DAILY);
        // Date and time are entered to the minute, with no seconds field.
        spScheduled.setEditor(new JSpinner.DateEditor(spScheduled, "dd-MM-yyyy HH:mm"));
        cbActive.setSelected(true);
        // One renderer serves all three script lists, e.g. code S1 with description Nightly shows
        // as "S1 Nightly", and with no description just "S1".
        ABSListCellRenderer<DatabaseScript> scriptRenderer = new ABSListCellRenderer<DatabaseScript>(
                script -> script.getCode() + (script.getDescription() == null ? "" : " " + script.getDescription()));
        // The leading null entry stands for no script, and it is all each list holds if loading
        // the scripts fails.
        for (JComboBox<DatabaseScript> cmbDatabaseScript : new JComboBox[] {cmbPreScript, cmbScript, cmbPostScript}) {
            cmbDatabaseScript.addItem(null);
            cmbDatabaseScript.setRenderer(scriptRenderer);
        }
        try {
            // The same script objects go into all three lists, in the order the server returns
            // them.
            for (DatabaseScript script : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllDatabaseScripts()) {
                cmbPreScript.addItem(script);
                cmbScript.addItem(script);
                cmbPostScript.addItem(script);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titlePlantProcess"));
        }
        btnStartNow.setText(res.getString("btnStartNow"));
        // Starting needs a stored process, so the button stays off until load enables it.
        btnStartNow.setEnabled(false);
        btnStartNow.addActionListener(e -> actionStartNow());
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        int row = 0;
        fields.addComponent(new JLabel(res.getString("lblProcess")), row, 0);
        fields.addComponent(cmbProcess, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblFrequency")), row, 0);
        fields.addComponent(cmbFrequency, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblScheduled")), row, 0);
        fields.addComponent(spScheduled, row++, 1);
        cbActive.setText(res.getString("lblActive"));
        fields.addComponent(cbActive, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblPreScript")), row, 0);
        fields.addComponent(cmbPreScript, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblScript")), row, 0);
        fields.addComponent(cmbScript, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblPostScript")), row, 0);
        fields.addComponent(cmbPostScript, row++, 1);
        fields.addComponent(btnStartNow, row++, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * @return how many milliseconds the client's clock is ahead of the application server's
     */
    protected long getTimezoneDiff() {
        // Returning 0 shows and stores times unchanged; an override that returns a difference
        // shifts them as mapObjectToScreen and mapScreenToObject do.
        return 0L;
    }

    /**
     * @return whether the process was started from the form
     */
    public boolean isProcessStarted() {
        return processStarted;
    }

    /**
     * The plant of a new process; the list offers the processes of the plant.
     */
    public void setParentObject(PersistentObject parentObject) {
        super.setParentObject(parentObject);
        // A null parent is passed to the superclass but leaves the process list's plant unchanged.
        if (parentObject != null) {
            cmbProcess.setPlant((Plant) parentObject);
        }
    }

    public PersistentObject load(long oID) throws Exception {
        PlantProcess plantProcess = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, PlantProcess.class);
        setCurrentObject(plantProcess);
        mapObjectToScreen(plantProcess);
        // Only a loaded process can be started, since actionStartNow sends the current object's
        // ID.
        btnStartNow.setEnabled(!isReadOnly());
        return plantProcess;
    }

    public void create() throws Exception {
        PlantProcess plantProcess = new PlantProcess();
        plantProcess.fillDefaultValues();
        // The plant comes from the parent object given through setParentObject.
        plantProcess.setPlant((Plant) getParentObject());
        // Checked before mapping, so an incomplete form sends nothing to the server.
        checkProcessChosen();
        mapScreenToObject(plantProcess);
        // Plant processes use their own add and update calls rather than the generic ones; the
        // returned ID makes later stores update this record.
        plantProcess.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().addPlantProcess(plantProcess));
        setCurrentObject(plantProcess);
    }

    public void store() throws Exception {
        PlantProcess plantProcess = (PlantProcess) getCurrentObject();
        checkProcessChosen();
        mapScreenToObject(plantProcess);
        ProxyAppServer.getInstance().getApplicationAccessMgr().updatePlantProcess(plantProcess);
    }

    /**
     * @throws ServerArchipelException when no process is chosen
     */
    private void checkProcessChosen() throws ServerArchipelException {
        // Only the process is required; the three scripts may all stay empty.
        if (cmbProcess.getSelectedItem() == null) {
            throw new ServerArchipelException(res.getString("msgProcessRequired"));
        }
    }

    private void actionStartNow() {
        try {
            // The server starts the process apart from its schedule; the form neither reloads nor
            // changes the stored process.
            ProxyAppServer.getInstance().getApplicationAccessMgr().startPlantProcess(getCurrentObject().getID());
            processStarted = true;
            // Turned off after one start, so the process can't be started twice from this form; a
            // failure leaves the button on and shows a dialog.
            btnStartNow.setEnabled(false);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titlePlantProcess"));
        }
    }

    protected void mapObjectToScreen(PersistentObject po) {
        PlantProcess plantProcess = (PlantProcess) po;
        // The plant is set first so the list holds that plant's processes before the stored
        // process is selected from it.
        cmbProcess.setPlant(plantProcess.getPlant());
        cmbProcess.setSelectedItem(plantProcess.getProcess());
        cmbFrequency.setSelectedItem(plantProcess.getFrequency());
        // The server time is shifted back by the difference so the client shows the server's wall
        // time, e.g. with the client one hour ahead the difference is 3,600,000 and a 10:00 server
        // time shows as 10:00 instead of 11:00.
        spScheduled.setValue(new Date(plantProcess.getScheduledDateTime().getTime() - getTimezoneDiff()));
        cbActive.setSelected(plantProcess.isActive());
        cmbPreScript.setSelectedItem(plantProcess.getPreScript());
        cmbScript.setSelectedItem(plantProcess.getScheduledScript());
        cmbPostScript.setSelectedItem(plantProcess.getPostScript());
    }

    protected void mapScreenToObject(PersistentObject po) {
        PlantProcess plantProcess = (PlantProcess) po;
        plantProcess.setProcess((Process) cmbProcess.getSelectedItem());
        plantProcess.setFrequency((Integer) cmbFrequency.getSelectedItem());
        // Adding the same difference undoes the shift made in mapObjectToScreen, so a time saved
        // unchanged keeps its stored value.
        plantProcess.setScheduledDateTime(new Timestamp(((Date) spScheduled.getValue()).getTime() + getTimezoneDiff()));
        plantProcess.setActive(cbActive.isSelected());
        // A null selection stores no script for that step.
        plantProcess.setPreScript((DatabaseScript) cmbPreScript.getSelectedItem());
        plantProcess.setScheduledScript((DatabaseScript) cmbScript.getSelectedItem());
        plantProcess.setPostScript((DatabaseScript) cmbPostScript.getSelectedItem());
    }
}
