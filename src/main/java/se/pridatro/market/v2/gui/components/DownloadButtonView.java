/*
 * Two-part download button built from an inflated layout: a main download button and a side menu
 * section, each with a state-list background derived from one configured color. Callers switch
 * between three states with updateDownloadButtonVisibility: the download button, the download
 * progress, or the installing indicator. Download percentages are passed in through setProgress.
 * If focus is already inside the view, showing a section asks for focus on that section's control.
 */
package se.pridatro.market.v2.gui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.util.drawable.ColorStateListFactory;

/**
 * A double-section button to start download and install of apps.
 */
public class DownloadButtonView extends FrameLayout
{
    /**
     * Selects which section is shown; each of the three states makes exactly one section visible
     * and hides the other two.
     */
    public enum DownloadButtonState
    {
        DEFAULT,
        INSTALLING,
        IN_PROGRESS
    }

    public DownloadButtonView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public DownloadButtonView(
        @NonNull Context context,
        @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DownloadButtonView(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The layout is inflated into this FrameLayout itself, so its views become children of
        // this view and findViewById works immediately afterwards.
        inflate(getContext(), R.layout.view_download_button, this);

        final ColorStateListFactory colorStateListFactory = new ColorStateListFactory(getContext());
        final int downloadButtonColor = colorStateListFactory.getColor(R.color.downloadButtonColor);

        // The download part uses the configured color and gray. The menu part is transparent in
        // one state and uses lighter and darker shades of the same color (factor 0.8) plus gray
        // variants for the others. ColorStateListFactory decides which state each color belongs
        // to.
        StateListDrawable downloadDrawable = colorStateListFactory.createStateListDrawableButton(downloadButtonColor, Color.GRAY);
        StateListDrawable menuDrawable = colorStateListFactory.createStateListDrawableButton(
            Color.TRANSPARENT,
            colorStateListFactory
                .lighter(
                    downloadButtonColor,
                    0.8f),
            colorStateListFactory
                .darken(
                    downloadButtonColor,
                    0.8f),
            Color.GRAY,
            colorStateListFactory
                .darken(
                    Color.GRAY,
                    0.8f));

        // setBackground exists only from API 16 onward; older devices use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            findViewById(R.id.download_button).setBackground(downloadDrawable);
            findViewById(R.id.download_button_menu).setBackground(menuDrawable);
        }
        else
        {
            findViewById(R.id.download_button).setBackgroundDrawable(downloadDrawable);
            findViewById(R.id.download_button_menu).setBackgroundDrawable(menuDrawable);
        }
    }

    /**
     * Each branch makes the new section visible before hiding the others, so getFocusedChild still
     * sees the old focused control when focus is moved. A null state matches no branch and leaves
     * everything as it was.
     */
    public void updateDownloadButtonVisibility(DownloadButtonState state)
    {
        if (state == DownloadButtonState.DEFAULT)
        {
            setDownloadVisibility(View.VISIBLE);
            setProgressVisibility(View.INVISIBLE);
            setInstallingProgress(View.INVISIBLE);
        }
        else if (state == DownloadButtonState.IN_PROGRESS)
        {
            setProgressVisibility(View.VISIBLE);
            setDownloadVisibility(View.INVISIBLE);
            setInstallingProgress(View.INVISIBLE);
        }
        else if (state == DownloadButtonState.INSTALLING)
        {
            setInstallingProgress(View.VISIBLE);
            setProgressVisibility(View.INVISIBLE);
            setDownloadVisibility(View.INVISIBLE);
        }
    }

    private void setInstallingProgress(int visibility)
    {
        final View progress = findViewById(R.id.installing_progress);
        if (visibility == View.VISIBLE)
            setActionButtonFocusIfNeeded(progress);
        progress.setVisibility(visibility);
    }

    private void setDownloadVisibility(int visibility)
    {
        final View download = findViewById(R.id.download_button);
        if (visibility == View.VISIBLE)
            setActionButtonFocusIfNeeded(download);
        download.setVisibility(visibility);
    }

    private void setProgressVisibility(int visibility)
    {
        final View progress = findViewById(R.id.download_progress);
        // When the progress section appears, the cancel control inside it is the focus target.
        final View progressButton = findViewById(R.id.progress_bar_cancel);
        if (visibility == View.VISIBLE)
            setActionButtonFocusIfNeeded(progressButton);
        progress.setVisibility(visibility);
    }

    /**
     * Focus is moved only if a child of this view already holds it, so showing a section never
     * takes focus from elsewhere on the screen. A null control is ignored.
     */
    private void setActionButtonFocusIfNeeded(View actionButton)
    {
        if (getFocusedChild() != null && actionButton != null) {
            actionButton.requestFocus();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(Integer percentageOrNullForIndeterminated)
    {
        final ProgressBar progressView = (ProgressBar) findViewById(R.id.progress_bar);
        final TextView textView = (TextView) findViewById(R.id.progress_bar_label);
        final Integer progress;
        if(percentageOrNullForIndeterminated == null) {
            progressView.setIndeterminate(true);
            progress = 0;
        }
        else {
            progressView.setIndeterminate(false);
            progress = percentageOrNullForIndeterminated;
        }

        progressView.setProgress(progress);
        final String progressAsString = NumberFormat.getInstance().format(progress);

        // If the string resource cannot be loaded or formatted, the resulting runtime exception
        // falls back to a plain label such as 42%, without locale formatting.
        try {
            textView.setText(getContext().getResources().getString(R.string.x_percent, progressAsString));
        }
        catch (RuntimeException e) {
            textView.setText(progress + "%");
        }
    }
}
