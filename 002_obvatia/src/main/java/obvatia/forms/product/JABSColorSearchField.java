/*
 * Provides a search field for colors. It queries the delivery manager's genericGetAll for Color
 * with selection criteria and shows the code and the description in the current language. The
 * filter flags held on the field are merged into every query by addSelectionCriteriaForFilters,
 * both for dialog searches and for lookups by typed code. actionsAfterCreatingDlg copies the same
 * flags into the dialog, where they show as locked controls. The list offers two searchable
 * columns, code and description, and getPropertyNameForListIndex maps their indexes to property
 * names.
 */
package obvatia.forms.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Color;
import obvatia.callback.CallbackObject;
import obvatia.models.product.ColorTableModelForSearch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSExclusiveSearchField;
import obvatia.swing.JABSSearchDialog;
import obvatia.swing.JABSSearchField;
import obvatia.swing.JABSTable;
import obvatia.swing.table.ABSTableSorter;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SelectionCriteriaGroup;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Widget to find a color through a combo-box with a search dialog
 */
public class JABSColorSearchField extends JABSExclusiveSearchField {

    /**
     * The bundle is loaded once in the constructor and reused for the list labels and the error
     * message of getPropertyNameForListIndex.
     */
    private transient ABSResourceBundle res;
    /**
     * If set to true, filter on custom color.
     */
    private boolean filterOnCustomColor;
    /**
     * Emblem definition value to filter on; 0 means no filter.
     */
    private int filterOnEmblemDefinition;
    /**
     * If set to true, filter on color used for Emblem type "Company"
     */
    private boolean filterOnEmblemTypeCompany;
    /**
     * If set to true, filter on color used for Emblem type "Name"
     */
    private boolean filterOnEmblemTypeName;
    /**
     * If set to true, filter on color used for Emblem type "Other"
     */
    private boolean filterOnEmblemTypeOther;
    /**
     * If set to true, filter on color used for Emblem type "Title"
     */
    private boolean filterOnEmblemTypeTitle;

    /**
     * Creates new ColorSearchField
     */
    public JABSColorSearchField() {
        super();
        res = ABSResourceBundle.getBundle("ColorSearchDialog_Res");

        setTitle(res.getString("titleSearchForColors"));
        setFaddingLabelText(res.getString("titleSearchForColors"));
        setUppercase(true);
        setInnerFaddingLabelText(res.getString("titleFoundColors"));

        // 0 is the "no emblem definition filter" value tested by getFilterOnEmblemDefinition
        // callers.
        filterOnEmblemDefinition = 0;
    }

    private TableColumnModel getDefaultColumns() {
        // Used when there is no saved grid info, or when it cannot be rebuilt: model column 0 is
        // 60 wide and column 1 is 180 wide.
        DefaultTableColumnModel defaultTableColumn = new DefaultTableColumnModel();
        defaultTableColumn.addColumn(new TableColumn(0, 60));
        defaultTableColumn.addColumn(new TableColumn(1, 180));
        return defaultTableColumn;
    }

    public void addRowsInListModel() {
        try {
            // The order of addElement fixes index 0 as code and index 1 as description, matching
            // getPropertyNameForListIndex. Any exception is passed to ExceptionHandler instead of
            // being thrown.
            columnSelectionModel.removeAllElements();
            columnSelectionModel.addElement(res.getString("lblCode"));
            columnSelectionModel.addElement(res.getString("lblDescription"));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public String getPropertyNameForListIndex(int selectionCriteriaRow) {
        switch (selectionCriteriaRow) {
            case 0:
                return("code");
            case 1:
                return("description");
            default:
                // Any other index, such as 2, throws with the bundle message followed by the
                // index.
                throw new IllegalArgumentException(res.getString("msgColorSearchField") + " " + selectionCriteriaRow);
        }
    }

    public void setPersistentObject(PersistentObject po) {
        this.po = po;
        // Null clears both displayed values. Otherwise the code is shown, with the description in
        // the current language, or the color's own description when that language has none. Both
        // cases then notify the editor through setItemFocusLost.
        if (po == null) {
            // Azzera i display fields
            setDisplayedCode(null);
            setDisplayedDescription(null);
        }
        if (po != null) {
            Color color = (Color) po;
            setDisplayedCode(color.getCode());
            DescriptionObject description = color.getDescription(ABSSettings.getCurrentLanguage());
            setDisplayedDescription(description != null ? description.getDescription() : color.getDescription());
        }
        ((JABSSearchField.ABSSearchControlEditor) editor).setItemFocusLost();
    }

    public void initTableModel() {
        tblSearchResultsModel = new ColorTableModelForSearch();
    }

    public void addRowsInTableModelForCondition(CallbackObject caller, SelectionCriteria sc) throws Exception {
    	// Null criteria become empty ones, so the field's filters are still applied. Query
    	// exceptions propagate to the caller.
    	if(sc == null)
    		sc = new SelectionCriteria();
    	
        sc = addSelectionCriteriaForFilters(sc);
        setDataArrayNoRemoteDataContainer(ProxyAppServer.getInstance().getDeliveryMgr().genericGetAll(sc, Color.class));
    }

    public void installDefaultforDialog() {
        // With a model present, the column model comes from the defaults when there is no grid
        // info, or from the saved grid info otherwise. If rebuilding from the saved info throws,
        // the defaults are used and the saved info is deleted. A new JABSTable is then built from
        // the model and the chosen column model, and the sorter is taken from it.
        if (tblSearchResultsModel != null) {
            tblSearchResults.setModel(tblSearchResultsModel);
            tableSorter = (ABSTableSorter) tblSearchResults.getModel();
            if (dialog.getGridInfo() == null) {
                tableColumnModel = getDefaultColumns();
                tblSearchResults.setColumnModel(tableColumnModel);
            } else {
                try {
                    tableColumnModel = dialog.getGridInfo().getTableColumnModel(tblSearchResultsModel.getColumnCount());
                    tblSearchResults.setColumnModel(tableColumnModel);
                } catch (Exception e) {
                    tableColumnModel = getDefaultColumns();
                    tblSearchResults.setColumnModel(tableColumnModel);
                    dialog.deleteSavedGridInfo();
                }
            }
        }
        tblSearchResults = new JABSTable(tblSearchResultsModel, tableColumnModel);
        tableSorter = (ABSTableSorter) tblSearchResults.getModel();
    }

    public PersistentObject getPersistentObjectForCode(String colorCode) {
        // A null or blank code returns null without any query. Otherwise the code is matched
        // untrimmed, as typed.
        if (colorCode == null || "".equals(colorCode.trim())) {
            return null;
        }
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("code", 1, colorCode, 9);
        
        sc = addSelectionCriteriaForFilters(sc);
        
        ArrayList collection = null;
        try {
            collection = ProxyAppServer.getInstance().getDeliveryMgr().genericGetAll(sc, Color.class);
        } catch (Exception e) {
            // A failed query is reported and then treated like no match, so null is returned.
            ExceptionHandler.handle(e);
        }
        if (collection != null && !collection.isEmpty()) {
            Color color = (Color) collection.get(0);
            // Only the first match is used. Its description is overwritten with the
            // current-language text when that text exists.
            if (color.getDescription(ABSSettings.getCurrentLanguage()) != null) {
                color.setDescription(color.getDescription(ABSSettings.getCurrentLanguage()).getDescription());
            }
            return(color);
        } else {
            return(null);
        }
    }
    
    /**
     * Aggiunge a una SelectionCriteria esistente i criteri di ricerca correlati
     * ai filtri sui colori.
     * @param sc SelectionCriteria sulla quale aggiungere i criteri.
     */
    private SelectionCriteria addSelectionCriteriaForFilters(SelectionCriteria sc) {
        // Each set flag is applied with addConditionWithDeletePrevious on the same property names
        // the dialog uses. This way the field's filter holds on every query, even when the
        // matching dialog control was left unchecked.
        if(isFilterOnCustomColor())
            sc.addConditionWithDeletePrevious("customcolor", 1, "Y", 9);
        if(isFilterOnEmblemTypeCompany())
            sc.addConditionWithDeletePrevious("usedforemblemtypecompany", 1, "Y", 9);
        if(isFilterOnEmblemTypeName())
            sc.addConditionWithDeletePrevious("usedforemblemtypename", 1, "Y", 9);
        if(isFilterOnEmblemTypeOther())
            sc.addConditionWithDeletePrevious("usedforemblemtypeother", 1, "Y", 9);
        if(isFilterOnEmblemTypeTitle())
            sc.addConditionWithDeletePrevious("usedforemblemtypetitle", 1, "Y", 9);
        // The definition is passed as an int, while the fallback value below is a Byte.
        if(getFilterOnEmblemDefinition() != 0)
            sc.addConditionWithDeletePrevious("usedforemblemdefinition", 1, getFilterOnEmblemDefinition(), 9);
        /*
         * Without an emblem definition condition, require definition 3;
         * otherwise accept the requested definition or definition 3.
         */
        SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("usedforemblemdefinition");
        // Example: with no definition condition, sc gains usedforemblemdefinition = 3. With
        // definition 1, that condition is removed from sc and paired with 3 in a new criteria
        // object, and sc becomes a SelectionCriteriaGroup of both. Callers must use the returned
        // object; both callers reassign sc.
        if(co == null)
            sc.addCondition("usedforemblemdefinition", 1, Byte.valueOf((byte) 3), 9);
        else {
            SelectionCriteria scForEmblemDefinition = new SelectionCriteria();
            scForEmblemDefinition.addCondition(co);
            scForEmblemDefinition.addCondition("usedforemblemdefinition", 1, Byte.valueOf((byte) 3), 10);
            SelectionCriteriaGroup scGroup = new SelectionCriteriaGroup(9, new SelectionCriteria[] { sc, scForEmblemDefinition });
            sc = scGroup;
        }
        
        return sc;
    }
    
    public JABSSearchDialog createDialog() {
        // The field is disabled before the dialog is built with a dummy frame as its parent.
        setEnabled(false);
        return(new JABSColorSearchDialog(this, createDummyFrame()));
    }
    
    public boolean isFilterOnCustomColor() {
        return filterOnCustomColor;
    }

    public void setFilterOnCustomColor(boolean filterOnCustomColor) {
        this.filterOnCustomColor = filterOnCustomColor;
    }

    public boolean isFilterOnEmblemTypeCompany() {
        return filterOnEmblemTypeCompany;
    }

    public void setFilterOnEmblemTypeCompany(boolean filterOnEmblemTypeCompany) {
        this.filterOnEmblemTypeCompany = filterOnEmblemTypeCompany;
    }

    public boolean isFilterOnEmblemTypeName() {
        return filterOnEmblemTypeName;
    }

    public void setFilterOnEmblemTypeName(boolean filterOnEmblemTypeName) {
        this.filterOnEmblemTypeName = filterOnEmblemTypeName;
    }

    public boolean isFilterOnEmblemTypeOther() {
        return filterOnEmblemTypeOther;
    }

    public void setFilterOnEmblemTypeOther(boolean filterOnEmblemTypeOther) {
        this.filterOnEmblemTypeOther = filterOnEmblemTypeOther;
    }

    public boolean isFilterOnEmblemTypeTitle() {
        return filterOnEmblemTypeTitle;
    }

    public void setFilterOnEmblemTypeTitle(boolean filterOnEmblemTypeTitle) {
        this.filterOnEmblemTypeTitle = filterOnEmblemTypeTitle;
    }
    /**
     * 0 means no filter. Any other value is sent to queries and preselected and locked in the
     * dialog.
     */
    public int getFilterOnEmblemDefinition() {
        return filterOnEmblemDefinition;
    }

    public void setFilterOnEmblemDefinition(int filterOnEmblemDefinition) {
        this.filterOnEmblemDefinition = filterOnEmblemDefinition;
    }

    public void clearFiltersOnEmblemType() {
        // Only the four emblem-type flags are cleared; the custom-color and emblem-definition
        // filters are kept.
        filterOnEmblemTypeCompany = false;
        filterOnEmblemTypeName = false;
        filterOnEmblemTypeOther = false;
        filterOnEmblemTypeTitle = false;
    }
    
    /**
     * Set dialog filters depending on ABSSearchField filters.
     */
    public void actionsAfterCreatingDlg() {
        ((JABSColorSearchDialog)dialog).setFiltersFromSearchField();
    }
}
