/*
 * Keeps the Context and Item list handed to the constructor and exposes only the Context through
 * getContext; the Bundle and Loader arguments are not stored.
 */
package app.holder;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

import k4.Loader;

import u4.Item;

public class ContextHolder {
	private final Context context;
	private final List<Item> items;

	public ContextHolder(@RecentlyNonNull Context context,
			@RecentlyNonNull List<Item> items,
			@RecentlyNonNull Bundle bundle,
			Loader loader) {
		this.context = context;
		this.items = items;
	}

	@RecentlyNonNull
	public Context getContext() {
		return context;
	}
}
