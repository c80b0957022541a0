// Stand-in for the quiz server at cityquiz.example, a game's server that can't be had here: a
// static file server over the JDK's com.sun.net.httpserver. It serves the files of a folder
// (stubs/dane: miasta/{kontynent}/{poziom}/max.txt, miasta.txt and {name}.jpg) under the request's
// path, and answers 404 for a file it lacks. The hosts file stubs/hosts points cityquiz.example at
// 127.0.0.2, where it listens on port 80.
// Run from the project's root: java stubs/serwer/cityquiz/Serwer.java
package cityquiz;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Serwer {

	public static HttpServer start(String folder, String address, int port) throws IOException {
		final Path root = Paths.get(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			Path file = root.resolve(uri.getPath().substring(1));
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type",
						file.toString().endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start("stubs/dane", "127.0.0.2", 80);
		System.out.println("Serving stubs/dane at http://127.0.0.2:80/");
	}
}
