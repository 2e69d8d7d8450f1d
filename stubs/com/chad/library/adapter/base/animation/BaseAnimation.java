// Stand-in for the 2.x API of the adapter library com.chad.library.adapter.base, which no registry serves.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
