/*
 * Registers AutoLoginSuccessDialog as an injection target, so a graph containing this module
 * accepts inject calls on that dialog. The module binds nothing itself.
 */
package se.pridatro.market.v2.application;

import android.app.Dialog;

import dagger.Module;
import se.pridatro.market.v2.gui.dialogs.AutoLoginSuccessDialog;

@Module(
        complete = false,
        library = true,
        injects = {
                AutoLoginSuccessDialog.class,
        }
)
public class DefaultDialogModule {
    
    @SuppressWarnings("unused")
    public DefaultDialogModule(Dialog dialog) {
    }
}
