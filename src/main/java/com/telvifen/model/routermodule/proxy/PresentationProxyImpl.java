/*
 * Registers an empty PresentationProxy with ARouter under its route path; init does nothing and no
 * state is held.
 */
package com.telvifen.model.routermodule.proxy;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.message.presentation.model.routermodule.proxy.PresentationProxy;

@Route(path = "/proxy/presentation")
public class PresentationProxyImpl implements PresentationProxy {

    @Override
    public void init(Context context) {
    }

}
