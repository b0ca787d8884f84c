package obvatia.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The pane that shows the flags of a scanned garment while the scan screen goes on; it hides when
 * the garment has none.
 */
public class JMessageFlagPane extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("FlagPanes_Res");

    @SuppressWarnings("rawtypes")
    private final ArrayList flagSounds;
    private final JList<String> lstFlags = new JList<String>();

    /**
     * @param showFlagsOptions the options of the flags in the scan dialog
     * @param flagSounds       the options (FlagOptions, each with its flag's id) of the flags that
     *                         sound in the scan dialog
     */
    @SuppressWarnings("rawtypes")
    public JMessageFlagPane(Frame parent, ArrayList showFlagsOptions, ArrayList flagSounds) {
        super(parent, false);
        this.flagSounds = flagSounds == null ? new ArrayList() : flagSounds;
        setTitle(res.getString("titleFlags"));
        setFocusableWindowState(false);
        getContentPane().add(new JScrollPane(lstFlags), BorderLayout.CENTER);
        setSize(360, 160);
    }

    /**
     * Shows the flags, each sounding as its options say; hides the pane when there are none.
     */
    @SuppressWarnings("rawtypes")
    public void showFlags(List flags) {
        ArrayList<String> texts = new ArrayList<String>();
        if (flags != null) {
            for (Object element : flags) {
                Flag flag = (Flag) element;
                texts.add(flag.getCode() + (flag.getDescription() == null ? "" : " - " + flag.getDescription()));
                int index = flagSounds.indexOf(flag);
                if (index != -1) {
                    SoundPlayer.playSound(((FlagOptions) flagSounds.get(index)).getSoundFile());
                }
            }
        }
        lstFlags.setListData(texts.toArray(new String[0]));
        setVisible(!texts.isEmpty());
    }
}
