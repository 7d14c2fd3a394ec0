/*
 * RecyclerView adapter showing a row of bitmaps with one selected item and reporting taps through
 * OnItemBitmapClick. Bitmaps are added one at a time or in bulk, and the bulk path recycles the
 * old bitmaps first. Selection is a single index, and changing it rebinds every row.
 */
package com.ft.recorder.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ft.recorder.app.R;

import java.util.ArrayList;

public class CustomeCropAdapter extends RecyclerView.Adapter<CustomeCropAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<Bitmap> data = new ArrayList<>();
    /**
     * Index of the highlighted row. It starts at 0, so the first bitmap is highlighted before any
     * tap.
     */
    private int selectPosition;
    private OnItemBitmapClick onItemBitmapClick;


    public CustomeCropAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_crop, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the selected row gets the selector drawable on its thumbnail. Other rows have their
        // backgrounds cleared and the selector icon hidden, which matters because holders are
        // reused.
        if (selectPosition == position) {
            holder.thumb.setBackground(mContext.getResources().getDrawable(R.mipmap.abc_selector));
            Log.e("error", "Conten");
        } else {
            holder.rlTops.setBackground(null);
            holder.imgCropSelector.setVisibility(View.GONE);
            holder.thumb.setBackground(null);
        }


        holder.thumb.setImageBitmap(data.get(position));
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set. Otherwise the selection moves first,
                // and then the listener receives the bitmap.
                if (onItemBitmapClick != null) {
                    notifySelector(holder, position);
                    onItemBitmapClick.onBitmapClcikListener(data.get(position));
                }
            }
        });
    }

    public void notifySelector(ViewHolder holder, int position) {
        selectPosition = position;
        Log.e("adapter", "views " + position);

        // A full refresh is used here, so the previously selected row loses its highlight as well.
        notifyDataSetChanged();


    }

    public void setClickListener(OnItemBitmapClick onItemBitmapClick) {
        this.onItemBitmapClick = onItemBitmapClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //添加新的图片
    public void add(int position, Bitmap bitmap) {
        // Appends to the end whatever the position. The position is used only for the insert
        // notification, so positions must arrive in order from 0 for the two to match.
        data.add(bitmap);
        notifyItemInserted(position);
    }

    public void clearAllBitmap() {
        data.clear();
        notifyDataSetChanged();
    }

    //回收旧图片后添加多张图片
    public void addAll(ArrayList<Bitmap> bitmaps) {
        // Old bitmaps are recycled before the new ones are added, so callers must not keep using
        // them.
        recycleAllBitmap();
        data.addAll(bitmaps);
        notifyDataSetChanged();
    }


    public void recycleAllBitmap() {
        /***
         * 判断是否已经回收
         */
        for (Bitmap bitmap : data) {
            // Skips bitmaps that are already recycled, then empties the list so that no row binds
            // a recycled bitmap.
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumb;
        private final ImageView imgCropSelector;
        private final RelativeLayout rlTops;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imgCrop);
            imgCropSelector = (ImageView) itemView.findViewById(R.id.imgCropSelector);
            rlTops = (RelativeLayout) itemView.findViewById(R.id.rlTops);

        }
    }

    public interface OnItemBitmapClick {
        void onBitmapClcikListener(Bitmap bitmap);

    }
}
