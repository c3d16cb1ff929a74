package com.syrizo.starmap.api;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads one page of the game's XML API and returns the rows of one of its rowsets. Network I/O, so
 * it must not run on the main thread.
 */
class EveXml {

    /**
     * Only the direct row children of the rowset named rowsetName, so nested rowsets (an
     * alliance's member corporations) are left out. An error page without that rowset gives an
     * empty list.
     */
    static List<Element> getRows(String url, String rowsetName) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("GET");
        InputStream in = conn.getInputStream();
        try {
            return parseRows(in, rowsetName);
        } finally {
            in.close();
        }
    }

    private static List<Element> parseRows(InputStream in, String rowsetName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Never resolve external entities from the downloaded document
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(in);
        ArrayList<Element> rows = new ArrayList<>();
        NodeList rowsets = document.getDocumentElement().getElementsByTagName("rowset");
        for (int i = 0; i < rowsets.getLength(); i++) {
            Element rowset = (Element) rowsets.item(i);
            if (!rowsetName.equals(rowset.getAttribute("name"))) {
                continue;
            }
            NodeList children = rowset.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("row")) {
                    rows.add((Element) child);
                }
            }
            break;
        }
        return rows;
    }

    /**
     * An absent or empty attribute reads as 0.
     */
    static int getInt(Element row, String name) {
        String value = row.getAttribute(name);
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }
}
