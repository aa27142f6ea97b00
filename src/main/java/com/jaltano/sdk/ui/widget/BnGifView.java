/*
 * setSize fixes the measured size. setMovieResource loads a Movie, or a still Drawable when the
 * Movie fails to decode. onDraw scales whichever is loaded to the view. The animation clock starts
 * at the first frame drawn after a load, and a Movie with a positive duration keeps asking for
 * redraws.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;

/**
 * Plays a GIF (a drawable resource or an asset) with android.graphics.Movie at the size it is
 * given; where Movie cannot decode the image, its first frame is drawn as a still.
 */
public class BnGifView extends View {

    private Movie movie;
    private Drawable still;
    /**
     * Uptime in ms of the first frame drawn after the last load; 0 means not started yet, and
     * every load resets it.
     */
    private long movieStart;
    private int width;
    private int height;

    public BnGifView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
        invalidate();
    }

    public void setMovieResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
            // When a Movie decodes, still is cleared, so onDraw does not fall back to an earlier
            // image.
            still = movie == null ? getResources().getDrawable(resId, null) : null;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        movieStart = 0;
        invalidate();
    }

    public void setMovieResource(String assetPath) {
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            movie = Movie.decodeStream(in);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (movie == null) {
            // A second stream is opened because decodeStream has already read through the first.
            try (InputStream in = getContext().getAssets().open(assetPath)) {
                still = Drawable.createFromStream(in, assetPath);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to override; otherwise normal measurement applies.
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // A zero duration, as in a one-frame image, is treated as 1000 ms so the modulo below
            // never divides by zero.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            // Elapsed time wraps at the duration: 2500 ms after start in a 1000 ms GIF shows the
            // frame at 500 ms.
            movie.setTime((int) ((now - movieStart) % duration));
            canvas.save();
            // Each axis scales on its own, so the GIF is stretched to fill the view. For example,
            // a 100x50 GIF in a 200x200 view scales by 2 across and 4 down.
            canvas.scale((float) w / movie.width(), (float) h / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Only a Movie with a positive duration schedules the next frame; otherwise it redraws
            // only when invalidated.
            if (movie.duration() > 0) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, w, h);
            still.draw(canvas);
        }
    }
}
