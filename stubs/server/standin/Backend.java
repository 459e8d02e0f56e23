// Stand-in for the app's server, which can't be had: a small working backend on this machine,
// over http on 127.0.0.1:80 and https on 127.0.0.1:443 (the hosts file beside it points the app's
// host names there). It serves exactly the JSON paths the app calls and computes each answer from
// the request and its own data (data.json beside it): settings, word batches, synonym sets and
// vocabulary questions, leaving out the words each user has finished.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private final JSONObject data;
    private final List<JSONObject> words = new ArrayList<>();
    private final Map<String, Set<Integer>> finishedWords = new HashMap<>();
    private final Map<String, Set<Integer>> finishedSynonyms = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private int batches = 0;
    private HttpServer http;
    private HttpsServer https;

    private Backend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/data.json")), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("words");
        for (int i = 0; i < list.length(); i++) {
            words.add(list.getJSONObject(i));
        }
    }

    /** Starts both servers; the TLS key is the one build/resources.sh made in target/. */
    public static Backend start() throws Exception {
        Backend backend = new Backend();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/backend.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        backend.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        backend.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        backend.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{backend.http, backend.https}) {
            server.createContext("/", backend::handle);
            server.start();
        }
        return backend;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Each request served, as "METHOD path body". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        requests.add(method + " " + exchange.getRequestURI().getPath() + " " + body);
        Map<String, String> form = form(body);
        String answer = null;
        try {
            String route = method + " " + path[0] + "/" + (path.length > 1 ? path[1] : "");
            synchronized (this) {
                if (route.equals("GET appsdata/vocab") && path.length == 3) {
                    answer = settings().toString();
                } else if (route.equals("GET app_build/start") && path.length == 5) {
                    answer = batch(path[2], Integer.parseInt(path[3]), Integer.parseInt(path[4])).toString();
                } else if (route.equals("POST app_build/finishbatch") && path.length == 3) {
                    answer = finish(finishedWords, path[2], form.get("ids")).toString();
                } else if (route.equals("POST app_syn/finishbatch") && path.length == 3) {
                    answer = finish(finishedSynonyms, path[2], form.get("ids")).toString();
                } else if (route.equals("POST app_syn/start") && path.length == 3) {
                    answer = synonyms(path[2], form.get("choice"), form.get("word"), parseInt(form.get("cat_id"))).toString();
                } else if (route.equals("GET vocabulary/json") && path.length == 4) {
                    answer = vocabulary(Integer.parseInt(path[2])).toString();
                }
            }
        } catch (JSONException | NumberFormatException e) {
            answer = null;
        }
        byte[] bytes = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject settings() throws JSONException {
        JSONObject answer = new JSONObject(data.getJSONObject("settings").toString());
        answer.put("cat_list", data.getJSONObject("topics"));
        return answer;
    }

    /** Up to count words of the topic that the user has not finished; status 0 when fewer than two are left. */
    private JSONObject batch(String user, int count, int topic) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject word : topicWords(topic)) {
            if (list.length() < count && !finished(finishedWords, user).contains(word.getInt("id"))) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"id", "word", "meaning", "examples", "videos"}) {
                    item.put(key, word.get(key));
                }
                item.put("synonyms", synonymNames(word));
                list.put(item);
            }
        }
        if (list.length() < 2) {
            list = new JSONArray();
        }
        return new JSONObject().put("status", list.length() == 0 ? 0 : 1).put("batch", ++batches).put("words", list);
    }

    private JSONObject finish(Map<String, Set<Integer>> finished, String user, String ids) throws JSONException {
        int saved = 0;
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty() && finished(finished, user).add(Integer.parseInt(id.trim()))) {
                saved++;
            }
        }
        return new JSONObject().put("message", saved + " finished words saved");
    }

    /** A word's synonyms: a random or the alphabetically first unfinished word of the topic, or the searched word. */
    private JSONObject synonyms(String user, String choice, String search, int topic) throws JSONException {
        List<JSONObject> candidates = new ArrayList<>();
        if ("search".equals(choice)) {
            for (JSONObject word : words) {
                if (search != null && word.getString("word").equalsIgnoreCase(search.trim())) {
                    candidates.add(word);
                }
            }
        } else {
            for (JSONObject word : topicWords(topic)) {
                if (!finished(finishedSynonyms, user).contains(word.getInt("id"))) {
                    candidates.add(word);
                }
            }
            if ("alphabetic".equals(choice)) {
                candidates.sort((a, b) -> a.optString("word").compareTo(b.optString("word")));
                candidates = candidates.subList(0, Math.min(1, candidates.size()));
            }
        }
        if (candidates.isEmpty()) {
            return new JSONObject().put("status", 0).put("id", 0).put("word", "").put("meaning", "")
                    .put("count", 0).put("synonyms", new JSONArray());
        }
        JSONObject word = candidates.get(random.nextInt(candidates.size()));
        JSONArray synonyms = word.getJSONArray("synonyms");
        return new JSONObject().put("status", 1).put("id", word.getInt("id")).put("word", word.getString("word"))
                .put("meaning", word.getString("meaning")).put("count", synonyms.length()).put("synonyms", synonyms);
    }

    /** The topic's words, each with its meaning under "11" and three other words' meanings, in random order. */
    private JSONObject vocabulary(int topic) throws JSONException {
        JSONObject topics = data.getJSONObject("topics");
        if (!topics.has(String.valueOf(topic))) {
            topic = Integer.parseInt(topics.keys().next());
        }
        JSONArray list = new JSONArray();
        for (JSONObject word : topicWords(topic)) {
            List<String> others = new ArrayList<>();
            for (JSONObject other : words) {
                if (other != word) {
                    others.add(other.getString("meaning"));
                }
            }
            Collections.shuffle(others, random);
            List<String> keys = new ArrayList<>(List.of("11", "12", "13", "14"));
            Collections.shuffle(keys, random);
            JSONObject options = new JSONObject();
            for (String key : keys) {
                options.put(key, key.equals("11") ? word.getString("meaning") : others.get(Integer.parseInt(key) - 12));
            }
            list.put(new JSONObject().put("word", word.getString("word")).put("options", options));
        }
        return new JSONObject().put("cat_id", String.valueOf(topic)).put("cat_name", topics.getString(String.valueOf(topic)))
                .put("words_list", list);
    }

    private List<JSONObject> topicWords(int topic) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject word : words) {
            if (word.getInt("topic") == topic) {
                list.add(word);
            }
        }
        return list;
    }

    private static String synonymNames(JSONObject word) throws JSONException {
        JSONArray synonyms = word.getJSONArray("synonyms");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < synonyms.length(); i++) {
            names.add(synonyms.getJSONObject(i).getString("synonym"));
        }
        return String.join(",", names);
    }

    private static Set<Integer> finished(Map<String, Set<Integer>> finished, String user) {
        return finished.computeIfAbsent(user, key -> new HashSet<>());
    }

    private static int parseInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
