/*
 * A non-modal dialog that edits the budget protection of one product of a contract. The contracts
 * fill a combo, and choosing one fills the product table. Selecting a product row fetches that
 * product's stored protection and prices into a BudgetProtectionContractControls panel, or builds
 * a new protection with default values, and records in stored which case applied. Save sends the
 * panel's protection to the contract manager, as an update when it was stored and as a create
 * otherwise, then reloads it. Server errors are reported in a dialog titled with the dialog's
 * title.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.bl.contract.IContractMgr;
import obvatia.models.contract.ContractProductTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * The budget protection of the products of a contract: choose the contract and one of its products,
 * then its protections, percentages and prices (BudgetProtectionContractControls), and save.
 */
public class JContractProductBudgetProtection extends JDialog {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("BudgetProtection_Res");

    final JComboBox<Contract> cmbContract = new JComboBox<Contract>();
    final ContractProductTableModel productModel = new ContractProductTableModel();
    final JTable tblProducts = new JTable(productModel);
    final BudgetProtectionContractControls controls = new BudgetProtectionContractControls();
    final JButton btnSave = new JButton(res.getString("btnSave"));
    /** Whether the chosen product's budget protection is stored already (else it is created). */
    private boolean stored;

    public JContractProductBudgetProtection(Frame owner) {
        super(owner, res.getString("titleContractProducts"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(res.getString("lblContract")));
        top.add(cmbContract);
        tblProducts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the final event of a selection change is handled, so one click loads the product's
        // protection once rather than once for each adjusting event.
        tblProducts.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                loadBgProtection();
        });
        btnSave.addActionListener(e -> actionSave());
        // Only loadBgProtection turns Save on, when a product row is selected, so nothing can be
        // saved before a product is chosen.
        btnSave.setEnabled(false);
        controls.setBorder(BorderFactory.createTitledBorder(res.getString("titleBudgetProtection")));
        JPanel south = new JPanel(new BorderLayout());
        south.add(controls, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSave);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tblProducts), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        try {
            // If the contracts can't be fetched the error is shown and the combo stays empty;
            // loadProducts then finds no contract and shows an empty table.
            for (Contract contract : getContractMgr().getAllContracts())
                cmbContract.addItem(contract);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
        // The listener is added only after the combo is filled, so adding the first item, which
        // selects it, does not trigger a load; the direct call below loads the first contract's
        // products once.
        cmbContract.addActionListener(e -> loadProducts());
        loadProducts();
        setSize(820, 560);
        setLocationRelativeTo(owner);
    }

    private static IContractMgr getContractMgr() {
        return ProxyAppServer.getInstance().getContractMgr();
    }

    /**
     * Lists the products of the chosen contract.
     */
    void loadProducts() {
        Contract contract = (Contract) cmbContract.getSelectedItem();
        try {
            // With no contract chosen the table is emptied without calling the server.
            productModel.setData(contract == null ? new ArrayList<ContractProduct>() : getContractMgr().getContractProducts(contract.getID()));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Shows the budget protection of the chosen product; a product without one gets a new one.
     */
    void loadBgProtection() {
        int row = tblProducts.getSelectedRow();
        // Save follows the selection: it is available only while a product row is selected.
        btnSave.setEnabled(row >= 0);
        if (row < 0)
            return;
        // The view row is converted to a model row, so the right product is taken even when the
        // table view is sorted or filtered.
        ContractProduct contractProduct = (ContractProduct) productModel.getObjectAt(tblProducts.convertRowIndexToModel(row));
        try {
            ContractProductBgProtection bgProtection = getContractMgr().getContractProductBgProtection(contractProduct.getID());
            // This flag later decides between update and create in actionSave; it is set before
            // the defaults are filled, so a product without a stored protection gets a create.
            stored = bgProtection != null;
            if (bgProtection == null) {
                bgProtection = new ContractProductBgProtection(contractProduct.getID());
                bgProtection.fillDefaultValues();
            }
            controls.setMode(2);
            controls.setBgProtection(bgProtection, getContractMgr().getContractProductBgPrices(contractProduct.getID()));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }

    /**
     * Stores the chosen product's budget protection as the controls show it.
     */
    void actionSave() {
        try {
            ContractProductBgProtection bgProtection = controls.getBgProtection();
            if (stored) {
                getContractMgr().genericUpdate(bgProtection);
            } else {
                getContractMgr().genericCreate(bgProtection);
            }
            // After a successful save the protection is fetched again, so stored becomes true
            // after a create and the next Save sends an update instead of a second create.
            loadBgProtection();
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, getTitle());
        }
    }
}
