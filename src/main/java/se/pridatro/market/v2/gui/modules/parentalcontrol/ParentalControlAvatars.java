package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.content.ContentResolver;
import android.content.Context;

import java.util.ArrayList;

import se.pridatro.market.core.R;

/**
 * The avatars a profile can take. A member's photo is the URI of the chosen one, a resource of the
 * app by name, so it stays valid across builds.
 */
public final class ParentalControlAvatars {

    private ParentalControlAvatars() {
    }

    public static ArrayList<String> getAvatarUrls(Context context) {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.parental_avatars)) {
            urls.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/drawable/" + name);
        }
        return urls;
    }
}
