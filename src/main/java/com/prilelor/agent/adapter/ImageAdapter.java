/*
 * Loads one image URL per list row into the image view with Picasso.
 */
package com.prilelor.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prilelor.agent.R;
import com.squareup.picasso.Picasso;

import org.tormevel.base.annotation.Layout;

/**
 * 图片
 */
@Layout(R.layout.adapter_image)
public class ImageAdapter extends CommonAdapter<String> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(Viewholders holder, String item) {
        // An empty or null item becomes the string "null", since Picasso rejects an empty path.
        // The failed load then shows the error background.
        Picasso
                .with(context)
                .load(TextUtils.isEmpty(item) ? "null" : item)
                .placeholder(R.mipmap.icon_background)
                .error(R.mipmap.icon_background)
                .into((ImageView) holder.findView(R.id.image));

    }
}
