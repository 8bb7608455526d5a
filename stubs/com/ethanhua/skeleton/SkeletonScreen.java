// Stand-in for Skeleton's SkeletonScreen (com.ethanhua:skeleton, not served here): a placeholder
// shown while content loads; hide puts the content back.
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
