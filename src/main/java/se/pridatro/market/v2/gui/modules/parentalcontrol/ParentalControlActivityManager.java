/*
 * Base class for parental-control screen managers. It builds on BaseActivityManager's activity and
 * lifecycle fields. Subclasses call loadMembers to read the family list, and updateMember or
 * deleteMember to write to the server. toUpdateRequest lets an edit start from the member's full
 * current data, so fields the caller does not touch go back unchanged. Reads report errors through
 * MainComponentErrorHandler and writes through BlockingActionErrorHandler. showError is the shared
 * fallback for subscriber error callbacks.
 */
package se.pridatro.market.v2.gui.modules.parentalcontrol;

import android.app.Activity;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlDeleteMemberResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * What the parental-control screens share: reading the family from the server and saving or
 * deleting a member. Every stream is delivered on the main thread and ends with the screen.
 */
public abstract class ParentalControlActivityManager extends BaseActivityManager {

    public ParentalControlActivityManager(Activity activity) {
        super(activity);
    }

    /**
     * The members as the server has them now (the cache is skipped, since the screens change them).
     */
    protected Observable<List<ParentalControlListMembersResource.ParentalControlMember>> loadMembers() {
        // asThrows turns a failed result into onError, which reaches the subscriber's error
        // callback, for example showError. A reply whose members field is null becomes an empty
        // list, so callers can loop over it without a null check.
        return new ParentalControlListMembersSource(activity)
                .setForceFetch(true)
                .asSource(new MainComponentErrorHandler(activity))
                .asObservable()
                .compose(Result.asThrows())
                .map(data -> data.members != null ? data.members : new ArrayList<ParentalControlListMembersResource.ParentalControlMember>())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycle.onDestroy());
    }

    /**
     * The request runs on the io scheduler and its reply is handed over on the main thread, where
     * callers update views.
     */
    protected Observable<ParentalControlUpdateMemberResource.Resp> updateMember(ParentalControlUpdateMemberResource.Req req) {
        return new ServiceProvider().performRequest(ParentalControlUpdateMemberResource.class, req,
                new BlockingActionErrorHandler(activity), new SwebConfiguration(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycle.onDestroy());
    }

    protected Observable<ParentalControlDeleteMemberResource.Resp> deleteMember(String memberId) {
        // Only the member id is set; the server is expected to need nothing else to delete.
        ParentalControlDeleteMemberResource.Req req = new ParentalControlDeleteMemberResource.Req();
        req.memberId = memberId;
        return new ServiceProvider().performRequest(ParentalControlDeleteMemberResource.class, req,
                new BlockingActionErrorHandler(activity), new SwebConfiguration(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycle.onDestroy());
    }

    /**
     * An update request that keeps everything the member has; the caller changes what it edits.
     */
    protected static ParentalControlUpdateMemberResource.Req toUpdateRequest(ParentalControlListMembersResource.ParentalControlMember member) {
        // Copies every field, PIN and policies included. To rename someone, a caller sets req.name
        // after this call and all the other fields are sent back as they were.
        ParentalControlUpdateMemberResource.Req req = new ParentalControlUpdateMemberResource.Req();
        req.memberId = member.getMemberId();
        req.name = member.getName();
        req.photo = member.getPhoto();
        req.role = member.getRole();
        req.pinCode = member.getPincode();
        req.policies = member.getPolicies();
        req.isMemberEnabled = member.isMemberEnabled();
        req.ageRangeMin = member.getAgeRangeMin();
        req.ageRangeMax = member.getAgeRangeMax();
        req.timeLimitsPerDay = member.getTimeLimitsPerDay();
        return req;
    }

    /**
     * Tells the user that a request failed.
     */
    protected void showError(Throwable error) {
        // Logs the full throwable first, so details are kept even though the toast shows only a
        // generic message.
        Logger.local().ERROR.log("Parental control request failed", error);
        Toast.makeText(activity, R.string.parental_request_failed, Toast.LENGTH_LONG).show();
    }

    protected static boolean isParent(ParentalControlListMembersResource.ParentalControlMember member) {
        // Any role other than CHILD counts as a parent, and so does a null role, because the check
        // is a reference comparison against CHILD only.
        return member.getRole() != ParentalControlUpdateMemberResource.ParentalControlRole.CHILD;
    }
}
