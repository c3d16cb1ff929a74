/*
 * Fetches market data with HTTP GET and parses the XML replies with DOM. getPrices sends one
 * marketstat request for several type ids and returns each type's sell min as text. getQuickLook
 * asks for one type's individual orders, which QuickLookParser splits into sell and buy lists.
 * getPrice builds on getQuickLook: it takes the lowest sell order and caches it in a static
 * SparseArray, which setServer clears when the stored server choice changes. Both requests use a 5
 * second read timeout and the USESYSTEM_JITA system constant.
 */
package com.syrizo.ess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.syrizo.ess.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MarketHelper {
    /**
     * One marketstat result: the type id and its sell min, kept as the raw text from the XML.
     */
    public static class Item {
        public int typeID;
        public String price;

        public Item(int typeID, String price) {
            this.typeID = typeID;
            this.price = price;
        }
    }

    /**
     * Holds the lowest sell price per type id found by getPrice. Only nonzero prices are stored,
     * and setServer empties the cache.
     */
    private static SparseArray<Double> mPriceCache = new SparseArray<Double>();

    /**
     * One order from a quicklook reply. QuickLookParser fills only id, price, volRemain and
     * reportedTime; the other fields keep their defaults.
     */
    public static class Order {
        public long id;
        public String stationName;
        public double security;
        public int region;
        public int station;
        public String reportedTime;
        public double price;
        public int volRemain;
        public int minVolume;
        public String expires;
        public int range;
    }

    /**
     * Returns a two-element array with sell orders at index 0 and buy orders at index 1. Network
     * and parse failures propagate to the caller, and the stream is closed in finally either way.
     */
    public static ArrayList<Order>[] getQuickLook(String apiUrl, int typeId) throws SAXException, IOException,
            ParserConfigurationException {
        URL url = new URL(apiUrl + "quicklook?typeid=" + Integer.toString(typeId) + "&usesystem=" + Constant.USESYSTEM_JITA);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream in = conn.getInputStream();
        try {
            return QuickLookParser.parseXml(in);
        } finally {
            in.close();
        }
    }

    public static List<Item> getPrices(ArrayList<Integer> typeIDs) throws Exception {
        StringBuffer types = new StringBuffer();
        for (int i = 0; i < typeIDs.size(); i++) {
            // Each id adds a "typeid=N&" pair, so ids 34 and 35 give "typeid=34&typeid=35&". The
            // trailing ampersand joins straight onto usesystem in the URL below.
            types.append("typeid=").append(String.valueOf(typeIDs.get(i)) + "&");
        }
        URL url = new URL(Constant.URL_API_MARKET + "marketstat?" + types + "usesystem=" + Constant.USESYSTEM_JITA);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream in = conn.getInputStream();
        try {
            return parsePricesXml(new InputSource(in));
        } finally {
            in.close();
        }
    }

    /**
     * Reads every type element, taking its id attribute and the text of the first min inside its
     * first sell element. A type element without sell or min makes the chained calls throw, so no
     * list is returned at all.
     */
    private static List<Item> parsePricesXml(InputSource inputSource) throws Exception {
        ArrayList<Item> items = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        builder = factory.newDocumentBuilder();
        // Never resolve external entities from the downloaded document
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(inputSource);
        NodeList types = document.getDocumentElement().getElementsByTagName("type");
        for (int i = 0; i < types.getLength(); i++) {
            Node node = types.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element type = (Element) node;
                String typeID = type.getAttribute("id");
                String min = ((Element) type.getElementsByTagName("sell").item(0)).getElementsByTagName("min").item(0)
                        .getTextContent();
                items.add(new Item(Integer.parseInt(typeID), min));
            }
        }
        return items;
    }

    private static class QuickLookParser {
        public static ArrayList<Order>[] parseXml(InputStream in) throws SAXException, IOException,
                ParserConfigurationException {
            // Generic arrays cannot be created directly, so a raw array is allocated. Both slots
            // are filled with empty lists, so callers can index them even when the reply holds no
            // orders.
            ArrayList<Order>[] result = new ArrayList[2];
            result[0] = new ArrayList<Order>();
            result[1] = new ArrayList<Order>();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Never resolve external entities from the downloaded document
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(in);
            Element root = document.getDocumentElement();
            // Walks four levels below the root: each quicklook child, its order-list containers,
            // the orders inside them, and each order's fields. Whitespace text nodes pass through
            // these loops because they have no children.
            NodeList quicklooks = root.getChildNodes();
            for (int j = 0; j < quicklooks.getLength(); j++) {
                Node quicklook = quicklooks.item(j);
                NodeList ordersList = quicklook.getChildNodes();
                for (int ordersIndex = 0; ordersIndex < ordersList.getLength(); ordersIndex++) {
                    Node ordersNode = ordersList.item(ordersIndex);
                    NodeList orders = ordersNode.getChildNodes();
                    for (int orderIndex = 0; orderIndex < orders.getLength(); orderIndex++) {
                        Node orderNode = orders.item(orderIndex);
                        NodeList orderParms = orderNode.getChildNodes();
                        // Nodes without children, such as whitespace text, are skipped here so
                        // that no empty Order is added.
                        if (orderParms.getLength() > 0) {
                            Order order = new Order();
                            for (int orderParmIndex = 0; orderParmIndex < orderParms.getLength(); orderParmIndex++) {
                                Node orderParm = orderParms.item(orderParmIndex);
                                if (orderParm.getNodeType() == Node.ELEMENT_NODE) {
                                    if (orderParm.getNodeName().equals("price")) {
                                        // Only price, vol_remain and reported_time are read, each
                                        // from its element's first child, so an empty element of
                                        // those names would throw.
                                        order.price = Double.parseDouble(orderParm.getFirstChild().getNodeValue());
                                    } else if (orderParm.getNodeName().equals("vol_remain")) {
                                        order.volRemain = Integer.parseInt(orderParm.getFirstChild().getNodeValue());
                                    } else if (orderParm.getNodeName().equals("reported_time")) {
                                        order.reportedTime = orderParm.getFirstChild().getNodeValue();
                                    }
                                }
                            }
                            if (orderNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element orderElement = (Element) orderNode;
                                // The order id comes from the id attribute of the order element
                                // itself.
                                order.id = Long.parseLong(orderElement.getAttribute("id"));
                            }
                            // The container's name decides which list an order joins. Orders under
                            // any other container name are parsed and then discarded.
                            if (ordersNode.getNodeName().equals("sell_orders")) {
                                result[0].add(order);
                            } else if (ordersNode.getNodeName().equals("buy_orders")) {
                                result[1].add(order);
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns the same base URL whatever the context or stored server.
     */
    public static String getApiUrl(Context context) {
        return Constant.URL_API_MARKET;
    }

    public static int getServer(Context context) {
        // The chosen server is an int in the private market preferences file, 0 when never set.
        SharedPreferences sp = context.getSharedPreferences("market", Context.MODE_PRIVATE);
        return sp.getInt("server", 0);
    }

    public static void setServer(Context context, int server) {
        SharedPreferences sp = context.getSharedPreferences("market", Context.MODE_PRIVATE);
        sp.edit().putInt("server", server).apply();
        // Clearing the cache makes later getPrice calls fetch again after the server choice
        // changes.
        mPriceCache.clear();
    }

    /**
     * Returns the lowest sell order price for the type, or 0 when there are no sell orders. A
     * cached nonzero price is returned without a request. A 0 result is never cached, so types
     * with no sell orders are fetched on every call. For sell prices 12.5, 9.8 and 11.0, the loop
     * starting at Double.MAX_VALUE ends at 9.8, which is then cached.
     */
    public static double getPrice(Context context, int typeId) throws SAXException, IOException,
            ParserConfigurationException {
        double price;
        Double priceInCache = mPriceCache.get(typeId);
        if (priceInCache != null && priceInCache != 0) {
            price = priceInCache;
        } else {
            ArrayList<Order> sellOrders = getQuickLook(getApiUrl(context), typeId)[0];
            if (sellOrders.size() == 0) {
                price = 0;
            } else {
                price = Double.MAX_VALUE;
                for (int i = 0; i < sellOrders.size(); i++) {
                    if (sellOrders.get(i).price < price) {
                        price = sellOrders.get(i).price;
                    }
                }
                mPriceCache.put(typeId, price);
            }
        }
        return price;
    }
}
