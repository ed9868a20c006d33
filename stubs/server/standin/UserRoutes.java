/*
 * The stand-in's accounts: sign-in by phone, QQ and Sky account, registration with SMS codes,
 * the profile after registering, invite codes, passwords, bound phone/QQ/Sky, head pictures.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class UserRoutes {

	static void register(final StandInServer server) {
		final Store store = server.store;

		server.route("user/toLogin", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "mobile", req.param("mobile"));
				if (user == null || !user.optString("password").equals(req.param("password"))) {
					return Store.fail("100001", "账号或密码错误");
				}
				return Store.ok(view(signedIn(user, req), false));
			}
		});
		server.route("user/loginByQQ", new Route() {
			public Object handle(Req req) throws Exception {
				String qqId = req.param("qqId");
				if (qqId == null || qqId.length() == 0) {
					return Store.fail("100002", "QQ登录失败");
				}
				JSONObject user = store.find("users", "qqId", qqId);
				boolean first = user == null;
				if (first) {
					user = newUser(store);
					user.put("qqId", qqId);
					user.put("nickname", req.param("nickname"));
					user.put("headPic", req.param("headPic"));
				}
				return Store.ok(view(signedIn(user, req), first));
			}
		});
		server.route("user/loginBySky", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject sky = store.find("skyAccounts", "account", req.param("account"));
				if (sky == null || !sky.optString("password").equals(req.param("password"))) {
					return Store.fail("100003", "天空账号或密码错误");
				}
				JSONObject user = store.find("users", "skyId", sky.getString("skyId"));
				if (user == null) {
					user = newUser(store);
					user.put("skyId", sky.getString("skyId"));
					user.put("skyAccount", sky.getString("account"));
					user.put("nickname", sky.getString("account"));
				}
				return Store.ok(view(signedIn(user, req), false));
			}
		});
		server.route("mobile/sendCode", new Route() {
			public Object handle(Req req) throws Exception {
				String mobile = req.param("mobile");
				String type = req.param("codeType");
				if (!validToken(req.param("token"), mobile)) {
					return Store.fail("100010", "非法请求");
				}
				boolean registered = store.find("users", "mobile", mobile) != null;
				if ("2".equals(type) && !registered) {
					return Store.fail("100011", "该手机号未注册");
				}
				if (!"2".equals(type) && registered) {
					return Store.fail("100012", "该手机号已被注册");
				}
				store.sendSmsCode(mobile, type);
				return Store.ok(null);
			}
		});
		server.route("mobile/regist", new Route() {
			public Object handle(Req req) throws Exception {
				String mobile = req.param("mobile");
				if (store.find("users", "mobile", mobile) != null) {
					return Store.fail("100012", "该手机号已被注册");
				}
				if (!store.takeSmsCode(mobile, "1", req.param("code"))) {
					return Store.fail("100013", "验证码错误");
				}
				JSONObject user = newUser(store);
				user.put("mobile", mobile);
				user.put("password", req.param("password"));
				return Store.ok(new JSONObject().put("userId", user.getString("userId")));
			}
		});
		server.route("user/setUserBaseInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				if (req.param("nickname") != null) {
					user.put("nickname", req.param("nickname"));
				}
				if (req.param("sex") != null) {
					user.put("sex", req.param("sex"));
				}
				StandInServer.Upload pic = req.files.get("headPic");
				if (pic != null) {
					user.put("headPic", savePicture(store, pic));
				}
				return Store.ok(view(user, false));
			}
		});
		server.route("invite/finish_invite", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject inviter = store.find("users", "inviteCode", req.param("invite_code"));
				if (user == null || inviter == null || inviter == user) {
					return Store.fail("100030", "邀请码不存在");
				}
				if (user.has("invitedBy")) {
					return Store.fail("100031", "已关联过邀请码");
				}
				user.put("invitedBy", inviter.getString("userId"));
				return Store.ok(null);
			}
		});
		server.route("mobile/findPassword", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "mobile", req.param("mobile"));
				if (user == null) {
					return Store.fail("100011", "该手机号未注册");
				}
				if (!store.takeSmsCode(req.param("mobile"), "2", req.param("code"))) {
					return Store.fail("100013", "验证码错误");
				}
				user.put("password", req.param("password"));
				return Store.ok(null);
			}
		});
		server.route("user/modifyPassword", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (user == null || !user.optString("password").equals(req.param("password"))) {
					return Store.fail("100040", "原密码错误");
				}
				user.put("password", req.param("newPassword"));
				return Store.ok(null);
			}
		});
		server.route("mobile/bindMobile", new Route() {
			public Object handle(Req req) throws Exception {
				return bindMobile(store, req, "3");
			}
		});
		server.route("mobile/modifyBindMobile", new Route() {
			public Object handle(Req req) throws Exception {
				return bindMobile(store, req, "4");
			}
		});
		server.route("user/bindQQ", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject other = store.find("users", "qqId", req.param("qqId"));
				if (user == null || (other != null && other != user)) {
					return Store.fail("100050", "该QQ已绑定其他账号");
				}
				user.put("qqId", req.param("qqId"));
				return Store.ok(null);
			}
		});
		server.route("user/bindSky", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject sky = store.find("skyAccounts", "account", req.param("account"));
				if (user == null || sky == null || !sky.optString("password").equals(req.param("password"))) {
					return Store.fail("100003", "天空账号或密码错误");
				}
				JSONObject other = store.find("users", "skyId", sky.getString("skyId"));
				if (other != null && other != user) {
					return Store.fail("100051", "该天空账号已绑定其他账号");
				}
				user.put("skyId", sky.getString("skyId"));
				user.put("skyAccount", sky.getString("account"));
				return Store.ok(sky.getString("skyId"));
			}
		});
		server.route("user/unbindThirdAccount", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				if ("qq".equals(req.param("accountType"))) {
					user.remove("qqId");
				} else {
					user.remove("skyId");
					user.remove("skyAccount");
				}
				return Store.ok(null);
			}
		});
		server.route("user/modifyHeadPic", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				StandInServer.Upload pic = req.files.get("headPic");
				if (user == null || pic == null) {
					return Store.fail("100060", "上传失败");
				}
				user.put("headPic", savePicture(store, pic));
				return Store.ok(user.getString("headPic"));
			}
		});
		Route picture = new Route() {
			public Object handle(Req req) throws Exception {
				byte[] data = store.pictures.get(req.param("imgName"));
				return data != null ? data : Store.fail("404", "no such picture");
			}
		};
		server.route("picapp/imageZoom", picture);
		server.route("imgUpload/down", picture);
	}

	static JSONObject newUser(Store store) throws Exception {
		JSONObject user = new JSONObject();
		user.put("userId", store.newId());
		user.put("level", "0");
		user.put("score", "0");
		user.put("diamond", 0);
		user.put("inviteCode", "INV" + user.getString("userId"));
		store.table("users").add(user);
		return user;
	}

	/** Notes the app version the user signs in with; the settings screen shows it back. */
	static JSONObject signedIn(JSONObject user, Req req) throws Exception {
		user.put("version", req.param("version"));
		return user;
	}

	/** The user as a sign-in reply gives it: every field but the password. */
	static JSONObject view(JSONObject user, boolean firstTimeLogin) throws Exception {
		JSONObject view = new JSONObject();
		for (Iterator<String> keys = user.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("password")) {
				view.put(key, user.get(key));
			}
		}
		view.put("firstTimeLogin", firstTimeLogin ? 1 : 0);
		return view;
	}

	private static Object bindMobile(Store store, Req req, String codeType) throws Exception {
		JSONObject user = store.find("users", "userId", req.param("userId"));
		String mobile = req.param("mobile");
		if (user == null) {
			return Store.fail("100020", "用户不存在");
		}
		if (store.find("users", "mobile", mobile) != null) {
			return Store.fail("100012", "该手机号已被注册");
		}
		if (!store.takeSmsCode(mobile, codeType, req.param("code"))) {
			return Store.fail("100013", "验证码错误");
		}
		if ("4".equals(codeType) && !user.optString("password").equals(req.param("password"))) {
			return Store.fail("100040", "密码错误");
		}
		user.put("mobile", mobile);
		if ("3".equals(codeType)) {
			user.put("password", req.param("password"));
		}
		return Store.ok(null);
	}

	static String savePicture(Store store, StandInServer.Upload pic) {
		String name = "pic" + store.newId() + ".jpg";
		store.pictures.put(name, pic.data);
		return name;
	}

	/** The app's token is DES(imsi + mobile) with the shared key: it must end with the mobile. */
	private static boolean validToken(String token, String mobile) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec("mopo2016".getBytes(StandardCharsets.UTF_8))));
			String plain = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8);
			return mobile != null && plain.endsWith(mobile);
		} catch (Exception e) {
			return false;
		}
	}
}
