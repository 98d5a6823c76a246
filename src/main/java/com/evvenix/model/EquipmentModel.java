package com.evvenix.model;

/**
 * The reply the older intro screens' network check would hand on; they only ask it for its data.
 */
public class EquipmentModel {

	private Object data;

	public Object getData() {
		return data;
	}
}
