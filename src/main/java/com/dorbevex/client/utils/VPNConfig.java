/*
 * Builds VPN configuration text by loading a raw template resource and replacing fixed placeholder
 * tokens with the fields of a Credential. An invalid credential returns an empty string before the
 * template is read.
 */
package com.dorbevex.client.utils;

import android.content.Context;

import com.obrovex.vpn.api.model.Credential;
import com.dorbevex.client.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// helper functions to generate VPN config from template
public class VPNConfig {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private VPNConfig() {}

    /**
     * Reads the template line by line and appends '\n' after each line, so line endings become
     * '\n' and the result always ends with one. An IOException is rethrown as an unchecked
     * RuntimeException.
     */
    private static String readTemplateFile(Context context) {
        try {
            StringBuilder stringBuffer = new StringBuilder();
            InputStream inputStream = context.getResources().openRawResource(R.raw.vpn_config_template);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(inputStream));
            String lineString;
            while ((lineString = in.readLine()) != null) {
                stringBuffer.append(lineString);
                stringBuffer.append('\n');
            }

            in.close();
            return stringBuffer.toString();
        }  catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String createVPNConfigFromTemplate(Context context, Credential credential) {
        // An invalid credential yields an empty string rather than an exception, so callers must
        // check for it.
        if (!credential.isValid()) {
            return "";
        }
        String config = readTemplateFile(context);
        // String.replace swaps every occurrence of each token. The protocol is lower-cased, so
        // "UDP" becomes "udp", while the other values go in unchanged.
        config = config.replace(":templateProtocol:", credential.getProtocol().toLowerCase());
        config = config.replace(":templateIPAddress:", credential.getIp());
        config = config.replace(":templatePort:", credential.getPort());
        config = config.replace(":templateUserName:", credential.getUsername());
        config = config.replace(":templateUserPassword:", credential.getPassword());
        return config;
    }
}
