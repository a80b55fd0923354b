/*
 * Reply with only status and message; no details payload is parsed.
 */
package com.obrovex.vpn.api.response;

public class RegisterResponse
        extends EmptyResponse {
}
