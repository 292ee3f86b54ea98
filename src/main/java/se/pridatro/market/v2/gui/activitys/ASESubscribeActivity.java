package se.pridatro.market.v2.gui.activitys;

/**
 * Declares no members; all behaviour comes from BaseActivity and ASESubscribeActivityModule.
 */
public class ASESubscribeActivity extends BaseActivity {
}
