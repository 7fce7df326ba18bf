/*
 * Binds comment rows, either a video's first-level comments or one comment's replies, from a list
 * owned by the screen. Each bind fills author, text and time. It then decides whether the delete
 * button shows, using the signed-in user and the two matrix values set from outside. Taps go out
 * through the DeleteComment callback, and row taps on first-level lists through
 * OnItemClickListener. Both callbacks are invoked without a null check, so they must be set before
 * the rows can be tapped.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

/** Comments of a video (first level) or the replies to one comment. */
public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.Holder> {

    /**
     * Kept by reference, not copied: the screen changes this same list and then notifies the
     * adapter.
     */
    private final List<VideoCommentResult.ListBean> list;
    private final Context ctx;
    /**
     * Fixed per adapter, so reused holders never carry a row-click listener from the other level.
     */
    private final boolean isFirstLevel;
    private OnItemClickListener onItemClickListener;
    private DeleteComment deleteComment;
    /**
     * Both are 0 until set. The matrix rule needs matrixComein to be positive and equal to
     * matrixId.
     */
    private int matrixComein, matrixId;

    public VideoCommentAdapter(List<VideoCommentResult.ListBean> list, Context ctx, boolean isFirstLevel) {
        this.list = list;
        this.ctx = ctx;
        this.isFirstLevel = isFirstLevel;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(ctx).inflate(R.layout.item_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoCommentResult.ListBean bean = list.get(position);
        holder.author.setText(bean.getMember_name());
        holder.text.setText(bean.getComment_content());
        holder.time.setText(bean.getCreate_time());
        // Same rule as the screen's delete: signed in, and the item is of the member's matrix or the comment is his.
        TMUser user = TMSharedPUtil.getTMUser(ctx);
        // && binds tighter than ||. Example: matrixComein 5 and matrixId 5 shows delete on every
        // row for any signed-in user. With matrixComein 0, the button shows only when member ids
        // match, e.g. 12 and 12. A signed-out user never sees it.
        boolean canDelete = user != null && (matrixComein > 0 && matrixComein == matrixId || user.getMember_id() == bean.getMember_id());
        holder.delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // Set on every bind, even while hidden, because holders are reused and must capture this
        // row's bean.
        holder.delete.setOnClickListener(v -> deleteComment.deleteComment(bean));
        if (isFirstLevel) {
            // The position is read at click time so it stays right after inserts or removals. It
            // is -1 while the row is being removed.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDeleteComment(DeleteComment deleteComment) {
        this.deleteComment = deleteComment;
    }

    public void setMatrixComein(int matrixComein) {
        this.matrixComein = matrixComein;
    }

    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface DeleteComment {
        void deleteComment(VideoCommentResult.ListBean bean);
    }

    /**
     * Caches the four text views of item_video_comment, so binding doesn't search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView author, text, time, delete;

        Holder(View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.comment_author);
            text = itemView.findViewById(R.id.comment_text);
            time = itemView.findViewById(R.id.comment_time);
            delete = itemView.findViewById(R.id.comment_delete);
        }
    }
}
