/*
 * Loads the saved accounts from UserInfoService and lists each one by its phone when it is of type
 * "1" and has a phone, or by its username otherwise, with the first row checked. A tap records the
 * position in selected, and enter passes that account to the controller's saveLogin. "Other" moves
 * from "user_login" to "main_login" with style 0. An empty list triggers the same move, posted to
 * run after init; the list is still built, with no rows. Close asks the controller to close the
 * dialog; policy opens PolicyDialogFragment over it.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device: pick one and enter, or take another way in. With no saved
 * account it goes straight on to the other ways in.
 */
public final class UserLoginFragment extends BaseFragment implements BnLoginBaseFragment {

    private LoginControlle loginController;
    private List<SqlDataEntity> accounts = new ArrayList<>();
    /**
     * Index into accounts. It starts at 0 to match the row checked by default, and stays 0 with no
     * rows, which the size check in enter guards.
     */
    private int selected = 0;

    public static UserLoginFragment newInstance() {
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_user_login");
    }

    @Override
    protected void init() {
        super.init();
        accounts = UserInfoService.getAllData();
        if (accounts.isEmpty()) {
            // Posted instead of called directly so the page switch runs after init has returned;
            // init still finishes building the empty list.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    loginController.showFragment("user_login", "main_login", 0);
                }
            });
        }
        List<String> names = new ArrayList<>();
        for (SqlDataEntity account : accounts) {
            // Example: a type "1" account with a phone is listed by that phone, while a type "1"
            // account with no phone, or any other type, is listed by its username.
            names.add("1".equals(account.type) && account.phone != null ? account.phone : account.username);
        }
        final ListView list = (ListView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_user_list"));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // Checking row 0 needs at least one row, so it is skipped for an empty list.
        if (!names.isEmpty()) {
            list.setItemChecked(0, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
            }
        });
        Button enter = (Button) mContentView.findViewById(UIManager.getID(getActivity(), "bn_user_enter"));
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved accounts, selected is 0 and the size is 0, so enter does nothing
                // instead of throwing.
                if (selected < accounts.size()) {
                    loginController.saveLogin(accounts.get(selected));
                }
            }
        });
        TextView other = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_user_other"));
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.showFragment("user_login", "main_login", 0);
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_user_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginController.close();
            }
        });
        mContentView.findViewById(UIManager.getID(getActivity(), "bn_user_policy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyDialogFragment.newInstance().show(getActivity().getFragmentManager(), "policy");
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "user_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
