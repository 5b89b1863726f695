/*
 * Returns the user token, fetched from the native JniHelper with the application context, through
 * a no-argument Kotlin function object so that it can be handed to LazyKt.lazy.
 */
package com.galvitro.zxread.activity.task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.galvitro.zxread.base.MyApplication;
import com.xiangzi.xzlib.JniHelper;

final class TokenProvider extends Lambda<String> implements Function0<String> {
    public static final TokenProvider INSTANCE = new TokenProvider();

    public final String invoke() {
        return (new JniHelper()).getUserToken(MyApplication.Companion.getMappContext());
    }

    TokenProvider() {
        super(0);
    }
}
