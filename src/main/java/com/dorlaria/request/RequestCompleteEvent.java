/*
 * Successful answer for request code what, as field name to value.
 */
package com.dorlaria.request;

import java.util.HashMap;

public class RequestCompleteEvent {
    public int what;
    public HashMap<String, Object> response;
}
