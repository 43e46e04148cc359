/*
 * Variant module for the default server: every request for MdsMessageStore gets one shared
 * MongoMdsMessageStore per injector.
 */
package com.landator.mds.server.inject;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.message.store.MongoMdsMessageStore;

public class MdsDefaultModule extends AbstractModule {

	@Override
	protected void configure() {
    bind(MdsMessageStore.class).to(MongoMdsMessageStore.class).in(Singleton.class);
	}
}
