/*
 * Inflates a bottom bar with back, forward, update and exit images plus a text view, and turns
 * each tap into one call on an OnActionListener. initView must run first, because every other
 * method uses the inflated bottomView and the child views it finds. The listener can be set before
 * or after initView, since each click handler reads the field when the tap happens. Both the exit
 * image and the text view call onExit.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnWebBottomView {
    private View bottomView;
    private TextView tv;
    private ImageView ivBack;
    private ImageView ivForward;
    private ImageView ivUpdate;
    private ImageView ivExit;
    private OnActionListener onActionListener;

    public void initView(Context context) {
        // Inflates with a null parent, so the layout root's own layout attributes are not applied;
        // setLayoutParams can supply them once the view is in a FrameLayout.
        initView(context, null);
    }

    public void initView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the caller adds getContentView() to its hierarchy.
        bottomView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.e.K), parent, false);
        if (bottomView != null) {
            ivBack = (ImageView) bottomView.findViewById(UIManager.getID(context, BnR.d.G));
            ivForward = (ImageView) bottomView.findViewById(UIManager.getID(context, BnR.d.aU));
            ivUpdate = (ImageView) bottomView.findViewById(UIManager.getID(context, BnR.d.at));
            ivExit = (ImageView) bottomView.findViewById(UIManager.getID(context, BnR.d.aV));
            tv = (TextView) bottomView.findViewById(UIManager.getID(context, BnR.d.az));
            
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onBack();
                    }
                }
            });

            ivForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onForward();
                    }
                }
            });

            ivUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onUpdate();
                    }
                }
            });

            ivExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onExit();
                    }
                }
            });

            // The text view acts as a second exit control and calls onExit rather than a method of
            // its own.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onExit();
                    }
                }
            });

        }
    }

    public View getContentView() {
        return bottomView;
    }

    /**
     * Only View.VISIBLE shows the bar; any other value, including View.INVISIBLE, becomes GONE, so
     * the bar also stops taking layout space.
     */
    public void setVisiable(int value) {
        if (value == View.VISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        bottomView.setLayoutParams(layoutParams);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onBack();

        void onForward();

        void onUpdate();

        void onExit();
    }
}
