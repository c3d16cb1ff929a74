package com.syrizo.starmap.api;

import android.util.SparseArray;

import com.syrizo.ess.Constant;

import org.w3c.dom.Element;

/**
 * The alliances of the game, from the API's AllianceList page, looked up by ID.
 */
public class AllianceList {

    public static class Alliance {
        public String name;
        /**
         * The allianceID attribute as it stands in the XML.
         */
        public String id;
    }

    private SparseArray<Alliance> mAlliances = new SparseArray<>();

    public static AllianceList getAllianceList() throws Exception {
        AllianceList allianceList = new AllianceList();
        for (Element row : EveXml.getRows(Constant.URL_EVE_XML_API + "eve/AllianceList.xml.aspx", "alliances")) {
            Alliance alliance = new Alliance();
            alliance.name = row.getAttribute("name");
            alliance.id = row.getAttribute("allianceID");
            allianceList.mAlliances.put(Integer.parseInt(alliance.id), alliance);
        }
        return allianceList;
    }

    /**
     * Null for an ID the list does not have.
     */
    public Alliance getAlliance(int allianceID) {
        return mAlliances.get(allianceID);
    }
}
