/*
 * Stand-in for the chat server the app's MinaClient dials (port 8080). A small server on mina-core
 * speaking the client's protocol as its encoder, decoder and handler define it: one JSON object a
 * line, the "0X01"/"0X02" heartbeat, and the message types login (1), single chat (2), union chat
 * (3), game chat (11), joining and leaving a union room (7/8) or a game room (9/10), game room
 * members (13), offline messages after login (4) and deleting them (6), system pushes after login
 * (14) and their read states (16), and the server time (15). It relays each message to the other
 * user or to the others in the room with both sides' names and icons and a createTime, and keeps a
 * single-chat message for an offline user (table chatOffline) until that user logs in and deletes
 * them. Names and icons come from the stand-in's store (users, societies, game tables).
 */
package standin.chat;

import java.io.Closeable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer;
import standin.Store;

public class ChatServer extends IoHandlerAdapter {

	static final Logger LOG = Logger.getLogger("standin.chat");

	private static ChatServer instance;

	private final Store store;
	private NioSocketAcceptor acceptor;
	/** The logged-in users' connections. */
	private final Map<String, IoSession> online = new HashMap<String, IoSession>();
	/** The rooms ("union:ID", "game:ID") and the connections in them. */
	private final Map<String, Set<IoSession>> rooms = new HashMap<String, Set<IoSession>>();

	private ChatServer(Store store) {
		this.store = store;
	}

	/** The running chat server, started on first use (once per JVM), sharing the stand-in's store. */
	public static synchronized ChatServer get() {
		if (instance == null) {
			ChatServer server = new ChatServer(StandInServer.get().store);
			server.listen();
			instance = server;
		}
		return instance;
	}

	private void listen() {
		try {
			// A server left by an earlier class loader of this JVM gives up its port first.
			Object old = System.getProperties().get("standin.chat");
			if (old instanceof Closeable) {
				((Closeable) old).close();
			}
			acceptor = new NioSocketAcceptor();
			acceptor.setReuseAddress(true);
			TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.UNIX, LineDelimiter.UNIX);
			codec.setDecoderMaxLineLength(1 << 20);
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
			acceptor.setHandler(this);
			acceptor.bind(new InetSocketAddress(Integer.getInteger("standin.chatPort", 8080)));
			System.getProperties().put("standin.chat", new Closeable() {
				public void close() {
					acceptor.dispose(true);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException("the chat stand-in cannot listen", e);
		}
	}

	/** Drops every connection (the store is reset with the HTTP stand-in). */
	public synchronized void reset() {
		for (IoSession session : acceptor.getManagedSessions().values()) {
			session.closeNow().awaitUninterruptibly(2000);
		}
		online.clear();
		rooms.clear();
	}

	/** Whether the user is logged in now. */
	public synchronized boolean isOnline(String userId) {
		IoSession session = online.get(userId);
		return session != null && session.isConnected();
	}

	/** The users in a room ("union:ID" or "game:ID"). */
	public synchronized List<String> roomUsers(String room) {
		List<String> users = new ArrayList<String>();
		Set<IoSession> sessions = rooms.get(room);
		if (sessions != null) {
			for (IoSession s : sessions) {
				users.add((String) s.getAttribute("user"));
			}
		}
		return users;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		String line = String.valueOf(message).trim();
		if (line.equals("0X01")) {
			session.write("0X02");
			return;
		}
		if (!line.startsWith("{")) {
			return;
		}
		LOG.info("chat " + line);
		JSONObject msg = new JSONObject(line);
		synchronized (store) {
			synchronized (this) {
				handle(session, msg);
			}
		}
	}

	private void handle(IoSession session, JSONObject msg) throws Exception {
		String type = msg.optString("type");
		String sender = msg.optString("sender");
		String receiver = msg.optString("receiver");
		if (type.equals("1")) {
			login(session, sender);
		} else if (type.equals("2")) {
			JSONObject m = message(type, sender, receiver, msg.optString("body"));
			IoSession to = online.get(receiver);
			if (to != null && to.isConnected()) {
				send(to, "2", false, m);
			} else {
				store.table("chatOffline").add(m);
			}
		} else if (type.equals("3") || type.equals("11")) {
			JSONObject m = message(type, sender, receiver, msg.optString("body"));
			Set<IoSession> room = rooms.get(roomName(type, receiver));
			if (room != null) {
				for (IoSession s : room) {
					if (!sender.equals(s.getAttribute("user"))) {
						send(s, type, false, m);
					}
				}
			}
		} else if (type.equals("7") || type.equals("9")) {
			leaveRooms(session, type.equals("7") ? "union:" : "game:");
			Set<IoSession> room = rooms.get(roomName(type, receiver));
			if (room == null) {
				room = new LinkedHashSet<IoSession>();
				rooms.put(roomName(type, receiver), room);
			}
			session.setAttribute("user", sender);
			room.add(session);
		} else if (type.equals("8") || type.equals("10")) {
			Set<IoSession> room = rooms.get(roomName(type, receiver));
			if (room != null) {
				room.remove(session);
			}
		} else if (type.equals("13")) {
			send(session, "13", false, members(msg.optString("gameId"), msg.optInt("start"), msg.optInt("limit", 18)));
		} else if (type.equals("6")) {
			for (Iterator<JSONObject> it = store.table("chatOffline").iterator(); it.hasNext();) {
				if (sender.equals(it.next().optString("receiver"))) {
					it.remove();
				}
			}
		} else if (type.equals("15")) {
			send(session, "15", true, "" + System.currentTimeMillis());
		} else if (type.equals("16")) {
			JSONObject push = store.find("chatPushes", "advertId", msg.optString("advertId"));
			if (push != null && sender.equals(push.optString("receiver"))) {
				push.put("status", msg.optString("status"));
			}
		}
	}

	/** Login: the server time, the messages kept while the user was away, the unread pushes. */
	private void login(IoSession session, String userId) throws Exception {
		IoSession before = online.put(userId, session);
		if (before != null && before != session) {
			before.closeNow();
		}
		session.setAttribute("user", userId);
		send(session, "15", true, "" + System.currentTimeMillis());
		JSONArray kept = new JSONArray();
		for (JSONObject m : store.table("chatOffline")) {
			if (userId.equals(m.optString("receiver"))) {
				kept.put(m);
			}
		}
		if (kept.length() > 0) {
			send(session, "4", false, kept);
		}
		JSONArray pushes = new JSONArray();
		for (JSONObject push : store.table("chatPushes")) {
			if (userId.equals(push.optString("receiver")) && !push.has("status")) {
				pushes.put(push);
			}
		}
		if (pushes.length() > 0) {
			send(session, "14", false, pushes);
		}
	}

	/** A message as relayed: both sides' names and icons, an id and the server's createTime. */
	private JSONObject message(String type, String sender, String receiver, String body) throws Exception {
		JSONObject m = new JSONObject();
		m.put("messageId", store.newId());
		m.put("type", type);
		m.put("sender", sender);
		JSONObject from = store.find("users", "userId", sender);
		if (from != null) {
			m.put("senderNickname", from.opt("nickname"));
			m.put("senderIcon", from.opt("headPic"));
		}
		m.put("receiver", receiver);
		JSONObject to;
		String name = "nickname";
		String icon = "headPic";
		if (type.equals("3")) {
			to = store.find("societies", "id", receiver);
			name = "name";
			icon = "pic";
		} else if (type.equals("11")) {
			to = game(receiver);
			name = to != null && to.has("gameName") ? "gameName" : "name";
			icon = to != null && to.has("gamePic") ? "gamePic" : "pic";
		} else {
			to = store.find("users", "userId", receiver);
		}
		if (to != null) {
			m.put("receiverNickname", to.opt(name));
			m.put("receiverIcon", to.opt(icon));
		}
		m.put("body", body);
		m.put("createTime", "" + System.currentTimeMillis());
		return m;
	}

	/** A game's record from whichever area's table holds it. */
	private JSONObject game(String gameId) {
		for (String table : new String[] { "games", "forumBlocks", "giftGames", "societyGames" }) {
			JSONObject game = store.find(table, "gameId", gameId);
			if (game != null) {
				return game;
			}
		}
		return null;
	}

	/** A page of the users in a game room. */
	private JSONArray members(String gameId, int start, int limit) throws Exception {
		JSONArray page = new JSONArray();
		List<String> users = roomUsers("game:" + gameId);
		for (int i = start; i < users.size() && page.length() < limit; i++) {
			JSONObject user = store.find("users", "userId", users.get(i));
			if (user != null) {
				page.put(new JSONObject().put("headPic", user.opt("headPic")).put("nickname", user.opt("nickname"))
						.put("sex", user.opt("sex")).put("city", user.opt("city")));
			}
		}
		return page;
	}

	private static String roomName(String type, String id) {
		return (type.equals("3") || type.equals("7") || type.equals("8") ? "union:" : "game:") + id;
	}

	/** One union room and one game room at a time for a connection. */
	private void leaveRooms(IoSession session, String prefix) {
		for (Map.Entry<String, Set<IoSession>> room : rooms.entrySet()) {
			if (room.getKey().startsWith(prefix)) {
				room.getValue().remove(session);
			}
		}
	}

	private static void send(IoSession session, String type, boolean response, Object result) throws Exception {
		session.write(new JSONObject().put("type", type).put("responseFlag", response).put("result", result).toString());
	}

	@Override
	public void sessionClosed(IoSession session) {
		synchronized (this) {
			online.values().remove(session);
			for (Set<IoSession> room : rooms.values()) {
				room.remove(session);
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		LOG.warning("chat: " + cause);
	}
}
