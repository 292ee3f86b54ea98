/*
 * Lists the PIN-code reset fragments as members-injection targets for a Dagger 1 graph. The module
 * is built with a support-library Fragment and declares no bindings.
 */
package se.pridatro.market.v2.application;

import android.support.v4.app.Fragment;

import dagger.Module;
import se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeFinishedFragment;
import se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeFragment;
import se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeMathQuestionFragment;

@Module(
        complete = false,
        library = true,
        injects = {
                ResetPinCodeFragment.class,
                ResetPinCodeMathQuestionFragment.class,
                ResetPinCodeFinishedFragment.class
        }
)
public class DefaultFragmentModule {
    
    // Keeps no reference to the fragment passed in.
    @SuppressWarnings("unused")
    public DefaultFragmentModule(Fragment fragment) {
    }
}
