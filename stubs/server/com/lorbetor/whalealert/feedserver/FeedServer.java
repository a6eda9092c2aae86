/*
 * Stands in for the data servers the app talks to (feed files, the NOAA PORTS SOAP service and the
 * sighting report upload); a test-side program, no part of the app. Serves stubs/data on
 * http://127.0.0.1:8765.
 */
package com.lorbetor.whalealert.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    public static final int PORT = 8765;

    /** The feed files, relative to the working directory (the project root under Maven). */
    static final File DATA = new File("stubs/data");
    private static final File REPORTS = new File("target/feed-reports");

    private static final Pattern PORTS_ID = Pattern.compile("<(?:\\w+:)?portsId[^>]*>([^<]*)<");

    private static HttpServer server;
    private static volatile Set<String> served;
    private static volatile boolean failUploads;
    private static final Map<String, byte[]> replaced = new ConcurrentHashMap<String, byte[]>();
    private static int reportCount;
    private static final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, Integer> notModified = new ConcurrentHashMap<String, Integer>();

    /** Starts the server once; later calls do nothing. Starting clears the stored reports. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", FeedServer::handle);
        http.start();
        server = http;
    }

    /**
     * Serves only these names (paths without the leading "/"); other GETs answer 404, and a
     * getPortsConditions whose ports/<portsId>.xml is not named answers the SOAP fault.
     */
    public static void serveOnly(String... names) {
        served = new HashSet<String>(Arrays.asList(names));
    }

    /** Serves this content in place of the file of that name (until reset). */
    public static void replace(String name, byte[] content) {
        replaced.put(name, content);
    }

    /** Makes report uploads answer 500 (true) or 200 (false). */
    public static void failUploads(boolean fail) {
        failUploads = fail;
    }

    /** Serves every file again, accepts uploads, and forgets the reports and request counts. */
    public static synchronized void reset() {
        served = null;
        failUploads = false;
        replaced.clear();
        requests.clear();
        notModified.clear();
        File[] files = REPORTS.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** How many requests reached this path (e.g. "/sma.json"). */
    public static int requestCount(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** How many of them were answered 304. */
    public static int notModifiedCount(String path) {
        return notModified.getOrDefault(path, 0);
    }

    /**
     * The stored reports in the order received, each as field name -> value; a file part gives
     * name -> its filename and name + ".bytes" -> its length.
     */
    public static synchronized List<Map<String, String>> reports() throws IOException {
        List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
        File[] files = REPORTS.listFiles();
        if (files == null) {
            return reports;
        }
        Arrays.sort(files);
        for (File file : files) {
            reports.add(parseMultipart(Files.readAllBytes(file.toPath())));
        }
        return reports;
    }

    public static void main(String[] args) throws IOException {
        start();
        AisDongle.start(AisDongle.PORT);
        System.out.println("Feed server on http://127.0.0.1:" + PORT + "/ serving " + DATA.getAbsolutePath()
                + ", AIS dongle on 127.0.0.1:" + AisDongle.PORT);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.merge(path, 1, Integer::sum);
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/ports")) {
                answerPorts(exchange);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/report")) {
                storeReport(exchange);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring(1));
            } else {
                send(exchange, 405, null, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(DATA, name);
        boolean inData = file.getCanonicalPath().startsWith(DATA.getCanonicalPath() + File.separator);
        if (!inData || !file.isFile() || (served != null && !served.contains(name))) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        byte[] content = replaced.containsKey(name) ? replaced.get(name) : Files.readAllBytes(file.toPath());
        String etag = "\"" + HexFormat.of().formatHex(sha1(content)) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            notModified.merge("/" + name, 1, Integer::sum);
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "text/xml" : "text/plain";
        send(exchange, 200, type + ";charset=utf-8", content);
    }

    /** getPortsConditions: the file ports/<portsId>.xml, else a SOAP fault. */
    private static void answerPorts(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher matcher = PORTS_ID.matcher(body);
        String portsId = matcher.find() ? matcher.group(1).trim() : "";
        File file = new File(DATA, "ports/" + portsId + ".xml");
        if (portsId.matches("[A-Za-z0-9_-]+") && file.isFile()
                && (served == null || served.contains("ports/" + portsId + ".xml"))) {
            send(exchange, 200, "text/xml;charset=utf-8", Files.readAllBytes(file.toPath()));
            return;
        }
        String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode>"
                + "<faultstring>No conditions for this portsId</faultstring></soap:Fault>"
                + "</soap:Body></soap:Envelope>";
        send(exchange, 500, "text/xml;charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the multipart body as one file in target/feed-reports. */
    private static void storeReport(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (failUploads) {
            send(exchange, 500, null, new byte[0]);
            return;
        }
        synchronized (FeedServer.class) {
            REPORTS.mkdirs();
            reportCount++;
            Files.write(new File(REPORTS, String.format("report-%05d.txt", reportCount)).toPath(), body);
        }
        send(exchange, 200, "text/plain;charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    /**
     * Splits a multipart/form-data body on its boundary (the body's first line). Bytes are read as
     * ISO-8859-1 so that string positions are byte positions; text values are decoded as UTF-8.
     */
    private static Map<String, String> parseMultipart(byte[] body) {
        Map<String, String> fields = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd < 0) {
            return fields;
        }
        String delimiter = "\r\n" + text.substring(0, lineEnd);
        int start = lineEnd + 2;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            String part = text.substring(start, end);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = part.substring(0, headersEnd);
                String value = part.substring(headersEnd + 4);
                String name = headerParameter(headers, "name");
                String filename = headerParameter(headers, "filename");
                if (filename != null) {
                    fields.put(name, filename);
                    fields.put(name + ".bytes", String.valueOf(value.length()));
                } else if (name != null) {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            start = end + delimiter.length() + 2;
        }
        return fields;
    }

    private static String headerParameter(String headers, String parameter) {
        Matcher matcher = Pattern.compile("[; ]" + parameter + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static byte[] sha1(byte[] content) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
