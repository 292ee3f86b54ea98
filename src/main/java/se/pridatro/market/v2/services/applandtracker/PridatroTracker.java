/*
 * Sends tracking calls to one TrackerIntegration and to Google Analytics, and forwards app
 * lifecycle callbacks to the same integration. Every track overload builds a parameter list and
 * ends in the List version. That version passes the raw name to the integration, then reshapes
 * name and values for Google Analytics. serializeEvent and trackSerializedEvent turn an event into
 * a string and back, so it can be replayed later through the same path.
 */
package se.pridatro.market.v2.services.applandtracker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.eventtracker.TrackerIntegration;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.rx.RxUtils;

@Singleton
public class PridatroTracker {
	/**
	 * Neither separator may appear inside a name or value, or trackSerializedEvent splits the
	 * string in the wrong place; the name-value separator holds regex metacharacters and is quoted
	 * when splitting.
	 */
	private static final String SERIALIZATION_SEPARATOR = "------------";
	private static final String SERIALIZATION_NAME_VALUE_SEPARATOR = "----||||----";
	@Inject
	protected GoogleAnalyticTracker googleAnalyticTracker;
	@Inject
	protected TrackerIntegration trackerIntegration;
	@Inject
	protected PridatroTrackingIdService pridatroTrackingIdService;
	/**
	 * Both constructors set this; onGotAccountInfos reads resources through it.
	 */
	private Context context;

	@Inject
	public PridatroTracker(Context context, GoogleAnalyticTracker googleAnalyticTracker, TrackerIntegration trackerIntegration, PridatroTrackingIdService pridatroTrackingIdService) {
		this.context = context;
		this.googleAnalyticTracker = googleAnalyticTracker;
		this.trackerIntegration = trackerIntegration;
		this.pridatroTrackingIdService = pridatroTrackingIdService;
	}

	public PridatroTracker(Context context) {
		InjectionApplication app = (InjectionApplication)context.getApplicationContext();
		app.inject(this, app.getModules(context));
		this.context = context;
	}

	public static String serializeEvent(@NonNull TrackingType eventType, @NonNull String eventName, @NonNull PridatroTrackingParameter ... parameters) {
		// Example: EVENT, "Game/InstallCompleted" and APP_NAME="X" give
		// "EVENT------------Game/InstallCompleted------------APP_NAME----||||----X".
		String ret = eventType.name() + SERIALIZATION_SEPARATOR + eventName;
		for (PridatroTrackingParameter parameter : parameters) {
			ret += SERIALIZATION_SEPARATOR + parameter.getName() + SERIALIZATION_NAME_VALUE_SEPARATOR + parameter.getValue();
		}
        //remove multiple trailing SERIALIZATION_SEPARATOR
        while(ret.endsWith(SERIALIZATION_SEPARATOR)) {
            // replaceFirst on the reversed string removes the leftmost run, which is the
            // original's trailing separator; twelve hyphens read the same reversed and hold no
            // regex metacharacters. Example: EVENT with an empty name and no parameters yields
            // "EVENT".
            ret = reverseString(reverseString(ret).replaceFirst(SERIALIZATION_SEPARATOR,""));
        }
		return ret;
	}

    private static String reverseString(String str) {
        StringBuffer buf = new StringBuffer(str);
        buf = buf.reverse();
        str = buf.toString();
        return str;
    }

	public static PridatroTracker getInstance(Context context) {
		return new PridatroTracker(context);
	}

	public void track(@NonNull TrackingType eventType, @NonNull String eventName) {
		track(eventType, eventName, new ArrayList<PridatroTrackingParameter>());
	}
	public void track(@NonNull TrackingType eventType, @NonNull String eventName, @NonNull PridatroTrackerParameterName parameterType, @NonNull String value) {
		track(eventType, eventName, new PridatroTrackingParameter(parameterType, value));
	}
	public void track(@NonNull TrackingType eventType, @NonNull String eventName, @NonNull PridatroTrackingParameter parameter) {
		List<PridatroTrackingParameter> parameters = new ArrayList<>();
		parameters.add(parameter);
		track(eventType, eventName, parameters);
	}

	public void track(@NonNull TrackingType eventType, @NonNull String eventName, @NonNull PridatroTrackingParameter ... parameters) {
		List<PridatroTrackingParameter> ps = new ArrayList<>();
		for (PridatroTrackingParameter p : parameters) {
			ps.add(p);
		}
		track(eventType, eventName, ps);
	}

	/**
	 * The integration receives screenName before the SCREENVIEW branch appends parameter values to
	 * it.
	 */
	public void track(@NonNull TrackingType eventType, @NonNull String screenName, @NonNull List<PridatroTrackingParameter> parameters) {
		trackerIntegration.track(eventType, screenName, parameters);
		String action;
		String label;
        switch (eventType) {
			case EVENT:
				// Example: "Game/InstallCompleted" with values X and Y gives action "Game", label
				// "InstallCompleted" and name "X; Y", sent with value 0; segments after the second
				// are dropped. A name made only of slashes splits to an empty array, so no event
				// is sent.
				if (screenName.split("/").length > 0) {
					action = screenName.split("/")[0];
					if (screenName.split("/").length > 1) {
						label = screenName.split("/")[1];
					} else {
						label = "";
					}
					String name = "";
					if (parameters.size() > 0) {
						name += parameters.get(0).getValue();
					}
					for (int i = 1; i < parameters.size(); i++) {
						name += "; " + parameters.get(i).getValue();
					}
					// Results are ignored and errors go to the shared error consumer, so a failed
					// send never reaches the caller.
					googleAnalyticTracker.sendEvent(screenName, action, label, name, 0).subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
				}
			break;
            	// GAMEVIEW falls through to SCREENVIEW. Example: "GameDetail" with values X and Y
            	// becomes "GameDetail - X; Y".
            	case GAMEVIEW:
			case SCREENVIEW:
				if (parameters.size() > 0) {
					screenName += " - " + parameters.get(0).getValue();
				}
				for (int i = 1; i < parameters.size(); i++) {
					screenName += "; " + parameters.get(i).getValue();
				}
				googleAnalyticTracker.sendScreenName(screenName).subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
			break;
		}
	}

    public void trackTime(String value, String name, long timeMillis, String category) {
        // Only this send is subscribed on the io scheduler. category is null when called through
        // the three-argument overload.
        googleAnalyticTracker.sendTiming(name, value, timeMillis, category).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());;
    }

    public void trackTime(String value, String name, long timeMillis) {
        trackTime(value, name, timeMillis, null);
    }

	public void trackSerializedEvent(@NonNull String serializedEvent) {
		// Hyphens are literal in a regex, so this splits without quoting; split drops trailing
		// empty strings, and at least type and name must remain.
		String[] parts = serializedEvent.split(SERIALIZATION_SEPARATOR);
		if (parts.length >= 2) {
			try {
				// An unknown type or parameter name makes valueOf throw IllegalArgumentException;
				// the catch below then logs and drops the whole event.
				TrackingType eventType = TrackingType.valueOf(parts[0]);
				List<PridatroTrackingParameter> parameters = new ArrayList<>();
				String screenName = parts[1];
				String value;
				for (int i = 2; i < parts.length; i++) {
					// the separator contains regex metacharacters, so match it literally
					String[] nameInTypeWithValue = parts[i].split(Pattern.quote(SERIALIZATION_NAME_VALUE_SEPARATOR));
					if (nameInTypeWithValue.length >= 2) {
						// A pair with an empty name or value is skipped, so a parameter serialized
						// with a null or empty value does not come back.
						if (!TextUtils.isEmpty(nameInTypeWithValue[0])) {
							if (!TextUtils.isEmpty(nameInTypeWithValue[1])) {
								PridatroTrackerParameterName nameInType = PridatroTrackerParameterName.valueOf(nameInTypeWithValue[0]);
								value = nameInTypeWithValue[1];
								if (value != null) {
									parameters.add(new PridatroTrackingParameter(nameInType, value));
								}
							}
						}
					}
				}
				track(eventType, screenName, parameters);
			} catch (IllegalArgumentException e1) {
				Logger.local().ERROR.log(e1);
			}
		}
	}

	@NonNull
	private List<TrackerIntegration> getTrackerIntegrations() {
		// A new one-element list on each call; every lifecycle method below loops over it.
		List<TrackerIntegration> integrations = new ArrayList<>();
		integrations.add(trackerIntegration);
		return integrations;
	}

	public void onGcmTokenRegistered(String registrationId, String senderId) {
		for (TrackerIntegration trackerIntegration : getTrackerIntegrations()) {
			trackerIntegration.onGcmTokenRegistered(registrationId, senderId);
		}
	}

	public void onApplicationCreate(BaseApplication application, boolean firstLaunchEver) {
		for (TrackerIntegration trackerIntegration : getTrackerIntegrations()) {
			trackerIntegration.onApplicationCreate(application, firstLaunchEver);
		}
	}

	public void onGotAccountInfos(List<String> accountIds, List<AccountInfoResource.AccountInfoResp.AccountInfos> accountData, String trackingId) {
		// The ID is stored only when it is non-empty, not already known, and the reset_tracking_id
		// resource is false.
		if (!pridatroTrackingIdService.getAnalyticsIds().contains(trackingId) && !TextUtils.isEmpty(trackingId) && !context.getResources().getBoolean(R.bool.reset_tracking_id)) {
			pridatroTrackingIdService.setAnalyticsId(trackingId);
		}
		for (TrackerIntegration trackerIntegration : getTrackerIntegrations()) {
			trackerIntegration.onGotAccountInfos(accountIds, accountData);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (TrackerIntegration trackerIntegration : getTrackerIntegrations()) {
			trackerIntegration.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onActivityCreated(BaseActivityManager baseActivityManager) {
		for (TrackerIntegration trackerIntegration : getTrackerIntegrations()) {
			trackerIntegration.onActivityCreated(baseActivityManager);
		}
	}



}
