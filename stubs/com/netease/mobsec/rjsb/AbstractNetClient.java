/*
 * Stand-in for NetEase login protection's network client type (see d): nothing here sends.
 */
package com.netease.mobsec.rjsb;

public abstract class AbstractNetClient {
}
