/*
 * Supplies the rows of a ListView from a list of ResolveInfo entries, in list order. getView
 * reuses a recycled row when one is passed, and fills its icon and label through the package
 * manager. It then sets a click listener that starts the entry's launcher activity in a new task
 * and afterwards passes the position and entry to sov.LaunchApp. The list reference is kept as
 * given, so getCount and getView always read its current contents.
 */
package com.RalraLio.BUDDY;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of BUDDY's shortcut menu: each app's icon and label; a tap starts the app and closes
 * the menu.
 */
public class LazyAdapter extends BaseAdapter {
    private final Context context;
    private final List<ResolveInfo> apps;
    private final SOV sov;
    /**
     * Base length for icon sizing: each bitmap icon is scaled to width / 5 on both sides with
     * integer division, e.g. 500 gives 100 x 100 pixels.
     */
    private final int width;

    public LazyAdapter(Context context, List<ResolveInfo> apps, SOV sov, int width) {
        this.context = context;
        this.apps = apps;
        this.sov = sov;
        this.width = width;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only while the list keeps its
        // order.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.list_adapter, null);
        final ResolveInfo info = apps.get(position);
        Drawable icon = info.loadIcon(context.getPackageManager());
        // Only bitmap icons are resized; other drawable kinds are shown at their loaded size.
        if (icon instanceof BitmapDrawable) {
            icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), width / 5, width / 5, true));
        }
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(icon);
        ((TextView) row.findViewById(R.id.title)).setText(info.loadLabel(context.getPackageManager()));
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Naming the exact package and activity targets one app directly. NEW_TASK is
                // required when the context is not an Activity, for example a service context.
                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                // LaunchApp runs only after the start request has been issued.
                sov.LaunchApp(position, info);
            }
        });
        return row;
    }
}
