/*
 * Stand-in for the MAPI server's client authentication, user login and user services
 * (part of StandInServer; not the real server).
 */
package com.lorvidor.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.error;
import static com.lorvidor.stub.StandInServer.route;

/**
 * Registers StandInServer routes: a client check that answers status A, a login matched against
 * the users data, and a services lookup answering 403 for an unknown user id.
 */
public final class AccountApi {

	private AccountApi() {}

	public static void register() {
		route("GET", "/mapi/authentication/client", r -> Response.json("{\"status\":\"A\"}"));
		route("POST", "/mapi/authentication/user", AccountApi::login);
		route("GET", "/mapi/users/(\\d+)/onservice", r -> {
			JsonObject user = StandInServer.find("users", "userId", r.group(1));
			return Response.json(user == null ? error(403, "EC100", "Failure to authenticate user") : user.get("services"));
		});
	}

	/** userName and the Base64 of the password: the user's id, or status F; an inactive account is refused with 420. */
	private static Response login(StandInServer.Request r) {
		String password;
		try {
			password = new String(Base64.getDecoder().decode(r.param("password").trim()), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			password = null;
		}
		for (com.google.gson.JsonElement e : StandInServer.data().getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("userName").getAsString().equals(r.param("userName"))
					&& user.get("password").getAsString().equals(password)) {
				if (user.has("inactive")) {
					return Response.json(error(420, "EA001", "Your account is not active yet"));
				}
				return Response.json("{\"status\":\"A\",\"userId\":" + user.get("userId").getAsInt() + "}");
			}
		}
		return Response.json("{\"status\":\"F\",\"userId\":0}");
	}
}
