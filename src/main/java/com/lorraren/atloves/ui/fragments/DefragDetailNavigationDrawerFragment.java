/*
 * Side drawer for a defrag detail screen that lists the joined members and, for the owner, shows
 * admin actions. The host activity must implement NavigationDrawerCallbacks, which onAttach
 * checks, and admin menu clicks are forwarded to it. onCreateView builds the view. The host then
 * calls setUp with the drawer layout and the item, which picks owner or member mode.
 * getDefragJoinMemberList then fetches members into the shared list that the adapter draws, and
 * tapping another member opens a personal message dialog.
 */
package com.lorraren.atloves.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.DefragDetailMemberAdapter;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.data.DefragMember;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.RestDefrag;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class DefragDetailNavigationDrawerFragment extends Fragment {

    private static final String TAG = "DefragDetailNavigationDrawerFragment";

    @BindView(R.id.f_navigation_drawer_member_list_admin)
    LinearLayout fNavigationDrawerMemberListAdmin;
    @BindView(R.id.f_navigation_drawer_member_list_text)
    TextView fNavigationDrawerMemberListText;
    @BindView(R.id.f_navigation_drawer_member_listview)
    RecyclerView mDrawerListView;
    @BindView(R.id.f_navigation_drawer_member_progress)
    ProgressBar fNavigationDrawerMemberProgress;
    @BindView(R.id.f_navigation_admin_menu_reregiste)
    TextView fNavigationAdminMenuReregiste;
    @BindView(R.id.f_navigation_admin_menu_hide)
    TextView fNavigationAdminMenuHide;
    @BindView(R.id.f_navigation_admin_menu_edit)
    TextView fNavigationAdminMenuEdit;
    @BindView(R.id.f_navigation_admin_menu_del)
    TextView fNavigationAdminMenuDel;

    /**
     * The drawer's own container view, looked up in setUp; opening, closing and the open check all
     * act on it.
     */
    private View mFragmentContainerView;

    private DrawerLayout mDrawerLayout;
    private NavigationDrawerCallbacks mCallbacks;
    private DefragDetailMemberAdapter adapter;
    /**
     * List shared with the adapter; setMemberList fills it in place and getMemberList exposes it.
     */
    private final ArrayList<DefragMember> memberItems = new ArrayList<DefragMember>();
    /**
     * Set by setUp; setNavigationDrawer and getDefragJoinMemberList both read it, so they need
     * setUp to have run first.
     */
    private DefragItem defragItem;

    /**
     * Implemented by the host activity to carry out the four admin menu actions.
     */
    public interface NavigationDrawerCallbacks {
        void onDefragReRegister();

        void onDefragHide();

        void onDefragEdit();

        void onDefragDelete();
    }

    public DefragDetailNavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.f_navigation_drawer, container, false);
        ButterKnife.bind(this, rootView);

        // The progress bar shows from the start, before any member request has been made.
        fNavigationDrawerMemberProgress.setVisibility(View.VISIBLE);

        adapter = new DefragDetailMemberAdapter(getActivity(), memberItems, new DefragDetailMemberAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, DefragMember member) {
                Log.v(TAG, "onItemMember - " + member.getMemberId());
                // Reads the logged-in member id on every tap rather than caching it.
                PrefLogin prefLogin = new PrefLogin(getActivity());
                long loginMemberIdx = prefLogin.getLoginMemberIdx();

                // 자기 자신을 선택한 경우 무시한다.
                if(member.getMemberId() == loginMemberIdx){
                    return;
                }else{
                    // Hands the member's id, defrag nickname, age, distance and mobile token to
                    // the message dialog.
                    SendMessageDialog.sendPersonMessage(getActivity(), member.getMemberId(), member.getMemberDefragNickname(),
                            member.getMemberAge(), member.getDistance(), member.getMobileToken());
                }
            }
        });

        mDrawerListView.setAdapter(adapter);
        mDrawerListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, while no drawer layout is known.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Must run after onCreateView, since setNavigationDrawer uses the bound views and the adapter;
     * fragmentId is looked up in the host activity's view tree.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, DefragItem item) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_reverse, GravityCompat.END);
        defragItem = item;

        PrefLogin prefLogin = new PrefLogin(getActivity());
        long loginMemberIdx = prefLogin.getLoginMemberIdx();

        // Owner mode when the logged-in member created the item: a login id of 42 with an item
        // member id of 42 gives admin mode, while 42 with 7 gives the plain member view.
        boolean isAdminFlag = (loginMemberIdx == defragItem.getMemberId()) ? true : false;

        setNavigationDrawer(isAdminFlag);
    }

    public void openDrawerLayout() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawerLayout() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a clearer message when the host does not implement the callbacks.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once detached; the admin clicks below need it again.
        mCallbacks = null;
    }

    private void setNavigationDrawer(boolean isAdminFlag) {
        // The adapter receives the same owner flag, so member rows can be drawn differently for
        // the owner.
        adapter.setAdminFlag(isAdminFlag);

        // Both header views are hidden first, so exactly one of them is made visible below.
        fNavigationDrawerMemberListAdmin.setVisibility(View.GONE);
        fNavigationDrawerMemberListText.setVisibility(View.GONE);

        if (isAdminFlag) {
            fNavigationDrawerMemberListAdmin.setVisibility(View.VISIBLE);

            int hiddenFlag = defragItem.getHiddenFlag();
            setHiddenButton(hiddenFlag);
        } else {
            fNavigationDrawerMemberListText.setVisibility(View.VISIBLE);
        }

        fNavigationDrawerMemberProgress.setVisibility(View.VISIBLE);
    }

    /**
     * A hidden flag of 0 labels the button with the hide action; any other value, such as 1,
     * labels it with the show action.
     */
    public void setHiddenButton(int hiddenFlag) {
        if (hiddenFlag == 0) {
            fNavigationAdminMenuHide.setText(R.string.text_defrag_admin_set_hide);
        } else {
            fNavigationAdminMenuHide.setText(R.string.text_defrag_admin_set_show);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.f_navigation_admin_menu_reregiste)
    public void onClickReregiste() {
        // Each admin click goes straight to the host; mCallbacks is set only between onAttach and
        // onDetach.
        mCallbacks.onDefragReRegister();
    }

    @OnClick(R.id.f_navigation_admin_menu_hide)
    public void onClickHide() {
        mCallbacks.onDefragHide();
    }

    @OnClick(R.id.f_navigation_admin_menu_edit)
    public void onClickEdit() {
        mCallbacks.onDefragEdit();
    }

    @OnClick(R.id.f_navigation_admin_menu_del)
    public void onClickDel() {
        mCallbacks.onDefragDelete();
    }

    /**
     * Needs defragItem from setUp. If the request fails, the progress bar is hidden and the list
     * stays empty.
     */
    public void getDefragJoinMemberList() {
        // Clears the rows and shows the progress bar before the request, so the drawer shows
        // loading instead of the old members.
        memberItems.clear();
        adapter.notifyDataSetChanged();
        fNavigationDrawerMemberProgress.setVisibility(View.VISIBLE);
        new DefragmentManager(getActivity()).getListJoinMember(defragItem.getDefragIdx(), new Callback<RestDefrag.JoinMemberListResult>() {
            @Override
            public void success(RestDefrag.JoinMemberListResult joinMemberListResult, Response response) {
                // The result list is cast to ArrayList; setMemberList then copies its elements
                // into memberItems.
                ArrayList<DefragMember> items = (ArrayList<DefragMember>) joinMemberListResult.getSAllTalkItems();

                setMemberList(items);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // On failure the error is logged and only the progress bar is hidden, leaving the
                // cleared list empty.
                fNavigationDrawerMemberProgress.setVisibility(View.GONE);
            }
        });
    }

    private void setMemberList(ArrayList<DefragMember> items) {
        // Hides the progress bar, then replaces the member list contents in place so the adapter's
        // reference stays valid.
        fNavigationDrawerMemberProgress.setVisibility(View.GONE);

        memberItems.clear();
        for (int i = 0; i < items.size(); i++) {
            memberItems.add(items.get(i));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so its contents change with later reloads.
     */
    public ArrayList<DefragMember> getMemberList() {
        return memberItems;
    }
}
