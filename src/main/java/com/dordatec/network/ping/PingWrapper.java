/*
 * Runs the system ping command in the background and posts its output and exit code through a
 * PingHandler to the listener. Each ping call queues a task on a single-thread executor, so runs
 * happen one at a time in call order. The task waits for the process to end, reads all of its
 * standard output, and sends exactly one message whether it succeeds or fails.
 */
package com.dordatec.network.ping;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PingWrapper {
    private static final String TAG = "PingWrapper";
    private ExecutorService fixedThreadPool;
    private PingHandler mHandler;

    public PingWrapper(PingListener listener){
        fixedThreadPool = Executors.newSingleThreadExecutor();
        // Built on the constructor's calling thread, so results arrive on that thread's Looper.
        mHandler = new PingHandler(listener);
    }

    public void ping(final String url){

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                Runtime mRuntime = Runtime.getRuntime();
                try {
                    // Sends three probes with a three-second deadline; the exit code, not the
                    // output, decides whether PingParser parses anything.
                    Process mProcess = mRuntime.exec("ping -c 3 -w 3 " + url);
                    try {
                        mProcess.waitFor();
                        int exitCode = mProcess.exitValue();
                        InputStreamReader mRead = new InputStreamReader(mProcess.getInputStream());
                        BufferedReader mReader = new BufferedReader(mRead);
                        StringBuilder mRespBuff = new StringBuilder();
                        Log.d(TAG, "ping result echo " + mRespBuff);

                        String temp;
                        while ((temp = mReader.readLine()) != null) {
                            // Lines are joined with no separator, so the posted text contains no
                            // newlines.
                            mRespBuff.append(temp);
                        }
                        mReader.close();
                        Message msg = mHandler.obtainMessage();
                        msg.what = PingHandler.HANDLER_PROCESS;
                        msg.obj = mRespBuff.toString();
                        msg.arg1 = exitCode;
                        msg.sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                        Message msg = mHandler.obtainMessage();
                        msg.what = PingHandler.HANDLER_RESULT;
                        msg.obj = e.getMessage();
                        // -1 marks a failure to run or wait, with the exception message as the
                        // content.
                        msg.arg1 = -1;
                        msg.sendToTarget();
                    } finally {
                        // The process is destroyed whether waiting finished or was interrupted.
                        mProcess.destroy();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = PingHandler.HANDLER_RESULT;
                    msg.obj = e.getMessage();
                    msg.arg1 = -1;
                    msg.sendToTarget();
                }
            }
        });

        Log.d(TAG, "ping start");
    }
}
