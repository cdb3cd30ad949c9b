package ie.galrirel.common;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.io.IOException;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

/**
 * Copies a file to the document archive: the FTP server of the settings (DCSArchiveHost,
 * DCSArchivePort, DCSArchiveUser, DCSArchivePassword), into the folder below the archive root.
 */
public class DCSArchive {

	/**
	 * Archives the file at once.
	 *
	 * @param root the archive's root folder on the server (empty or null for the log-in folder)
	 * @param folder the folder below the root, e.g. "depot/account"
	 * @param fileName the local file
	 */
	public DCSArchive(String root, String folder, String fileName) throws IOException, FTPException {
		Configuration c = Configuration.retrieve();
		FTPClient ftp = new FTPClient();
		ftp.setRemoteHost(value(c, "DCSArchiveHost", "127.0.0.1"));
		ftp.setRemotePort(Integer.parseInt(value(c, "DCSArchivePort", "21")));
		ftp.connect();
		try {
			ftp.login(value(c, "DCSArchiveUser", "anonymous"), value(c, "DCSArchivePassword", ""));
			ftp.setConnectMode(FTPConnectMode.PASV);
			ftp.setType(FTPTransferType.BINARY);
			// Root and folder are joined with one slash, e.g. root " /docs " and folder
			// "depot/account" give "/docs/depot/account". A blank root leaves the folder relative
			// to the log-in folder.
			String path = (root == null || root.trim().isEmpty() ? "" : root.trim() + "/") + folder;
			// With a leading slash the walk starts at the server's top folder. The empty first
			// piece of the split is then skipped.
			if (path.startsWith("/")) {
				ftp.chdir("/");
			}
			for (String dir : path.split("/")) {
				if (dir.isEmpty()) {
					continue;
				}
				// A folder that cannot be entered is taken as missing, so it is made and then
				// entered. If mkdir fails, the FTPException ends the upload.
				try {
					ftp.chdir(dir);
				} catch (FTPException notThere) {
					ftp.mkdir(dir);
					ftp.chdir(dir);
				}
			}
			// The remote name is the local name without its folders.
			ftp.put(fileName, new File(fileName).getName());
		} finally {
			ftp.quit();
		}
	}

	private static String value(Configuration c, String key, String dflt) {
		String v = c.getValue(key);
		return v == null || v.trim().isEmpty() ? dflt : v.trim();
	}
}
