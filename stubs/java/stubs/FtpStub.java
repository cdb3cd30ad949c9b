// Stand-in for the document archive FTP server (Apache FtpServer) that DCSArchive uploads to.
package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the document archive's FTP server (the one DCSArchive uploads to): Apache
 * FtpServer on 127.0.0.1, one user (DCSArchiveUser / DCSArchivePassword) whose home is the
 * archive folder, where every uploaded file lands.
 */
public class FtpStub
{
	private static FtpServer server;

	public static void start(int port, String passivePorts, String user, String password, File folder)
		throws Exception
	{
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassivePorts(passivePorts);
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		serverFactory.addListener("default", listener.createListener());

		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser archive = new BaseUser();
		archive.setName(user);
		archive.setPassword(password);
		archive.setHomeDirectory(folder.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		archive.setAuthorities(authorities);
		users.save(archive);
		serverFactory.setUserManager(users);

		server = serverFactory.createServer();
		server.start();
	}
}
