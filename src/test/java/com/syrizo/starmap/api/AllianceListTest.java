package com.syrizo.starmap.api;

import com.sun.net.httpserver.HttpServer;
import com.syrizo.ess.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AllianceListTest {

    /** The API lists each alliance's member corporations in a rowset nested in its row. */
    private static final String PAGE = "<?xml version='1.0' encoding='UTF-8'?>\n<eveapi version=\"2\">"
            + "<currentTime>2016-05-01 13:00:00</currentTime><result>"
            + "<rowset name=\"alliances\" key=\"allianceID\" columns=\"name,shortName,allianceID,executorCorpID,memberCount,startDate\">"
            + "<row name=\"北方联盟\" shortName=\"NORT\" allianceID=\"99000102\" executorCorpID=\"1000102\" memberCount=\"410\" startDate=\"2011-06-12 08:30:00\">"
            + "<rowset name=\"memberCorporations\" key=\"corporationID\" columns=\"corporationID,startDate\">"
            + "<row corporationID=\"1000102\" startDate=\"2011-06-12 08:30:00\" /></rowset></row>"
            + "<row name=\"南方舰队\" shortName=\"SOUT\" allianceID=\"99000103\" executorCorpID=\"1000103\" memberCount=\"300\" startDate=\"2012-01-20 19:00:00\" />"
            + "</rowset></result><cachedUntil>2016-05-01 14:00:00</cachedUntil></eveapi>";

    @Test
    public void alliancesAreTheRowsOfTheAllianceRowsetWithoutTheirMemberCorporations() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/eve/AllianceList.xml.aspx", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Constant.URL_EVE_XML_API = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            AllianceList list = AllianceList.getAllianceList();
            assertEquals("北方联盟", list.getAlliance(99000102).name);
            assertEquals("99000103", list.getAlliance(99000103).id);
            assertNull(list.getAlliance(1000102));
        } finally {
            server.stop(0);
        }
    }
}
