/*
 * start reads the catalog once and runs one handler on an HTTPS and an HTTP loopback listener,
 * sharing the catalog and page size. handle parses the query, then sends a one-colour PNG for
 * image paths, or the status and JSON body that answer picks by path. page, summary and details
 * shape catalog entries into list and detail bodies, and serve lets a test take over or give back
 * a path on both listeners once start has run.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app reaches, which can't be had here: the movie API
 * (https://api.themoviedb.org/3/), its image host (http://image.tmdb.org/t/p/...), the torrent
 * index and the remote config that GetData loads. Every answer is computed from the catalog
 * (stubs/standin/catalog.json) and the request. It serves HTTPS on 127.0.0.1:443 with the
 * certificate in target/server.p12 and HTTP on 127.0.0.1:80; the JVM's hosts file maps the
 * app's host names to this machine.
 */
public final class StandInServer {
  private static final String LOCAL = "http://localhost";
  private static final List<HttpServer> listeners = new ArrayList<>();
  private final JSONObject catalog;
  private final int pageSize;

  private StandInServer(JSONObject catalog) {
    this.catalog = catalog;
    this.pageSize = catalog.optInt("page_size", 3);
  }

  /** Starts both listeners once per JVM. */
  public static synchronized void start() throws Exception {
    if (!listeners.isEmpty()) return;
    StandInServer server = new StandInServer(new JSONObject(
        new String(Files.readAllBytes(Paths.get("stubs/standin/catalog.json")), StandardCharsets.UTF_8)));
    InetAddress loopback = InetAddress.getLoopbackAddress();
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("target/server.p12")) {
      keys.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
    for (HttpServer listener : Arrays.asList(https, http)) {
      listener.createContext("/", server::handle);
      listener.setExecutor(Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in server");
        thread.setDaemon(true);
        return thread;
      }));
      listener.start();
      listeners.add(listener);
    }
  }

  /** Lets a test answer one path itself on both listeners; a null handler takes the path back. */
  public static void serve(String path, HttpHandler handler) {
    for (HttpServer listener : listeners) {
      if (handler == null) listener.removeContext(path);
      else listener.createContext(path, handler);
    }
  }

  private void handle(HttpExchange exchange) {
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = new HashMap<>();
      String raw = exchange.getRequestURI().getRawQuery();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
      if (path.startsWith("/t/p/")) {
        // Any path under /t/p/ gets a 200 PNG, even a file the catalog never names, while the
        // movie API's image host sends the stored image for the path.
        send(exchange, 200, "image/png", image(path));
        return;
      }
      Object[] answer = answer(path, query);
      send(exchange, (Integer) answer[0], "application/json",
          answer[1].toString().getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      try {
        send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
      } catch (Exception ignored) {
        exchange.close();
      }
    }
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** A small image in one colour, chosen by the file's name. */
  private static byte[] image(String path) throws Exception {
    BufferedImage image = new BufferedImage(16, 24, BufferedImage.TYPE_INT_RGB);
    Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
    for (int x = 0; x < 16; x++) {
      for (int y = 0; y < 24; y++) image.setRGB(x, y, color.getRGB());
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private Object[] answer(String path, Map<String, String> query) throws Exception {
    if (path.equals("/adsutils/config")) {
      JSONObject extra = new JSONObject().put("KEY", catalog.getString("key"))
          .put("URL", LOCAL + "/torrents/search/").put("download_btn", true);
      return ok(new JSONObject().put("EXTRA", extra).put("POLICY", LOCAL + "/policy"));
    }
    if (path.startsWith("/torrents/search/")) {
      return ok(torrentSearch(path.substring("/torrents/search/".length())));
    }
    if (path.startsWith("/torrents/page/")) {
      String page = path.substring("/torrents/page/".length());
      for (JSONObject torrent : list(catalog.getJSONArray("torrents"))) {
        if (page.equals(torrent.optString("page"))) {
          return ok(new JSONObject().put("status", true).put("url", magnet(torrent)));
        }
      }
      return ok(new JSONObject().put("status", false));
    }
    if (!path.startsWith("/3/")) return error(404, "The resource you requested could not be found.");
    if (!catalog.getString("key").equals(query.get("api_key"))) {
      return error(401, "Invalid API key: You must be granted a valid key.");
    }
    Matcher m = Pattern.compile("/3/genre/(movie|tv)/list").matcher(path);
    if (m.matches()) return ok(new JSONObject().put("genres", catalog.getJSONObject("genres").getJSONArray(m.group(1))));
    int page = Integer.parseInt(query.getOrDefault("page", "1"));
    m = Pattern.compile("/3/search/(movie|tv)").matcher(path);
    if (m.matches()) {
      String text = query.getOrDefault("query", "").toLowerCase();
      List<JSONObject> found = new ArrayList<>();
      for (JSONObject item : list(catalog.getJSONArray(m.group(1)))) {
        if (!text.isEmpty() && item.getString("title").toLowerCase().contains(text)) found.add(item);
      }
      return ok(page(m.group(1), found, page));
    }
    m = Pattern.compile("/3/(movie|tv)/(\\d+)").matcher(path);
    if (m.matches()) {
      JSONObject item = find(m.group(1), m.group(2));
      return item == null ? error(404, "The resource you requested could not be found.") : ok(details(m.group(1), item));
    }
    m = Pattern.compile("/3/(movie|tv)/(\\w+)").matcher(path);
    if (m.matches()) {
      List<String> wanted = query.containsKey("with_genres")
          ? Arrays.asList(query.get("with_genres").split(",")) : new ArrayList<>();
      List<JSONObject> found = new ArrayList<>();
      for (JSONObject item : list(catalog.getJSONArray(m.group(1)))) {
        List<String> genres = strings(item.getJSONArray("genres"));
        if (strings(item.getJSONArray("lists")).contains(m.group(2)) && genres.containsAll(wanted)) {
          found.add(item);
        }
      }
      return ok(page(m.group(1), found, page));
    }
    return error(404, "The resource you requested could not be found.");
  }

  private static Object[] ok(JSONObject body) {
    return new Object[] {200, body};
  }

  private static Object[] error(int status, String message) throws JSONException {
    // Error bodies carry only success and status_message; the movie API's error bodies also carry
    // a numeric status_code.
    return new Object[] {status, new JSONObject().put("success", false).put("status_message", message)};
  }

  private JSONObject page(String kind, List<JSONObject> items, int page) throws JSONException {
    JSONArray results = new JSONArray();
    // A page holds pageSize entries, 3 unless the catalog sets page_size, where the movie API
    // gives 20 per page; with 7 matches and size 3, page 3 runs i from 6 to 7 and holds one entry,
    // and total_pages is (7 + 2) / 3 = 3.
    for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
      results.put(summary(kind, items.get(i)));
    }
    int pages = Math.max(1, (items.size() + pageSize - 1) / pageSize);
    return new JSONObject().put("page", page).put("results", results)
        .put("total_pages", pages).put("total_results", items.size());
  }

  /** A list entry: movies carry title and original_title, shows name and original_name. */
  private static JSONObject summary(String kind, JSONObject item) throws JSONException {
    JSONObject out = new JSONObject().put("id", item.getInt("id"))
        .put("poster_path", "/" + kind + "-" + item.getInt("id") + ".jpg")
        .put("backdrop_path", "/" + kind + "-" + item.getInt("id") + "-backdrop.jpg")
        .put("vote_average", item.getDouble("vote_average"))
        .put("overview", item.getString("overview"))
        .put("genre_ids", item.getJSONArray("genres"));
    if (kind.equals("movie")) {
      return out.put("title", item.getString("title")).put("original_title", item.getString("title"))
          .put("release_date", item.getString("date"));
    }
    return out.put("original_name", item.getString("title")).put("name", item.getString("title"))
        .put("first_air_date", item.getString("date"));
  }

  /**
   * Videos, reviews, images, credits, similar and recommendations are added on every call,
   * whatever the query asks; the movie API adds them only when append_to_response names them.
   */
  private JSONObject details(String kind, JSONObject item) throws JSONException {
    JSONObject out = summary(kind, item).put("status", item.getString("status"));
    if (item.has("runtime")) out.put("runtime", item.getInt("runtime"));
    JSONArray genres = new JSONArray();
    for (JSONObject genre : list(catalog.getJSONObject("genres").getJSONArray(kind))) {
      if (strings(item.getJSONArray("genres")).contains(genre.getString("id"))) genres.put(genre);
    }
    out.put("genres", genres);
    JSONArray companies = new JSONArray();
    for (String name : strings(item.getJSONArray("companies"))) companies.put(new JSONObject().put("name", name));
    out.put("production_companies", companies);
    JSONArray videos = new JSONArray();
    for (String key : strings(item.getJSONArray("videos"))) {
      videos.put(new JSONObject().put("key", key).put("site", "YouTube").put("type", "Trailer"));
    }
    out.put("videos", new JSONObject().put("results", videos));
    JSONArray reviews = new JSONArray();
    for (JSONObject review : list(item.getJSONArray("reviews"))) {
      reviews.put(new JSONObject().put("author", review.getString("author"))
          .put("author_details", new JSONObject().put("avatar_path", review.optString("avatar_path"))
              .put("rating", review.getInt("rating")))
          .put("content", review.getString("content"))
          .put("created_at", review.getString("created_at"))
          .put("updated_at", review.getString("created_at")));
    }
    out.put("reviews", new JSONObject().put("results", reviews));
    JSONArray posters = new JSONArray();
    for (String file : strings(item.getJSONArray("posters"))) posters.put(new JSONObject().put("file_path", file));
    out.put("images", new JSONObject().put("posters", posters));
    JSONArray cast = new JSONArray();
    for (JSONObject person : list(item.getJSONArray("cast"))) {
      cast.put(new JSONObject(person.toString())
          .put("profile_path", "/person-" + Integer.toHexString(person.getString("name").hashCode()) + ".jpg"));
    }
    out.put("credits", new JSONObject().put("cast", cast));
    // Similar: the other titles sharing a genre; recommended: the other titles sharing a list.
    JSONArray similar = new JSONArray();
    JSONArray recommended = new JSONArray();
    for (JSONObject other : list(catalog.getJSONArray(kind))) {
      if (other.getInt("id") == item.getInt("id")) continue;
      if (shares(other.getJSONArray("genres"), item.getJSONArray("genres"))) similar.put(summary(kind, other));
      if (shares(other.getJSONArray("lists"), item.getJSONArray("lists"))) recommended.put(summary(kind, other));
    }
    out.put("similar", new JSONObject().put("results", similar));
    return out.put("recommendations", new JSONObject().put("results", recommended));
  }

  /** The torrents whose names hold every word of the title; status false when none do. */
  private JSONObject torrentSearch(String title) throws Exception {
    List<String> words = words(title);
    JSONArray data = new JSONArray();
    for (JSONObject torrent : list(catalog.getJSONArray("torrents"))) {
      if (words.isEmpty() || !words(torrent.getString("name")).containsAll(words)) continue;
      boolean paged = torrent.has("page");
      data.put(new JSONObject().put("name", torrent.getString("name")).put("type", torrent.getString("type"))
          .put("seeder", torrent.getString("seeder")).put("leecher", torrent.getString("leecher"))
          .put("age", torrent.getString("age")).put("size", torrent.getString("size"))
          .put("url", paged ? LOCAL + "/torrents/page/" + torrent.getString("page") : "")
          .put("magnet", paged ? "" : magnet(torrent)));
    }
    return new JSONObject().put("status", data.length() > 0).put("data", data);
  }

  private static String magnet(JSONObject torrent) throws Exception {
    byte[] hash = MessageDigest.getInstance("SHA-1").digest(torrent.getString("name").getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : hash) hex.append(String.format("%02x", b));
    return "magnet:?xt=urn:btih:" + hex + "&dn=" + URLEncoder.encode(torrent.getString("name"), "UTF-8");
  }

  private static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    for (String word : text.toLowerCase().split("[^a-z0-9]+")) {
      if (!word.isEmpty()) words.add(word);
    }
    return words;
  }

  private JSONObject find(String kind, String id) throws JSONException {
    for (JSONObject item : list(catalog.getJSONArray(kind))) {
      if (String.valueOf(item.getInt("id")).equals(id)) return item;
    }
    return null;
  }

  private static boolean shares(JSONArray a, JSONArray b) throws JSONException {
    List<String> first = strings(a);
    first.retainAll(strings(b));
    return !first.isEmpty();
  }

  private static List<JSONObject> list(JSONArray array) throws JSONException {
    List<JSONObject> out = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
    return out;
  }

  private static List<String> strings(JSONArray array) throws JSONException {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) out.add(array.getString(i));
    return out;
  }
}
