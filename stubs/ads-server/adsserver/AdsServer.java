package adsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the ads server, which cannot be had here: serves the files of a folder (by default
 * stubs/ads-server: all_apps.json, app_numbers.json and pngs/) over HTTP on localhost, at the
 * address that the "ads.server" system property gives the app.
 */
public class AdsServer {

    private static HttpServer server;
    private static volatile File folder;

    /** Serves folder from now on, starting the server on the first call. */
    public static synchronized void serve(File folder) throws IOException {
        AdsServer.folder = folder;
        if (server != null) {
            return;
        }
        URL address = new URL(System.getProperty("ads.server"));
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(AdsServer.folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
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
    }
}
