/*
 * Stand-in servers for what the app reaches on the network and can't here: Flickr's REST API
 * (https://www.flickr.com/services/rest/), its photo hosts (https://farmN.staticflickr.com/) and the
 * wallpaper search site (http://wall.alphacoders.com/). It serves stubs/data.txt on 127.0.0.1:443 and
 * :80; stubs/hosts and stubs/trust.jks (set in surefire's argLine) point the app's host names here.
 * Surefire starts it as a run listener, outside Robolectric's sandbox and before it: the sandbox puts
 * Conscrypt first among the JVM's security providers, and the JDK's TLS server can't set up its
 * curves through it, so they are set up here first.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import com.callalix.beautiful.until.ConstantValues;

public class StubServer extends RunListener {
	static final String DIR = System.getProperty("user.dir") + "/stubs/";
	static final List<String[]> sets = new ArrayList<>(), photos = new ArrayList<>(), walls = new ArrayList<>();
	private static boolean started;

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	/** Starts both servers once in this JVM. */
	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(DIR + "data.txt"))) {
			String[] f = line.split(" ");
			if (f[0].equals("set")) {
				sets.add(new String[] { f[1], String.join(" ", Arrays.copyOfRange(f, 2, f.length)) });
			} else if (f[0].equals("photo")) {
				photos.add(f);
			} else if (f[0].equals("wall")) {
				walls.add(new String[] { f[1], f[2], f[3], String.join(" ", Arrays.copyOfRange(f, 4, f.length)) });
			}
		}
		System.setProperty("java.awt.headless", "true");
		SSLContext ssl = sslContext();
		ssl.createSSLEngine();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StubServer::flickr);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", StubServer::wallpapers);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		started = true;
	}

	static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(DIR + "server.jks"), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new TreeMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- www.flickr.com and farmN.staticflickr.com

	static final Pattern PHOTO = Pattern.compile("/(\\d+)/(\\d+)_([0-9a-f]+)(?:_([mbo]))?\\.jpg");

	/** While a test sets the system property stub.down, the Flickr server answers 503, as in an outage. */
	static boolean down(HttpExchange ex) throws IOException {
		boolean down = Boolean.getBoolean("stub.down");
		if (down) {
			send(ex, 503, "text/plain", "Service Unavailable".getBytes());
		}
		return down;
	}

	static void flickr(HttpExchange ex) throws IOException {
		if (down(ex)) {
			return;
		}
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith("/services/rest")) {
			Matcher m = PHOTO.matcher(path);
			String[] p = m.matches() ? photo(m.group(2)) : null;
			if (p == null || !p[2].equals(m.group(3))) {
				send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			int w = Integer.parseInt(p[5]), h = Integer.parseInt(p[6]);
			String size = m.group(4) == null ? "" : m.group(4);
			int longest = size.equals("m") ? 240 : size.equals("b") ? 1024 : size.equals("o") ? Math.max(w, h) : 500;
			float s = (float) longest / Math.max(w, h);
			// The photo hosts answer a generated one-colour JPEG scaled to the suffix's longest
			// side (240, 500, 1024 or the original), not a stored image.
			send(ex, 200, "image/jpeg", jpeg(Math.round(w * s), Math.round(h * s), p[1]));
			return;
		}
		Map<String, String> q = query(ex);
		String sig = q.remove("api_sig");
		StringBuilder signed = new StringBuilder(ConstantValues.FLICKR_API_SECRET);
		for (Map.Entry<String, String> e : q.entrySet()) {
			signed.append(e.getKey()).append(e.getValue());
		}
		String reply;
		if (!ConstantValues.FLICKR_API_KEY.equals(q.get("api_key"))) {
			reply = fail(100, "Invalid API Key (Key has invalid format)");
		} else if (!md5(signed.toString()).equals(sig)) {
			reply = fail(96, "Invalid signature");
		} else {
			reply = method(q);
		}
		// The reply is always wrapped in jsonFlickrApi(...), whatever format or nojsoncallback the
		// request gives. Flickr answers XML by default and bare JSON with nojsoncallback=1.
		send(ex, 200, "application/json", ("jsonFlickrApi(" + reply + ")").getBytes(StandardCharsets.UTF_8));
	}

	static String method(Map<String, String> q) {
		String method = String.valueOf(q.get("method"));
		if (method.equals("flickr.photosets.getList")) {
			StringBuilder list = new StringBuilder();
			for (String[] set : sets) {
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(set[0]).append("\",\"title\":{\"_content\":\"")
						.append(set[1]).append("\"},\"description\":{\"_content\":\"\"}}");
			}
			return "{\"photosets\":{\"page\":1,\"pages\":1,\"total\":" + sets.size() + ",\"photoset\":[" + list + "]},\"stat\":\"ok\"}";
		}
		// flickr.people.getPhotos ignores user_id here and returns every photo, where Flickr
		// requires user_id and returns only that person's photos.
		if (method.equals("flickr.people.getPhotos") || method.equals("flickr.photosets.getPhotos")) {
			String setID = q.get("photoset_id");
			List<String[]> chosen = new ArrayList<>();
			for (String[] p : photos) {
				if (setID == null || Arrays.asList(p[7].split(",")).contains(setID)) {
					chosen.add(p);
				}
			}
			if (setID != null && chosen.isEmpty()) {
				return fail(1, "Photoset not found");
			}
			// per_page is not capped here, while Flickr limits it to 500.
			int perPage = Integer.parseInt(q.getOrDefault("per_page", "100"));
			int page = Integer.parseInt(q.getOrDefault("page", "1"));
			StringBuilder list = new StringBuilder();
			for (int i = (page - 1) * perPage; i < Math.min(page * perPage, chosen.size()); i++) {
				String[] p = chosen.get(i);
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(p[1]).append("\",\"secret\":\"").append(p[2])
						.append("\",\"server\":\"").append(p[3]).append("\",\"farm\":").append(p[4]).append(",\"title\":\"\"");
				if (String.valueOf(q.get("extras")).contains("url_o")) {
					list.append(",\"url_o\":\"").append(url(p, "_o")).append("\",\"width_o\":").append(p[5]).append(",\"height_o\":").append(p[6]);
				}
				list.append("}");
			}
			int pages = (chosen.size() + perPage - 1) / perPage;
			return "{\"" + (setID == null ? "photos" : "photoset") + "\":{\"page\":" + page + ",\"pages\":" + pages + ",\"perpage\":" + perPage
					+ ",\"total\":\"" + chosen.size() + "\",\"photo\":[" + list + "]},\"stat\":\"ok\"}";
		}
		if (method.equals("flickr.photos.getSizes")) {
			String[] p = photo(q.get("photo_id"));
			if (p == null) {
				return fail(1, "Photo not found");
			}
			// Lists only Medium and Original, while Flickr's getSizes lists every size available
			// for the photo.
			return "{\"sizes\":{\"size\":[{\"label\":\"Medium\",\"source\":\"" + url(p, "") + "\"},{\"label\":\"Original\",\"width\":" + p[5]
					+ ",\"height\":" + p[6] + ",\"source\":\"" + url(p, "_o") + "\"}]},\"stat\":\"ok\"}";
		}
		return fail(112, "Method \\\"" + method + "\\\" not found");
	}

	static String fail(int code, String message) {
		return "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":\"" + message + "\"}";
	}

	static String[] photo(String id) {
		for (String[] p : photos) {
			if (p[1].equals(id)) {
				return p;
			}
		}
		return null;
	}

	static String url(String[] p, String suffix) {
		return "https://farm" + p[4] + ".staticflickr.com/" + p[3] + "/" + p[1] + "_" + p[2] + suffix + ".jpg";
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JPEG of the given size, one colour a photo, with a lighter band so that its parts differ. */
	static byte[] jpeg(int w, int h, String id) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.getHSBColor(Math.floorMod(id.hashCode() * 47, 360) / 360f, 0.6f, 0.8f);
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter());
		g.fillRect(0, h / 3, w, h / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---- wall.alphacoders.com

	static final Pattern WALL = Pattern.compile("/(images|thumbs)/(\\d+)\\.jpg");

	static void wallpapers(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/search.php")) {
			List<String> words = Arrays.asList(String.valueOf(query(ex).get("search")).toLowerCase().split("[ +]+"));
			StringBuilder html = new StringBuilder("<html><body><table class=\"thumbColumn thumb_default\"><tr><td>");
			for (String[] w : walls) {
				if (Arrays.asList(w[3].split(" ")).containsAll(words)) {
					html.append("<div class=\"boxgrid caption\"><a href=\"images/").append(w[0]).append(".jpg\" title=\"").append(w[3])
							.append("\"><img src=\"http://wall.alphacoders.com/thumbs/").append(w[0]).append(".jpg\"></a></div>");
				}
			}
			send(ex, 200, "text/html", html.append("</td></tr></table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		Matcher m = WALL.matcher(path);
		for (String[] w : walls) {
			if (m.matches() && w[0].equals(m.group(2))) {
				boolean thumb = m.group(1).equals("thumbs");
				int width = Integer.parseInt(w[1]), height = Integer.parseInt(w[2]);
				send(ex, 200, "image/jpeg", jpeg(thumb ? 300 : width, thumb ? 300 * height / width : height, w[0]));
				return;
			}
		}
		send(ex, 404, "text/plain", "not found".getBytes());
	}
}
