/*
 * Talks HTTP to an imaging service whose base address is read once from the configuration setting
 * ImagingServiceURL. getInstance lazily builds one shared instance, and each request opens a fresh
 * connection to the base address plus a path: /barcodes, /barcodes/{id} or /dockets/{id}. Creating
 * a barcode posts a UTF-8 form; barcode replies are parsed as properties text into an
 * ImagingBarcode, and a docket reply is streamed into a temporary PDF file. A 404 becomes the
 * method's own not-found exception, while I/O failures become JPointPersistenceException in
 * createBarcode and RuntimeException in the two getters.
 */
package ie.torletec.hire.ws.proxy;

import ie.galrirel.JData.Configuration;
import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;

/**
 * Client of the imaging service, which numbers the imaging barcodes of documents and keeps the
 * scanned images of those documents. Its address is the setting ImagingServiceURL.
 */
public class ImagingProxy
{
	/**
	 * Set on the first getInstance call and kept from then on, so the address setting is not
	 * reread afterwards.
	 */
	private static ImagingProxy instance;
	private final String serviceUrl;

	private ImagingProxy(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Synchronized so that two threads making the first call at the same time still end up with a
	 * single instance.
	 */
	public static synchronized ImagingProxy getInstance()
	{
		if (instance == null)
		{
			instance = new ImagingProxy(Configuration.retrieve().getValue("ImagingServiceURL"));
		}
		return instance;
	}

	/**
	 * Asks the service for a new barcode of the docket type with the code.
	 */
	public ImagingBarcode createBarcode(String code, String description, String description1, String description2)
		throws JPointPersistenceException
	{
		// Every value is URL-encoded, and a null becomes an empty value; for example, a null
		// description sends "description=".
		String form = "type=" + enc(code) + "&description=" + enc(description) + "&description1="
			+ enc(description1) + "&description2=" + enc(description2);
		try
		{
			HttpURLConnection con = open("/barcodes", "POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// setDoOutput is needed to write a request body, and the body is written and closed
			// before getResponseCode sends the request and reads the reply.
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
			// Only status 200 is accepted; any other status, 201 included, is reported along with
			// its code.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				// This exception is thrown inside the try but is not an IOException, so it passes
				// the catch below unchanged.
				throw new JPointPersistenceException("Imaging service refused the barcode: " + con.getResponseCode());
			}
			return readBarcode(con.getInputStream());
		}
		catch (IOException ex)
		{
			throw new JPointPersistenceException("Imaging service not answering at " + serviceUrl, ex);
		}
	}

	public ImagingBarcode getBarcodeById(Integer id) throws BarcodeNotFoundException
	{
		try
		{
			HttpURLConnection con = open("/barcodes/" + id, "GET");
			// Only 404 is mapped to not-found; with other error statuses getInputStream throws an
			// IOException, which ends up as the RuntimeException below.
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				throw new BarcodeNotFoundException("No imaging barcode " + id);
			}
			return readBarcode(con.getInputStream());
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Imaging service not answering at " + serviceUrl, ex);
		}
	}

	/**
	 * Fetches the scanned image (a PDF) of the document with the barcode into a temporary file.
	 */
	public File getScannedDocketByID(Integer nsuk) throws ImageNotFoundException
	{
		try
		{
			HttpURLConnection con = open("/dockets/" + nsuk, "GET");
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				throw new ImageNotFoundException("No scanned image for barcode " + nsuk);
			}
			// For example, nsuk 42 gives a file named docket-42-, then a random part, then .pdf,
			// in the default temporary directory; nothing here deletes it.
			File file = File.createTempFile("docket-" + nsuk + "-", ".pdf");
			InputStream in = con.getInputStream();
			// REPLACE_EXISTING is required because createTempFile has already made the empty file;
			// without it Files.copy throws FileAlreadyExistsException.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			return file;
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Imaging service not answering at " + serviceUrl, ex);
		}
	}

	private HttpURLConnection open(String path, String method) throws IOException
	{
		// The path is appended to the base address as is, so a setting that ends in a slash yields
		// a doubled slash before the path.
		HttpURLConnection con = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
		con.setRequestMethod(method);
		return con;
	}

	private static ImagingBarcode readBarcode(InputStream in) throws IOException
	{
		// The reply is read whole and parsed as key=value lines. It must carry nsuk and date
		// (epoch milliseconds); if either is missing, Integer.valueOf or Long.parseLong throws.
		Properties p = new Properties();
		p.load(new ByteArrayInputStream(in.readAllBytes()));
		in.close();
		return new ImagingBarcode(Integer.valueOf(p.getProperty("nsuk")), ScannedDocketType.fromCode(p.getProperty("type")),
			p.getProperty("reference"), p.getProperty("description"), p.getProperty("description1"),
			p.getProperty("description2"), new Date(Long.parseLong(p.getProperty("date"))));
	}

	private static String enc(String s)
	{
		// Mapping null to "" keeps the literal text "null" out of the form; spaces are encoded as
		// "+".
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}
}
