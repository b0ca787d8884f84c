/*
 * Fetches the delivery history of an invoice line by its ID and shows it in a non-modal, read-only
 * table. A popup menu on the table's header holds one check item per column, which removes or
 * re-adds that column. The Close button and the window's close box both end in actionClose, which
 * hides that popup before the dialog is disposed.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.dto.billing.DTODeliveryHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The deliveries that an invoice line of residential services charges: each delivery date with the
 * product and quantity delivered. A right click on the table's header chooses the columns shown.
 */
public class InquireDeliveryHistoryDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
    private final JPopupMenu showColumns = new JPopupMenu();

    /**
     * @param invoiceLineForm the form of the invoice line, from which the dialog is opened
     */
    public InquireDeliveryHistoryDialog(Frame owner, JInvoiceLine invoiceLineForm, InvoiceLine invoiceLine) {
        super(owner, false);
        setTitle(res.getString("titleDeliveryHistory"));
        DefaultTableModel model = new DefaultTableModel(new Object[] {res.getString("colDeliveryDate"), res.getString("colProduct"),
                res.getString("colQuantity")}, 0) {
            public final static long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        try {
            // On failure, the table keeps whatever rows were added before the error and the dialog
            // still opens.
            for (DTODeliveryHistory delivery : ProxyAppServer.getInstance().getPWBMgr().getDeliveryHistory(invoiceLine.getID())) {
                model.addRow(new Object[] {delivery.getDeliveryDate(), delivery.getProduct(), Double.valueOf(delivery.getQuantity())});
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        JTable table = new JTable(model);
        // The items are made while all three columns are still shown, so the menu always lists
        // every column, hidden or not.
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), true);
            // Only the column model changes; the data stays in the table model. Hiding Product and
            // checking it again appends it at the right end, so the order becomes Delivery date,
            // Quantity, Product.
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    table.getColumnModel().addColumn(column);
                } else {
                    table.getColumnModel().removeColumn(column);
                }
            });
            showColumns.add(item);
        }
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // The right button is tested besides isPopupTrigger because the popup trigger does
                // not come on release on every platform.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    showColumns.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        JButton btnClose = new JButton(ABSResourceBundle.getBundle("ABSSwing_Res").getString("btnClose"));
        btnClose.addActionListener(e -> actionClose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnClose);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // With the default close turned off, closing the window runs actionClose, just as the
        // Close button does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                actionClose();
            }
        });
        setSize(500, 300);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Closes the dialog.
     * @return whether it was closed
     */
    public boolean actionClose() {
        // The popup is hidden before dispose so it is not left showing after the dialog is gone.
        actionDestroy();
        dispose();
        return true;
    }

    /**
     * Lets go of what the dialog holds open: its choice of columns.
     */
    public void actionDestroy() {
        closeShowColumns();
    }

    /**
     * Closes the choice of the columns shown, when it is open.
     */
    public void closeShowColumns() {
        showColumns.setVisible(false);
    }
}
