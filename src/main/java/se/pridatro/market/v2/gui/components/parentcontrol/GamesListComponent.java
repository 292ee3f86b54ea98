/*
 * Lists games vertically with dividers between rows. Each row shows a picture, a title, the time
 * played as text and a progress bar scaled against the first game's time. setGames records that
 * first time as the reference, then creates the adapter on first use or swaps its list.
 * onBindViewHolder turns each game's time into a percentage of the reference and into a readable
 * string through ParentalControlTimeConverter.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.parentalcontrol.SimpleDividerItemDecorator;
import se.pridatro.market.v2.model.parentalcontrol.Game;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.util.parentalcontrol.ParentalControlTimeConverter;

public class GamesListComponent extends Component {

    private RecyclerView recyclerView;
    private RecycleViewAdapter adapter;
    /**
     * Time played by the first game in the list, used as the 100% mark for every bar; -1 when the
     * list is null or empty.
     */
    private int valueOfHighestAmountPlayed;

    public GamesListComponent(Context context) {
        super(context);
    }

    public GamesListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamesListComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_games_list);

        initializeVariables();
        configureRecycleView();
    }

    private void initializeVariables() {
        recyclerView = findViewById(R.id.recycler_view_games_list);
    }

    private void configureRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecorator(getContext()));
    }

    public void setGames(List<Game> itemList) {

        // Only the first item is read, so each bar is relative to it; a later item with more time
        // gives progress above 100.
        if(itemList != null && itemList.size() > 0)
            valueOfHighestAmountPlayed = itemList.get(0).getTimePlayed();
        else
            valueOfHighestAmountPlayed = -1;

        // The first call creates the adapter, and later calls swap the list and redraw all rows; a
        // null list is accepted and shows no rows.
        if (adapter == null) {
            adapter = new RecycleViewAdapter(itemList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.itemList = itemList;
            adapter.notifyDataSetChanged();
        }
    }

    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.RecycleViewHolder> {
        private List<Game> itemList;

        public RecycleViewAdapter(List<Game> itemList) {
            this.itemList = itemList;
        }

        @Override
        public RecycleViewAdapter.RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_onmo_game_row, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {
            Game game = itemList.get(position);
            ParentalControlTimeConverter timeConverter = new ParentalControlTimeConverter();

            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(getContext(), game.getImage(), holder.imageViewGamePicture);

            holder.textViewGameTitle.setText(game.getName());

            // The default of 100 fills the bar when the reference is 0 or -1, which also avoids
            // dividing by zero.
            double scaleFactor = (double)100;
            if(valueOfHighestAmountPlayed > 0){
                // For example, 30 played against a reference of 120 gives 0.25 × 100 = 25.
                scaleFactor = ((double)game.getTimePlayed() / (double)valueOfHighestAmountPlayed) * 100;
            }


            // The cast truncates, so a time of 2 against a reference of 3 gives 66.67 and a
            // progress of 66.
            int roundedProgress = (int)scaleFactor;
            holder.progressBar.setProgress(roundedProgress);

            // The same raw time drives both the bar and this text, which the converter builds with
            // the component's context.
            String timePlayed = timeConverter.getUsageDataAsString(game.getTimePlayed(), getContext());
            holder.spentTime.setText(timePlayed);


        }

        @Override
        public int getItemCount() {
            // Handles a null list passed to setGames by reporting no rows.
            return itemList == null ? 0 : itemList.size();
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageViewGamePicture;
            private TextView textViewGameTitle;        // Title of the game.
            private ProgressBar progressBar;
            private TextView spentTime;


            private RecycleViewHolder(View itemView) {
                super(itemView);

                imageViewGamePicture = itemView.findViewById(R.id.image_view_game_row);
                textViewGameTitle = itemView.findViewById(R.id.text_view_game_title);
                progressBar = itemView.findViewById(R.id.progress_line_game_row);
                spentTime = itemView.findViewById(R.id.text_view_game_time);
            }
        }
    }
}
