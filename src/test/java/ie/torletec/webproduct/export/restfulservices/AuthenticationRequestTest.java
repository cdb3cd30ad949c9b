/*
 * Tests the SHA-256 hashing that signs web product requests, and an authentication round trip to
 * the service at WebProductServiceURL, first with the shared static SECRETKEY and then with a
 * wrong one.
 */
package ie.torletec.webproduct.export.restfulservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.torletec.webproduct.export.hash.HashingFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubServers;

/**
 * The web product requests: their hash, and the authentication request the service checks.
 */
public class AuthenticationRequestTest
{
	@BeforeAll
	static void start()
	{
		StubServers.start();
	}

	@Test
	void hashIsSha256OfTextThenKey()
	{
		String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
		// Both calls expect the same digest, so the key is appended after the text before hashing:
		// ab plus c hashes as abc.
		assertEquals(abc, new HashingFactory("").createSHA256Hash("abc"));
		assertEquals(abc, new HashingFactory("c").createSHA256Hash("ab"));
	}

	@Test
	void serviceAcceptsOnlyRequestsSignedWithTheKey()
	{
		String url = Configuration.retrieve().getValue("WebProductServiceURL");
		List<ServerResponseDTO> responses = new ArrayList<ServerResponseDTO>();
		AuthenticationRequest request = new AuthenticationRequest(url, "operator1");
		// The listener collects each ServerResponseDTO the request announces; one authenticate
		// gives one.
		request.addPropertyChangeLister(evt -> responses.add((ServerResponseDTO) evt.getNewValue()));
		request.authenticate();
		assertEquals("authenticated operator1", request.getReponse().toString().trim());
		assertEquals(1, responses.size());

		String key = AuthenticationRequest.SECRETKEY;
		// SECRETKEY is static and read by every request, so it is restored in finally, even if the
		// assertion fails.
		AuthenticationRequest.SECRETKEY = "not-the-key";
		try
		{
			RuntimeException ex = assertThrows(RuntimeException.class, () -> new AuthenticationRequest(url, "operator1").authenticate());
			assertTrue(ex.getMessage().contains("hash does not match"));
		}
		finally
		{
			AuthenticationRequest.SECRETKEY = key;
		}
	}
}
