package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.View;

public class BnGifView extends View {

    public BnGifView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        throw new UnsupportedOperationException("pending: float");
    }

    public void setMovieResource(int resId) {
        throw new UnsupportedOperationException("pending: float");
    }

    public void setMovieResource(String assetPath) {
        throw new UnsupportedOperationException("pending: float");
    }
}
