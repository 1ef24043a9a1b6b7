// Stand-in for the language-understanding cloud service that TaidiSdk posts utterances to ({"text": ...}),
// which cannot be had here. Registered by AppServer under /nlu. One rule per service the app's dispatch handles
// turns the words into its result JSON (service, type, operation, text_read, is_dialog_end, data); the answers are
// computed from the words, a small song and radio catalogue served from here (/nlu/media/*.wav, generated tones),
// the contacts the app uploaded to AppServer, the message still open from the last turn, and generated pages
// (/nlu/web, /nlu/cookbook).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NluHandler implements HttpHandler {
    /** id, song, artist (music) / id, programme, album (radio). */
    static final String[][] SONGS = {{"101", "晴天", "周杰伦"}, {"102", "七里香", "周杰伦"}, {"103", "稻香", "周杰伦"},
            {"201", "十年", "陈奕迅"}, {"202", "好久不见", "陈奕迅"}, {"301", "红豆", "王菲"}, {"401", "光年之外", "邓紫棋"}};
    static final String[][] RADIO = {{"501", "郭德纲相声选", "相声"}, {"502", "早间新闻", "新闻"}, {"503", "三国演义评书", "评书"},
            {"504", "经典老歌", "音乐"}};
    static final String[][] WORDS = {{"你好", "hello"}, {"谢谢", "thank you"}, {"再见", "goodbye"}, {"早上好", "good morning"},
            {"晚安", "good night"}, {"我爱你", "I love you"}, {"汽车", "car"}, {"充电", "charge"}};
    private static final String NUM = "[0-9零一二两三四五六七八九十百]+";
    private final AppServer server;
    /** A message still open after the last reply (is_dialog_end false): its recipient or candidates, and content. */
    private JsonObject message;

    public NluHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (path.startsWith("/nlu/media/")) {
            String id = path.replaceAll(".*/([0-9]+)\\.wav$", "$1");
            send(ex, "audio/wav", tone(id.matches("[0-9]+") ? Integer.parseInt(id) : 440));
        } else if (path.equals("/nlu/web")) {
            String q = param(ex.getRequestURI().getRawQuery());
            send(ex, "text/html; charset=utf-8", page(q + " - 搜索", "关于“" + q + "”的结果：" + q + "的介绍、图片和新闻。"));
        } else if (path.equals("/nlu/cookbook")) {
            String q = param(body);
            send(ex, "text/html; charset=utf-8", page(q + "的做法", "1. 准备" + q + "所需的食材。2. 洗净切好，热锅下油。"
                    + "3. 下入食材翻炒，加调料。4. " + q + "出锅装盘。"));
        } else {
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            JsonElement text = req.get("text");
            send(ex, "application/json; charset=utf-8", understand(text == null ? "" : text.getAsString(),
                    req.has("city") ? req.get("city").getAsString() : "").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The result JSON for one utterance. */
    synchronized JsonObject understand(String words, String city) {
        String w = words.replaceAll("[，。？！,?! ]|(?<![0-9])\\.|\\.(?![0-9])", "");
        Matcher m;
        JsonObject open = message;
        message = null;
        if (open != null && w.matches(".*(取消|算了|不发了).*")) return reply("MESSAGESEND", "message", "CANCEL", "好的，不发了", true, null);
        if (open != null && open.has("tel")) return message(open, w);
        if (open != null && w.matches(".*(不是|不对|错了).*")) {
            message = open;
            return reply("MESSAGESEND", "message", "DENY", "那要发给哪一个？", false, open);
        }
        if (open != null && (m = find(w, "(倒数)?第(" + NUM + ")[个位]|(最后)")) != null) {
            JsonArray c = open.getAsJsonArray("candidates");
            int i = m.group(3) != null ? c.size() : m.group(1) != null ? c.size() + 1 - number(m.group(2)) : number(m.group(2));
            if (i >= 1 && i <= c.size()) {
                JsonObject chosen = c.get(i - 1).getAsJsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("name", chosen.get("name").getAsString());
                data.addProperty("tel", chosen.get("num").getAsString());
                JsonObject r = message(data, open.get("content").getAsString());
                message = open; // the app sends the choice twice (its words, and the row it read): both get this answer
                return r;
            }
        }
        if ((m = find(w, "(上一首|上一曲)|(下一首|下一曲|换一首)|(暂停)|(继续播放|接着放)|(停止播放|关闭音乐|别放了)|(重新播放|重播)")) != null) {
            String[] ops = {"PRE", "NEXT", "PAUSE", "CONTINUE", "STOP", "REPEAT"};
            for (int i = 0; i < ops.length; i++) {
                if (m.group(i + 1) != null) return reply("DIALOGUE", "dialogue", "GLOBAL_OPTION_" + ops[i], "好的", true, null);
            }
        }
        if ((m = find(w, "(?:调频到|调到|收听|频率调到)(" + NUM + "(?:点[0-9零一二三四五六七八九]+|\\.[0-9]+)?)")) != null) {
            double mhz = decimal(m.group(1));
            JsonObject data = new JsonObject();
            data.addProperty("mhz", mhz);
            return reply("FM", "FM", "RADIO", "已为你调频到" + mhz + "兆赫", true, data);
        }
        if ((m = find(w, "(相声|新闻|评书|电台|广播|收音机)")) != null) return radio(m.group(1));
        if ((m = find(w, "(?:发短信|发信息|发消息)给(.+?)(?:说|内容是|$)(.*)|给(.+?)发(?:短信|信息|消息)(?:说)?(.*)")) != null) {
            String name = m.group(1) != null ? m.group(1) : m.group(3);
            String content = m.group(1) != null ? m.group(2) : m.group(4);
            return message(contact(name), content);
        }
        if ((m = find(w, "(?:打电话给|打给|呼叫|拨打|给)(.+?)(?:打电话|打个电话)?$")) != null && w.matches(".*(电话|打给|呼叫|拨打).*")) {
            String name = m.group(1);
            JsonObject data = contact(name);
            String say = data.has("tel") ? "正在呼叫" + name : data.has("candidates") ? "找到多个" + name + "，要打给哪一个？" : "通讯录里没有" + name;
            return reply("TELEPHONE", "call", "DIAL", say, !data.has("candidates"), data);
        }
        if ((m = find(w, "(.+?)的(?:电话|号码|联系方式)")) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("name", m.group(1).replaceFirst("^(查询|查一下|查找|找)", ""));
            return reply("CONTACT", "contact", "QUERY", "为你打开" + data.get("name").getAsString() + "的联系方式", true, data);
        }
        if ((m = find(w, "(?:播放|来一首|来首|我想听|听)(.*?)(?:的歌|的音乐|的歌曲)?$")) != null) return music(m.group(1));
        if ((m = find(w, "(.*?)(?:好吃的|美食|餐厅|饭店|吃饭的地方)")) != null || (m = find(w, "(火锅|烧烤|面馆|川菜)")) != null) {
            JsonObject data = new JsonObject();
            String kind = m.group(1).replaceAll("附近|周边|有什么|有没有|的|找", "");
            data.addProperty("poi", "");
            data.addProperty("keyword", kind);
            return reply("RESTAURANT", "restaurant", "SEARCH", "正在搜索附近的" + (kind.isEmpty() ? "美食" : kind), true, data);
        }
        if ((m = find(w, "(?:附近|周边|最近)的?(?:有没有|有什么)?(.+)")) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("poi", m.group(1).replaceFirst("^的", ""));
            return reply("NEARBY", "nearBy", "SEARCH", "正在搜索附近的" + data.get("poi").getAsString(), true, data);
        }
        if ((m = find(w, "(?:导航去|导航到|带我去|我要去|去)(.+?)(?:怎么走)?$|我要(回家)|(回家)")) != null) {
            String to = m.group(1) != null ? m.group(1) : "家";
            JsonObject data = new JsonObject();
            data.addProperty("operation", "NAVIGATION");
            data.addProperty("to", to);
            data.addProperty("to_city", "");
            return reply("MAP", "map", "ROUTE", "正在规划去" + to + "的路线", true, data);
        }
        if ((m = find(w, "(.*?)(?:堵不堵|堵车吗|路况)")) != null) {
            JsonObject data = new JsonObject();
            String road = m.group(1).replaceAll("查询|查一下|的", "");
            if (!road.isEmpty()) data.addProperty("road", road);
            return reply("MAP", "map", "TRAFFIC_CONDITION", "正在查询" + road + "的路况", true, data);
        }
        if ((m = find(w, "(.*?)在哪(?:里|儿)?")) != null) {
            JsonObject data = new JsonObject();
            String poi = m.group(1).equals("我") ? "" : m.group(1);
            data.addProperty("poi", poi);
            data.addProperty("city", city);
            return reply("MAP", "map", "POSITION", poi.isEmpty() ? "正在定位" : "正在查找" + poi, true, data);
        }
        if ((m = find(w, "(音量|声音|亮度)(?:调到|调|开)?(?:得)?(大|高|小|低|最大|最小)|(静音)")) != null) {
            JsonObject data = new JsonObject();
            boolean brightness = m.group(3) == null && m.group(1).equals("亮度"); // the app steps brightness up or down only
            data.addProperty("option", brightness ? "brightness" : "volume");
            String v = m.group(3) != null ? "off" : m.group(2).startsWith("最") && !brightness ? (m.group(2).endsWith("大") ? "max" : "min")
                    : m.group(2).matches("最?[大高]") ? "up" : "down";
            data.addProperty("value", v);
            return reply("APPLICATION", "settings", "PHONE_SETTINGS", "好的", true, data);
        }
        if ((m = find(w, "(?:搜索|百度一下|查一下|搜一下)(.+)|打开百度(.*)")) != null) {
            String q = m.group(1) != null ? m.group(1) : m.group(2).replaceFirst("^搜索", "");
            JsonObject data = new JsonObject();
            data.addProperty("url", server.url() + "nlu/web?q=" + enc(q.isEmpty() ? "百度" : q));
            return reply("WEBSEARCH", "web", "SEARCH", "为你搜索" + (q.isEmpty() ? "百度" : q), true, data);
        }
        if ((m = find(w, "打开(.+)")) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("keyword", m.group(1));
            return reply("APPLICATION", "launch", "LAUNCH", "正在打开" + m.group(1), true, data);
        }
        if ((m = find(w, "(.+?)(?:怎么做|的做法|怎么烧|菜谱)")) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("keyword", m.group(1));
            data.addProperty("url", server.url() + "nlu/cookbook");
            return reply("COOKBOOK", "cookbook", "QUERY", "为你找到" + m.group(1) + "的做法", true, data);
        }
        if ((m = find(w, "(" + NUM + ")(秒|分钟|小时)(?:钟)?(?:以)?后")) != null) {
            int n = number(m.group(1)) * (m.group(2).equals("秒") ? 1 : m.group(2).equals("分钟") ? 60 : 3600);
            JsonObject data = new JsonObject();
            data.addProperty("operation", "timer");
            data.addProperty("length", String.valueOf(n));
            return reply("ALARM", "alarm", "START_TIMER", "好的，" + m.group(1) + m.group(2) + "后提醒你", true, data);
        }
        Calendar at = time(w);
        if (w.matches(".*(闹钟|叫我|叫醒|起床).*")) {
            JsonObject data = new JsonObject();
            String op = w.contains("取消") || w.contains("删除") ? "cancel" : at == null ? "show" : "set";
            data.addProperty("operation", op);
            data.addProperty("hour", String.valueOf(at == null ? -1 : at.get(Calendar.HOUR_OF_DAY))); // -1: no time said
            data.addProperty("minute", String.valueOf(at == null ? -1 : at.get(Calendar.MINUTE)));
            Matcher day = Pattern.compile("每(天|周末|周[一二三四五六日天])").matcher(w);
            data.addProperty("repeatDays", day.find() ? repeat(day.group(1)) : "");
            String when = at == null ? "" : String.format("%d点%02d分", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            return reply("ALARM", "alarm", op.toUpperCase() + "_ALARM", op.equals("set") ? "好的，闹钟定在" + when
                    : op.equals("cancel") ? "已取消" + (when.isEmpty() ? "" : when + "的") + "闹钟" : "这是你的闹钟", true, data);
        }
        if (at != null || w.matches(".*(日程|行程|安排).*")) {
            JsonObject data = new JsonObject();
            String content = w.replaceAll("(明天|今天|后天|早上|上午|中午|下午|晚上|" + NUM + "点(半|" + NUM + "分?)?|提醒我|帮我|记得|查看|我的|日程|行程|安排)", "");
            String op = at == null ? "show" : "set";
            long start = (at == null ? Calendar.getInstance() : at).getTimeInMillis();
            data.addProperty("operation", op);
            data.addProperty("content", content);
            data.addProperty("time_start", String.valueOf(start));
            data.addProperty("time_end", String.valueOf(start + 3600_000L));
            return reply("SCHEDULE", "schedule", op.toUpperCase() + "_SCHEDULE", op.equals("set") ? "好的，已添加日程：" + content
                    : "这是你的日程", true, data);
        }
        if ((m = find(w, "翻译(?:一下)?(.+)|(.+?)用英[文语]怎么说")) != null) {
            String src = m.group(1) != null ? m.group(1) : m.group(2);
            String en = null;
            for (String[] pair : WORDS) if (pair[0].equals(src)) en = pair[1];
            JsonObject data = new JsonObject();
            data.addProperty("audioUrl", en == null ? "" : server.url() + "nlu/media/" + (600 + en.length()) + ".wav");
            return reply("TRANSLATION", "translation", "TRANSLATE", en == null ? "我还不会翻译" + src : src + "的英文是" + en, true, data);
        }
        return reply("CHAT", "chat", "ANSWER", w.isEmpty() ? "我没有听清" : "你说的是“" + w + "”，这个我还在学习", !w.isEmpty(), null);
    }

    /** The message reply for a recipient (tel or candidates) and content; one still open is kept for the next words. */
    private JsonObject message(JsonObject data, String content) {
        String name = data.get("name").getAsString();
        data.addProperty("content", content);
        boolean ready = !content.isEmpty() && data.has("tel");
        if (!ready && (data.has("tel") || data.has("candidates"))) message = data;
        return reply("MESSAGESEND", "message", "SEND", ready ? "好的，短信已发给" + name : data.has("candidates")
                ? "找到多个" + name + "，请选择" : data.has("tel") ? "要给" + name + "发什么内容？" : "没有找到" + name, ready, data);
    }

    private JsonObject music(String what) {
        JsonArray list = new JsonArray();
        for (String[] s : SONGS) {
            if (what.isEmpty() || what.matches("歌|音乐|歌曲") || what.contains(s[1]) || what.contains(s[2])) {
                JsonObject song = new JsonObject();
                song.addProperty("id", s[0]);
                song.addProperty("songName", s[1]);
                song.addProperty("artist", s[2]);
                song.addProperty("albumIcon", "");
                song.addProperty("musicUrl", server.url() + "nlu/media/" + s[0] + ".wav");
                list.add(song);
            }
        }
        JsonObject data = new JsonObject();
        data.add("song_list", list);
        String say = list.size() == 0 ? "没有找到" + what + "的歌" : "为你播放" + list.get(0).getAsJsonObject().get("artist").getAsString()
                + "的" + list.get(0).getAsJsonObject().get("songName").getAsString();
        return reply("MUSIC", "music", "PLAY", say, true, data);
    }

    private JsonObject radio(String what) {
        JsonArray list = new JsonArray();
        for (String[] r : RADIO) {
            if (what.equals(r[2]) || what.matches("电台|广播|收音机")) {
                JsonObject track = new JsonObject();
                track.addProperty("id", Long.parseLong(r[0]));
                track.addProperty("track_title", r[1]);
                track.addProperty("album_title", r[2]);
                track.addProperty("cover_url_large", "");
                track.addProperty("play_url_64", server.url() + "nlu/media/" + r[0] + ".wav");
                list.add(track);
            }
        }
        JsonObject data = new JsonObject();
        data.add("tracks", list);
        return reply("FM", "FM", "PLAY", "为你播放" + list.get(0).getAsJsonObject().get("track_title").getAsString(), true, data);
    }

    /** name, and tel (one match or a number) or candidates (several), from the uploaded contacts. */
    private JsonObject contact(String name) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        if (name.matches("[0-9]{3,}")) {
            data.addProperty("tel", name);
            return data;
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : server.allContacts()) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("name") && c.get("name").getAsString().contains(name)) {
                JsonObject cand = new JsonObject();
                cand.addProperty("name", c.get("name").getAsString());
                cand.addProperty("num", c.has("number") ? c.get("number").getAsString() : "");
                found.add(cand);
            }
        }
        if (found.size() == 1) data.addProperty("tel", found.get(0).getAsJsonObject().get("num").getAsString());
        else if (found.size() > 1) data.add("candidates", found);
        return data;
    }

    private static JsonObject reply(String service, String type, String operation, String say, boolean end, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("service", service);
        r.addProperty("type", type);
        r.addProperty("operation", operation);
        r.addProperty("text_read", say);
        r.addProperty("is_dialog_end", end);
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    /** The clock time said in the words ("明天下午三点半"), or null. */
    private static Calendar time(String w) {
        Matcher m = Pattern.compile("(明天|后天)?(早上|上午|中午|下午|晚上)?(" + NUM + ")点(半|(" + NUM + ")分?)?").matcher(w);
        if (!m.find()) return null;
        int hour = number(m.group(3));
        if (m.group(2) != null && m.group(2).matches("下午|晚上") && hour < 12) hour += 12;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, m.group(4) == null ? 0 : m.group(4).equals("半") ? 30 : number(m.group(5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, m.group(1).equals("明天") ? 1 : 2);
        return c;
    }

    private static String repeat(String day) {
        String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        if (day.equals("天")) return "every day";
        if (day.equals("周末")) return "every weekend";
        int i = "一二三四五六日".indexOf(day.charAt(1));
        return "every " + names[i < 0 ? 6 : i];
    }

    /** Arabic or Chinese numerals up to 999 ("十五", "一百零一"). */
    static int number(String s) {
        if (s.matches("[0-9]+")) return Integer.parseInt(s);
        String digits = "零一二三四五六七八九";
        int total = 0, n = 0;
        for (char ch : s.replace('两', '二').toCharArray()) {
            int d = digits.indexOf(ch);
            if (d >= 0) n = d;
            else if (ch == '十') { total += (n == 0 ? 1 : n) * 10; n = 0; }
            else if (ch == '百') { total += n * 100; n = 0; }
        }
        return total + n;
    }

    private static double decimal(String s) {
        String[] parts = s.replace('点', '.').split("\\.");
        double v = number(parts[0]);
        if (parts.length > 1) {
            StringBuilder frac = new StringBuilder();
            for (char ch : parts[1].toCharArray()) frac.append(Character.isDigit(ch) ? ch - '0' : number(String.valueOf(ch)));
            v += Double.parseDouble("0." + frac);
        }
        return v;
    }

    private static Matcher find(String w, String regex) {
        Matcher m = Pattern.compile(regex).matcher(w);
        return m.find() ? m : null;
    }

    /** A WAV tone, its pitch from the id: half a minute for a song or programme (ids below 600), else a second. */
    private static byte[] tone(int id) {
        int rate = 8000, n = rate * (id < 600 ? 30 : 1);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        double hz = 220 + (id % 50) * 10;
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String form) throws UnsupportedEncodingException {
        for (String kv : form == null ? new String[0] : form.split("&")) {
            if (kv.startsWith("q=")) return URLDecoder.decode(kv.substring(2), "UTF-8");
        }
        return "";
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
