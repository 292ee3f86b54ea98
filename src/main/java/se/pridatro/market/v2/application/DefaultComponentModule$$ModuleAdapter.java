/*
 * Describes DefaultComponentModule to Dagger's runtime through static arrays rather than by
 * reading the annotation. It passes the module class, the members-injection keys, the includes and
 * three flags to the ModuleAdapter base in one constructor call. The arrays are static, so they
 * are built once per class load and shared by every adapter instance. Each value mirrors a field
 * of the @Module annotation on DefaultComponentModule, so a change there has to be made here as
 * well, or the two descriptions of the module diverge.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultComponentModule$$ModuleAdapter extends ModuleAdapter<DefaultComponentModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.components.TileCarousel", "members/se.pridatro.market.v2.gui.components.TileViewer", "members/se.pridatro.market.v2.gui.components.RefreshableTileViewer", "members/se.pridatro.market.v2.gui.components.tiles.AppTile", "members/se.pridatro.market.v2.gui.components.ExpandableTextView", "members/se.pridatro.market.v2.gui.components.tiles.AbstractTile", "members/se.pridatro.market.v2.gui.components.tiles.AppTileWithPromoAndText", "members/se.pridatro.market.v2.gui.components.tiles.AppTileWithoutPrice", "members/se.pridatro.market.v2.gui.components.tiles.HtmlTile", "members/se.pridatro.market.v2.gui.components.tiles.ImageTile", "members/se.pridatro.market.v2.gui.components.tiles.ImageTileFullWidthDynamicHeight", "members/se.pridatro.market.v2.gui.components.tiles.ImageWithTitleTile", "members/se.pridatro.market.v2.gui.components.TileGridView", "members/se.pridatro.market.v2.gui.components.tiles.CategoryTile", "members/se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoBox", "members/se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoElementTile", "members/se.pridatro.market.v2.gui.components.tiles.SeparatorTile", "members/se.pridatro.market.v2.gui.components.ProgressFrame", "members/se.pridatro.market.v2.gui.components.WebViewComponent", "members/se.pridatro.market.v2.gui.components.SimpleProgressComponent", "members/se.pridatro.market.v2.gui.components.FacebookLogin", "members/se.pridatro.market.v2.gui.components.SetPinCode", "members/se.pridatro.market.v2.gui.components.SetZoneSwitchPinCode", "members/se.pridatro.market.v2.gui.components.ResetPinCode", "members/se.pridatro.market.v2.gui.components.ClearPaymentCredentials", "members/se.pridatro.market.v2.gui.components.TilePageCarousel", "members/se.pridatro.market.v2.gui.components.tiles.AppImageTile", "members/se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile", "members/se.pridatro.market.v2.gui.components.tabs.TabPage", "members/se.pridatro.market.v2.gui.components.tabs.ListTabPage", "members/se.pridatro.market.v2.gui.components.tabs.CategoryTabPage", "members/se.pridatro.market.v2.gui.components.tabs.TopListTabPage", "members/se.pridatro.market.v2.gui.components.tiles.CommentTile", "members/se.pridatro.market.v2.gui.components.CommentsAndRating", "members/se.pridatro.market.v2.gui.components.tiles.TopListImageTile", "members/se.pridatro.market.v2.gui.components.appdetail.AppDetailScreenShots", "members/se.pridatro.market.v2.gui.components.parentcontrol.ImageNameComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.PinCodeComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.AgeRangeComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.MemberCreatorComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.SwitchKidProfileComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.MemberCreatorComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.ImagePickerComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.DailyLimitComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.WeeklyLimitComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.GameLockerComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.GamesListComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.RulesComponent", "members/se.pridatro.market.v2.gui.components.parentcontrol.TableRulesComponent" };
  /**
   * No class receives static-field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Adds DefaultApplicationModule to any graph built with this module, so its bindings reach the
   * listed components without being added separately.
   */
  private static final Class<?>[] INCLUDES = { DefaultApplicationModule.class };

  public DefaultComponentModule$$ModuleAdapter() {
    // The base constructor fixes the argument order: module class, injects, static injections,
    // overrides, includes, complete, library. overrides=true lets bindings from this module
    // replace bindings with the same key from other modules. complete=false allows dependencies
    // that this module and its includes cannot satisfy alone. library=true keeps bindings that no
    // listed class uses from being reported.
    super(DefaultComponentModule.class, INJECTS, STATIC_INJECTIONS, true /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
