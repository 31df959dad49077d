/*
 * Stand-in for the clip server behind http://clips.example/, which can't be had here. It serves,
 * on a loopback port, what the player asks that server for, computed on each request from a data
 * folder:
 *   /ipvpink/clip.aspx?getreq=2&get_id=ID  the parts in clips/ID/, sorted by name
 *   /ipvpink/clip.aspx?getreq=1&get_id=ID  the store list in stores/ID.txt, a line "image link" each
 *   /files/PATH                            the file PATH of the data folder
 * Anything else answers 404. The phone reaches it with http.proxyHost and http.proxyPort set to it.
 * Usage: java ClipServer PORT DATA_FOLDER
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ClipServer {
	private final File data;

	private final HttpServer server;

	public ClipServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ClipServer clipServer = new ClipServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ClipServer on 127.0.0.1:" + clipServer.port() + " serving " + args[1]);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
		byte[] body = answer(uri.getPath(), uri.getQuery(), files);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private byte[] answer(String path, String query, String files) throws IOException {
		if (path.startsWith("/files/")) {
			File file = new File(data, path.substring("/files/".length()));
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		if (!path.equals("/ipvpink/clip.aspx") || query == null) {
			return null;
		}
		List<String> params = Arrays.asList(query.split("&"));
		String id = null;
		for (String param : params) {
			if (param.startsWith("get_id=")) {
				id = param.substring("get_id=".length());
			}
		}
		if (params.contains("getreq=2")) {
			return clipList(id, files);
		}
		if (params.contains("getreq=1")) {
			return storeList(id, files);
		}
		return null;
	}

	/** showlist is the number of parts plus one: the player fills its parts from index 1. */
	private byte[] clipList(String id, String files) {
		String[] parts = new File(data, "clips/" + id).list();
		if (parts == null) {
			return null;
		}
		Arrays.sort(parts);
		StringBuilder list = new StringBuilder("showlist=" + (parts.length + 1) + "#");
		for (int i = 0; i < parts.length; i++) {
			list.append("nm" + (i + 1) + "=" + parts[i] + "#");
			list.append("urlvid" + (i + 1) + "=" + files + "clips/" + id + "/" + parts[i] + "#");
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] storeList(String id, String files) throws IOException {
		File stores = new File(data, "stores/" + id + ".txt");
		if (!stores.isFile()) {
			return null;
		}
		List<String> lines = Files.readAllLines(stores.toPath(), StandardCharsets.UTF_8);
		StringBuilder list = new StringBuilder("showlist=" + lines.size() + "#");
		for (int i = 0; i < lines.size(); i++) {
			String[] pair = lines.get(i).trim().split("\\s+");
			list.append("imgurl" + i + "=" + files + pair[0] + "#");
			list.append("st_plate" + i + "=" + pair[1] + "#");
		}
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}
}
