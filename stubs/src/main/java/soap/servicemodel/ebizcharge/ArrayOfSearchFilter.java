package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Stand-in for the eBizCharge client library's type (outside code): the filters of a search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSearchFilter", propOrder = { "searchFilter" })
public class ArrayOfSearchFilter {

	@XmlElement(name = "SearchFilter")
	protected List<SearchFilter> searchFilter;

	/**
	 * @return the live list of the filters
	 */
	public List<SearchFilter> getSearchFilter() {
		if (searchFilter == null) {
			searchFilter = new ArrayList<SearchFilter>();
		}
		return searchFilter;
	}
}
