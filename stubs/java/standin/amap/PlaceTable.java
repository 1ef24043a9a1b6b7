/* Stand-in for AMap's place cloud (POI search, traffic and the city of a location fix): the rows of
 * stubs/data/amap_places.tsv, or of the file named by the system property amap.places. */
package standin.amap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {

    public static final class Place {
        public final String kind, title, snippet, city, adcode, tel, tags;
        public final double lat, lon;

        Place(String[] c) {
            kind = c[0]; title = c[1]; snippet = c[2]; city = c[3]; adcode = c[4];
            lat = Double.parseDouble(c[5]); lon = Double.parseDouble(c[6]);
            tel = c.length > 7 ? c[7] : ""; tags = c.length > 8 ? c[8] : "";
        }

        /** The keyword is part of the name, or one of the tags. */
        public boolean matches(String keyword) {
            return title.contains(keyword) || ("," + tags + ",").contains("," + keyword + ",");
        }

        /** An empty city matches all; "深圳" matches "深圳市". */
        public boolean inCity(String name) {
            return name == null || name.isEmpty() || trim(city).equals(trim(name));
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            String file = System.getProperty("amap.places", "stubs/data/amap_places.tsv");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) list.add(new Place(line.split("\t")));
                }
            } catch (Exception e) {
                System.err.println("AMap stand-in: no place file " + file + ": " + e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place (not road) nearest to a point: gives the city, district code and address of a fix. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : all()) {
            if ("poi".equals(p.kind) && (best == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, best.lat, best.lon))) best = p;
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
                + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String trim(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
