/*
 * Stand-in for the app API's course catalogue (app.example/api/*.ashx): classes, subclasses, third classes,
 * systems, recommendations and learning packages, searches, badges, certifications and the achievement
 * summary, computed from the "courses" part of data.json and what the signed-in account has learned.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class Courses {

    /** A handler that needs the account the request's Token names. */
    interface MemberHandler {
        Reply handle(Req req, JsonObject member) throws Exception;
    }

    private Courses() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("CourseQuery.ashx", signedIn(Courses::courseQuery));
        endpoints.put("GetSubClass.ashx", signedIn(Courses::subClasses));
        endpoints.put("GetThirdClass.ashx", signedIn(Courses::thirdClasses));
        endpoints.put("GetBadgeCertification.ashx", signedIn(Courses::badgeCertification));
        endpoints.put("GetCourseMasterList.ashx", signedIn(Courses::masterList));
        endpoints.put("GetSystemBannerList.ashx", signedIn(Courses::systemBanners));
        endpoints.put("GetSystemList.ashx", signedIn(Courses::systems));
        endpoints.put("SystemListIncrement.ashx", signedIn(Courses::systemBannerViewed));
        endpoints.put("GetSystemContent.ashx", signedIn((req, m) -> items(m, system(req).getAsJsonArray("Courses"))));
        endpoints.put("GetSystemCourse.ashx", signedIn((req, m) -> items(m, system(req).getAsJsonArray("Courses"))));
        endpoints.put("GetOthersBannerList.ashx", signedIn(Courses::recommendations));
        endpoints.put("GetLearningPackageList.ashx", signedIn(Courses::recommendations));
        endpoints.put("GetRecommendationDetail.ashx", signedIn(Courses::recommendationDetail));
        endpoints.put("GetRecommendationCourse.ashx", signedIn((req, m) -> items(m, recommendation(req).getAsJsonArray("Courses"))));
        endpoints.put("GetLearningPackageByNO.ashx", signedIn(Courses::recommendationByNo));
        endpoints.put("GetMemberFavoriteList.ashx", signedIn((req, m) -> items(m, m.getAsJsonArray("favorites"))));
        endpoints.put("GetMemberPlayList.ashx", signedIn((req, m) -> items(m, m.getAsJsonArray("playList"))));
        endpoints.put("GetLearnedList.ashx", signedIn((req, m) -> items(m, m.getAsJsonArray("learned"))));
        endpoints.put("GetCurrentlyLearning.ashx", signedIn(Courses::currentlyLearning));
        endpoints.put("GetFreshManStartupList.ashx", signedIn(Courses::freshManStartupList));
        endpoints.put("GetRecommendKeyword.ashx", signedIn(Courses::keywords));
        endpoints.put("GetAllCourse.ashx", signedIn(Courses::allCourses));
        endpoints.put("GetFinishSummary.ashx", signedIn(Courses::finishSummary));
        endpoints.put("GetBadge.ashx", signedIn(Courses::badges));
        endpoints.put("GetCertification.ashx", signedIn(Courses::certifications));
        endpoints.put("PaiCheck.ashx", Courses::paiCheck);
        endpoints.put("GetPic.ashx", Courses::picture);
        endpoints.put("mlearning_lite.jpg", Courses::picture);
    }

    // ---- shared by Courses and Learning ----

    static JsonObject data() {
        return StandInServer.data().getAsJsonObject("courses");
    }

    /** The account a Token names (AppAccounts gives each sign-in its token), or null. */
    static String account(Req req) {
        JsonObject member = AppAccounts.byToken(req);
        return member == null ? null : member.get("Account").getAsString();
    }

    /** Answers "Relogin" (the app's sign-in-again reply) unless the Token names an account. */
    static Handler signedIn(MemberHandler handler) {
        return req -> {
            String account = account(req);
            if (account == null) {
                return error("Relogin");
            }
            synchronized (Courses.class) {
                return handler.handle(req, member(account));
            }
        };
    }

    /** The account's own state, made empty on its first request. */
    static JsonObject member(String account) {
        JsonObject members = data().getAsJsonObject("members");
        if (!members.has(account)) {
            JsonObject member = new JsonObject();
            member.addProperty("Account", account);
            members.add(account, member);
        }
        JsonObject member = members.getAsJsonObject(account);
        for (String list : new String[] {"favorites", "playList", "learned"}) {
            AppApi.array(member, list);
        }
        for (String map : new String[] {"progress", "scores", "questionnaires"}) {
            if (!member.has(map)) {
                member.add(map, new JsonObject());
            }
        }
        return member;
    }

    static Reply error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ErrorMsg", message);
        return Reply.json(reply);
    }

    static Reply items(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add("Items", items);
        return Reply.json(reply);
    }

    static Reply ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", "OK");
        return Reply.json(reply);
    }

    /** A whole-number field of the request, 0 when it is absent or not a number. */
    static int number(Req req, String name) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject find(String list, String key, int no) {
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == no) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> all(String list, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (which.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static boolean holds(JsonArray numbers, int no) {
        for (JsonElement e : numbers) {
            if (e.getAsInt() == no) {
                return true;
            }
        }
        return false;
    }

    static int no(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** Whether the account may read a course or recommendation: those with Readers are for those accounts only. */
    static boolean readable(JsonObject o, JsonObject member) {
        if (!o.has("Readers")) {
            return true;
        }
        for (JsonElement reader : o.getAsJsonArray("Readers")) {
            if (reader.getAsString().equals(member.get("Account").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static String picture(String kind, int no) {
        return "https://app.example/api/GetPic.ashx?FileName=/upload/" + kind + "/" + no + ".png";
    }

    /** A course as the lists show it, with the account's learned state. */
    static JsonObject row(JsonObject course, JsonObject member) {
        int no = no(course, "CourseNO");
        JsonObject row = new JsonObject();
        row.addProperty("CourseNO", no);
        row.addProperty("Title", text(course, "Title"));
        row.addProperty("Lecturer", text(course, "Lecturer"));
        row.addProperty("Length", text(course, "Length"));
        row.addProperty("PicUrl", picture("course", no));
        row.addProperty("IsLearned", holds(member.getAsJsonArray("learned"), no));
        row.addProperty("IsLMS", course.has("LMSUrl"));
        row.addProperty("LMSUrl", text(course, "LMSUrl"));
        row.addProperty("OrderId", no(course, "OrderId"));
        row.addProperty("CreateDate", text(course, "CreateDate"));
        row.addProperty("PlayCount", no(course, "PlayCount"));
        JsonObject third = find("thirdClasses", "ThirdClassNO", no(course, "ThirdClassNO"));
        row.addProperty("Str4", text(third != null ? third : find("subClasses", "SubClassNO", no(course, "SubClassNO")), "Bulletin"));
        return row;
    }

    static JsonArray rows(List<JsonObject> courses, JsonObject member) {
        JsonArray rows = new JsonArray();
        for (JsonObject course : courses) {
            rows.add(row(course, member));
        }
        return rows;
    }

    /** The courses a list of CourseNOs names, in its order. */
    static List<JsonObject> courses(JsonArray numbers) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : numbers) {
            JsonObject course = find("courses", "CourseNO", e.getAsInt());
            if (course != null) {
                found.add(course);
            }
        }
        return found;
    }

    static Reply items(JsonObject member, JsonArray numbers) {
        JsonObject reply = new JsonObject();
        reply.add("Items", rows(courses(numbers), member));
        return Reply.json(reply);
    }

    static boolean learned(JsonObject member, JsonObject course) {
        return holds(member.getAsJsonArray("learned"), no(course, "CourseNO"));
    }

    static int learnedCount(JsonObject member, List<JsonObject> courses) {
        int n = 0;
        for (JsonObject course : courses) {
            n += learned(member, course) ? 1 : 0;
        }
        return n;
    }

    static List<JsonObject> coursesOfThirdClass(int thirdClassNo) {
        return all("courses", c -> no(c, "ThirdClassNO") == thirdClassNo);
    }

    static List<JsonObject> coursesOfSubClass(int subClassNo) {
        return all("courses", c -> no(c, "SubClassNO") == subClassNo);
    }

    static List<JsonObject> coursesOfClass(int classNo) {
        return all("courses", c -> no(find("subClasses", "SubClassNO", no(c, "SubClassNO")), "ClassNO") == classNo);
    }

    /** A badge is earned when every course of its third class is learned; the picture is sent only then. */
    static String badgePicture(JsonObject member, JsonObject thirdClass) {
        List<JsonObject> courses = coursesOfThirdClass(no(thirdClass, "ThirdClassNO"));
        return learnedCount(member, courses) == courses.size() ? text(thirdClass, "BadgePicUrl") : "";
    }

    /** A certification is earned when every course of its subclass is learned. */
    static boolean certified(JsonObject member, JsonObject subClass) {
        List<JsonObject> courses = coursesOfSubClass(no(subClass, "SubClassNO"));
        return !courses.isEmpty() && learnedCount(member, courses) == courses.size();
    }

    // ---- the catalogue ----

    /** Courses of a class, subclass or third class, the hot ones, or those whose title or lecturer holds Keyword. */
    private static Reply courseQuery(Req req, JsonObject member) {
        int classNo = number(req, "ClassNO");
        int subClassNo = number(req, "SubClassNO");
        int thirdClassNo = number(req, "ThirdClassNO");
        boolean hot = "true".equalsIgnoreCase(req.param("Hot"));
        String keyword = req.param("Keyword");
        List<JsonObject> found = all("courses", c -> (classNo == 0 || coursesOfClass(classNo).contains(c))
                && (subClassNo == 0 || no(c, "SubClassNO") == subClassNo)
                && (thirdClassNo == 0 || no(c, "ThirdClassNO") == thirdClassNo)
                && (!hot || c.get("Hot").getAsBoolean())
                && (keyword == null || text(c, "Title").contains(keyword) || text(c, "Lecturer").contains(keyword)));
        JsonObject reply = new JsonObject();
        reply.add("All", rows(found, member));
        return Reply.json(reply);
    }

    private static Reply subClasses(Req req, JsonObject member) {
        int classNo = number(req, "ClassNO");
        JsonArray items = new JsonArray();
        for (JsonObject sub : all("subClasses", s -> no(s, "ClassNO") == classNo)) {
            int subNo = no(sub, "SubClassNO");
            List<JsonObject> courses = coursesOfSubClass(subNo);
            int questionnaireNo = no(sub, "QuestionnaireNO");
            JsonObject item = new JsonObject();
            item.addProperty("SubClassNO", subNo);
            item.addProperty("Name", text(sub, "Name"));
            item.addProperty("CourseQty", courses.size());
            item.addProperty("CourseFinishedQty", learnedCount(member, courses));
            item.addProperty("IsFinished", learnedCount(member, courses) == courses.size());
            item.addProperty("HasThirdClass", find("thirdClasses", "SubClassNO", subNo) != null);
            item.addProperty("IsQuestionnaire", questionnaireNo != 0);
            item.addProperty("IsFinishedQuestionnaire", member.getAsJsonObject("questionnaires").has(String.valueOf(questionnaireNo)));
            item.addProperty("QuestionnaireNO", questionnaireNo);
            items.add(item);
        }
        return items(items);
    }

    private static Reply thirdClasses(Req req, JsonObject member) {
        int subClassNo = number(req, "SubClassNO");
        JsonArray items = new JsonArray();
        for (JsonObject third : all("thirdClasses", t -> no(t, "SubClassNO") == subClassNo)) {
            List<JsonObject> courses = coursesOfThirdClass(no(third, "ThirdClassNO"));
            JsonObject item = new JsonObject();
            item.addProperty("ThirdClassNO", no(third, "ThirdClassNO"));
            item.addProperty("Name", text(third, "Name"));
            item.addProperty("Description", text(third, "Description"));
            item.addProperty("LearnedQty", learnedCount(member, courses));
            item.addProperty("TotalQty", courses.size());
            items.add(item);
        }
        return items(items);
    }

    /** The certification of one subclass and the badges of its third classes. */
    private static Reply badgeCertification(Req req, JsonObject member) {
        JsonObject sub = find("subClasses", "SubClassNO", number(req, "SubClassNO"));
        if (sub == null) {
            return error("查無此分類");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("CertificationPicUrl", text(sub, "CertificationPicUrl"));
        reply.addProperty("IsEnabled", certified(member, sub));
        reply.add("BadgeItem", badgeItems(member, no(sub, "SubClassNO")));
        return Reply.json(reply);
    }

    private static JsonArray badgeItems(JsonObject member, int subClassNo) {
        JsonArray badges = new JsonArray();
        for (JsonObject third : all("thirdClasses", t -> no(t, "SubClassNO") == subClassNo)) {
            JsonObject badge = new JsonObject();
            badge.addProperty("ThirdClassName", text(third, "Name"));
            badge.addProperty("BadgePicUrl", badgePicture(member, third));
            badges.add(badge);
        }
        return badges;
    }

    /** The classes as carousel cards (Type is ClassNO + 2, as the cards read it), then the list's own last entries. */
    private static Reply masterList(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("Name", text(c, "Name"));
            item.addProperty("Description", text(c, "Description"));
            item.addProperty("PicUrl", text(c, "PicUrl"));
            item.addProperty("TotalQty", coursesOfClass(no(c, "ClassNO")).size());
            item.addProperty("Type", no(c, "ClassNO") + 2);
            items.add(item);
        }
        items.addAll(data().getAsJsonArray("masterTail"));
        return items(items);
    }

    private static Reply systemBanners(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("systemBanners")) {
            JsonObject banner = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("BannerNO", no(banner, "BannerNO"));
            item.addProperty("Name", text(banner, "Name"));
            item.addProperty("PicUrl", text(banner, "PicUrl"));
            items.add(item);
        }
        return items(items);
    }

    private static Reply systems(Req req, JsonObject member) {
        int bannerNo = number(req, "SystemBannerNO");
        JsonArray items = new JsonArray();
        for (JsonObject system : all("systems", s -> no(s, "SystemBannerNO") == bannerNo)) {
            JsonObject item = new JsonObject();
            item.addProperty("SystemNO", no(system, "SystemNO"));
            item.addProperty("Title", text(system, "Title"));
            item.addProperty("Description", text(system, "Description"));
            item.addProperty("PicUrl", text(system, "PicUrl"));
            items.add(item);
        }
        return items(items);
    }

    /** Counts a view of a system banner's list. */
    private static Reply systemBannerViewed(Req req, JsonObject member) {
        JsonObject banner = find("systemBanners", "BannerNO", number(req, "SystemBannerNO"));
        if (banner == null) {
            return error("查無此系統");
        }
        banner.addProperty("Views", no(banner, "Views") + 1);
        return ok();
    }

    private static JsonObject system(Req req) {
        JsonObject system = find("systems", "SystemNO", number(req, "SystemNO"));
        if (system == null) {
            system = new JsonObject();
            system.add("Courses", new JsonArray());
        }
        return system;
    }

    private static JsonObject recommendation(Req req) {
        JsonObject recommendation = find("recommendations", "RecommendationNO", number(req, "RecommendationNO"));
        if (recommendation == null) {
            recommendation = new JsonObject();
            recommendation.add("Courses", new JsonArray());
        }
        return recommendation;
    }

    /** A recommendation with the account's progress through its courses. */
    static JsonObject recommendationItem(JsonObject recommendation, JsonObject member) {
        List<JsonObject> courses = courses(recommendation.getAsJsonArray("Courses"));
        int finished = learnedCount(member, courses);
        JsonObject item = new JsonObject();
        item.addProperty("RecommendationNO", no(recommendation, "RecommendationNO"));
        item.addProperty("Title", text(recommendation, "Title"));
        item.addProperty("Description", text(recommendation, "Description"));
        item.addProperty("PicUrl", text(recommendation, "PicUrl"));
        item.addProperty("CourseQty", courses.size());
        item.addProperty("CourseFinishedQty", finished);
        item.addProperty("IsFinished", !courses.isEmpty() && finished == courses.size());
        return item;
    }

    /** The recommendations of one Type (2 recommended, 3 learning packages, 4 indicators, 5 the market). */
    private static Reply recommendations(Req req, JsonObject member) {
        String type = req.param("Type") != null ? req.param("Type") : req.param("type");
        JsonArray items = new JsonArray();
        for (JsonObject r : all("recommendations", r -> String.valueOf(no(r, "Type")).equals(type))) {
            items.add(recommendationItem(r, member));
        }
        JsonObject reply = new JsonObject();
        reply.add("Items", items);
        if ("5".equals(type)) {
            reply.addProperty("Amwaygo", text(data(), "amwaygo"));
        }
        return Reply.json(reply);
    }

    private static Reply recommendationDetail(Req req, JsonObject member) {
        JsonObject recommendation = find("recommendations", "RecommendationNO", number(req, "RecommendationNO"));
        if (recommendation == null || !readable(recommendation, member)) {
            return error("無閱讀權限或無此課程！");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Title", text(recommendation, "Title"));
        reply.add("Items", rows(courses(recommendation.getAsJsonArray("Courses")), member));
        return Reply.json(reply);
    }

    /** A scanned package: its Title when the account may read it, nothing otherwise. */
    private static Reply recommendationByNo(Req req, JsonObject member) {
        JsonObject recommendation = find("recommendations", "RecommendationNO", number(req, "RecommendationNO"));
        if (recommendation == null || !readable(recommendation, member)) {
            return Reply.json(new JsonObject());
        }
        return Reply.json(recommendationItem(recommendation, member));
    }

    /** Courses the account has played and not yet learned. */
    private static Reply currentlyLearning(Req req, JsonObject member) {
        List<JsonObject> playing = new ArrayList<>();
        for (String no : member.getAsJsonObject("progress").keySet()) {
            JsonObject course = find("courses", "CourseNO", Integer.parseInt(no));
            if (course != null && !learned(member, course)) {
                playing.add(course);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Week", rows(playing, member));
        return Reply.json(reply);
    }

    /** The starter courses, plus those each "no" (2) of the newcomer quiz's answer path calls for. */
    private static Reply freshManStartupList(Req req, JsonObject member) {
        JsonObject freshman = data().getAsJsonObject("freshman");
        JsonArray numbers = freshman.getAsJsonArray("base").deepCopy();
        String path = req.param("QuestionnairePath") == null ? "" : req.param("QuestionnairePath");
        JsonArray whenNo = freshman.getAsJsonArray("whenNo");
        for (int i = 0; i < path.length() && i < whenNo.size(); i++) {
            if (path.charAt(i) == '2') {
                numbers.addAll(whenNo.get(i).getAsJsonArray());
            }
        }
        return items(member, numbers);
    }

    private static Reply keywords(Req req, JsonObject member) {
        JsonObject keywords = data().getAsJsonObject("keywords");
        JsonObject reply = new JsonObject();
        reply.add("Items", names(keywords.getAsJsonArray("recommend")));
        reply.add("ItemsDD", names(keywords.getAsJsonArray("popular")));
        return Reply.json(reply);
    }

    private static JsonArray names(JsonArray words) {
        JsonArray names = new JsonArray();
        for (JsonElement word : words) {
            JsonObject name = new JsonObject();
            name.add("Name", word);
            names.add(name);
        }
        return names;
    }

    /** Every course the account may read, by title, for the search box. */
    private static Reply allCourses(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonObject course : all("courses", c -> readable(c, member))) {
            JsonObject item = new JsonObject();
            item.addProperty("Title", text(course, "Title"));
            item.addProperty("UNO", no(course, "CourseNO"));
            items.add(item);
        }
        return items(items);
    }

    /** Per class, the courses learned of all; Qty is every course learned. */
    private static Reply finishSummary(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        int qty = 0;
        for (JsonElement e : data().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> courses = coursesOfClass(no(c, "ClassNO"));
            JsonObject item = new JsonObject();
            item.addProperty("Name", text(c, "Name"));
            item.addProperty("IconLargeUrl", text(c, "IconLargeUrl"));
            item.addProperty("LearnedQty", learnedCount(member, courses));
            item.addProperty("TotalQty", courses.size());
            qty += learnedCount(member, courses);
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Qty", qty);
        reply.add("Items", items);
        return Reply.json(reply);
    }

    /** Every class's subclasses with the badges of their third classes (a picture only when earned). */
    private static Reply badges(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonObject sub : all("subClasses", s -> no(s, "ClassNO") == no(c, "ClassNO"))) {
                JsonObject item = new JsonObject();
                item.addProperty("SubClassName", text(sub, "Name"));
                item.add("ThirdClassItem", badgeItems(member, no(sub, "SubClassNO")));
                subs.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("ClassName", text(c, "Name"));
            item.addProperty("IconLargeUrl", text(c, "IconLargeUrl"));
            item.add("SubClassItem", subs);
            items.add(item);
        }
        return items(items);
    }

    /** Every class's subclass certifications, enabled where the account has learned the whole subclass. */
    private static Reply certifications(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonObject sub : all("subClasses", s -> no(s, "ClassNO") == no(c, "ClassNO"))) {
                JsonObject item = new JsonObject();
                item.addProperty("IsEnabled", certified(member, sub));
                item.addProperty("CertificationPicUrl", text(sub, "CertificationPicUrl"));
                subs.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("ClassName", text(c, "Name"));
            item.addProperty("BadgePicUrl", text(c, "BadgePicUrl"));
            item.add("SubClassItem", subs);
            items.add(item);
        }
        return items(items);
    }

    /** A picture the data names (GetPic.ashx?FileName=/upload/...): a plain PNG of a colour of its own. */
    private static Reply picture(Req req) throws IOException {
        String name = req.param("FileName") != null ? req.param("FileName") : req.path;
        if (!name.startsWith("/upload/") && !name.startsWith("/images/")) {
            return Reply.notFound();
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
        graphics.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /**
     * The partner check: its Token is the app's own time token (Base64 of hex, yyyy, hex, MM, hex, HH, hex, mm,
     * hex, dd and a suffix), which must carry today's date; result tells whether DistNo with Last4 is a partner.
     */
    private static Reply paiCheck(Req req) {
        String token;
        try {
            token = new String(Base64.getMimeDecoder().decode(req.param("Token")), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return error("Token");
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (token.length() <= 22 || !(token.substring(3, 7) + token.substring(9, 11) + token.substring(20, 22)).equals(today)) {
            return error("Token");
        }
        boolean partner = false;
        for (JsonElement e : data().getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject();
            partner |= text(p, "DistNo").equals(req.param("DistNo")) && text(p, "Last4").equals(req.param("Last4"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", partner);
        return Reply.json(reply);
    }
}
