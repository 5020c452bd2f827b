/*
 * Server base addresses; MP_HOST prefixes every RequestCenter URL.
 */
package com.dorlaria.request;

public class UrlConstants {
    public static String MP_HOST;
    public static String MP_UPLOAD_URL;
}
