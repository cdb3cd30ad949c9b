/*
 * STAND-IN: the cash drawer at the counter is a device that cannot be had here. This plain
 * stand-in replaces its driver: popTill() writes the drawer's kick pulse (ESC p 0 25 250) to the
 * file named by the setting TillDrawer.device of planthire.ini (default: till-drawer.log in the
 * working folder) and logs that the drawer opened. Nothing needs starting.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Configuration;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class TillDrawer
{
	private static final Logger log = Logger.getLogger(TillDrawer.class);
	private static final byte[] KICK = { 27, 'p', 0, 25, (byte) 250 };

	public static void popTill()
	{
		String device = Configuration.retrieve().getValue("TillDrawer.device");
		if (device == null || device.trim().isEmpty())
		{
			device = "till-drawer.log";
		}
		try (FileOutputStream out = new FileOutputStream(device, true))
		{
			out.write(KICK);
		}
		catch (IOException e)
		{
			log.warn("Cash drawer " + device + " not reachable", e);
			return;
		}
		log.info("Cash drawer opened");
	}
}
