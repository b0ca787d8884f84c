package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.scan.UniqueItem;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The fields of the return-to-stock screen (ReturnToStockForm). A garment scanned into the ID code
 * field goes back to stock (or out of circulation, as chosen) in the chosen stock grade, and the
 * screen shows it with the values determined for it: its age in weeks, its residual value and its
 * replacement price, and its flags.
 */
public class JReturnToStock extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /** What the screen does with a scanned garment: 1 it goes back to stock, 2 out of circulation. */
    public static class ReturnChoice extends JPanel {

        public final static long serialVersionUID = 1L;

        private final JRadioButton rbReturnToStock;
        private final JRadioButton rbOutOfCirculation;

        ReturnChoice(ABSResourceBundle res) {
            super(new FlowLayout(FlowLayout.LEFT));
            rbReturnToStock = new JRadioButton(res.getString("rbReturnToStock"), true);
            rbOutOfCirculation = new JRadioButton(res.getString("rbOutOfCirculation"));
            ButtonGroup group = new ButtonGroup();
            group.add(rbReturnToStock);
            group.add(rbOutOfCirculation);
            add(rbReturnToStock);
            add(rbOutOfCirculation);
        }

        /**
         * @return 1 back to stock, 2 out of circulation
         */
        public int getSelectedValue() {
            return rbOutOfCirculation.isSelected() ? 2 : 1;
        }
    }

    private transient ABSResourceBundle res;
    private transient DecimalFormat amountFormat;

    public JPanel northPanel;
    public JTabbedPane tabbedPanel;
    public JIDCodeField txtPrimaryID;
    public ReturnChoice btnReturnToStock;
    public JABSCustomerSearchField srfCustomer;
    public JTextField srfWearer;
    public JComboBox<QualityGrade> cmbStockGrade;
    public JTextField txtRow;
    public JTextField txtLocation;
    public JTextField txtCustomer;
    public JTextField txtProduct;
    public JTextField txtStatus;
    public JTextField txtAgeInWeeks;
    public JTextField txtResidualValue;
    public JTextField txtReplacementPrice;
    public JTextField txtFlags;
    public JTextField txtConfirmedFlags;
    /** The wearer inventory line of the garment scanned before; -1 for none. */
    long prevWI = -1;

    /**
     * @param form         the screen the fields stand on
     * @param parentObject the object the garments belong to; null for none
     */
    public JReturnToStock(ReturnToStockForm form, PersistentObject parentObject) {
        super();
        setParentObject(parentObject);
        // Escape cancels the scan shown, so that the ID code field takes the next one
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getActionMap().put("cancel", new AbstractAction() {
            public final static long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                form.actionCancel();
            }
        });
    }

    protected void jbInit() {
        res = ABSResourceBundle.getBundle("ReturnToStock_Res");
        amountFormat = new DecimalFormat("0.00");
        setLayout(new BorderLayout());

        northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        txtPrimaryID = new JIDCodeField();
        txtPrimaryID.setColumns(14);
        try {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("packageType", 1, Integer.valueOf(1), 9);
            txtPrimaryID.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgr().getAllUniqueIdConfigurations(sc));
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        btnReturnToStock = new ReturnChoice(res);
        northPanel.add(new JLabel(res.getString("lblPrimaryID")));
        northPanel.add(txtPrimaryID);
        northPanel.add(btnReturnToStock);
        add(northPanel, BorderLayout.NORTH);

        ABSGridBagPanel scanPanel = new ABSGridBagPanel();
        cmbStockGrade = new JComboBox<QualityGrade>();
        cmbStockGrade.setRenderer(new DefaultListCellRenderer() {
            public final static long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value instanceof QualityGrade ? ((QualityGrade) value).getDescription() : value,
                        index, isSelected, cellHasFocus);
            }
        });
        for (QualityGrade grade : ReturnToStockSettings.getInstance().getQualityGrades()) {
            cmbStockGrade.addItem(grade);
        }
        txtCustomer = readOnlyField();
        txtProduct = readOnlyField();
        txtStatus = readOnlyField();
        txtRow = readOnlyField();
        txtLocation = readOnlyField();
        txtAgeInWeeks = readOnlyField();
        txtResidualValue = readOnlyField();
        txtReplacementPrice = readOnlyField();
        txtFlags = readOnlyField();
        txtConfirmedFlags = readOnlyField();
        int row = 0;
        addRow(scanPanel, row++, "lblStockGrade", cmbStockGrade);
        addRow(scanPanel, row++, "lblCustomer", txtCustomer);
        addRow(scanPanel, row++, "lblProduct", txtProduct);
        addRow(scanPanel, row++, "lblStatus", txtStatus);
        addRow(scanPanel, row++, "lblRow", txtRow);
        addRow(scanPanel, row++, "lblLocation", txtLocation);
        addRow(scanPanel, row++, "lblAgeInWeeks", txtAgeInWeeks);
        addRow(scanPanel, row++, "lblResidualValue", txtResidualValue);
        addRow(scanPanel, row++, "lblReplacementPrice", txtReplacementPrice);
        addRow(scanPanel, row++, "lblFlags", txtFlags);
        addRow(scanPanel, row++, "lblConfirmedFlags", txtConfirmedFlags);

        ABSGridBagPanel customerPanel = new ABSGridBagPanel();
        srfCustomer = new JABSCustomerSearchField();
        srfCustomer.addActionListener(e -> customerSelected());
        srfWearer = new JTextField();
        addRow(customerPanel, 0, "lblCustomer", srfCustomer);
        addRow(customerPanel, 1, "lblWearer", srfWearer);

        tabbedPanel = new JTabbedPane();
        tabbedPanel.addTab(res.getString("tabScan"), scanPanel);
        tabbedPanel.addTab(res.getString("tabCustomer"), customerPanel);
        add(tabbedPanel, BorderLayout.CENTER);
    }

    private static JTextField readOnlyField() {
        JTextField field = new JTextField();
        field.setEditable(false);
        field.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        return field;
    }

    private void addRow(ABSGridBagPanel panel, int row, String label, Component field) {
        panel.addComponent(new JLabel(res.getString(label)), row, 0);
        panel.addComponent(field, row, 1);
    }

    /**
     * The garments are found by their scanned ID code, not by their id.
     */
    public PersistentObject load(long oID) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " finds garments by their ID code");
    }

    /**
     * The screen creates no garment.
     */
    public void create() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " creates no garment");
    }

    /**
     * Returns the current garment to stock, or takes it out of circulation, as chosen, in the chosen
     * stock grade, and shows the values determined for it.
     */
    public void store() throws Exception {
        QualityGrade grade = (QualityGrade) cmbStockGrade.getSelectedItem();
        DTOUniqueItemReturnToStock dto = ProxyAppServer.getInstance().getScanMgr().returnToStock((UniqueItem) getCurrentObject(),
                btnReturnToStock.getSelectedValue(), grade == null ? 0 : grade.getID());
        txtAgeInWeeks.setText(String.valueOf(dto.getAgeInWeeks()));
        txtResidualValue.setText(amountFormat.format(dto.getResidualValuePercentage()));
        txtReplacementPrice.setText(amountFormat.format(dto.getReplacementPrice()));
    }

    /**
     * Makes the scanned garment the current one: it is returned (store) and shown. Null empties the
     * garment's fields and makes the ID code field ready for the next scan.
     */
    public void setCurrentObject(PersistentObject po) {
        super.setCurrentObject(po);
        if (po == null) {
            for (JTextField field : new JTextField[] {txtCustomer, txtProduct, txtStatus, txtRow, txtLocation, txtAgeInWeeks, txtResidualValue,
                    txtReplacementPrice, txtFlags, txtConfirmedFlags}) {
                field.setText("");
            }
            resetIDCodeFieldStatus();
            return;
        }
        mapObjectToScreen(po);
        try {
            store();
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    protected void mapObjectToScreen(PersistentObject po) {
        UniqueItem ui = (UniqueItem) po;
        Customer customer = ui.getCustomer();
        txtCustomer.setText(customer == null ? "" : customer.getNumber() + (customer.getName() == null ? "" : " - " + customer.getName()));
        txtProduct.setText(ui.getProduct() == null ? "" : ui.getProduct().getCode());
        txtStatus.setText(ui.getStatus() == null ? "" : ui.getStatus().getDescription());
        boolean located = ui.getUniqueItemFixedInfo() != null && ui.getUniqueItemFixedInfo().getStockRoomLocation() != null;
        txtRow.setText(located ? ui.getUniqueItemFixedInfo().getStockRoomLocation().getRowCode() : "");
        txtLocation.setText(located ? ui.getUniqueItemFixedInfo().getStockRoomLocation().getLocationCode() : "");
        if (ui.getUniqueItemFixedInfo() != null && ui.getUniqueItemFixedInfo().getQualityGrade() != null) {
            for (int i = 0; i < cmbStockGrade.getItemCount(); i++) {
                if (cmbStockGrade.getItemAt(i).getID() == ui.getUniqueItemFixedInfo().getQualityGrade().getID()) {
                    cmbStockGrade.setSelectedIndex(i);
                }
            }
        }
        txtFlags.setText(codes(ui.getAllUniqueItemFlags()));
    }

    protected void mapScreenToObject(PersistentObject po) {
    }

    @SuppressWarnings("rawtypes")
    private static String codes(List flags) {
        StringBuilder text = new StringBuilder();
        if (flags != null) {
            for (Object flag : flags) {
                text.append(text.length() == 0 ? "" : ", ").append(((Flag) flag).getCode());
            }
        }
        return text.toString();
    }

    /**
     * Shows the flags the user confirmed at the scan.
     */
    public void setAllScanFlags(ArrayList<Flag> scanFlags) {
        txtConfirmedFlags.setText(codes(scanFlags));
    }

    /**
     * Shows the customer of the scanned garment as the chosen one.
     */
    public void setCustomerField(Customer customer) {
        srfCustomer.setPersistentObject(customer);
        customerSelected();
    }

    /**
     * A wearer is given only with a customer.
     */
    public void customerSelected() {
        srfWearer.setEnabled(srfCustomer.getSelectedCustomer() != null);
    }

    public void openComPorts() throws Exception {
        txtPrimaryID.openComPorts();
    }

    public void closeCOMPorts() {
        txtPrimaryID.closeComPorts();
    }

    /**
     * Makes the ID code field ready for the next scan.
     */
    public void resetIDCodeFieldStatus() {
        txtPrimaryID.setEditable(true);
        txtPrimaryID.resetBarcodesScanned();
        txtPrimaryID.selectAll();
    }
}
