/*
 * Shows a frameless dialog listing the permission groups the app still lacks, then calls back and
 * closes. Permissions come from setData merged with a bundled JSON asset; initData maps the
 * ungranted ones to group names and stores them in request. If request stays empty, or the
 * fragment is being recreated from saved state, next runs at once, notifying the OnNextListener
 * and dismissing. The back key is swallowed, so the button is the only way for the user to
 * continue.
 */
package prj.iyinghun.platform.sdk;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import prj.iyinghun.platform.sdk.adapter.PermissionTipsListAdapter;

/**
 * 权限提示弹框
 */
public class PermissionTipsDialogFragment extends DialogFragment {

    /**
     * Permissions to check; may come from setData and is created empty if never set, then extended
     * with the asset list.
     */
    private List<String> permissions;
    /**
     * Distinct group names of ungranted permissions; stays null when everything is granted, which
     * init treats as nothing to show.
     */
    private List<String> request;
    private ListView listView;
    private LinearLayout bnLlContent;
    /**
     * Inflated once and reused on later onCreateView calls, so init runs only for the first view.
     */
    protected View contentView;
    protected Bundle mSavedInstanceState;
    /**
     * Optional; next skips it when null.
     */
    private OnNextListener onNextListener;


    /**
     * Configure the result with setData and setOnNextListener before showing it.
     */
    public static PermissionTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        PermissionTipsDialogFragment fragment = new PermissionTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String message) {
        Log.v("BN_DEBUG", "[PermissionTipsDialogFragment] " + message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance no longer holds the data or listener set in code, so it skips the
        // dialog and calls next straight away.
        if (null != savedInstanceState) {
            BnLog.d("PermissionTipsDialogFragment", "onCreate and savedInstanceState is not null");
            next();
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // No title, no dimming and a transparent background leave the inflated layout as the whole
        // visible dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getDialog().getWindow()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (null == contentView) {
            contentView = inflater.inflate(UIManager.getLayout(getActivity(), BnR.e.M), container, false);
            init();
        }
        return contentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because by then getDialog returns the live dialog.
        initDialog();
    }

    private void init() {
        showLog("start init dialog");

        bnLlContent = (LinearLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.k));
        listView = (ListView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bf));
        // Must run before the request check below, since it is what fills request.
        initData();

        if (null != request && request.size() != 0) {
            // The list height is sized to the group count before the adapter fills it.
            settingHight();
            PermissionTipsListAdapter adapter = new PermissionTipsListAdapter(getActivity(), request, bnLlContent);
            listView.setAdapter(adapter);
            ((Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.ba))).setOnClickListener(v -> {
                // The button continues through next, the same path taken when nothing needs
                // asking.
                PermissionTipsDialogFragment.this.next();
            });
        } else {
            showLog("will back, the request is empty");
            // Nothing is missing, so the listener is told to proceed and the dialog closes while
            // its view is still being created.
            next();
        }
    }

    /**
     * Sets list height from group count and orientation: landscape uses 130dp for up to 2 groups,
     * else 200dp; portrait uses 130dp, 200dp up to 4, else 300dp. E.g. 3 groups give 200dp either
     * way, 5 give 200dp landscape and 300dp portrait. Any other orientation leaves the height
     * unchanged.
     */
    private void settingHight() {
        // Guards a configuration change that arrives before init, or when request was never
        // filled.
        if (null != listView && null != request) {
            showLog("start setting view hight");
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // land
                if (request.size() <= 2) {
                    linearParams.height = DisplayUtils.dp2px(getActivity(), 130f);
                } else {
                    linearParams.height = DisplayUtils.dp2px(getActivity(), 200f);
                }
                listView.setLayoutParams(linearParams);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // port
                if (request.size() <= 2) {
                    linearParams.height = DisplayUtils.dp2px(getActivity(), 130f);
                } else if (request.size() <= 4) {
                    linearParams.height = DisplayUtils.dp2px(getActivity(), 200f);
                } else {
                    linearParams.height = DisplayUtils.dp2px(getActivity(), 300f);
                }
                listView.setLayoutParams(linearParams);

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the height rule for the new orientation.
        settingHight();
    }

    /**
     * Merges the asset permission list into permissions without duplicates, then collects the
     * groups of those not yet granted into request.
     */
    private void initData() {
        if (null == permissions) {
            permissions = new ArrayList<>();
        }

        try {
            String json = AssetsUtils.getFile(getActivity(), "yhsdk/config/permission_config.json");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // On API 29 and above READ_PHONE_STATE from the asset is skipped; one passed in
                // through setData is still checked.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "android.permission.READ_PHONE_STATE".equals(jsonArray.get(i).toString())){
                    showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                }else if (!permissions.contains(jsonArray.get(i).toString())) {
                    permissions.add(jsonArray.get(i).toString());
                }
            }
        } catch (Throwable e) {
            // A missing or malformed asset is only logged, so checking continues with the
            // permissions already present.
            showLog("get assets permission error " + e.getMessage());
            e.printStackTrace();
        }

        // A set, so several permissions of one group, e.g. read and write external storage, give a
        // single STORAGE entry; the order of the resulting list is not fixed.
        Set<String> groups = new HashSet<>();
        for (String permisson : permissions) {
            if (BnFunctionVsAdapter.checkSelfPermission(getActivity(), permisson) != PackageManager.PERMISSION_GRANTED) {
                String group = switchGroup(permisson);
                groups.add(group);
            }
        }
        // Assigned only when something is missing; otherwise request keeps its null value.
        if (!groups.isEmpty()) {
            showLog("the group is not null");
            request = new ArrayList<>(groups);
        }
    }

    private void next() {
        // The listener is notified before dismissal is requested.
        if (onNextListener != null) {
            onNextListener.onNext();
        }
        onClose();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showLog("dialog dissmiss");
    }


    private void initDialog() {
        if (null != getDialog()) {
            // Consumes back-key down events so back does not close the dialog; every other key
            // event is left to the dialog.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turns off dialog behaviour before super runs, since super's dialog setup relies on
        // getDialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onClose() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            BnLog.d("PermissionTipsDialogFragment", "onClose user dismissAllowingStateLoss");
            super.dismissAllowingStateLoss();
        } else {
            BnLog.d("PermissionTipsDialogFragment", "onClose user dissmiss");
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 权限分组
     */
    private String switchGroup(String permisson) {
        String group = null;
        switch (permisson) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                group = "STORAGE";
                break;
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
                group = "PHONE";
                break;
            case "android.permission.SEND_SMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
                group = "SMS";
                break;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                group = "LOCATION";
                break;
            case "android.permission.GET_ACCOUNTS":
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
                group = "CONTACTS";
                break;
            case "android.permission.CAMERA":
                group = "CAMERA";
                break;
            case "android.permission.RECORD_AUDIO":
                group = "MICROPHONE";
                break;
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                group = "CALENDAR";
                break;
            case "android.permission.BODY_SENSORS":
                group = "SENSORS";
                break;
            default:
                showLog("the permission no group");
                group = permisson;
                break;
        }
        return group;
    }



    /**
     * Stored by reference, so initData later adds asset permissions to the caller's own list; only
     * takes effect if called before the view is first created.
     */
    public void setData(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    /**
     * Implemented by the caller to continue after the dialog, whether the button was pressed or
     * nothing needed asking.
     */
    public interface OnNextListener {
        void onNext();
    }


}
