/*
 * Supplies the items of a wheel menu from a fixed list of eight slots built when the adapter is
 * created. Six slots hold a live-chat category with its image, border image, label text and index,
 * and two are null placeholders. The wheel calls getCount and then getView per position, and each
 * getView inflates a fresh item view and binds that slot's item to it. getWheelItems exposes the
 * same list, so callers can map a selected position back to its WheelItem.
 */
package com.lorraren.atloves.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraren.atloves.R;

import java.util.ArrayList;

import kr.co.telviria.wheelmenuview.WheelAdapter;

public class ChatLiveWheelAdapter extends WheelAdapter {
    private final ArrayList<WheelItem> wheelItems = new ArrayList<>();

    {
        // Positions run 0 to 7 in insertion order, and the index argument is separate from them.
        // Position 0 has index 5, position 4 has index 6, and positions 3 and 7 hold null.
        wheelItems.add(new WheelItem(5, R.drawable.img_live_young_people, R.drawable.img_live_young_people_border, R.string.text_temp_live_youngpeople));
        wheelItems.add(new WheelItem(3, R.drawable.img_live_trouble_talk, R.drawable.img_live_trouble_talk_border, R.string.text_temp_live_troubletalk));
        wheelItems.add(new WheelItem(2, R.drawable.img_live_favorite, R.drawable.img_live_favorite_border, R.string.text_temp_live_favorite));
        wheelItems.add(null);

        wheelItems.add(new WheelItem(6, R.drawable.img_live_old_people, R.drawable.img_live_old_people_border, R.string.text_temp_live_oldpeople));
        wheelItems.add(new WheelItem(4, R.drawable.img_live_chat_friend, R.drawable.img_live_chat_friend_border, R.string.text_temp_live_chatfriend));
        wheelItems.add(new WheelItem(1, R.drawable.img_live_thunder_meeting, R.drawable.img_live_thunder_meeting_border, R.string.text_temp_live_thundermeeting));
        wheelItems.add(null);
    }

    @Override
    public int getCount() {
        return wheelItems != null ? wheelItems.size() : 0;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A new holder and inflated view are created on every call; nothing is kept or reused
        // between calls.
        WheelItemViewHolder viewHolder = new WheelItemViewHolder(parent);
        viewHolder.bindItem(wheelItems.get(position));
        return viewHolder.view;
    }

    public ArrayList<WheelItem> getWheelItems() {
        return wheelItems;
    }

    public class WheelItemViewHolder  {
        private final View view;
        private final ImageView imageView;
        private final TextView textView;

        public WheelItemViewHolder(ViewGroup parent) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_chat_live_wheel, parent, false);
            imageView = view.findViewById(R.id.i_chat_live_wheel_image);
            textView = view.findViewById(R.id.i_chat_live_wheel_text);
        }

        public void bindItem(WheelItem item) {
            if (item != null) {
                view.setVisibility(View.VISIBLE);
                imageView.setImageResource(item.getResImage());
                textView.setText(item.getResText());

            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space on the wheel, and the
                // image and text are cleared as well.
                view.setVisibility(View.INVISIBLE);
                imageView.setImageDrawable(null);
                textView.setText("");
            }
        }
    }

    public class WheelItem {
        private final int resImage, resImageSub, resText;
        private final int index;

        public WheelItem(int index, int resImage, int resImageSub, int resText) {
            this.index = index;
            this.resImage = resImage;
            this.resImageSub = resImageSub;
            this.resText = resText;
        }

        public int getResImage() {
            return resImage;
        }

        public int getResText() {
            return resText;
        }

        public int getIndex() {
            return index;
        }

        public int getResImageSub() {
            return resImageSub;
        }
    }
}
