/*
 * Produces a new temporary security id made of a fixed prefix followed by a fresh UUID.
 */
package com.landator.mds.server.security;

import com.landator.commons.DefaultUuidGenerator;

public class TempSecurityIdGenerator {
    public static String get(){
        return "TempSecId//"+ DefaultUuidGenerator.create();
    }
}
