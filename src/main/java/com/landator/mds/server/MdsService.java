/*
 * Guava service wrapping the transport service: starting blocks until the transport is running
 * before reporting itself started, and stopping blocks until the transport has terminated before
 * reporting itself stopped.
 */
package com.landator.mds.server;

import com.google.common.util.concurrent.AbstractService;
import com.google.inject.Inject;
import com.landator.mds.server.transport.MdsTransportService;

public class  MdsService extends AbstractService {
	
	private final MdsTransportService transportService;

  @Inject
	public MdsService(MdsTransportService transportService) {
		this.transportService = transportService;
	}

	public MdsTransportService getTransportService() {
		return transportService;
	}

	@Override
	protected void doStart() {
	  transportService.startAsync().awaitRunning();
	  notifyStarted();
	}

	@Override
	protected void doStop() {
		transportService.stopAsync().awaitTerminated();
		notifyStopped();
	}
}
