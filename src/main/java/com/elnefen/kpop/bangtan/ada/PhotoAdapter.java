/*
 * Shows a list of image location strings as photo tiles. getView inflates item_photo only when no
 * recycled view is passed in, and keeps its ImageView in a Holder stored as the view's tag. Glide
 * then loads the string at each position into that ImageView.
 */
package com.elnefen.kpop.bangtan.ada;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elnefen.kpop.bangtan.R;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<String> {

    public PhotoAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Holder h;

        if (convertView == null) {
            // Only newly inflated views are sized and tagged here, so the cast in the else branch
            // relies on every recycled view having been made by this method.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo, parent, false);
            h = new Holder(convertView);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        String item = getItem(position);
        // A null entry starts no load, so a recycled view keeps whatever photo it showed before.
        if (item != null) {
            Glide.with(getContext()).load(item).into(h.im);
        }

        return convertView;
    }

    private class Holder {

        ImageView im;

        Holder(View v) {
            im = v.findViewById(R.id.item_photo);
            // two columns with three margins, 108:192 aspect ratio
            int size = (int) ((getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDimension(R.dimen.margin_gv) * 3) / 2);
            // With a width of 1080 px and a margin_gv of 12 px, size is (1080 - 36) / 2 = 522 and
            // the height is 522 * 192 / 108 = 928.
            im.setLayoutParams(new LinearLayout.LayoutParams(size, size * 192 / 108));
        }
    }
}
