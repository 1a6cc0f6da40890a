/*
 * Stand-in for the game's community level server. The real server is not rebuilt here: this is a
 * plain, small JDK-only program (com.sun.net.httpserver) that answers the form requests the game's
 * own code sends (NetworkScreen, VictoryScreen, Utility.requestNewLikesDialog, the level editor's
 * publish request), so that code can run against a local address.
 *
 * Usage: java at.jalbelix.pufpuf.stubs.LevelServerStandIn <port> [levels-file]
 *   port 0 picks a free port; the actual one is printed as "LevelServerStandIn listening on 127.0.0.1:PORT".
 *   With a levels-file the levels are loaded on start and the file is rewritten after each change.
 *
 * Every request is a POST of application/x-www-form-urlencoded UTF-8 parameters on any path; "type"
 * selects the action (1 rate, 2 list, 3 random, 4 delete, 5 published, 6 search, 7 publish, 8 likes).
 * List answers are "name<br>data<br>dbId<br>score<br>name<br>..." without a trailing separator (empty
 * body for no levels), as NetworkUtility.getLevelsFromRequestString reads them. Ids grow from 1 and are
 * never reused, so a higher id is a newer level. Publishing answers "id<br>secret", or "exists" for a name
 * in use and "invalid" for no name or a "<br>" in name or text; the game (Utility.publishLevel) also knows
 * the refusals "banned" and "spam", which the stand-in never gives.
 */
package at.jalbelix.pufpuf.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class LevelServerStandIn {
	private static final String SEP = "<br>";
	private static final int PAGE_SIZE = 9;

	private static final class Level {
		final long id;
		final String name, data, secret;
		int score;

		Level(long id, String name, String data, int score, String secret) {
			this.id = id;
			this.name = name;
			this.data = data;
			this.score = score;
			this.secret = secret;
		}
	}

	/** Levels by id; ascending id is creation order. */
	private final TreeMap<Long, Level> levels = new TreeMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Path file;
	private long nextId = 1;

	LevelServerStandIn(Path file) throws IOException {
		this.file = file;
		if (file != null && Files.exists(file)) load();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 1 || args.length > 2) {
			System.err.println("usage: LevelServerStandIn <port> [levels-file]");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
		System.out.println("LevelServerStandIn listening on 127.0.0.1:" + server.getAddress().getPort());
		// Serves until the process is ended; under mvn exec:java the server's threads alone would not keep it.
		Thread.currentThread().join();
	}

	/** Starts a stand-in on 127.0.0.1 (port 0: a free port) with the levels of the file, or none; stop() ends it. */
	public static HttpServer start(int port, Path file) throws IOException {
		LevelServerStandIn standIn = new LevelServerStandIn(file);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", standIn::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			Map<String, String> p = new HashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), p);
			try (InputStream in = exchange.getRequestBody()) {
				parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
			}
			String answer;
			synchronized (this) {
				answer = answer(p);
			}
			int status = answer == null ? 400 : 200;
			byte[] body = (answer == null ? "unknown type" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** @return the answer body, or null for an unknown type (answered with 400). */
	private String answer(Map<String, String> p) throws IOException {
		String type = p.getOrDefault("type", "").trim();
		int start = Math.max(0, (int) number(p.get("start"), 0));
		switch (type) {
		case "1": { // rate
			Level level = levels.get(number(p.get("id"), -1));
			long increment = number(p.get("increment"), Long.MIN_VALUE);
			if (level == null || increment == Long.MIN_VALUE) return "1";
			level.score += (int) increment;
			save();
			return "0";
		}
		case "2": { // list, sortType 0 newest first, 1 score descending then newest first
			Comparator<Level> order = newestFirst();
			if (number(p.get("sortType"), 0) == 1)
				order = Comparator.<Level>comparingInt(l -> l.score).reversed().thenComparing(newestFirst());
			return page(levels.values().stream().sorted(order).collect(Collectors.toList()), start);
		}
		case "3": { // random level other than "last" where possible
			if (levels.isEmpty()) return "";
			long last = number(p.get("last"), -1);
			List<Level> others = levels.values().stream().filter(l -> l.id != last).collect(Collectors.toList());
			if (others.isEmpty()) others = new ArrayList<>(levels.values());
			return list(List.of(others.get(random.nextInt(others.size()))));
		}
		case "4": { // delete when the secret matches
			Level level = levels.get(number(p.get("id"), -1));
			if (level == null || !level.secret.equals(p.get("secret"))) return "1";
			levels.remove(level.id);
			save();
			return "0";
		}
		case "5": { // levels by comma-separated ids
			Set<Long> ids = new LinkedHashSet<>();
			for (String id : p.getOrDefault("id", "").split(",")) ids.add(number(id, -1));
			return page(levels.values().stream().filter(l -> ids.contains(l.id)).sorted(newestFirst())
					.collect(Collectors.toList()), start);
		}
		case "6": { // name search, case-insensitive
			String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
			return page(levels.values().stream().filter(l -> l.name.toLowerCase(Locale.ROOT).contains(search))
					.sorted(newestFirst()).collect(Collectors.toList()), start);
		}
		case "7": { // publish
			String name = p.get("name"), data = p.get("level");
			if (name == null || data == null || name.isEmpty() || name.contains(SEP) || data.contains(SEP))
				return "invalid";
			for (Level l : levels.values())
				if (l.name.equalsIgnoreCase(name)) return "exists";
			Level level = new Level(nextId++, name, data, 0, newSecret());
			levels.put(level.id, level);
			save();
			return level.id + SEP + level.secret;
		}
		case "8": { // score of each id, same order
			List<String> scores = new ArrayList<>();
			String idString = p.getOrDefault("idString", "");
			if (!idString.isEmpty()) {
				for (String id : idString.split(",", -1)) {
					Level level = levels.get(number(id, -1));
					scores.add(String.valueOf(level == null ? 0 : level.score));
				}
			}
			return String.join(",", scores);
		}
		default:
			return null;
		}
	}

	private static Comparator<Level> newestFirst() {
		return Comparator.<Level>comparingLong(l -> l.id).reversed();
	}

	private static long number(String text, long fallback) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String page(List<Level> sorted, int start) {
		return start >= sorted.size() ? "" : list(sorted.subList(start, Math.min(sorted.size(), start + PAGE_SIZE)));
	}

	private static String list(List<Level> page) {
		List<String> fields = new ArrayList<>();
		for (Level l : page) {
			fields.add(l.name);
			fields.add(l.data);
			fields.add(String.valueOf(l.id));
			fields.add(String.valueOf(l.score));
		}
		return String.join(SEP, fields);
	}

	private String newSecret() {
		StringBuilder secret = new StringBuilder();
		for (int i = 0; i < 16; i++) secret.append(Character.forDigit(random.nextInt(36), 36));
		return secret.toString();
	}

	/** File format: nextId<br>id<br>name<br>score<br>secret<br>data<br>id<br>... in UTF-8. */
	private void load() throws IOException {
		String[] f = Files.readString(file, StandardCharsets.UTF_8).split(SEP, -1);
		nextId = Long.parseLong(f[0].trim());
		for (int i = 1; i + 4 < f.length; i += 5) {
			Level l = new Level(Long.parseLong(f[i]), f[i + 1], f[i + 4], Integer.parseInt(f[i + 2]), f[i + 3]);
			levels.put(l.id, l);
			nextId = Math.max(nextId, l.id + 1);
		}
	}

	private void save() throws IOException {
		if (file == null) return;
		StringBuilder out = new StringBuilder().append(nextId);
		for (Level l : levels.values())
			out.append(SEP).append(l.id).append(SEP).append(l.name).append(SEP).append(l.score)
					.append(SEP).append(l.secret).append(SEP).append(l.data);
		Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
		Files.writeString(tmp, out, StandardCharsets.UTF_8);
		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
