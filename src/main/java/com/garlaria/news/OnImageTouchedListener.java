/*
 * Callback that takes no arguments, signalling that an image was touched.
 */
package com.garlaria.news;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
