/*
 * Reads the whole body of a connection's response as UTF-8 text, one line at a time, into a
 * StringBuilder.
 */
package ie.torletec.webproduct.export.restfulservices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a response, line by line.
 */
public class GetHttpResponse {

    private final HttpURLConnection connection;

    public GetHttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public StringBuilder getResponseString() throws IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = rd.readLine()) != null) {
            response.append(line);
            // readLine drops line endings, so a \n is added back after each line; the result ends
            // with \n unless the body is empty, and \r\n endings become \n.
            response.append('\n');
        }
        rd.close();
        return response;
    }
}
