package com.zenleren.vpn.helpers;

import android.content.Context;

import com.zenleren.vpn.R;
import com.obrovex.vpn.api.ApiCredentials;
import com.obrovex.vpn.api.model.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Create a .ovpn configuration String from a template including server and
 * user/password info.
 */
public class VPNConfig {

    private VPNConfig() {}


    /**
     * create a .ovpn file configuration String based on server information
     * <p/>
     * The returned String can be used to start the VPN connection
     *
     * @param c      Android context
     * @param server connection information
     * @param creds  credentials
     * @return a .ovpn configuration String, or an empty String if the server is not valid
     */
    public static String createVPNConfigFromTemplate(Context c, Server server,
                                                     ApiCredentials creds) {

        // An invalid server yields "" without reading the template, so callers must check for an
        // empty result.
        if (!server.isValid())
            return "";

        String vpnConfig = readTemplateFile(c);

        // fill in properties
        String res = vpnConfig.replace(":templateProtocol:", server.getProtocol().toLowerCase());
        // Each replace substitutes every occurrence of its placeholder, and a null value throws
        // NullPointerException.
        res = res.replace(":templateIPAddress:", server.getIp());
        res = res.replace(":templatePort:", Integer.toString(server.getPort()));
        res = res.replace(":templateUserName:", creds.getUsername());
        res = res.replace(":templateUserPassword:", creds.getPassword());

        return res;
    }

    /**
     * read the template file from app resources and return a String
     *
     * @param context Android context
     * @return String containing a .ovpn configuration
     */
    private static String readTemplateFile(Context context) {

        // read template configuration file
        StringBuilder stringBuffer = new StringBuilder();
        // Lines are decoded with the platform default charset and rejoined with '\n', so CRLF
        // endings become LF and every non-empty result ends with a newline.
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.vpn_config_template);
        BufferedReader in;

        try {
            in = new BufferedReader(new InputStreamReader(inputStream));
            String lineString = null;

            while ((lineString = in.readLine()) != null) {
                stringBuffer.append(lineString).append('\n');
            }

            in.close();
        } catch (IOException e) {
            // Rethrown unchecked because a missing or unreadable bundled template leaves no
            // configuration to return.
            throw new RuntimeException(e);
        }

        return stringBuffer.toString();
    }

}
