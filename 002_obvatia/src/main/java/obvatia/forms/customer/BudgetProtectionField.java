/*
 * Implements a field that opens a dialog for choosing budget protection options: a master
 * checkbox, one checkbox per protection kind, and percentage fields for material maintenance,
 * garment loss and merchandise buy-out. The constructor reads application settings and a module
 * flag, then builds and lays out the components once. Some components exist only when their
 * setting or flag allows them, and this class touches them only behind the same test or through
 * their own listener. Opening the dialog builds the window on first use and has the subclass load
 * the fields each time. Ok validates, marks the parent screen changed, lets the subclass apply the
 * choices and write the value back, then closes.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.BudgetProtection;
import obvatia.bl.customer.BudgetProtectionDescription;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSExternalField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSaveAndExitButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Abstract base; subclasses supply the screen texts, dialog title, field loading, applying of the
 * choices, the overrule warning and setValue.
 */
public abstract class BudgetProtectionField extends JABSExternalField
{
	protected transient ABSResourceBundle resBGProtection;
	protected JABSPresentationObjectGeneric<?> parentPresentation;
	protected JPanel panel;
	protected JABSFaddingLabel title;
	protected JABSSaveAndExitButton btnOk;
	protected JABSCancelButton btnCancel;
	protected JABSCheckBox cbBudgetProtection, cbMaterialMaintenanceProtection;
	protected JABSRealTextField txtMaintenancePercentage;
	protected JLabel lblPercentage;
	protected JABSCheckBox cbMerchandiseBuyoutProtection;
	protected JABSRealTextField txtMerchandiseBuyoutPercentage;
	protected JLabel lblPercentage2;
	protected JABSCheckBox cbGarmentSetupProtection;
	protected JABSCheckBox cbGarmentMaintenanceProtection;
	protected JABSCheckBox cbGarmentLossProtection;
	protected JABSRealTextField txtGarmentLossPercentage;
	protected JLabel lblPercentage3;
	protected JABSCheckBox cbGarmentRepairProtection;
	protected JABSCheckBox cbGarmentEmblemProtection;
	
	/*
	 * Parameters taken from the settings
	 */
	protected boolean hasMERCHANDISEBUYOUTCHARGE;
	/**
	 * A value of 0 or less means the garment loss percentage field and its label are never
	 * created, so every use of them tests this value first.
	 */
	protected int ssBUDGETPROTECTIONGLPPERC;
	/**
	 * Only when this is true may the user edit the garment loss percentage; otherwise the field
	 * shows the setting's value but stays disabled.
	 */
	protected boolean isDefaultssBUDGETPROTECTIONGLPPERC;
	/**
	 * When false, the emblem checkbox is never created and the emblem default is forced off.
	 */
	protected boolean ssBPGARMENTEMBLEMPROTECTION;
	protected boolean hasBPMMPENHANCED;
	// value of the setting 'BUDGETPROTECTIONDEFAULT', one 'Y'/'N' character per protection
	protected String ssBudgetProtectionDefault;
	protected double ssDefaultMMPPercentage;
	
	/**
	 * Settings are read before jbInit because initialize and jbInit test them to decide which
	 * components to create and place. jbInit runs inside this constructor, so a subclass override
	 * of initialize or jbInit runs before the subclass's own field initializers.
	 */
	public BudgetProtectionField(JABSPresentationObjectGeneric<?> jabsPresentationObject, boolean hasMERCHANDISEBUYOUTCHARGE)
	{
		parentPresentation = jabsPresentationObject;
		this.hasMERCHANDISEBUYOUTCHARGE = hasMERCHANDISEBUYOUTCHARGE;
		ssBUDGETPROTECTIONGLPPERC = ProxyAppServer.getInstance().getIntegerSettingValue("BUDGETPROTECTIONGLPPERC");
		isDefaultssBUDGETPROTECTIONGLPPERC = ProxyAppServer.getInstance().isSettingUsedAsDefault("BUDGETPROTECTIONGLPPERC");
		ssBPGARMENTEMBLEMPROTECTION = ProxyAppServer.getInstance().getBooleanSettingValue("BPGARMENTEMBLEMPROTECTION");
		hasBPMMPENHANCED = ProxyAppServer.getInstance().hasModule("BPMMPENHANCED");
		ssBudgetProtectionDefault = ProxyAppServer.getInstance().getStringSettingValue("BUDGETPROTECTIONDEFAULT");
		ssDefaultMMPPercentage = ProxyAppServer.getInstance().getFloatSettingValue("DEFAULTMMPPERCENTAGE").floatValue();
		
		// Opbouw
		jbInit();
		
	}
	
	// Set explainations to views
	protected abstract void setScreenFields();
	
	// composes the user interface
	protected void initialize()
	{
		// Load texts
		resBGProtection = ABSResourceBundle.getBundle("BudgetProtection_Res");

		title = new JABSFaddingLabel();
		title.setText(resBGProtection.getString("titleBudgetProtection"));
		
		btnOk = new JABSSaveAndExitButton(true);
		btnOk.addActionListener(e -> actionOk());
		// Same handler as a button click; the action's name is the key linking the input map entry
		// below to the action map entry.
		AbstractAction saveAction = new AbstractAction("save") {
			public void actionPerformed(ActionEvent e) {
				actionOk();
			}
		};
		btnOk.setTABTraverseable(false);
		// The true argument fires on key release, and WHEN_IN_FOCUSED_WINDOW lets F10 save from
		// whichever component in the dialog has focus.
		btnOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, true),
				"save");
		btnOk.getActionMap().put(saveAction.getValue(Action.NAME), saveAction);

		btnCancel = new JABSCancelButton(true);
		AbstractAction cancelAction = new AbstractAction("cancel") {
			public void actionPerformed(ActionEvent e) {
				actionClose();
			}
		};
		btnCancel.setTABTraverseable(false);
		// Escape, on release, closes through actionClose without validating or saving.
		btnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancel");
		btnCancel.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
		btnCancel.addActionListener(e -> actionClose());
		
		cbBudgetProtection = new JABSCheckBox();
		cbBudgetProtection.setText(resBGProtection.getString("cbBudgetProtection"));
		cbBudgetProtection.addActionListener(e -> actionBudgetSelection());
		
		cbMaterialMaintenanceProtection = new JABSCheckBox();
		cbMaterialMaintenanceProtection.setText(resBGProtection.getString("cbMaterialMaintenanceProtection"));
		cbMaterialMaintenanceProtection.addActionListener(e -> actionMaterialMaintenanceSelection());
		
		// Field for percentage.
		txtMaintenancePercentage = new JABSRealTextField(5, 1);
		// Range is 0 to 100; validateFields also rejects an empty value or 0 while material
		// maintenance is checked.
		txtMaintenancePercentage.setNotNull(true);
		txtMaintenancePercentage.setPositive(true);
		txtMaintenancePercentage.setMinValue(0); 
		txtMaintenancePercentage.setMaxValue(100);
		txtMaintenancePercentage.setName("txtMaintenancePercentage");
		txtMaintenancePercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		lblPercentage = new JLabel();
		lblPercentage.setText(resBGProtection.getString("lblPercentageCharge"));

		// Use merchandise buy-out protection.
		if (hasMERCHANDISEBUYOUTCHARGE)
		{
			// These three buy-out components exist only with this flag and stay null otherwise.
			cbMerchandiseBuyoutProtection = new JABSCheckBox();
			cbMerchandiseBuyoutProtection.setText(resBGProtection.getString("cbMerchandiseBuyoutProtection"));
			cbMerchandiseBuyoutProtection.setName("cbMerchandiseBuyoutProtection");
			cbMerchandiseBuyoutProtection.addActionListener(e -> actionMerchandiseBuyoutSelection());
		
			// Field for percentage.
			txtMerchandiseBuyoutPercentage = new JABSRealTextField(5, 1);
			txtMerchandiseBuyoutPercentage.setNotNull(true);
			txtMerchandiseBuyoutPercentage.setPositive(true);
			txtMerchandiseBuyoutPercentage.setMinValue(0);
			txtMerchandiseBuyoutPercentage.setMaxValue(100);
			txtMerchandiseBuyoutPercentage.setName("txtMerchandiseBuyoutPercentage");
			txtMerchandiseBuyoutPercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
			lblPercentage2 = new JLabel();
			lblPercentage2.setText(resBGProtection.getString("lblPercentageDiscount"));
		}		
		
		cbGarmentSetupProtection = new JABSCheckBox();
		cbGarmentSetupProtection.setText(resBGProtection.getString("cbGarmentSetupProtection"));
		
		cbGarmentMaintenanceProtection = new JABSCheckBox();
		cbGarmentMaintenanceProtection.setText(resBGProtection.getString("cbGarmentMaintenanceProtection"));
		
		cbGarmentLossProtection = new JABSCheckBox();
		cbGarmentLossProtection.setText(resBGProtection.getString("cbGarmentLossProtection"));
		// Only this checkbox and the material maintenance and buy-out checkboxes have listeners;
		// setup, maintenance, repair and emblem have no dependent field.
		cbGarmentLossProtection.addActionListener(ev -> actionGarmentLossSelection());
		
		if (ssBUDGETPROTECTIONGLPPERC > 0)
		{
			// Field for the garment loss percentage
			txtGarmentLossPercentage = new JABSRealTextField(5, 1);
			txtGarmentLossPercentage.setNotNull(true);
			txtGarmentLossPercentage.setPositive(true);
			txtGarmentLossPercentage.setMinValue(0); 
			txtGarmentLossPercentage.setMaxValue(100);
			txtGarmentLossPercentage.setName("txtGarmentLossPercentage");
			txtGarmentLossPercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
			lblPercentage3 = new JLabel();
			lblPercentage3.setText(resBGProtection.getString("lblPercentageDiscount"));		
		}
		
		cbGarmentRepairProtection  = new JABSCheckBox();
		cbGarmentRepairProtection .setText(resBGProtection.getString("cbGarmentRepairProtection"));

		if (ssBPGARMENTEMBLEMPROTECTION)
		{
			cbGarmentEmblemProtection = new JABSCheckBox();
			cbGarmentEmblemProtection.setText(resBGProtection.getString("cbGarmentEmblemProtection"));
			cbGarmentEmblemProtection.setName("cbGarmentEmblemProtection");
		}

	}

	// compose all fields
	protected void jbInit()
	{
	
		// Must run first, since the layout below places the components it creates.
		initialize();
		
		ArrayList<JABSButton> listToolBar = new ArrayList<JABSButton>();
		
		listToolBar.add( btnOk );
		listToolBar.add( btnCancel );

		JABSScrollableToolBar toolBar = new JABSScrollableToolBar(listToolBar);
		
		panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.NORTH);


		
		// Layout fields
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
		// Rows: budget on 1 in column 1, material maintenance with its percentage and label on 2,
		// setup on 3, maintenance on 4, loss on 5, repair on 6.
		int line = 1;
		gridBagPanel.addComponent(cbBudgetProtection, line++, 1);
		gridBagPanel.addComponent(cbMaterialMaintenanceProtection, line, 2);
		gridBagPanel.addComponent(txtMaintenancePercentage, line, 3);
		gridBagPanel.addComponent(lblPercentage, line++, 4, new Insets(2,2,2, 10));
		gridBagPanel.addComponent(cbGarmentSetupProtection, line++, 2);
		gridBagPanel.addComponent(cbGarmentMaintenanceProtection, line++, 2);
		gridBagPanel.addComponent(cbGarmentLossProtection, line, 2);
		if (ssBUDGETPROTECTIONGLPPERC > 0)
		{
			gridBagPanel.addComponent(txtGarmentLossPercentage, line, 3);
			gridBagPanel.addComponent(lblPercentage3, line, 4);
		}
		// Advances after the loss row whether or not its percentage was added, so repair stays on
		// row 6.
		line++;
		gridBagPanel.addComponent(cbGarmentRepairProtection, line++, 2);
		if (ssBPGARMENTEMBLEMPROTECTION)
			gridBagPanel.addComponent(cbGarmentEmblemProtection, line++, 2);
		if (hasMERCHANDISEBUYOUTCHARGE)
		{
			// Takes the next free row: for example 7 when emblem is off, 8 when it is on.
			gridBagPanel.addComponent(cbMerchandiseBuyoutProtection, line, 2);
			gridBagPanel.addComponent(txtMerchandiseBuyoutPercentage, line, 3);
			gridBagPanel.addComponent(lblPercentage2, line++, 4);
		}
				
		panel.add(gridBagPanel, BorderLayout.WEST);
	}


	
	/**
	 * The dialog is built on the first call only and reused after, so layout, position and title
	 * are fixed at first opening. setBudgetProtectionFields runs on every call to reload the
	 * fields before super.openDialog shows it.
	 */
	public void openDialog()
	{
		if (dialog == null)
		{
			// Excluded from toolkit modality; it is packed before centering on the main frame so
			// its size is known.
			dialog = new JDialog(parentPresentation.getParentFrame());
			((JDialog) dialog).setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
			
			((JDialog) dialog).getContentPane().setLayout(new BorderLayout());
			((JDialog) dialog).getContentPane().add(title, BorderLayout.NORTH);
			((JDialog) dialog).getContentPane().add(panel, BorderLayout.CENTER);

			((JDialog) dialog).setIconImage(ABSIconProvider.getInstance().getImage("/obvatia/icons/abslogo.png"));
			((JDialog) dialog).pack();
			
			((JDialog) dialog).setLocation(MainFrame.getCenterPoint(dialog, MainFrame.getInstance()));

			setDialogTitle();
			
		}

		setBudgetProtectionFields();
		
		super.openDialog();

	}

	// Sets the title of the dialog box
	protected abstract void setDialogTitle();

	// Opbouw van de protection velden op het scherm
	protected abstract void setBudgetProtectionFields();

	// triggered when clicked on 'Ok' button
	public void actionOk()
	{
		// On failed validation nothing below runs, and the dialog stays open with an error shown.
		if (validateFields())
		{
			parentPresentation.setSomethingChanged(true);
			// The subclass applies the choices before setValue writes the field back and before
			// the dialog closes.
			actionBudgetProtection();
			
			setValue(); // write back the alteration to the source field
			actionClose();
		}
	}

	// triggered when user clicks on 'close' button
	public void actionClose()
	{
		// Shared by the cancel button and Escape; discards nothing explicitly, it only closes.
		super.closeDialog();
	}

	// Resets the text to 'not applicable'
	public void resetValue()
	{
		// resBGProtection is set in initialize, which the constructor always runs, so it is loaded
		// here.
		setText(resBGProtection.getString("Not_applicable"));
	}

	protected abstract void actionBudgetProtection();

	// Click on or off 'Maintenance protection'
	private void actionMaterialMaintenanceSelection()
	{
		// Unchecking disables the percentage and zeroes it; checking enables it but keeps whatever
		// value it held.
		txtMaintenancePercentage.setEnabled(cbMaterialMaintenanceProtection.isSelected());
		if (!cbMaterialMaintenanceProtection.isSelected())
			txtMaintenancePercentage.setValue(0);
	}

	// Click on or off 'Garment loss protection'
	private void actionGarmentLossSelection()
	{
		// Without the percentage field there is nothing to update, and the field would be null.
		if (ssBUDGETPROTECTIONGLPPERC > 0)
		{
			// Example: with the setting at 15 and used as default, checking enables the field
			// showing 15, and unchecking disables it and sets 0. When not used as default,
			// checking shows 15 in a disabled field.
			txtGarmentLossPercentage.setEnabled(isDefaultssBUDGETPROTECTIONGLPPERC && cbGarmentLossProtection.isSelected());
			if (cbGarmentLossProtection.isSelected())
				txtGarmentLossPercentage.setValue(ssBUDGETPROTECTIONGLPPERC);
			else
				txtGarmentLossPercentage.setValue(0);
		}
	}

	protected void actionMerchandiseBuyoutSelection()
	{
		// Only reached when hasMERCHANDISEBUYOUTCHARGE is true, through the buy-out checkbox or a
		// guarded call, since the fields are null otherwise.
		txtMerchandiseBuyoutPercentage.setEnabled(cbMerchandiseBuyoutProtection.isSelected());
		if (!cbMerchandiseBuyoutProtection.isSelected())
			txtMerchandiseBuyoutPercentage.setValue(0);
	}

	// Activating or deactivating all fields below the button 'Budget Protection'
	private void actionBudgetSelection()
	{
		// enableFields turns every percentage field on or off at once. The next lines narrow each
		// one so it is enabled only while both the master checkbox and its own protection are
		// checked.
		enableFields(cbBudgetProtection.isSelected());
		txtMaintenancePercentage.setEnabled(cbBudgetProtection.isSelected()
				&& cbMaterialMaintenanceProtection.isSelected());
		if (ssBUDGETPROTECTIONGLPPERC > 0)
			txtGarmentLossPercentage.setEnabled(isDefaultssBUDGETPROTECTIONGLPPERC && cbBudgetProtection.isSelected()
				&& cbGarmentLossProtection.isSelected());
		if (hasMERCHANDISEBUYOUTCHARGE)
			txtMerchandiseBuyoutPercentage.setEnabled(cbBudgetProtection.isSelected()
				&& cbMerchandiseBuyoutProtection.isSelected());
		
		// Checking the master box lets the subclass fill the screen fields. Unchecking clears
		// every protection, then reruns each handler so the percentage fields are disabled and set
		// to 0.
		if (cbBudgetProtection.isSelected())
		{
			setScreenFields();
		}
		else
		{
			selectFields(false);
			actionMaterialMaintenanceSelection();
			if (hasMERCHANDISEBUYOUTCHARGE)
				actionMerchandiseBuyoutSelection();
			actionGarmentLossSelection();
		}
	}

	// Activate or deactivate all fields
	protected void enableFields(boolean enable)
	{
		// Enables percentage fields regardless of their checkbox; callers that need the finer
		// rule, such as actionBudgetSelection, set them again afterwards.
		cbMaterialMaintenanceProtection.setEnabled(enable);
		txtMaintenancePercentage.setEnabled(enable);
		cbGarmentSetupProtection.setEnabled(enable);
		cbGarmentMaintenanceProtection.setEnabled(enable);
		cbGarmentLossProtection.setEnabled(enable);
		if (ssBUDGETPROTECTIONGLPPERC > 0)
			txtGarmentLossPercentage.setEnabled(enable);
		cbGarmentRepairProtection.setEnabled(enable);

		if (ssBPGARMENTEMBLEMPROTECTION)
			cbGarmentEmblemProtection.setEnabled(enable);
		
		if (hasMERCHANDISEBUYOUTCHARGE)
		{
			cbMerchandiseBuyoutProtection.setEnabled(enable);
			txtMerchandiseBuyoutPercentage.setEnabled(enable);
		}
	}

	// Check all fields or uncheck all fields
	protected void selectFields(boolean selectFields)
	{
		// Leaves the master checkbox and the percentage values alone; the selection handlers reset
		// those.
		cbMaterialMaintenanceProtection.setSelected(selectFields);
		cbGarmentSetupProtection.setSelected(selectFields);
		cbGarmentMaintenanceProtection.setSelected(selectFields);
		cbGarmentLossProtection.setSelected(selectFields);
		cbGarmentRepairProtection.setSelected(selectFields);

		if (ssBPGARMENTEMBLEMPROTECTION)
			cbGarmentEmblemProtection.setSelected(selectFields);
		
		if (hasMERCHANDISEBUYOUTCHARGE)
			cbMerchandiseBuyoutProtection.setSelected(selectFields);
	}

	protected boolean validateFields()
	{
		// With the master box checked, at least one protection must be checked. Emblem counts only
		// when its setting is on, and buy-out only when its flag is on; those tests short-circuit
		// before touching a null checkbox.
		if ((cbBudgetProtection.isSelected())
				&& (!cbMaterialMaintenanceProtection.isSelected() && !cbGarmentMaintenanceProtection.isSelected()
						&& !cbGarmentSetupProtection.isSelected() && !cbGarmentLossProtection.isSelected()
						&& !cbGarmentRepairProtection.isSelected()
						&& !(ssBPGARMENTEMBLEMPROTECTION && cbGarmentEmblemProtection.isSelected()))
				&& (!hasMERCHANDISEBUYOUTCHARGE || !cbMerchandiseBuyoutProtection.isSelected()))
		{
			showErrorMessage(resBGProtection.getString("msgFillOneProtection"));
			return false;
		}

		if (cbGarmentMaintenanceProtection.isSelected() && "?".equals(txtMaintenancePercentage.getText()))
		{
			showErrorMessage(resBGProtection.getString("msgFillPercentageForMMP"));
			return false;
		}

		// A checked buy-out needs a filled, non-zero percentage.
		if (hasMERCHANDISEBUYOUTCHARGE && cbMerchandiseBuyoutProtection.isSelected()
				&& (!txtMerchandiseBuyoutPercentage.isFilled() || txtMerchandiseBuyoutPercentage.getValue() == 0))
		{
			showErrorMessage(resBGProtection.getString("msgFillPercentageForMBYO"));
			return false;
		}

		// The same rule holds for material maintenance, checked only while its percentage field is
		// visible.
		if (txtMaintenancePercentage.isVisible()
				&& cbMaterialMaintenanceProtection.isSelected()
				&& (!txtMaintenancePercentage.isFilled() || txtMaintenancePercentage.getValue() == 0))
		{
			showErrorMessage(resBGProtection.getString("msgFillMaintenancePercentage"));
			return false;
		}

		// The same rule holds for garment loss, only when that field exists.
		if (ssBUDGETPROTECTIONGLPPERC > 0
				&& cbGarmentLossProtection.isSelected()
				&& (!txtGarmentLossPercentage.isFilled() || txtGarmentLossPercentage.getValue() == 0))
		{
			showErrorMessage(resBGProtection.getString("msgFillLossPercentage"));
			return false;
		}

		// Checks run in order and the first failure shows its message and returns false, so the
		// warning appears only after every check passes.
		showOverruleWarning();
		
		return true;
	}

	private void showErrorMessage(String message)
	{
		// Modal message parented to this field; it blocks until the user dismisses it.
		JOptionPane.showMessageDialog(this, message, resBGProtection.getString("msgError"), JOptionPane.ERROR_MESSAGE);
	}
	
	// Shows a warning once the fields have been validated
	protected abstract void showOverruleWarning();
	
	public void setTextValue(boolean isMaterialMaintenance, boolean isGarmentMaintenance, boolean isGarmentSetup,
			boolean isGarmentLoss, boolean isGarmentRepair, boolean isMerchandiseBuyoutProtection,
			boolean isGarmentEmblem)
	{
		// All seven arguments are booleans passed straight through in this order, so swapped
		// arguments still compile and give the wrong text.
		setText(getTextValue(isMaterialMaintenance, isGarmentMaintenance, isGarmentSetup, isGarmentLoss,
				isGarmentRepair, isMerchandiseBuyoutProtection, isGarmentEmblem));
	}

	private String getTextValue(boolean isMaterialMaintenance, boolean isGarmentMaintenance, boolean isGarmentSetup,
			boolean isGarmentLoss, boolean isGarmentRepair, boolean isMerchandiseBuyoutProtection,
			boolean isGarmentEmblem)
	{
		return BudgetProtectionDescription.getBudgetProtectionDescription(isMaterialMaintenance, isGarmentMaintenance,
				isGarmentSetup, isGarmentLoss, isGarmentRepair, isMerchandiseBuyoutProtection, isGarmentEmblem);
	}

	public abstract void setValue();

	protected void initializeDefaultBudgetProtectionAttributes(BudgetProtection defaultBudgetProtection)
	{
		// A null argument does nothing. Otherwise ssBudgetProtectionDefault needs at least six
		// characters, since positions 1 to 5 are read; position 0 is not read here.
		if (defaultBudgetProtection == null)
			return;

		// Each position of the default setting holds 'Y' when that protection is on by default
		defaultBudgetProtection.setGarmentSetup(ssBudgetProtectionDefault.charAt(1) == 'Y');
		defaultBudgetProtection.setGarmentMaintenance(ssBudgetProtectionDefault.charAt(2) == 'Y');
		defaultBudgetProtection.setGarmentLoss(ssBudgetProtectionDefault.charAt(3) == 'Y');
		defaultBudgetProtection.setGarmentRepair(ssBudgetProtectionDefault.charAt(4) == 'Y');
		defaultBudgetProtection.setGarmentEmblem(ssBudgetProtectionDefault.charAt(5) == 'Y'
				&& ssBPGARMENTEMBLEMPROTECTION);
		// Example: "YYNYNN" gives setup on, maintenance off, loss on with percentage
		// ssBUDGETPROTECTIONGLPPERC, repair off and emblem off. A loss position of 'N' gives
		// percentage 0.
		defaultBudgetProtection.setGarmentLossPercentage(ssBudgetProtectionDefault.charAt(3) == 'Y'
				? ssBUDGETPROTECTIONGLPPERC
				: 0);
		defaultBudgetProtection.setDbFlag('I');
	}
}
