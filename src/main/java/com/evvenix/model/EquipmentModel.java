package com.evvenix.model;

import java.util.ArrayList;

/**
 * A list of equipment as the API sends it.
 */
public class EquipmentModel extends DataModel<ArrayList<Object>> {
}
