/*
 * Shows one app's title, icon and a status line made of price, install state, company or rating.
 * Data arrives either as a source stream or as one TileData pushed in directly. A source stream is
 * combined with a cached one-shot store configuration, so both must emit before anything is drawn.
 * For pushed-in data, the configuration is fetched once and remembered. On each resume the
 * configuration is fetched again and the status line is redrawn for the last app shown. The source
 * and resume subscriptions are tracked, so rebinding, recycling or detaching disposes the previous
 * one. onCreate must run before either apply method, because both read storeConfig.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.errorhandler.gui.SubComponentErrorHandler;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.util.StringUtils;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.Combined;

public class AppTile extends AbstractTile implements Tile, TileRecycle {
  /**
   * Last app bound by either apply method. It is null before that, and after a source delivers
   * non-app data. The resume handler redraws from it.
   */
  private transient volatile AppTileData currentAppTileData = null;
  /**
   * Created in onCreate. Every subscriber shares the one cached fetch and its first result.
   */
  private Observable<Result<StoreConfigData>> storeConfig;
  /**
   * Written only by applyTile's fetch. It lets later applyTile calls redraw the status line
   * without subscribing again.
   */
  private StoreConfigData fetchedStoreConfig;
  /**
   * Subscription to the currently bound tile-data source, disposed on rebind and recycle.
   */
  private Disposable tileSourceSubscription;
  /**
   * Config subscription made on the latest resume, disposed on the next resume and on detach.
   */
  private Disposable resumeConfigSubscription;

  @Inject
  protected StoreConfigSource storeConfigSource;

  @Inject
  protected PackageAssistant packageAssistant;

  @Inject
  protected Provider<ImageLoader> imageLoaderProvider;

  public AppTile(Context context) {
    super(context);
  }

  public AppTile(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AppTile(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void applyTileSource(final Source<TileData> tileDataSource) {
    // Disposing the old binding stops an earlier source from drawing into a reused tile.
    if (tileSourceSubscription != null) {
      tileSourceSubscription.dispose();
    }
    // combineLatest waits until both the tile data and the cached config have emitted. It then
    // re-emits on every tile data change, pairing the change with the single config value.
    tileSourceSubscription = Observable.combineLatest(
        tileDataSource.asObservable(),
        storeConfig,
        (r1, r2) -> Result.combine(r1, r2, Combined.Pair::new))
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(result -> {
      // A failed combined result draws nothing, but setReady below still runs.
      if (result.isSuccess()) {
        // Non-app data clears currentAppTileData, so a later resume does not redraw the previous
        // app.
        currentAppTileData = result.get().a instanceof AppTileData ? (AppTileData) result.get().a : null;

        if (currentAppTileData != null) {
          setTitle(currentAppTileData.title);
          setAndShowInfo(currentAppTileData, result.get().b);
          setImage(currentAppTileData.iconUri);
        } else {
          Logger.remote().WARNING.log("AppTile is null");
        }
      }

      setReady();
    }, Logger.w::log);
  }

  @Override
  public void applyTile(final TileData tileData) {
    // Any other TileData type is ignored entirely, and setReady is not called for it.
    if (tileData instanceof AppTileData) {
      currentAppTileData = (AppTileData) tileData;

      setTitle(currentAppTileData.title);
      setImage(currentAppTileData.iconUri);

      // On the first call the config is fetched on io and the status is drawn when it arrives on
      // the main thread. The setReady call below does not wait for that fetch.
      if (fetchedStoreConfig == null) {
        storeConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result.isSuccess()) {
                fetchedStoreConfig = result.get();
                // currentAppTileData is read when the result arrives, so a tile rebound in the
                // meantime shows the newer app.
                setAndShowInfo(currentAppTileData, result.get());
              }
            }, Logger.w::log);

      } else {
        setAndShowInfo(currentAppTileData, fetchedStoreConfig);
      }
      setReady();
    }
  }

  private void setImage(String url) {
    // An ImageLoader is obtained from the provider on every call, and the layout's imageView is
    // passed as the placeholder.
    final Observable<Boolean> response = imageLoaderProvider.get().
        loadImageObservable(getContext(), url, getImagePlaceholder());
    response
      .subscribeOn (AndroidSchedulers.mainThread())
        .subscribe(couldSetImage -> {
          // A false or null result is only logged locally.
          if (couldSetImage == null || !couldSetImage) {
            Logger.local().WARNING.log("Could not load image: " + url);
          }
        }, Logger.w::log);

  }

  @Override
  public void onRecycle() {
    // Only the source binding is dropped. The resume subscription stays until detach, and
    // currentAppTileData keeps its value.
    if (tileSourceSubscription != null) {
      tileSourceSubscription.dispose();
      tileSourceSubscription = null;
    }
  }

  /**
   * config must be non-null. For a positive price, priceDisplayString is overwritten with the Paid
   * text before it is used below.
   */
  public void setAndShowInfo(final AppTileData appTileData, final StoreConfigData config) {
    if (appTileData.price > 0) {
      appTileData.priceDisplayString = (getContext().getString(R.string.Paid));
    }

    // A non-empty club list switches to a reduced status line. Installed apps show only the Update
    // or Installed text, and other apps show only the company.
    if (config.subscriptionClubs != null && !config.subscriptionClubs.isEmpty()) {
      if (packageAssistant.isInstalled(appTileData.packageName)) {
        if (packageAssistant.hasUpdate(appTileData.packageName, appTileData.versionCode)) {
            setAndShowPriceText(getContext().getString(R.string.Update));
        } else {
          setAndShowPriceText(getContext().getString(R.string.Installed));
        }
        showPriceOnly();
      } else { // Not installed
        setAndShowCompany(appTileData.company);
        showCompany();
      }

      return;
    }

    if (packageAssistant.isInstalled(appTileData.packageName)) {
      if (packageAssistant.hasUpdate(appTileData.packageName, appTileData.versionCode)) {
        setAndShowPriceText(getContext().getString(R.string.Update));
      } else {
        setAndShowPriceText(getContext().getString(R.string.Installed));
      }
    } else {
      // Apps that are not installed are checked against purchase records. For example, an acquired
      // app with price 0 still shows Free, because setAndShowPrice checks the price first.
      MyAppsDbAccess myAppsDbAccess = new MyAppsDbAccess(getContext());
      if (myAppsDbAccess.isAcquired(appTileData.packageName)) {
        setAndShowPrice(appTileData.price, getContext().getString(R.string.Purchased));
      } else {
        // Passes priceDisplayString as the argument. For a positive price it was just set to the
        // Paid text.
        String price = StringUtils.safeLoadString(
            getContext(), R.string.price, appTileData.priceDisplayString);
        setAndShowPrice(appTileData.price, price);
      }
    }
    // Runs on every path outside the club branch and sets visibility after the texts are written.
    showRatingAndPrice(appTileData.price, appTileData.rating);
  }

  protected void setAndShowPrice(final int price, final String priceString) {
    // A zero or negative price shows the Free text, whatever priceString holds.
    if (price > 0) {
      setAndShowPriceText(priceString);
    } else {
      setAndShowPriceText(getContext().getString(R.string.Free));
    }
  }

  protected void setAndShowPriceText(final String priceString) {
    final TextView priceView = (TextView) findViewById(R.id.price);
    priceView.setText(priceString);
  }

  protected void setAndShowCompany(final String company) {
    final TextView companyView = (TextView) findViewById(R.id.company);
    companyView.setText(company);
  }

  protected void showRatingAndPrice(final int price, final float rating) {
    final boolean hasLargeFontSize = hasLargeFontScale();

    final boolean hasRating = rating > 0;
    final boolean hasPrice = price > 0;

    // Worked cases: font scale 1.2, price 5, rating 4 shows the price but not the rating. Scale
    // 1.2, price 0, rating 4 shows the rating alone. Scale 1.0, price 0, rating 4 shows the rating
    // and the Free text.
    final boolean showRating = hasRating && !(hasLargeFontSize && hasPrice);
    final boolean showPrice = !hasLargeFontSize || hasPrice;

    final View company = findViewById(R.id.company);
    final View priceView = findViewById(R.id.price);
    final TextView ratingView = (TextView) findViewById(R.id.rating);
    final View star = findViewById(R.id.star);

    // The rating text is refreshed only for a positive rating. Otherwise the view is hidden below
    // and keeps its older text.
    if (hasRating) {
      final String ratingString = String.format(getContext().getString(R.string.rating_format), rating);
      ratingView.setText(ratingString);
    }

    company.setVisibility(View.GONE);
    priceView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
    ratingView.setVisibility(showRating ? View.VISIBLE : View.GONE);
    star.setVisibility(showRating ? View.VISIBLE : View.GONE);
  }

  protected void showCompany() {
    findViewById(R.id.company).setVisibility(View.VISIBLE);
    findViewById(R.id.rating).setVisibility(View.GONE);
    findViewById(R.id.price).setVisibility(View.GONE);
    findViewById(R.id.star).setVisibility(View.GONE);
  }

  protected void showPriceOnly() {
    findViewById(R.id.company).setVisibility(View.GONE);
    findViewById(R.id.rating).setVisibility(View.GONE);
    findViewById(R.id.price).setVisibility(View.VISIBLE);
    findViewById(R.id.star).setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(AttributeSet attrs) {
    setLayout(R.layout.component_apptile);

    // Keeps only the first emission, and firstOrError turns an empty stream into an error. cache
    // replays that one outcome to later subscribers, so applyTileSource and applyTile share one
    // fetch.
    storeConfig = storeConfigSource
                        .asSource(new SubComponentErrorHandler(getContext()))
                        .asObservable()
                        .firstOrError()
                        .toObservable()
                        .cache();
  }

  @Override
  protected void onAttached(List<Disposable> subscriptions) {
    super.onAttached(subscriptions);

    subscriptions.add(
      getLifecycle().onResume().subscribe(x -> {
        // The previous resume's stream is disposed first, so at most one stays open.
        if (resumeConfigSubscription != null) {
          resumeConfigSubscription.dispose();
        }
        resumeConfigSubscription = storeConfigSource
            .asSource(new SubComponentErrorHandler(getContext()))
            .asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result.isSuccess()) {
                if (currentAppTileData != null) {
                  setAndShowInfo(currentAppTileData, result.get());
                }
              }
            }
          , Logger.w::log);
      }
      , Logger.w::log));
    // Added to the attached subscriptions so that disposing them also closes the latest resume
    // stream. That stream lives in a field, not in the list.
    subscriptions.add(Disposables.fromAction(() -> {
      if (resumeConfigSubscription != null) {
        resumeConfigSubscription.dispose();
      }
    }));
  }

  protected ImageView getImagePlaceholder() {
    return (ImageView) findViewById(R.id.imageView);
  }

  private boolean hasLargeFontScale() {
    // Large means a font scale of at least 1.15. A scale of 1.15 counts and 1.1 does not. Missing
    // resources or configuration count as normal size.
    return getResources() != null && getResources().getConfiguration() != null &&
        getResources().getConfiguration().fontScale >= 1.15f;
  }

  protected void setTitle(final String title) {
    // At normal size the title's line count is left as it was.
    if (hasLargeFontScale()) {
      // With a large font scale the title is limited to one line
      ((TextView) findViewById(R.id.descriptionViewTitle)).setLines(1);
    }

    ((TextView) findViewById(R.id.descriptionViewTitle)).setText(title);
  }
}
