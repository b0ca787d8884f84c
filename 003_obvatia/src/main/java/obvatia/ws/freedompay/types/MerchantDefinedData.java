/*
 * Carries a format id plus twenty numbered string slots as a JAXB bean. Each field maps to a child
 * element of the same name, in no fixed order. The class only stores values: it gives no meaning
 * to any slot and does not tie formatId to the slots.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MerchantDefinedData", propOrder = {})
public class MerchantDefinedData {

	// formatId is set independently of the slots. Setting one field never clears or alters any
	// other.
	protected String formatId;
	// Slots are reached only through the named accessors. A caller holding a slot number, say 7,
	// must itself pick getField7 or setField7, because there is no indexed accessor or backing
	// array.
	protected String field1;
	protected String field2;
	protected String field3;
	protected String field4;
	protected String field5;
	protected String field6;
	protected String field7;
	protected String field8;
	protected String field9;
	protected String field10;
	protected String field11;
	protected String field12;
	protected String field13;
	protected String field14;
	protected String field15;
	protected String field16;
	protected String field17;
	protected String field18;
	protected String field19;
	// field20 is the last slot. Since element names come from field names, a new field21 declared
	// here would produce an element named field21 with no other change.
	protected String field20;

	// A slot left null is omitted from the marshalled XML. To send an empty element instead, set
	// an empty String.
	public String getFormatId() {
		return formatId;
	}

	public void setFormatId(String value) {
		this.formatId = value;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String value) {
		this.field1 = value;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String value) {
		this.field2 = value;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String value) {
		this.field3 = value;
	}

	public String getField4() {
		return field4;
	}

	public void setField4(String value) {
		this.field4 = value;
	}

	public String getField5() {
		return field5;
	}

	public void setField5(String value) {
		this.field5 = value;
	}

	public String getField6() {
		return field6;
	}

	public void setField6(String value) {
		this.field6 = value;
	}

	public String getField7() {
		return field7;
	}

	public void setField7(String value) {
		this.field7 = value;
	}

	public String getField8() {
		return field8;
	}

	public void setField8(String value) {
		this.field8 = value;
	}

	public String getField9() {
		return field9;
	}

	public void setField9(String value) {
		this.field9 = value;
	}

	public String getField10() {
		return field10;
	}

	public void setField10(String value) {
		this.field10 = value;
	}

	public String getField11() {
		return field11;
	}

	public void setField11(String value) {
		this.field11 = value;
	}

	public String getField12() {
		return field12;
	}

	public void setField12(String value) {
		this.field12 = value;
	}

	public String getField13() {
		return field13;
	}

	public void setField13(String value) {
		this.field13 = value;
	}

	public String getField14() {
		return field14;
	}

	public void setField14(String value) {
		this.field14 = value;
	}

	public String getField15() {
		return field15;
	}

	public void setField15(String value) {
		this.field15 = value;
	}

	public String getField16() {
		return field16;
	}

	public void setField16(String value) {
		this.field16 = value;
	}

	public String getField17() {
		return field17;
	}

	public void setField17(String value) {
		this.field17 = value;
	}

	public String getField18() {
		return field18;
	}

	public void setField18(String value) {
		this.field18 = value;
	}

	public String getField19() {
		return field19;
	}

	public void setField19(String value) {
		this.field19 = value;
	}

	public String getField20() {
		return field20;
	}

	public void setField20(String value) {
		this.field20 = value;
	}

}
