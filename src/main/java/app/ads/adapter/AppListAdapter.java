/*
 * Backs a list of installed apps in which each row shows an icon, a name and a toggle image tied
 * to whether the row's package name is in selectedPackages. getView binds each row from apps and
 * reads the set. Tapping the toggle adds or removes the package, notifies toggleListener, then
 * calls notifyDataSetChanged so every row rebinds with the new state. The set is public, so
 * callers may assign it before binding or read it after changes.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalix.fastturbovpn.R;

import app.model.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends BaseAdapter {
    public List<AppInfo> apps = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * Package names of selected rows; null is read as an empty selection and is replaced by a new
     * set on the first toggle.
     */
    public Set<String> selectedPackages;
    /**
     * Optional; called after each toggle, before the list is refreshed.
     */
    public AppToggleListener toggleListener;

    public class AppViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView switchView;
        public RelativeLayout rowLayout;
    }

    public interface AppToggleListener {
        void onSelectionChanged();
    }

    public AppListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null apps list reports zero rows, so the list shows nothing.
     */
    public int getCount() {
        if (this.apps == null) {
            return 0;
        }
        return this.apps.size();
    }
    public Object getItem(int position) {
        if (this.apps == null) {
            return null;
        }
        return this.apps.get(position);
    }
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder;
        // Inflated rows keep their holder in the view tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.server_list_item, parent, false);
            viewHolder = new AppViewHolder();
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.app_view_layout);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.switchView = (ImageView) convertView.findViewById(R.id.app_switch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }
        final AppInfo appInfo = this.apps == null ? null : this.apps.get(position);
        viewHolder.iconView.setImageDrawable(appInfo.icon);
        viewHolder.nameView.setText(appInfo.appName);
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Computed at bind time and captured by the click handler below; a package in the set gets
        // the switch_off drawable, any other gets switch_on.
        boolean isSelected = this.selectedPackages != null && this.selectedPackages.contains(appInfo.packageName);
        if (isSelected) {
            viewHolder.switchView.setImageResource(R.drawable.img_notification_switch_off);
        } else {
            viewHolder.switchView.setImageResource(R.drawable.img_notification_switch_on);
        }
        viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null set means nothing is selected yet, so the first toggle starts one.
                if (selectedPackages == null) {
                    selectedPackages = new HashSet<>();
                }
                // Uses the state captured at bind time, which stays current because
                // notifyDataSetChanged below rebinds the row and recaptures isSelected before the
                // next tap. Example: tapping an unselected package adds it, and the rebind then
                // shows the switch_off image.
                if (isSelected) {
                    selectedPackages.remove(appInfo.packageName);
                } else {
                    selectedPackages.add(appInfo.packageName);
                }
                if (toggleListener != null) {
                    toggleListener.onSelectionChanged();
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
