// Stand-in for ViewAnimator (com.github.florent37.viewanimator.AnimationListener), which no registry
// serves: the callback for the end of a ViewAnimator run.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
