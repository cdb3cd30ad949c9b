package ie.torletec.webproduct.export.restfulservices;

import ie.galrirel.JData.Configuration;

/**
 * Asks the web product service whether this program may send to it: the request carries the
 * user and time, signed with the shared secret key (setting WebProductAuthenticationKey).
 */
public class AuthenticationRequest extends AbstractHttpConnection {

    /**
     * Read once when the class loads, so later changes to the setting are not seen.
     */
    public static String SECRETKEY = Configuration.retrieve().getValue("WebProductAuthenticationKey");

    private final String user;
    private final String timestamp;

    public AuthenticationRequest(String serviceUrl, String user) {
        super(serviceUrl + "/authenticate", "POST");
        this.user = user;
        // Fixed at construction so the hashed text and the sent parameter carry the same value.
        this.timestamp = Long.toString(System.currentTimeMillis());
    }

    @Override
    protected String createTxtToHash() {
        // User and timestamp are joined with no separator, and the server must hash the same text.
        return user + timestamp;
    }

    @Override
    protected void buildUrlParameters() {
        // Cleared so building again does not append the parameters twice.
        buildUrlParameters.clear();
        buildUrlParameters.addParameter("user", user);
        buildUrlParameters.addParameter("timestamp", timestamp);
        buildUrlParameters.addParameter("hash", hash);
    }

    /**
     * Sends the request; the server's answer is in getReponse() and goes to the listeners.
     */
    public void authenticate() {
        executeHttpRequest();
    }
}
