/*
 * Connection details read from server JSON, with defaults for port and protocol.
 */
package com.obrovex.vpn.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Credential {
    @SerializedName("protocol")
    private String protocol;

    @SerializedName("port")
    private String port;

    @SerializedName("server_ip")
    private String server_ip;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;


    public String getIp() {
        return server_ip;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * An empty or missing port becomes "443" and protocol becomes "udp", so isValid requires
     * neither of them.
     */
    public String getPort() {
        return !TextUtils.isEmpty(port) ? port : "443";
    }

    public String getProtocol() {
        return !TextUtils.isEmpty(protocol) ? protocol : "udp";
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(server_ip);
    }

    /**
     * Leaves out the username and password.
     */
    @Override
    public String toString() {
        return " Credential{" +
                "server_ip='" + server_ip + '\'' +
                ", port='" + getPort() + '\'' +
                ", protocol='" + getProtocol() + '\'' +
                '}';
    }
}
