/*
 * Picks the dependency-injection module for each screen in the app by testing the runtime class of
 * the Context against a fixed list of activity types. For the first type that matches, a new
 * module instance is added to the module collection passed in. The base class's resolution runs
 * first, so any modules it contributes come before the screen-specific one. The same collection
 * object is handed back to the caller. Contexts that match no listed activity get no extra module
 * here.
 */
package se.pridatro.market.v2;

import android.content.Context;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.activitys.ASESubscribeActivity;
import se.pridatro.market.v2.gui.activitys.ASESubscribeActivityModule;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.activitys.BrowseActivity;
import se.pridatro.market.v2.gui.activitys.DebugActivity;
import se.pridatro.market.v2.gui.activitys.HTML5GamePlayActivity;
import se.pridatro.market.v2.gui.activitys.LanguageSwitcherActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.LicenseActivity;
import se.pridatro.market.v2.gui.activitys.PinCodeActivity;
import se.pridatro.market.v2.gui.activitys.PinCodeResetActivity;
import se.pridatro.market.v2.gui.activitys.PinCodeSetupActivity;
import se.pridatro.market.v2.gui.activitys.ScreenshotActivity;
import se.pridatro.market.v2.gui.activitys.SettingActivity;
import se.pridatro.market.v2.gui.activitys.WebBrowserActivity;
import se.pridatro.market.v2.gui.activitys.WebTileActivity;
import se.pridatro.market.v2.gui.activitys.ZoneSelectActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditKidRulesActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditKidsActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.EditParentActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.KidProfileViewActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentProfileViewActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlBlockedActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPickPlayerActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPinCodeActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.SelectProfileActivity;
import se.pridatro.market.v2.gui.activitys.purchase.JioPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.WemSubscribeActivity;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.gui.modules.DebugActivityModule;
import se.pridatro.market.v2.gui.modules.HTML5GamePlayActivityModule;
import se.pridatro.market.v2.gui.modules.JioPurchaseActivityModule;
import se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.gui.modules.LicenseActivityModule;
import se.pridatro.market.v2.gui.modules.ScreenshotActivityModule;
import se.pridatro.market.v2.gui.modules.SettingActivityModule;
import se.pridatro.market.v2.gui.modules.WebBrowserActivityModule;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.gui.modules.WemSubscribeActivityModule;
import se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditKidRulesActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditKidsActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditParentActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.KidProfileViewActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentProfileViewActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlBlockedActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule;
import se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule;
import se.pridatro.market.v2.gui.modules.pincode.AskUsePinCodeActivityModule;
import se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule;
import se.pridatro.market.v2.gui.modules.pincode.ResetPinCodeActivityModule;

/**
 * Subclass of BaseApplication whose only override maps each activity type to its injection module,
 * so screens can be added by extending the chain below.
 */
public class Application extends BaseApplication {

	@Override
	public InjectionApplication.Modules resolveExtraModules(InjectionApplication.Modules modules, Context context, Object object) {
		// Runs first so that base-level modules are in place before the screen module is appended.
		// Its return value is discarded; only changes it makes to the modules collection carry
		// through.
		super.resolveExtraModules(modules, context, object);
		// Tests are an else-if chain, so at most one screen module is added per call and the first
		// matching type wins. If one listed activity ever subclasses another, the subclass test
		// must appear earlier. Otherwise it would receive the parent's module. A null context
		// fails every instanceof test and adds nothing.
		if(context instanceof LaunchActivity) {
			modules.add(new LaunchActivityModule());
		} else if(context instanceof PinCodeActivity) {
			modules.add(new PinCodeActivityModule());
		} else if(context instanceof BrowseActivity) {
			modules.add(new BrowseActivityModule());
		} else if(context instanceof AppDetailActivity) {
			modules.add(new AppDetailActivityModule());
		} else if(context instanceof ZoneSelectActivity) {
			modules.add(new ZoneSelectActivityModule());
		} else if(context instanceof LanguageSwitcherActivity) {
			modules.add(new LanguageSwitcherActivityModule());
		} else if(context instanceof JioPurchaseActivity) {
			modules.add(new JioPurchaseActivityModule());
		} else if(context instanceof LicenseActivity) {
			modules.inject(new LicenseActivityModule());
		} else if(context instanceof WebBrowserActivity) {
			modules.add(new WebBrowserActivityModule());
		} else if(context instanceof WebTileActivity) {
			modules.add(new WebTileActivityModule());
		}
		  else if(context instanceof DebugActivity) {
			modules.add(new DebugActivityModule());
		}
		  else if(context instanceof SettingActivity) {
			modules.add(new SettingActivityModule());
		}
		  else if(context instanceof WemSubscribeActivity) {
			modules.add(new WemSubscribeActivityModule());
		}
		  else if(context instanceof ASESubscribeActivity) {
			// This module class is imported from the activitys package rather than the modules
			// packages the other screen modules come from. Look there when changing its bindings.
			modules.add(new ASESubscribeActivityModule());
		} else if(context instanceof PinCodeSetupActivity) {
			// The module name does not mirror the activity name here: the pin code setup screen is
			// served by AskUsePinCodeActivityModule. The reset screen below is likewise served by
			// ResetPinCodeActivityModule.
			modules.add(new AskUsePinCodeActivityModule());
		} else if(context instanceof PinCodeResetActivity) {
			modules.add(new ResetPinCodeActivityModule());
		} else if(context instanceof ParentalControlPickPlayerActivity) {
			modules.add(new ParentalControlPickPlayerActivityModule());
		}
		  else if(context instanceof ParentalControlBlockedActivity) {
			  modules.add(new ParentalControlBlockedActivityModule());
		  }
		else if(context instanceof EditParentActivity) {
			modules.add(new EditParentActivityModule());
		} else if(context instanceof EditKidsActivity) {
			modules.add(new EditKidsActivityModule());
		} else if(context instanceof ParentalControlPinCodeActivity) {
			// Another pairing whose names differ: the parental-control pin code screen receives
			// ParentalControlSetPinCodeActivityModule.
			modules.add(new ParentalControlSetPinCodeActivityModule());
		} else if(context instanceof KidProfileViewActivity) {
			modules.add(new KidProfileViewActivityModule());
		} else if(context instanceof ParentProfileViewActivity) {
			modules.add(new ParentProfileViewActivityModule());
		} else if(context instanceof SelectProfileActivity) {
			modules.add(new SelectProfileActivityModule());
		} else if(context instanceof EditKidRulesActivity) {
			modules.add(new EditKidRulesActivityModule());
		} else if(context instanceof ScreenshotActivity) {
			modules.add(new ScreenshotActivityModule());
		}
		  else if(context instanceof HTML5GamePlayActivity) {
			// Last case in the chain; a new screen needs its own branch added alongside these, or
			// it falls through with no screen module.
			modules.add(new HTML5GamePlayActivityModule());
		}
		// Returns the same instance that was passed in, so the caller sees the additions whether
		// it uses the argument or the return value.
		return modules;
	}
}
