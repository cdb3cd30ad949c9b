/*
 * Sends one HTTP request per executeHttpRequest call, following a fixed template. The subclass
 * supplies the text to hash and the URL parameters. This class builds the URL, opens the
 * connection, writes the parameters and reads the reply, and it always disconnects afterwards. The
 * reply is kept in response and also fired to registered listeners as a ServerResponseDTO under
 * SERVER_RESPONSE. The steps share state through the fields hash, buildUrlParameters, url and
 * connection, so they must run in the order executeHttpRequest uses, and I/O failures surface as
 * RuntimeException.
 */
package ie.torletec.webproduct.export.restfulservices;

import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.webproduct.export.hash.HashingFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractHttpConnection {

    protected HttpURLConnection connection;
    protected BuildUrlParameters buildUrlParameters = new BuildUrlParameters();
    protected String xmlUploadData;
    URL url;
    BufferedReader rd;
    StringBuilder response = new StringBuilder();
    private String targetURL;
    private String requestMethod;
    protected String hash;
    protected PropertyChangeSupport serverResponsePropertyChange;
    /**
     * Property name carried by each response event; listeners compare against it to recognise the
     * reply.
     */
    public static String SERVER_RESPONSE = "AbstractHttpConnection.serverResponse";
    /**
     * Passed unchanged into each ServerResponseDTO, and stays 0 unless a subclass sets it.
     */
    protected int totalCountOfProducts = 0;
    
    public AbstractHttpConnection(String targetURL, String requestMethod) {

        this.targetURL = targetURL;
        this.requestMethod = requestMethod;
        init();
    }

    /**
     * hash is set before buildUrlParameters runs, so subclasses can place it in the parameters.
     * Parameters must be built before the connection is opened, because setRequestProperties
     * measures them.
     */
    protected void executeHttpRequest() {
        connection = null;
        generateHash();
        buildUrlParameters();
        createURL(getTargetURL());
        processHttpRequest();
    }

    protected void createURL(String targetURL) {

        try {
            url = new URL(targetURL);
        } catch (MalformedURLException ex) {
            throw new RuntimeException("Failed to create URL from : " + targetURL, ex);
        }
    }

    protected void processHttpRequest() {

        try {
            handleProcessHttpRequest();
        } catch (IOException io) {
            // When a status other than 200 was received, the message is built from the server's
            // error body, read whole through the end-of-input delimiter. If the status cannot be
            // read, or connection is still null because opening failed, the IOException's own
            // message is used instead. Every branch keeps io as the cause.
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Scanner s = new Scanner(connection.getErrorStream());
                    s.useDelimiter("\\Z");
                    throw new RuntimeException("Failed to processHttpRequest : " + s.next(), io);
                } else {
                    throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
                }
            } catch (IOException ex) {
                throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
            } catch (NullPointerException ne) {
                throw new RuntimeException("Failed to processHttpRequest : " + io.getLocalizedMessage(), io);
            }

        } finally {
            closeConnection();
        }
    }

    protected void handleProcessHttpRequest() throws IOException {
        createConnection();
        sendRequest();
        receiveReponse();
    }

    protected void createConnection() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(requestMethod);
        setRequestProperties();
        setAdditionalProperties();
    }

    protected void setRequestProperties() {
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Counts encoded bytes, not characters, of the same parameter string that sendRequest
        // writes: "id=7&h=ab" gives "9".
        connection.setRequestProperty("Content-Length",
                "" + Integer.toString(buildUrlParameters.getUrlParameters().getBytes().length));
        connection.setRequestProperty("Content-Language", "en-US");
    }

    protected void setAdditionalProperties() {
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
    }

    protected void sendRequest() throws IOException {
        new SendRequestOutputStream().sendRequest(connection, buildUrlParameters.getUrlParameters());
    }

    protected void receiveReponse() throws IOException {

        response = new GetHttpResponse(connection).getResponseString();
        // With an old value of null, PropertyChangeSupport always fires, so every reply reaches
        // listeners even when it matches the last one.
        serverResponsePropertyChange.firePropertyChange(SERVER_RESPONSE, null, new ServerResponseDTO(response.toString(), totalCountOfProducts));
    }

    public StringBuilder getReponse() {
        return response;
    }

    protected void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public void generateHash() {
        HashingFactory factory = new HashingFactory(AuthenticationRequest.SECRETKEY);
        String txtToHash = createTxtToHash();
        hash = factory.createSHA256Hash(txtToHash);
        System.out.println("Hash converted  =  " + hash);
    }

    protected abstract String createTxtToHash();

    protected abstract void buildUrlParameters();
    
    /**
     * Called from the constructor so the PropertyChangeSupport exists before
     * addPropertyChangeLister or receiveReponse use it.
     */
    private void init(){
        serverResponsePropertyChange = new PropertyChangeSupport(this);
    }
    
    public void addPropertyChangeLister(PropertyChangeListener listener){
        serverResponsePropertyChange.addPropertyChangeListener(listener);
    }

    
    /**
     * Blocks the calling thread for the configured number of minutes, e.g. 3 gives 180000 ms; an
     * interruption is logged and ends the wait early.
     */
    public void addDelayInMinutes(){
        int minutes = ConfigurationManager.getWebProductUploadBatchDelayInMinutes();
        try {
            Thread.sleep(60000 * minutes);
        } catch (InterruptedException ex) {
            Logger.getLogger(AbstractHttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
