/*
 * Starts and stops the server: the first bootup builds a Guice injector from the subclass's module
 * plus MdsCoreModule over the properties, takes the MdsService from it and blocks until that
 * service is running. The init flag makes a second bootup throw, and makes shutdown throw if
 * bootup never ran; shutdown blocks until the service has terminated.
 */
package com.landator.mds.server;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.landator.commons.util.config.PropertiesLoader;
import com.landator.mds.server.inject.MdsCoreModule;

import java.util.Properties;

abstract class AbstractSolidMds implements SolidMds {

  private final Properties properties;
  Injector injector;
  MdsService mdsService;
  boolean init;

  AbstractSolidMds() {
    this(PropertiesLoader.load("mds"));
  }

  AbstractSolidMds(Properties properties) {
    this.properties = properties;
  }

  abstract Module getModule();

  @Override
	public void bootup() {

    if (init) {
	    throw new RuntimeException("MDS already started.");
    }

		// Create a Guice injector
		if (injector == null) {
		  // A subclass's getModule supplies the store binding; an injector already assigned to the
		  // field is reused rather than rebuilt.
		  injector = Guice.createInjector(getModule(), new MdsCoreModule(properties));
		}

		if (injector != null) {
			mdsService = injector.getInstance(MdsService.class);
			mdsService.startAsync().awaitRunning();
      init = true;
		} else {
			throw new RuntimeException("MDS could not be initilized.");
		}
	}

	@Override
	public void shutdown() {

    if (!init) {
      throw new RuntimeException("MDS is not running.");
    }

    if (mdsService != null) {
			mdsService.stopAsync().awaitTerminated();
		}
	}

	@Override
	public MdsService getMdsService() {
		return mdsService;
	}

}
