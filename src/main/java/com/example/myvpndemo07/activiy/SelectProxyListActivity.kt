package com.example.myvpndemo07.activiy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import vpn.fastdaily.proxy.R

/**
 * Hosts ProxySelectFragment, which sets this activity's result (the chosen "id") and finishes it.
 */
class SelectProxyListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_proxy_list)
    }
}
