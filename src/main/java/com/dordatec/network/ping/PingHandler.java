/*
 * Delivers ping outcomes posted from a worker thread to a PingListener on the thread whose Looper
 * this Handler is bound to. It holds the listener only weakly, so a discarded listener is not kept
 * alive.
 */
package com.dordatec.network.ping;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PingHandler extends Handler {
    public final static int HANDLER_PROCESS = 1;
    public final static int HANDLER_RESULT = 2;
    private WeakReference<PingListener> mListener;


    public PingHandler(PingListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {

        if (mListener == null) {
            return;
        }

        // If the listener has been collected, get returns null and the message is silently
        // dropped.
        PingListener listener = mListener.get();
        String strContent = (String) msg.obj;
        int iCode = msg.arg1;
        switch (msg.what) {
            // Both codes reach onResult the same way: obj carries the output or error text, and
            // arg1 carries the code.
            case HANDLER_PROCESS:
            case HANDLER_RESULT:
                if (listener != null) {
                    listener.onResult(strContent, iCode);
                }
                break;
            default:
                break;
        }
    }
}
