package com.syrizo.starmap.api;

import com.syrizo.ess.Constant;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Holder of one solar system, from the map API's Sovereignty page. allianceID is 0 for a system
 * no alliance holds.
 */
public class Sovereignty {
    public int solarSystemID;
    public int allianceID;

    public static List<Sovereignty> getSovereignty() throws Exception {
        ArrayList<Sovereignty> list = new ArrayList<>();
        for (Element row : EveXml.getRows(Constant.URL_EVE_XML_API + "map/Sovereignty.xml.aspx", "solarSystems")) {
            Sovereignty sovereignty = new Sovereignty();
            sovereignty.solarSystemID = EveXml.getInt(row, "solarSystemID");
            sovereignty.allianceID = EveXml.getInt(row, "allianceID");
            list.add(sovereignty);
        }
        return list;
    }
}
