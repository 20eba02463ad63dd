/*
 * Spaces calls at least interval ms apart, with 550 for the shared instance; check is
 * synchronized, so concurrent callers queue.
 */
package com.teltera.util;

public class RequestRateChecker {
    private long lastTime;
    private long interval;
    private static RequestRateChecker instance = new RequestRateChecker(550);

    public RequestRateChecker(long interval) {
        this.interval = interval;
    }

    public static RequestRateChecker getInstance(){
        return instance;
    }

    public synchronized void check(){
        // Example: interval 550 with the last check 200 ms ago gives diff 350, which is passed to
        // KiteUtils.sleep. lastTime starts at 0, so the first call does not wait.
        long diff = interval-(System.currentTimeMillis()-lastTime);
        if(diff>0){
            KiteUtils.info("sleep rate diff="+diff);
            KiteUtils.sleep(diff);
        }
        lastTime = System.currentTimeMillis();
    }
}
