package pl.briravex.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Base of every ActivityController screen: an AppCompatActivity whose content sits in a
 * SlidingMenu, with a side menu behind it. The action bar stays above both.
 *
 * setBehindContentView puts the menu layout in the SlidingMenu and at once moves the window's
 * content (the child of android.R.id.content) into it, so the menu container is in the view
 * hierarchy before the fragment manager runs a transaction into it. A later setContentView
 * replaces the content inside the SlidingMenu.
 */
public class ActivitySlidingSherlockFragment extends AppCompatActivity {
    private SlidingMenu slidingMenu;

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
        menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
        wrapContent();
    }

    /**
     * Only stored by the original library's activity; the AppCompat action bar always stays
     * above the sliding content here.
     */
    public void setSlidingActionBarEnabled(boolean enabled) {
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
        if (slidingMenu != null) {
            wrapContent();
        }
    }

    /**
     * Moves the view of android.R.id.content into the SlidingMenu and puts the SlidingMenu there
     * instead.
     */
    private void wrapContent() {
        ViewGroup contentParent = findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content == null || content == slidingMenu) {
            return;
        }
        contentParent.removeView(content);
        slidingMenu.setContent(content);
        if (slidingMenu.getParent() != null) {
            ((ViewGroup) slidingMenu.getParent()).removeView(slidingMenu);
        }
        contentParent.addView(slidingMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
