/*
 * Starts the optional account module by reflectively calling the static init of a class found by
 * name. If that throws ReflectException, it logs, prints the stack trace and returns.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;

public class AccountComponent {
    private static final String accountClassName = "com.ss.union.game.sdk.LGAccountManager";

    public static void initAccount(){
        try {
            Reflect.onClass(accountClassName).call("init");
        } catch (ReflectException e) {
            LogUtils.log("No Account component is connected...");
            e.printStackTrace();
        }
    }

}
