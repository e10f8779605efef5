/*
 * The login center's web pages (alc/...), part of the LoginCenter stand-in: each asks for what it needs in a
 * form sent back to itself, changes the account in the data copy, and ends with a button that hands the
 * result to the app through its JS bridge "android" (beforeClose, phoneNumberLogin, bindWechat).
 */
package standin;

import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class LoginPages {

    private LoginPages() {
    }

    static Reply page(Req req, String path) {
        switch (path) {
            case "alc/logincenter/forgetPassword":
            case "alc/forget/passwordByCode":
                return resetPassword(req);
            case "alc/logincenter/retrieveAda":
            case "alc/forget/adaNoByPhoneNum":
                return retrieveAda(req);
            case "alc/logincenter/binding":
            case "alc/bindphone/binding":
            case "alc/bindphone/bindingForWeChat":
                return bindPhone(req, path.endsWith("ForWeChat"));
            case "alc/logincenter/modifyPassword":
                return modifyPassword(req);
            case "alc/forget/PFOARegister":
                return pfoaRegister(req);
            case "alc/logincenter/informationNotify":
                return html("個人資料蒐集與利用告知", "<p>為提供登入服務，本公司蒐集您的會員編號、姓名與手機號碼，"
                        + "僅用於身分驗證與服務通知。</p>");
            default:
                return Reply.notFound();
        }
    }

    /** Sets a new password for an ADA whose member has the given phone. */
    private static Reply resetPassword(Req req) {
        String title = "重設密碼";
        JsonObject account = LoginCenter.account("ada", param(req, "ada"));
        if (account == null || param(req, "password").isEmpty()
                || LoginCenter.account("mobile", param(req, "mobile")) != account) {
            return html(title, message(req, "ada", "會員編號與手機號碼不符") + form(req, "ada", "mobile", "password"));
        }
        account.addProperty("password", param(req, "password"));
        return html(title, "<p>密碼已重設。</p>" + bridge("返回登入", "beforeClose", param(req, "ada")));
    }

    /** The ADA of the account a phone belongs to. */
    private static Reply retrieveAda(Req req) {
        JsonObject account = LoginCenter.account("mobile", param(req, "mobile"));
        if (account == null) {
            return html("查詢會員編號", message(req, "mobile", "查無此手機號碼") + form(req, "mobile"));
        }
        String ada = LoginCenter.str(account, "ada");
        return html("查詢會員編號", "<p>您的會員編號：" + ada + "</p>" + bridge("使用此會員編號登入", "beforeClose", ada));
    }

    /** Binds a phone (and the WeChat union id) to the member a ticket stands for. */
    private static Reply bindPhone(Req req, boolean wechat) {
        String ticket = param(req, req.query.containsKey("ssoToken") ? "ssoToken" : "token");
        JsonObject member = LoginCenter.ticketMember(ticket);
        if (member == null) {
            return html("綁定手機號碼", "<p>連結已失效，請重新登入。</p>");
        }
        if (!param(req, "mobile").matches("09\\d{8}|1\\d{10}")) {
            return html("綁定手機號碼", message(req, "mobile", "手機號碼格式錯誤") + form(req, "mobile"));
        }
        member.addProperty("mobile", param(req, "mobile"));
        if (wechat) {
            member.addProperty("unionId", param(req, "unionId"));
            return html("綁定手機號碼", "<p>綁定完成。</p>" + bridge("登入", "bindWechat", ticket));
        }
        return html("綁定手機號碼", "<p>綁定完成。</p>" + bridge("登入", "beforeClose", ""));
    }

    private static Reply modifyPassword(Req req) {
        JsonObject member = LoginCenter.ticketMember(param(req, "token"));
        if (member == null) {
            return html("修改密碼", "<p>連結已失效，請重新登入。</p>");
        }
        if (param(req, "password").isEmpty()) {
            return html("修改密碼", form(req, "password"));
        }
        JsonObject account = LoginCenter.account("bravimexId", LoginCenter.str(member, "bravimexId"));
        account.addProperty("password", param(req, "password"));
        return html("修改密碼", "<p>密碼已修改。</p>" + bridge("返回登入", "beforeClose", LoginCenter.str(account, "ada")));
    }

    /** Registers a PFOA account for the phone, then logs in with it by SMS. */
    private static Reply pfoaRegister(Req req) {
        String phone = param(req, "mobileNumber");
        if (!req.query.containsKey("confirm")) {
            return html("優惠顧客註冊", "<p>手機號碼：" + esc(phone) + "</p>" + form(req, "confirm"));
        }
        if (LoginCenter.account("mobile", phone) == null) {
            LoginCenter.register(phone, param(req, "unionId"));
        }
        return html("優惠顧客註冊", "<p>註冊完成。</p>" + bridge("以手機號碼登入", "phoneNumberLogin", phone));
    }

    private static String param(Req req, String name) {
        String value = req.query.get(name);
        return value == null ? "" : value.trim();
    }

    /** The error, once the form was sent. */
    private static String message(Req req, String field, String text) {
        return req.query.containsKey(field) ? "<p style=\"color:#D32F2F\">" + text + "</p>" : "";
    }

    /** A form sent back to this page with the query it came with and the given fields. */
    private static String form(Req req, String... fields) {
        StringBuilder html = new StringBuilder("<form method=\"get\">");
        req.query.forEach((name, value) -> html.append("<input type=\"hidden\" name=\"").append(esc(name))
                .append("\" value=\"").append(esc(value)).append("\">"));
        for (String field : fields) {
            html.append("<p><input name=\"").append(field).append("\" placeholder=\"").append(field).append("\"></p>");
        }
        return html.append("<button type=\"submit\">送出</button></form>").toString();
    }

    private static String bridge(String label, String method, String value) {
        return "<button onclick=\"android." + method + "('" + esc(value) + "')\">" + label + "</button>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply html(String title, String body) {
        return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }
}
