/*
 * Stand-in for the push center (push.example/pushcenter/api/): keeps each device's registration id and the
 * push messages marked read, in the "push" part of data.json.
 */
package standin;

import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class PushCenter {

    private PushCenter() {
    }

    static synchronized Reply handle(Req req) {
        JsonObject push = StandInServer.data().getAsJsonObject("push");
        JsonObject reply = new JsonObject();
        if (!"push.example".equals(req.host) || !req.path.startsWith("/pushcenter/api/")) {
            return Reply.notFound();
        }
        switch (req.path.substring("/pushcenter/api/".length())) {
            case "SetRegistrationID.ashx": {
                JsonObject entry = new JsonObject();
                req.form.forEach(entry::addProperty);
                push.getAsJsonObject("registrations").add(String.valueOf(req.param("DeviceID")), entry);
                break;
            }
            case "SetPushMessageRead.ashx": {
                JsonObject read = new JsonObject();
                read.addProperty("Account", req.param("Account"));
                read.addProperty("PushMessageNO", req.param("PushMessageNO"));
                AppApi.array(push, "read").add(read);
                break;
            }
            default:
                return Reply.notFound();
        }
        reply.addProperty("Result", "OK");
        return Reply.json(reply);
    }
}
