// Stand-in for the app's content servers (resources.content.example for poem sound and the
// documentary, resources.poetry-images.example for pictures), which can't be had here. stubs/hosts
// points both names at 127.0.0.1, where this serves the files under stubs/files by request path.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A static file server on 127.0.0.1 port 80: a file under the root answers 200 with its length, any
 * other path 404. By hand, as root: java stubs/java/stubs/ContentServer.java stubs/files
 */
public class ContentServer {

    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        String rootPath = root.getCanonicalPath() + File.separator;
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile() && file.getCanonicalPath().startsWith(rootPath)) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/files");
        start(root);
        System.out.println("Serving " + root + " on http://127.0.0.1:80/");
    }
}
