/*
 * Returns the account's open ID, as read from the AccountPrefs singleton, through a no-argument
 * Kotlin function object so that it can be handed to LazyKt.lazy.
 */
package com.galvitro.zxread.activity.task;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.galvitro.zxread.utils.AccountPrefs;

final class OpenIdProvider extends Lambda<String> implements Function0<String> {
    public static final OpenIdProvider INSTANCE = new OpenIdProvider();

    public final String invoke() {
        return AccountPrefs.instance.getOpenId();
    }

    OpenIdProvider() {
        super(0);
    }
}
