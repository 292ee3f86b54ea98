/*
 * Shows download progress as a bar and a percentage label. It subscribes to download events,
 * turning DOWNLOADING events into a whole-number percent and every other event into an
 * indeterminate bar that reads 0%.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.services.download.DownloadEvent;

public class SimpleProgressComponent extends Component {

	public SimpleProgressComponent(Context context) {
		super(context);
	}

	public SimpleProgressComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleProgressComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onCreate(AttributeSet attrs) {
		// Set the layout used by this component
		setLayout(R.layout.component_simpleprogress);
	}

	public void applyDownloadObservable(Observable<DownloadEvent> download) {
		// Errors from the stream are only logged; the bar keeps its last state.
		download.subscribe(getDownloadEventAction(), Logger.w::log);
	}

	private Consumer<DownloadEvent> getDownloadEventAction() {
		return event -> {
			if (event.getEventType() == DownloadEvent.EventType.DOWNLOADING) {
				// Truncates downloaded/total to a whole percent: 512 of 2048 bytes gives 25. If
				// the total is 0, the double division gives NaN or infinity, which the int cast
				// turns into 0 or Integer.MAX_VALUE.
				setProgress((int) ((double)event.getDownloadedSize()/(double)event.getTotalSize()*100));
			} else {
				setProgress(null);
			}
		};
	}

	public void setProgress(Integer progress) {
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		TextView loadingLabel = (TextView)findViewById(R.id.progress_bar_label);

		// Null means the progress is unknown; a number is shown as the bar value and as the label
		// "N%".
		if(progress != null) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(progress);
			loadingLabel.setText(progress + "%");
		} else {
			progressBar.setIndeterminate(true);
			progressBar.setProgress(0);
			loadingLabel.setText("0%");
		}
	}
}
