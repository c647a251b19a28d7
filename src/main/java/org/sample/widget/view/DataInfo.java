package org.sample.widget.view;

/**
 * One item of a widget PickerView: the text it shows, which is also the value the popups read.
 */
public class DataInfo {

	/**
	 * Null names show nothing, and setSelected(String) never matches them.
	 */
	private String name;

	public DataInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
