/*
 * Callback that gets a new ExtNetInfo each time the receiver reports network state.
 */
package org.cocos2dx.net;

public interface INetListener {
    public void onNetChanged(ExtNetInfo extNetInfo);
}
