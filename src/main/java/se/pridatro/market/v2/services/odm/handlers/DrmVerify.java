/*
 * Answers DRM verification messages for a calling package. The JSON payload becomes a
 * DrmVerifyReq, whose action and check subtype choose the path. A non-CHECK action runs the
 * subscribe flow and reports whether the user ended up subscribed, while a check asks the DRM
 * observable for the package's status and maps it to a DrmVerifyResp. An initial check can also
 * overrule an allowed result through parental control. A background check records play time when
 * parental control is on, using a store setting cached in a static field that every instance
 * shares.
 */
package se.pridatro.market.v2.services.odm.handlers;

import android.app.PendingIntent;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.drm.WPKResponseData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.drm.DRMObservable;
import se.pridatro.market.v2.services.odm.OdmContext;
import se.pridatro.market.v2.services.odm.OnOdmMessage;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class DrmVerify implements OnOdmMessage {

  public static final String REQ = "DrmVerifyReq";
  /**
   * Holds the store's parental control setting once a background check has read it successfully,
   * and null means it has not been read yet. Because the field is static, the first successful
   * read serves all later background checks for the life of the process.
   */
  private static Boolean cachedParentalControlValue = null;
  private DRMObservable drmObservable;
  private StoreConfigSource storeConfigSource;
  private ParentalControl parentalControl;

  @Inject
  public DrmVerify(DRMObservable drmObservable, StoreConfigSource storeConfigSource, ParentalControl parentalControl) {
    this.drmObservable = drmObservable;
    this.storeConfigSource = storeConfigSource;
    this.parentalControl = parentalControl;
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, PendingIntent pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // Resolves the package name through the context, then follows the string-based path.
    return onMessage(context, context.getPackageName(pkg), wracVersion, odmMessage, data, experimental);
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, String pkg, int wrac, String odmMessage, String data, boolean experimental) {
    return
        getRequestFromData(context, data)
            .flatMap(drmVerifyReq -> {
              // Any action other than CHECK, which can only be SUBSCRIBE, starts the subscribe
              // flow. A null action falls through to the check path.
              if (drmVerifyReq.action != null && drmVerifyReq.action != Action.CHECK) {
                return startSubscribeFlow(pkg);
              } else {
                if (drmVerifyReq.checkSubType != null && drmVerifyReq.checkSubType == CheckSubType.INITIAL) {
                  // zip waits for both the store config and the DRM result before a reply is
                  // built, on an io thread: canUserPlay waits on the network, whose answers come
                  // on the main thread, where the DRM result may arrive.
                  return Observable.zip(storeConfigSource.asSource(new SilentRetry(3)).asObservable().observeOn(Schedulers.io()), performDRMCheck(pkg, drmVerifyReq.version).observeOn(Schedulers.io()), (storeConfig, drmResp) -> {
                    String userId = ParentalControlListMembersSource.getCurrentUserId(context.getContext());
                    boolean canUserPlay = ParentalControlPickPlayerActivityManager.canUserPlay(context.getContext(), userId, pkg);
                    // Only an allowed DRM result can be overruled. If parental control is switched
                    // on and the current user may not play this package, the pick-player screen
                    // opens for the package and the reply becomes USAGE_DISALLOWED with
                    // CHECK_AGAIN. For example, an allowed result with the setting off or null is
                    // returned unchanged.
                    if (drmResp.primaryStatus == PrimaryStatus.USAGE_ALLOWED && storeConfig.get().isParentalControlActivated != null && storeConfig.get().isParentalControlActivated && !canUserPlay) {
                      ParentalControlPickPlayerActivityManager.IntentWrapper intentWrapper = new ParentalControlPickPlayerActivityManager.IntentWrapper();
                      intentWrapper.callingPackage.set(pkg);
                      intentWrapper.startActivity(context.getContext(), true);
                      drmResp = new DrmVerifyResp(PrimaryStatus.USAGE_DISALLOWED, SecondaryStatus.CHECK_AGAIN);
                    }
                    return drmResp;
                  });
                } else if (drmVerifyReq.checkSubType != null && drmVerifyReq.checkSubType == CheckSubType.BACKGROUND) {
                  // The setting is fetched only while the static cache is empty. This subscription
                  // runs beside the returned DRM check, so the reply does not wait for it, and an
                  // unsuccessful fetch leaves the cache empty for the next background check.
                  if (DrmVerify.cachedParentalControlValue == null) {
                    storeConfigSource.asSource(new EmptyHandler()).asObservable().subscribe(storeConfigDataResult -> {
                      if (storeConfigDataResult.isSuccess()) {
                        DrmVerify.cachedParentalControlValue = storeConfigDataResult.get().isParentalControlActivated;
                        // A store config without the setting counts as parental control off, so
                        // the cache is never left null after a successful read.
                        if (DrmVerify.cachedParentalControlValue == null) {
                          DrmVerify.cachedParentalControlValue = false;
                        }
                        if (DrmVerify.cachedParentalControlValue) {
                          parentalControl.logTime(System.currentTimeMillis(), pkg);
                        }
                      }
                    }, Logger.remote().ERROR::log);
                  } else if (DrmVerify.cachedParentalControlValue) {
                    parentalControl.logTime(System.currentTimeMillis(), pkg);
                  }
                }
                // Every check that is not INITIAL is answered by the plain DRM check, including
                // BACKGROUND, SILENT and a missing subtype.
                return performDRMCheck(pkg, drmVerifyReq.version);
              }
            });
  }

  /**
   * Emits the parsed request once and completes, or fails with an error when the payload cannot be
   * parsed.
   */
  private Observable<DrmVerifyReq> getRequestFromData(OdmContext context, String data) {

    return Observable.create(emitter -> {

      DrmVerifyReq verifyReq = context.fromJson(data, DrmVerifyReq.class);

      if (verifyReq != null) {
        emitter.onNext(verifyReq);
      } else {
        emitter.onError(new Exception("Can't parse request"));
      }

      emitter.onComplete();
    });
  }

  /**
   * Translates each status that the DRM observable reports for the package into the ODM enums
   * through the valueOf helpers below.
   */
  private Observable<DrmVerifyResp> performDRMCheck(@Nullable String pkg, int version) {
    return drmObservable
        .asObservable(pkg)
        .map(wpkResponseData -> new DrmVerifyResp(PrimaryStatus.valueOf(wpkResponseData.primary), SecondaryStatus.valueOf(wpkResponseData.secondary)));
  }

  private Observable<DrmVerifyResp> startSubscribeFlow(@Nullable String pkg) {
    // Maps the subscription status after the subscribe flow: SUBSCRIBED allows usage and any other
    // status disallows it, with OK as the secondary status in both cases.
    return drmObservable.startSubscribeFlow().map(subscriptionClubStatus -> {

      if (subscriptionClubStatus == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) { //if user is subscribed
        return new DrmVerifyResp(PrimaryStatus.USAGE_ALLOWED, SecondaryStatus.OK);
      } else {
        return new DrmVerifyResp(PrimaryStatus.USAGE_DISALLOWED, SecondaryStatus.OK);
      }
    });
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("DrmVerifyReq")
  public static class DrmVerifyReq {

    @SerializedName("action")
    @Required
    public Action action;

    @SerializedName("checkSubType")
    @Optional
    public CheckSubType checkSubType;

    /**
     * The JSON field is named wracVersion, while the Java field is named version.
     */
    @SerializedName("wracVersion")
    @Required
    public Integer version;
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("DrmVerifyResp")
  public static class DrmVerifyResp {

    @SerializedName("primaryStatus")
    @Required
    public PrimaryStatus primaryStatus;
    @SerializedName("secondaryStatus")
    @Required
    public SecondaryStatus secondaryStatus;

    @Inject
    public DrmVerifyResp() {
    }

    public DrmVerifyResp(PrimaryStatus primaryStatus, SecondaryStatus secondaryStatus) {

      this.primaryStatus = primaryStatus;
      this.secondaryStatus = secondaryStatus;
    }
  }

  public enum Action {
    @SerializedName("CHECK")
    CHECK,
    @SerializedName("SUBSCRIBE")
    SUBSCRIBE
  }

  public enum CheckSubType {
    @SerializedName("INITIAL")
    INITIAL,
    @SerializedName("BACKGROUND")
    BACKGROUND,
    @SerializedName("SILENT")
    SILENT
  }

  public enum PrimaryStatus {
    @SerializedName("USAGE_ALLOWED")
    USAGE_ALLOWED,
    @SerializedName("USAGE_DISALLOWED")
    USAGE_DISALLOWED,
    @SerializedName("UNKNOWN_FAILURE")
    UNKNOWN_FAILURE;

    /**
     * Any primary value without its own case maps to UNKNOWN_FAILURE, as UNKNOWN_FAILURE itself
     * does.
     */
    public static PrimaryStatus valueOf(WPKResponseData.Primary primary) {
      switch (primary) {
        case USAGE_ALLOWED:
          return USAGE_ALLOWED;
        case USAGE_DISALLOWED:
          return USAGE_DISALLOWED;
        case UNKNOWN_FAILURE:
        default:
          return UNKNOWN_FAILURE;
      }
    }
  }

  public enum SecondaryStatus {
    @SerializedName("OK")
    OK,
    @SerializedName("CONNECT_TO_INTERNET")
    CONNECT_TO_INTERNET,
    @SerializedName("CHECK_AGAIN")
    CHECK_AGAIN;

    /**
     * Secondary values without their own case map to OK. CHECK_AGAIN is therefore never produced
     * here and appears only when parental control overrules an initial check.
     */
    public static SecondaryStatus valueOf(WPKResponseData.Secondary secondary) {
      switch (secondary) {
        case OK:
          return OK;
        case CONNECT_TO_INTERNET:
          return CONNECT_TO_INTERNET;
        default:
          return OK;
      }
    }
  }
}
