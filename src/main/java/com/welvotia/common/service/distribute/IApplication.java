/*
 * Application-stage hooks: attachBaseContext receives the application and its base context, and
 * applicationOnCreate receives the application.
 */
package com.welvotia.common.service.distribute;

import android.app.Application;
import android.content.Context;

/**
 * 需要 Application 阶段回调的渠道实现此接口。
 */
public interface IApplication {

    void attachBaseContext(Application application, Context baseContext);

    void applicationOnCreate(Application application);
}
