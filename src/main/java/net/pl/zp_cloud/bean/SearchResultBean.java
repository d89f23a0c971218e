package net.pl.zp_cloud.bean;

import com.google.gson.JsonObject;

/**
 * One search hit. type "1" manuscript, "2" live, "3" contact, "4" org unit; data is kept as a JSON
 * object, so its toString() is the JSON text the adapter parses into the bean of that type.
 */
public class SearchResultBean {
    private String type;
    private JsonObject data;

    public String getType() {
        return type;
    }

    public JsonObject getData() {
        return data;
    }
}
