/*
 * Holds a colour record with a code, a custom-colour flag, an emblem-definition number and four
 * flags, one per emblem type. The class is only getters and setters and checks no values. On a new
 * object the code is null, the number is 0 and every flag is false.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A colour of emblems and products, known by its code: whether it is a customer's own colour, for
 * which emblem definition (1 embroidery, 2 transfer, 3 both) and which emblem types (company, name,
 * other, title) it is used.
 */
public class Color extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private boolean customColor;
    /**
     * On a new object this is 0, which is not one of the three listed definition values. The
     * setter accepts any int.
     */
    private int usedForEmblemDefinition;
    /**
     * The four type flags are independent of one another and of usedForEmblemDefinition. A colour
     * can be marked for several emblem types at once, or for none.
     */
    private boolean usedForEmblemTypeCompany;
    private boolean usedForEmblemTypeName;
    private boolean usedForEmblemTypeOther;
    private boolean usedForEmblemTypeTitle;

    public Color() {
        super();
    }

    public Color(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public void setCustomColor(boolean customColor) {
        this.customColor = customColor;
    }

    public int getUsedForEmblemDefinition() {
        return usedForEmblemDefinition;
    }

    public void setUsedForEmblemDefinition(int usedForEmblemDefinition) {
        this.usedForEmblemDefinition = usedForEmblemDefinition;
    }

    public boolean isUsedForEmblemTypeCompany() {
        return usedForEmblemTypeCompany;
    }

    public void setUsedForEmblemTypeCompany(boolean usedForEmblemTypeCompany) {
        this.usedForEmblemTypeCompany = usedForEmblemTypeCompany;
    }

    public boolean isUsedForEmblemTypeName() {
        return usedForEmblemTypeName;
    }

    public void setUsedForEmblemTypeName(boolean usedForEmblemTypeName) {
        this.usedForEmblemTypeName = usedForEmblemTypeName;
    }

    public boolean isUsedForEmblemTypeOther() {
        return usedForEmblemTypeOther;
    }

    public void setUsedForEmblemTypeOther(boolean usedForEmblemTypeOther) {
        this.usedForEmblemTypeOther = usedForEmblemTypeOther;
    }

    public boolean isUsedForEmblemTypeTitle() {
        return usedForEmblemTypeTitle;
    }

    public void setUsedForEmblemTypeTitle(boolean usedForEmblemTypeTitle) {
        this.usedForEmblemTypeTitle = usedForEmblemTypeTitle;
    }
}
