/*
 * Gson fills only totalSize and dataList; the size key has no field, and a missing dataList stays
 * null.
 */
package com.lorvidor.bean;

import java.util.List;

/**
 * A page of a list from the server: {"size":..,"totalSize":..,"dataList":[..]}.
 */
public class DataLists {

	private int totalSize;
	private List<DataList> dataList;

	public int getTotalSize() { return totalSize; }
	public List<DataList> getDataList() { return dataList; }
}
