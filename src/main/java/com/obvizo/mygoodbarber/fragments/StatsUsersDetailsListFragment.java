/*
 * Shows a paged list of users and loads the next page when the list is scrolled to its last row.
 * The first page comes from the fragment arguments; later pages come from GetUsersListTask, which
 * calls back addUsers or notifyLastPage. Each user's icon is fetched by its own
 * GetUserListIconTask and applied through setUserIcon. The refreshingPage flag, currentPage and
 * the adapter's page number together keep only one page request in flight at a time.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsUsersDetailsActivity;
import com.obvizo.mygoodbarber.adapters.UsersDetailsAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetUserListIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

public class StatsUsersDetailsListFragment extends Fragment
{
    private ListView list;
    private UsersDetailsAdapter adapter;
    private boolean lastPage;
    /**
     * currentPage is the highest page requested so far, starting at 1; lastItem is the row count
     * before the latest request, which is the first index still needing an icon.
     */
    private int currentPage = 1, lastItem;
    private UsersList users;
    private boolean refreshingPage;
    private GetUsersListTask.UserType userType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        list = new ListView(container.getContext());
        list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // A page is requested only when the last row is visible, no request is
                    // pending, and the adapter already records the current page. For example, with
                    // 10 rows and last visible position 9, lastItem becomes 10 and page 2 is
                    // requested.
                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !refreshingPage
                            && adapter.getCurrentPage() == currentPage)
                    {
                        refreshingPage = true;
                        lastItem = adapter.getCount();
                        refresh(++currentPage);
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        users = (UsersList)getArguments().getParcelable("usersDetails");
        userType = (GetUsersListTask.UserType)getArguments().getSerializable("userType");
        GBLog.d(getClass().getName(), "user type: " + userType);
        adapter = new UsersDetailsAdapter(container.getContext(), R.layout.mygb_stats_users_details_list,
                R.id.stats_users_details_text, users.getUsers());
        list.setAdapter(adapter);
        // These params only take effect inside a RelativeLayout parent, where they place the list
        // under the view with the navbar id.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.BELOW, R.id.navbar);
        list.setLayoutParams(param);
        list.setClickable(false);
        return list;
    }

    private void refresh(int page)
    {
        GBLog.d(getClass().getName(), "refreshing page " + page);
        // Once the last page is known, no task or spinner is started, even though the caller has
        // already incremented currentPage.
        if (!lastPage)
        {
            // Asks for the given page with 10 users per page, for the webzine held by the hosting
            // activity, so the fragment must be attached to a StatsUsersDetailsActivity.
            new GetUsersListTask(this, page, 10, userType)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            ((StatsUsersDetailsActivity)getActivity()).getWebzine());
            startAnimation();
        }
    }

    public void startAnimation()
    {
        if (getActivity() == null)
            return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mygb_infinite_rotation);
        RelativeLayout pagingLayout = (RelativeLayout)getActivity().findViewById(R.id.paging_animation);
        pagingLayout.setVisibility(View.VISIBLE);
        pagingLayout.bringToFront();
        ImageView img = (ImageView)getActivity().findViewById(R.id.gb_animated_logo);
        img.startAnimation(animation); // Start
    }

    public void stopAnimation()
    {
        if (getActivity() == null)
            return;
        ImageView img = (ImageView)getActivity().findViewById(R.id.gb_animated_logo);
        img.clearAnimation();
        RelativeLayout pagingLayout = (RelativeLayout)getActivity().findViewById(R.id.paging_animation);
        pagingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView while lastItem is still 0, so icons are requested for every user
        // of the first page.
        refreshIcons();
    }

    @SuppressLint("NewApi")
    private void refreshIcons()
    {
        // Starts one background task per user from lastItem to the end, passing the row index with
        // the user so the finished icon can be matched back to its row.
        for (int i = lastItem, size = users.getUsers().size(); i < size; i++)
            new GetUserListIconTask(this, userType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new KeyValuePair<Integer, User>(i, users.getUsers().get(i)));
    }

    public void setUserIcon(ImageForCache image)
    {
        ((User)list.getItemAtPosition(image.getPosition())).setBitmap(image.getBitmap());
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the loaded users and records the page on the adapter, which lets the scroll check
     * allow the next request. It then hides the spinner and requests icons for the new rows before
     * clearing the pending flag.
     */
    public void addUsers(UsersList list)
    {
        users.getUsers().addAll(list.getUsers());
        adapter.notifyDataSetChanged();
        adapter.setCurrentPage(currentPage);
        stopAnimation();
        refreshIcons();
        refreshingPage = false;
    }

    /**
     * refreshingPage is left set here, so the scroll listener makes no further requests.
     */
    public void notifyLastPage()
    {
        GBLog.d(getClass().getName(), "last page!");
        lastPage = true;
        stopAnimation();
    }
}
