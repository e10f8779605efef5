/*
 * Stand-in for the app API's home, "my" and learning endpoints (app.example/api/): shortcuts, categories,
 * recommendations (hottest and my learning), banners, the home text config, member counts and situation
 * classes, each computed from the "home" part of the data (home.json) and the account the request's Token
 * belongs to.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class Home {

    private Home() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("GetShortcutList.ashx", signedIn(Home::shortcuts));
        endpoints.put("GetCategoryList.ashx", signedIn(Home::categories));
        endpoints.put("GetHottestRecommendation.ashx", signedIn(Home::hottest));
        endpoints.put("GetMyLearningRecommendation.ashx", signedIn(Home::myLearning));
        endpoints.put("GetBannerList.ashx", signedIn(Home::banners));
        endpoints.put("HomeTextConfig.ashx", signedIn(Home::homeTextConfig));
        endpoints.put("GetCourseMemberCount.ashx", signedIn(Home::memberCount));
        endpoints.put("GetRecommendationItems.ashx", signedIn(Home::situations));
    }

    /** A handler that needs the account of the request's Token. */
    interface AccountHandler {
        JsonObject handle(Req req, String account);
    }

    /** Answers "Relogin" when the Token belongs to no account, as the app expects of an expired session. */
    private static Handler signedIn(AccountHandler handler) {
        return req -> {
            String account = account(req.param("Token"));
            if (account == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("ErrorMsg", "Relogin");
                return Reply.json(reply);
            }
            synchronized (Home.class) {
                return Reply.json(handler.handle(req, account));
            }
        };
    }

    static JsonObject home() {
        return StandInServer.data().getAsJsonObject("home");
    }

    private static JsonObject items(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add("Items", items);
        return reply;
    }

    /** The situation classes as shortcuts, in their order (the app shows the first four). */
    private static JsonObject shortcuts(Req req, String account) {
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("situationClasses")) {
            JsonObject situation = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("RecommendationClassTitle", situation.get("RecommendationClassTitle"));
            item.add("PicUrl", situation.get("PicUrl"));
            items.add(item);
        }
        return items(items);
    }

    private static JsonObject categories(Req req, String account) {
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("ClassNO", category.get("ClassNO"));
            item.add("Name", category.get("Name"));
            item.add("IconLargeUrl", category.get("IconLargeUrl"));
            items.add(item);
        }
        return items(items);
    }

    /** Recommendations that have hits, most hits first. */
    private static JsonObject hottest(Req req, String account) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray("recommendations")) {
            if (e.getAsJsonObject().get("Hits").getAsInt() > 0) {
                hot.add(e.getAsJsonObject());
            }
        }
        hot.sort((a, b) -> b.get("Hits").getAsInt() - a.get("Hits").getAsInt());
        JsonArray items = new JsonArray();
        for (JsonObject recommendation : hot) {
            items.add(recommendationItem(recommendation, account));
        }
        return items(items);
    }

    /** The recommendations assigned to the account, with its progress in each. */
    private static JsonObject myLearning(Req req, String account) {
        JsonArray items = new JsonArray();
        JsonArray mine = home().getAsJsonObject("myLearning").getAsJsonArray(account);
        if (mine != null) {
            for (JsonElement no : mine) {
                items.add(recommendationItem(recommendation(no.getAsInt()), account));
            }
        }
        return items(items);
    }

    /** Banners shown today (between Start and End), in their order. */
    private static JsonObject banners(Req req, String account) {
        String today = LocalDate.now().toString();
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            if (today.compareTo(banner.remove("Start").getAsString()) >= 0
                    && today.compareTo(banner.remove("End").getAsString()) <= 0) {
                items.add(banner);
            }
        }
        return items(items);
    }

    /**
     * The home texts, and the questionnaire picture for the questionnaires the account has not answered:
     * QuestionnaireQty of them, QuestionnaireNO the first, PicUrl empty when there are none.
     */
    private static JsonObject homeTextConfig(Req req, String account) {
        JsonObject reply = home().getAsJsonObject("homeText").deepCopy();
        List<Integer> open = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray("questionnaires")) {
            JsonObject questionnaire = e.getAsJsonObject();
            if (!contains(questionnaire.getAsJsonArray("AnsweredBy"), account)) {
                open.add(questionnaire.get("QuestionnaireNO").getAsInt());
            }
        }
        reply.addProperty("QuestionnaireQty", open.size());
        reply.addProperty("QuestionnaireNO", open.isEmpty() ? 0 : open.get(0));
        if (open.isEmpty()) {
            reply.addProperty("PicUrl", "");
        }
        return reply;
    }

    /** The account's favourites, play list, courses being learned and courses learned. */
    private static JsonObject memberCount(Req req, String account) {
        JsonObject member = member(account);
        JsonObject reply = new JsonObject();
        reply.addProperty("MyFavoriteQty", member.getAsJsonArray("Favorites").size());
        reply.addProperty("MyPlayQty", member.getAsJsonArray("PlayList").size());
        reply.addProperty("LearningQty", member.getAsJsonArray("Learning").size());
        reply.addProperty("LearnedQty", member.getAsJsonArray("Learned").size());
        return reply;
    }

    /** Each situation class with its recommendations and the account's progress in them. */
    private static JsonObject situations(Req req, String account) {
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("situationClasses")) {
            JsonObject situation = e.getAsJsonObject();
            JsonArray recommendations = new JsonArray();
            for (JsonElement no : situation.getAsJsonArray("Recommendations")) {
                recommendations.add(recommendationItem(recommendation(no.getAsInt()), account));
            }
            JsonObject item = new JsonObject();
            item.add("RecommendationClassTitle", situation.get("RecommendationClassTitle"));
            item.add("RecommendationItems", recommendations);
            items.add(item);
        }
        return items(items);
    }

    static JsonObject recommendation(int no) {
        for (JsonElement e : home().getAsJsonArray("recommendations")) {
            if (e.getAsJsonObject().get("RecommendationNO").getAsInt() == no) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no recommendation " + no + " in home.json");
    }

    /** A recommendation as the lists give it: its courses counted, those the account learned counted apart. */
    private static JsonObject recommendationItem(JsonObject recommendation, String account) {
        JsonArray courses = recommendation.getAsJsonArray("Courses");
        Set<Integer> learned = new HashSet<>();
        for (JsonElement no : member(account).getAsJsonArray("Learned")) {
            learned.add(no.getAsInt());
        }
        int finished = 0;
        for (JsonElement no : courses) {
            finished += learned.contains(no.getAsInt()) ? 1 : 0;
        }
        JsonObject item = new JsonObject();
        item.add("RecommendationNO", recommendation.get("RecommendationNO"));
        item.add("Title", recommendation.get("Title"));
        item.add("Description", recommendation.get("Description"));
        item.add("PicUrl", recommendation.get("PicUrl"));
        item.addProperty("CourseQty", courses.size());
        item.addProperty("CourseFinishedQty", finished);
        return item;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The account's course lists (Favorites, PlayList, Learning, Learned); empty ones for a new account. */
    static JsonObject member(String account) {
        JsonObject members = home().getAsJsonObject("members");
        if (!members.has(account)) {
            JsonObject member = new JsonObject();
            for (String list : new String[] {"Favorites", "PlayList", "Learning", "Learned"}) {
                member.add(list, new JsonArray());
            }
            members.add(account, member);
        }
        return members.getAsJsonObject(account);
    }

    /** The account a session token belongs to, or null: the sessions the login endpoint keeps. */
    static String account(String token) {
        JsonObject sessions = AppApi.app().getAsJsonObject("sessions");
        if (token == null || sessions == null || !sessions.has(token)) {
            return null;
        }
        return sessions.get(token).getAsString();
    }
}
