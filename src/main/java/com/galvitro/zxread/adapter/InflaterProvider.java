/*
 * A Kotlin Function0 that returns a LayoutInflater for the stored context each time it is invoked.
 * ShareDialogAdapter wraps it in LazyKt.lazy, so the inflater is created on first use.
 */
package com.galvitro.zxread.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InflaterProvider extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {
    final Context context;

    @Override
    public final LayoutInflater invoke() {
        return LayoutInflater.from(context);
    }

    InflaterProvider( Context context) {
        super(0);
        this.context = context;
    }
}
