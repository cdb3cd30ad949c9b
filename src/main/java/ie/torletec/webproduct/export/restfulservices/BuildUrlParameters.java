/*
 * Builds one form-encoded string from parameters. Each addParameter call URL-encodes the name and
 * the value as UTF-8 and appends the pair, putting an & first when text is already present.
 */
package ie.torletec.webproduct.export.restfulservices;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The form parameters of a request, URL encoded as name=value pairs joined by &amp;.
 */
public class BuildUrlParameters {

    private StringBuilder urlParameters = new StringBuilder();

    public void addParameter(String name, String value) {
        if (urlParameters.length() > 0) {
            urlParameters.append('&');
        }
        // A null value is sent as an empty one, e.g. ("hash", null) gives "hash=".
        urlParameters.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    public void clear() {
        urlParameters = new StringBuilder();
    }

    public String getUrlParameters() {
        return urlParameters.toString();
    }
}
