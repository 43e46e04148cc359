/*
 * Server variant whose injector gets MdsInMemModule, which binds the message store to the
 * in-memory store as a singleton.
 */
package com.landator.mds.server;

import com.google.inject.Module;
import com.landator.mds.server.inject.MdsInMemModule;

import java.util.Properties;

class InMemSolidMds extends AbstractSolidMds {

  InMemSolidMds() {
    super();
  }

  InMemSolidMds(Properties properties) {
    super(properties);
  }

  @Override
  Module getModule() {
    return new MdsInMemModule();
  }
}
