/*
 * Static wrappers over the ARouter singleton; initRouter has to run with the Application before
 * build, navigation or inject are used, because each of those goes through ARouter.getInstance().
 */
package com.message.presentation.model.routermodule;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public final class Router {
  /**
   * Private so the class is only used through its static methods.
   */
  private Router() {
  }

  /**
   * 根据字符串路由跳转
   */
  public static Postcard build(String path) {
    return ARouter.getInstance().build(path);
  }

  /**
   * 根据proxy接口跳转
   */
  public static <T> T navigation(Class<? extends T> service) {
    return ARouter.getInstance().navigation(service);
  }

  /**
   * 注入对象
   */
  public static void inject(Object thiz) {
    ARouter.getInstance().inject(thiz);
  }

  /**
   * init ARouter
   */
  public static void initRouter(Application application) {
    ARouter.init(application);
  }
}
