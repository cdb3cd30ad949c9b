package ie.torletec.webproduct.export.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs web product requests: the SHA-256 of the request text followed by the shared secret key,
 * as lower case hex. The server makes the same hash to check the request.
 */
public class HashingFactory {

    private final String secretKey;

    public HashingFactory(String secretKey) {
        this.secretKey = secretKey;
    }

    public String createSHA256Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The secret goes after the text, and a null secret counts as none. UTF-8 makes both
            // sides hash the same bytes.
            byte[] hash = digest.digest((text + (secretKey == null ? "" : secretKey)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two hex digits per byte, zero-padded, so the 32 bytes of the hash give 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("SHA-256 not available", ex);
        }
    }
}
