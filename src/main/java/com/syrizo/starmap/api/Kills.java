package com.syrizo.starmap.api;

import android.util.SparseArray;

import com.syrizo.ess.Constant;

import org.w3c.dom.Element;

/**
 * Kills of the last hour per solar system, from the map API's Kills page.
 */
public class Kills {

    public static class KillsInfo {
        public int shipKills;
        public int podKills;
        public int factionKills;
    }

    /**
     * Keyed by solar system ID. Systems without kills are not listed by the API, so they have no
     * entry.
     */
    public static SparseArray<KillsInfo> getKillsInfos() throws Exception {
        SparseArray<KillsInfo> killsInfos = new SparseArray<>();
        for (Element row : EveXml.getRows(Constant.URL_EVE_XML_API + "map/Kills.xml.aspx", "solarSystems")) {
            KillsInfo info = new KillsInfo();
            info.shipKills = EveXml.getInt(row, "shipKills");
            info.podKills = EveXml.getInt(row, "podKills");
            info.factionKills = EveXml.getInt(row, "factionKills");
            killsInfos.put(EveXml.getInt(row, "solarSystemID"), info);
        }
        return killsInfos;
    }
}
