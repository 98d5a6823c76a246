package com.evvenix.bean;

import java.util.List;

/**
 * A reply that is a list of T, which the pull-to-refresh lists page through; L is the list bean
 * itself, whose newer or older pages are added to it.
 */
public abstract class ListBean<T, L extends ListBean<T, L>> extends BaseBean {

	public abstract int getSize();

	public abstract T getItem(int pos);

	public abstract List<T> getItemList();

	public abstract void addNewData(L bean);

	public abstract void addOldData(L bean);
}
