/*
 * Gives a new random UUID as its standard 36-character text.
 */
package app.core.client.utils;

import java.util.UUID;

/**
 * Random ids.
 */
public class UuidUtils {

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
