/*
 * Stand-in for the shop's web server (www.shop.example), which can't be had here: a small file
 * server on 127.0.0.1 port 80 that answers each path from a folder, a path ending in "/" from
 * that folder's index.html, and anything missing with 404. The shop's host name reaches it
 * through surefire's -Djdk.net.hosts.file=stubs/hosts; the app's URLs stay as they are.
 */
package shop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ShopServer {

	public static HttpServer start(Path root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = root.resolve(path.substring(1) + (path.endsWith("/") ? "index.html" : ""));
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
