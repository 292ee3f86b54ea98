package se.pridatro.market.v2.gui.managers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Does the work of one screen. BaseActivity gets it from the screen's activity module and hands
 * it the activity's callbacks.
 */
public interface ActivityManager {

    /**
     * Runs before the activity's super.onCreate, the place to set the theme.
     */
    void onPreCreate(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * @return true when the manager handled the back press
     */
    boolean onBackPressed();

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);
}
