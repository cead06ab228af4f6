// Stand-in for the conference REST API server (TargetdbsApiInterface): serves the app's calls
// from data.json beside it and keeps posted questions and ratings in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ApiServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject data;

    private ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/apiserver/data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8281);
        System.out.println("API on http://127.0.0.1:" + s.getPort() + "/api/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring("/api/".length()).split("/");
        boolean post = ex.getRequestMethod().equals("POST");
        JsonElement out = null;
        if (!post && p.length == 1 && p[0].equals("typakce")) {
            out = data.get("typAkce");
        } else if (!post && p.length == 3 && p[0].equals("akce")) {
            out = forAkce(Long.parseLong(p[1]), p[2]);
        } else if (post && p.length == 1 && p[0].equals("otazky")) {
            JsonObject q = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject o = new JsonObject();
            o.addProperty("idotazka", data.getAsJsonArray("otazky").size() + 1);
            o.add("nickname", q.get("nickname"));
            o.add("otazkaObsah", q.get("otazka_obsah"));
            o.addProperty("otazkaDatum", System.currentTimeMillis());
            o.add("akce", q.get("akce_idakce"));
            o.addProperty("visible", true);
            data.getAsJsonArray("otazky").add(o);
            out = q;
        } else if (post && p.length == 4 && p[0].equals("prednasky") && p[2].equals("hodnoceni")) {
            long id = Long.parseLong(p[1]);
            if (byId("prednasky", "idprednaska", id) != null) {
                JsonObject r = new JsonObject();
                r.addProperty("idprednaska", id);
                r.addProperty("rating", Integer.parseInt(p[3]));
                data.getAsJsonArray("hodnoceni").add(r);
                JsonObject o = new JsonObject();
                o.addProperty("idprednaska", id);
                o.add("ratingAvg", ratingAvg(id));
                out = o;
            }
        }
        byte[] body = (out == null ? "{\"error\":\"not found\"}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // The event's items of one kind, in the form of the app's model classes.
    private JsonArray forAkce(long akce, String what) {
        JsonArray res = new JsonArray();
        switch (what) {
            case "prednasky":
                for (JsonElement e : data.getAsJsonArray("prednasky")) {
                    JsonObject l = e.getAsJsonObject();
                    if (l.get("akce").getAsLong() != akce) continue;
                    JsonObject o = copy(l, "akce", "sal", "blok", "osoby");
                    o.add("akceIdakce", akce(akce));
                    o.add("jednaciSalIdjednaciSal", byId("saly", "idjednaciSal", l.get("sal").getAsLong()));
                    if (l.has("blok")) {
                        JsonObject b = byId("bloky", "idBlok", l.get("blok").getAsLong());
                        JsonObject blok = copy(b, "osoby");
                        blok.add("osobaList", osoby(b.getAsJsonArray("osoby")));
                        o.add("blokidBlok", blok);
                    }
                    o.add("osobaList", osoby(l.getAsJsonArray("osoby")));
                    o.add("ratingAvg", ratingAvg(l.get("idprednaska").getAsLong()));
                    res.add(o);
                }
                return res;
            case "version":
                for (JsonElement e : data.getAsJsonArray("versions")) {
                    if (e.getAsJsonObject().get("idakce").getAsLong() == akce) res.add(e);
                }
                return res;
            case "aktuality":
            case "otazky":
            case "videa":
                for (JsonElement e : data.getAsJsonArray(what)) {
                    JsonObject i = e.getAsJsonObject();
                    if (i.get("akce").getAsLong() != akce || what.equals("otazky") && !i.get("visible").getAsBoolean()) continue;
                    JsonObject o = copy(i, "akce", "visible");
                    if (what.equals("aktuality")) o.add("akceIdakce", akce(akce));
                    res.add(o);
                }
                return res;
            default:
                return null;
        }
    }

    private JsonObject akce(long id) {
        JsonObject a = byId("akce", "idakce", id);
        JsonObject o = copy(a, "typAkce");
        o.add("typAkceIdtypAkce", byId("typAkce", "idtypAkce", a.get("typAkce").getAsLong()));
        return o;
    }

    private JsonArray osoby(JsonArray ids) {
        JsonArray res = new JsonArray();
        for (JsonElement id : ids) res.add(byId("osoby", "idosoba", id.getAsLong()));
        return res;
    }

    private JsonElement ratingAvg(long id) {
        int n = 0, sum = 0;
        for (JsonElement e : data.getAsJsonArray("hodnoceni")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("idprednaska").getAsLong() == id) {
                n++;
                sum += r.get("rating").getAsInt();
            }
        }
        return n == 0 ? null : GSON.toJsonTree((double) sum / n);
    }

    private JsonObject byId(String table, String key, long id) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... skip) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : from.entrySet()) o.add(e.getKey(), e.getValue());
        for (String s : skip) o.remove(s);
        return o;
    }
}
