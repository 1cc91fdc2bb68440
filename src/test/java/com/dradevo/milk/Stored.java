/*
 * Reads CloudServer's private store field by reflection, a map from table name to its list of row
 * maps. An unknown table yields a new empty list. A known table returns the server's own list, so
 * changes made by a caller reach the server.
 */
package com.dradevo.milk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** Reads what the cloud server replacement stored (its table of rows). */
public class Stored {
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(CloudServer server, String table) throws Exception {
        Field f = CloudServer.class.getDeclaredField("store");
        f.setAccessible(true);
        List<Map<String, Object>> t = ((Map<String, List<Map<String, Object>>>) f.get(server)).get(table);
        return t == null ? new ArrayList<Map<String, Object>>() : t;
    }
}
