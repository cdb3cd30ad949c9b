// Stand-in for the imaging service (barcodes and scanned dockets) behind ImagingProxy.
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the imaging service behind ImagingProxy: numbers imaging barcodes (EAN-13: two
 * digit docket type code, ten digit number, check digit), keeps each in the folder as
 * barcode-N.properties, and keeps the scanned image of each document as docket-N.pdf.
 * POST /imaging/barcodes (form type, description, description1, description2) makes a barcode;
 * GET /imaging/barcodes/N reads one; PUT /imaging/dockets/N stores a scan (what the scanner does) and
 * GET /imaging/dockets/N returns it.
 */
public class ImagingStub extends HttpStub
{
	private static final String CONTEXT = "/imaging";
	private static File folder;

	public static void start(int port, File dir) throws IOException
	{
		folder = dir;
		serve(port, CONTEXT, exchange -> handle(exchange));
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String[] parts = parts(exchange, CONTEXT);
		String method = exchange.getRequestMethod();
		if (parts.length == 1 && parts[0].equals("barcodes") && method.equals("POST"))
		{
			Map<String, String> form = form(new String(body(exchange), "UTF-8"));
			int nsuk = nextNumber();
			// type is used as sent: only a two-digit type gives the 13-digit reference every
			// EAN-13 has, and checkDigit reads just the first twelve digits.
			String digits = form.get("type") + String.format("%010d", nsuk);
			Properties p = new Properties();
			p.setProperty("nsuk", Integer.toString(nsuk));
			p.setProperty("type", form.get("type"));
			p.setProperty("reference", digits + checkDigit(digits));
			p.setProperty("description", form.getOrDefault("description", ""));
			p.setProperty("description1", form.getOrDefault("description1", ""));
			p.setProperty("description2", form.getOrDefault("description2", ""));
			p.setProperty("date", Long.toString(System.currentTimeMillis()));
			try (OutputStream out = new FileOutputStream(new File(folder, "barcode-" + nsuk + ".properties")))
			{
				p.store(out, "imaging barcode");
			}
			sendBarcode(exchange, p);
		}
		else if (parts.length == 2 && parts[0].equals("barcodes"))
		{
			Properties p = load(Integer.parseInt(parts[1]));
			if (p == null)
			{
				sendText(exchange, 404, "no barcode " + parts[1]);
			}
			else
			{
				sendBarcode(exchange, p);
			}
		}
		else if (parts.length == 2 && parts[0].equals("dockets") && method.equals("PUT"))
		{
			Files.write(new File(folder, "docket-" + Integer.parseInt(parts[1]) + ".pdf").toPath(), body(exchange));
			sendText(exchange, 200, "stored");
		}
		else if (parts.length == 2 && parts[0].equals("dockets"))
		{
			File scan = new File(folder, "docket-" + Integer.parseInt(parts[1]) + ".pdf");
			if (scan.isFile())
			{
				send(exchange, 200, "application/pdf", Files.readAllBytes(scan.toPath()));
			}
			else
			{
				sendText(exchange, 404, "no scan for " + parts[1]);
			}
		}
		else
		{
			sendText(exchange, 404, "unknown request " + exchange.getRequestURI());
		}
	}

	private static int nextNumber()
	{
		int n = 1;
		while (new File(folder, "barcode-" + n + ".properties").isFile())
		{
			n++;
		}
		return n;
	}

	private static Properties load(int nsuk) throws IOException
	{
		File file = new File(folder, "barcode-" + nsuk + ".properties");
		if (!file.isFile())
		{
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			p.load(in);
		}
		return p;
	}

	private static void sendBarcode(HttpExchange exchange, Properties p) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.store(out, null);
		send(exchange, 200, "text/plain", out.toByteArray());
	}

	private static int checkDigit(String twelve)
	{
		int sum = 0;
		for (int i = 0; i < 12; i++)
		{
			sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
		}
		return (10 - sum % 10) % 10;
	}
}
