package obvatia.forms;

import obvatia.bl.ServerMgr;
import obvatia.exceptions.DBToolException;
import obvatia.proxy.IServerUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The application server's console: the server's state and its connected users, with a button
 * that updates the database with the update scripts of the scripts folder and one that stops the
 * server.
 */
public class FrameServer extends JFrame implements IServerUI {

    public final static long serialVersionUID = 1L;

    private static FrameServer instance = null;

    private final JLabel lblState = new JLabel();
    private final DefaultTableModel usersModel = new DefaultTableModel(
            new Object[] {"User", "Address", "Single task", "Workstation"}, 0) {
        public final static long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JButton btnUpdateDB = new JButton("Update database");
    private final JButton btnStop = new JButton("Stop server");

    private FrameServer() {
        super("Application server");
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(lblState);
        top.add(btnUpdateDB);
        top.add(btnStop);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(usersModel)), BorderLayout.CENTER);
        btnUpdateDB.addActionListener(e -> updateDatabase());
        btnStop.addActionListener(e -> stopAndExit());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                stopAndExit();
            }
        });
        setSize(600, 400);
    }

    /**
     * @return the console, or null when the server runs without a display
     */
    public static FrameServer getInstance() {
        return instance;
    }

    /**
     * Shows the console when a display exists and makes it the server's UI.
     */
    public static synchronized void showConsole() {
        if (instance != null || GraphicsEnvironment.isHeadless())
            return;
        instance = new FrameServer();
        ServerMgr.getInstance().setServerUI(instance);
        instance.updateUI();
        instance.setVisible(true);
    }

    /**
     * @return whether the console administers a server in another process; this console always
     *         runs in the server's own process
     */
    public static boolean isRemoteServer() {
        return false;
    }

    public void updateUI() {
        SwingUtilities.invokeLater(() -> {
            int state = ServerMgr.getInstance().getServerState();
            lblState.setText(state == ServerMgr.STATE_STARTED ? "Server running"
                    : state == ServerMgr.STATE_STARTING ? "Server starting" : "Server stopped");
            btnUpdateDB.setEnabled(state == ServerMgr.STATE_STARTED);
            usersModel.setRowCount(0);
            for (Object[] user : ServerMgr.getInstance().getUsers())
                usersModel.addRow(user);
        });
    }

    /**
     * Runs the update of the database on a thread of its own: the tool asks to confirm the scripts
     * to run, shows its progress, and reports a failed script with its log.
     */
    private void updateDatabase() {
        btnUpdateDB.setEnabled(false);
        new Thread(() -> {
            try {
                ServerMgr.getInstance().updateDatabase(true);
                JOptionPane.showMessageDialog(this, "The database is up to date.", "Update database",
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (DBToolException ex) {
                // a failed script was reported with its log, or the run was cancelled
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage() != null ? ex.getMessage() : ex.toString(),
                        "Update database", JOptionPane.ERROR_MESSAGE);
            }
            updateUI();
        }, "UpdateDatabase").start();
    }

    private void stopAndExit() {
        btnStop.setEnabled(false);
        new Thread(() -> {
            ServerMgr.getInstance().stopServer();
            System.exit(0);
        }, "StopServer").start();
    }
}
