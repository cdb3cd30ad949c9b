package ie.torletec.webproduct.export.restfulservices;

/**
 * What the server answered to one request, with the number of products the request carried.
 */
public class ServerResponseDTO {

    private final String response;
    /**
     * The number of products the request carried, not a count taken from the answer.
     */
    private final int totalCountOfProducts;

    public ServerResponseDTO(String response, int totalCountOfProducts) {
        this.response = response;
        this.totalCountOfProducts = totalCountOfProducts;
    }

    public String getResponse() {
        return response;
    }

    public int getTotalCountOfProducts() {
        return totalCountOfProducts;
    }
}
