package com.evvenix.cf.bean;

/**
 * One row of the equipments table as EquipmentDbAdapter reads it: the same columns as EquipmentBean.
 */
public class EquipmentModel extends EquipmentBean {
}
