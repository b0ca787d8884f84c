/*
 * Converts between a business unit and its ID for a JSF select: getAsString writes the ID, and
 * getAsObject looks for that ID among the items of the component's UISelectItems children.
 */
package obvatia.residential.controller;

import obvatia.dto.plant.DTOBusinessUnit;

import java.util.Collection;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;

/**
 * Turns a business unit of the login's drop-down into its ID and back: the ID names the entry of
 * the drop-down's items.
 */
@Named
@ApplicationScoped
public class BusinessUnitConverter implements Converter<DTOBusinessUnit> {

    @Override
    public DTOBusinessUnit getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // A non-numeric value such as "abc" throws NumberFormatException here; "42" becomes 42.
        long id = Long.parseLong(value);
        for (UIComponent child : component.getChildren()) {
            // Only UISelectItems children whose value is a Collection are searched, so a unit
            // offered through a single UISelectItem or an array converts to null.
            if (child instanceof UISelectItems && ((UISelectItems) child).getValue() instanceof Collection) {
                for (Object item : (Collection<?>) ((UISelectItems) child).getValue()) {
                    // If two items share an ID, the first one in child order wins.
                    if (item instanceof DTOBusinessUnit && ((DTOBusinessUnit) item).getID() == id) {
                        return (DTOBusinessUnit) item;
                    }
                }
            }
        }
        // An ID not among the current items yields null, the same as an empty value.
        return null;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, DTOBusinessUnit value) {
        // A null unit becomes "", which getAsObject turns back into null.
        return value == null ? "" : String.valueOf(value.getID());
    }
}
