package obvatia.newprintingengine;

import java.util.LinkedHashMap;

/**
 * A report to be printed by a report server: the report's file name and the values of its
 * parameters ("{?PARAM_...}").
 */
public class ReportEngineNew {

	private String reportFileName;
	private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

	public ReportEngineNew(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	/**
	 * @param reportFileName the report to print, for an engine made before the report was known
	 */
	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	/**
	 * Sets the value of a parameter of the report, in place of the one it had.
	 */
	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * @return the parameters' values by name, in the order in which they were first set
	 */
	public LinkedHashMap<String, String> getParameters() {
		return parameters;
	}

	/**
	 * @return how many copies of the report are printed when no print configuration says otherwise
	 */
	public int getNoOfCopies() {
		return 1;
	}
}
