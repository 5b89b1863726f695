/*
 * Supplies CommentActivity's lazily cached open id: a singleton no-argument Kotlin function that
 * reads the current open id from AccountPrefs.
 */
package com.galvitro.zxread.activity.comment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.galvitro.zxread.utils.AccountPrefs;

final class OpenidProvider extends Lambda<String> implements Function0<String> {
    public static final OpenidProvider INSTANCE = new OpenidProvider();

    @Override
    public final String invoke() {
        return AccountPrefs.instance.getOpenId();
    }

    OpenidProvider() {
        super(0);
    }
}
