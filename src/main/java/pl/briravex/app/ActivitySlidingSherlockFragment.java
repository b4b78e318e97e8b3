package pl.briravex.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every ActivityController screen: an AppCompatActivity whose content sits in a
 * SlidingMenu, with a side menu behind it. The action bar stays above both.
 *
 * setBehindContentView puts the menu layout in the SlidingMenu and at once moves the window's
 * content (the children of android.R.id.content) into it, so the menu container is in the view
 * hierarchy before the fragment manager runs a transaction into it. A later setContentView
 * replaces the content inside the SlidingMenu. Whether the menu is open survives recreation.
 */
public class ActivitySlidingSherlockFragment extends AppCompatActivity {
    private static final String STATE_MENU_SHOWING = "pl.briravex.app.STATE_MENU_SHOWING";

    private SlidingMenu slidingMenu;
    private boolean behindContentSet = false;
    private boolean slidingActionBarEnabled = true;

    /**
     * Created on first use; only placed in the window once setBehindContentView was called.
     */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    /**
     * Inflates the layout as the menu and wraps the current content with the SlidingMenu.
     */
    public void setBehindContentView(int layoutResID) {
        SlidingMenu menu = getSlidingMenu();
        setBehindContentView(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        behindContentSet = true;
        wrapContent();
    }

    /**
     * Only stored: the AppCompat action bar always stays above the sliding content.
     */
    public void setSlidingActionBarEnabled(boolean enabled) {
        slidingActionBarEnabled = enabled;
    }

    public boolean isSlidingActionBarEnabled() {
        return slidingActionBarEnabled;
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    /**
     * Shows the content; the menu is hidden.
     */
    public void showAbove() {
        getSlidingMenu().showContent();
    }

    /**
     * Shows the menu beside the content.
     */
    public void showBehind() {
        getSlidingMenu().showMenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        wrapContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        wrapContent();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        wrapContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        wrapContent();
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_MENU_SHOWING, false)) {
            getSlidingMenu().showMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MENU_SHOWING, slidingMenu != null && slidingMenu.isMenuShowing());
    }

    /**
     * Moves the views of android.R.id.content into the SlidingMenu and puts the SlidingMenu there
     * instead. Does nothing before setBehindContentView, or when the SlidingMenu already is the
     * only child.
     */
    private void wrapContent() {
        if (!behindContentSet) {
            return;
        }
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        if (contentParent == null) {
            return;
        }
        SlidingMenu menu = getSlidingMenu();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < contentParent.getChildCount(); i++) {
            View child = contentParent.getChildAt(i);
            if (child != menu) {
                views.add(child);
            }
        }
        if (views.isEmpty() && menu.getParent() == contentParent) {
            return;
        }
        for (View v : views) {
            contentParent.removeView(v);
        }
        if (views.size() == 1) {
            menu.setContent(views.get(0));
        } else if (!views.isEmpty()) {
            FrameLayout holder = new FrameLayout(this);
            for (View v : views) {
                holder.addView(v);
            }
            menu.setContent(holder);
        }
        if (menu.getParent() != contentParent) {
            if (menu.getParent() != null) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            contentParent.addView(menu, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
