/*
 * Stand-in for the app API's learning endpoints (app.example/api/*.ashx): a course's detail and video, the
 * account's progress (learned courses and earned badges), favourites, play list, ratings and comments, and the
 * questionnaires with their branching answers, kept per account in the "courses" part of data.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

import static standin.Courses.data;
import static standin.Courses.error;
import static standin.Courses.find;
import static standin.Courses.items;
import static standin.Courses.no;
import static standin.Courses.number;
import static standin.Courses.ok;
import static standin.Courses.signedIn;
import static standin.Courses.text;

final class Learning {

    private Learning() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("GetCourse.ashx", signedIn(Learning::course));
        endpoints.put("GetCourseByCourseNO.ashx", signedIn(Learning::courseByNo));
        endpoints.put("GetVideoUrl.ashx", signedIn(Learning::videoUrl));
        endpoints.put("GetVideo.ashx", Learning::video);
        endpoints.put("PlayBeat.ashx", signedIn(Learning::playBeat));
        endpoints.put("DeletePlayRecord.ashx", signedIn(Learning::deletePlayRecord));
        endpoints.put("SetMyFavorite.ashx", signedIn((req, m) -> toggle(req, m.getAsJsonArray("favorites"))));
        endpoints.put("SetPlayList.ashx", signedIn((req, m) -> toggle(req, m.getAsJsonArray("playList"))));
        endpoints.put("GetCourseScore.ashx", signedIn(Learning::score));
        endpoints.put("SetCourseScore.ashx", signedIn(Learning::setScore));
        endpoints.put("GetCourseComment.ashx", signedIn(Learning::comments));
        endpoints.put("SetCourseComment.ashx", signedIn(Learning::addComment));
        endpoints.put("GetQuestionnaireList.ashx", signedIn(Learning::questionnaires));
        endpoints.put("GetQuestionnaire.ashx", signedIn(Learning::questionnaire));
        endpoints.put("SetQuestionnaire.ashx", signedIn(Learning::answerQuestionnaire));
        endpoints.put("AddQuestionnaireReport.ashx", signedIn(Learning::newcomerAnswers));
    }

    /** A course the account may read, or null. */
    private static JsonObject readableCourse(Req req, JsonObject member) {
        JsonObject course = find("courses", "CourseNO", number(req, "CourseNO"));
        return course != null && Courses.readable(course, member) ? course : null;
    }

    private static int seconds(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** The course's detail with its media, counts and the account's own flags; E000 when it may not be read. */
    private static Reply course(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        if (course == null) {
            return error("E000");
        }
        int no = no(course, "CourseNO");
        JsonObject reply = Courses.row(course, member);
        reply.addProperty("Type", text(course, "Type"));
        reply.addProperty("HttpUrl", "https://app.example/api/GetVideo.ashx");
        reply.addProperty("HttpVoiceUrl", "https://app.example/api/GetVideo.ashx");
        reply.addProperty("PicAudioUrl", Courses.picture("audio", no));
        reply.addProperty("IsLearned", String.valueOf(Courses.learned(member, course)));
        int favorites = 0;
        for (Map.Entry<String, JsonElement> m : data().getAsJsonObject("members").entrySet()) {
            favorites += Courses.holds(Courses.member(m.getKey()).getAsJsonArray("favorites"), no) ? 1 : 0;
        }
        reply.addProperty("MyFavoriteCount", favorites);
        reply.addProperty("IsMyFavorite", Courses.holds(member.getAsJsonArray("favorites"), no));
        reply.addProperty("IsPlayList", Courses.holds(member.getAsJsonArray("playList"), no));
        for (String key : new String[] {"Description", "Attachment", "HybridNo"}) {
            reply.addProperty(key, text(course, key));
        }
        reply.add("CourseExam", course.getAsJsonArray("CourseExam"));
        return Reply.json(reply);
    }

    /** A scanned course number: the course when the account may read it, E000 otherwise. */
    private static Reply courseByNo(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        return course == null ? error("E000") : Reply.json(Courses.row(course, member));
    }

    /** The Id of the course's video (or audio), counted as one play. */
    private static Reply videoUrl(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        if (course == null || text(course, "VideoId").isEmpty()) {
            return error("E000");
        }
        course.addProperty("PlayCount", no(course, "PlayCount") + 1);
        JsonObject reply = new JsonObject();
        reply.addProperty("Id", text(course, "VideoId"));
        return Reply.json(reply);
    }

    /** The media an Id names (a few placeholder bytes of its type). */
    private static Reply video(Req req) {
        String id = req.param("Id");
        for (JsonElement e : data().getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (!text(course, "VideoId").isEmpty() && text(course, "VideoId").equals(id)) {
                boolean audio = "2".equals(text(course, "Type"));
                return new Reply(200, audio ? "audio/mpeg" : "video/mp4", ("stand-in media " + id).getBytes());
            }
        }
        return Reply.notFound();
    }

    /**
     * Records the time played (Length, HH:MM:SS); once it reaches the course's length the course is learned.
     * Answers the course's third class and, when every course of it is learned, its badge.
     */
    private static Reply playBeat(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        if (course == null || req.param("Length") == null) {
            return error("E000");
        }
        int no = no(course, "CourseNO");
        int played = seconds(req.param("Length"));
        member.getAsJsonObject("progress").addProperty(String.valueOf(no), played);
        if (played >= seconds(text(course, "Length")) && !Courses.learned(member, course)) {
            member.getAsJsonArray("learned").add(no);
        }
        JsonObject third = find("thirdClasses", "ThirdClassNO", no(course, "ThirdClassNO"));
        JsonObject reply = new JsonObject();
        reply.addProperty("ThirdClassName", third == null ? "" : text(third, "Name"));
        reply.addProperty("BadgePicUrl", third == null ? "" : Courses.badgePicture(member, third));
        return Reply.json(reply);
    }

    /** Drops the account's play record of a course as it starts again; the beats that follow make a new one. */
    private static Reply deletePlayRecord(Req req, JsonObject member) {
        member.getAsJsonObject("progress").remove(String.valueOf(number(req, "CourseNO")));
        return ok();
    }

    /** Type 1 adds the course to the account's list, 2 takes it out. */
    private static Reply toggle(Req req, JsonArray list) {
        int no = number(req, "CourseNO");
        if (find("courses", "CourseNO", no) == null) {
            return error("E000");
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsInt() == no) {
                list.remove(i);
            }
        }
        if (number(req, "Type") == 1) {
            list.add(no);
        }
        return ok();
    }

    /** The average of every account's score of a course (as a number's text: "0", "4", "4.5", "4.33") and this account's own. */
    private static JsonObject scores(int no, JsonObject member) {
        int sum = 0;
        int count = 0;
        for (Map.Entry<String, JsonElement> m : data().getAsJsonObject("members").entrySet()) {
            JsonObject scores = m.getValue().getAsJsonObject().getAsJsonObject("scores");
            if (scores != null && scores.has(String.valueOf(no))) {
                sum += scores.get(String.valueOf(no)).getAsInt();
                count++;
            }
        }
        JsonObject own = member.getAsJsonObject("scores");
        JsonObject reply = new JsonObject();
        reply.addProperty("Average", new BigDecimal(String.format(Locale.US, "%.2f", count == 0 ? 0.0 : (double) sum / count)).stripTrailingZeros().toPlainString());
        reply.addProperty("SatisfiedScore", own.has(String.valueOf(no)) ? own.get(String.valueOf(no)).getAsInt() : 0);
        return reply;
    }

    private static Reply score(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        return course == null ? error("E000") : Reply.json(scores(no(course, "CourseNO"), member));
    }

    private static Reply setScore(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        int score = number(req, "SatisfiedScore");
        if (course == null || score < 1 || score > 5) {
            return error("評分有誤");
        }
        member.getAsJsonObject("scores").addProperty(String.valueOf(no(course, "CourseNO")), score);
        return Reply.json(scores(no(course, "CourseNO"), member));
    }

    private static JsonArray commentsOf(int no) {
        return AppApi.array(data().getAsJsonObject("comments"), String.valueOf(no));
    }

    /** A course's comments, newest first. */
    private static Reply comments(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        if (course == null) {
            return error("E000");
        }
        JsonArray items = new JsonArray();
        JsonArray comments = commentsOf(no(course, "CourseNO"));
        for (int i = comments.size() - 1; i >= 0; i--) {
            items.add(comments.get(i));
        }
        return items(items);
    }

    private static Reply addComment(Req req, JsonObject member) {
        JsonObject course = readableCourse(req, member);
        String text = req.param("Comment") == null ? "" : req.param("Comment").trim();
        if (course == null || text.isEmpty()) {
            return error("請輸入留言");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("DistNo", member.get("Account").getAsString());
        comment.addProperty("Comment", text);
        commentsOf(no(course, "CourseNO")).add(comment);
        return ok();
    }

    private static Reply questionnaires(Req req, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("questionnaires")) {
            JsonObject item = new JsonObject();
            item.addProperty("QuestionnaireNO", no(e.getAsJsonObject(), "QuestionnaireNO"));
            item.addProperty("Name", text(e.getAsJsonObject(), "QuestionnaireName"));
            items.add(item);
        }
        return items(items);
    }

    /** A questionnaire with its questions and options (not its results), and the subclass it belongs to. */
    private static Reply questionnaire(Req req, JsonObject member) {
        JsonObject q = find("questionnaires", "QuestionnaireNO", number(req, "QuestionnaireNO"));
        if (q == null) {
            return error("查無此問卷");
        }
        JsonObject reply = q.deepCopy();
        reply.remove("Results");
        reply.addProperty("SubClassName", text(find("subClasses", "SubClassNO", no(q, "SubClassNO")), "Name"));
        return Reply.json(reply);
    }

    /**
     * Takes the answers of the path the account walked: they must start at question 1 and follow, question by
     * question, the NextTo of the highest-scoring option chosen, up to a 0; one option for a single-choice
     * question. The scores (as the questionnaire holds them) add up to the result the account is sent to.
     */
    private static Reply answerQuestionnaire(Req req, JsonObject member) {
        JsonObject q = find("questionnaires", "QuestionnaireNO", number(req, "QuestionnaireNO"));
        JsonArray answers;
        try {
            answers = JsonParser.parseString(req.param("QuestionnaireData")).getAsJsonArray();
        } catch (RuntimeException e) {
            answers = null;
        }
        if (q == null || answers == null || answers.size() == 0) {
            return error("問卷資料有誤");
        }
        int expected = 1;
        int total = 0;
        int i = 0;
        while (i < answers.size() && expected != 0) {
            JsonObject item = question(q.getAsJsonArray("Items"), expected);
            if (item == null) {
                return error("問卷資料有誤");
            }
            int chosen = 0;
            int best = -1;
            int next = -1;
            for (; i < answers.size() && answers.get(i).getAsJsonObject().get("QuestionnaireItemNO").getAsInt() == no(item, "QuestionnaireItemNO"); i++) {
                JsonObject option = option(item, answers.get(i).getAsJsonObject().get("QuestionnaireSelectedNO").getAsInt());
                if (option == null) {
                    return error("問卷資料有誤");
                }
                chosen++;
                total += no(option, "Score");
                if (no(option, "Score") > best) {
                    best = no(option, "Score");
                    next = no(option, "NextTo");
                }
            }
            if (chosen == 0 || (no(item, "Type") != 3 && chosen > 1)) {
                return error("問卷資料有誤");
            }
            expected = next;
        }
        if (expected != 0 || i != answers.size()) {
            return error("問卷資料有誤");
        }
        JsonObject result = null;
        for (JsonElement e : q.getAsJsonArray("Results")) {
            if (no(e.getAsJsonObject(), "MinScore") <= total) {
                result = e.getAsJsonObject();
            }
        }
        JsonObject done = new JsonObject();
        done.addProperty("Score", total);
        done.add("Answers", answers);
        member.getAsJsonObject("questionnaires").add(String.valueOf(no(q, "QuestionnaireNO")), done);
        JsonObject third = find("thirdClasses", "ThirdClassNO", no(result, "NextToThirdClassNO"));
        JsonObject reply = new JsonObject();
        reply.addProperty("NextToThirdClassNO", no(third, "ThirdClassNO"));
        reply.addProperty("NextToThirdClassName", text(third, "Name"));
        for (String key : new String[] {"Str1", "Str2", "Str3", "PicUrl"}) {
            reply.addProperty(key, text(result, key));
        }
        return Reply.json(reply);
    }

    private static JsonObject question(JsonArray items, int qno) {
        for (JsonElement e : items) {
            if (no(e.getAsJsonObject(), "QNO") == qno) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject option(JsonObject item, int selectedNo) {
        for (JsonElement e : item.getAsJsonArray("QuestionnaireSelectedItems")) {
            if (no(e.getAsJsonObject(), "QuestionnaireSelectedNO") == selectedNo) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the newcomer quiz's answer path (one 1 = yes or 2 = no per question). */
    private static Reply newcomerAnswers(Req req, JsonObject member) {
        String path = req.param("QuestionnairePath");
        if (path == null || !path.matches("[12]+")) {
            return error("問卷資料有誤");
        }
        member.addProperty("QuestionnairePath", path);
        return ok();
    }
}
