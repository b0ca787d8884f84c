package obvatia.ws.cardconnect.clientrestws.dto;

/**
 * The outcome of a CardConnect authorisation, in the terms of a credit card transaction: its
 * status (2 ok, 3 error) and approval status (1 approved, 2 retry, 0 declined), the retrieval
 * reference and authorisation code of an approval, the gateway's text and response code.
 */
public class WSResponseInfo {

	private int responseStatus;
	private int approvalStatus;
	private String retref;
	private String authorisationCode;
	private String responseMessage;
	private String respCode;

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getRetref() {
		return retref;
	}

	public void setRetref(String retref) {
		this.retref = retref;
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
}
