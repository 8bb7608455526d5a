// Stand-in for Skeleton's RecyclerViewSkeletonScreen (com.ethanhua:skeleton, not served here),
// over the served shimmerlayout: while shown, the RecyclerView lists a number of copies of a
// placeholder layout, each shimmering in a ShimmerLayout; hide gives the list its real adapter back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final SkeletonAdapter mSkeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        mSkeletonAdapter = new SkeletonAdapter(builder.mItemResID, builder.mItemCount,
                ContextCompat.getColor(builder.mRecyclerView.getContext(), builder.mShimmerColor),
                builder.mShimmerDuration, builder.mShimmerAngle);
    }

    @Override
    public void show() {
        // The library's builder freezes the RecyclerView's layout by default while the skeleton is
        // shown and unfreezes it on hide, whereas this stub only swaps the adapter, so the list
        // can still scroll and lay out under the placeholders.
        mRecyclerView.setAdapter(mSkeletonAdapter);
    }

    @Override
    public void hide() {
        mRecyclerView.setAdapter(mActualAdapter);
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mActualAdapter;
        private int mItemCount = 10;
        private int mItemResID;
        private int mShimmerColor = android.R.color.darker_gray;
        private int mShimmerDuration = 1000;
        private int mShimmerAngle = 20;

        public Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            mItemResID = skeletonLayoutResID;
            return this;
        }

        public Builder color(int shimmerColor) {
            mShimmerColor = shimmerColor;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutId;
        private final int count;
        private final int color;
        private final int duration;
        private final int angle;

        SkeletonAdapter(int layoutId, int count, int color, int duration, int angle) {
            this.layoutId = layoutId;
            this.count = count;
            this.color = color;
            this.duration = duration;
            this.angle = angle;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShimmerLayout shimmer = (ShimmerLayout) LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, new ShimmerLayout(parent.getContext()), true);
            shimmer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            shimmer.setShimmerColor(color);
            shimmer.setShimmerAnimationDuration(duration);
            shimmer.setShimmerAngle(angle);
            return new RecyclerView.ViewHolder(shimmer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ShimmerLayout) holder.itemView).startShimmerAnimation();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            ((ShimmerLayout) holder.itemView).stopShimmerAnimation();
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
