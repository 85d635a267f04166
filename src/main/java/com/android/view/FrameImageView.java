/*
 * An ImageView that plays its background as a frame animation whenever that background is an
 * AnimationDrawable, and that loads background drawables on worker threads. Drawables loaded by
 * resource id go into a concurrent cache shared by those worker threads, and the view changes are
 * posted back to the UI thread. The frameAnimation field holds the animation currently in use.
 * Attaching the view restarts that animation, and detaching it stops it.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View Image animation
 */
@SuppressLint("AppCompatCustomView")
public class FrameImageView extends ImageView {

    /**
     * Maps a resource id to the drawable loaded for it. It is concurrent because it is written
     * from the background threads started by prepareResource and setBackgroundResource.
     */
    Map<Integer,Drawable> drawableHashMap = new ConcurrentHashMap<>();

    AnimationDrawable frameAnimation;

    public FrameImageView(Context context) {
        super(context);
        init();
    }

    public FrameImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public FrameImageView(Context context, AttributeSet attributeSet, int defstyle) {
        super(context, attributeSet, defstyle);
        init();
    }

    private void init() {
        // The check is deferred through post, so the cast and the start run from the view's
        // message queue rather than inside the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }
                try {
                    // A background of any other drawable type fails the cast, and then nothing
                    // animates. A null background casts to null, which the next line guards
                    // against.
                    frameAnimation = (AnimationDrawable) getBackground();
                } catch (ClassCastException e) {
                    return;
                }
                if (frameAnimation != null) frameAnimation.start();
            }
        });
    }


    public void prepareResource(int res){
        // Preloads a drawable on a new thread so that a later setBackgroundResource with the same
        // id finds it in the cache. It does nothing if the id is already cached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drawableHashMap.containsKey(res))
                    return;

                drawableHashMap.put(res,getResources().getDrawable(res));
            }
        }).start();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Does not call super. It resolves the drawable off the UI thread, from the cache or else
        // loaded and cached, then applies it through post because view changes must happen on the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Drawable drawable;
                if (drawableHashMap.containsKey(resId))
                    drawable = drawableHashMap.get(resId);
                else{
                    drawable = getResources().getDrawable(resId);
                    drawableHashMap.put(resId,drawable);
                }
                post(() -> {
                    setBackground(drawable);

                    // A running previous animation is stopped before the new background's
                    // animation is taken over.
                    if (frameAnimation != null && frameAnimation.isRunning()) {
                        frameAnimation.stop();
                        frameAnimation = null;
                    }
                    try {
                        frameAnimation = (AnimationDrawable) getBackground();
                    } catch (ClassCastException e) {
                        return;
                    }
                    frameAnimation.start();
                });

            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation only if one was set up and is not running, for example after
        // onDetachedFromWindow stopped it.
        if (frameAnimation == null) {
            return;
        }

        if (frameAnimation.isRunning()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (frameAnimation == null) {
            return;
        }

        // Only a running animation is stopped, and the stop is posted to the view's queue.
        if (!frameAnimation.isRunning()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
    }
}
