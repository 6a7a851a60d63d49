/*
 * The dialog builds its whole view in the constructor: a vertical, centred box with the image on
 * top and the message below. onStart and onStop start and stop the animation, so it is tied to the
 * dialog's show and hide.
 */
package com.ixvivel.mobile_gczjjc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;

/**
 * Loading dialog: an animation-list drawable, running while shown, above a message. The view is
 * built in code.
 */
public class CustomProgressDialog extends Dialog {

    private ImageView mLoadingIv;

    public CustomProgressDialog(Context context, String msg, int animDrawable) {
        super(context, R.style.Dialog_Standard);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels; for example, density 2 gives 40 px of box padding and a 20 px gap above
        // the text.
        int pad = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        // Black with alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);

        mLoadingIv = new ImageView(context);
        mLoadingIv.setImageResource(animDrawable);
        layout.addView(mLoadingIv);

        TextView msgTv = new TextView(context);
        msgTv.setText(msg);
        msgTv.setTextColor(0xFFFFFFFF);
        msgTv.setPadding(0, pad / 2, 0, 0);
        layout.addView(msgTv);

        setContentView(layout);
        // Touching outside does not close it, but the back key still can, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable d = mLoadingIv.getDrawable();
        // A drawable that is not an animation list is simply shown still, rather than failing on
        // the cast.
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    protected void onStop() {
        // The animation is stopped before super.onStop, so it does not keep running once the
        // dialog is hidden.
        Drawable d = mLoadingIv.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        super.onStop();
    }
}
