/*
 * A list adapter that turns each permission group name into one padded grey text row. Positions
 * double as item ids.
 */
package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils.DisplayUtils;

import java.util.List;

/**
 * One row per permission group still to be granted: what it is and why the game asks for it.
 */
public class PermissionTipsListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> groups;

    /**
     * The list is kept rather than copied, so later changes appear after notifyDataSetChanged.
     */
    public PermissionTipsListAdapter(Context context, List<String> groups, LinearLayout content) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Padding, colour and size are set
        // again anyway, so new and reused rows look the same.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8 dp at density 2.0 is 16 plus 0.5, which is truncated to 16 pixels.
        int padding = DisplayUtils.dp2px(context, 8);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(Color.DKGRAY);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setText(describe(groups.get(position)));
        return row;
    }

    private static String describe(String group) {
        // A switch on a String throws NullPointerException for null, so the list must hold no null
        // names.
        switch (group) {
            case "STORAGE":
                return "存储权限：保存游戏资源和账号信息";
            case "PHONE":
                return "电话权限：识别设备，保障账号安全";
            case "SMS":
                return "短信权限：读取验证码";
            case "LOCATION":
                return "位置权限：提供所在地区的服务";
            case "CONTACTS":
                return "通讯录权限：邀请好友";
            case "CAMERA":
                return "相机权限：拍摄头像";
            case "MICROPHONE":
                return "麦克风权限：游戏内语音";
            case "CALENDAR":
                return "日历权限：活动提醒";
            case "SENSORS":
                return "传感器权限：体感操作";
            // Unknown group names are shown unchanged.
            default:
                return group;
        }
    }
}
