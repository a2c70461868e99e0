/*
 * Backs a selectable list dialog: each SelectDialogEntity gets a row with an icon, a title and a
 * check box, and a parallel list of Boolean flags records which rows are checked. setCheckedItem
 * flips a flag and refreshes the rows so getView redraws the check boxes, while getCheckedList and
 * getCheckCount read the result.
 */
package transsion.widgetslib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import transsion.widgetslib.R;
import transsion.widgetslib.entity.SelectDialogEntity;

public class SelectDialogAdapter extends BaseAdapter {
    private List<SelectDialogEntity> entities;
    private Context mContext;
    /**
     * Holds one flag per entity by index and is sized once in the constructor, so entities added
     * or removed later leave it out of step and can make get(i) fail.
     */
    private List<Boolean> checkedList = new ArrayList<>();

    public SelectDialogAdapter(Context mContext, List<SelectDialogEntity> entities, boolean isChecked) {
        this.mContext = mContext;
        this.entities = entities;
        initCheckedList(isChecked);
    }

    /**
     * Every row starts in the same state; for example, three entities with isChecked false give
     * [false, false, false].
     */
    private void initCheckedList(boolean isChecked) {
        for (int i = 0; i < entities.size(); i++) {
            checkedList.add(isChecked);
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SelectDialogEntity item = entities.get(i);

        ViewHolder viewHolder;

        // Rows are recycled: a new row is inflated only when no convertView is offered, and its
        // ViewHolder is stored as the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.os_select_dialog_item_layout,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.setView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(item);

        // The check box is set from checkedList on every bind, because a recycled row would
        // otherwise keep the state of the row it last displayed.
        viewHolder.checkBox.setChecked(checkedList.get(i));

        return convertView;
    }

    /**
     * Toggles rather than sets, so calling it twice on index 1 of [false, false, false] ends back
     * at false; notifyDataSetChanged makes the visible rows rebind.
     */
    public void setCheckedItem(int i) {
        boolean isChecked = checkedList.get(i);
        checkedList.set(i, !isChecked);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it affect what getView shows.
     */
    public List<Boolean> getCheckedList() {
        return checkedList;
    }

    public int getCheckCount() {
        int count = 0;
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i)) {
                count++;
            }
        }
        return count;
    }

    private static class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private CheckBox checkBox;

        public void setView(View itemView) {
            iconView = itemView.findViewById(R.id.image_select_item_icon);
            titleView = itemView.findViewById(R.id.text_select_item_title);
            checkBox = itemView.findViewById(R.id.check_select_item);

        }

        public void bind(SelectDialogEntity entity) {
            Drawable icon = entity.getIcon();
            String title = entity.getTitle();
            iconView.setImageDrawable(icon);
            titleView.setText(title);
        }
    }
}
