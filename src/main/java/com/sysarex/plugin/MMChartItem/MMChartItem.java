/*
 * Abstract base for chart-item plugins that leaves the lifecycle, menu and event hooks empty,
 * subscribes to no events and declares itself valid for any product. Its one working hook turns a
 * component property change into a global event.
 */
package com.sysarex.plugin.MMChartItem;

import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.lib.plugins.SQGlobalEvents;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public abstract class MMChartItem implements MMChartItemPlugin, SQComponentListener  {

	@Override
	public void init() {		
	}

	@Override
	public String getProduct() {
		return "any";
	}

	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {
	}

	@Override
	public void changeEvent(String eventName, Object data) {
	}

	@Override
	public String registerForChangeEvents() {
		return null;
	}

    @Override
    public void componentChanged(String propertyName) {
        // Each property change is published as an MMChartItemChanged event with the property name
        // as its data, so other listeners learn what changed.
        SQGlobalEvents.getInstance().callChangeEvent("MMChartItemChanged", propertyName);
    }

}
