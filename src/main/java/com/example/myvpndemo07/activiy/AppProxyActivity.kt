/*
 * Lets the user choose which installed apps go through the proxy, and stores the choice as an
 * all-apps flag plus a newline-separated package list in shared preferences. onCreate builds
 * appList on the IO dispatcher, then attaches the adapter and arms the master checkbox. Row
 * checkboxes and the master checkbox both write into appList and keep each other in step. finish
 * copies the selection into preferences and into every stored profile, and reloads the service
 * when the app state reports canStop.
 */
package com.example.myvpndemo07.activiy

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.myvpndemo07.App
import core.ProxyGroupActivity
import dao.ProxyDaoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.fastdaily.proxy.R

class AppProxyActivity : AppCompatActivity() {
    /**
     * Lazy lookups, so they must first be touched after setContentView in onCreate.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_act_app_proxy_list_recyclerView) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_circular) }
    private val checkBox by lazy { findViewById<CheckBox>(R.id.cb_select) }
    private val backView by lazy { findViewById<View>(R.id.iv_act_privacy_policy_back) }

    /**
     * Filled on the IO dispatcher before the adapter exists; afterwards it is changed only by
     * listeners on the main thread and read by finish.
     */
    private var appList = ArrayList<AppInfo>()

    /**
     * Attached only after loading, so setting the initial checked state does not overwrite the
     * saved per-app choices.
     */
    private val onCheckedListener =
        CompoundButton.OnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                appList.forEach { it.isSelected = true }
            } else {
                appList.forEach { it.isSelected = false }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }

    /**
     * Settings are committed here, so every way of leaving the screen saves them once the list
     * has loaded; before that the saved ones stay.
     */
    override fun finish() {
        // Without an adapter appList may be empty or half built, and committing it would erase the
        // saved list.
        if (recyclerView.adapter == null) return super.finish()
        // 提交设置
        allApps = checkBox.isChecked
        // Rows "a.b" and "c.d" selected give "a.b\nc.d", which is the form onCreate splits with
        // lines().
        val individual = appList.filter { it.isSelected }.joinToString("\n") { it.packageInfo.packageName }
        AppProxyActivity.individual = individual
        val profiles = ProxyDaoManager.findAll()
        if (profiles != null) {
            profiles.forEach {
                // Per-app mode is the inverse of the all-apps box, so a checked box turns it off
                // on every profile.
                it.proxyApps = !checkBox.isChecked
                it.individual = individual
                ProxyDaoManager.update(it)
            }
            if (App.state().canStop) {
                ProxyGroupActivity.reloadService()
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_proxy)
        backView.setOnClickListener { finish() }

        lifecycleScope.launch {
            // 获取app数据
            withContext(Dispatchers.IO) {
                // Clearing first stops a second run of onCreate from duplicating entries.
                appList.clear()
                packageManager.getInstalledPackages(
                    PackageManager.GET_PERMISSIONS or PackageManager.MATCH_UNINSTALLED_PACKAGES
                )
                    .filter {
                        // Keeps the "android" system package plus any package that requests
                        // INTERNET; a null permission list compares unequal to true and is
                        // dropped.
                        it.packageName == "android" || it.requestedPermissions?.any { per ->
                            per == Manifest.permission.INTERNET
                        } == true
                    }
                    .forEach {
                        // This app itself is never listed.
                        if (it.packageName == packageName) {
                            return@forEach
                        }
                        appList.add(
                            AppInfo(
                                it,
                                allApps || individual.lines().any { line -> line == it.packageName }
                            )
                        )
                    }

                // Holds the result back at least 300 ms beyond the scan.
                delay(300)
            }

            recyclerView.adapter = AppListAdapter()
            progressBar.animate().scaleX(0f).scaleY(0f).start()
            checkBox.animate().alpha(1f).start()
            // The box is set before its listener is attached, so this does not fire a select-all.
            checkBox.isChecked = allApps
            checkBox.setOnCheckedChangeListener(onCheckedListener)
        }
    }

    private class AppInfo(val packageInfo: PackageInfo, var isSelected: Boolean)

    private inner class AppListAdapter : RecyclerView.Adapter<AppViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return AppViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_app_list, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return appList.size
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val appInfo = appList[position]
            holder.icon.setImageDrawable(
                appInfo.packageInfo.applicationInfo.loadIcon(packageManager)
            )
            holder.proxyName.text =
                appInfo.packageInfo.applicationInfo.loadLabel(packageManager)

            // A recycled holder still carries the previous row's listener, which would write this
            // state into the wrong AppInfo.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = appInfo.isSelected
            holder.checkBox.setOnCheckedChangeListener { button, isChecked ->
                appInfo.isSelected = isChecked
                checkBox.setOnCheckedChangeListener(null)
                // Recomputed with its listener detached, so unticking one row unchecks the master
                // box without clearing every row.
                checkBox.isChecked = appList.all { it.isSelected }
                checkBox.setOnCheckedChangeListener(onCheckedListener)
            }
            holder.itemView.setOnClickListener {
                // Toggling the box fires the listener above, so a tap anywhere on the row updates
                // appInfo.
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
        }
    }

    private inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val proxyName: TextView = itemView.findViewById(R.id.tv_proxyName)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_select)
    }

    companion object {

        /**
         * Opened on first use through App.instance.
         */
        private val sharedPreferences: SharedPreferences by lazy {
            App.instance.getSharedPreferences("proxyApp", MODE_PRIVATE)
        }

        /**
         * Defaults to true, so until something is saved every app is selected.
         */
        var allApps: Boolean
            get() = sharedPreferences.getBoolean("allApps", true)
            set(value) {
                // apply() writes asynchronously; the in-memory value is visible at once.
                sharedPreferences.edit().putBoolean("allApps", value).apply()
            }

        var individual: String
            get() = sharedPreferences.getString("individual", "")?: ""
            set(value) {
                sharedPreferences.edit().putString("individual", value).apply()
            }
    }

}
