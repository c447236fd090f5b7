package com.sysarex.gui.components.controls;

/**
 * SQComponentListener
 * 
 *	Told when the user changes an SQ control; action is the key the control was created with.
 */
public interface SQComponentListener {

	public void componentChanged(String action);
}
