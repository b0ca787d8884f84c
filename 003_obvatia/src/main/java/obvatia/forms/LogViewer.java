package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Shows a log file, such as the log of a failed update script, in a modal dialog over the server
 * console. Without a console (a server without display) the log is written to the server log.
 */
public class LogViewer {

  private static final Logger log = Logger.getLogger(LogViewer.class);

  /**
   * @param owner the console over which the log is shown; null when there is none
   * @param logName the path of the log file
   * @param title the dialog's title; null for the log file's name
   */
  public LogViewer(Frame owner, String logName, String title) {
    String text;
    try {
      text = new String(Files.readAllBytes(new File(logName).toPath()), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      text = "The log " + logName + " can't be read: " + ex.getMessage();
    }
    if (owner == null || GraphicsEnvironment.isHeadless()) {
      log.error("Log " + logName + ":\n" + text);
      return;
    }
    JDialog dialog = new JDialog(owner, title != null ? title : new File(logName).getName(), true);
    JTextArea area = new JTextArea(text);
    area.setEditable(false);
    dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
    JButton btnClose = new JButton("Close");
    btnClose.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(btnClose);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setSize(700, 500);
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }
}
