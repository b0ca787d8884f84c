/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): whether an amount includes VAT, with only the values that the TEAPPS export uses.
 */
package teapps;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The VAT attribute of an amount.
 */
@XmlType(name = "VatType")
@XmlEnum
public enum VatType {

    INCLUDED,
    EXCLUDED
}
