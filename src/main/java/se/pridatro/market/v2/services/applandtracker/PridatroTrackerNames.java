/*
 * String constants used as the event or screen name given to PridatroTracker.track. For EVENT,
 * track splits a name at "/" into the Google Analytics action and label. A name without a slash
 * gives an action with an empty label. For screen views the whole string is the base name, and
 * parameter values are appended to it. No value here contains either serialization separator, so
 * all of them survive a serializeEvent round trip.
 */
package se.pridatro.market.v2.services.applandtracker;

public class PridatroTrackerNames {
	/**
	 * Single-segment names: as EVENT names they send the whole string as action and "" as label.
	 */
	public static final String GAMEDETAIL = "GameDetail";
	public static final String HOME = "Home";
	public static final String CATEGORY = "Category";
	public static final String TOPLIST = "Toplist";
	public static final String SEARCH = "Search";
	public static final String MYAPPS = "MyApps";
	public static final String SETTINGS = "Settings";
	public static final String ABOUT = "About";
	public static final String SUBSCRIBE = "Subscribe";
	public static final String SUPPORT = "Support";
	public static final String UPDATECLUBAPP = "UpdateClubApp";
	public static final String TERMSANDCONDITIONS = "TermsAndConditions";
	public static final String GAMESTART = "GameStart";
	public static final String LAUNCHER = "Launcher";
	public static final String LAUNCHER_FIRST_TIME = "LauncherFirstTime";
	public static final String BROWSE = "Browse";
	/**
	 * The constant names are shortened, but the values sent are spelled out in full.
	 */
	public static final String VALUE_PROP = "ValueProposition";
	public static final String VALUE_PROP_TO_MAIN_VIEW = "ValuePropositionToMainView";
	/**
	 * The constant name and its value differ; only the value is sent.
	 */
	public static final String WEM_SUBSCRIBE_FETCH_URL = "WemSubscribeFetchWebContent";

	// Gamedetail
	public static final String GAMEDETAIL_OPENCLICKED = "GameDetail/OpenClicked";
	/**
	 * Despite the GAME_ prefix, its action is "GameDetail", not "Game".
	 */
	public static final String GAME_UPDATECLICKED = "GameDetail/UpdateClicked";

	// Game
	public static final String GAME_INSTALLINITIATED = "Game/InstallInitiated";
	/**
	 * Action "Game"; the label is the part after the slash, such as "InstallCompleted".
	 */
	public static final String GAME_INSTALLCOMPLETED = "Game/InstallCompleted";
	public static final String GAME_UNINSTALLINITIATED = "Game/UninstallInitiated";
	public static final String GAME_UNINSTALLCOMPLETED = "Game/UninstallCompleted";
	public static final String GAME_DOWNLOADSTARTED = "Game/DownloadStarted";
	public static final String GAME_DOWNLOADCOMPLETED = "Game/DownloadCompleted";
	public static final String GAME_DOWNLOAD_BUTTON_CLICK = "Game/DownloadButtonClick";
	public static final String GAME_SCREENSHOTS = "Game/Screenshots";

	// GameStart
	public static final String GAMESTART_NOTASUBSCRIBER = "GameStart/NotASubscriber";
	/**
	 * Action "GameStart", the same string as GAMESTART, with the failure reason as label.
	 */
	public static final String GAMESTART_NEEDTOCONNECTTOINTERNET = "GameStart/NeedToConnectToInternet";
	public static final String GAMESTART_UNKNOWNFAILURE = "GameStart/UnknownFailure";

	// Notification
	public static final String NOTIFICATION_RECEIVED = "Notification/Received";
	/**
	 * Action "Notification"; the label tells received from clicked.
	 */
	public static final String NOTIFICATION_CLICKED = "Notification/Clicked";

	// Activation
	public static final String ACTIVATION_DEVICEACTIVATED = "Activation/DeviceActivated";
	public static final String ACTIVATION_CLUBAPPFIRSTTIMESTARTED = "Activation/ClubAppFirstTimeStarted";

	// Subscription
	public static final String SUBSCRIPTION_VERIFICATIONINITIATED = "Subscription/VerificationInitiated";
	/**
	 * Action "Subscription"; labels follow the verification outcome or a cancel.
	 */
	public static final String SUBSCRIPTION_VERIFICATIONSUCCESS = "Subscription/VerificationSuccess";
	public static final String SUBSCRIPTION_VERIFICATIONFAILED = "Subscription/VerificationFailed";
	public static final String SUBSCRIPTION_CANCEL = "Subscription/Cancel";

	// UpdateClubApp
	public static final String UPDATECLUBAPP_INITIATED = "UpdateClubApp/Initiated";
	/**
	 * Action "UpdateClubApp", the same string as UPDATECLUBAPP.
	 */
	public static final String UPDATECLUBAPP_NOTIFICATIONRECEIVED = "UpdateClubApp/NotificationReceived";
	public static final String UPDATECLUBAPP_NOTIFICATIONCLICKED = "UpdateClubApp/NotificationClicked";
	public static final String UPDATECLUBAPP_CANCELED = "UpdateClubApp/Canceled";

	// UnknownSources
	public static final String UNKNOWNSOURCES_PLEASEENABLE = "UnknownSources/PleaseEnable";
	/**
	 * Action "UnknownSources"; label "PleaseEnable" or "Allowed".
	 */
	public static final String UNKNOWNSOURCES_ALLOWED = "UnknownSources/Allowed";
	
	/**
	 * No slash, so as EVENT names these send an empty label.
	 */
	public static final String ACTIVITY_ON_CREATE = "ActivityOnCreate";
	public static final String ACTIVITY_ON_RESUME = "ActivityOnResume";
	public static final String APPLICATION_ON_CREATE = "ApplicationOnCreate";
    public static final String COMPONENTLOADINGTIME = "ComponentLoadingTime";
	public static final String LOADINGTIME = "LoadingTime";
    public static final String USERTIME = "UserTime";
	public static final String DAILY_USAGE = "DailyUsage";
}
