/*
 * Static conversion helpers. They turn callania group ID lists and database Item lists into string
 * lists, treat any List as an ArrayList, and map skill levels 1 to 5 to Roman numerals.
 */
package com.syrizo.ess.util;

import com.callania.GroupIDs;

import java.util.ArrayList;
import java.util.List;

public class CastUtil {
	
	public static ArrayList<String> toStringList(GroupIDs typesList) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < typesList.size(); i++) {
			list.add("" + typesList.get(i));
		}
		return list;
	}

	public static ArrayList<String> toStringList(ArrayList<EVEDatabase.Item> items) {
		ArrayList<String> list = new ArrayList<String>(items.size() + 1);
		for (EVEDatabase.Item each : items) {
			list.add(each.name);
		}
		return list;
	}
	
	/**
	 * An ArrayList argument is returned as the same object, not a copy, so a later change through
	 * either reference shows in both.
	 */
	public static <T> ArrayList<T> toArrayList(List<T> list) {
		ArrayList<T> result;
		if (list instanceof ArrayList) {
			result = (ArrayList<T>) list;
		} else {
			result = new ArrayList<T>();
			result.addAll(list);
		}
		return result;
	}
	
	public static String skillLevelToText(int level) {
		String s;
		switch (level) {
		case 1:
			s = "I";
			break;
		case 2:
			s = "II";
			break;
		case 3:
			s = "III";
			break;
		case 4:
			s = "IV";
			break;
		case 5:
			s = "V";
			break;
		default:
			// Any level outside 1 to 5, including 0 and negative values, gets this fixed text.
			s = "无";
		}
		return s;
	}
	
}
