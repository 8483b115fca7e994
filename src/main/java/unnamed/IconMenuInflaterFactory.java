/*
 * Builds icon-menu item views for the activity. For that tag it creates the view, posts a
 * BackgroundSetter holding it to run later on this thread's looper, and returns it. Any other tag,
 * or a failed creation, returns null, so the inflater builds the view normally.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.garbevia.ema.activities.EmaActivity;

public class IconMenuInflaterFactory implements LayoutInflater.Factory {

    final EmaActivity activity;

    public IconMenuInflaterFactory(EmaActivity activity) {
        this.activity=activity;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
            try {
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // The name is already fully qualified, so no prefix is passed.
                View iconMenuItemView = layoutInflater.createView(name, null, attrs);

                // Posting defers the setter until after inflation has returned; new Handler()
                // needs a Looper on the calling thread.
                Handler mHandler = new Handler();
                mHandler.post(new BackgroundSetter(this, iconMenuItemView));
                
                return iconMenuItemView;
            } catch (InflateException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
