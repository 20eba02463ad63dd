/*
 * Contract used by AsyncRequestHandler: request runs on a background thread, and callback receives
 * its non-null result.
 */
package com.teltera.common;

public interface AsyncCallBack {
    public Object request();

    public void callback(Object result);
}
