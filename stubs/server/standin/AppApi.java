/*
 * Stand-in for the app's API server (app.example/api/*.ashx): each endpoint reads and changes the "app"
 * part of data.json. Endpoints register by their file name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class AppApi {

    static final Map<String, Handler> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put("GetServerDateTime.ashx", AppApi::serverDateTime);
        ENDPOINTS.put("GetVersion.ashx", AppApi::version);
        ENDPOINTS.put("AppInfoRegistration.ashx", AppApi::appInfoRegistration);
        AppAccounts.register(ENDPOINTS);
        Courses.register(ENDPOINTS);
        Learning.register(ENDPOINTS);
        Home.register(ENDPOINTS);
    }

    private AppApi() {
    }

    static JsonObject app() {
        return StandInServer.data().getAsJsonObject("app");
    }

    static Reply handle(Req req) throws Exception {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        Handler handler = ENDPOINTS.get(name);
        return handler == null ? Reply.notFound() : handler.handle(req);
    }

    private static Reply serverDateTime(Req req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ServerDateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        return Reply.json(reply);
    }

    /** The newest version of the app named by AppCode, for its device type. */
    private static Reply version(Req req) {
        JsonObject versions = app().getAsJsonObject("versions");
        JsonObject version = versions.getAsJsonObject(req.param("AppCode"));
        if (version == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("ErrorMsg", "unknown AppCode");
            return Reply.json(reply);
        }
        return Reply.json(version);
    }

    /** Keeps the app info a device registers, one entry per DeviceID. */
    private static synchronized Reply appInfoRegistration(Req req) {
        JsonObject registrations = app().getAsJsonObject("appInfoRegistrations");
        JsonObject entry = new JsonObject();
        req.form.forEach(entry::addProperty);
        registrations.add(String.valueOf(req.param("DeviceID")), entry);
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", "OK");
        return Reply.json(reply);
    }

    static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }
}
