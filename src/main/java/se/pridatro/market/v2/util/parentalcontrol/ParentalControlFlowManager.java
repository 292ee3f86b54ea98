/*
 * Starts the parental control setup and reports related state. runParentalControlFlow fetches the
 * member list in the background, then on the main thread opens the profile chooser when there are
 * members. It opens the PIN activation screen when there are none or the request fails. Other
 * methods expose observables for the member list, for whether parental control is on in the store
 * config, and for the subscription type with its profile count. The two intent wrappers are
 * created once in the constructor and reused for every launch.
 */
package se.pridatro.market.v2.util.parentalcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditParentActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;

public class ParentalControlFlowManager {
  private final String TAG = ParentalControlFlowManager.class.getSimpleName();

  public enum SubscriptionType {
    INDIVIDUAL, FAMILY, NO_SUBSCRIPTION
  }

  private EditParentActivityModule.EditParentActivityManager.IntentWrapper editParentIntentWrapper;
  private SelectProfileActivityModule.SelectProfileActivityManager.IntentWrapper selectProfileIntentWrapper;

  public ParentalControlFlowManager(){
    initializeVariables();
  }

  private void initializeVariables(){
    editParentIntentWrapper = new EditParentActivityModule.EditParentActivityManager.IntentWrapper();
    selectProfileIntentWrapper = new SelectProfileActivityModule.SelectProfileActivityManager.IntentWrapper();
  }

  /**
   * Returns the request observable without setting schedulers, unlike runParentalControlFlow, so
   * the caller chooses the threads.
   */
  public Observable<ParentalControlListMembersResource.Resp> getParentalControlMemberResource( Activity activity) {
    ParentalControlListMembersResource.Req req = new ParentalControlListMembersResource.Req();
    return new ServiceProvider().performRequest(
      ParentalControlListMembersResource.class, req, new BlockingActionErrorHandler(activity),
      new SwebConfiguration(activity));
  }
  public void moveToAppropriateActivity(int numberOfMembers, Activity activity){
    // With at least one member, the profile chooser opens in the who-is-playing state. With zero,
    // the PIN screen opens in activation mode with a profile required. States are passed as enum
    // ordinals, so reordering those enums changes the values sent.
    if (numberOfMembers > 0) {
      selectProfileIntentWrapper.state.set(SelectProfileActivityModule.SelectProfileActivityManager.State.WHO_IS_PLAYING.ordinal());
      selectProfileIntentWrapper.startActivity(activity);
    }
    else {
      editParentIntentWrapper.state.set(EditParentActivityModule.EditParentActivityManager.PinState.ACTIVATE.ordinal());
      editParentIntentWrapper.isProfileMandatory.set(true);
      editParentIntentWrapper.startActivity(activity);
    }
  }
  public void runParentalControlFlow(Activity activity) {
    ParentalControlListMembersResource.Req req = new ParentalControlListMembersResource.Req();
    Observable<ParentalControlListMembersResource.Resp> ob = new ServiceProvider().performRequest(
      ParentalControlListMembersResource.class, req, new BlockingActionErrorHandler(activity),
      new SwebConfiguration(activity));
    // The request runs on the io scheduler and results arrive on the main thread, where the
    // activity is then started. The error branch repeats the zero-member path, so a failed request
    // also leads to PIN activation.
    ob.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(resp -> moveToAppropriateActivity(resp.members.size(), activity), e -> {
        Logger.local().ERROR.log("Error getting number of members", e);
        editParentIntentWrapper.state.set(EditParentActivityModule.EditParentActivityManager.PinState.ACTIVATE.ordinal());
        editParentIntentWrapper.isProfileMandatory.set(true);
        editParentIntentWrapper.startActivity(activity);
      });

  }

  public Observable<Boolean> isParentalControlActivated(Activity activity) {
    return new StoreConfigSource(activity).asSource(new MainComponentErrorHandler(activity))
      .asObservable()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .map(result -> {
        try {
          if (result.get().isParentalControlActivated == null) {
            return false;
          }
          else {
            return result.get().isParentalControlActivated;
          }
        }
        catch (Exception e) {
          Logger.local().ERROR.log("Error getting if parental control is activated: ", e);
          return false;
        }
      });
  }

  public Observable<Pair<SubscriptionType, Integer>> getSubscriptionType( Context context) {
    // Reads the cached subscription status and passes an EmptyHandler for errors.
    return new SubscriptionClubStatusSource(context).asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED,
      new EmptyHandler()).asObservable()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .map(result -> {
        try {
          int numberOfProfiles = (result.get().getSubscribedClubOrFirst().numberOfProfiles);
          // More than one profile gives FAMILY with that count. One or fewer profiles, or a
          // failure while reading, gives INDIVIDUAL with 1. Example: 4 profiles gives (FAMILY, 4)
          // and 0 gives (INDIVIDUAL, 1).
          if (numberOfProfiles > 1) {
            return new Pair<SubscriptionType, Integer>(SubscriptionType.FAMILY, numberOfProfiles);
          }
          else {
            return new Pair<SubscriptionType, Integer>(SubscriptionType.INDIVIDUAL, 1);
          }
        }
        catch (Exception e) {
          Logger.local().ERROR.log("Error getting susbscription type", e);
          return new Pair<SubscriptionType, Integer>(SubscriptionType.INDIVIDUAL, 1);
        }
      });
  }
}
