/*
 * Turns a JSON array of flat objects into a list of string maps, one map per element, with keys
 * kept and values read as strings.
 */
package com.example.chinaunicomwjx.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UtilsJson {

	/** An array of flat objects to a list of key -> string value maps. */
	public static List<HashMap<String, String>> convertJsonArray2List(JSONArray array) throws JSONException {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object throws JSONException, which aborts the whole
			// conversion; no partial list is returned.
			JSONObject object = array.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
			list.add(map);
		}
		return list;
	}
}
