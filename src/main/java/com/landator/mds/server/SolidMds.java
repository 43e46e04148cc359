/*
 * Entry point for creating a server: InMem and Default are static factories that return an
 * unstarted server with the in-memory or default store, using either the given properties or those
 * loaded under the name mds.
 */
package com.landator.mds.server;

import java.util.Properties;

public interface SolidMds {

  public void bootup();

  public void shutdown();

  public MdsService getMdsService();

  final class InMem {
    public static SolidMds createInstance() {
      return new InMemSolidMds();
    }
    public static SolidMds createInstance(Properties properties) {
      return new InMemSolidMds(properties);
    }
  }

  final class Default {
    public static SolidMds createInstance() {
      return new DefaultSolidMds();
    }
    public static SolidMds createInstance(Properties properties) {
      return new DefaultSolidMds(properties);
    }
  }
}
