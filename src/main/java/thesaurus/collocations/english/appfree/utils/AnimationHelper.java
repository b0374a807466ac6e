/*
 * Starts an animation resource on a view, replacing any animation already running there.
 */
package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
    public void playAnimation(Context context, View view, int ResId){
        Animation drawAnimation = AnimationUtils.loadAnimation(context, ResId);
        drawAnimation.reset();
        // Stops any running animation before the new one begins.
        view.clearAnimation();
        view.startAnimation(drawAnimation);
    }
}
