/*
 * View-based data source for a wheel, in the style of an Android list adapter. It builds or reuses
 * a View for each index and for the empty slots around the list, and registered DataSetObserver
 * instances let the wheel learn that the data has changed.
 */
package com.evterel.fragment.homepage.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 */
	int getItemsCount();

	/**
	 * Get a View that corresponds to the data at the specified position.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first or after the last one.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 *
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered
	 *
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
