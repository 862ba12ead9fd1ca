package com.seldarix.care.widget.wheel.adapter;

import android.content.Context;

import java.util.Map;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayTranslateWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private T items[];
	private Map<String, String> translate;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayTranslateWheelAdapter(Context context, T items[],
			Map<String, String> translate) {
		super(context);

		// setup data
		this.items = items;
		this.translate = translate;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				// The shown text is the translate entry keyed by the item's toString(). An item
				// with no key in the map shows null.
				return translate.get(item.toString());
			}
			return translate.get(item.toString());
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
