/*
 * Callback that receives ping output or error text with its code.
 */
package com.dordatec.network.ping;

public interface PingListener {
    public void onResult(String strContent, int iCode);
}
