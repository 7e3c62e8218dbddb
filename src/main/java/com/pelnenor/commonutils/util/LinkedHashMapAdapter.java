/*
 * Shows the entries of a LinkedHashMap as rows of a list or drop-down view, in insertion order,
 * with each row's text taken from the entry's value. put, remove and clear write to the unfiltered
 * copy once one exists, otherwise to the displayed map, and then notify unless notifying is
 * switched off. MapFilter makes that unfiltered copy on its first pass and then, on each publish,
 * replaces the displayed map with the entries that match the prefix. Because of this, edits made
 * after filtering only show after the next filter pass. Flags choose whether keys, values or both
 * are matched, and whether a picked suggestion converts to its key or its value.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class LinkedHashMapAdapter<K, V> extends BaseAdapter implements Filterable {

	/**
	 * Bit flags that are combined with OR. For example, FLAG_FILTER_ON_KEY | FLAG_FILTER_ON_VALUE
	 * = 3 keeps an entry if either its key or its value matches.
	 */
	public static final int FLAG_FILTER_ON_KEY = 0x1;
	public static final int FLAG_FILTER_ON_VALUE = 0x2;
	public static final int FLAG_FILTER_RESULT_USE_VALUE = 0x4;

	private Context mContext;

	private int mFlags = FLAG_FILTER_ON_KEY;

	/**
	 * The map being shown. getCount, getItem, get and containsValue read it, and publishResults
	 * replaces it with each filtered copy.
	 */
	private LinkedHashMap<K, V> mMapData;

	private int mResource;

	private int mDropDownResource;

	/**
	 * A value of 0 means the inflated root view must itself be the TextView; any other value is
	 * looked up inside that view.
	 */
	private int mFieldId = 0;

	/**
	 * setNotifyOnChange(false) clears this. notifyDataSetChanged sets it back to true, so one
	 * manual notify turns automatic notifying on again.
	 */
	private boolean mNotifyOnChange = true;

	private MapFilter mFilter;

	/**
	 * Stays null until the first filter pass. After that it holds the full data set and takes
	 * every edit.
	 */
	private LinkedHashMap<K, V> mOriginalMapData;

	/**
	 * Guards copying and editing of the maps, because performFiltering runs on a worker thread
	 * while the mutators run on the caller's thread.
	 */
	private final Object mLock = new Object();

	private LayoutInflater mInflater;

	/**
	 * Constructors without a separate layout pass textViewResourceId as the layout and 0 as the
	 * field, so that layout's root must be a TextView. Unless stated, flags default to
	 * FLAG_FILTER_ON_KEY.
	 */
	public LinkedHashMapAdapter(Context context, int textViewResourceId) {
		init(context, textViewResourceId, 0,  new LinkedHashMap<K, V>(), FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int textViewResourceId, int flags) {
		init(context, textViewResourceId, 0,  new LinkedHashMap<K, V>(), flags);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, int flags) {
		init(context, resource, textViewResourceId, new LinkedHashMap<K, V>(), flags);
	}

	/**
	 * The caller's map is used directly as the displayed map, so later outside changes to it show
	 * up too.
	 */
	public LinkedHashMapAdapter(Context context, int textViewResourceId, LinkedHashMap<K, V> mapData) {
		init(context, textViewResourceId, 0, mapData, FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int textViewResourceId, LinkedHashMap<K, V> mapData, int flags) {
		init(context, textViewResourceId, 0, mapData, flags);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> mapData) {
		init(context, resource, textViewResourceId, mapData, FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> mapData,
			int flags) {
		init(context, resource, textViewResourceId, mapData, flags);
	}

	/**
	 * After a filter pass, this empties only the unfiltered copy. The displayed subset stays until
	 * the next filter pass.
	 */
	public void clear() {
		synchronized (mLock) {
			if (mOriginalMapData != null) {
				mOriginalMapData.clear();
			} else {
				mMapData.clear();
			}
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Looks only in the displayed map, so entries that were filtered out are not found.
	 */
	public boolean containsValue(V value) {
		synchronized (mLock) {
			return mMapData.containsValue(value);
		}
	}

	public V get(K key) {
		synchronized (mLock) {
			return mMapData.get(key);
		}
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mMapData.entrySet().size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mDropDownResource);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MapFilter();
		}
		return mFilter;
	}

	/**
	 * Walks the entries in insertion order until it reaches position, so the cost grows with
	 * position. For example, position 2 returns the third entry inserted. A negative or too-large
	 * position returns null.
	 */
	@Override
	public Entry<K, V> getItem(int position) {
		int i = 0;
		for (Entry<K, V> entry : mMapData.entrySet()) {
			if (i++ == position)
				return entry;
		}
		return null;
	}

	/**
	 * The ID is the entry's hash code, so entries with equal key and value hashes share an ID. A
	 * position out of range gives 0.
	 */
	@Override
	public long getItemId(int position) {
		Entry<K, V> item = getItem(position);
		if (item == null)
			return 0;
		return item.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	@SuppressWarnings("unchecked")
	public V put(K key, V value) {
		V v;
		synchronized (mLock) {
			if (mOriginalMapData != null) {
				v = mOriginalMapData.put(key, value);
			} else
				v = mMapData.put(key, value);
		}

		if (mNotifyOnChange)
			notifyDataSetChanged();
		return v;
	}

	public V remove(K key) {
		V v;
		synchronized (mLock) {
			if (mOriginalMapData != null)
				v = mOriginalMapData.remove(key);
			else
				v = mMapData.remove(key);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
		return v;
	}

	public void setDropDownViewResource(int resource) {
		mDropDownResource = resource;
	}

	public void setFlags(int flags) {
		mFlags = flags;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates without attaching to parent. A row
	 * or field that is not a TextView is reported as an IllegalStateException.
	 */
	@SuppressWarnings("unchecked")
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (mFieldId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(mFieldId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// The row text comes from the entry's value through toString.
		Entry<K, V> entry = getItem(position);
		if (entry instanceof CharSequence) {
			text.setText((CharSequence) entry.getValue());
		} else {
			text.setText(entry.getValue().toString());
		}

		return view;
	}

	private void init(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> mapData, int flags) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same layout serves rows and the drop-down until setDropDownViewResource changes the
		// latter.
		mResource = mDropDownResource = resource;
		// The caller's map is shown as-is until the first filter pass, which makes the unfiltered
		// copy that filtering starts from.
		mMapData = mapData;
		mOriginalMapData = null;
		mFieldId = textViewResourceId;
		mFlags = flags;
	}

	private class MapFilter extends Filter {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			if ((mFlags & FLAG_FILTER_RESULT_USE_VALUE) == FLAG_FILTER_RESULT_USE_VALUE) {
				return (CharSequence) ((Map.Entry<K, V>) resultValue).getValue();
			}
			return (CharSequence) ((Map.Entry<K, V>) resultValue).getKey();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// On the first pass, the currently displayed map becomes the full set that all later
			// passes start from.
			if (mOriginalMapData == null) {
				synchronized (mLock) {
					mOriginalMapData = new LinkedHashMap<K, V>(mMapData);
				}
			}

			// An empty or null prefix returns a copy of the full set, which undoes any earlier
			// filter.
			if (prefix == null || prefix.length() == 0) {
				LinkedHashMap<K, V> list;
				synchronized (mLock) {
					list = new LinkedHashMap<K, V>(mOriginalMapData);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				LinkedHashMap<K, V> values;
				synchronized (mLock) {
					// Copies under the lock and then loops without it, so put and remove aren't
					// blocked during matching.
					values = new LinkedHashMap<K, V>(mOriginalMapData);
				}

				LinkedHashMap<K, V> newValues = new LinkedHashMap<K, V>();
				for (Entry<K, V> entry : values.entrySet()) {
					K key = entry.getKey();
					String keyStr = key.toString().toLowerCase();
					V value = entry.getValue();
					String valueStr = value.toString().toLowerCase();

					// The key test counts only with FLAG_FILTER_ON_KEY and the value test only
					// with FLAG_FILTER_ON_VALUE. With neither flag set, nothing matches.
					boolean add = (mFlags & FLAG_FILTER_ON_KEY) == FLAG_FILTER_ON_KEY
							&& (keyStr.startsWith(prefixString) || LinkedHashMapAdapter.this.filter(keyStr.split(" "), prefixString));
					if ((mFlags & FLAG_FILTER_ON_VALUE) == FLAG_FILTER_ON_VALUE) {
						add = add || valueStr.startsWith(prefixString) || LinkedHashMapAdapter.this.filter(valueStr.split(" "), prefixString);
					}
					if (add)  {
						newValues.put(key, value);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Zero matches invalidate the view instead of just notifying a change.
			mMapData = (LinkedHashMap<K, V>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Returns true as soon as any word starts with the pattern, and false for an empty array.
	 */
	private boolean filter(String[] values, String pattern) {
		for (String entry : values) {
			if (entry.startsWith(pattern))
				return true;
		}
		return false;
	}

}
