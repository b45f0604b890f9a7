/*
 * Empty ARouter IProvider interface in the presentation package; it declares no methods of its
 * own.
 */
package com.message.presentation.model.routermodule.proxy;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PresentationProxy extends IProvider {
}
