/*
 * Builds a popup at the bottom of the screen with one centered text row for each tag and listener
 * pair, and shows it at once. showMenu is the only way to create one, since the constructor is
 * private. It lays out the rows, wraps them in a full-width focusable popup, and returns the
 * instance so the caller can dismiss it.
 */
package org.tormevel.ui.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的操作菜单，每项一个文字和点击事件
 */
public class BottomPopupMenu extends PopupWindow {

    public static class TagAndEvent {
        public final String tag;
        public final View.OnClickListener event;

        public TagAndEvent(String tag, View.OnClickListener event) {
            this.tag = tag;
            this.event = event;
        }
    }

    private BottomPopupMenu(View content) {
        // Full width and content height, with focusable true so the popup takes focus while it is
        // shown.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public static BottomPopupMenu showMenu(Context context, View anchor, List<TagAndEvent> items) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 14 dp to pixels; at a density of 2.0 the padding is 28 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (TagAndEvent item : items) {
            TextView text = new TextView(context);
            text.setText(item.tag);
            text.setTextColor(0xFF333333);
            text.setTextSize(16);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, padding, padding, padding);
            // Clicking a row runs only the caller's listener; nothing in this class closes the
            // menu.
            text.setOnClickListener(item.event);
            layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BottomPopupMenu menu = new BottomPopupMenu(layout);
        // Shown against the anchor's window at the bottom edge, with no offset.
        menu.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return menu;
    }
}
