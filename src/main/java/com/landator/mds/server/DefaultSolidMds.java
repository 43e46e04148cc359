/*
 * Server variant whose injector gets MdsDefaultModule, which binds the message store to the
 * Mongo-backed store as a singleton.
 */
package com.landator.mds.server;

import com.google.inject.Module;
import com.landator.mds.server.inject.MdsDefaultModule;

import java.util.Properties;

class DefaultSolidMds extends AbstractSolidMds {

  DefaultSolidMds() {
    super();
  }

  DefaultSolidMds(Properties properties) {
    super(properties);
  }

  @Override
  Module getModule() {
    return new MdsDefaultModule();
  }
}
