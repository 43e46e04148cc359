package com.landator.mds.protocol.message;

/**
 * Implemented by delegate style messages that carry a temporary security id.
 */
public interface HasTempSecurityId {

    /**
     * Shared by all delegate messages so callers can read the id without knowing the concrete
     * type.
     */
    String getTempSecurityId();
}
