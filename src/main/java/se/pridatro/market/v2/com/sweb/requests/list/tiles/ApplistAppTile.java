/*
 * Adds nothing to AppTile; Gson reads and writes exactly the inherited fields.
 */
package se.pridatro.market.v2.com.sweb.requests.list.tiles;

public class ApplistAppTile extends AppTile  {
}
