/*
 * Message type without fields, passed in lists to handlePushMsg.
 */
package com.dorlaria.beans.gen;

public class MpMsgHis {
}
