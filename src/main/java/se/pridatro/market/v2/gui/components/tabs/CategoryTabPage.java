/*
 * Shows the tiles of one category instead of one list. During creation it reads an integer
 * category id from its XML attributes. When the inherited source setup runs, it hands ListTabPage
 * a tile fetcher built for that category. ListTabPage then receives the source on the main thread
 * and binds it to the tile viewer, just as it does for list pages.
 */
package se.pridatro.market.v2.gui.components.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.model.errorhandler.gui.ForceAndFailSafeUpdate;
import se.pridatro.market.v2.model.sources.CategoryTileFetcher;
import se.pridatro.market.v2.model.sources.TileSource;

public class CategoryTabPage extends ListTabPage {
  private int categoryId;

  public CategoryTabPage(final Context context) {
    super(context);
  }

  public CategoryTabPage(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CategoryTabPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onCreate(final AttributeSet attrs) {
    super.onCreate(attrs);
    final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CategoryTabPage);
    // A page without the categoryid attribute gets category 0.
    this.categoryId = typedArray.getInteger(R.styleable.CategoryTabPage_appcom_categoryid, 0);
    typedArray.recycle();
  }

  @Override
  protected Observable<TileSource> initTileSource() {
    // The lambda reads categoryId when the emitter runs on the io thread, not when this method is
    // called. So the value parsed in onCreate is the one the fetcher receives.
    return Observable.<TileSource>create(sourceObservableEmitter ->
        sourceObservableEmitter.onNext(
            new CategoryTileFetcher(getContext(), categoryId, new ForceAndFailSafeUpdate(getContext())))
    ).subscribeOn(Schedulers.io());
  }
}
