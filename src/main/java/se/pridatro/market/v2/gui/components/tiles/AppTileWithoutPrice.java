/*
 * Variant of the promo-and-text tile that hides the description and fixes the title at two lines;
 * data loading and image choice are inherited unchanged.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.model.sources.ImageLoader;

public class AppTileWithoutPrice extends AppTileWithPromoAndText
{
    /**
     * Hides the parent's field of the same name. The inherited loading code reads the parent's
     * field, which the parent's members binding injects.
     */
    @Inject
    protected Provider<ImageLoader> imageLoaderProvider;

    public AppTileWithoutPrice(Context context)
    {
        super(context);
    }

    public AppTileWithoutPrice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AppTileWithoutPrice(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs)
    {
        // Sets the same layout as the parent without calling super.onCreate; the lookups below
        // rely on views from this layout.
        setLayout(R.layout.component_apptilewithpromoandtext);

        // GONE removes the description from the layout entirely, so the inherited setDescription
        // still writes text that is never shown.
        findViewById(R.id.descriptionViewDescription).setVisibility(GONE);
        ((TextView) findViewById(R.id.descriptionViewTitle)).setMaxLines(2);
        ((TextView) findViewById(R.id.descriptionViewTitle)).setLines(2);
    }
}
