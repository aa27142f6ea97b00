/*
 * Inflates one icon-and-label item and styles it from a FloatSetting whose id, "1" to "5", picks a
 * fixed Chinese label and a pair of drawables. The item counts as selected when its fixed position
 * equals the tab value last given to setTab. In that case it shows the first drawable of the pair
 * and colour BnR.b.f, otherwise the other drawable and colour BnR.b.a. Because setData reads tab
 * when it runs, call setTab before setData. Clicks reach the listener only for an item that is not
 * the current tab.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.UIManager;

public class BnTximgView {

    private View contentView;
    private Context context;
    private ImageView imageView;
    private TextView textView;
    /**
     * Fixed at construction and reported back through the click listener; tab starts at 0, so the
     * item at position 0 is treated as selected until setTab says otherwise.
     */
    private int position;
    private int tab = 0;
    private ClickListener clickListener;

    public BnTximgView(Context context, int position, ViewGroup parent) {
        this.context = context;
        this.position = position;
        init(parent);
    }

    private void init(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters; the caller must add
        // getContentView() to a container itself.
        contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.e.F), parent, false);

        imageView = (ImageView) contentView.findViewById(UIManager.getID(context, BnR.d.ay));
        textView = (TextView) contentView.findViewById(UIManager.getID(context, BnR.d.az));
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Clicking the selected item is ignored. The click does not change tab here,
                    // so the caller has to call setTab and then setData to restyle.
                    if (position != tab) {
                        clickListener.click(position);
                    }
                }
            }
        });
    }

    /**
     * Only stores the value; nothing is redrawn until setData is called again.
     */
    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * An id outside "1" to "5" leaves text, icon and colour as they were, and a null id throws
     * NullPointerException from equals.
     */
    public void setData(InitEntity.FloatSetting floatSetting) {
        if (floatSetting.id.equals("1")) {
            textView.setText("账户");
            // Example: position 2 with tab 2 takes BnR.c.r and colour BnR.b.f; with tab 0 the same
            // item takes BnR.c.q and BnR.b.a.
            if (tab == position) {
                setImageResource(BnR.c.r);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.f)));
            } else {
                setImageResource(BnR.c.q);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.a)));
            }
        } else if (floatSetting.id.equals("2")) {
            textView.setText("礼包");
            if (tab == position) {
                setImageResource(BnR.c.t);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.f)));
            } else {
                setImageResource(BnR.c.s);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.a)));
            }
        } else if (floatSetting.id.equals("3")) {
            textView.setText("官网");
            if (tab == position) {
                setImageResource(BnR.c.v);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.f)));
            } else {
                setImageResource(BnR.c.u);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.a)));
            }
        } else if (floatSetting.id.equals("4")) {
            textView.setText("论坛");
            if (tab == position) {
                setImageResource(BnR.c.x);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.f)));
            } else {
                setImageResource(BnR.c.w);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.a)));
            }
        } else if (floatSetting.id.equals("5")) {
            textView.setText("客服");
            if (tab == position) {
                setImageResource(BnR.c.z);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.f)));
            } else {
                setImageResource(BnR.c.y);
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.b.a)));
            }
        }

    }

    public View getContentView() {
        return contentView;
    }
    
    /**
     * Takes a resource name and resolves it to a drawable id through UIManager before setting it.
     */
    private void setImageResource(String rid) {
        imageView.setImageResource(UIManager.getDrawable(context, rid));
    }

    public interface ClickListener {
        void click(int position);
    }
}
