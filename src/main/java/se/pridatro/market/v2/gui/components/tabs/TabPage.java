/*
 * Base tab page that holds a tab's name, title and relative width. All three are filled from XML
 * attributes in onCreate. Name and title can be replaced later through setters, while width keeps
 * its parsed value.
 */
package se.pridatro.market.v2.gui.components.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class TabPage extends Component {
  /**
   * Used when tab_width is absent, so such a page reports a width of 1.0.
   */
  private static final float DEFAULT_WIDTH = 1.0f;

  private float tabWidth;
  private String title;
  private String name;

  public TabPage(Context context) {
    super(context);
  }

  public TabPage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TabPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }

  public float getTabWidth() {
    return this.tabWidth;
  }

  @Override
  protected void onCreate(final AttributeSet attrs) {
    parseAttributes(getContext(), attrs);
  }

  private void parseAttributes(Context context, AttributeSet attrs) {
    // Zero default style attribute and zero default style resource, so values come only from the
    // XML attributes and the theme.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabPage, 0, 0);

    // A missing name or title attribute leaves that field null.
    name = typedArray.getString(R.styleable.TabPage_tab_name);
    title = typedArray.getString(R.styleable.TabPage_tab_title);
    tabWidth = typedArray.getFloat(R.styleable.TabPage_tab_width, DEFAULT_WIDTH);

    typedArray.recycle();
  }
}
