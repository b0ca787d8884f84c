package obvatia.residential.controller;

import obvatia.dto.DTOCode;

import java.util.Collection;
import java.util.Collections;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;

/**
 * Turns a workstation of the login's drop-down into its ID and back: the ID names the entry of the
 * drop-down's items. The entry with ID -100 stands for a new workstation, which the login adds.
 */
@Named
@ApplicationScoped
public class WorkstationConverter implements Converter<DTOCode> {

    private static final DTOCode NEW_WORKSTATION = new DTOCode(-100L, "", "New workstation");

    /**
     * @return the drop-down's entry for a new workstation
     */
    public DTOCode getNewWorkstation() {
        return NEW_WORKSTATION;
    }

    @Override
    public DTOCode getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        long id = Long.parseLong(value);
        for (UIComponent child : component.getChildren()) {
            Object items = child instanceof UISelectItems ? ((UISelectItems) child).getValue()
                    : child instanceof UISelectItem ? ((UISelectItem) child).getItemValue() : null;
            for (Object item : items instanceof Collection ? (Collection<?>) items : Collections.singleton(items)) {
                if (item instanceof DTOCode && ((DTOCode) item).getID() == id) {
                    return (DTOCode) item;
                }
            }
        }
        return null;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, DTOCode value) {
        return value == null ? "" : String.valueOf(value.getID());
    }
}
