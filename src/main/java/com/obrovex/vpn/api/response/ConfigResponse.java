/*
 * Response subclass whose details are parsed as a Config.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Config;

public class ConfigResponse extends Response<Config> {
}
