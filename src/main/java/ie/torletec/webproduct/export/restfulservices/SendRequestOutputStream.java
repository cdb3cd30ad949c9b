package ie.torletec.webproduct.export.restfulservices;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Writes the request parameters as the body of the request.
 */
public class SendRequestOutputStream {

    public void sendRequest(HttpURLConnection connection, String urlParameters) throws IOException {
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        // getBytes() uses the platform default charset.
        wr.write(urlParameters.getBytes());
        wr.flush();
        // Closing the stream ends the request body.
        wr.close();
    }
}
