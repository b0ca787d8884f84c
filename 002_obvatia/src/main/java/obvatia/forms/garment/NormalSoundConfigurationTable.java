/*
 * Abstract table panel of sound configurations in which each subclass picks, through isTypeSort,
 * whether the rows with category "Sort" are listed or the others. getCollection adds conditions
 * for that choice and for three modules checked once in the constructor, then loads the rows
 * through the garment manager. Editing opens a nested dialog whose presentation object reports the
 * same isTypeSort value. The constructor sets the module flags before calling populate, because
 * getCollection reads them, and isTypeSort is therefore first called before any subclass
 * constructor body has run.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.SoundConfiguration;
import obvatia.models.garment.SoundConfigurationTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class NormalSoundConfigurationTable extends JABSTablePanel  {

	/**
	 * Inner class so its presentation object can call isTypeSort on the enclosing table.
	 */
	private class SoundConfigurationDialog extends JDataEntryDialog {

		public SoundConfigurationDialog(int accessLevel, IABSTableModel myModel) throws Exception {
			super(accessLevel, myModel, true);

			this.setTitleForm(NormalSoundConfigurationTable.this.res.getString("Sound_Configuration"));
		}

		@Override
		protected JABSPresentationObject createPresentationObject() {
			return new JSoundConfiguration() {
				@Override
				public boolean isForTypeSort() {
					return NormalSoundConfigurationTable.this.isTypeSort();
				}
			};
		}

	}

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("SoundConfiguration_Res");

	private boolean hasSortingSupport;
	private boolean hasStockRoomShipping;
	private boolean hasCleanroomBatches;

	public NormalSoundConfigurationTable(int currentConfig) {
		super(true, currentConfig);

		this.setTitle(res.getString("Sound_Configuration"));

		this.hasSortingSupport = ProxyAppServer.getInstance().hasModule("SORTINGSUPPORT");
		this.hasStockRoomShipping = ProxyAppServer.getInstance().hasModule("STOCKROOMSHIPPING");
		this.hasCleanroomBatches = ProxyAppServer.getInstance().hasModule("CLEANROOMBATCHES");

		populate();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Collection getCollection(SelectionCriteria SC) throws Exception {
		// The two branches use the same "Sort" value with operator codes 1 and 2, and only the
		// non-sort branch hides final-inspection rows, doing so when sorting support is absent.
		if (this.isTypeSort()) {
			SC.addConditionWithDeletePrevious("categoryDescription", 1, "Sort", 9);
		} else {
			SC.addConditionWithDeletePrevious("categoryDescription", 2, "Sort", 9);

			if (!this.hasSortingSupport) {
				SC.addConditionWithDeletePrevious("excludeFinalInspection", 1, Boolean.TRUE, 9);
			}
		}

		// Each missing module adds a condition with Boolean.TRUE on its exclusion property; the
		// cleanroom one is appended with addCondition rather than replacing an earlier condition.
		if (!this.hasStockRoomShipping) {
			SC.addConditionWithDeletePrevious("excludeStockRoomShipping", 1, Boolean.TRUE, 9);
		}

		if (!this.hasCleanroomBatches) {
			SC.addCondition("excludeCleanroomBatches", 1, Boolean.TRUE, 9);
		}

		return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(SC, SoundConfiguration.class);
	}

	@Override
	public void deleteRecord(long id) throws Exception {
	}

	@Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return new SoundConfigurationDialog(this.getAccessLevel(), this.tableModel);
	}

	@Override
	protected IABSTableModel initTableModel() {
		return new SoundConfigurationTableModel();
	}

	@Override
	protected TableColumnModel initTableColumnModel() {
		// Three columns bound to model indexes 0, 1 and 2, with widths 150, 150 and 355.
		final TableColumnModel tcm = new DefaultTableColumnModel();

		tcm.addColumn(new TableColumn(0, 150));
		tcm.addColumn(new TableColumn(1, 150));
		tcm.addColumn(new TableColumn(2, 355));

		return tcm;
	}

	public abstract boolean isTypeSort();
}
