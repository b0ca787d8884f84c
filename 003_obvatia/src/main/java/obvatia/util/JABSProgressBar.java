package obvatia.util;

import java.awt.BorderLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog with a progress bar for a long run made of steps, such as the update scripts. The
 * caller runs the steps on its own thread; the dialog shows itself once the number of steps is set
 * and is closed by the caller.
 */
public class JABSProgressBar extends JDialog {

  public final static long serialVersionUID = 1L;

  private final JProgressBar progressBar = new JProgressBar();

  /** Set once the dialog is disposed, so that a show still queued doesn't open it again. */
  private volatile boolean disposed = false;

  public JABSProgressBar(JFrame parent) {
    super(parent);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    progressBar.setStringPainted(true);
    getContentPane().add(progressBar, BorderLayout.CENTER);
  }

  /**
   * Sets the number of steps and shows the dialog.
   * @param units the number of steps
   */
  public void setNoOfUnitsBar(int units) {
    progressBar.setMaximum(units);
    progressBar.setValue(0);
    SwingUtilities.invokeLater(() -> {
      if (!disposed) {
        setLocationRelativeTo(getParent());
        setVisible(true);
      }
    });
  }

  /**
   * Counts one step done.
   */
  public void increment() {
    SwingUtilities.invokeLater(() -> progressBar.setValue(progressBar.getValue() + 1));
  }

  @Override
  public void dispose() {
    disposed = true;
    super.dispose();
  }
}
