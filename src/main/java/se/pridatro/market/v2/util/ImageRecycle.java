/*
 * Walks a view tree breadth first with a queue. It detaches each visited view's background
 * drawable callback and clears the image of each ImageView child, so those drawables stop pointing
 * back to their views.
 */
package se.pridatro.market.v2.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Queue;

public class ImageRecycle {

    public static void unbindDrawables(View view) {
        Queue<View> viewQueue = new LinkedList<>();
        viewQueue.add(view);
        unbindDrawables(viewQueue);
    }

    private static void unbindDrawables(Queue<View> viewQueue) {
        while (!viewQueue.isEmpty()) {
            View root = viewQueue.poll();

            if (root.getBackground() != null) {
                root.getBackground().setCallback(null);
            }
            // Children of AdapterView subclasses are not visited. ImageView children are cleared
            // but not queued, so their backgrounds keep their callbacks.
            if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {

                    View child = ((ViewGroup) root).getChildAt(i);

                    if (child instanceof ImageView) {
                        ((ImageView) child).setImageDrawable(null);
                    } else {
                        viewQueue.add(child);
                    }

                }
            }
        }

    }
}
