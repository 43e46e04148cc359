/*
 * Builds a fresh Jackson ObjectMapper on each get(), set up to serialize fields only, write type
 * info for polymorphic values, allow empty objects, skip nulls and handle MongoJack types.
 */
package com.landator.commons.serialize;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.inject.Provider;

import org.mongojack.internal.MongoJackModule;

public class ObjectMapperProvider implements Provider<ObjectMapper> {
	@Override
	public ObjectMapper get() {
		ObjectMapper mapper = new ObjectMapper();
		// Enable serialization of fields (and ignore getters/setters) like MongoJack
		mapper.setVisibilityChecker(mapper.getSerializationConfig().getDefaultVisibilityChecker()
	                .withVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
	                .withVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY));
		// Values declared as Object or as an abstract type get a property naming their concrete
		// class, so they can be read back as that class.
		mapper.enableDefaultTyping(ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
		mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
		mapper.registerModule(new MongoJackModule());
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		return mapper;
	}
}
