/*
 * Stand-in for the OpenVPN engine's profile parser (de.blinkt.openvpn), a device-level engine that can't run here:
 * it parses the directives of a client profile that convertProfile needs, inline blocks included.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class ConfigParser {
    private final Map<String, String> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder block = new StringBuilder();
                while (!("</" + tag + ">").equals(line = in.readLine())) {
                    if (line == null) throw new ConfigParseError("No closing tag for <" + tag + ">");
                    block.append(line).append('\n');
                }
                options.put(tag, block.toString());
                continue;
            }
            String[] words = line.split("\\s+", 2);
            // the first remote is the one connected to; any other directive takes its last value
            if (!words[0].equals("remote") || !options.containsKey("remote"))
                options.put(words[0], words.length > 1 ? words[1] : "");
        }
    }

    /**
     * Only the server name, port and protocol are set on the profile in this stub, and inline
     * blocks are read but never used; the library's parser also converts certificates, keys,
     * routes and most other directives into profile fields.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        String remote = options.get("remote");
        if (remote == null || remote.isEmpty()) throw new ConfigParseError("No remote server in the profile");
        VpnProfile profile = new VpnProfile();
        String[] words = remote.split("\\s+");
        profile.mServerName = words[0];
        if (words.length > 1) profile.mServerPort = words[1];
        String proto = words.length > 2 ? words[2] : options.getOrDefault("proto", "udp");
        if (!proto.startsWith("udp") && !proto.startsWith("tcp")) throw new ConfigParseError("Unknown proto " + proto);
        profile.mUseUdp = proto.startsWith("udp");
        return profile;
    }
}
