/*
 * Builds a grid-based Swing panel of budget protection options, with one row per protection
 * holding a check box and a price field, and some rows also holding a percentage field. The
 * constructor first runs initialize, which reads module and setting flags from ProxyAppServer and
 * then creates the components. It then runs jbInit, which lays them out. Emblem and merchandise
 * buyout rows, and the garment loss percentage, exist only when their flag is on, and every later
 * use checks the same flag. Check box and field listeners call the action methods, which enable or
 * clear the matching price field and hand the actual pricing to the abstract methods that
 * subclasses supply.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.contract.BudgetProtectionContractControls;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSLabel;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.JABSRealTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Common pieces of 'Budget Protection Arrangement' components.
 * Used by Budget Protection, Contract forms.
 *
 */

public abstract class BudgetProtectionControls extends ABSGridBagPanel {

 /**
  * Loaded from the "BudgetProtection_Res" bundle at the start of initialize; every component text
  * is read from it, so it must be set before any initializeX method runs.
  */
 protected transient ABSResourceBundle res;

 protected JABSCheckBox cbMaterialMaintenanceProtection;
 protected JABSCheckBox cbSpecific;
 protected JABSRealTextField txtMaintenancePercentage;
 protected JABSRealTextField mmpPriceField;
 protected JABSLabel lblMaterialMaintenance;

 protected JABSCheckBox cbGarmentSetupProtection;
 protected JBudgetProtectionPriceField gspPriceField;

 protected JABSCheckBox cbGarmentMaintenanceProtection;
 protected JBudgetProtectionPriceField gmpPriceField;

 protected JABSCheckBox cbGarmentLossProtection;
 protected JABSRealRedisplayField txtGarmentLossProtectionPercentage;
 protected JABSLabel lblPercentageGarmentLossProtection;
 protected JBudgetProtectionPriceField glpPriceField;

 protected JABSCheckBox cbGarmentRepairProtection;
 protected JBudgetProtectionPriceField grpPriceField;

 protected JABSCheckBox cbGarmentEmblemProtection;
 protected JBudgetProtectionPriceField gepPriceField;

 /**
  * Cached result of the MERCHANDISEBUYOUTCHARGE module check; when false, the buyout check box,
  * percentage field, label and price field are never created and stay null.
  */
 protected boolean hasMERCHANDISEBUYOUTCHARGE;

 protected JABSCheckBox cbMerchandiseBuyoutProtection;
 protected JABSRealTextField txtMBYOPPercentage;
 protected JABSLabel lblPercentage;
 protected JBudgetProtectionPriceField mbyopPriceField;

 /**
  * Starts at 0, so canEnable returns false until setMode is called with 1 or 2; components built
  * during construction therefore start disabled where their enabling depends on canEnable.
  */
 private int mode;

 /**
  * Integer setting BUDGETPROTECTIONGLPPERC; only a value above 0 creates and lays out the garment
  * loss percentage field and its label, and makes actionGarmentLoss call
  * actionCbGarmentLossProtection.
  */
 protected int ssBUDGETPROTECTIONGLPPERC;
 protected boolean ssBPGARMENTEMBLEMPROTECTION;
 /**
  * Cached BPMMPENHANCED module check; when true the specific-percentage check box is built
  * disabled.
  */
 protected boolean hasBPMMPENHANCED;

 /**
  * Called by the garment action methods only when their check box is selected, with the same price
  * code that setPriceFields passes to setPriceComponent for that field.
  */
 protected abstract void setBudgetPrice(final JBudgetProtectionPriceField field, final int priceCode);

 protected abstract void setMMPercentage();

 protected abstract void actionMaterialMaintenance();

 protected abstract void actionTxtMBYOPPercentage();

 protected abstract void actionCbMerchandiseBuyoutProtection();

 protected abstract void actionCbGarmentLossProtection();

 /**
  * The order matters: jbInit reads the flags and components that initialize sets up, and lays out
  * nothing useful if run first.
  */
 public BudgetProtectionControls() {
  initialize();
  jbInit();
 }

 protected void jbInit() {
  // Each row fills columns 1 to 4 as needed and puts the price in column 6; the post-increment on
  // the price field call moves to the next row. With the emblem setting off, rows 1 to 5 hold the
  // material, setup, maintenance, loss and repair rows, and buyout lands on row 6; with it on,
  // emblem takes row 6 and buyout row 7.
  int line = 1;
  addComponent(this.cbMaterialMaintenanceProtection, line, 1);
  addComponent(this.cbSpecific, line, 2);
  addComponent(this.txtMaintenancePercentage, line, 3);
  addComponent(this.lblMaterialMaintenance, line, 4);
  addComponent(this.mmpPriceField, line++, 6);

  addComponent(this.cbGarmentSetupProtection, line, 1);
  addComponent(this.gspPriceField, line++, 6);

  addComponent(this.cbGarmentMaintenanceProtection, line, 1);
  addComponent(this.gmpPriceField, line++, 6);

  addComponent(this.cbGarmentLossProtection, line, 1);
  // The percentage field and label are only created when this setting is above 0, so the same
  // check guards their layout.
  if (ssBUDGETPROTECTIONGLPPERC > 0) {
   addComponent(this.txtGarmentLossProtectionPercentage, line, 3);
   addComponent(this.lblPercentageGarmentLossProtection, line, 4);
  }
  addComponent(this.glpPriceField, line++, 6);

  addComponent(this.cbGarmentRepairProtection, line, 1);
  addComponent(this.grpPriceField, line++, 6);

  if (ssBPGARMENTEMBLEMPROTECTION) {
   addComponent(this.cbGarmentEmblemProtection, line, 1);
   addComponent(this.gepPriceField, line++, 6);
  }

  if (hasMERCHANDISEBUYOUTCHARGE) {
   addComponent(this.cbMerchandiseBuyoutProtection, line, 1);
   addComponent(this.txtMBYOPPercentage, line, 3);
   addComponent(this.lblPercentage, line, 4);
   // Last row, so line is not incremented.
   addComponent(this.mbyopPriceField, line, 6);
  }
 }

 protected void initialize() {
  res = ABSResourceBundle.getBundle("BudgetProtection_Res");

  // Flags must be set before the initializeX calls below, because initializeGarmentLossProtection
  // and the conditional calls depend on them.
  hasMERCHANDISEBUYOUTCHARGE = hasMERCHANDISEBUYOUTCHARGE();
  hasBPMMPENHANCED = hasBPMMPENHANCED();
  ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
  ssBUDGETPROTECTIONGLPPERC = proxyAppServer.getIntegerSettingValue("BUDGETPROTECTIONGLPPERC");
  ssBPGARMENTEMBLEMPROTECTION = proxyAppServer.getBooleanSettingValue("BPGARMENTEMBLEMPROTECTION");

  initializeMaterialMaintenanceProtection();
  initializeGarmentSetupProtection();
  initializeGarmentMaintenanceProtection();
  initializeGarmentLossProtection();
  initializeGarmentRepairProtection();

  if (hasMERCHANDISEBUYOUTCHARGE) {
   initializeMerchandiseBuyoutProtection();
  }

  if (ssBPGARMENTEMBLEMPROTECTION) {
   initializeGarmentEmblemProtection();
  }
 }

 public void setPriceFields() {
  // Enabled state and not-applicable markers are set first; the price components below are then
  // assigned with the codes that the action methods also use: setup 2, maintenance 1, loss 3,
  // repair 4, buyout 5, emblem 6.
  enablePriceFields();
  gspPriceField.setPriceComponent(2);
  gmpPriceField.setPriceComponent(1);
  glpPriceField.setPriceComponent(3);
  grpPriceField.setPriceComponent(4);
  if (ssBPGARMENTEMBLEMPROTECTION) {
   gepPriceField.setPriceComponent(6);
  }
  if (hasMERCHANDISEBUYOUTCHARGE) {
   mbyopPriceField.setPriceComponent(5);
  }
 }

 public void enablePriceFields() {
  // A price field is editable only when the mode permits editing and its own check box is
  // selected, e.g. mode 1 with setup checked enables gspPriceField, while mode 0 disables all of
  // them.
  final boolean canEnable = canEnable();
  gspPriceField.setEnabled(canEnable && cbGarmentSetupProtection.isSelected());
  gmpPriceField.setEnabled(canEnable && this.cbGarmentMaintenanceProtection.isSelected());
  glpPriceField.setEnabled(canEnable && this.cbGarmentLossProtection.isSelected());
  grpPriceField.setEnabled(canEnable && this.cbGarmentRepairProtection.isSelected());
  if (ssBPGARMENTEMBLEMPROTECTION) {
   gepPriceField.setEnabled(canEnable && this.cbGarmentEmblemProtection.isSelected());
  }
  if (hasMERCHANDISEBUYOUTCHARGE) {
   mbyopPriceField.setEnabled(canEnable && this.cbMerchandiseBuyoutProtection.isSelected());
  }
  // Unselected rows are then marked not applicable, whatever the mode.
  setNotApplicablePriceFields();
 }

 /**
  * Only unselected rows are touched; selected rows keep their current price.
  */
 private void setNotApplicablePriceFields() {
  if (!cbGarmentSetupProtection.isSelected()) {
   gspPriceField.setNotApplicable();
  }

  if (!cbGarmentMaintenanceProtection.isSelected()) {
   gmpPriceField.setNotApplicable();
  }

  if (!cbGarmentLossProtection.isSelected()) {
   glpPriceField.setNotApplicable();
  }

  if (!cbGarmentRepairProtection.isSelected()) {
   grpPriceField.setNotApplicable();
  }

  if (ssBPGARMENTEMBLEMPROTECTION && !cbGarmentEmblemProtection.isSelected()) {
   gepPriceField.setNotApplicable();
  }

  if (hasMERCHANDISEBUYOUTCHARGE && !cbMerchandiseBuyoutProtection.isSelected()) {
   mbyopPriceField.setNotApplicable();
  }
 }

 protected void actionGarmentSetup() {
  // Shared pattern for each garment row: recompute the enabled state, then either ask the subclass
  // for the budget price with this row's code or mark the field not applicable.
  gspPriceField.setEnabled(canEnable() && cbGarmentSetupProtection.isSelected());
  if (cbGarmentSetupProtection.isSelected()) {
   setBudgetPrice(gspPriceField, 2);
  } else {
   gspPriceField.setNotApplicable();
  }
 }

 protected void actionGarmentMaintenance() {
  gmpPriceField.setEnabled(canEnable() && this.cbGarmentMaintenanceProtection.isSelected());
  if (this.cbGarmentMaintenanceProtection.isSelected()) {
   setBudgetPrice(gmpPriceField, 1);
  } else {
   gmpPriceField.setNotApplicable();
  }
 }

 protected void actionGarmentLoss() {
  glpPriceField.setEnabled(canEnable() && this.cbGarmentLossProtection.isSelected());
  if (this.cbGarmentLossProtection.isSelected()) {
   setBudgetPrice(glpPriceField, 3);
  } else {
   glpPriceField.setNotApplicable();
  }
  // The loss percentage needs its own handling only when the percentage column exists.
  if (ssBUDGETPROTECTIONGLPPERC > 0) {
   actionCbGarmentLossProtection();
  }
 }


 protected void actionGarmentRepair() {
  grpPriceField.setEnabled(canEnable() && this.cbGarmentRepairProtection.isSelected());
  if (this.cbGarmentRepairProtection.isSelected()) {
   setBudgetPrice(grpPriceField, 4);
  } else {
   grpPriceField.setNotApplicable();
  }
 }

 protected void actionGarmentEmblem() {
  gepPriceField.setEnabled(canEnable() && this.cbGarmentEmblemProtection.isSelected());
  if (this.cbGarmentEmblemProtection.isSelected()) {
   setBudgetPrice(gepPriceField, 6);
  } else {
   gepPriceField.setNotApplicable();
  }
 }

 protected void actionSpecificPercentage() {
  // The percentage can be typed only in an editable mode with the specific box ticked; the
  // subclass then recalculates through setMMPercentage.
  txtMaintenancePercentage.setEnabled(canEnable() && cbSpecific.isSelected());
  setMMPercentage();
 }

 /**
  * Returns null when no usable price is found, so callers must handle a null result.
  */
 protected GenericPrice getRentPrice(final ProductListPerCustomer plpc) {

  GenericPrice genericPrice = null;

  // The UNDERUSE module flag is passed on to decide the rent type.
  final int rentType = plpc.getRentType(hasUnderUse());
  // These five rent types take the current price for code 2 directly.
  if (rentType == 1 ||
      rentType == 5 ||
      rentType == 6 ||
      rentType == 7 ||
      rentType == 10) {
   genericPrice = plpc.getCurrentPrice(2);

  } else {
   // other rent types are priced per change per week; only a single such price is usable
   List<GenericPrice> allChangePerWeekPrices = plpc.getAllChangePerWeekCurrentPrices();
   // A null list, an empty list or more than one price all leave genericPrice null; only a single
   // price is returned.
   if (allChangePerWeekPrices != null && allChangePerWeekPrices.size() == 1) {
    genericPrice = allChangePerWeekPrices.get(0);
   }
  }

  return genericPrice;
 }

 /**
  * Resets every row to unselected with no price, clearing percentage fields only where they were
  * created.
  */
 public void clearFields() {
  cbGarmentSetupProtection.setSelected(false);
  cbGarmentMaintenanceProtection.setSelected(false);
  cbGarmentLossProtection.setSelected(false);
  if (ssBUDGETPROTECTIONGLPPERC > 0) {
   txtGarmentLossProtectionPercentage.setText(null);
  }
  cbGarmentRepairProtection.setSelected(false);
  cbMaterialMaintenanceProtection.setSelected(false);

  gspPriceField.setNotApplicable();
  gmpPriceField.setNotApplicable();
  glpPriceField.setNotApplicable();
  grpPriceField.setNotApplicable();
  txtMaintenancePercentage.setText(null);
  if (ssBPGARMENTEMBLEMPROTECTION) {
   cbGarmentEmblemProtection.setSelected(false);
   gepPriceField.setNotApplicable();
  }
  if (hasMERCHANDISEBUYOUTCHARGE) {
   cbMerchandiseBuyoutProtection.setSelected(false);
   txtMBYOPPercentage.setText(null);
   mbyopPriceField.setNotApplicable();
  }
  // Recomputes the enabled state from the now-cleared check boxes, which with nothing selected
  // disables every garment price field.
  enablePriceFields();
 }

 // ------------- initializations ------------------------------------------------------------------------------------

 private void initializeMaterialMaintenanceProtection() {
  cbMaterialMaintenanceProtection = new JABSCheckBox();
  cbMaterialMaintenanceProtection.setText(res.getString("cbMaterialMaintenanceProtection"));
  // Toggling material maintenance does no enabling here; the subclass's setMMPercentage handles
  // the consequences.
  cbMaterialMaintenanceProtection.addActionListener(evt -> setMMPercentage());

  cbSpecific = new JABSCheckBox();
  cbSpecific.setText(res.getString("cbSpecific") + " " + res.getString("lblPercentage"));
  // Disabled whenever BPMMPENHANCED is present; during construction mode is still 0, so this
  // evaluates false.
  cbSpecific.setEnabled(canEnable() && cbMaterialMaintenanceProtection.isSelected() && !hasBPMMPENHANCED);
  cbSpecific.addActionListener(evt -> actionSpecificPercentage());

  txtMaintenancePercentage = new JABSRealTextField(5, 1);
  // Values are kept within 0 to 100.
  txtMaintenancePercentage.setPositive(true);
  txtMaintenancePercentage.setMinValue(0.0);
  txtMaintenancePercentage.setMaxValue(100.0);
  txtMaintenancePercentage.setName("txtMaintenancePercentage");
  // Enabled only if the specific check box is enabled, which at construction is false.
  txtMaintenancePercentage.setEnabled(canEnable() && cbSpecific.isEnabled());
  txtMaintenancePercentage.setPreferredSize(SHORT_FIELD);
  // Losing focus and pressing the field's action both run actionMaterialMaintenance, so a value is
  // applied whether the user tabs away or confirms.
  txtMaintenancePercentage.addFocusListener(new FocusAdapter() {
   @Override
   public void focusLost(final FocusEvent e) {
    super.focusLost(e);
    actionMaterialMaintenance();
   }
  });
  txtMaintenancePercentage.addActionListener(evt -> actionMaterialMaintenance());

  lblMaterialMaintenance = new JABSLabel();
  lblMaterialMaintenance.setText(res.getString("lblPercentageCharge"));

  mmpPriceField = new JABSRealTextField(6, 3);
  // The material maintenance price is shown but never edited here; no method in this class enables
  // it.
  mmpPriceField.setEnabled(false);
  mmpPriceField.setPositive(true);
  mmpPriceField.setPreferredSize(SHORT_2_FIELD);
 }

 private void initializeGarmentSetupProtection() {
  cbGarmentSetupProtection = new JABSCheckBox();
  cbGarmentSetupProtection.setText(res.getString("cbGarmentSetupProtection"));
  cbGarmentSetupProtection.addActionListener(evt -> actionGarmentSetup());

  gspPriceField = createBudgetProtectionPriceField("gspPriceField", cbGarmentSetupProtection,
                                                   t -> actionGarmentSetup());
 }

 private void initializeGarmentMaintenanceProtection() {
  cbGarmentMaintenanceProtection = new JABSCheckBox();
  cbGarmentMaintenanceProtection.setText(res.getString("cbGarmentMaintenanceProtection"));
  cbGarmentMaintenanceProtection.addActionListener(evt -> actionGarmentMaintenance());

  gmpPriceField = createBudgetProtectionPriceField("gmpPriceField", cbGarmentMaintenanceProtection,
                                                   t -> actionGarmentMaintenance());
 }

 private void initializeGarmentLossProtection() {
  cbGarmentLossProtection = new JABSCheckBox();
  cbGarmentLossProtection.setText(res.getString("cbGarmentLossProtection"));
  cbGarmentLossProtection.addActionListener(evt -> actionGarmentLoss());

  // Created only when the setting is above 0; otherwise these fields stay null and
  // getTxtGarmentLossProtectionPercentage returns null.
  if (ssBUDGETPROTECTIONGLPPERC > 0) {
   txtGarmentLossProtectionPercentage = new JABSRealRedisplayField(5, 1);
   // Disabled from the start and never enabled here, so it serves as a display of the percentage.
   txtGarmentLossProtectionPercentage.setEnabled(false);
   txtGarmentLossProtectionPercentage.setPreferredSize(ABSGridBagPanel.DIMENSION_45);
   txtGarmentLossProtectionPercentage.setHorizontalAlignment(SwingConstants.RIGHT);
   txtGarmentLossProtectionPercentage.setName("txtGarmentLossProtectionPercentage");

   lblPercentageGarmentLossProtection = new JABSLabel();
   lblPercentageGarmentLossProtection.setText(res.getString("lblPercentageDiscount"));
  }

  glpPriceField = createBudgetProtectionPriceField("glpPriceField", cbGarmentLossProtection,
                                                   t -> actionGarmentLoss());
 }

 private void initializeMerchandiseBuyoutProtection() {
  cbMerchandiseBuyoutProtection = new JABSCheckBox();
  cbMerchandiseBuyoutProtection.setText(res.getString("cbMerchandiseBuyoutProtection"));
  cbMerchandiseBuyoutProtection.addActionListener(ev -> actionCbMerchandiseBuyoutProtection());

  txtMBYOPPercentage = new JABSRealTextField(5, 1);
  // Starts disabled; enabling it is left to the subclass's buyout actions.
  txtMBYOPPercentage.setEnabled(false);
  txtMBYOPPercentage.setPositive(true);
  txtMBYOPPercentage.setMinValue(0.0);
  txtMBYOPPercentage.setMaxValue(100.0);
  txtMBYOPPercentage.setName("txtMBYOPPercentage");
  txtMBYOPPercentage.setPreferredSize(SHORT_2_FIELD);
  // A property change listener fires on any bound property change of the field, not only its
  // value, so actionTxtMBYOPPercentage may run several times.
  txtMBYOPPercentage.addPropertyChangeListener(ev -> actionTxtMBYOPPercentage());

  lblPercentage = new JABSLabel();
  lblPercentage.setText(res.getString("lblPercentageDiscount"));

  mbyopPriceField = createBudgetProtectionPriceField("mbyopPriceField", cbMerchandiseBuyoutProtection,
                                                     t -> actionCbMerchandiseBuyoutProtection());
 }

 private void initializeGarmentRepairProtection() {
  cbGarmentRepairProtection = new JABSCheckBox();
  cbGarmentRepairProtection.setText(res.getString("cbGarmentRepairProtection"));
  cbGarmentRepairProtection.addActionListener(evt -> actionGarmentRepair());

  grpPriceField = createBudgetProtectionPriceField("grpPriceField", cbGarmentRepairProtection,
                                                   t -> actionGarmentRepair());
 }

 /**
  * Width 9 and the SHORT_2_FIELD size are shared by every budget protection price field built
  * here; the name identifies the field.
  */
 private JBudgetProtectionPriceField createBudgetProtectionPriceField(String name, JABSCheckBox checkBox,
                                                                      ActionListener actionListener) {
  JBudgetProtectionPriceField bpPriceField = new JBudgetProtectionPriceField(9);
  bpPriceField.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
  bpPriceField.setName(name);

  // Only contract panels get a dialog-closing hook, which passes the field, its check box and the
  // row's own action so actionPriceField can rerun that row's logic; other subclasses get no
  // closing action.
  if (this instanceof BudgetProtectionContractControls) {
   bpPriceField.setActionsWhenClosingDialog(d -> ((BudgetProtectionContractControls) this).
   actionPriceField(bpPriceField, checkBox, actionListener));
  }

  return bpPriceField;
 }

 private void initializeGarmentEmblemProtection() {
  cbGarmentEmblemProtection = new JABSCheckBox();
  cbGarmentEmblemProtection.setText(res.getString("cbGarmentEmblemProtection"));
  cbGarmentEmblemProtection.setName("cbGarmentEmblemProtection");
  cbGarmentEmblemProtection.addActionListener(evt -> actionGarmentEmblem());

  gepPriceField = createBudgetProtectionPriceField("gepPriceField", cbGarmentEmblemProtection,
                                                   t -> actionGarmentEmblem());
 }

 /**
  * Queried on each getRentPrice call rather than cached like the other module flags.
  */
 private boolean hasUnderUse() {
  return ProxyAppServer.getInstance().hasModule("UNDERUSE");
 }


 private boolean hasMERCHANDISEBUYOUTCHARGE() {
  return ProxyAppServer.getInstance().hasModule("MERCHANDISEBUYOUTCHARGE");
 }

 private boolean hasBPMMPENHANCED() {
  return ProxyAppServer.getInstance().hasModule("BPMMPENHANCED");
 }

 // ---- Getters and Setters -------------------------------------------------------------------------------------

 public void setMode(int mode) {
  this.mode = mode;
 }

 /**
  * Only modes 1 and 2 allow editing; any other value, including the default 0, keeps the editable
  * components disabled.
  */
 public boolean canEnable() {
  return mode == 2 || mode == 1;
 }

 /**
  * Null when the BPGARMENTEMBLEMPROTECTION setting is off, as is getGepPriceField.
  */
 public JABSCheckBox getCbGarmentEmblemProtection() {
  return cbGarmentEmblemProtection;
 }

 public JABSCheckBox getCbGarmentLossProtection() {
  return cbGarmentLossProtection;
 }

 public JABSCheckBox getCbGarmentRepairProtection() {
  return cbGarmentRepairProtection;
 }

 public JABSCheckBox getCbGarmentMaintenanceProtection() {
  return cbGarmentMaintenanceProtection;
 }

 public JABSCheckBox getCbGarmentSetupProtection() {
  return cbGarmentSetupProtection;
 }

 public JBudgetProtectionPriceField getGmpPriceField() {
  return gmpPriceField;
 }

 public JBudgetProtectionPriceField getGlpPriceField() {
  return glpPriceField;
 }

 public JABSRealTextField getTxtMBYOPPercentage() {
  return txtMBYOPPercentage;
 }

 public JBudgetProtectionPriceField getGepPriceField() {
  return gepPriceField;
 }

 public JBudgetProtectionPriceField getGspPriceField() {
  return gspPriceField;
 }

 /**
  * Null when the MERCHANDISEBUYOUTCHARGE module is absent, as are getMbyopPriceField and
  * getTxtMBYOPPercentage.
  */
 public JABSCheckBox getCbMerchandiseBuyoutProtection() {
  return cbMerchandiseBuyoutProtection;
 }

 public JBudgetProtectionPriceField getGrpPriceField() {
  return grpPriceField;
 }

 public JBudgetProtectionPriceField getMbyopPriceField() {
  return mbyopPriceField;
 }

 public JABSRealTextField getTxtMaintenancePercentage() {
  return txtMaintenancePercentage;
 }

 public JABSRealRedisplayField getTxtGarmentLossProtectionPercentage() {
  return txtGarmentLossProtectionPercentage;
 }
}
