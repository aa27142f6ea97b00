package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public class PermissionTipsListAdapter extends BaseAdapter {

    public PermissionTipsListAdapter(Context context, List<String> groups, LinearLayout content) {
    }

    @Override
    public int getCount() {
        throw new UnsupportedOperationException("pending: start");
    }

    @Override
    public Object getItem(int position) {
        throw new UnsupportedOperationException("pending: start");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("pending: start");
    }
}
