/*
 * Binds a list of feed items to RecyclerView rows, picking one of six layouts from each item's
 * post_type and filling it from the item's post and bestcomment JSON. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the shared
 * header, the body for that type, and the like and comment footer. Taps go out through
 * FeedClickListener and SocialButtonClickListner with the item at the row's current position. Poll
 * rows hold a nested FeedOptionAdapter. It reports a chosen option back through onFeedOptionClick,
 * which records the answer in the post JSON and rebinds that row.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.customviews.SocialButton;
import com.privarex.sscenglish.listeners.FeedClickListener;
import com.privarex.sscenglish.listeners.FeedOptionClickListener;
import com.privarex.sscenglish.listeners.SocialButtonClickListner;
import com.privarex.sscenglish.models.FeedsModel;
import com.privarex.sscenglish.models.OptionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> implements FeedOptionClickListener {

    /**
     * Shared with the caller, since the constructor keeps the reference it is given. Like taps and
     * poll answers change these items in place, and getItemCount reads the list's size directly.
     */
    private List<FeedsModel> feedsModelList;
    private SocialButtonClickListner socialButtonClickListner;
    private FeedClickListener feedClickListener;
    /**
     * These hold the option list and adapter of the poll row bound most recently, and each poll
     * bind replaces them. Each row's nested RecyclerView keeps its own reference to the adapter it
     * was given.
     */
    private List<OptionModel> optionModelList;
    private FeedOptionAdapter feedOptionAdapter;
    /**
     * Set from the parent in onCreateViewHolder, not in the constructor. Drawable lookups and
     * Glide loads during binding therefore need a holder to have been created first.
     */
    private Context context;



    /**
     * One holder type serves all six layouts, so each field is looked up by id and is null when
     * the inflated layout has no such view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvprofilename,tvcommenttime,tvLink,tvTitle,tvtype,tvtime,tvtext,tvbestcomment,tvcommentuser;
        public ImageView ivIcon,ivtopic,ivcommenteduser,ivprofileicon,ivpostimage;
        public RelativeLayout rlbestcomment;
        public LinearLayout linkLayout,youtubelayout;
        public SocialButton likeButton,commentbtn,sharebtn;
        public TextView tvmenu,tvlikecount,tvcommentcount,tvyoutubetitle,tvpostext,tvdocumenttitle;
        public ImageButton ibdownloadbtn;
        public ImageView ivyoutubethumb,ivdocumentthumb,ivdocumenticon;
        public AdView mAdView;
        public RecyclerView rvoptions;

        public ViewHolder(View view) {
            super(view);
            tvprofilename = view.findViewById(R.id.tvprofilename);
            ivprofileicon = view.findViewById(R.id.ivprofileicon);
            tvcommenttime = view.findViewById(R.id.tvcommenttime);
            tvLink = view.findViewById(R.id.tvdcs);
            tvTitle = view.findViewById(R.id.tvtitle);
            ivIcon = view.findViewById(R.id.ivicon);
            ivtopic = view.findViewById(R.id.ivtopic);
            tvtype = view.findViewById(R.id.tvtype);
            tvtime = view.findViewById(R.id.tvtime);
            tvtext = view.findViewById(R.id.tvtext);
            tvbestcomment = view.findViewById(R.id.tvbestcomment);
            tvcommentuser = view.findViewById(R.id.tvcommenteduser);
            ivcommenteduser = view.findViewById(R.id.ivcommentedusericon);
            rlbestcomment = view.findViewById(R.id.rlbestcomment);
            linkLayout = view.findViewById(R.id.linklayout);
            youtubelayout = view.findViewById(R.id.youtubelayout);
            likeButton = view.findViewById(R.id.likebtn);
            commentbtn = view.findViewById(R.id.commentbtn);
            sharebtn = view.findViewById(R.id.sharebtn);
            tvmenu = view.findViewById(R.id.tvmenu);
            ibdownloadbtn = view.findViewById(R.id.ibdownloadbtn);
            ivyoutubethumb = view.findViewById(R.id.ivyoutubethumb);
            tvyoutubetitle = view.findViewById(R.id.tvyoutubetitle);
            rvoptions = view.findViewById(R.id.rvoptions);
            tvlikecount = view.findViewById(R.id.tvlikecount);
            tvcommentcount = view.findViewById(R.id.tvcommentcount);
            tvpostext = view.findViewById(R.id.tvposttext);
            ivpostimage = view.findViewById(R.id.ivpostimage);
            ivdocumentthumb = view.findViewById(R.id.ivdocumentthumb);
            ivdocumenticon = view.findViewById(R.id.ivdocumenticon);
            tvdocumenttitle = view.findViewById(R.id.tvdocumenttitle);
            mAdView = view.findViewById(R.id.adView);

            // Click listeners are attached once per holder. Each is guarded by a null check
            // because only some layouts contain that view. They look up their item by position
            // when tapped, rather than capturing one at bind time.
            if (commentbtn != null) {
                commentbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is read at click time, so the item looked up
                        // matches the row's current place in the list; a row being removed has
                        // none, and its tap does nothing.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        socialButtonClickListner.onCommentClickListner(feedsModelList.get(getAdapterPosition()),getAdapterPosition());
                    }
                });
            }
            if(sharebtn != null){
                sharebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        socialButtonClickListner.onShareClickListner(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
            if(linkLayout != null){
                linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        feedClickListener.onFeedLinkClickListner(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
            if(youtubelayout != null){
                youtubelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        feedClickListener.onYoutubeClick(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
            if(ivpostimage != null){
                ivpostimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        feedClickListener.onFeedPostImageClick(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
            if(tvmenu != null){
                tvmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        feedClickListener.onFeedMenuClick(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
            if(ibdownloadbtn != null){
                ibdownloadbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        feedClickListener.onDownloadClick(feedsModelList.get(getAdapterPosition()));
                    }
                });
            }
        }
    }

    /**
     * The context argument is not stored. Stable ids are turned on, and getItemId supplies the
     * position as the id.
     */
    public FeedAdapter(Context context, List<FeedsModel> feedsModelList, FeedClickListener feedClickListener,SocialButtonClickListner socialButtonClickListner) {
        this.feedsModelList = feedsModelList;
        this.feedClickListener = feedClickListener;
        this.socialButtonClickListner = socialButtonClickListner;
        setHasStableIds(true);
    }

    @Override
    public FeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        this.context = parent.getContext();

        // Inflate the custom layout
        switch (viewType){
            // Each case number must match a value returned by getItemViewType for the same
            // post_type.
            case 0 : {
                View view = inflater.inflate(R.layout.item_feed_link, parent, false);
                return new ViewHolder(view);
            }
            case 1 : {
                View view = inflater.inflate(R.layout.item_feed_poll, parent, false);
                return new ViewHolder(view);
            }
            case 2 : {
                View view = inflater.inflate(R.layout.item_feed_post, parent, false);
                return new ViewHolder(view);
            }
            case 3 : {
                View view = inflater.inflate(R.layout.item_feed_document, parent, false);
                return new ViewHolder(view);
            }
            case 4 : {
                View view = inflater.inflate(R.layout.item_native_ad_container, parent, false);
                return new ViewHolder(view);
            }
            case 5 : {
                View view = inflater.inflate(R.layout.item_feed_youtube, parent, false);
                return new ViewHolder(view);
            }
        }
        // getItemViewType only returns 0 to 5, so this line is reached only for a view type coming
        // from somewhere else.
        return null;

    }

    @Override
    public void onBindViewHolder(final FeedAdapter.ViewHolder holder, final int position) {
        // Get the data model based on position
        final FeedsModel feedsModel = feedsModelList.get(position);
        // post holds the fields for this post type and bestcomment holds the featured comment. Any
        // getString or getInt below throws JSONException on a missing key, and each catch leaves
        // the views that were already set as they are.
        JSONObject post = feedsModel.getPost();
        JSONObject bestcomment = feedsModel.getBestcomment();


        holder.tvprofilename.setText(feedsModel.getUser_name());
        loadImageIntoView(holder.ivprofileicon, feedsModel.getUser_icon());
        // A non-empty topic is shown after a bullet. Otherwise the text is cleared so a recycled
        // row does not keep an earlier item's topic.
        if(feedsModel.getTopic() != "" && !feedsModel.getTopic().equals("")){
            holder.tvtype.setText("•  ");
            holder.tvtype.append(feedsModel.getTopic());
        }else{
            holder.tvtype.setText("");
        }

        // These post_type strings match the ones in getItemViewType, so each branch runs on a
        // holder inflated from the layout that contains the views it fills.
        if(feedsModel.getPost_type().equals("link")){
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_whatshot_black_24dp));
            try {
                holder.tvLink.setText(post.getString("post_domain"));
                holder.tvTitle.setText(post.getString("post_title"));
                loadImageIntoView(holder.ivIcon, post.getString("post_image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(feedsModel.getPost_type().equals("poll")){
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_timer_black_24dp));
            try {
                // Newlines are turned into br tags because Html.fromHtml treats plain line breaks
                // as spaces. For example, "Q1\nPick one" shows on two lines.
                holder.tvtext.setText(Html.fromHtml(post.getString("post_text").replace("\n","<br>")));

                holder.rvoptions.setLayoutManager(new LinearLayoutManager(context));
                optionModelList = new ArrayList<>();
                // A new option adapter is built on every bind. It gets the stored user_answer as
                // its answered state and this row's position, so its clicks come back to
                // onFeedOptionClick for this item.
                feedOptionAdapter = new FeedOptionAdapter(optionModelList,FeedAdapter.this,post.getInt("user_answer"),position);
                holder.rvoptions.setAdapter(feedOptionAdapter);

                JSONArray array = feedsModel.getPost().getJSONArray("options");
                // Options are added after the adapter is attached, so the notifyDataSetChanged
                // call below is what makes them appear.
                for(int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    optionModelList.add(new OptionModel(object.getString("option_text"),object.getInt("is_correct")));
                }
                feedOptionAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(feedsModel.getPost_type().equals("post")){
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_timer_black_24dp));

            try {
                if(post.getString("post_text") != ""){
                    holder.tvpostext.setText(Html.fromHtml(post.getString("post_text")));
                }
                if(post.getString("post_image") != ""){
                    loadImageIntoView(holder.ivpostimage, post.getString("post_image"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(feedsModel.getPost_type().equals("doc")){
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_black_24dp));
            try {
                loadImageIntoView(holder.ivdocumentthumb, post.getString("document_thumb"));
                loadImageIntoView(holder.ivdocumenticon, post.getString("document_icon"));
                holder.tvdocumenttitle.setText(post.getString("document_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (feedsModel.getPost_type().equals("ad")){
            // The ad view stays hidden until onAdLoaded makes it visible. A failed load therefore
            // leaves only the header and footer of the row showing.
            holder.mAdView.setVisibility(View.GONE);
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_assistant_photo_black_24dp));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (holder.mAdView != null)
                holder.mAdView.loadAd(adRequest);
            // The listener is replaced on each bind and refers to this holder, so a load finishing
            // later reveals the view of the row it was bound to.
            holder.mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    holder.mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        }else if(feedsModel.getPost_type().equals("youtube")){
            holder.ivtopic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_whatshot_black_24dp));
            try {
                loadImageIntoView(holder.ivyoutubethumb, post.getString("youtube_thumb"));
                holder.tvyoutubetitle.setText(post.getString("youtube_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The like count and icon come from the item's current state. The click handler below
        // calls the same method again after changing that state.
        setUpLikeButton(holder,feedsModel);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count moves by exactly one and the flag flips. This row is redrawn directly
                // before the listener is told, so the change shows at once. The item is the one at
                // the row's place when tapped, not when it was bound.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                FeedsModel feedsModel = feedsModelList.get(position);
                if(feedsModel.isLiked()){
                    feedsModelList.get(position).setLikecount(feedsModel.getLikecount() - 1);
                    feedsModelList.get(position).setLiked(false);
                }else{
                    feedsModelList.get(position).setLikecount(feedsModel.getLikecount() + 1);
                    feedsModelList.get(position).setLiked(true);
                }
                setUpLikeButton(holder,feedsModel);
                socialButtonClickListner.onLikeClickListner(feedsModelList.get(position),position);
            }
        });

        // The comment box shows only when both comment_text and user_name exist. user_icon and
        // comment_time are also read, and if either is missing the exception stops the remaining
        // fields from being set.
        if(bestcomment.has("comment_text") && bestcomment.has("user_name")){
            holder.rlbestcomment.setVisibility(View.VISIBLE);
            try {
                holder.tvbestcomment.setText(bestcomment.getString("comment_text"));
                loadImageIntoView(holder.ivcommenteduser,bestcomment.getString("user_icon"));
                holder.tvcommentuser.setText(bestcomment.getString("user_name"));
                holder.tvcommenttime.setText(bestcomment.getString("comment_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            holder.rlbestcomment.setVisibility(View.GONE);
        }
        // Counts are shown as plain text; for example, a count of 3 becomes "3 Comments".
        holder.tvcommentcount.setText(feedsModel.getCommentcount() + " Comments");

        holder.tvtime.setText(feedsModel.getPost_time());
    }

    /**
     * Called by the nested option adapter with the tapped option's index as answer. The answer is
     * written into the post JSON before notifyItemChanged, so the rebind builds a new option
     * adapter with answer >= 0. That adapter colours the options and ignores further taps.
     * notifyItemChanged runs even if put throws.
     */
    @Override
    public void onFeedOptionClick(int answer, int postPosition, int isCorrect) {
        try {
            feedsModelList.get(postPosition).getPost().put("user_answer",answer);
            feedClickListener.onFeedOptionClickListner(feedsModelList.get(postPosition),answer,isCorrect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyItemChanged(postPosition);
    }



    /**
     * Shows the count as "<n> Likes" and uses the blue icon when liked, the black icon otherwise.
     * For example, a liked item with 4 likes shows "4 Likes" with the blue icon.
     */
    private void setUpLikeButton(FeedAdapter.ViewHolder holder, FeedsModel feedsModel) {
        holder.tvlikecount.setText(feedsModel.getLikecount() + " Likes");
        if(feedsModel.isLiked()){
            holder.likeButton.setIcon(ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.ic_thumb_up_blue_24dp));
        }else{
            holder.likeButton.setIcon(ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.ic_thumb_up_black_24dp));
        }
    }

    /**
     * Uses the context captured in onCreateViewHolder. thumbnail(0.5f) shows a half-size version
     * first, and DiskCacheStrategy.ALL keeps both the source and the resized images on disk.
     */
    private void loadImageIntoView(ImageView target,String url){
        Glide.with(context)
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    @Override
    public int getItemCount() {
        return feedsModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps post_type to a view type: link 0, poll 1, post 2, doc 3, ad 4, youtube 5. Any other
        // value gets the ad row, whose AdView stays hidden for it, so only the header and footer
        // show. These numbers must stay in step with the switch in onCreateViewHolder.
        return feedsModelList.get(position).getPost_type().equals("link") ? 0 : feedsModelList.get(position).getPost_type().equals("poll") ? 1 : feedsModelList.get(position).getPost_type().equals("post") ? 2 : feedsModelList.get(position).getPost_type().equals("doc") ? 3 : feedsModelList.get(position).getPost_type().equals("ad") ? 4 : feedsModelList.get(position).getPost_type().equals("youtube") ? 5 : 4 ;
    }

    /**
     * The id is the position itself, so ids follow places in the list rather than particular
     * items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
