/*
 * Implemented by views that fill themselves from data handed over by EzAttachement.
 */
package com.ez08.compass.attachemen;

public interface EzCustomView {
	public void setContentData(Object o);
}
