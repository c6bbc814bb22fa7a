/*
 * Stand-in for the server of Google's app conversion tracking API (a service that can't be had
 * here): a JDK HttpServer on 127.0.0.1 that answers every request with the JSON in the system
 * property stubs.conversion.response, else with an answer that is not attributed and has no ad events.
 */
package com.ixtatro.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversionApiServer implements AutoCloseable {
    public static final String RESPONSE_PROPERTY = "stubs.conversion.response";
    private static final String NOT_ATTRIBUTED = "{\"ad_events\":[],\"errors\":[],\"attributed\":false}";

    /** Each request received: its path and query, a space, its body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ConversionApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI() + " " + body);
            byte[] answer = System.getProperty(RESPONSE_PROPERTY, NOT_ATTRIBUTED).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pagead/conversion/app/1.0";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
