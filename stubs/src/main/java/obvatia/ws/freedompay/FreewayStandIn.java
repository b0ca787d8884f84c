package obvatia.ws.freedompay;

import obvatia.ws.freedompay.types.CCAuthReply;
import obvatia.ws.freedompay.types.FreewayServiceSoap;
import obvatia.ws.freedompay.types.ReplyMessage;
import obvatia.ws.freedompay.types.RequestMessage;
import obvatia.ws.freedompay.types.TokenCreateReply;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the FreedomPay Freeway payment service (SOAP), an outside service. It answers
 * Submit in the service's own messages at http://localhost:port/freeway/service.asmx, and serves
 * its WSDL at that address with ?WSDL, which the CREDITCARDHOST setting names. Nothing is paid
 * here: every request is declined (decision REJECT, reason code 203), with a token-create reply
 * of the same code when the request asked for a token.
 *
 * <pre>
 *   java obvatia.ws.freedompay.FreewayStandIn [port]     (default 8093)
 * </pre>
 */
public class FreewayStandIn {

	public static final int DEFAULT_PORT = 8093;

	/** The reason code of a declined request. */
	public static final int REASON_DECLINED = 203;

	private final List<RequestMessage> requests = Collections.synchronizedList(new ArrayList<RequestMessage>());
	private Endpoint endpoint;

	/**
	 * Starts answering on the port.
	 * @return the WSDL's address, for the CREDITCARDHOST setting
	 */
	public String start(int port) {
		String address = "http://localhost:" + port + "/freeway/service.asmx";
		endpoint = Endpoint.publish(address, new Port(this));
		return address + "?WSDL";
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			endpoint = null;
		}
	}

	/**
	 * @return the requests received, oldest first
	 */
	public List<RequestMessage> getRequests() {
		return new ArrayList<RequestMessage>(requests);
	}

	/**
	 * @return the reply to the request: declined
	 */
	protected ReplyMessage answer(RequestMessage request) {
		ReplyMessage reply = new ReplyMessage();
		reply.setDecision("REJECT");
		reply.setReasonCode(BigInteger.valueOf(REASON_DECLINED));
		reply.setRequestID(UUID.randomUUID().toString());
		reply.setMerchantReferenceCode(request.getMerchantReferenceCode());
		if (request.getCcAuthService() != null) {
			CCAuthReply authReply = new CCAuthReply();
			authReply.setReasonCode(BigInteger.valueOf(REASON_DECLINED));
			authReply.setProcessorResponseMessage("DECLINED");
			reply.setCcAuthReply(authReply);
		}
		if (request.getTokenCreateService() != null) {
			TokenCreateReply tokenReply = new TokenCreateReply();
			tokenReply.setReasonCode(BigInteger.valueOf(REASON_DECLINED));
			reply.setTokenCreateReply(tokenReply);
		}
		return reply;
	}

	/**
	 * The service's port, which passes each request to the stand-in.
	 */
	@WebService(serviceName = "FreewayService", portName = "FreewayServiceSoap", targetNamespace = "http://freeway.freedompay.com/",
			endpointInterface = "obvatia.ws.freedompay.types.FreewayServiceSoap")
	public static class Port implements FreewayServiceSoap {

		private final FreewayStandIn standIn;

		public Port(FreewayStandIn standIn) {
			this.standIn = standIn;
		}

		@Override
		public ReplyMessage submit(RequestMessage request) {
			standIn.requests.add(request);
			ReplyMessage reply = standIn.answer(request);
			System.out.println("Freeway " + request.getMerchantReferenceCode() + ": " + reply.getDecision() + " "
					+ reply.getReasonCode());
			return reply;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		System.out.println("FreedomPay Freeway stand-in, WSDL at " + new FreewayStandIn().start(port));
	}
}
