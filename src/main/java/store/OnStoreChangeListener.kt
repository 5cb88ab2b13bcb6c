/*
 * Receives the store and the key each time a stored setting changes.
 */
package store

import preference.PreferenceStore

fun interface OnStoreChangeListener {
    fun onStoreChanged(store: PreferenceStore, key: String)
}
