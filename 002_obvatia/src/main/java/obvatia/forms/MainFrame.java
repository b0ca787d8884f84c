/*
 * Starts the client and keeps it running: main puts loginAndShow on the Swing event thread, which
 * asks for a login until the application server accepts one or the user cancels, then builds the
 * single window once, writes the user and company into its status line and shows it centred. The
 * constructor builds the File menu and then the screen menus, creating each area's menu the first
 * time an item names it. Logout hides the window and runs loginAndShow again on the same instance,
 * so menus are never rebuilt. Exit and closing the window both log out, keep going if that fails,
 * and end the process.
 */
package obvatia.forms;

import obvatia.forms.contract.JContractPurchaseOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The client's main window. Its start logs in to the application server (server host and port
 * from absclient.properties) with a user, a password and a workstation, then shows the window with
 * its menu bar.
 */
public class MainFrame extends JFrame {

    public final static long serialVersionUID = 1L;

    /**
     * Stays null until the first successful login; after a logout it keeps the hidden window,
     * which the next login shows again.
     */
    private static MainFrame instance = null;
    /**
     * Static because the static login code reads its labels and messages before any window exists.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");

    /**
     * Filled on every login with the user's name and the company's short name, so a different user
     * after a logout sees their own.
     */
    private final JLabel lblStatus = new JLabel();

    private MainFrame() {
        super("obvatia");
        // Closing the window does nothing by itself and calls exit() instead, so the server
        // session is logged out before the process ends; the JFrame default would only hide the
        // window and leave the process running.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        JMenuBar menuBar = new JMenuBar();
        JMenu menuFile = new JMenu("File");
        JMenuItem itemLogout = new JMenuItem("Logout");
        itemLogout.addActionListener(e -> logout());
        JMenuItem itemExit = new JMenuItem("Exit");
        itemExit.addActionListener(e -> exit());
        menuFile.add(itemLogout);
        menuFile.add(itemExit);
        menuBar.add(menuFile);
        // Added after File, so File stays the first menu; the other menus follow in the order
        // their first item is added below.
        addScreenMenus(menuBar);
        setJMenuBar(menuBar);
        getContentPane().add(lblStatus, BorderLayout.SOUTH);
        // The size has to be set here because loginAndShow centres the window by this size; on a
        // 1920x1080 screen it lands at (460, 190).
        setSize(new Dimension(1000, 700));
    }

    /**
     * @return the menu bar, as the screens reach it
     */
    public ABSMenuBar getABSMenuBar() {
        // Each call wraps the frame's menu bar in a new ABSMenuBar object, so two calls never give
        // back the same wrapper.
        return new ABSMenuBar(getJMenuBar());
    }

    /**
     * Adds the menus that open the screens, one menu per area.
     */
    private void addScreenMenus(JMenuBar menuBar) {
        // Each item's menu comes from getMenu, so the menus appear as Billing, Delivery, Contract,
        // Help, Application access, Customer, Garment, Product, Scan station, in the order first
        // named here.
        JMenuItem itemCreditCardTransactions = new JMenuItem("Credit card transactions...");
        itemCreditCardTransactions.addActionListener(e -> obvatia.forms.billing.CreditCardTransactionsForm.open(this));
        getMenu(menuBar, "Billing").add(itemCreditCardTransactions);
        JMenuItem itemCustomerCreditCard = new JMenuItem("Customer credit card...");
        itemCustomerCreditCard.addActionListener(e -> obvatia.forms.customer.CustomerCreditCardDialog.open(this, 0));
        getMenu(menuBar, "Billing").add(itemCustomerCreditCard);
        JMenuItem itemTurnoverForecast = new JMenuItem("Turnover forecast...");
        itemTurnoverForecast.addActionListener(e -> new obvatia.forms.billing.TurnoverForecastDialog(this).setVisible(true));
        getMenu(menuBar, "Billing").add(itemTurnoverForecast);
        JMenuItem itemRouteAssistantTransactions = new JMenuItem("Route Assistant transactions...");
        itemRouteAssistantTransactions.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.billing.RouteAssistantTransactionForm(this)));
        getMenu(menuBar, "Billing").add(itemRouteAssistantTransactions);
        JMenuItem itemRouteAssistantDeparture = new JMenuItem("Route Assistant departure files...");
        itemRouteAssistantDeparture.addActionListener(e -> obvatia.forms.billing.RouteAssistantDepartureFilesDialog.open(this));
        getMenu(menuBar, "Billing").add(itemRouteAssistantDeparture);
        JMenuItem itemRouteStatusControl = new JMenuItem("Route status control...");
        itemRouteStatusControl.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.billing.RouteStatusControlTable(0)));
        getMenu(menuBar, "Billing").add(itemRouteStatusControl);
        JMenuItem itemMaintainInvoices = new JMenuItem("Maintain invoices...");
        itemMaintainInvoices.addActionListener(e -> obvatia.forms.billing.MaintainInvoicesForm.open(this));
        getMenu(menuBar, "Billing").add(itemMaintainInvoices);
        JMenuItem itemInvoiceExport = new JMenuItem("Export invoices...");
        itemInvoiceExport.addActionListener(e -> new obvatia.forms.billing.InvoiceExportDialog(this).setVisible(true));
        getMenu(menuBar, "Billing").add(itemInvoiceExport);
        JMenuItem itemDeliveryNotes = new JMenuItem("Delivery notes...");
        itemDeliveryNotes.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.delivery.JDeliveryNote(this)));
        getMenu(menuBar, "Delivery").add(itemDeliveryNotes);
        JMenuItem itemWeighingEntry = new JMenuItem("Weighing entry...");
        itemWeighingEntry.addActionListener(e -> obvatia.forms.delivery.WeighingEntryForm.open(this));
        getMenu(menuBar, "Delivery").add(itemWeighingEntry);
        JMenuItem itemWeightsReport = new JMenuItem("Weights report...");
        itemWeightsReport.addActionListener(e -> obvatia.forms.delivery.WeightsReportForm.open(this));
        getMenu(menuBar, "Delivery").add(itemWeightsReport);
        JMenuItem itemStockCountEntry = new JMenuItem("Stock count entry...");
        itemStockCountEntry.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.delivery.StockCountEntryTable(this)));
        getMenu(menuBar, "Delivery").add(itemStockCountEntry);
        JMenuItem itemContractPO = new JMenuItem("Purchase orders...");
        itemContractPO.addActionListener(e -> new JContractPurchaseOrder(this).setVisible(true));
        getMenu(menuBar, "Contract").add(itemContractPO);
        JMenuItem itemContractBudgetProtection = new JMenuItem("Budget protection of products...");
        itemContractBudgetProtection.addActionListener(e -> new obvatia.forms.contract.JContractProductBudgetProtection(this).setVisible(true));
        getMenu(menuBar, "Contract").add(itemContractBudgetProtection);
        JMenuItem itemDiagnostics = new JMenuItem("Diagnostics...");
        itemDiagnostics.addActionListener(e -> new DiagnosticsDialog(this).setVisible(true));
        getMenu(menuBar, "Help").add(itemDiagnostics);
        JMenuItem itemUsers = new JMenuItem("Users...");
        itemUsers.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.SystemUserTable(0)));
        getMenu(menuBar, "Application access").add(itemUsers);
        JMenuItem itemUserGroups = new JMenuItem("User groups...");
        itemUserGroups.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.UserGroupTable(0)));
        getMenu(menuBar, "Application access").add(itemUserGroups);
        JMenuItem itemEmailSettings = new JMenuItem("E-mail settings...");
        itemEmailSettings.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.EmailSettingTable(0)));
        getMenu(menuBar, "Application access").add(itemEmailSettings);
        JMenuItem itemLabelPrinters = new JMenuItem("Label printers...");
        itemLabelPrinters.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.LabelPrinterTable(0)));
        getMenu(menuBar, "Application access").add(itemLabelPrinters);
        JMenuItem itemWorkstations = new JMenuItem("Workstations...");
        itemWorkstations.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.WorkstationTable(0)));
        getMenu(menuBar, "Application access").add(itemWorkstations);
        JMenuItem itemLicenseInfo = new JMenuItem("Licence info...");
        itemLicenseInfo.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.LicenseInfoTable()));
        getMenu(menuBar, "Application access").add(itemLicenseInfo);
        JMenuItem itemContactMonitor = new JMenuItem("Contact monitor...");
        itemContactMonitor.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.ContactMonitorForm(this)));
        getMenu(menuBar, "Application access").add(itemContactMonitor);
        JMenuItem itemPlantProcesses = new JMenuItem("Plant processes...");
        itemPlantProcesses.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.applicationaccess.PlantProcessTable(this)));
        getMenu(menuBar, "Application access").add(itemPlantProcesses);
        JMenuItem itemCustomers = new JMenuItem("Customers...");
        itemCustomers.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.customer.CustomerTable(0)));
        getMenu(menuBar, "Customer").add(itemCustomers);
        JMenuItem itemMobileDevices = new JMenuItem("Mobile devices...");
        itemMobileDevices.addActionListener(e -> {
            // The table's title is set to null before the screen frame opens it.
            obvatia.forms.garment.MobileDeviceTable mobileDevices = new obvatia.forms.garment.MobileDeviceTable(this);
            mobileDevices.setTitle(null);
            obvatia.swing.JABSScreenFrame.open(mobileDevices);
        });
        getMenu(menuBar, "Garment").add(itemMobileDevices);
        JMenuItem itemWearers = new JMenuItem("Wearers...");
        itemWearers.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.garment.WearerTable(0)));
        getMenu(menuBar, "Garment").add(itemWearers);
        JMenuItem itemGarmentDispenserUpload = new JMenuItem("Garment dispenser initial upload...");
        itemGarmentDispenserUpload.addActionListener(e -> new obvatia.forms.garment.GarmentDispenserUploadDialog(this).setVisible(true));
        getMenu(menuBar, "Garment").add(itemGarmentDispenserUpload);
        JMenuItem itemGarmentCharges = new JMenuItem("Garment charges...");
        itemGarmentCharges.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.scan.MaintainGarmentChargesForm(0, this)));
        getMenu(menuBar, "Garment").add(itemGarmentCharges);
        JMenuItem itemProducts = new JMenuItem("Products...");
        itemProducts.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.product.ProductTable(0)));
        getMenu(menuBar, "Product").add(itemProducts);
        JMenuItem itemSoundConfiguration = new JMenuItem("Sound configuration...");
        itemSoundConfiguration.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.garment.SoundConfigurationTable(0)));
        getMenu(menuBar, "Scan station").add(itemSoundConfiguration);
        JMenuItem itemActiveStockLocations = new JMenuItem("Active stock locations...");
        itemActiveStockLocations.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.scan.ActiveStockLocationTable(0)));
        getMenu(menuBar, "Scan station").add(itemActiveStockLocations);
        JMenuItem itemUniqueItemFlags = new JMenuItem("Unique item flags...");
        itemUniqueItemFlags.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.scan.UniqueItemFlagsForm(0, this)));
        getMenu(menuBar, "Scan station").add(itemUniqueItemFlags);
        JMenuItem itemReturnToStock = new JMenuItem("Return to stock...");
        itemReturnToStock.addActionListener(e -> obvatia.swing.JABSScreenFrame.open(new obvatia.forms.scan.ReturnToStockForm(0, this)));
        getMenu(menuBar, "Scan station").add(itemReturnToStock);
    }

    /**
     * @return the menu of the menu bar with the title, added at the end when it isn't there yet
     */
    private static JMenu getMenu(JMenuBar menuBar, String title) {
        // Titles are compared exactly and with case, so "billing" would make a second menu beside
        // "Billing"; menus with no text never match.
        for (int i = 0; i < menuBar.getMenuCount(); i++)
            if (title.equals(menuBar.getMenu(i).getText()))
                return menuBar.getMenu(i);
        // A menu not found is appended at the end, which is why menu order follows the order of
        // first use.
        JMenu menu = new JMenu(title);
        menuBar.add(menu);
        return menu;
    }

    /**
     * @return the main window, or null before the user has logged in
     */
    public static MainFrame getInstance() {
        return instance;
    }

    /**
     * @return the point at which the component stands centred on the parent (on the screen when
     *         there is no parent)
     */
    public static Point getCenterPoint(Component component, Component parent) {
        Dimension size = component.getSize();
        // getLocationOnScreen throws when the parent isn't showing, so a hidden parent is treated
        // like no parent and the screen is used.
        if (parent == null || !parent.isShowing()) {
            Dimension screen = component.getToolkit().getScreenSize();
            // Integer division rounds down; a component larger than the screen gets negative
            // coordinates and starts off its left or top edge.
            return new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        }
        Point location = parent.getLocationOnScreen();
        Dimension parentSize = parent.getSize();
        // Example: parent at (100, 50) sized 800x600, component 400x300, gives (100 + 200, 50 +
        // 150) = (300, 200).
        return new Point(location.x + (parentSize.width - size.width) / 2,
                location.y + (parentSize.height - size.height) / 2);
    }

    public static void main(String[] args) {
        // The login dialog and the window are Swing components, so they are built on the event
        // thread, not on the main thread.
        SwingUtilities.invokeLater(MainFrame::loginAndShow);
    }

    /**
     * Asks for user, password and workstation until a login succeeds or the user cancels.
     */
    private static void loginAndShow() {
        JTextField txtUser = new JTextField(15);
        JPasswordField txtPassword = new JPasswordField(15);
        // The workstation field starts with the value from the settings; user and password start
        // empty.
        JTextField txtWorkstation = new JTextField(ABSSettings.getWorkstation(), 15);
        // Three rows of label and field, so each label sits left of its own field.
        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.add(new JLabel(res.getString("lblUser")));
        panel.add(txtUser);
        panel.add(new JLabel(res.getString("lblPassword")));
        panel.add(txtPassword);
        panel.add(new JLabel(res.getString("lblWorkstation")));
        panel.add(txtWorkstation);
        // The same panel is shown on each retry, so user and workstation keep what was typed; only
        // the password is cleared after a refusal.
        while (true) {
            // On the first login instance is null and the dialog stands on the screen; after a
            // logout the hidden window is its parent.
            int answer = JOptionPane.showConfirmDialog(instance, panel, res.getString("titleLogin"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                // Cancel or closing the dialog ends the whole program, after a logout as well,
                // since the window is already hidden.
                System.exit(0);
                return;
            }
            try {
                ProxyAppServer proxy = ProxyAppServer.getInstance();
                // Connection and login are both inside the try, so a failure of either one comes
                // back to the dialog instead of ending the program.
                proxy.connect(ABSSettings.getServerHost(), ABSSettings.getServerPort());
                // User and workstation are trimmed but the password is passed exactly as typed,
                // blanks included.
                proxy.login(txtUser.getText().trim(), new String(txtPassword.getPassword()),
                        txtWorkstation.getText().trim());
                // Leaving the loop happens only here, after the login call returns without
                // throwing.
                break;
            } catch (Exception ex) {
                // Only the exception goes into the log, never the user name or password.
                ExceptionHandler.addToLog("Login refused: " + ex);
                // An exception with no message is shown by the text stored under its class's
                // simple name, so a message-less IllegalStateException reads the key
                // "IllegalStateException".
                JOptionPane.showMessageDialog(instance, ex.getMessage() == null
                        ? res.getString(ex.getClass().getSimpleName()) : ex.getMessage(),
                        res.getString("titleLogin"), JOptionPane.ERROR_MESSAGE);
                txtPassword.setText("");
            }
        }
        // Built only on the first successful login; later logins reuse the window with its menus.
        if (instance == null)
            instance = new MainFrame();
        // The leading blank keeps the text off the window's left edge; the values are read again
        // from the server after each login.
        instance.lblStatus.setText(" " + ProxyAppServer.getInstance().getSysUserProfile().getName() + " - "
                + ProxyAppServer.getInstance().getCompanyShortName());
        // null as parent centres on the screen, by the size set in the constructor.
        instance.setLocation(getCenterPoint(instance, null));
        instance.setVisible(true);
    }

    private void logout() {
        // Logs out first, then hides the window; loginAndShow runs on the event thread here
        // because menu actions do, and cancelling its dialog ends the program.
        ProxyAppServer.getInstance().logout();
        setVisible(false);
        loginAndShow();
    }

    private void exit() {
        try {
            // A failed logout is only logged so that closing the program can't be blocked by the
            // server.
            ProxyAppServer.getInstance().logout();
        } catch (Exception ex) {
            ExceptionHandler.addToLog("Logout failed: " + ex);
        }
        System.exit(0);
    }
}
