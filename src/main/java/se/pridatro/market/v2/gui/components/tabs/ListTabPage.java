/*
 * A tab page that fills an inflated TileViewer with tiles. It reads a list id from XML attributes.
 * Once inflation finishes, it builds a tile source on an io thread. Back on the main thread it
 * gives the viewer a factory, that source and a click listener. Subclasses change where tiles come
 * from by overriding initTileSource, and which factory is used by overriding getTileFactory. Both
 * injected providers must be set before a source is delivered, because the subscriber dereferences
 * them.
 */
package se.pridatro.market.v2.gui.components.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.components.TileViewer;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.TileSource;

public class ListTabPage extends TabPage {
  /**
   * Null when the attribute is missing. It is copied unchanged into the list request.
   */
  private String listId;

  @Inject
  @Named("default")
  protected Provider<TileClickListener> tileClickListener;

  @Inject
  @Named("default")
  protected Provider<TileFactory> tileFactoryProvider;


  public ListTabPage(final Context context) {
    super(context);
  }

  public ListTabPage(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public ListTabPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onCreate(AttributeSet attrs) {
    // TabPage's attribute parsing runs first, so name, title and width are set before the list id
    // is read.
    super.onCreate(attrs);
    final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ListTabPage);
    this.listId = typedArray.getString(R.styleable.ListTabPage_appcom_listid);
    typedArray.recycle();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding starts only after inflation, because the subscriber looks up the tileviewer child
    // view.
    setSource();
  }

  @SuppressWarnings("unchecked")
  protected void setSource() {
    initTileSource()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(source ->  {
          // The layout must contain a TileViewer with id tileviewer. It is looked up only when the
          // source arrives.
          TileViewer tileViewer = (TileViewer) findViewById(R.id.tileviewer);
          tileViewer.setFactory(getTileFactory());
          tileViewer.applyTileListSource(source);
          tileViewer.setTileClickListener(tileClickListener.get());
        }, Logger.w::log);
  }

  /**
   * Readiness is taken directly from the viewer, so callers can wait for the tiles to load.
   */
  public Observable<ComponentStatus> getReadyObservable() {
    return ((TileViewer) findViewById(R.id.tileviewer)).ready();
  }

  protected Observable<TileSource> initTileSource() {
    // Emits a single source and completes. The request carries only the list id.
    return Observable.<TileSource>create(emitter -> {
      ListTileRequestData requestData = new ListTileRequestData();
      requestData.listId = this.listId;
      final AppTileSource appTileSource = new AppTileSource(getContext());
      emitter.onNext(appTileSource.asSource(requestData, new MainComponentErrorHandler(getContext())));
      emitter.onComplete();
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Subclass hook. By default it returns whatever the injected provider yields at bind time.
   */
  protected TileFactory getTileFactory() {
    return tileFactoryProvider.get();
  }
}
