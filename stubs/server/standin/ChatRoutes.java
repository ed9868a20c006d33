/*
 * The stand-in's part of chat over HTTP: picture messages upload their picture here (imgUpload/imgsUp,
 * multipart field imgFiles) and send its name over the chat server (standin.chat.ChatServer); the
 * picture is then served by picapp/imageZoom.
 */
package standin;

import org.json.JSONArray;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class ChatRoutes {

	static void register(final StandInServer server) {
		server.route("imgUpload/imgsUp", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray names = new JSONArray();
				for (StandInServer.Upload pic : req.files.values()) {
					names.put(UserRoutes.savePicture(server.store, pic));
				}
				if (names.length() == 0) {
					return Store.fail("100300", "没有图片");
				}
				return Store.ok(names);
			}
		});
	}
}
