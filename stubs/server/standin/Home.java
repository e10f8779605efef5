/*
 * Stand-in for the app API's home, "my" and learning endpoints (app.example/api/): shortcuts, categories,
 * recommendations (hottest and my learning), banners, the home text config, member counts and situation
 * classes. The home's own data (texts, banners, situation classes) is the "home" part (home.json); classes,
 * recommendations, courses, questionnaires and each account's progress are the course data's (Courses).
 */
package standin;

import static standin.Courses.all;
import static standin.Courses.courses;
import static standin.Courses.data;
import static standin.Courses.find;
import static standin.Courses.items;
import static standin.Courses.no;
import static standin.Courses.readable;
import static standin.Courses.recommendationItem;
import static standin.Courses.signedIn;
import static standin.Courses.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;

final class Home {

    private Home() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("GetShortcutList.ashx", signedIn((req, member) -> items(shortcuts())));
        endpoints.put("GetCategoryList.ashx", signedIn((req, member) -> items(categories())));
        endpoints.put("GetHottestRecommendation.ashx", signedIn((req, member) -> items(hottest(member))));
        endpoints.put("GetMyLearningRecommendation.ashx", signedIn((req, member) -> items(myLearning(member))));
        endpoints.put("GetBannerList.ashx", signedIn((req, member) -> items(banners())));
        endpoints.put("HomeTextConfig.ashx", signedIn((req, member) -> Reply.json(homeTextConfig(member))));
        endpoints.put("GetCourseMemberCount.ashx", signedIn((req, member) -> Reply.json(memberCount(member))));
        endpoints.put("GetRecommendationItems.ashx", signedIn((req, member) -> items(situations(member))));
    }

    static JsonObject home() {
        return StandInServer.data().getAsJsonObject("home");
    }

    /** The situation classes, in their order (the app shows the first four). */
    private static JsonArray shortcuts() {
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("situationClasses")) {
            JsonObject item = new JsonObject();
            item.addProperty("RecommendationClassTitle", text(e.getAsJsonObject(), "RecommendationClassTitle"));
            item.addProperty("PicUrl", text(e.getAsJsonObject(), "PicUrl"));
            items.add(item);
        }
        return items;
    }

    /** The course classes (SubClassActivity opens one by its ClassNO). */
    private static JsonArray categories() {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("classes")) {
            JsonObject item = new JsonObject();
            item.addProperty("ClassNO", no(e.getAsJsonObject(), "ClassNO"));
            item.addProperty("Name", text(e.getAsJsonObject(), "Name"));
            item.addProperty("IconLargeUrl", text(e.getAsJsonObject(), "IconLargeUrl"));
            items.add(item);
        }
        return items;
    }

    /** The recommendations of the home's hottest types the account may read, most played courses first. */
    private static JsonArray hottest(JsonObject member) {
        JsonArray types = home().getAsJsonArray("hottestTypes");
        List<JsonObject> hot = all("recommendations", r -> Courses.holds(types, no(r, "Type")) && readable(r, member));
        hot.sort((a, b) -> plays(b) - plays(a));
        JsonArray items = new JsonArray();
        for (JsonObject recommendation : hot) {
            items.add(recommendationItem(recommendation, member));
        }
        return items;
    }

    private static int plays(JsonObject recommendation) {
        int plays = 0;
        for (JsonObject course : courses(recommendation.getAsJsonArray("Courses"))) {
            plays += no(course, "PlayCount");
        }
        return plays;
    }

    /** The recommendations the account reads with a course it has played or learned. */
    private static JsonArray myLearning(JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonObject recommendation : all("recommendations", r -> readable(r, member))) {
            for (JsonObject course : courses(recommendation.getAsJsonArray("Courses"))) {
                String courseNo = String.valueOf(no(course, "CourseNO"));
                if (member.getAsJsonObject("progress").has(courseNo) || Courses.learned(member, course)) {
                    items.add(recommendationItem(recommendation, member));
                    break;
                }
            }
        }
        return items;
    }

    /** The banners shown today (between Start and End), in their order. */
    private static JsonArray banners() {
        String today = LocalDate.now().toString();
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            if (today.compareTo(banner.remove("Start").getAsString()) >= 0
                    && today.compareTo(banner.remove("End").getAsString()) <= 0) {
                items.add(banner);
            }
        }
        return items;
    }

    /**
     * The home texts, and the questionnaire picture for the questionnaires the account has not answered:
     * QuestionnaireQty of them, QuestionnaireNO the first, and no PicUrl when there are none.
     */
    private static JsonObject homeTextConfig(JsonObject member) {
        JsonObject reply = home().getAsJsonObject("homeText").deepCopy();
        List<JsonObject> open = all("questionnaires",
                q -> !member.getAsJsonObject("questionnaires").has(String.valueOf(no(q, "QuestionnaireNO"))));
        reply.addProperty("QuestionnaireQty", open.size());
        reply.addProperty("QuestionnaireNO", open.isEmpty() ? 0 : no(open.get(0), "QuestionnaireNO"));
        if (open.isEmpty()) {
            reply.addProperty("PicUrl", "");
        }
        return reply;
    }

    /** The account's favourites, play list, courses played and not yet learned, and courses learned. */
    private static JsonObject memberCount(JsonObject member) {
        int learning = 0;
        for (String courseNo : member.getAsJsonObject("progress").keySet()) {
            JsonObject course = find("courses", "CourseNO", Integer.parseInt(courseNo));
            learning += course != null && !Courses.learned(member, course) ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("MyFavoriteQty", member.getAsJsonArray("favorites").size());
        reply.addProperty("MyPlayQty", member.getAsJsonArray("playList").size());
        reply.addProperty("LearningQty", learning);
        reply.addProperty("LearnedQty", member.getAsJsonArray("learned").size());
        return reply;
    }

    /** Each situation class with the recommendations the account may read and its progress in them. */
    private static JsonArray situations(JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("situationClasses")) {
            JsonArray recommendations = new JsonArray();
            for (JsonElement no : e.getAsJsonObject().getAsJsonArray("Recommendations")) {
                JsonObject recommendation = find("recommendations", "RecommendationNO", no.getAsInt());
                if (recommendation != null && readable(recommendation, member)) {
                    recommendations.add(recommendationItem(recommendation, member));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("RecommendationClassTitle", text(e.getAsJsonObject(), "RecommendationClassTitle"));
            item.add("RecommendationItems", recommendations);
            items.add(item);
        }
        return items;
    }
}
