/*
 * Stand-in for the weather service's FTP server, which can't be had here. It serves a local
 * folder by FTP with Apache FtpServer on the given port, to one user with one password, read
 * only. The test lays the tree that download walks under that folder (gds/gds/specials/...),
 * and stubs/hosts points the server's host name at this machine.
 */
package standin;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class FtpStandIn {
	private final FtpServer server;

	public FtpStandIn(File root, int port, String user, String password) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// No authorities are set, so Apache FtpServer grants this account no write permission and
		// the folder stays read-only.
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(root.getAbsolutePath());
		users.save(account);
		factory.setUserManager(users);
		server = factory.createServer();
	}

	public void start() throws FtpException {
		server.start();
	}

	public void stop() {
		server.stop();
	}
}
