/*
 * Builds the color search dialog: a custom-color check box, an emblem-definition radio group and
 * four emblem-type check boxes, laid out beside the inherited column list, relational-operator
 * buttons and text fields. createSelectionCriteria turns the state of those controls into
 * conditions on a copy of the search field's additional criteria. setFiltersFromSearchField pushes
 * the filters fixed on the JABSColorSearchField into the controls and locks them.
 * saveUserSelections and mapSelectionCriteriaToScreen write and read the chosen column index and
 * operator through defaultSelectionCriteria.
 */
package obvatia.forms.product;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSExclusiveSearchDialog;
import obvatia.swing.JABSSearchField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

/**
 * Create a modal dialog where you can choose criteria and parameters to let
 * an ABSTextField facility to find Colors using those criteria and parameters.
 */

public class JABSColorSearchDialog extends JABSExclusiveSearchDialog implements ListSelectionListener {

    protected JLabel lblUsedForEmblDefinition;
    protected ABSRBBtnGroup rbEmblemDefinition;
    protected JABSCheckBox cbCustomColor;
    protected JLabel lblType;
    protected JABSCheckBox cbCompany;
    protected JABSCheckBox cbName;
    protected JABSCheckBox cbOther;
    protected JABSCheckBox cbTitle;

    /** 
     * Constructor of a dialog to choose criteria and parameters for 
     * a search.
     * @param searchField Color search field that the JABSColorSearchDialog has to control to
     *        search colors.
     */
    public JABSColorSearchDialog(JABSSearchField searchField) {
        super(searchField, null);
    }
    /** 
     * Constructor of a dialog to choose criteria and parameters for 
     * a search.
     * @param searchField Color search field that the JABSColorSearchDialog has to control to
     *        search colors.
     * @param frame Parent frame of the dialog.
     */
    public JABSColorSearchDialog(JABSSearchField searchField, JFrame frame) {
        super(searchField, frame);
    }

    /**
     * The fixed filter controls are built after initialiseInputControls2.
     * mapSelectionCriteriaToScreen is called last, once every control exists, and applies whatever
     * defaultSelectionCriteria holds at that point.
     */
    public void initialiseInputControls() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ColorSearchDialog_Res");
        
        initialiseInputControls2();

        //filtri di ricerca fissi
        lblUsedForEmblDefinition = new JLabel(res.getString("lblUsedForEmblDefinition"));
        rbEmblemDefinition = new EmblemDefinitionRBBtnGroupModel(false).createABSRBBtnGroup();
        // Starting at 1 means createSelectionCriteria adds a usedforemblemdefinition condition by
        // default, because it skips that condition only when the value is 0.
        rbEmblemDefinition.setSelectedValue(1);
        cbCustomColor = new JABSCheckBox();
        cbCustomColor.setName("cbCustomColor");
        cbCustomColor.setText(res.getString("lblCustomColor"));
        lblType = new JLabel(res.getString("lblType"));
        cbCompany = new JABSCheckBox();
        cbCompany.setName("cbCompany");
        cbCompany.setText(res.getString("lblCompany"));
        cbName = new JABSCheckBox();
        cbName.setName("cbName");
        cbName.setText(res.getString("lblName"));
        cbOther = new JABSCheckBox();
        cbOther.setName("cbOther");
        cbOther.setText(res.getString("lblOther"));
        cbTitle = new JABSCheckBox();
        cbTitle.setName("cbTitle");
        cbTitle.setText(res.getString("lblTitle"));

        jScrollPane1.setPreferredSize(ABSGridBagPanel.HUGE_3_FIELD);
        restoreLastSelectionCriteria();
        mapSelectionCriteriaToScreen();
    }
    
    /**
     * Clear panel and paints new view.
     */
    public void paintSearchDialog() {
        JPanel dummyPanel = new JPanel();
        // These insets are 2 pixels top and bottom and 12 pixels left and right. They are passed
        // for the radio buttons and the check boxes, but not for the labels above them.
        Insets insets = new Insets(2, 12, 2, 12);

        dummyPanel.setPreferredSize(selectionListDimension);

        myPanel.addFilledComponent(scrollPane, 1, 1, 1, 3, 1);
        myPanel.addComponent(btnRelationalOp.getRBButton(1), 1, 2);
        myPanel.addComponent(btnRelationalOp.getRBButton(2), 2, 2);
        myPanel.addComponent(txtContains, 1, 3);
        myPanel.addComponent(txtStartsWith, 2, 3);
        myPanel.addComponent(cbCustomColor, 2, 4, 1, 1, 17, 0, insets);
        myPanel.addComponent(lblUsedForEmblDefinition, 3, 2, 2, 1);
        myPanel.addComponent(rbEmblemDefinition.getRBButton(1), 4, 2, 2, 1, 17, 0, insets);
        myPanel.addComponent(rbEmblemDefinition.getRBButton(2), 5, 2, 2, 1, 17, 0, insets);
        myPanel.addComponent(lblType, 3, 4);
        myPanel.addComponent(cbCompany, 4, 4, 1, 1, 17, 0, insets);
        myPanel.addComponent(cbName, 5, 4, 1, 1, 17, 0, insets);
        myPanel.addComponent(cbOther, 6, 4, 1, 1, 17, 0, insets);
        myPanel.addComponent(cbTitle, 7, 4, 1, 1, 17, 0, insets);
        myPanel.addComponent(findStopPanel, 1, 5, 2, 3, 13, 1);
        // Focus goes to the scroll pane only after every component has been placed.
        scrollPane.grabFocus();
    }
    
    /**
     * Works on the result of makeCopy of the field's additional criteria and falls back to empty
     * criteria when there is none. Each selected control then adds one condition, so with no box
     * checked and the radio value 0, only the column and operator condition is added.
     */
    public SelectionCriteria createSelectionCriteria() {
        SelectionCriteria sc = null;
        
        if(searchField.getAdditionalSelectionCriteria() != null)
            sc = (SelectionCriteria) searchField.getAdditionalSelectionCriteria().makeCopy();
        if(sc == null)
            sc = new SelectionCriteria();
        
        
        if (cbCustomColor.isSelected()) {
            sc.addCondition("customcolor", 1, "Y", 9);
        }
        // The selected value is boxed as an Integer. For example, a value of 2 becomes the
        // condition usedforemblemdefinition 2.
        if (rbEmblemDefinition.getSelectedValue() != 0) {
            sc.addCondition("usedforemblemdefinition", 1, Integer.valueOf(rbEmblemDefinition.getSelectedValue()), 9);
        }
        if (cbCompany.isSelected()) {
            sc.addCondition("usedforemblemtypecompany", 1, "Y", 9);
        }
        if (cbName.isSelected()) {
            sc.addCondition("usedforemblemtypename", 1, "Y", 9);
        }
        if (cbOther.isSelected()) {
            sc.addCondition("usedforemblemtypeother", 1, "Y", 9);
        }
        if (cbTitle.isSelected()) {
            sc.addCondition("usedforemblemtypetitle", 1, "Y", 9);
        }
        
        // The condition built from the column list, operator and text fields goes last, into the
        // same criteria object that is returned.
        addSelectionCriteriaDependingOn2RelationalOp(sc);
        return sc;
    }
    
    public void actionsAfterShowColumns() {
        // The search runs as soon as the columns are shown, without waiting for the user to press
        // find.
        launchFinding();
    }
    
    protected void configureTable() {
        // Sorting by code
        tblSearchResults.addSortCriteria(0, true, false);
    }
    
    protected int getItemLengthToDisplay() {
        return 200;
    }
    
    /**
     * No input is validated here, so a search is never blocked.
     */
    public boolean checkAllFields() { return true; }
    
    protected void saveUserSelections() {
        // Replaces any previous defaults with exactly one condition: the operator value as
        // relOperator and the column index as an Integer value. mapSelectionCriteriaToScreen reads
        // back that same shape.
        defaultSelectionCriteria = new SelectionCriteria();
        defaultSelectionCriteria.addCondition("columnSelectionList", btnRelationalOp.getSelectedValue(), Integer.valueOf(columnSelectionList.getSelectedIndex()), 9);
    }
    
    protected void mapSelectionCriteriaToScreen() {
        
        // When nothing has been saved, the controls keep their initial state.
        if(defaultSelectionCriteria == null || defaultSelectionCriteria.getNoConditions() == 0)
            return;
        
        SelectionCriteria.ConditionObject co = (SelectionCriteria.ConditionObject)defaultSelectionCriteria.getConditions().get(0);
        if(co != null && co.value != null && columnSelectionList != null) {
            // The cast to Integer relies on saveUserSelections having stored the index as an
            // Integer in the first condition.
            columnSelectionList.setSelectedIndex(((Integer)co.value).intValue());
            btnRelationalOp.setSelectedValue(co.relOperator);
        }
        
    }
    
    /**
     * Imposta i filtri nascosti in base a quelli impostati nel search field.
     */
    public void setFiltersFromSearchField() {
        // The cast requires the controlled field to be a JABSColorSearchField. Only a true flag,
        // or a non-zero definition, changes a control; every other control keeps its current
        // state.
        JABSColorSearchField colorSearchField = (JABSColorSearchField)searchField;
        if(colorSearchField.isFilterOnCustomColor()) {
            cbCustomColor.setSelected(true);
            // Disabling stops the user from clearing a filter that the field adds again to every
            // query in addSelectionCriteriaForFilters.
            cbCustomColor.setEnabled(false);
        }
        if(colorSearchField.isFilterOnEmblemTypeCompany()) {
            cbCompany.setSelected(true);
            cbCompany.setEnabled(false);
        }
        if(colorSearchField.isFilterOnEmblemTypeName()) {
            cbName.setSelected(true);
            cbName.setEnabled(false);
        }
        if(colorSearchField.isFilterOnEmblemTypeOther()) {
            cbOther.setSelected(true);
            cbOther.setEnabled(false);
        }
        if(colorSearchField.isFilterOnEmblemTypeTitle()) {
            cbTitle.setSelected(true);
            cbTitle.setEnabled(false);
        }
        // A value of 0 means no fixed emblem definition, so the radio group stays editable.
        if(colorSearchField.getFilterOnEmblemDefinition() != 0) {
            rbEmblemDefinition.setSelectedValue(colorSearchField.getFilterOnEmblemDefinition());
            rbEmblemDefinition.setEnabled(false);
        }
    }
    
}
