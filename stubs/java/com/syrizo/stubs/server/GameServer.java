/*
 * Stand-in for the game's services, which can't be had here: the market orders service (JSON, as
 * com.syrizo.eveapi.EVEApi reads it), the market price service (marketstat and quicklook XML, as
 * com.syrizo.ess.util.MarketHelper parses it), the map and alliance XML API (kills, sovereignty,
 * alliance list, for the star map) and the character portraits. It listens on 127.0.0.1 and
 * answers from the small data files in stubs/data by the request's ids.
 */
package com.syrizo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    private static final Pattern ORDERS = Pattern.compile("/crest/market/(\\d+)/orders/(sell|buy)/");
    private static final Pattern TYPE_HREF = Pattern.compile("/types/(\\d+)/?$");
    private static final Pattern PORTRAIT = Pattern.compile("/image/Character/\\d+_\\d+\\.jpg");

    private final File mDataDir;
    private HttpServer mServer;

    /** Serves the files of stubs/data (the project directory is the working directory). */
    public GameServer() {
        this(new File("stubs/data"));
    }

    public GameServer(File dataDir) {
        mDataDir = dataDir;
    }

    /**
     * Starts listening on a free port of 127.0.0.1 and returns the base URL, ending with "/".
     * Under it: "crest/" (market orders), "market/" (marketstat, quicklook), "xml/" (map and
     * alliance XML) and "image/" (portraits).
     */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::exchange);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            Matcher orders = ORDERS.matcher(path);
            if (orders.matches() && query.containsKey("type")) {
                Matcher type = TYPE_HREF.matcher(query.get("type").get(0));
                send(exchange, "application/json; charset=utf-8", type.find()
                        ? crestOrders(orders.group(1), orders.group(2), type.group(1)) : null);
            } else if (path.equals("/market/marketstat")) {
                send(exchange, "text/xml; charset=utf-8", marketStat(query));
            } else if (path.equals("/market/quicklook")) {
                send(exchange, "text/xml; charset=utf-8", quickLook(query));
            } else if (path.equals("/xml/map/Kills.xml.aspx")) {
                send(exchange, "text/xml; charset=utf-8", rowset("solarSystems", "kills.tsv"));
            } else if (path.equals("/xml/map/Sovereignty.xml.aspx")) {
                send(exchange, "text/xml; charset=utf-8", rowset("solarSystems", "sovereignty.tsv"));
            } else if (path.equals("/xml/eve/AllianceList.xml.aspx")) {
                send(exchange, "text/xml; charset=utf-8", rowset("alliances", "alliances.tsv"));
            } else if (PORTRAIT.matcher(path).matches()) {
                // Every portrait path gets the same PNG bytes from portrait.png, whatever
                // character id and size it names, where the real image server sends a JPEG of that
                // character at the asked size.
                send(exchange, 200, "image/png", Files.readAllBytes(new File(mDataDir, "portrait.png").toPath()));
            } else {
                send(exchange, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, List<String>> query(String rawQuery) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        for (String part : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.computeIfAbsent(URLDecoder.decode(part.substring(0, eq), "UTF-8"), k -> new ArrayList<>())
                        .add(URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, String contentType, String body) throws IOException {
        if (body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The rows of a tab-separated data file (after its "#" lines), each a map from the header's columns. */
    private List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(new File(mDataDir, file).toPath(), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The orders of a type, each with its station's columns, in a region or a system. */
    private List<Map<String, String>> orders(String typeID, String regionID, String solarSystemID) throws IOException {
        Map<String, Map<String, String>> stations = new HashMap<>();
        for (Map<String, String> station : read("stations.tsv")) {
            stations.put(station.get("stationID"), station);
        }
        List<Map<String, String>> orders = new ArrayList<>();
        for (Map<String, String> order : read("orders.tsv")) {
            Map<String, String> station = stations.get(order.get("stationID"));
            if (order.get("typeID").equals(typeID)
                    && (regionID == null || regionID.equals(station.get("regionID")))
                    && (solarSystemID == null || solarSystemID.equals(station.get("solarSystemID")))) {
                order.putAll(station);
                orders.add(order);
            }
        }
        return orders;
    }

    private static boolean isBuy(Map<String, String> order) {
        return order.get("bid").equals("1");
    }

    /** The orders of the type on one side, with the fields the app reads. */
    private String crestOrders(String regionID, String orderType, String typeID) throws IOException {
        // The reply is one page, and each order in it has only issued, price, volume and a
        // location with its id and name; the real market orders service also sends fields such as
        // the order's id, duration and range, with a total and a page count.
        JsonArray items = new JsonArray();
        for (Map<String, String> order : orders(typeID, regionID, null)) {
            if (isBuy(order) != orderType.equals("buy")) continue;
            JsonObject location = new JsonObject();
            location.addProperty("id", Long.parseLong(order.get("stationID")));
            location.addProperty("name", order.get("stationName"));
            JsonObject item = new JsonObject();
            item.addProperty("issued", order.get("issued"));
            item.addProperty("price", Double.parseDouble(order.get("price")));
            item.addProperty("volume", Long.parseLong(order.get("volRemain")));
            item.add("location", location);
            items.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json.toString();
    }

    private String marketStat(Map<String, List<String>> query) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<evec_api version=\"2.0\" method=\"marketstat_xml\"><marketstat>");
        String system = query.containsKey("usesystem") ? query.get("usesystem").get(0) : null;
        for (String typeID : query.getOrDefault("typeid", Collections.emptyList())) {
            double min = 0;
            for (Map<String, String> order : orders(typeID, null, system)) {
                double price = Double.parseDouble(order.get("price"));
                if (!isBuy(order) && (min == 0 || price < min)) min = price;
            }
            // Each type gets only a sell element holding its min, 0 when no sell order matches;
            // the real marketstat reply also has buy and all elements, each with volume, avg, max,
            // stddev, median and percentile.
            xml.append("<type id=\"").append(Integer.parseInt(typeID)).append("\">")
                    .append("<sell><min>").append(min).append("</min></sell></type>");
        }
        return xml.append("</marketstat></evec_api>").toString();
    }

    private String quickLook(Map<String, List<String>> query) throws IOException {
        String typeID = String.valueOf(Integer.parseInt(query.get("typeid").get(0)));
        String system = query.containsKey("usesystem") ? query.get("usesystem").get(0) : null;
        StringBuilder sell = new StringBuilder();
        StringBuilder buy = new StringBuilder();
        for (Map<String, String> order : orders(typeID, null, system)) {
            (isBuy(order) ? buy : sell).append("<order id=\"").append(order.get("orderID")).append("\">")
                    .append("<price>").append(order.get("price")).append("</price>")
                    .append("<vol_remain>").append(order.get("volRemain")).append("</vol_remain>")
                    .append("<reported_time>").append(order.get("issued").replace('T', ' ')).append("</reported_time>")
                    .append("</order>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<evec_api version=\"2.0\" method=\"quicklook\">"
                + "<quicklook><sell_orders>" + sell + "</sell_orders><buy_orders>" + buy + "</buy_orders>"
                + "</quicklook></evec_api>";
    }

    /** A data file as the map and alliance API writes a list: one row element per line. */
    private String rowset(String name, String file) throws IOException {
        // The reply holds only the rowset; the real XML API also gives currentTime and cachedUntil
        // elements around the result and key and columns attributes on the rowset.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<eveapi version=\"2\"><result>\n"
                + "  <rowset name=\"" + name + "\">\n");
        for (Map<String, String> row : read(file)) {
            xml.append("    <row");
            for (Map.Entry<String, String> column : row.entrySet()) {
                xml.append(' ').append(column.getKey()).append("=\"").append(escape(column.getValue())).append('"');
            }
            xml.append(" />\n");
        }
        return xml.append("  </rowset>\n</result></eveapi>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
