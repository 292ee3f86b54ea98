/*
 * Declares the view-level classes that a Dagger 1 object graph may inject in place: tiles, tab
 * pages, carousels, app-detail parts and parental-control components. It also ties that graph to
 * the application-wide bindings through an include. The module has no @Provides methods, so it
 * adds no bindings of its own. It only registers injection targets and sets the flags that graph
 * validation reads. An instance is built with a View and added to a graph before inject is called
 * on one of the listed classes.
 */
package se.pridatro.market.v2.application;

import android.view.View;

import dagger.Module;
import se.pridatro.market.v2.gui.components.ClearPaymentCredentials;
import se.pridatro.market.v2.gui.components.CommentsAndRating;
import se.pridatro.market.v2.gui.components.ExpandableTextView;
import se.pridatro.market.v2.gui.components.FacebookLogin;
import se.pridatro.market.v2.gui.components.ProgressFrame;
import se.pridatro.market.v2.gui.components.RefreshableTileViewer;
import se.pridatro.market.v2.gui.components.ResetPinCode;
import se.pridatro.market.v2.gui.components.SetPinCode;
import se.pridatro.market.v2.gui.components.SetZoneSwitchPinCode;
import se.pridatro.market.v2.gui.components.SimpleProgressComponent;
import se.pridatro.market.v2.gui.components.TileCarousel;
import se.pridatro.market.v2.gui.components.TileGridView;
import se.pridatro.market.v2.gui.components.TilePageCarousel;
import se.pridatro.market.v2.gui.components.TileViewer;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoBox;
import se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoElementTile;
import se.pridatro.market.v2.gui.components.appdetail.AppDetailScreenShots;
import se.pridatro.market.v2.gui.components.parentcontrol.AgeRangeComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.DailyLimitComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.GameLockerComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.GamesListComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.ImagePickerComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.MemberCreatorComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.PinCodeComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.RulesComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.SwitchKidProfileComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.TableRulesComponent;
import se.pridatro.market.v2.gui.components.parentcontrol.WeeklyLimitComponent;
import se.pridatro.market.v2.gui.components.tabs.CategoryTabPage;
import se.pridatro.market.v2.gui.components.tabs.ListTabPage;
import se.pridatro.market.v2.gui.components.tabs.TabPage;
import se.pridatro.market.v2.gui.components.tabs.TopListTabPage;
import se.pridatro.market.v2.gui.components.tiles.AbstractTile;
import se.pridatro.market.v2.gui.components.tiles.AppImageTile;
import se.pridatro.market.v2.gui.components.tiles.AppTile;
import se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText;
import se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice;
import se.pridatro.market.v2.gui.components.tiles.CategoryTile;
import se.pridatro.market.v2.gui.components.tiles.CommentTile;
import se.pridatro.market.v2.gui.components.tiles.HtmlTile;
import se.pridatro.market.v2.gui.components.tiles.ImageTile;
import se.pridatro.market.v2.gui.components.tiles.ImageTileFullWidthDynamicHeight;
import se.pridatro.market.v2.gui.components.tiles.ImageWithTitleTile;
import se.pridatro.market.v2.gui.components.tiles.SeparatorTile;
import se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile;
import se.pridatro.market.v2.gui.components.tiles.TopListImageTile;

@Module(
    includes = {
        DefaultApplicationModule.class
    },
    complete = false,
    library = true,
    overrides = true,
    injects = {
        TileCarousel.class,
        TileViewer.class,
        RefreshableTileViewer.class,
        AppTile.class,
        ExpandableTextView.class,
        AbstractTile.class,
        AppTileWithPromoAndText.class,
        AppTileWithoutPrice.class,
        HtmlTile.class,
        ImageTile.class,
        ImageTileFullWidthDynamicHeight.class,
        ImageWithTitleTile.class,
        TileGridView.class,
        CategoryTile.class, 
        AppDetailInfoBox.class,
        AppDetailInfoElementTile.class,
        SeparatorTile.class,
        ProgressFrame.class,
        WebViewComponent.class,
        SimpleProgressComponent.class,
        FacebookLogin.class,
        SetPinCode.class,
        SetZoneSwitchPinCode.class,
        ResetPinCode.class,
        ClearPaymentCredentials.class,
        TilePageCarousel.class,
        AppImageTile.class,
        SlidingBannerTile.class,
        TabPage.class,
        ListTabPage.class,
        CategoryTabPage.class,
        TopListTabPage.class,
        CommentTile.class,
        CommentsAndRating.class,
        TopListImageTile.class,
        AppDetailScreenShots.class,
        ImageNameComponent.class,
        PinCodeComponent.class,
        AgeRangeComponent.class,
        MemberCreatorComponent.class, 
        SwitchKidProfileComponent.class,
        MemberCreatorComponent.class,
        ImagePickerComponent.class,
        DailyLimitComponent.class,
        WeeklyLimitComponent.class,
        GameLockerComponent.class,
        GamesListComponent.class,
        RulesComponent.class,
        TableRulesComponent.class
        }
    )
public class DefaultComponentModule {
    // The View the module was built with. It stays reachable for as long as a graph holding this
    // module is reachable.
    private final View view;
    
    // Stores the given view as is; nothing here checks it for null.
    public DefaultComponentModule(View view) {
        this.view = view;
    }
}
