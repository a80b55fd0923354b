/*
 * Response subclass whose details are parsed as a Credential.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Credential;

public class LocationResponse extends Response<Credential> {
}
