package com.landator.mds;

import com.landator.mds.transport.websocket.WsChannel;

/**
 * Supplies extra metadata text for one channel.
 */
public interface DeviceInfoProvider {
	/**
	 * Get additional meta data for the given channel
	 */
	String get(WsChannel wsChannel);
}
