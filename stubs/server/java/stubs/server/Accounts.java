package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The accounts of the replacement of the app's API server: kept in memory, seeded from
 * data/accounts.json (passwords as their md5, as the app sends them).
 */
class Accounts {

	private final JsonArray accounts;
	private final Set<String> resetsSent = new HashSet<String>();

	Accounts(JsonArray seed) {
		accounts = seed;
	}

	/** params account, password: 200 with the session, 702 for a wrong account or password. */
	JsonObject login(Map<String, String> params) {
		JsonObject account = find("account", params.get("account"), null, null);
		if (account == null || !account.get("password").getAsString().equals(params.get("password"))) {
			return ApiServer.reply(702, null);
		}
		return session(account);
	}

	/** params account, password, email: 200 with the new account's session, 701 for a taken account. */
	JsonObject register(Map<String, String> params) {
		if (find("account", params.get("account"), null, null) != null) {
			return ApiServer.reply(701, null);
		}
		JsonObject account = add(params.get("account"));
		account.addProperty("account", params.get("account"));
		account.addProperty("password", params.get("password"));
		account.addProperty("email", params.get("email"));
		return session(account);
	}

	/** params email: 200 mail sent, 703 no account has it, 704 already sent. */
	JsonObject resetPassword(Map<String, String> params) {
		String email = params.get("email");
		if (find("email", email, null, null) == null) {
			return ApiServer.reply(703, null);
		}
		return ApiServer.reply(resetsSent.add(email) ? 200 : 704, null);
	}

	/** params from (the platform), openid, name: 200 with the session of that platform's account, made on first sign-in. */
	JsonObject thirdLogin(Map<String, String> params) {
		JsonObject account = find("from", params.get("from"), "openid", params.get("openid"));
		if (account == null) {
			account = add(params.get("name"));
			account.addProperty("from", params.get("from"));
			account.addProperty("openid", params.get("openid"));
		}
		return session(account);
	}

	private JsonObject find(String key, String value, String key2, String value2) {
		for (JsonElement element : accounts) {
			JsonObject account = element.getAsJsonObject();
			if (account.has(key) && account.get(key).getAsString().equals(value)
					&& (key2 == null || account.has(key2) && account.get(key2).getAsString().equals(value2))) {
				return account;
			}
		}
		return null;
	}

	private JsonObject add(String nickname) {
		JsonObject account = new JsonObject();
		account.addProperty("userid", String.valueOf(1001 + accounts.size()));
		account.addProperty("nickname", nickname);
		account.addProperty("avatar", "{host}/file/avatar.png");
		accounts.add(account);
		return account;
	}

	private static JsonObject session(JsonObject account) {
		JsonObject session = new JsonObject();
		for (String key : new String[] { "userid", "nickname", "avatar" }) {
			session.add(key, account.get(key));
		}
		session.addProperty("token", UUID.randomUUID().toString());
		return ApiServer.reply(200, session);
	}
}
