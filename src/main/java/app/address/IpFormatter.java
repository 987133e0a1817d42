package app.address;

/**
 * Addresses as the SDK writes them ("0x0101A8C0": the four bytes of 192.168.1.1, lowest first) and as
 * dotted text.
 */
public class IpFormatter {

    /** "0x0101A8C0" to "192.168.1.1"; text that is no such address comes back as it is. */
    public static String format(String hex) {
        try {
            long value = Long.parseLong(hex.substring(2), 16);
            return (value & 0xFF) + "." + (value >> 8 & 0xFF) + "." + (value >> 16 & 0xFF) + "." + (value >> 24 & 0xFF);
        } catch (RuntimeException e) {
            return hex;
        }
    }

    /** "192.168.1.1" to "0x0101A8C0"; text that is no such address comes back as it is. */
    public static String toHex(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        long value = 0;
        try {
            for (int i = parts.length - 1; i >= 0; i--) {
                value = value << 8 | Integer.parseInt(parts[i]) & 0xFF;
            }
        } catch (NumberFormatException e) {
            return dotted;
        }
        return String.format("0x%08X", value);
    }
}
