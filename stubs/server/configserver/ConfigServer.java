// Stand-in for the app's configuration server (not reachable from here): the JDK's HttpServer on
// this machine, at the address that the encrypted url_app_configuration and
// url_app_configuration_blog strings name.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the files of one folder; anything else is 404.
 */
public final class ConfigServer {

    public static final int PORT = 18765;
    /**
     * configuration.json, blog.html (the same JSON between #JSON# markers) and picture.png.
     */
    public static final Path WWW = Paths.get("stubs", "server", "www").toAbsolutePath();

    private ConfigServer() {
    }

    public static HttpServer start(Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
