/*
 * Renders News items as view_news rows with a title, thumbnail, HTML description, relative publish
 * time, tinted mark icon and share and comment buttons. Each bind reads the item at its position
 * and wires click handlers that capture that position: title, text and thumbnail open a web dialog
 * for the item's ItemID, the mark button goes to AppDialog, share opens an ACTION_SEND chooser and
 * comment shows a CommentDialogFragment. Because getItemViewType returns the position,
 * RecyclerView reuses a holder only for the position that created it.
 */
package recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity.MItem;
import entity.News;

import fragment.CommentDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import others.AppDialog;
import others.ImageLoader;

/**
 * Covers the single-argument Html.fromHtml and Resources.getColor calls and the
 * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET flag used below.
 */
@SuppressWarnings("deprecation")
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private ArrayList<News> list_news;
    private Context context;

    public NewsAdapter(ArrayList<News> list_news, Context context) {
        this.list_news = list_news;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder created for row 3 goes back only into
        // row 3.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvTitle.setText(list_news.get(position).ItemName);
        new ImageLoader(context, null).DisplayImage(list_news.get(position).imgLink, holder.imgThumbnail);
        holder.tvContent.setText(Html.fromHtml(list_news.get(position).ItemDescription));
        try {
            String strDate = list_news.get(position).pubDate;
            // A missing pubDate hides the time view instead of showing empty text.
            if (strDate == null) {
                holder.tvDateTime.setVisibility(View.GONE);
            } else {
                // The pattern expects a day name, day, month name, year, time and zone; the
                // formatter uses the default locale, so the day and month names must be in that
                // locale to parse.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");
                Date d1 = simpleDateFormat.parse(strDate);
                // Turns the parsed instant into an abbreviated phrase relative to now, with one
                // second as the smallest unit.
                String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), 1000, DateUtils.FORMAT_ABBREV_RELATIVE);
                holder.tvDateTime.setText(time_ago);
            }
        } catch (Exception e) {
            // Any parse or conversion error falls back to the raw pubDate text.
            holder.tvDateTime.setText(list_news.get(position).pubDate);
        }
        VectorDrawableCompat vMark = VectorDrawableCompat.create(context.getResources(),R.drawable.ic_mark,null);
        // mark 1 tints the icon yellow, 2 dark slate gray, and any other value silver.
        if (list_news.get(position).mark==1){
            vMark.setTint(context.getResources().getColor(R.color.mau_yellow));
        } else if (list_news.get(position).mark==2){
            vMark.setTint(context.getResources().getColor(R.color.mau_darkslategray));
        } else {
            vMark.setTint(context.getResources().getColor(R.color.mau_silver));
        }
        holder.btnMark.setImageDrawable(vMark);
        holder.btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppDialog receives both the item and the mark button view itself.
                new AppDialog(context).mark_click_dialog(list_news.get(position), holder.btnMark);
            }
        });
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title, description and thumbnail all open this same dialog, with ItemID as the
                // second argument.
                new AppDialog(context).ShowDialogWeb("News", list_news.get(position).ItemID, "").show();
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppDialog(context).ShowDialogWeb("News", list_news.get(position).ItemID, "").show();
            }
        });
        holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppDialog(context).ShowDialogWeb("News", list_news.get(position).ItemID, "").show();
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends ItemName as subject and ItemID as body text through the system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Per the platform docs, this flag removes the started activity from the task when
                // the task is reset.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, list_news.get(position).ItemName);
                share.putExtra(Intent.EXTRA_TEXT, list_news.get(position).ItemID);
                context.startActivity(Intent.createChooser(share, "Share"));
            }
        });
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be an AppCompatActivity, or this cast throws ClassCastException.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CommentDialogFragment mCommentDialogFragment = new CommentDialogFragment();
                // A copy keyed by the trimmed title, so the listed item keeps its link.
                mCommentDialogFragment.mItem = new MItem(list_news.get(position).ItemName.trim(), list_news.get(position).ItemName, 0);
                mCommentDialogFragment.mItem.type = 3;
                mCommentDialogFragment.type = 0;
                mCommentDialogFragment.show(fm, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_news.size();
    }

    /**
     * Caches the row views of view_news; the constructor also enlarges the title text once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView imgThumbnail;
        public TextView btnShare;
        public ImageView btnComment;
        public TextView tvContent;
        public TextView tvDateTime;
        public ImageView btnMark;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            // getTextSize is in pixels and setTextSize(float) takes sp, so dividing by
            // MyGlobal.scaledDensity converts back first: 32px at 2.0 gives 16, times 1.2 is 19.2,
            // then scaled by MyGlobal.ScreenScale.
            tvTitle.setTextSize(1.2f * tvTitle.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);
            imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
            btnMark = (ImageView) v.findViewById(R.id.btnMark);
            btnComment = (ImageView) v.findViewById(R.id.btnComment);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
            btnShare = (TextView) v.findViewById(R.id.btnShare);
        }
    }

}
