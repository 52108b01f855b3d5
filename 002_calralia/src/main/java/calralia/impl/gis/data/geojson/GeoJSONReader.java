package calralia.impl.gis.data.geojson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import calralia.CalraLiaUtil;
import calralia.GeoCoordinate;
import calralia.geo.feature.GeoFeature;

/**
 * Reads the features of a GeoJSON FeatureCollection as GeoFeatures. A feature's points are, as
 * for every GeoFeature of a WFS answer, two parallel lists: the coordinates of all its lines and
 * rings in order, and for each one 0 when it starts a line and 1 when it continues one.
 */
public class GeoJSONReader {

    /**
     * @param withAttributes whether the features' properties are read as their attributes
     * @return the features, or null when the stream is not GeoJSON
     */
    public static List readFeatures(InputStream stream, boolean withAttributes, String charset) {
        try {
            // A null charset reads as UTF-8. A root that is not a JSON object throws here and ends
            // in the catch below, so the caller gets null.
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, charset == null ? "UTF-8" : charset)).getAsJsonObject();
            List result = new ArrayList();
            // A collection without "features" gives an empty list, not null.
            if (root.has("features")) {
                for (Iterator it = root.getAsJsonArray("features").iterator(); it.hasNext();) {
                    // One feature that is not an object fails the whole read.
                    result.add(readFeature(((JsonElement) it.next()).getAsJsonObject(), withAttributes));
                }
            }
            return result;
        } catch (Exception e) {
            CalraLiaUtil.handleError("Cannot read GeoJSON features", e);
            return null;
        }
    }

    private static GeoFeature readFeature(JsonObject json, boolean withAttributes) {
        GeoFeature feature = new GeoFeature();
        feature.setFeatureId(string(json.get("id")));
        JsonElement properties = json.get("properties");
        if (withAttributes && properties != null && properties.isJsonObject()) {
            Map attributes = new HashMap();
            for (Map.Entry entry : properties.getAsJsonObject().entrySet()) {
                JsonElement value = (JsonElement) entry.getValue();
                // Numbers always become Double (24 becomes 24.0), booleans become Boolean, nested
                // objects and arrays are kept as their JSON text, and JSON null stays null.
                attributes.put(entry.getKey(), value.isJsonPrimitive() ? value(value.getAsJsonPrimitive()) : value.isJsonNull() ? null : value.toString());
            }
            feature.setAttributes(attributes);
        }
        JsonElement geometry = json.get("geometry");
        if (geometry != null && geometry.isJsonObject()) {
            JsonObject g = geometry.getAsJsonObject();
            feature.setGeomType(string(g.get("type")));
            // A geometry without coordinates still gets points, as two empty lists.
            Vector coordinates = new Vector();
            Vector segments = new Vector();
            if (g.has("coordinates")) {
                readLines(g.get("coordinates").getAsJsonArray(), coordinates, segments);
            }
            Vector points = new Vector();
            points.add(coordinates);
            points.add(segments);
            feature.setPoints(points);
        }
        return feature;
    }

    /** Adds the positions of a position, a line, or nested lists of lines. */
    private static void readLines(JsonArray array, List coordinates, List segments) {
        // An empty array adds nothing, so no segment flag is written for it.
        if (array.size() == 0) {
            return;
        }
        // A single position, as in a Point, starts a line of its own.
        if (array.get(0).isJsonPrimitive()) {
            coordinates.add(position(array));
            segments.add(Integer.valueOf(0));
        } else if (array.get(0).getAsJsonArray().get(0).isJsonPrimitive()) {
            for (int i = 0; i < array.size(); i++) {
                coordinates.add(position(array.get(i).getAsJsonArray()));
                segments.add(Integer.valueOf(i == 0 ? 0 : 1));
            }
        } else {
            // Each nested list starts its own line. A Polygon with rings of 5 and 4 positions
            // gives 9 coordinates, with 0 at indices 0 and 5.
            for (int i = 0; i < array.size(); i++) {
                readLines(array.get(i).getAsJsonArray(), coordinates, segments);
            }
        }
    }

    private static GeoCoordinate position(JsonArray lonLat) {
        // Positions are longitude then latitude. Any third value, such as a height, is not read.
        return new GeoCoordinate(lonLat.get(0).getAsDouble(), lonLat.get(1).getAsDouble());
    }

    private static Object value(JsonPrimitive p) {
        return p.isBoolean() ? (Object) Boolean.valueOf(p.getAsBoolean()) : p.isNumber() ? (Object) Double.valueOf(p.getAsDouble()) : p.getAsString();
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
