/*
 * The stand-in server's memory: tables of JSON records, seeded from stubs/data/seed.json and
 * changed by what the app sends, the SMS codes it "sends", and the pictures uploaded to it.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private String lastSmsCode;
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextId;

	/** Forgets everything and loads the seed again. */
	public synchronized void reset() {
		tables.clear();
		smsCodes.clear();
		pictures.clear();
		nextId = 1000;
		try {
			for (JSONObject seed : StandInServer.readSeeds()) {
				for (Iterator<String> names = seed.keys(); names.hasNext();) {
					String name = names.next();
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						table(name).add(rows.getJSONObject(i));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed", e);
		}
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first record of the table whose field equals value, or null. */
	public JSONObject find(String table, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JSONObject row : table(table)) {
			if (value.equals(row.optString(field, null))) {
				return row;
			}
		}
		return null;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** "Sends" an SMS code: remembers it for the phone and writes it to the log. */
	public String sendSmsCode(String mobile, String codeType) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(codeType + ":" + mobile, code);
		lastSmsCode = code;
		StandInServer.LOG.info("SMS to " + mobile + " (type " + codeType + "): code " + code);
		return code;
	}

	/** The code last sent to the phone for that purpose, or null. */
	public String smsCode(String mobile, String codeType) {
		return smsCodes.get(codeType + ":" + mobile);
	}

	/** The last code sent to any phone (what the user reads off the SMS). */
	public String lastSmsCode() {
		return lastSmsCode;
	}

	/** Checks and uses up a code. */
	public boolean takeSmsCode(String mobile, String codeType, String code) {
		String key = codeType + ":" + mobile;
		if (code != null && code.equals(smsCodes.get(key))) {
			smsCodes.remove(key);
			return true;
		}
		return false;
	}

	public static JSONObject ok(Object result) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("flag", "true");
		answer.put("code", "200");
		answer.put("msg", "成功");
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	public static JSONObject fail(String code, String msg) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("flag", "false");
			answer.put("code", code);
			answer.put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}
}
