/*
 * Host part: another user's phone beside the app, a plain chat client speaking the chat protocol
 * (one JSON object a line) to the chat stand-in. It logs in as its user, sends what it is told and
 * keeps what comes in. The chat stand-in cannot tell it from the app.
 */
package standin.chat;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

public class ChatClient extends IoHandlerAdapter {

	public final String userId;
	private final NioSocketConnector connector = new NioSocketConnector();
	private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
	private final IoSession session;

	/** Connects to the chat stand-in and logs in as the user. */
	public ChatClient(String userId) {
		this.userId = userId;
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(
				new TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.UNIX, LineDelimiter.UNIX)));
		connector.setHandler(this);
		session = connector.connect(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.chatPort", 8080)))
				.awaitUninterruptibly().getSession();
		send("1", null, null);
	}

	@Override
	public void messageReceived(IoSession s, Object message) throws Exception {
		if (String.valueOf(message).startsWith("{")) {
			inbox.add(new JSONObject(String.valueOf(message)));
		}
	}

	/** Sends one message: type, receiver (a user, union or game id) and body, as the app does. */
	public ChatClient send(String type, String receiver, String body) {
		try {
			JSONObject msg = new JSONObject().put("type", type).put("sender", userId);
			msg.put("receiver", receiver).put("body", body);
			session.write(msg.toString()).awaitUninterruptibly();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** The next message that came in, waiting up to ms; null when none came. */
	public JSONObject poll(long ms) throws InterruptedException {
		return inbox.poll(ms, TimeUnit.MILLISECONDS);
	}

	public void close() {
		connector.dispose(true);
	}
}
