/*
 * Finds a HintLayout in a view tree, caches it, and shows an icon and message in it or hides it.
 * The first showHint call locates the layout, and every later call reuses that cached instance
 * whatever view is passed.
 */
package app.storage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import welvivo.com.cn.R;
import welvivo.com.cn.view.HintLayout;

public final class HintHelper {

    /**
     * Stays null until a lookup succeeds and is never cleared afterwards.
     */
    private HintLayout hintLayout;

    /**
     * Searches depth-first in child order and tests each child before searching inside it. A
     * HintLayout nested in an earlier child therefore wins over a later sibling, and null is
     * returned if none exists.
     */
    private static HintLayout findHintLayout(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof HintLayout) {
                return (HintLayout) view;
            }
            if (view instanceof ViewGroup) {
                HintLayout layout = findHintLayout((ViewGroup) view);
                if (layout != null) {
                    return layout;
                }
            }
        }
        return null;
    }

    public void hideHint() {
        if (hintLayout != null && hintLayout.isShowing()) {
            hintLayout.hide();
        }
    }

    public void showHint(View view, Drawable icon, CharSequence hint) {
        if (hintLayout == null) {
            if (view instanceof HintLayout) {
                hintLayout = (HintLayout) view;
            } else if (view instanceof ViewGroup) {
                hintLayout = findHintLayout((ViewGroup) view);
            }

            // Reached only when nothing was cached and neither the view nor any descendant is a
            // HintLayout.
            if (hintLayout == null) {
                throw new IllegalStateException("You didn't add this HintLayout to your Activity layout");
            }
        }

        hintLayout.show();
        hintLayout.setIcon(icon);

        hintLayout.setHint(hint);
    }

    public void showEmptyHint(View view) {
        showHintByResources(view, R.mipmap.icon_hint_empty, R.string.have_no_data);
    }

    public void showHintByIds(View view, int iconId, int hintId) {
        showHintByResources(view, iconId, hintId);
    }

    public void showHintByResources(View view, int iconId, int hintId) {
        Resources resources = view.getResources();
        // getDrawable and getString throw Resources.NotFoundException for an id that does not
        // exist.
        Drawable icon = resources.getDrawable(iconId);
        CharSequence hint = resources.getString(hintId);
        showHint(view, icon, hint);
    }
}
