package obvatia.ws.cardconnect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test code: the CardConnect stand-in, which a test may set to approve (respstat A, with a
 * retrieval reference and an authorisation code).
 */
public class SwitchableCardConnectStandIn extends CardConnectStandIn {

	public volatile boolean approve;

	@Override
	protected Map<String, Object> answer(Map<String, Object> request) {
		if (!approve) {
			return super.answer(request);
		}
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("respstat", "A");
		response.put("respcode", "00");
		response.put("resptext", "Approval");
		response.put("retref", "RETREF1");
		response.put("authcode", "AUTH01");
		return response;
	}
}
