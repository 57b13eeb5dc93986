/*
 * Holds the component builder and view model component it was constructed with, and on each call
 * to a() builds a key collection of eighteen fully qualified view model class names, each paired
 * with Boolean.TRUE. It implements the generated injector and the dagger-hilt lifecycle and
 * internal interfaces alongside these members.
 */
package com.app.mlounge;

import com.google.common.collect.f1;

public final class ViewModelKeysModule implements GeneratedInjector, dagger.hilt.android.internal.lifecycle.a, dagger.hilt.android.internal.lifecycle.f, dagger.hilt.internal.a {
    public final ComponentBuilder componentBuilder;
    public final ViewModelComponent viewModelComponent;

    /**
     * Both references are stored as given, with no null check.
     */
    public ViewModelKeysModule(ComponentBuilder componentBuilder, ViewModelComponent viewModelComponent) {
        this.componentBuilder = componentBuilder;
        this.viewModelComponent = viewModelComponent;
    }

    // View model class names, each mapped to true.
    public final dagger.internal.c a() {
        // The literal 18 here and in the builder's constructor equals the number of q calls below,
        // so both must change whenever an entry is added or removed.
        com.google.common.collect.q.f(18, "expectedSize");
        androidx.appcompat.widget.x builder = new androidx.appcompat.widget.x(18);
        builder.q("com.app.mlounge.ui.viewmodel.c", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.g", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.k", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.o", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.t", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.u", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.i0", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.o0", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.s0", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.u0", Boolean.TRUE);
        // This is the only key outside the ui.viewmodel package, so a package-wide rename would
        // miss it.
        builder.q("com.app.mlounge.ui.screens.player.a1", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.a1", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.o1", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.w1", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.h2", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.r2", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.y2", Boolean.TRUE);
        builder.q("com.app.mlounge.ui.viewmodel.d3", Boolean.TRUE);
        // A new builder is filled on every call and nothing is cached, so each call to a() returns
        // a new dagger.internal.c wrapping freshly built keys.
        f1 keys = builder.f(true);
        return new dagger.internal.c(keys);
    }
}
