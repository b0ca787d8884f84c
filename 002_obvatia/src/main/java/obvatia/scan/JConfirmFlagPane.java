package obvatia.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The pane in which the user confirms the flags of a scanned garment that the scan dialog's flag
 * options ask a confirmation for: the scan goes on only when the user accepts them. A scan whose
 * garment has no such flag is accepted without the pane showing.
 */
public class JConfirmFlagPane extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("FlagPanes_Res");

    @SuppressWarnings("rawtypes")
    private final ArrayList showFlagsOptions;
    @SuppressWarnings("rawtypes")
    private final ArrayList flagSounds;
    private final JList<String> lstFlags = new JList<String>();
    private ArrayList<Flag> scanFlags = new ArrayList<Flag>();
    private boolean accepted = true;

    /**
     * @param showFlagsOptions the options (FlagOptions, each with its flag's id) of the flags in the
     *                         scan dialog
     * @param flagSounds       the options of the flags that sound in the scan dialog
     */
    @SuppressWarnings("rawtypes")
    public JConfirmFlagPane(Frame parent, ArrayList showFlagsOptions, ArrayList flagSounds) {
        super(parent, true);
        this.showFlagsOptions = showFlagsOptions == null ? new ArrayList() : showFlagsOptions;
        this.flagSounds = flagSounds == null ? new ArrayList() : flagSounds;
        setTitle(res.getString("titleConfirmFlags"));
        JButton btnAccept = new JButton(res.getString("btnAccept"));
        btnAccept.addActionListener(e -> close(true));
        JButton btnRefuse = new JButton(res.getString("btnRefuse"));
        btnRefuse.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnAccept);
        buttons.add(btnRefuse);
        getContentPane().add(new JScrollPane(lstFlags), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 220);
    }

    private void close(boolean accept) {
        accepted = accept;
        setVisible(false);
    }

    /**
     * Asks the user to confirm the flags whose options ask for it, and waits for the answer.
     * @param flags the flags of the scanned garment
     */
    @SuppressWarnings("rawtypes")
    public void showFlags(List flags) {
        scanFlags = new ArrayList<Flag>();
        ArrayList<String> texts = new ArrayList<String>();
        if (flags != null) {
            for (Object element : flags) {
                Flag flag = (Flag) element;
                int index = showFlagsOptions.indexOf(flag);
                if (index != -1 && ((FlagOptions) showFlagsOptions.get(index)).isConfirm()) {
                    scanFlags.add(flag);
                    texts.add(flag.getCode() + (flag.getDescription() == null ? "" : " - " + flag.getDescription()));
                    playSound(flag);
                }
            }
        }
        accepted = scanFlags.isEmpty();
        if (!scanFlags.isEmpty()) {
            lstFlags.setListData(texts.toArray(new String[0]));
            setVisible(true);
        }
    }

    private void playSound(Flag flag) {
        int index = flagSounds.indexOf(flag);
        if (index != -1) {
            SoundPlayer.playSound(((FlagOptions) flagSounds.get(index)).getSoundFile());
        }
    }

    /**
     * @return whether the user accepted the flags; true when there were none to confirm
     */
    public boolean isAccepted() {
        return accepted;
    }

    /**
     * @return the flags the user was asked to confirm at the last scan
     */
    public ArrayList<Flag> getScanFlags() {
        return scanFlags;
    }
}
