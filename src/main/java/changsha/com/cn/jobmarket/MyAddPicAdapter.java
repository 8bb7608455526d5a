/*
 * Shows the picked images as cells followed by one extra "add" cell, and the add cell asks
 * AddImgNewActivity to pick another picture. Each image cell shows either a caption label or an
 * EditText, and at most one cell is in edit mode: the one whose position is stored in num. Tapping
 * the label puts its cell into edit mode and redraws the list. Text typed into the EditText is
 * written back to that entity's title on each change. Tapping an image opens PhotoPreview with
 * every image URL and the tapped index.
 */
package changsha.com.cn.jobmarket;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.common.util.Util;

import changsha.com.cn.R;
import changsha.com.cn.user.activity.PhotoPreview;

import app.storage.ImageLoader;

import java.util.ArrayList;

public class MyAddPicAdapter extends BaseAdapter {
    /**
     * Position of the cell whose caption may be in edit mode; it starts at 0 and is set from the
     * label click handler.
     */
    private int num = 0;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private ViewGroup.LayoutParams mLp;
    private Activity activity;

    private ArrayList<AddNewsEntity> pathList;
    /**
     * One holder field is shared by all getView calls and reassigned on each, so the click and
     * text listeners must capture entity and position, not this field.
     */
    private ViewHolder holder = null;

    public MyAddPicAdapter(Activity activity, ArrayList<AddNewsEntity> list) {
        this.activity = activity;
        this.pathList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_add_pic_item, null);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_click = (TextView) convertView.findViewById(R.id.txt_click);
            holder.txt_desc = (EditText) convertView.findViewById(R.id.txt_desc);
            // The height is set only when a cell is first inflated, so recycled cells keep it.
            // With a 1080 px screen where 65 dp converts to 195 px, the height is (1080 - 195) / 3
            // = 295 px.
            mLp = holder.img_add.getLayoutParams();
            int imgWidth = Util.getScreenWidth(activity) - Util.dip2px(activity, 65);
            mLp.height = imgWidth / 3;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a non-empty list, positions 0 to size-1 are images and position size is the add
        // cell, matching getCount's size + 1.
        if (pathList.size() != 0 && activity != null) {
            if (position == pathList.size()) {
                holder.txt_click.setVisibility(View.GONE);
                holder.txt_desc.setVisibility(View.GONE);
                holder.img_add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity instanceof AddImgNewActivity) {
                            ((AddImgNewActivity) activity).addPicture();
                        }
                    }
                });
                holder.img_add.setScaleType(ImageView.ScaleType.CENTER);
                holder.img_add.setImageResource(R.drawable.addpic_selector);

            } else {
                final AddNewsEntity entity = pathList.get(position);
                holder.img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clearing is_click on every entity except the one at num keeps at most one cell
                // in edit mode after notifyDataSetChanged.
                if (position != getNum()) {
                    entity.setIs_click(false);
                }

                if (entity.is_click()) {
                    holder.txt_click.setVisibility(View.GONE);
                    holder.txt_desc.setVisibility(View.VISIBLE);
                } else {
                    holder.txt_click.setVisibility(View.VISIBLE);
                    holder.txt_desc.setVisibility(View.GONE);
                    // A null or empty title shows the prompt text; otherwise the saved caption is
                    // shown on the label.
                    if (entity.getTitle() == null || "".equals(entity.getTitle())) {
                        holder.txt_click.setText("编辑描述");
                    } else {
                        holder.txt_click.setText(entity.getTitle());
                    }
                }

                // The larger image path is appended to the image host, and the default drawable is
                // used as the placeholder.
                ImageLoader.displayImage(activity, "https://img.app.example/" + pathList.get(position).getTit_path_max(), R.mipmap.photo_txt_default, holder.img_add);

                // The EditText may be recycled from another position, and without removing the old
                // watcher, typing here would also overwrite the caption of the entity bound
                // before.
                if (holder.watcher != null) {
                    holder.txt_desc.removeTextChangedListener(holder.watcher);
                }
                // The new watcher captures this position's entity and stores the trimmed text
                // after every edit.
                holder.watcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        entity.setTitle(s.toString().trim());
                    }
                };
                holder.txt_desc.addTextChangedListener(holder.watcher);

                // Marking the entity, storing its position in num, then refreshing makes getView
                // reset every other entity and draw this one with the EditText.
                holder.txt_click.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        entity.setIs_click(true);
                        setNum(position);
                        notifyDataSetChanged();
                    }
                });

                // Image cells open the preview, while the add cell's listener calls addPicture
                // instead.
                holder.img_add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoPhotoPreview(position);
                    }
                });

            }
        } else {
            // With no images, the only cell (getCount returns 1) is drawn as the add cell.
            holder.txt_click.setVisibility(View.GONE);
            holder.txt_desc.setVisibility(View.GONE);
            holder.img_add.setScaleType(ImageView.ScaleType.CENTER);
            holder.img_add.setImageResource(R.drawable.addpic_selector);
            holder.img_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity instanceof AddImgNewActivity) {
                        ((AddImgNewActivity) activity).addPicture();
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // For example, 3 images give 4 cells and an empty list gives 1, the trailing add cell in
        // both cases.
        if (pathList.size() != 0) {
            return pathList.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The watcher is kept with the views so the next bind of this cell can detach it.
     */
    class ViewHolder {
        ImageView img_add;
        TextView txt_click;
        EditText txt_desc;
        TextWatcher watcher;
    }

    /**
     * It returns early when the list or the tapped entry is null. The preview list uses
     * getTit_path for every entity, not the larger path shown in the grid, and "pos" tells the
     * preview which entry to open first.
     */
    private void gotoPhotoPreview(int position) {
        if (pathList == null || pathList.get(position) == null) {
            return;
        }
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            pathlist.add("https://img.app.example/" + pathList.get(i).getTit_path());
        }
        Intent intent = new Intent(activity, PhotoPreview.class);
        intent.putExtra("pos", position);
        intent.putExtra("type", 0);
        intent.putStringArrayListExtra("pathList", pathlist);
        activity.startActivity(intent);
    }
}
