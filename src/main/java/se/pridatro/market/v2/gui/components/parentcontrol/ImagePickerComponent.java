/*
 * Shows parental-control members as a two-column, vertical staggered grid of cells, each with the
 * member's photo, name, an edit overlay and a lock overlay. setImages creates the inner adapter
 * over a member list. updateList and setComponentStateTo then change that adapter in place and
 * refresh it, and they do nothing until setImages has run. The overlay state is stored on the
 * adapter, so calling setImages again resets it to GONE. A tap on a photo reaches the registered
 * RecycleViewClickListener together with the cell position and its member.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.sources.ImageLoader;

public class ImagePickerComponent extends Component {

    /**
     * Controls only the edit overlay: VISIBLE shows it, and GONE makes it View.INVISIBLE, so the
     * overlay keeps its space in the cell.
     */
    public enum OverlayVisibility{
        VISIBLE,
        GONE
    }

    /**
     * Column count passed to the StaggeredGridLayoutManager, so members fill two per row.
     */
    private final static int NUM_OF_COLS = 2;

    private RecyclerView recyclerView;

    /**
     * Null until setImages is called; the mutating methods check for this.
     */
    private RecycleViewAdapter adapter;

    private RecycleViewClickListener recycleViewClickListener;

    //*** Constructor ****************************************************************************************************************
    public ImagePickerComponent(Context context) {
        super(context);
    }

    public ImagePickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePickerComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //*** Base functions *************************************************************************************************************
    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_image_picker);
        initializeVariables();
        configureRecycleView();
    }

    //*** ImageComponent functions ***************************************************************************************************
    public void setImages(ArrayList<ParentalControlListMembersResource.ParentalControlMember> items){
        // A fresh adapter each call, so any earlier overlay state is lost and starts again at
        // GONE.
        adapter = new RecycleViewAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public void setClickListener(RecycleViewClickListener clickListener){
        this.recycleViewClickListener = clickListener;
    }

    /**
     * Stores the caller's list reference rather than a copy, then rebinds every cell so that the
     * new names, photos and lock states show.
     */
    public void updateList(final ArrayList<ParentalControlListMembersResource.ParentalControlMember> items){

        if(adapter != null){
            adapter.itemList = items;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The overlay state lives on the adapter, and notifyDataSetChanged rebinds each cell so that
     * all edit overlays switch together; this has no effect before setImages.
     */
    public void setComponentStateTo(OverlayVisibility state){
        if(adapter != null){
            adapter.componentState = state;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires setImages to have run first, because the adapter is read here without a null check.
     */
    public OverlayVisibility getComponentState(){
        return this.adapter.componentState;
    }

    private void initializeVariables() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewProfiles);
    }

    private void configureRecycleView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(NUM_OF_COLS, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Declares that changes to the adapter's content do not change the RecyclerView's own
        // size.
        recyclerView.setHasFixedSize(true);
    }

    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.RecycleViewHolder> {

        private ArrayList<ParentalControlListMembersResource.ParentalControlMember> itemList;
        /**
         * Defaults to GONE, so every new adapter starts with the edit overlays hidden.
         */
        private OverlayVisibility componentState = OverlayVisibility.GONE;

        public RecycleViewAdapter(ArrayList<ParentalControlListMembersResource.ParentalControlMember> itemList) {
            this.itemList = itemList;
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder{

            private ImageView imageViewPicture;
            private TextView textviewName;
            private ImageView imageViewEditOverlay;
            private RelativeLayout relativeLayoutLockOverlay;

            private RecycleViewHolder(View itemView) {
                super(itemView);
                imageViewPicture = (ImageView) itemView.findViewById(R.id.imageViewProfilePicture);
                textviewName = (TextView) itemView.findViewById(R.id.textViewUserName);
                imageViewEditOverlay = (ImageView) itemView.findViewById(R.id.editOverlay);
                relativeLayoutLockOverlay = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLockOverlay);
            }
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the cell view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_cell, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {
            final ParentalControlListMembersResource.ParentalControlMember member = itemList.get(position);
            // A new ImageLoader is created on every bind, including each rebind after
            // notifyDataSetChanged.
            final ImageLoader imageLoader = new ImageLoader();

            // load image
            imageLoader.loadImage(getContext(), member.getPhoto(), holder.imageViewPicture);
            // set name
            holder.textviewName.setText(member.getName());

            // Both branches set visibility because recycled holders keep their previous overlay
            // state.
            if(componentState == OverlayVisibility.VISIBLE)
                holder.imageViewEditOverlay.setVisibility(View.VISIBLE);
            else
                holder.imageViewEditOverlay.setVisibility(View.INVISIBLE);

            // Disabled members get the lock overlay; enabled ones hide it but keep its space.
            if(!member.isMemberEnabled())
                holder.relativeLayoutLockOverlay.setVisibility(View.VISIBLE);
            else
                holder.relativeLayoutLockOverlay.setVisibility(View.INVISIBLE);

            // The member and position are captured at bind time, while the listener field is read
            // at tap time, so a listener set after binding still receives taps.
            holder.imageViewPicture.setOnClickListener(view -> {
                if(recycleViewClickListener != null && position != RecyclerView.NO_POSITION){
                    recycleViewClickListener.onItemClicked(position, member);
                }
            });

        }

        @Override
        public int getItemCount() {
            // itemList must be non-null; the adapter would fail here if it were built over null.
            return itemList.size();
        }
    }

    public interface RecycleViewClickListener{
        void onItemClicked(int position, ParentalControlListMembersResource.ParentalControlMember member);
    }
}
