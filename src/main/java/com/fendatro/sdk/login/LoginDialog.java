/*
 * Hosts the SDK login flow as a dialog fragment that shows one child page at a time inside
 * mBaseChildView: account login, phone login, quick register or fast entry. Each page builder also
 * rewrites the two switch buttons' labels and visibility from the BaseInfo flags, and onClick
 * picks the next page by matching those labels, so the builders and onClick must agree on the
 * exact texts. Before a switch, recordPreviousPage pushes the current page's code onto
 * prePageStack, and the back icon pops that code to rebuild the page. initView(View) wires the
 * views, registers for EventBus LoginEvent messages and chooses the first page; dismiss and
 * onDestroy unregister.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.fastlogin.FastLoginAccountUtils;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    // 登录页面入口
    private LinearLayout mBaseChildView;
    /**
     * Left and right switch buttons. Their text is both the label shown and the key that onClick
     * dispatches on. The builders hide them whenever the matching BaseInfo flag is not 1.
     */
    private TextView mButtonLeft;
    private TextView mButtonRight;
    private ImageView mIVBack;
    private ImageView mIVClose;
    /**
     * Submit button shared by every page. Each builder hands it to the new page and sets its text.
     * The fast page hides it until its dismiss listener brings the account page back.
     */
    private Button fendatro_btn_login_account;

    protected enum forget_password_tag {
        oen_key_login, forget_password;
    }

    /**
     * Nested fragment that lists rows using the fendatro_item_history_announcement layout.
     */
    public static class HistoryAnnouncementFragment extends Fragment {
        private ListView fendatro_lv_history_announcement;
        private Context mContext;
        private View mConvertView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated view is cached across onCreateView calls and then detached from any old
            // parent, because Android refuses to add a view that already has a parent.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }


        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // onAttach runs before onCreateView, so mContext is set by the time initView builds
            // the adapter.
            mContext = activity;
        }

        private void initView() {
            fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            CommonAdapter mAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder holder, String s, int position, View itemView) {
                }
            };
            fendatro_lv_history_announcement.setAdapter(mAdapter);
        }
    }

    /**
     * Page codes stored in prePageStack. Any child not matched in recordPreviousPage is recorded as
     * PAGE_FAST_ENTER_GAME.
     */
    private static final int PAGE_ACCOUNT = 1;
    private static final int PAGE_REGISTER = 2;
    private static final int PAGE_PHONE = 3;
    private static final int PAGE_FAST_ENTER_GAME = 4;
    /**
     * The last element is the top. recordPreviousPage pushes, the back icon pops and rebuilds that
     * page, and clearPreviousPage drops a push that led to no switch.
     */
    List<Integer> prePageStack = new ArrayList<>();


    @Override
    public void onStart() {
        super.onStart();
        // Touch-outside cancel is turned off here as well as in initView(View), so it holds
        // whichever of the two runs later.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Records only when a switch button is visible, since no switch can follow otherwise. The page
     * is identified by the type of the container's first child. An empty container gives null,
     * which falls to the last branch and is recorded as PAGE_FAST_ENTER_GAME.
     */
    private void recordPreviousPage() {
        if (mButtonRight.getVisibility() == View.VISIBLE
                || mButtonLeft.getVisibility() == View.VISIBLE) {
            View childAt = mBaseChildView.getChildAt(0);
            if (childAt instanceof LoginByAccountView) {
                prePageStack.add(PAGE_ACCOUNT);
            } else if (childAt instanceof LoginByPhoneNunView) {
                prePageStack.add(PAGE_PHONE);
            } else if (childAt instanceof RegisterQuickView) {
                prePageStack.add(PAGE_REGISTER);
            } else {
                prePageStack.add(PAGE_FAST_ENTER_GAME);
            }
        }
    }

    private void clearPreviousPage() {
        // Does nothing on an empty stack.
        if (prePageStack.size() > 0) {
            prePageStack.remove(prePageStack.size() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        // 记录
        recordPreviousPage();
        // The record is made before the label checks because the builders called below rewrite the
        // labels and replace the child. Example: on the account page the right label reads phone
        // login, so a tap pushes PAGE_ACCOUNT and builds the phone page, whose right label then
        // becomes account login.
        View viewByFind = null;
        if (view == mButtonRight) {
            if (mButtonRight.getText().equals("手机登录")) {
                viewByFind = getPhoneLoginView();
            } else if (mButtonRight.getText().equals("一键注册")) {
                viewByFind = getRegisterQuickView();
            } else if (mButtonRight.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onReportInterval("100");
                viewByFind = getAccountLoginView();
            }
        } else if (view == mButtonLeft) {
            if (mButtonLeft.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onReportInterval("100");
                viewByFind = getAccountLoginView();
            } else if (mButtonLeft.getText().equals("已有账号")) {
                LogReportUtils.getDefault().onReportInterval("100");
                viewByFind = getAccountLoginView();
            } else if (mButtonLeft.getText().equals("快速注册")) {
                viewByFind = getRegisterQuickView();
            }
        }
        // 更新子界面
        if (viewByFind != null) {
            // Each switch builds a fresh page object and drops the old one, so input typed on the
            // old page is not kept.
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(viewByFind, getChildViewParams());
        } else {
            // 点击无效
            clearPreviousPage();
        }
    }

    /**
     * 获得首次登录的界面
     */
    private View getInitLoginView() {
        // Priority order: a saved fast-login record goes to the account page. Cached accounts or
        // the YYB flag lead to the fast page once the account page has been shown before,
        // otherwise to the account page. FENDATRO_ISUPDATA_ACCOUNT leads to the account page.
        // Otherwise the quick-register page is shown, or the phone page if registration is off.
        View view = null;
        // 判断是YYB
        boolean isYYB = CommonUtils.getBooleanFromMetaData(mContext, "FENDATRO_IS_YYB_GUIDE");
        // 判断是否历史成功校验
        LoginInfo lastLoginInfo = new FastLoginAccountUtils().getLoginInfo();
        // Reached from initView only when can_normal_login is 1. A fast-login record from
        // FastLoginAccountUtils takes precedence over every other source.
        if (lastLoginInfo != null) {
            view = getAccountLoginView();
        } else if ((LoginInfoUtils.getLoginInfoFromCache() != null && LoginInfoUtils.getLoginInfoFromCache().size() > 0) || isYYB) {
            // 判断是否展示过
            boolean alreadyShowRegisterQuick = (boolean) SPUtils.get(getActivity(), "already_show_logindialog", false);
            // The already_show_logindialog flag is written by getAccountLoginView through SPUtils.
            // On the first opening with cached accounts, the account page shows; on later
            // openings, the fast page shows.
            if (alreadyShowRegisterQuick) {
                // 说明存在账号登录   展示快速进入游戏的界面
                clearPreviousPage();
                view = getFastLoginView();
            } else {
                // 否则显示账号登录界面
                view = getAccountLoginView();
            }
        } else if (Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            view = getAccountLoginView();
        } else {
            // 首次账号登录
            // 判断是否允许一键注册
            if (BaseInfo.can_normal_reg == 1) {
                // 如果允许一键注册
                view = getRegisterQuickView();
            } else {
                // 否则走手机登录
                view = getPhoneLoginView();
            }
        }
        return view;
    }

    /**
     * 账号界面的view
     */
    private View getAccountLoginView() {
        View view;
        // Marks the account page as shown; getInitLoginView reads this flag on later openings.
        SPUtils.put(getActivity(), "already_show_logindialog", true);
        if (mButtonRight != null) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used on the
            // register page.
            if (BaseInfo.can_mobile_login == 1) {
                mButtonRight.setText("手机登录");
                mButtonRight.setVisibility(View.VISIBLE);
            } else {
                mButtonRight.setVisibility(View.INVISIBLE);
            }
        }
        if (mButtonLeft != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mButtonLeft.setText("快速注册");
                mButtonLeft.setVisibility(View.VISIBLE);
            } else {
                mButtonLeft.setVisibility(View.INVISIBLE);
            }
        }
        fendatro_btn_login_account.setText("登录");
        view = new LoginByAccountView(mContext, fendatro_btn_login_account);
        onInflateFinishReport(view, "30");
        return view;
    }

    /**
     * 手机登录界面的view
     */
    private View getPhoneLoginView() {
        View view;
        if (mButtonRight != null) {
            // The phone page offers account login only when can_normal_login is 1, and quick
            // register only when can_normal_reg is 1.
            if (BaseInfo.can_normal_login == 1) {
                mButtonRight.setText("账号登录");
                mButtonRight.setVisibility(View.VISIBLE);
            } else {
                mButtonRight.setVisibility(View.INVISIBLE);
            }
        }
        if (mButtonLeft != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mButtonLeft.setText("快速注册");
                mButtonLeft.setVisibility(View.VISIBLE);
            } else {
                mButtonLeft.setVisibility(View.INVISIBLE);
            }
        }
        fendatro_btn_login_account.setText("登录");
        view = new LoginByPhoneNunView(mContext, fendatro_btn_login_account);
        LogReportUtils.getDefault().onReportInterval("70");
        return view;
    }

    /**
     * 注册
     */
    private View getRegisterQuickView() {
        View view;
        if (mButtonLeft != null) {
            if (BaseInfo.can_normal_login == 1) {
                mButtonLeft.setText("已有账号");
                mButtonLeft.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the button from the layout, so on the register page a disabled
                // switch frees its space.
                mButtonLeft.setVisibility(View.GONE);
            }
        }
        if (mButtonRight != null) {
            if (BaseInfo.can_mobile_login == 1) {
                mButtonRight.setText("手机登录");
                mButtonRight.setVisibility(View.VISIBLE);
            } else {
                mButtonRight.setVisibility(View.GONE);
            }
        }
        // The shared button reads register on this page. The account and phone builders set it
        // back to login, and the fast page hides it.
        fendatro_btn_login_account.setText("注册");
        view = new RegisterQuickView(mContext, fendatro_btn_login_account);
        onInflateFinishReport(view, "20");
        return view;
    }

    /**
     * 获得快速进入游戏界面的方法
     */
    private View getFastLoginView() {
        // The fast page hides both switches, the back icon and the submit button, leaving only its
        // own controls and the close icon.
        mButtonRight.setVisibility(View.INVISIBLE);
        mButtonLeft.setVisibility(View.INVISIBLE);
        mIVBack.setVisibility(View.INVISIBLE);
        fendatro_btn_login_account.setVisibility(View.GONE);
        FastLoginView fastLoginView = new FastLoginView(mContext, new FastLoginView.DismissListener() {
            @Override
            public void onDismiss() {
                // Leaving the fast page swaps in a fresh account page directly, without touching
                // prePageStack, and restores the back icon and submit button hidden above.
                View view = getAccountLoginView();
                mIVBack.setVisibility(View.VISIBLE);
                fendatro_btn_login_account.setVisibility(View.VISIBLE);
                mBaseChildView.removeAllViews();
                mBaseChildView.addView(view, getChildViewParams());
            }
        });
        onInflateFinishReport(fastLoginView, "30");
        return fastLoginView;
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        // Children span the container's full width and take their own height.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        LogReportUtils.getDefault().onReportInterval("40");
        // Unregistering here stops LoginEvent delivery as soon as the dialog closes, not only when
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The name follows greenrobot EventBus's convention, so events are delivered on the main
     * thread while this dialog is registered. Code 1 closes the dialog. Code 2 shows a toast and
     * replaces the page with a new phone page, leaving the switch labels and prePageStack as they
     * were. Other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new LoginByPhoneNunView(mContext, fendatro_btn_login_account), getChildViewParams());
        }
    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean fendatro_login_ban_close = CommonUtils.getBooleanFromMetaData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE");
            if (fendatro_login_ban_close) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes only the back key, so back cannot close the dialog when
                        // FENDATRO_LOGIN_BAN_CLOSE is set. Other keys pass through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }
        // The isRegistered guard matters because greenrobot EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be looked up before initView() runs, since the page builders use the
        // switches, the back icon and the submit button.
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        mButtonRight = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_phonelogin"));
        mButtonLeft = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        mIVBack = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        mIVClose = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_close"));
        fendatro_btn_login_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        if (mButtonRight != null) {
            mButtonRight.setOnClickListener(this);
        }
        if (mButtonLeft != null) {
            mButtonLeft.setOnClickListener(this);
        }
        initView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mIVClose) {
                    dismiss();
                } else if (v == mIVBack) {
                    // 切换回上一个界面
                    View view = null;
                    // Pops the top record and rebuilds that page from scratch. The builders do not
                    // push, so the page being left is not recorded, and repeated back presses walk
                    // down the stack. With the stack empty, back leads to the fast page.
                    if (prePageStack.size() > 0) {
                        int type = prePageStack.get(prePageStack.size() - 1);
                        prePageStack.remove(prePageStack.size() - 1);
                        if (type == PAGE_ACCOUNT) {
                            view = getAccountLoginView();
                        } else if (type == PAGE_PHONE) {
                            view = getPhoneLoginView();
                        } else if (type == PAGE_REGISTER) {
                            view = getRegisterQuickView();
                        } else {
                            view = getFastLoginView();
                        }
                    } else {
                        view = getFastLoginView();
                    }
                    mBaseChildView.removeAllViews();
                    mBaseChildView.addView(view, getChildViewParams());
                }
            }
        };
        mIVBack.setOnClickListener(listener);
        mIVClose.setOnClickListener(listener);
        // getU() is called on the result directly, so getHistoryAccount must return an object.
        LoginInfo lastLoginInfo = getHistoryAccount();
        if (TextUtils.isEmpty(lastLoginInfo.getU())) {
            // An empty user name on the last cached account pushes PAGE_ACCOUNT above whatever
            // initView() recorded, so the first back press from the opening page goes to the
            // account page.
            prePageStack.add(PAGE_ACCOUNT);
        }
    }

    private LoginInfo getHistoryAccount() {
        // getLoginInfoFromCache must return a list, not null, because Collections.reverse walks
        // it. The list is reversed in place before getLastLoginInfo picks from it.
        List<LoginInfo> loginInfoFromCache = LoginInfoUtils.getLoginInfoFromCache();
        Collections.reverse(loginInfoFromCache);
        return LoginInfoUtils.getLastLoginInfo(mContext, loginInfoFromCache);
    }

    private void initView() {
        View viewByFirst = null;
        // Runs before any child is added, so if a switch button is visible in the layout, the
        // record is PAGE_FAST_ENTER_GAME.
        recordPreviousPage();
        // If can_normal_login is 0, the phone page is chosen when mobile login is allowed,
        // otherwise the register page when registration is allowed, otherwise nothing. If it is 1,
        // the choice is deferred to getInitLoginView. Any other value chooses nothing. Example:
        // login 0, mobile 0, reg 1 gives the register page.
        if (BaseInfo.can_normal_login == 0) {
            if (BaseInfo.can_mobile_login == 1) {
                viewByFirst = getPhoneLoginView();
            } else if (BaseInfo.can_normal_reg == 1) {
                viewByFirst = getRegisterQuickView();
            }
        } else if (BaseInfo.can_normal_login == 1) {
            viewByFirst = getInitLoginView();
        }
        // With no page chosen, the container stays empty and the record made above is dropped.
        if (viewByFirst != null) {
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(viewByFirst, getChildViewParams());
        } else {
            // 点击无效
            clearPreviousPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Children are removed when the view is torn down; any exception is logged and
            // swallowed so teardown continues.
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is given by name, in the same form this class passes to RUtils.addRInfo.
        return "fendatro_login_child";
    }



}
