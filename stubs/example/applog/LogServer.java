/*
 * Stand-in for the analytics log server (http://applog.example), which can't be had here: a local
 * HTTP server on 127.0.0.1 that answers each GET with 200 and keeps the raw query strings it got.
 * useAsProxy() points http://applog.example at it through the JVM's http.proxyHost and
 * http.proxyPort, so the upload code calls no other host.
 */
package example.applog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {
    private final HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<String>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                queries.add(exchange.getRequestURI().getRawQuery());
                byte[] body = "OK".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public List<String> getQueries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }
}
