/*
 * Single-method callback that receives the URL string of a clicked image.
 */
package com.teltera.common;

public interface OnWebViewImageListener {
    public void onImageClick(String url);
}
