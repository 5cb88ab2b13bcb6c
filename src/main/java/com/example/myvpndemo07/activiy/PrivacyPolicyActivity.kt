/*
 * Shows the privacy policy layout with a back arrow that finishes the screen. setContentView must
 * come before initBackButton's lookup, and iv_back is lateinit, so initListeners must run after
 * initBackButton or it throws.
 */
package com.example.myvpndemo07.activiy

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import vpn.fastdaily.proxy.R

class PrivacyPolicyActivity : AppCompatActivity() {

    lateinit var iv_back : ImageView

    private fun initBackButton() {
        iv_back = findViewById(R.id.iv_act_privacy_policy_back)
    }

    private fun initListeners(){
        iv_back.setOnClickListener{
            onBackClicked(it)
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        initBackButton()
        initListeners()

    }
}
