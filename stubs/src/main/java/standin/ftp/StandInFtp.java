// Stand-in for the FTP server the app's version check (ap.market.VersionChecker) downloads the
// version file from, which can't be had here: Apache FtpServer on loopback, serving the files of its
// data folder (stubs/data/ftp: version/apkversion.xml) read-only to the account the app logs in with.
// The app's setting (res/values/strings.xml, Version_FTP_Server) points at 127.0.0.1; the port is
// the one the app names, 21. Run alone: java -cp target/classes:<classpath> standin.ftp.StandInFtp [port] [folder]
package standin.ftp;

import java.io.Closeable;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class StandInFtp implements Closeable {
	public static final int DEFAULT_PORT = 21;
	public static final Path DEFAULT_ROOT = Path.of("stubs", "data", "ftp");
	/** The account the app logs in with. */
	static final String USER = "FTP_USER", PASSWORD = "FTP_PASSWORD";

	private final FtpServer server;

	public StandInFtp(int port, Path root) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.toAbsolutePath().normalize().toString());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	public static void main(String[] args) throws FtpException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path root = args.length > 1 ? Path.of(args[1]) : DEFAULT_ROOT;
		new StandInFtp(port, root);
		System.out.println("stand-in FTP server on 127.0.0.1:" + port + " serving " + root);
	}

	@Override
	public void close() {
		server.stop();
	}
}
