// Stand-in for the charon IKEv2 engine (native code, a device here): it checks what it can check
// here (the gateway resolves, credentials are present, a given port accepts a TCP connection),
// sends no traffic and writes a short line per step to the engine log.
package charon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.galvovel.core.data.VpnProfile;
import org.galvovel.core.logic.VpnStateService.ErrorState;

public final class Charon {
	private final File logFile;

	public Charon(File logFile) {
		this.logFile = logFile;
	}

	/**
	 * Blocks while it checks the profile; gateway is "host" or "host:port". NO_ERROR means the
	 * connection may be set up.
	 */
	public ErrorState initiate(VpnProfile profile) {
		String host = profile.gateway;
		String port = null;
		int colon = host.lastIndexOf(':');
		if (colon >= 0) {
			port = host.substring(colon + 1);
			host = host.substring(0, colon);
		}
		log("initiating connection to " + profile.gateway);
		InetAddress address;
		try {
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			log("unable to resolve " + host);
			return ErrorState.LOOKUP_FAILED;
		}
		log(host + " resolved to " + address.getHostAddress());
		if (isEmpty(profile.username) || isEmpty(profile.password)) {
			log("no credentials for authentication");
			return ErrorState.AUTH_FAILED;
		}
		if (port != null) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(address, Integer.parseInt(port)), 3000);
				log("port " + port + " reachable");
			} catch (Exception e) {
				log("unable to reach " + profile.gateway + ": " + e);
				return ErrorState.UNREACHABLE;
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		log("checks passed for " + profile.gateway);
		return ErrorState.NO_ERROR;
	}

	public void terminate() {
		log("terminating connection");
	}

	public synchronized void log(String line) {
		try {
			FileWriter writer = new FileWriter(this.logFile, true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
