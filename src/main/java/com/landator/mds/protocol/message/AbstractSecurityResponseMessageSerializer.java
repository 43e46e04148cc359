/*
 * Serializes a security response as a properties message plus method name and response code,
 * delegating the shared fields to AbstractPropertiesMessageSerializer first.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractSecurityResponseMessageSerializer implements
        InternalBaseMessageSerializer<AbstractSecurityResponseMessage> {

    static final String SECURITY_METHOD = "securityMethod";
    static final String RESPONSE_CODE = "responseCode";

    private static final AbstractSecurityResponseMessageSerializer INSTANCE = new AbstractSecurityResponseMessageSerializer();

    public static AbstractSecurityResponseMessageSerializer get() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(final AbstractSecurityResponseMessage in, final JSONObject out) {
        AbstractPropertiesMessageSerializer.get().serialize(in, out);
        // Both keys are always written; a null method becomes a JSON null.
        out.put(SECURITY_METHOD, in.securityMethod);
        out.put(RESPONSE_CODE, in.responseCode);
        return out;
    }

    @Override
    public AbstractSecurityResponseMessage deserialize(final JSONObject in, final AbstractSecurityResponseMessage out) {
        AbstractPropertiesMessageSerializer.get().deserialize(in, out);
        out.securityMethod = (String) in.get(SECURITY_METHOD);
        // The responseCode key must be present. A missing key returns null, and intValue() then
        // throws NullPointerException.
        out.responseCode = ((Number) in.get(RESPONSE_CODE)).intValue();
        return out;
    }
}
