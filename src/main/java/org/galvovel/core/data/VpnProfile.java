/*
 * Immutable holder passed from the acquire step to the engine and the state service, with one
 * gateway and the user's credentials.
 */
package org.galvovel.core.data;

/**
 * What one connection needs: the gateway ("host" or "host:port") and the user's credentials.
 */
public final class VpnProfile {
	public final String gateway;
	public final String username;
	public final String password;

	public VpnProfile(String gateway, String username, String password) {
		this.gateway = gateway;
		this.username = username;
		this.password = password;
	}
}
