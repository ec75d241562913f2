/*
 * Abstract list adapter that renders one row per CountryInfo: a flag drawable looked up by country
 * code, an optional area label, a localized country name, and a signal icon chosen from a value
 * computed from the entry's score and timestamp. The row matching the current connect request in
 * the shared AppSettings instance gets a highlighted background. Rows reuse a view holder stored
 * in the view tag. The list starts empty and callers fill it through the public countries field.
 */
package app.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalix.fastturbovpn.R;

import vpn.app.settings.AppSettings;
import vpn.app.settings.server.CountryInfo;
import vpn.app.ui.AdClientProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CountryListAdapter extends BaseAdapter {
    public Context context;
    public List<CountryInfo> countries;
    public LayoutInflater inflater;
    /**
     * Reference time passed to AdClientProvider.calculateDistance; if it is still zero at bind
     * time it is set to a fixed constant.
     */
    public long lastUpdateTime;
    public CountrySelectionListener selectionListener;
    public AppSettings selection = AppSettings.instance;


    public interface CountrySelectionListener {
    }

    public class CountryViewHolder {
        public TextView areaView;
        public TextView countryNameView;
        public ImageView flagView;
        public RelativeLayout rowLayout;
        public ImageView signalView;
        public TextView vipView;
    }

    public CountryListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.countries = new ArrayList<>();
    }

    public int getCount() {
        return this.countries.size();
    }

    public Object getItem(int position) {
        return this.countries.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder;
        boolean z = true;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.server_item, parent, false);
            viewHolder = new CountryViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.img_country);
            viewHolder.countryNameView = (TextView) convertView.findViewById(R.id.tv_country);
            viewHolder.areaView = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.signalView = (ImageView) convertView.findViewById(R.id.img_signal);
            viewHolder.vipView = (TextView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }
        CountryInfo info = this.countries.get(position);

        String lowerCase = info.code;
        // The flag resource is found by name, so code "US" looks up drawable flag_us; Locale.US
        // keeps the lowercasing independent of the device language.
        viewHolder.flagView.setImageResource(this.context.getResources().getIdentifier("flag_" + lowerCase.toLowerCase(Locale.US), "drawable", this.context.getPackageName()));

        String area = info.area;
        // A null or empty area hides the label, so such rows show only the country name.
        if (TextUtils.isEmpty(area)) {
            AdClientProvider.hide(viewHolder.areaView);
        } else {
            viewHolder.areaView.setText(area);
            AdClientProvider.show(viewHolder.areaView);
        }

        try {
            // The code is used as the region of an otherwise empty Locale to get the country name
            // in the device language; on any Throwable the raw code is shown instead.
            viewHolder.countryNameView.setText(new Locale("", lowerCase).getDisplayCountry());
        } catch (Throwable th) {
            viewHolder.countryNameView.setText(lowerCase);
        }

       if (this.lastUpdateTime == 0) {
           this.lastUpdateTime = 1512259200220L;
       }
       ImageView signalView = viewHolder.signalView;

        // Levels from delta: (0,170] gives 5, (170,300] gives 4, (300,1450] keeps 3, and zero,
        // negative or above 1450 gives 4. Example: delta 450 fails the first two tests and the
        // third condition, so level stays 3; delta 2000 passes the third condition but not its
        // inner test, so level is 4.
        int level = 3;
        float delta = AdClientProvider.calculateDistance(info.score, info.timestamp, this.lastUpdateTime);

        if (delta > 0.0f && delta <= 170.0f) {
            level = 5;
        } else if (delta > 170.0f && delta <= 300.0f) {
            level = 4;
        } else if (delta <= 300.0f || delta > 570.0f) {
            if (delta > 570.0f && delta <= 1450.0f) {
                level = 3;
            } else {
                level = 4;
            }
        }

       if (level == 5) {
           signalView.setImageResource(R.drawable.img_signal05);
       } else if (level == 4) {
           signalView.setImageResource(R.drawable.img_signal04);
       } else {
           signalView.setImageResource(R.drawable.img_signal03);
       }

        RelativeLayout relativeLayout = viewHolder.rowLayout;
        AppSettings settings = this.selection;
        // The row is highlighted only when the request's country is non-VIP, selectionState is
        // non-zero, the codes match and the row is also non-VIP. Areas must then match, and an
        // empty request area matches only rows with an empty area. Example: a request for DE with
        // no area against a DE row that has an area gives false.
        if (settings.connectRequest == null || settings.connectRequest.country == null || settings.connectRequest.country.vip) {
            z = false;
        } else if (settings.selectionState == 0 || !TextUtils.equals(settings.connectRequest.country.code, info.code) || settings.connectRequest.country.vip != info.vip) {
            z = false;
        } else if (!TextUtils.isEmpty(settings.connectRequest.country.area)) {
             z = TextUtils.equals(settings.connectRequest.country.area, info.area);
        } else if (!TextUtils.isEmpty(info.area)) {
            z = false;
        }

        if (z) {
            relativeLayout.setBackgroundResource(R.drawable.couuntry_bg_selected);
        } else {
            relativeLayout.setBackgroundResource(R.drawable.rectangle_country_bg);
        }
        return convertView;
    }
}
