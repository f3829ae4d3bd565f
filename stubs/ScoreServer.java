/*
 * A stand-in for the game's global score server, for trying and testing the game here.
 * Start it with: java stubs/ScoreServer.java [port]   (the port defaults to 8090)
 * It keeps the submitted scores in memory, and speaks the plain-text protocol of the README:
 * GET answers the ten best scores, highest first, one "name TAB score" line each;
 * POST of "name TAB e-mail TAB country TAB score" adds one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {
	record Score(String name, int score) {
	}

	static final List<Score> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", ScoreServer::handle);
		server.start();
		System.out.println("Score server on http://localhost:" + port + "/");
	}

	static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		StringBuilder answer = new StringBuilder();
		synchronized (scores) {
			if (exchange.getRequestMethod().equals("POST")) {
				String[] fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\t");
				try {
					scores.add(new Score(fields[0], Integer.parseInt(fields[3].trim())));
					answer.append("OK\n");
				} catch (RuntimeException e) {
					status = 400;
					answer.append("expected: name TAB e-mail TAB country TAB score\n");
				}
			} else {
				scores.stream().sorted(Comparator.comparingInt(Score::score).reversed()).limit(10)
						.forEach(s -> answer.append(s.name()).append('\t').append(s.score()).append('\n'));
			}
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
