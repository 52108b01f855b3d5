package calralia.gis.ogc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import calralia.CalraLiaUtil;
import calralia.gis.GeographyFeature;

/**
 * Posts WFS requests to a server.
 */
public class WFSRequest {

    /**
     * Sends a WFS request body and returns the answer's text.
     *
     * @param resultFormat how the answer is read: "e4x" or "xml" for XML, anything else as sent
     */
    public static String httpPost(String url, String body, String resultFormat) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Needed before the body can be written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("Accept", "e4x".equals(resultFormat) || "xml".equals(resultFormat) ? "text/xml" : "*/*");
        try (OutputStream out = connection.getOutputStream()) {
            // Always encoded in UTF-8, matching the charset the header declares.
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // From 400 up the body is on the error stream, which may be null; then the text is empty.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(answer);
            }
        }
        // Decoded in the answer's declared charset, UTF-8 when none is given; a charset name Java
        // does not know throws.
        String text = new String(answer.toByteArray(), charsetOf(connection.getContentType()));
        // Thrown only after reading, so the message carries the server's text.
        if (code >= 400) {
            throw new IOException("WFS server answered " + code + ": " + text);
        }
        return text;
    }

    /**
     * Posts a GetFeature request and returns the features of its GeoJSON answer, or null when
     * there are none or the request fails.
     */
    public static GeographyFeature[] requireFeatures(String url, String request) {
        try {
            // "json" asks for any content type.
            String answer = httpPost(url, request, "json");
            // The text is encoded again as UTF-8, matching the charset named next to it.
            return WFSUtils.getFeaturesByGeoJSON(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        } catch (Exception e) {
            // Every failure, HTTP errors included, is reported and turned into null.
            CalraLiaUtil.handleError("WFS GetFeature failed: " + url, e);
            return null;
        }
    }

    private static String charsetOf(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        // For example, text/xml; charset="ISO-8859-1" gives ISO-8859-1, with the quotes removed.
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).replace("\"", "").trim();
    }
}
