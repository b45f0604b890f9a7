package com.telvifen.features.bottle

import com.telvifen.R
import com.message.presentation.base.BaseActivity

/**
 * My bottles: the host of BottleFragment (the list, recording and publishing), opened from my house.
 */
class MyBottleActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_my_bottle

    override fun startInit() {
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, BottleFragment()).commit()
        }
    }
}
