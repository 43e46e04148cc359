/*
 * Serializes a security request as a properties message plus its method name, which is stored
 * under the key securityMode.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractSecurityRequestMessageSerializer implements
        InternalBaseMessageSerializer<AbstractSecurityRequestMessage> {

    static final String SECURITY_MODE = "securityMode";

    private static final AbstractSecurityRequestMessageSerializer INSTANCE = new AbstractSecurityRequestMessageSerializer();

    public static AbstractSecurityRequestMessageSerializer get() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(final AbstractSecurityRequestMessage in, final JSONObject out) {
        AbstractPropertiesMessageSerializer.get().serialize(in, out);
        // The JSON key is securityMode, while the response serializer uses securityMethod. Writer
        // and reader of a request must both use this key. A null method is written as null.
        out.put(SECURITY_MODE, in.securityMethod);
        return out;
    }

    @Override
    public AbstractSecurityRequestMessage deserialize(final JSONObject in, final AbstractSecurityRequestMessage out) {
        AbstractPropertiesMessageSerializer.get().deserialize(in, out);
        // A missing key yields null, which validate() then rejects.
        out.securityMethod = (String) in.get(SECURITY_MODE);
        return out;
    }
}
