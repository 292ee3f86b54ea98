package se.pridatro.market.v2.gui.activitys;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;

/**
 * Subscribes to the club named in the intent through the app's subscribe flow, which checks the
 * status and runs the sign-up, and returns the outcome as the activity result.
 */
@Module(
        injects = ASESubscribeActivity.class,
        complete = false,
        library = true
)
public class ASESubscribeActivityModule {

    @Provides
    ActivityManager provideActivityManager(ASESubscribeActivityManager manager) {
        return manager;
    }

    public static class ASESubscribeActivityManager extends BaseActivityManager {

        private final SubscribeFlow subscribeFlow;
        private Disposable flow;

        @Inject
        public ASESubscribeActivityManager(Activity activity, SubscribeFlow subscribeFlow) {
            super(activity);
            this.subscribeFlow = subscribeFlow;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());

            // RESULT_OK only when the club's status reads SUBSCRIBED after the flow.
            flow = subscribeFlow.setClub(intentWrapper.club.get())
                    .start()
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                        activity.setResult(status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED
                                ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                        activity.finish();
                    }, Logger.w::log);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (flow != null) {
                flow.dispose();
            }
        }
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        public Slot<String> club = new Slot<>(this, String.class, "club", null);

        @Override
        public Class<?> getActivityClass() {
            return ASESubscribeActivity.class;
        }
    }
}
