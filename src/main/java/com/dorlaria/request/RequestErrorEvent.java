/*
 * Failed request; errMsg stays empty until an error handler sets it.
 */
package com.dorlaria.request;

public class RequestErrorEvent {
    public int what;
    public Exception exception;
    public String errMsg;
}
