/*
 * Binds port 0 to get a free local port, then closes it so nothing listens there. It then sends
 * every proxied connection to that port, so each one is refused.
 */
package com.syvenia.vsocialpro;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;

/** Makes every HTTP request of the app fail to connect, as when its servers can't be reached. */
final class Unreachable {

	/** Sends HTTP to a closed local port from now on; returns the selector that {@code ProxySelector.setDefault} restores. */
	static ProxySelector servers() throws IOException {
		ServerSocket nobody = new ServerSocket(0);
		nobody.close();
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", nobody.getLocalPort())));
		return direct;
	}
}
