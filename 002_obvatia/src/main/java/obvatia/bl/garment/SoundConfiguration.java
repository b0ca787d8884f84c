package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A configuration of the sounds that scanning stations play: the sound file played at an event of
 * a category. The sort category ("Sort") holds the sounds of the sorting positions. The exclude
 * flags mark the configurations that stand outside final inspection, stock-room shipping and
 * cleanroom batches: without those modules only the configurations so marked are offered.
 */
public class SoundConfiguration extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The category of the sort sounds. */
    public static final String CATEGORY_SORT = "Sort";

    private String categoryDescription;
    private String description;
    private String soundFile;
    private boolean excludeFinalInspection;
    private boolean excludeStockRoomShipping;
    private boolean excludeCleanroomBatches;

    public SoundConfiguration() {
        super();
    }

    public SoundConfiguration(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        excludeFinalInspection = true;
        excludeStockRoomShipping = true;
        excludeCleanroomBatches = true;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public boolean isExcludeFinalInspection() {
        return excludeFinalInspection;
    }

    public void setExcludeFinalInspection(boolean excludeFinalInspection) {
        this.excludeFinalInspection = excludeFinalInspection;
    }

    public boolean isExcludeStockRoomShipping() {
        return excludeStockRoomShipping;
    }

    public void setExcludeStockRoomShipping(boolean excludeStockRoomShipping) {
        this.excludeStockRoomShipping = excludeStockRoomShipping;
    }

    public boolean isExcludeCleanroomBatches() {
        return excludeCleanroomBatches;
    }

    public void setExcludeCleanroomBatches(boolean excludeCleanroomBatches) {
        this.excludeCleanroomBatches = excludeCleanroomBatches;
    }
}
