/*
 * Variant module for the in-memory server: one InMemMdsMessageStore serves every MdsMessageStore
 * injection within an injector.
 */
package com.landator.mds.server.inject;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.landator.mds.server.message.store.InMemMdsMessageStore;
import com.landator.mds.server.message.store.MdsMessageStore;

public class MdsInMemModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(MdsMessageStore.class).to(InMemMdsMessageStore.class).in(Singleton.class);
	}
}
