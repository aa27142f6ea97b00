package server;

import com.google.protobuf.MessageLite;
import com.jaltano.sdk.statistics.Report;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics and crash reports of the backend stand-in. Each /bna1/{open,start,game,roleup,dur,
 * period,xiadan} query is the Base64 text of a record of report.proto; it is decoded with the
 * same schema and kept. Crash events and stacks (/bna1/crash) are kept as their fields.
 */
public class StatsService {

    /** One decoded statistics record: its path name ("open", "dur", ...) and message. */
    public static final class Record {
        public final String name;
        public final MessageLite message;

        Record(String name, MessageLite message) {
            this.name = name;
            this.message = message;
        }
    }

    public final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
    public final List<Map<String, String>> crashes = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The records of one kind, oldest first. */
    @SuppressWarnings("unchecked")
    public <T extends MessageLite> List<T> records(String name) {
        List<T> found = new ArrayList<>();
        synchronized (records) {
            for (Record record : records) {
                if (record.name.equals(name)) {
                    found.add((T) record.message);
                }
            }
        }
        return found;
    }

    BackendServer.Answer handle(String path, String rawQuery, Map<String, String> form) throws Exception {
        if (path.equals("/bna1/crash")) {
            crashes.add(new HashMap<>(form));
            BackendServer.log("crash report " + form.get("event") + ": " + form.get("cls"));
            return BackendServer.Answer.ok("ok", null);
        }
        if (!path.startsWith("/bna1/")) {
            return null;
        }
        String name = path.substring("/bna1/".length());
        byte[] bytes = Base64.getMimeDecoder().decode(percentDecode(rawQuery == null ? "" : rawQuery));
        MessageLite message;
        switch (name) {
            case "open":
                message = Report.OpenGame.parseFrom(bytes);
                break;
            case "start":
                message = Report.StartGame.parseFrom(bytes);
                break;
            case "game":
                message = Report.EnterGame.parseFrom(bytes);
                break;
            case "roleup":
                message = Report.RoleUpdate.parseFrom(bytes);
                break;
            case "dur":
                message = Report.Duration.parseFrom(bytes);
                break;
            case "period":
                message = Report.Period.parseFrom(bytes);
                break;
            case "xiadan":
                message = Report.Order.parseFrom(bytes);
                break;
            default:
                return null;
        }
        records.add(new Record(name, message));
        BackendServer.log("statistics " + name);
        // The SDK counts an empty answer to "start" as received.
        return name.equals("start") ? new BackendServer.Answer(200, "") : BackendServer.Answer.ok("ok", null);
    }

    /** Undoes %XX escapes only; '+' stays, as it is a Base64 character here. */
    private static String percentDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.US_ASCII);
    }
}
