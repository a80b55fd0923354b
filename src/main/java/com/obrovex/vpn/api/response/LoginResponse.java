/*
 * Response subclass whose details are parsed as a Profile.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Profile;

public class LoginResponse extends Response<Profile> {
}
