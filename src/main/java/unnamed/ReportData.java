package unnamed;

/**
 * What the views and shares of a feed entry report back to the server: the report code the server
 * gave the entry (also its text form).
 */
public class ReportData {

	private final String reportCode;

	public ReportData(String reportCode) {
		this.reportCode = reportCode;
	}

	public String getReportCode() {
		return reportCode;
	}

	@Override
	public String toString() {
		return reportCode;
	}
}
